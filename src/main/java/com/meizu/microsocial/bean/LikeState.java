/*
 * Remembers, per content id, the last like state set through updateState, so a list can tell
 * whether its own copy is stale; clear forgets every record.
 */
package com.meizu.microsocial.bean;

import android.util.SparseBooleanArray;

/**
 * 点赞记录数据
 *
 */
public final class LikeState {
    private static volatile LikeState mState;
    // 记录这个用户点赞某一个内容的数据
    private SparseBooleanArray mStateList = new SparseBooleanArray();

    private LikeState() {}

    public static LikeState state() {
        if (mState != null) {
            return mState;
        }
        synchronized (LikeState.class) {
            if (mState == null) {
                mState = new LikeState();
            }
        }
        return mState;
    }

    public void updateState(int id, boolean like) {
        mStateList.put(id, like);
    }

    public void clear() {
        mStateList.clear();
    }

    /**
     * False when the id was never recorded; otherwise true if the stored value differs, e.g. after
     * updateState(5, true), isChange(5, false) is true and isChange(5, true) is false.
     */
    public boolean isChange(int id, boolean like) {
        int index = mStateList.indexOfKey(id);
        if (index < 0) {
            return false;
        }
        boolean origin = mStateList.get(id);
        return origin != like;
    }
}
