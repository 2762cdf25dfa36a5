package com.lanletix.upfitter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工种. id is a String (the ids are sent as a JSON array of strings); thumb is an id appended
 * to the thumb endpoint. Travels in Intents as a Parcelable.
 */
public class WorkerType implements Parcelable {
    private String id;
    private String title;
    private String thumb;

    public WorkerType() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.thumb);
    }

    protected WorkerType(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.thumb = in.readString();
    }

    public static final Creator<WorkerType> CREATOR = new Creator<WorkerType>() {
        @Override
        public WorkerType createFromParcel(Parcel source) {
            return new WorkerType(source);
        }

        @Override
        public WorkerType[] newArray(int size) {
            return new WorkerType[size];
        }
    };
}
