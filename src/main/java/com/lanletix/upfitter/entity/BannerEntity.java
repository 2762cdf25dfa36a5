package com.lanletix.upfitter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页轮播图. thumb is a complete image URL; danyeneirong is the page shown when it is tapped
 * (empty: not clickable). Travels in Intents as a Parcelable.
 */
public class BannerEntity implements Parcelable {
    private String thumb;
    private String danyeneirong;

    public BannerEntity() {
    }

    public String getThumb() {
        return thumb;
    }

    public String getDanyeneirong() {
        return danyeneirong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        dest.writeString(this.danyeneirong);
    }

    protected BannerEntity(Parcel in) {
        this.thumb = in.readString();
        this.danyeneirong = in.readString();
    }

    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel source) {
            return new BannerEntity(source);
        }

        @Override
        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };
}
