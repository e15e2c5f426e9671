package com.meizu.microsocial.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic picked for a post: its id and title. It is handed to the post screen as a Parcelable
 * and kept in the topic history as JSON (fastjson fills it through the no-arg constructor and the
 * setters).
 */
public class TopicsData implements Parcelable {
    private int id;
    private String title;

    public TopicsData() {
    }

    public TopicsData(int id, String title) {
        this.id = id;
        this.title = title;
    }

    TopicsData(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
    }

    public static final Creator<TopicsData> CREATOR = new Creator<TopicsData>() {
        @Override
        public TopicsData createFromParcel(Parcel source) {
            return new TopicsData(source);
        }

        @Override
        public TopicsData[] newArray(int size) {
            return new TopicsData[size];
        }
    };
}
