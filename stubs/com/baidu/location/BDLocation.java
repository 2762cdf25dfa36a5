// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as LocationClient
// takes it from the device, with the city and district when the client was asked for an address.
package com.baidu.location;

public class BDLocation {
    /**
     * The fix came from the GPS provider.
     */
    public static final int TypeGpsLocation = 61;
    /**
     * No fix could be taken: no enabled provider knows a position, or the app may not read it.
     * Latitude and longitude are then Double.MIN_VALUE.
     */
    public static final int TypeCriteriaException = 62;
    /**
     * The fix came from another provider (network, passive, fused).
     */
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mDistrict;

    BDLocation(int locType, double latitude, double longitude, String city, String district) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mDistrict = district;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Null unless the option asked for an address and the geocoder found one.
     */
    public String getCity() {
        return mCity;
    }

    /**
     * Null unless the option asked for an address and the geocoder found one.
     */
    public String getDistrict() {
        return mDistrict;
    }
}
