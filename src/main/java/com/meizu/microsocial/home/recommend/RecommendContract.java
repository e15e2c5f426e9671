package com.meizu.microsocial.home.recommend;

import com.meizu.baselib.mvp.BaseView;

public class RecommendContract {

    /**
     * View side of the recommend list. T is the page data type passed to showItems and
     * appendItems.
     */
    interface RecommendView<T> extends BaseView {
        void showItems(T data, boolean hasMore, boolean pending);

        void appendItems(T data, boolean hasMore, boolean pending);

        void showRefreshError(Throwable e);

        void showLoadMoreError(Throwable e);

        void showError(Throwable e);

        void showFailure(Throwable e);

        void hideLoading();

        void showEmpty();

        void cancelPendingLoad();
    }
}
