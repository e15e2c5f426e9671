/*
 * Describes one image of a post by its path, its original width and height, and an optional resize
 * pair, and passes it between Android components as a Parcelable. The Parcel constructor reads the
 * five fields in the same order writeToParcel writes them: path, width, height, widthResize,
 * heightResize.
 */
package com.meizu.microsocial.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a post: its URL and size. widthResize and heightResize, when heightResize is not
 * 0, are the size to lay it out at instead.
 */
public class RecommendImageItemData implements Parcelable {
    private String path;
    private int width;
    private int height;
    /**
     * Both resize values stay 0 until their setters run. This class does not keep the pair in the
     * image's aspect ratio, so callers must set both consistently.
     */
    private int widthResize;
    private int heightResize;

    public RecommendImageItemData() {
    }

    RecommendImageItemData(Parcel in) {
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.widthResize = in.readInt();
        this.heightResize = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidthResize() {
        return widthResize;
    }

    public void setWidthResize(int widthResize) {
        this.widthResize = widthResize;
    }

    public int getHeightResize() {
        return heightResize;
    }

    public void setHeightResize(int heightResize) {
        this.heightResize = heightResize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. Inserting a field in only one
        // place would shift every later int and corrupt the copy.
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.widthResize);
        dest.writeInt(this.heightResize);
    }

    /**
     * Android finds this CREATOR by name to rebuild images from a Parcel. newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<RecommendImageItemData> CREATOR = new Creator<RecommendImageItemData>() {
        @Override
        public RecommendImageItemData createFromParcel(Parcel source) {
            return new RecommendImageItemData(source);
        }

        @Override
        public RecommendImageItemData[] newArray(int size) {
            return new RecommendImageItemData[size];
        }
    };
}
