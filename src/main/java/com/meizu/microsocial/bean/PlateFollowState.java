/*
 * Records follow or unfollow state per plate id in a long-keyed sparse array: update stores the
 * latest value, isChange compares a caller's value to it, and hasChange reports whether anything
 * has been stored since the last clear.
 */
package com.meizu.microsocial.bean;

import android.support.v4.util.LongSparseArray;

/**
 * 板块关注状态记录
 *
 */
public final class PlateFollowState {
    private static volatile PlateFollowState mState;
    private LongSparseArray<Boolean> mStateList = new LongSparseArray<>();

    private PlateFollowState() {}

    public static PlateFollowState state() {
        if (mState != null) {
            return mState;
        }
        synchronized (PlateFollowState.class) {
            if (mState == null) {
                mState = new PlateFollowState();
            }
        }
        return mState;
    }

    public void update(int id, boolean isFollow) {
        if (mStateList == null) {
            return;
        }
        mStateList.put(id, isFollow);
    }

    /**
     * get yields null for an id that was never updated, which counts as no change; e.g. stored
     * true with isFollow false gives true.
     */
    public boolean isChange(int id, boolean isFollow) {
        if (mStateList == null) {
            return false;
        }
        Boolean old = mStateList.get(id);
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
        // Any stored entry counts, even one whose value equals the caller's copy.
        return mStateList.size() > 0;
    }
}
