/*
 * Wraps a Baidu LocationClient that is built on the first start() with GPS on, bd09ll coordinates,
 * address lookup and a 60-second interval. Each GPS or network fix becomes an EnumMap of city,
 * latitude, longitude and district for the host callback. mFirstLocation is set again each time
 * the client starts, so the first fix after every start goes to onLocationCallback. Later fixes go
 * to onTimeLocationCallback.
 */
package com.lanletix.upfitter.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanletix.upfitter.location.LocationUICallback.LocationResult;

import java.util.EnumMap;
import java.util.Map;

/**
 * 定位服务: start 后按间隔定位, 把城市、经纬度和区县交给宿主(LocationUICallback).
 * 启动后第一次结果走 onLocationCallback, 之后的走 onTimeLocationCallback; 定位失败不回调.
 */
public class LocationServer {

    /**
     * 实时定位间隔(毫秒).
     */
    private static final int SCAN_SPAN = 60 * 1000;

    /**
     * Only the application context is stored, so the client does not hold the host through its
     * Context.
     */
    private final Context mContext;

    private final LocationUICallback mCallback;

    private LocationClient mLocationClient;

    private boolean mFirstLocation;

    /**
     * The intersection bound makes callers pass one object that is both a Context and a
     * LocationUICallback, such as an Activity implementing the interface. The callback reference
     * still keeps that host.
     */
    public <T extends Context & LocationUICallback> LocationServer(T host) {
        mContext = host.getApplicationContext();
        mCallback = host;
    }

    public void start() {
        // The client and its listener are created once. Later calls to start() reuse them, so the
        // listener is never registered twice.
        if (mLocationClient == null) {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(SCAN_SPAN);
            option.setIsNeedAddress(true);
            mLocationClient = new LocationClient(mContext);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    onLocation(location);
                }
            });
        }
        // If the client is already running, start() changes nothing, and the first-fix flag is not
        // reset.
        if (!mLocationClient.isStarted()) {
            // The flag is set before the client starts so that the first fix it delivers is routed
            // as the first result.
            mFirstLocation = true;
            mLocationClient.start();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            // The client is kept after stopping. A later start() restarts it, and its next fix
            // counts as first again.
            mLocationClient.stop();
        }
    }

    public boolean isStart() {
        return mLocationClient != null && mLocationClient.isStarted();
    }

    private void onLocation(BDLocation location) {
        // Only GPS and network fixes pass. Any other type, or a null location, is dropped without
        // a callback.
        if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
            return;
        }
        Map<LocationResult, String> result = new EnumMap<>(LocationResult.class);
        result.put(LocationResult.locationCity, location.getCity());
        // Coordinates become text with String.valueOf: 31.23 becomes "31.23".
        result.put(LocationResult.Latitude, String.valueOf(location.getLatitude()));
        result.put(LocationResult.Longitude, String.valueOf(location.getLongitude()));
        // The district is stored under the locationCountry key.
        result.put(LocationResult.locationCountry, location.getDistrict());
        if (mFirstLocation) {
            mFirstLocation = false;
            mCallback.onLocationCallback(result);
        } else {
            mCallback.onTimeLocationCallback(result);
        }
    }
}
