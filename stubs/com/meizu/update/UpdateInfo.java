// Stand-in for the vendor app-update SDK (com.meizu.update): the update description it reports.
package com.meizu.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an update check found. Parcelable, as the upgrade screen receives it as an extra.
 */
public class UpdateInfo implements Parcelable {

    public boolean mExistsUpdate;
    public String mVersionName;
    public String mVersionDesc;
    /** 1 = the upgrade may not be skipped. */
    public int mSilentUpgrade;

    public UpdateInfo() {
    }

    protected UpdateInfo(Parcel in) {
        mExistsUpdate = in.readInt() != 0;
        mVersionName = in.readString();
        mVersionDesc = in.readString();
        mSilentUpgrade = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mExistsUpdate ? 1 : 0);
        dest.writeString(mVersionName);
        dest.writeString(mVersionDesc);
        dest.writeInt(mSilentUpgrade);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
