/*
 * Holds one worker's display and order fields, mostly as strings, and its SerializedName
 * annotations let Gson read the JSON keys gzcs and qu into city and county. Display getters
 * replace null or empty values with fixed fallbacks, getQhzt reduces any stored value to one of
 * two constant codes, and getCountDownTime formats the int time as days, hours and minutes.
 * Instances cross Android component boundaries as Parcelables: writeToParcel and the Parcel
 * constructor share one field order, and CREATOR rebuilds objects from it.
 * ShoppingCartEntity.cast2Worker fills a Worker through its setters.
 */
package com.lanletix.upfitter.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanletix.upfitter.Constant;

public class Worker implements Parcelable {
    /**
     * getAvatar builds the image path from this value; ShoppingCartEntity.cast2Worker sets it to
     * that entry's wid.
     */
    private String uid;
    private String name;
    private String avatar;
    private String gongzhong;
    private String xinzi;
    private String gongling;
    private String fuwucishu;
    private String pingfen;
    private String grzt;
    /**
     * Gson fills city from the JSON key gzcs and county from qu, so these Java names can change
     * without touching the JSON.
     */
    @SerializedName("gzcs")
    private String city;
    @SerializedName("qu")
    private String county;
    private String distance;
    private int comment_status;
    private String phone;
    private int time;
    private String order_status;
    private String qhzt;
    /**
     * Not copied by ShoppingCartEntity.cast2Worker; getSn turns a null or empty value into an
     * empty string.
     */
    private String sn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return !TextUtils.isEmpty(name) ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Derived from uid only; a null uid puts the text "null" into the path.
     */
    public String getAvatar() {
        return "http://media.example/uploadfile/member/" + uid + "/180x180.jpeg";
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGongzhong() {
        return !TextUtils.isEmpty(gongzhong) ? gongzhong : "";
    }

    public void setGongzhong(String gongzhong) {
        this.gongzhong = gongzhong;
    }

    /**
     * A null or empty xinzi reads as "面议", while gongling and fuwucishu below read as "0".
     */
    public String getXinzi() {
        return !TextUtils.isEmpty(xinzi) ? xinzi : "面议";
    }

    public void setXinzi(String xinzi) {
        this.xinzi = xinzi;
    }

    public String getGongling() {
        return !TextUtils.isEmpty(gongling) ? gongling : "0";
    }

    public void setGongling(String gongling) {
        this.gongling = gongling;
    }

    public String getFuwucishu() {
        return !TextUtils.isEmpty(fuwucishu) ? fuwucishu : "0";
    }

    public void setFuwucishu(String fuwucishu) {
        this.fuwucishu = fuwucishu;
    }

    /**
     * Falls back to "3.0", so a missing pingfen still shows as a number.
     */
    public String getPingfen() {
        return !TextUtils.isEmpty(pingfen) ? pingfen : "3.0";
    }

    public void setPingfen(String pingfen) {
        this.pingfen = pingfen;
    }

    public String getGrzt() {
        return grzt;
    }

    public void setGrzt(String grzt) {
        this.grzt = grzt;
    }

    public String getCity() {
        return !TextUtils.isEmpty(city) ? city : "";
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return !TextUtils.isEmpty(county) ? county : "";
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * Four spaces rather than an empty string when distance is null or empty.
     */
    public String getDistance() {
        return TextUtils.isEmpty(distance) ? "    " : distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * equals runs on the constant's string form, so a null grzt just gives false; only an exact
     * match returns true.
     */
    public boolean isFree() {
        return String.valueOf(Constant.WORKER_STATUS_FREE).equals(getGrzt());
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getOrder_status() {
        return order_status;
    }

    /**
     * Returns the stored value only for the true code; null, empty and every other value come back
     * as the false code.
     */
    public String getQhzt() {
        return String.valueOf(Constant.SEEKING_GOODS_STATUS_TRUE).equals(qhzt) ? qhzt : String.valueOf(Constant.SEEKING_GOODS_STATUS_FALSE);
    }

    public void setQhzt(String qhzt) {
        this.qhzt = qhzt;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getSn() {
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Rounds to the nearest minute before splitting, so the round-up carries: 7265 seconds gives
     * 2小时1分钟, 30 seconds 1分钟, 3599 seconds 1小时0分钟; under 30 seconds shows seconds.
     */
    public String getCountDownTime() {
        // Adding 30 before the whole-minute division rounds to the nearest minute: 29 seconds
        // rounds to 0 and prints 29秒, while 31 rounds to 60 and prints 1分钟.
        int rounded = (time + 30) / 60 * 60;
        int day = 0;
        // A rounded value of 86400 or more sets day; 172799 seconds rounds to 172800 and prints
        // 2天0小时0分钟.
        if (rounded >= 86400) {
            day = rounded / 86400;
        }
        // Modulo keeps hour below 24 and minute below 60 once the larger units are counted.
        int hour = (rounded / 3600) % 24;
        int minute = (rounded / 60) % 60;
        // Shows units from the largest non-zero one down; a negative time falls through to the
        // seconds branch and prints the raw value.
        return day > 0
                ?
                day + "天" + hour + "小时" + minute + "分钟" :
                hour > 0 ?
                        hour + "小时" + minute + "分钟" :
                        minute > 0 ? minute + "分钟" : time + "秒";
    }

    /**
     * Used by ShoppingCartEntity.cast2Worker to create an empty worker that it then fills through
     * setters.
     */
    public Worker() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eighteen values, two of them ints, in a fixed order that differs from
        // ShoppingCartEntity's; the Parcel constructor reads the same order, so any change here
        // must be mirrored there, or later fields receive shifted data.
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.gongzhong);
        dest.writeString(this.xinzi);
        dest.writeString(this.gongling);
        dest.writeString(this.fuwucishu);
        dest.writeString(this.pingfen);
        dest.writeString(this.grzt);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.distance);
        dest.writeInt(this.comment_status);
        dest.writeString(this.phone);
        dest.writeInt(this.time);
        dest.writeString(this.order_status);
        dest.writeString(this.qhzt);
        dest.writeString(this.sn);
    }

    /**
     * Restores raw field values, including nulls, so the getter fallbacks still apply after a
     * round trip.
     */
    protected Worker(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.gongzhong = in.readString();
        this.xinzi = in.readString();
        this.gongling = in.readString();
        this.fuwucishu = in.readString();
        this.pingfen = in.readString();
        this.grzt = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.distance = in.readString();
        this.comment_status = in.readInt();
        this.phone = in.readString();
        this.time = in.readInt();
        this.order_status = in.readString();
        this.qhzt = in.readString();
        this.sn = in.readString();
    }

    /**
     * The static CREATOR that Parcelable requires; it calls the Parcel constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<Worker> CREATOR = new Creator<Worker>() {
        @Override
        public Worker createFromParcel(Parcel source) {
            return new Worker(source);
        }

        @Override
        public Worker[] newArray(int size) {
            return new Worker[size];
        }
    };
}
