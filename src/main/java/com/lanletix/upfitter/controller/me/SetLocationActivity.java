/*
 * Map screen that follows the device position with the Baidu location client. When it is launched
 * with is_show_set_location_view set to true, the user can pan the map under a centre marker and
 * upload the map centre as their location. onCreateViewAfter sets up the map and the client, then
 * startLocation either asks for fine-location permission or registers a listener and starts
 * updates. Each fix updates the my-location overlay and mFirstLatLng, which the locate button
 * animates back to. Only the first fix moves the camera, and in set mode it prefers the user's
 * stored coordinates.
 */
package com.lanletix.upfitter.controller.me;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.tools.SharedPreferencesTool;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SetLocationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @Bind(R.id.map_view_set_location)
    MapView mMapView;
    @Bind(R.id.image_set_location_center)
    ImageView mCenterImageView;
    @Bind(R.id.view_set_location)
    View mLineView;
    @Bind(R.id.lin_set_location)
    LinearLayout mButtonContainer;

    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    BitmapDescriptor mCurrentMarker;
    /**
     * Set from the map camera's target when submitting and read only inside click.
     */
    LatLng mCenterLatLng;
    /**
     * Cleared by the first location callback so that the camera is centred only once.
     */
    boolean isFirstLoc = true;
    /**
     * Holds the newest fix and is overwritten on every callback; it is null until the first fix
     * arrives.
     */
    LatLng mFirstLatLng;
    /**
     * Taken from the intent extra; true shows the marker, divider and button for set mode, false
     * leaves a view-only map.
     */
    boolean isShowSetLocationView;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set_location;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);
        setNavigationCenter("我的位置");
        Intent intent = getIntent();
        if (intent != null) {
            // If the key is missing, the default of false selects view-only mode.
            isShowSetLocationView = intent.getExtras().getBoolean("is_show_set_location_view", false);
        }
        if (isShowSetLocationView) {
            mCenterImageView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            mButtonContainer.setVisibility(View.VISIBLE);
        } else {
            mCenterImageView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            mButtonContainer.setVisibility(View.GONE);
        }
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.removeViewAt(1);
        mMapView.showScaleControl(false);
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for coordinates in the same system the Baidu map uses, so fixes can be drawn
        // and submitted without conversion.
        option.setCoorType("bd09ll");
        // Requests a fix every 5000 ms while the client is running.
        option.setScanSpan(5000);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
        // NORMAL mode draws the marker without moving the camera, which is why the listener moves
        // the camera itself; false turns off the direction display.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker));
        mLocClient.setLocOption(option);
        // Called last so that the options and the map configuration are in place before any update
        // arrives.
        startLocation();
    }

    /**
     * Animates to the newest fix at zoom 18, and does nothing before the first fix.
     */
    private void moveToFirstLatLng() {
        if (mFirstLatLng != null && mBaiduMap != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(mFirstLatLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @OnClick({R.id.button_set_location, R.id.image_map_location})
    public void click(View view) {
        if (view.getId() == R.id.button_set_location) {
            // Submitting requires location permission even though the value comes from the map
            // camera rather than from a fix.
            if (hasLocationPermissions()) {
                MapStatus mapStatus = mBaiduMap.getMapStatus();
                mCenterLatLng = mapStatus.target;
                // Longitude comes before latitude, matching the order of submitLocation's
                // parameters.
                submitLocation(mCenterLatLng.longitude, mCenterLatLng.latitude);
            } else {
                showToast("没有定位权限，获取位置失败！");
            }
        } else if (view.getId() == R.id.image_map_location) {
            moveToFirstLatLng();
        }
    }

    private void submitLocation(double longitude, double latitude) {
        // When no user is stored, nothing is sent and no message is shown.
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        if (user != null) {
            showProgress();
            // On success the callback shows a toast and finishes; on failure it shows the server
            // message. dismissProgress runs in both cases, and it still runs after finish because
            // finish only schedules the close.
            Api.getInstance().submitLocation(String.valueOf(user.getUid()), longitude, latitude, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {
                    if (isSuccess) {
                        showToast("设置成功");
                        finish();
                    } else {
                        showToast(msg);
                    }
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Request code 1 links this method to requestPermissions below, and EasyPermissions calls it
     * again once the permission is granted.
     */
    @AfterPermissionGranted(1)
    private void startLocation() {
        if (hasLocationPermissions()) {
            mLocClient.registerLocationListener(new LocationListener());
            mLocClient.start();
        } else {
            EasyPermissions.requestPermissions(this, "需要定位权限", 1, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private boolean hasLocationPermissions() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the annotated startLocation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the granted path is handled by the annotated startLocation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only after a "don't ask again" denial; an ordinary denial is
        // dropped without a message.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen, permission is checked again only to warn; location
        // updates are not restarted here.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!hasLocationPermissions()) {
                Toast.makeText(this, "没有定位权限，此功能将无法正常使用！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An inner class, so it can read and update the activity's map and flags directly.
     */
    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // First fix only: in set mode, with both stored strings present, the camera centres on
            // the saved position; otherwise it centres on the device fix. For example, a stored
            // latitude of "abc" throws, and the catch falls back to the fix.
            if (isFirstLoc) {
                isFirstLoc = false;
                User user = SharedPreferencesTool.getUser(getApplicationContext());
                if (user != null && !TextUtils.isEmpty(user.getDqwz_lat()) && !TextUtils.isEmpty(user.getDqwz_lng()) && isShowSetLocationView) {
                    try {
                        double lat = Double.parseDouble(user.getDqwz_lat());
                        double lng = Double.parseDouble(user.getDqwz_lng());
                        LatLng latLng = new LatLng(lat, lng);
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(latLng).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(latLng).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                } else {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
            // Runs on every fix, so the locate button always targets the newest position.
            mFirstLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData data = new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(data);

        }
    }

    @Override
    protected void onPause() {
        // The map view has to receive the activity's pause so it can pause its own rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Paired with onPause, so the map resumes rendering when the screen returns.
        mMapView.onResume();
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic updates first, then turns off the overlay, so later callbacks do not
        // reach the map after it is destroyed.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
