/*
 * View callbacks the topics presenter drives: showItems delivers a page with its hasMore flag and
 * whether it replaces the content, showError reports a failure, and cancelPendingLoad ends paging.
 */
package com.meizu.microsocial.personal.homepage.topics;

import com.meizu.baselib.mvp.BaseView;

public class TopicsContract {

    interface TopicsView<T> extends BaseView {

        void showItems(T data, boolean hasMore, boolean refresh);

        void showError(Throwable throwable);

        void cancelPendingLoad();
    }
}
