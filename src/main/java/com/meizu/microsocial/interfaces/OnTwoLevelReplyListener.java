/*
 * Receives the CommentItemData of the comment being replied to at second level.
 */
package com.meizu.microsocial.interfaces;

import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.MemberUserData;

public interface OnTwoLevelReplyListener {
    void onTwoLevelCommentReply(CommentItemData<MemberUserData> replyToCommentData);
}
