/*
 * Holds a process-wide list of content ids recorded as deleted: add appends an id, isDelete scans
 * for it, and clear empties the record.
 */
package com.meizu.microsocial.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一次删除的记录
 *
 */
public final class DeleteContentState {
    private static volatile DeleteContentState mState;
    private List<Integer> mStateList = new ArrayList<>();

    private DeleteContentState() {}

    /**
     * Double-checked locking; the volatile field lets calls after the first return without taking
     * the lock.
     */
    public static DeleteContentState state() {
        if (mState != null) {
            return mState;
        }
        synchronized (DeleteContentState.class) {
            if (mState == null) {
                mState = new DeleteContentState();
            }
        }
        return mState;
    }

    public void add(int id) {
        mStateList.add(id);
    }

    public void clear() {
        mStateList.clear();
    }

    /**
     * Linear scan over the list; an id added twice is simply stored twice.
     */
    public boolean isDelete(int id) {
        for (int i = 0; i < mStateList.size(); i++) {
            if (mStateList.get(i) == id) {
                return true;
            }
        }
        return false;
    }
}
