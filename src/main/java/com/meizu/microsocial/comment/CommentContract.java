package com.meizu.microsocial.comment;

import android.support.annotation.NonNull;

import com.meizu.baselib.mvp.BaseView;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.MemberUserData;

public class CommentContract {

    /**
     * View side of the comment screen. Loading, sending, deleting and liking each report failure
     * through their own callback.
     */
    interface CommentView<T, B, R> extends BaseView {
        void showPage(T pageData, boolean withCount, boolean isUserHandling);
        /**
         * The list passed here must not be null.
         */
        void showList(@NonNull B list, boolean isLoadingMore, boolean hasMore);
        void showComment(R result, CommentType type, MemberUserData commentResult, MemberUserData selectedUser, int position);
        void showLoadError(Throwable throwable);
        void showSendError(Throwable throwable);
        void showDeleteError(Throwable throwable);
        void showLikeError(Throwable throwable);
        void showEmpty();
        void hideLoading();
        void onCountChanged(int pageCount);
    }

}
