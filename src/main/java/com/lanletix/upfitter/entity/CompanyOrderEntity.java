package com.lanletix.upfitter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排行榜 entry of the home page. thumb is an id appended to the thumb endpoint; danyeneirong is
 * the page shown when it is tapped. Travels in Intents as a Parcelable.
 */
public class CompanyOrderEntity implements Parcelable {
    private String thumb;
    private String danyeneirong;

    public CompanyOrderEntity() {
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

    protected CompanyOrderEntity(Parcel in) {
        this.thumb = in.readString();
        this.danyeneirong = in.readString();
    }

    public static final Creator<CompanyOrderEntity> CREATOR = new Creator<CompanyOrderEntity>() {
        @Override
        public CompanyOrderEntity createFromParcel(Parcel source) {
            return new CompanyOrderEntity(source);
        }

        @Override
        public CompanyOrderEntity[] newArray(int size) {
            return new CompanyOrderEntity[size];
        }
    };
}
