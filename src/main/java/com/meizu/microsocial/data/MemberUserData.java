/*
 * Parcelable holder, so a user can travel in an Intent or Bundle and be rebuilt on the other side.
 * writeToParcel writes uid, nickname, avatar and followed in that order, and the Parcel
 * constructor reads them back in the same order. animator is not written, so a copy rebuilt from a
 * parcel starts with it false.
 */
package com.meizu.microsocial.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the content carries it (author, liker, commenter), with whether the current user
 * follows them. animator is a display flag: the follow button plays its animation once.
 */
public class MemberUserData implements Parcelable {
    private long uid;
    private String nickname;
    private String avatar;
    private boolean followed;
    private boolean animator;

    public MemberUserData() {
    }

    /**
     * Package-private, so code outside the package goes through CREATOR. The reads must keep the
     * exact order and types of writeToParcel, or each later field reads the wrong value.
     */
    MemberUserData(Parcel in) {
        this.uid = in.readLong();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.followed = in.readInt() != 0;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean hasAnimator() {
        return animator;
    }

    public void setAnimator(boolean animator) {
        this.animator = animator;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        // The boolean travels as an int, 1 for true and 0 for false, and the constructor turns it
        // back with != 0.
        dest.writeInt(this.followed ? 1 : 0);
    }

    public static final Creator<MemberUserData> CREATOR = new Creator<MemberUserData>() {
        @Override
        public MemberUserData createFromParcel(Parcel source) {
            return new MemberUserData(source);
        }

        @Override
        public MemberUserData[] newArray(int size) {
            // The returned array holds only nulls; the Parcel fills its slots.
            return new MemberUserData[size];
        }
    };
}
