/*
 * Plain holder of one coupon, with every value kept as a String. Each field has a getter, and each
 * field except num also has a setter.
 */
package com.lanletix.upfitter.entity;

/**
 * 优惠券: coupon off an order of at least term. The times are numbers; num is how many of it
 * the user holds.
 */
public class Coupon {
    private String id;
    private String uid;
    private String title;
    private String coupon;
    /**
     * Kept as text, so comparing it with an order total needs numeric parsing first.
     */
    private String term;
    /**
     * The times are numbers held as strings. Compare them only after parsing: as strings, "999"
     * sorts after "1000".
     */
    private String starttime;
    private String endtime;
    private String inputtime;
    /**
     * Unlike every other field, num has no setter, so nothing in this class can change it after it
     * is filled.
     */
    private String num;

    public Coupon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getNum() {
        return num;
    }
}
