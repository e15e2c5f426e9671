/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a TopSmoothScroller with a fixed, very
 * small time per pixel, so programmatic smooth scrolls finish almost at once.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class TopItemLinearLayoutManager extends LinearLayoutManager {
    /**
     * The value is divided by screen density. At density 2 it gives 0.000025 ms per pixel, so a
     * 4000 px scroll is given only 0.1 ms.
     */
    private final float speedPerPixel = 0.00005f;

    public TopItemLinearLayoutManager(Context context) {
        super(context);
    }

    public TopItemLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        TopSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return speedPerPixel / displayMetrics.density;
            }

            @Override
            protected void onStop() {
                super.onStop();
            }
        };

        // A new scroller is built for each call, so each call starts a fresh scroll to the new
        // target.
        topSmoothScroller.setTargetPosition(position);
        startSmoothScroll(topSmoothScroller);
    }


}
