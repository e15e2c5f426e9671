/*
 * Declares the view callbacks the topic-list presenter drives: loaded pages, end of paging, load
 * failures, and the outcome of pinning or unpinning a topic.
 */
package com.meizu.microsocial.topics.item;

import com.meizu.baselib.mvp.BaseView;

public class TopicsItemContract {
    interface View2<T> extends BaseView {

        /**
         * 回调加载一页数据完成
         * @param result
         * @param append true，重新追加列表
         */
        void onNextPageLoaded(T result, boolean append, boolean hasMoreItems);
        /**
         * The argument order differs from onNextPageLoaded: here hasMoreItems comes before append.
         */
        void onFirstPageLoaded(T result, boolean hasMoreItems, boolean append);

        void onStickFailed(Throwable error);
        void onUnstickFailed(Throwable error);

        /**
         * 回调加载失败；首次(或刷新)加载时显示错误视图，否则提示加载更多失败
         * @param error
         */
        void onFirstPageFailed(Throwable error);
        void onNextPageFailed(Throwable error);

        void onStickSuccess();
        void onUnstickSuccess();

        /**
         * 回调结束加载流程，没有更多内容
         */
        void onLoadMoreEnded();

        /**
         * 回调结束加载流程，没有更多内容
         */
        void onRefreshEnded();
    }
}
