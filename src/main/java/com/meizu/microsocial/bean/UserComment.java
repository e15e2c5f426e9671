/*
 * Caches comments the user posted, grouped into lists keyed by business id so they can be shown
 * under that content. add appends to the group or creates it, delete removes one comment by its id
 * from whichever group holds it, and clear drops everything. Callers read a group through
 * getCommentList.
 */
package com.meizu.microsocial.bean;

import android.util.SparseArray;

import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.MemberUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录用户在某一个内容之下的评论数据
 *
 */
@SuppressWarnings("All")
public final class UserComment {
    private static volatile UserComment mData;
    private SparseArray<List<CommentItemData<MemberUserData>>> mCommentData = new SparseArray<>();

    private UserComment() {}

    public static UserComment data() {
        if (mData != null) {
            return mData;
        }
        synchronized (UserComment.class) {
            if (mData == null) {
                mData = new UserComment();
            }
        }
        return mData;
    }

    /** 添加一条评论 */
    @SuppressWarnings("All")
    public void add(int businessId, CommentItemData<MemberUserData> data) {
        if (data == null) {
            return;
        }
        // A missing key yields null, so the first comment for a business id creates its list.
        List<CommentItemData<MemberUserData>> commentList = mCommentData.get(businessId);
        if (commentList != null) {
            commentList.add(data);
        } else {
            List<CommentItemData<MemberUserData>> commentDataList = new ArrayList<>();
            commentDataList.add(data);
            mCommentData.put(businessId, commentDataList);
        }
    }


    /** 删除一条记录 */
    public void delete(int commentId) {
        if (mCommentData == null || 1 > mCommentData.size()) {
            return;
        }
        // Searches every group in ascending key order and stops after removing the first comment
        // whose id matches, so a duplicate id in a later position is left in place.
        for (int i = 0; i < mCommentData.size(); i++) {
            List<CommentItemData<MemberUserData>> commentList = mCommentData.valueAt(i);
            if (commentList == null || 1 > commentList.size()) {
                continue;
            }
            for (int j = 0; j < commentList.size(); j++) {
                CommentItemData<MemberUserData> data = commentList.get(j);
                if (data == null || data.getId() != commentId) {
                    continue;
                }
                removeComment(commentList, j);
                return;
            }
        }
    }

    /** 获取某一个内容下的评论列表 */
    public List<CommentItemData<MemberUserData>> getCommentList(int businessId) {
        // Returns the stored list itself, so changes made by the caller alter the cache; null if
        // no comment was ever added for this business id.
        return mCommentData.get(businessId);
    }


    public void clear() {
        mCommentData.clear();
    }

    /**
     * Ignores an empty list or an out-of-range index instead of throwing.
     */
    private static void removeComment(List<CommentItemData<MemberUserData>> commentList, int index) {
        if (commentList == null || 1 > commentList.size()) {
            return;
        }
        if (index < 0 || index >= commentList.size()) {
            return;
        }
        commentList.remove(index);
    }
}
