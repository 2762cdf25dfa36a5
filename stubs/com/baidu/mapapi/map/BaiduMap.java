// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the state of one MapView. It
// keeps the MapStatus that animateMapStatus sets (or a drag on the view moves) and returns it from
// getMapStatus, and the device position the view draws on its location layer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView mView;
    private MapStatus mMapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mView.onMapChanged();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
        mView.onMapChanged();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mView.onMapChanged();
    }

    /**
     * Moves at once; a part of the status left unset keeps its current value.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        setMapStatus(status.target != null ? status.target : mMapStatus.target,
                Float.isNaN(status.zoom) ? mMapStatus.zoom : status.zoom);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    void setMapStatus(LatLng target, float zoom) {
        mMapStatus = new MapStatus(target, zoom);
        mView.onMapChanged();
    }

    boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    MyLocationConfiguration getMyLocationConfiguration() {
        return mMyLocationConfiguration;
    }

    MyLocationData getMyLocationData() {
        return mMyLocationData;
    }
}
