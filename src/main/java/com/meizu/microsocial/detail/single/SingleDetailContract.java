package com.meizu.microsocial.detail.single;

import android.support.annotation.NonNull;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.MemberUserData;

import java.util.List;

public interface SingleDetailContract {

    /**
     * T, F, S and CR are the types passed to showContent, showFooterData, showCommentList and
     * showReplyResult respectively.
     */
    interface SingleDetailView<T, B, F, S, CR> extends BaseView {

        void showContent(T t, boolean isRefresh, boolean hasMore);

        void showFooterData(F f, boolean isRefresh, boolean hasMore);

        /**
         * S is marked non-null, so implementers may use it without a check and callers must pass
         * an object even when there are no comments.
         */
        void showCommentList(@NonNull S s, boolean isRefresh, boolean hasMore);

        void showImageList(List<String> imgList);

        void showReplyResult(CR cr, CommentType commentType, MemberUserData user, MemberUserData toUser, int position);

        void setRefreshing(boolean refreshing);

        void showCommentDeleted(long commentId);

        void showCommentItem(CommentItemData<MemberUserData> commentItemData);

        void showLoading2();

        void hideLoading();

        void showEmpty();

        void showRetry();

        void dismissDialog();

        /**
         * Load failures are reported per phase (initial load, refresh, load-more, recommend), so
         * each phase can be shown differently.
         */
        void showLoadError(Throwable throwable);

        void showRefreshError(Throwable throwable);

        void showMoreError(Throwable throwable);

        void showRecommendError(Throwable throwable);

        void showLikeCount(int count);

        void showCommentCount(int count);

        void showUploadError(Throwable throwable);

        void showFavoriteError(boolean isRefresh, Throwable throwable);

        void showFollowError(Throwable throwable);

        void showPraiseError(boolean isRefresh, Throwable throwable);

        void showCommentError(Throwable throwable);

        void showLikeError(Throwable throwable);

        void showDeleteError(Throwable throwable);

        void showBlockError(Throwable throwable);

        void showShareError(Throwable throwable);

        void showReportError(Throwable throwable);

        void onRefreshComplete();

        void onLoadMoreComplete();

    }
}
