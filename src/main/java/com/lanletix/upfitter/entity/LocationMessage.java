package com.lanletix.upfitter.entity;

/**
 * The last located position. country holds the county (区) the location SDK names. Saved
 * locally.
 */
public class LocationMessage {
    private String city;
    private String lat;
    private String lng;
    private String country;

    public LocationMessage() {
    }

    public LocationMessage(String city, String lat, String lng, String country) {
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCountry() {
        return country;
    }
}
