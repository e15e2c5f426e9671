/*
 * Records follow state per user id for the process: update stores the latest value, isChange
 * compares a caller's value to it, hasChange reports whether any entry exists, and clear resets
 * them.
 */
package com.meizu.microsocial.bean;

import android.support.v4.util.LongSparseArray;

/**
 * 保存用户的关注数据
 *
 */
public final class UserFollowState {
    private static volatile UserFollowState mState;
    private LongSparseArray<Boolean> mStateList = new LongSparseArray<>();

    private UserFollowState() {}

    public static UserFollowState state() {
        if (mState != null) {
            return mState;
        }
        synchronized (UserFollowState.class) {
            if (mState == null) {
                mState = new UserFollowState();
            }
        }
        return mState;
    }

    public void update(long userId, boolean isFollow) {
        if (mStateList == null) {
            return;
        }
        mStateList.put(userId, isFollow);
    }

    /**
     * An unrecorded user returns null and counts as unchanged; e.g. stored false while the caller
     * passes true gives true.
     */
    public boolean isChange(long userId, boolean isFollow) {
        if (mStateList == null) {
            return false;
        }
        Boolean old = mStateList.get(userId);
        return old != null && old != isFollow;
    }

    public void clear() {
        if (mStateList == null) {
            return;
        }
        mStateList.clear();
    }

    /** 是否有改变 */
    public boolean hasChange() {
        if (mStateList == null) {
            return false;
        }
        // Any entry counts, even if its value matches what the caller holds.
        return mStateList.size() > 0;
    }
}
