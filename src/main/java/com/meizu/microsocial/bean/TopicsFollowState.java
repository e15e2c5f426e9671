/*
 * Tracks topic follow state per topic id for the current run of the app: updateState writes the
 * latest value, isChange tells a caller whether its copy differs, hasFollowData whether any record
 * exists, and clear resets all of them.
 */
package com.meizu.microsocial.bean;

import android.util.SparseBooleanArray;

/**
 * 记录本次启动过程中关注话题数据的变化
 *
 */
public final class TopicsFollowState {
    private static volatile TopicsFollowState mState;
    private SparseBooleanArray mStateList = new SparseBooleanArray();

    private TopicsFollowState() {}

    public static TopicsFollowState state() {
        if (mState != null) {
            return mState;
        }
        synchronized (TopicsFollowState.class) {
            if (mState == null) {
                mState = new TopicsFollowState();
            }
        }
        return mState;
    }

    public boolean hasFollowData() {
        if (mStateList == null) {
            return false;
        }
        // True once any topic was updated, whether or not the value differs from what a caller
        // holds.
        return mStateList.size() > 0;
    }

    public void updateState(int id, boolean follow) {
        if (mStateList == null) {
            return;
        }
        mStateList.put(id, follow);
    }

    public void clear() {
        if (mStateList == null) {
            return;
        }
        mStateList.clear();
    }

    public boolean isChange(int id, boolean follow) {
        if (mStateList == null) {
            return false;
        }
        // A negative index means the topic was never updated, so nothing counts as changed.
        int index = mStateList.indexOfKey(id);
        if (index < 0) {
            return false;
        }
        // 记录的关注状态与传入的不同即为改变
        return mStateList.get(id) != follow;
    }
}
