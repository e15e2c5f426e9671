/*
 * Declares the view contract HomePresenter reports to: stats or a stats error, and a banner image
 * or a banner error.
 */
package com.meizu.microsocial.home.main;

import com.meizu.baselib.mvp.BaseView;

public class StatsContract {
    interface StatsView<B> extends BaseView {
        void showStats(B data);
        void showStatsError(Throwable throwable);

        void showBanner(String imageUrl);
        void showBannerError(Throwable throwable);
    }
}
