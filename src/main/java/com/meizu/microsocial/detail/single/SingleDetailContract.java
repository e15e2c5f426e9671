/*
 * Declares the callbacks a single-item detail screen's view offers to whatever loads and changes
 * its data. The loads for content, comments and secondary comments report results with isRefresh
 * and hasMore flags. Each has an end callback and an error callback. Each action that can fail,
 * such as delete, favourite, like, follow and add comment, has a separate callback that receives
 * the Throwable.
 */
package com.meizu.microsocial.detail.single;

import android.support.annotation.NonNull;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.MemberUserData;

import java.util.List;

public interface SingleDetailContract {

    /**
     * T, F, S and CR are the types passed to showContent, showComments, showSecondaryComments
     * and showReplyResult respectively.
     */
    interface SingleDetailView<T, B, F, S, CR> extends BaseView {

        /**
         * The isRefresh and hasMore flags here have the same meaning in showComments and
         * showSecondaryComments.
         */
        void showContent(T t, boolean isRefresh, boolean hasMore);

        void showComments(F f, boolean isRefresh, boolean hasMore);

        void showSecondaryComments(@NonNull S s, boolean isRefresh, boolean hasMore);

        void showAutoComments(List<String> comments);

        /**
         * The reply result is passed along with the comment type, both users and an int position.
         */
        void showReplyResult(CR cr, CommentType commentType, MemberUserData user, MemberUserData toUser, int position);

        void showFaved(boolean faved);

        /**
         * The followed member is identified only by a long uid, not by a user object.
         */
        void showMemberFollowed(long uid);

        void showCommentItem(CommentItemData<MemberUserData> commentItemData);

        void onCommentsEnd();

        void onSecondaryCommentsEnd();

        void showUnliked();

        void showLiked();

        void onContentEnd();

        void onCommentDeleteFailed(Throwable throwable);

        void onContentDeleteFailed(Throwable throwable);

        void onFavCheckFailed(Throwable throwable);

        void onFavRemoveFailed(Throwable throwable);

        /**
         * Deletions report the removed item's int id, and showCommentDeleted does the same for
         * comments.
         */
        void showContentDeleted(int id);

        void showCommentDeleted(int id);

        void onFavAddFailed(Throwable throwable);

        /**
         * Content and comment load errors carry isRefresh, while the other failure callbacks
         * receive only the Throwable.
         */
        void showContentError(boolean isRefresh, Throwable throwable);

        void onCommentItemFailed(Throwable throwable);

        void showCommentsError(boolean isRefresh, Throwable throwable);

        void onSecondaryCommentsFailed(Throwable throwable);

        void onAutoCommentsLoadFailed(Throwable throwable);

        void onCommentAddFailed(Throwable throwable);

        void onMemberFollowFailed(Throwable throwable);

        void onLikeAddFailed(Throwable throwable);

        void onUnlikeFailed(Throwable throwable);

        /**
         * Favourite add and remove each have a success callback with no arguments, paired with
         * onFavAddFailed and onFavRemoveFailed.
         */
        void onFavAdded();

        void onFavRemoved();

    }
}
