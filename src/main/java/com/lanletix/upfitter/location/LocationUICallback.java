package com.lanletix.upfitter.location;

import java.util.Map;

/**
 * LocationServer 的定位结果回调, 在主线程调用.
 */
public interface LocationUICallback {

    /**
     * 结果中的项: 城市, 纬度, 经度, 区县.
     */
    enum LocationResult {
        locationCity, Latitude, Longitude, locationCountry
    }

    /**
     * 启动定位后的第一次结果.
     */
    void onLocationCallback(Map<LocationResult, String> result);

    /**
     * 之后按间隔得到的实时结果.
     */
    void onTimeLocationCallback(Map<LocationResult, String> result);
}
