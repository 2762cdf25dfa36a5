/*
 * Hosts the three main pages in a pager switched from a tab bar. At start-up it caches the
 * worker-type and area lists, starts location, and registers the saved user with analytics. A
 * location result with a city is saved locally and posted on EventBus as the city-name string. It
 * is also uploaded when the saved user has auto location on, and if no current area is stored yet,
 * the area for that city is fetched from the server. A BaseEvent with code 4 resolves a city name
 * from the cached area list first, while code 7 jumps to the second tab. A resolved area is saved
 * and announced as a BaseEvent with code 3.
 */
package com.lanletix.upfitter.controller.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.Bind;

import com.lanletix.upfitter.R;
import com.lanletix.upfitter.api.Api;
import com.lanletix.upfitter.api.Callback;
import com.lanletix.upfitter.api.DataResponse;
import com.lanletix.upfitter.base.BaseActivity;
import com.lanletix.upfitter.base.BaseEntity;
import com.lanletix.upfitter.base.BaseFragmentAdapter;
import com.lanletix.upfitter.entity.Area;
import com.lanletix.upfitter.entity.AreaEntity;
import com.lanletix.upfitter.entity.District;
import com.lanletix.upfitter.entity.LocationMessage;
import com.lanletix.upfitter.entity.Province;
import com.lanletix.upfitter.entity.User;
import com.lanletix.upfitter.entity.WorkerType;
import com.lanletix.upfitter.event.BaseEvent;
import com.lanletix.upfitter.location.LocationServer;
import com.lanletix.upfitter.location.LocationUICallback;
import com.lanletix.upfitter.tools.SharedPreferencesTool;
import com.lanletix.upfitter.widget.BanScrollViewPager;
import com.lanletix.upfitter.widget.TabBar;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主控制器
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, LocationUICallback {

    // region 属性

    @Bind(R.id.view_pager_main)
    BanScrollViewPager mViewPager;

    @Bind(R.id.tab_bar_main)
    TabBar mTabBar;

    /**
     * Pages in tab order: home, worker list, me. A TabBar item index is used directly as the pager
     * index.
     */
    List<Fragment> mFragmentList;

    /**
     * Created on the first start that has the permission, then reused on every later start.
     */
    LocationServer mLocationServer;

    /**
     * At 0, the next back press only shows the warning; at 1, a press came within the last two
     * seconds and the next one exits. A background thread resets it to 0.
     */
    private int mBackKeyPressedTimes = 0;


    // endregion

    // region 方法

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateViewAfter(Bundle savedInstanceState) {
        super.onCreateViewAfter(savedInstanceState);

        // Registered here; unregistered on the confirmed back press in onBackPressed, or at the
        // latest in onDestroy.
        EventBus.getDefault().register(this);
        
        // 初始化 Bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // ViewPager
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new WorkerListFragment());
        mFragmentList.add(new MeFragment());
        mViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), mFragmentList));
        // With three pages and a limit of 3, every page stays within range of the current one, so
        // the pager keeps all of them instead of destroying any on a tab switch.
        mViewPager.setOffscreenPageLimit(3);

        // TabBar
        mTabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int itemIndex) {
                // Skips the switch when the pager already shows that tab; false turns off the
                // scroll animation.
                if (mViewPager != null && itemIndex != mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(itemIndex, false);
                }
            }
        });

        // 启动请求位置信息
        mTabBar.setCurrentTab(0);
        mTabBar.setMessageBadge(0);
        // Starts location now if the permission is held; otherwise it asks, and a grant calls
        // startLocation again through request code 1.
        startLocation();
        shouldShowHintInformationDialog();
        // Each list overwrites its cached copy only when its request succeeds, so a failed fetch
        // leaves the previously saved list in place.
        fetchArea();
        fetchWorkerType();

        //设置当前用户标示
        User currentUser = SharedPreferencesTool.getUser(getApplicationContext());
        if (currentUser != null) {
            // The analytics profile id is the uid as a string; with no saved user, no sign-in is
            // recorded.
            MobclickAgent.onProfileSignIn(String.valueOf(currentUser.getUid()));
        }
    }
    private void fetchWorkerType() {
    Api.getInstance().fetchWorkerTypeList(new Callback<List<WorkerType>>() {
        @Override
        public void onComplete(boolean isSuccess, String msg, DataResponse<List<WorkerType>> response) {
            if (isSuccess) {
                SharedPreferencesTool.saveWorkerTypeList(response.data, getApplicationContext());
            }
        }
    });
}

    private void fetchArea() {
        Api.getInstance().fetchAreaList(new Callback<List<Area>>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<List<Area>> response) {
                if (isSuccess) {
                    SharedPreferencesTool.saveAreaList(response.data, getApplicationContext());
                }
            }
        });
    }

    @Override
    protected boolean toolbarIsEnable() {
        return false;
    }

    @Override
    public boolean isRequestSystemUI() {
        return true;
    }

    /**
     * EasyPermissions calls this method again once request code 1 is granted, which is why it
     * takes no arguments.
     */
    @AfterPermissionGranted(1)
    private void startLocation() {
        if (hasLocationPermissions()) {
            if (mLocationServer == null) {
                mLocationServer = new LocationServer(this);
            }
            // Also reached from onResume, restarting the server that onPause stopped.
            mLocationServer.start();
        } else {
            // Asks for fine location under request code 1, the same code the annotation above
            // listens for.
            EasyPermissions.requestPermissions(this, "需要定位权限", 1, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private boolean hasLocationPermissions() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions routes it to onPermissionsGranted or
        // onPermissionsDenied, and on a grant to the annotated startLocation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty because the annotated startLocation handles the grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent ("don't ask again") denial opens the settings dialog; an ordinary
        // denial gets no further handling here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从系统设置页返回
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Returning from settings still without the permission only shows a warning; if it was
            // granted there, onResume starts location.
            if (!hasLocationPermissions()) {
                Toast.makeText(this, "没有定位权限，部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
            }
        }
    }
    // endregion

    // region 继承自LocationUICallback

    @Override
    public void onLocationCallback(Map<LocationResult, String> result) {
        // Both location callbacks share one handler, so one-off and timed results are treated the
        // same way.
        handleLocationResult(result);
    }

    @Override
    public void onTimeLocationCallback(Map<LocationResult, String> result) {
        handleLocationResult(result);
    }

    private void handleLocationResult(Map<LocationResult, String> result) {
        // A result without a city is ignored completely: nothing is saved, posted or uploaded.
        if (result != null && !TextUtils.isEmpty(result.get(LocationResult.locationCity))) {

            // 当前城市
            AreaEntity currentArea = SharedPreferencesTool.getCurrentArea(getApplicationContext());
            // The server lookup runs only while no area is stored; clearArea on exit makes it run
            // again on the next launch.
            if (currentArea == null) {
                fetchAreaByName(result.get(LocationResult.locationCity));
            }

            // 保存 LocationMessage
            String city = result.get(LocationResult.locationCity);
            String latitude = result.get(LocationResult.Latitude);
            String longitude = result.get(LocationResult.Longitude);
            String country = result.get(LocationResult.locationCountry);
            LocationMessage locationMessage = new LocationMessage(city, latitude, longitude, country);
            // Stores city, coordinates and country for later reads; the city is then posted as a
            // plain String event, not as a BaseEvent.
            SharedPreferencesTool.saveLocationMessage(getApplicationContext(), locationMessage);

            // 发送通知
            EventBus.getDefault().post(result.get(LocationResult.locationCity));

            // 上传到服务器
            submitAutoLocation(longitude, latitude);

        }
    }

    /**
     * Receives every BaseEvent on the main thread. Only code 4, whose object must be the city name
     * as a String, and code 7 are handled; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchAreaByName(BaseEvent event) {
        if (event.getCode() == 4) {
            String cityName = (String) event.getObject();
            if (!TextUtils.isEmpty(cityName)) {
                // 获取缓存
                District district = getAreaFromLocal(cityName);
                if (district == null) {
                    // 重新获取
                    fetchAreaByName(cityName);
                } else {
                    AreaEntity entity = new AreaEntity(district.getName(), district.getId());
                    // Saves the area found locally and announces it with code 3, the same event
                    // the server path posts.
                    SharedPreferencesTool.setCurrentArea(getApplicationContext(), entity);
                    // 通知
                    EventBus.getDefault().post(new BaseEvent(3, entity));
                }
            }
        } else if (event.getCode() == 7) {
            // Moves the tab bar and pager together to the worker-list page, but only when more
            // than two pager child views are attached.
            if (this.mTabBar != null && this.mViewPager != null && this.mViewPager.getChildCount() > 2) {
                mTabBar.setCurrentTab(1);
                mViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Walks areas, then provinces, then each province's city list, returning the first name match
     * and skipping null or empty entries at every level.
     */
    private District getAreaFromLocal(String cityName) {
        List<Area> areaList = SharedPreferencesTool.getAreaList(getApplicationContext());
        if (areaList == null || areaList.size() <= 0) {
            return null;
        }

        District districtResult = null;
        for (Area entity : areaList) {
            if (entity == null) {
                continue;
            }
            List<Province> provinceList = entity.getProvinces();
            if (provinceList == null || provinceList.size() <= 0) {
                continue;
            }
            for (Province pView : provinceList) {
                if (pView == null) {
                    continue;
                }

                // A province whose own name matches is returned as a new District holding the
                // province's id and name, before its cities are checked, so a name shared by a
                // province and one of its cities resolves to the province.
                if (cityName.equals(pView.getName())) {// 缺省城市
                    districtResult = new District();
                    districtResult.setId(pView.getId());
                    districtResult.setName(pView.getName());
                    return districtResult;
                }

                List<District> districtList = pView.getCites();
                if (districtList == null || districtList.size() <= 0) {
                    continue;
                }
                for (District dView : districtList) {
                    if (dView == null) {
                        continue;
                    }

                    if (cityName.equals(dView.getName())) {
                        return dView;
                    }
                }
            }
        }
        // A null result makes the caller ask the server instead.
        return null;
    }

    private void fetchAreaByName(String cityName) {
        // On success with data, the area is saved as current and announced with code 3; a failure
        // or null data changes nothing and posts no event.
        Api.getInstance().fetchAreaByName(cityName, new Callback<com.lanletix.upfitter.entity.Area>() {
            @Override
            public void onComplete(boolean isSuccess, String msg, DataResponse<com.lanletix.upfitter.entity.Area> response) {
                Log.d("TAG", "fetchAreaByName isSuccess=" + isSuccess);
                if (isSuccess && response.data != null) {
                    Area city = response.data;
                    AreaEntity entity = new AreaEntity(city.getName(), city.getId());
                    SharedPreferencesTool.setCurrentArea(getApplicationContext(), entity);
                    EventBus.getDefault().post(new BaseEvent(3, entity));
                }
            }
        });
    }

    // endregion

    // region 继承自BaseActivity

    @Override
    protected void onPause() {
        super.onPause();
        // Location stops while the activity is paused; onResume starts it again.
        if (mLocationServer != null) {
            if (mLocationServer.isStart()) {
                mLocationServer.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only restarts what onPause stopped; the permission is asked for in onCreateViewAfter,
        // not again each time its dialog closes.
        if (hasLocationPermissions()) {
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Guards the unregister because the exit branch of onBackPressed may already have done it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first press shows the hint and sets the flag, and a thread clears it after 2000 ms.
        // For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the
        // hint twice.
        if (mBackKeyPressedTimes == 0) {
            Toast toast = Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT);
            toast.show();
            mBackKeyPressedTimes = 1;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                }
            }.start();
            return;
        } else {
            // Clearing the stored area makes the next launch resolve the current area again from
            // location.
            SharedPreferencesTool.clearArea(getApplicationContext());
            EventBus.getDefault().unregister(this);
            finish();
        }
    }

    // endregion

    /**
     * 提交自动定位
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void submitAutoLocation(String longitude, String latitude) {
        User user = SharedPreferencesTool.getUser(getApplicationContext());
        // Nothing is uploaded without a saved user, or when that user has auto location turned
        // off; the server's response is not used.
        if (user == null) return;
        if (user.isOpenAutoLocation()) {
            // Sends the uid as a string, followed by longitude and then latitude, the same order
            // as this method's parameters.
            Api.getInstance().submitAutoLocation(String.valueOf(user.getUid()), longitude, latitude, new Callback<BaseEntity>() {
                @Override
                public void onComplete(boolean isSuccess, String msg, DataResponse<BaseEntity> response) {

                }
            });
        }
    }
}
