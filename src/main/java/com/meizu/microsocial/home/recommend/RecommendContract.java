package com.meizu.microsocial.home.recommend;

import com.meizu.baselib.mvp.BaseView;

public class RecommendContract {

    /**
     * View side of the recommend list. T is the page data type passed to showItems and
     * showSceneRecommend.
     */
    interface RecommendView<T> extends BaseView {
        void showItems(T data, boolean isRefresh, boolean hasMore);

        void showSceneRecommend(T data, boolean isRefresh, boolean hasMore);

        void showItemsError(Throwable e);

        void showSceneRecommendError(Throwable e);

        void onUnlikeFailed(Throwable e);

        void onLikeAddFailed(Throwable e);

        void showUnliked();

        void showLiked();

        void onListEnd();
    }
}
