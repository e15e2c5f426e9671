/*
 * Holds one plate tag with its id, name, owning forum id, status and a selection flag, and carries
 * it between Android components as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must always change together.
 */
package com.meizu.microsocial.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tag of a plate (status 0 = in use). selected is the screens' choice state.
 */
public class PlateTagData implements Parcelable {
    private int id;
    private String name;
    private int forumId;
    private int status;
    private boolean selected;

    public PlateTagData() {
    }

    PlateTagData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.forumId = in.readInt();
        this.status = in.readInt();
        // The flag travels as an int: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero int reads back as true.
        this.selected = in.readInt() != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        // 0 means none of the written fields needs special marshalling such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.forumId);
        dest.writeInt(this.status);
        // Write order must match the Parcel constructor. A field added here has to be read back at
        // the same position there.
        dest.writeInt(this.selected ? 1 : 0);
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild tags from a Parcel. newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<PlateTagData> CREATOR = new Creator<PlateTagData>() {
        @Override
        public PlateTagData createFromParcel(Parcel source) {
            return new PlateTagData(source);
        }

        @Override
        public PlateTagData[] newArray(int size) {
            return new PlateTagData[size];
        }
    };
}
