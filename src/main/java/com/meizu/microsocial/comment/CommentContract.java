/*
 * Declares the view side of the comment screen's contract: a presenter pushes pages or lists of
 * comments, newly added comments, deletions, end-of-data signals and failures through CommentView.
 */
package com.meizu.microsocial.comment;

import android.support.annotation.NonNull;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.MemberUserData;

public class CommentContract {

    /**
     * T is the page object for showPage, B the non-null list for showList, and R the single
     * comment passed to showComment with its type, both users and a position.
     */
    interface CommentView<T, B, R> extends BaseView {
        void showPage(T pageData, boolean refresh, boolean hasMore);
        void showList(@NonNull B list, boolean refresh, boolean hasMore);
        void showComment(R comment, CommentType type, MemberUserData fromUser, MemberUserData toUser, int position);
        void showLoadError(Throwable throwable);
        void onSecondaryCommentsFailed(Throwable throwable);
        void onCommentAddFailed(Throwable throwable);
        void onCommentDeleteFailed(Throwable throwable);
        void onSecondaryCommentsEnd();
        void onCommentsEnd();
        void showCommentDeleted(int commentId);
    }

}
