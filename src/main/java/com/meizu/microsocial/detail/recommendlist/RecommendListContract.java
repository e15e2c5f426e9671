package com.meizu.microsocial.detail.recommendlist;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.MemberUserData;

import java.util.List;

/**
 * Declares the view callbacks for the detail list screen, on top of BaseView. They cover loading
 * the AI, follow, feed and recommend lists, replies, likes, favourites, deletion, member follow
 * and auto comments. For most actions there is a success callback and a separate failure callback
 * that takes the Throwable.
 */
public class RecommendListContract {
    /**
     * T is the post list of showAIRecommendList, showFeedList and showRecommendList, B the follow
     * list of showFollowList, and R the comment being replied to.
     */
    interface RecommendView<T, B, R> extends BaseView {
        /**
         * replyPosition goes with the reply target, and both the member and the replied-to member
         * are passed.
         */
        void showReply(R comment, CommentType type, MemberUserData member, MemberUserData replyMember, int replyPosition);
        void showAIRecommendList(T data);
        /**
         * The flag order differs: showFollowList and showRecommendList take recommend before hasGif,
         * while showFeedList takes hasGif first.
         */
        void showFollowList(B comments, boolean recommend, boolean hasGif);
        void showAutoComments(List<String> comments);
        void showFaved(boolean faved);
        /**
         * Content ids are int here, while showMemberFollowed takes a long member id.
         */
        void showContentDeleted(int id);
        void showMemberFollowed(long id);
        void showFeedList(T comments, boolean hasGif, boolean recommend);
        void onAutoCommentsLoadFailed(Throwable throwable);
        void showRecommendList(T comments, boolean recommend, boolean hasGif);
        void onFollowListFailed(Throwable throwable);
        void onCommentAddFailed(Throwable throwable);
        void onFeedListFailed(Throwable throwable);
        void onUnlikeFailed(Throwable throwable);
        void onDeleteFailed(Throwable throwable);
        void onFavRemoveFailed(Throwable throwable);
        void onFavCheckFailed(Throwable throwable);
        void onMemberFollowFailed(Throwable throwable);
        void onRefreshFailed(Throwable throwable);
        void onMoreFailed(Throwable throwable);
        /**
         * The follow, feed and recommend lists each have their own end callback, which takes no
         * arguments.
         */
        void onFollowListEnd();
        void onAIRecommendFailed(Throwable throwable);
        void onFeedListEnd();
        void onRecommendListFailed(Throwable throwable);
        void onFavAdded();
        void onFavRemoved();
        void onRecommendListEnd();
        void hideKeyboard();
        void clearInput();
        void showLiked();
        void showUnliked();
        void onLikeAddFailed(Throwable throwable);
        void onFavFailed(Throwable throwable);
    }
}
