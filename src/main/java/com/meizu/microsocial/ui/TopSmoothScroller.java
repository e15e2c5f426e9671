/*
 * A smooth scroller that moves the target item to the top edge of the list, not merely into view.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * 滑动顶部
 */
public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
