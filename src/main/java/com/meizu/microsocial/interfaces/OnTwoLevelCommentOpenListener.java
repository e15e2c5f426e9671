/*
 * Receives a top comment's CommentItemData and its position when its second-level comments open.
 */
package com.meizu.microsocial.interfaces;

import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.MemberUserData;

public interface OnTwoLevelCommentOpenListener {
    void onTwoLevelCommentOpen(CommentItemData<MemberUserData> topCommentData, int position);
}
