/*
 * Declares the view callbacks the presenter drives: stats results, comment pages, separate error
 * paths for each, and an end-of-list signal.
 */
package com.meizu.microsocial.home.interaction;

import com.meizu.baselib.mvp.BaseView;

public class InteractionContract {
    interface View2<D,B> extends BaseView {
        void showStats(B b);
        void showComments(D comments,boolean shouldScrollToTop,boolean hasMore);
        void showStatsError(Throwable throwable);
        void showCommentsError(Throwable throwable);
        void showNoMore();
    }
}
