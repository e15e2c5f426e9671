package com.meizu.microsocial.detail.recommendlist;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.MemberUserData;

import java.util.List;

public class RecommendListContract {
    /**
     * T is used for the detail and for appended or replacing comments, B only for showComments,
     * and R for the comment being replied to.
     */
    interface RecommendView<T, B, R> extends BaseView {
        void showReply(R comment, CommentType type, MemberUserData member, MemberUserData replyMember, int replyPosition);
        void showDetail(T data);
        /**
         * The flag order differs: showComments and replaceComments take recommend before hasGif,
         * while appendComments takes hasGif first.
         */
        void showComments(B comments, boolean recommend, boolean hasGif);
        void showAutoComments(List<String> comments);
        void scheduleContentLoad(boolean force);
        void showCount(int count);
        void showCommentDeleted(long id);
        void appendComments(T comments, boolean hasGif, boolean recommend);
        /**
         * Each action has its own failure callback, so the view can react to every failed request
         * separately.
         */
        void onLoadFailed(Throwable throwable);
        void replaceComments(T comments, boolean recommend, boolean hasGif);
        void onCommentFailed(Throwable throwable);
        void onFollowFailed(Throwable throwable);
        void onLikeFailed(Throwable throwable);
        void onUnlikeFailed(Throwable throwable);
        void onDeleteFailed(Throwable throwable);
        void onReplyFailed(Throwable throwable);
        void onReportFailed(Throwable throwable);
        void onBlockFailed(Throwable throwable);
        void onRefreshFailed(Throwable throwable);
        void onMoreFailed(Throwable throwable);
        void cancelPendingLoad();
        void onEmptyFailed(Throwable throwable);
        void showRetry();
        void onRetryFailed(Throwable throwable);
        void dismissDialog();
        void scrollToTop();
        void refreshList();
        void hideKeyboard();
        void clearInput();
        void showLiked();
        void showUnliked();
        void onLikeAddFailed(Throwable throwable);
        void onFavFailed(Throwable throwable);
    }
}
