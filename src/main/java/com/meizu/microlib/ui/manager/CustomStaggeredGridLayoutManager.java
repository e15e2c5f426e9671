/*
 * StaggeredGridLayoutManager with the same top-seeking smooth scroll as CustomLinearLayoutManager.
 * The requested position is ignored; a LinearSmoothScroller animates to five items before the
 * first attached child, and the scroll listener jumps to item 0 when that animation reaches idle
 * without a drag in between. Speed and offset are fixed constants, with no fields or setters to
 * change them.
 */
package com.meizu.microlib.ui.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public final class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager
{

    /**
     * Time per dp before division by density; at density 2 this gives 0.075 ms per pixel.
     */
    private final float defaultSpeed = 0.15f;
    private final int defaultOffset = 5;

    private boolean smoothScrolling;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //拖拽时候结束smooth滚动
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                // A user drag cancels the pending jump to item 0.
                smoothScrolling = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && smoothScrolling) {
                smoothScrolling = false;
                // Target 0 means the animation already reached the top, so no jump follows.
                if (1 > targetPosition) {
                    return;
                }
                recyclerView.scrollToPosition(0);//定位到第 0 个
            }
        }
    };
    /**
     * Written in smoothScrollToPosition before the scroller starts, and read by the listener once
     * scrolling goes idle.
     */
    private int targetPosition;


    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }


    public CustomStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrolling = true;
        // Remove then add, so repeated smooth scrolls never register the listener twice.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // The position argument is ignored; the target is derived from the first attached child.
        targetPosition = findTargetPosition(recyclerView);
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int position) {
                return CustomStaggeredGridLayoutManager.this.computeScrollVectorForPosition(position);
            }


            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return defaultSpeed / displayMetrics.density;
            }

        };
        scroller.setTargetPosition(targetPosition);
        startSmoothScroll(scroller);
    }


    private int findTargetPosition(RecyclerView recyclerView) {
        // Every guard returns 0, which makes the animation go to the top and skips the final jump.
        if (null == recyclerView) {
            return 0;
        }
        int childCount = recyclerView.getChildCount();
        if (0 >= childCount) {
            return 0;
        }
        View child = recyclerView.getChildAt(0);
        if (null == child) {
            return 0;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
        if (null == viewHolder) {
            return 0;
        }
        // Example: first child at adapter position 20 gives target 15; position 2 or NO_POSITION
        // clamps to 0.
        return Math.max(0, viewHolder.getAdapterPosition() - defaultOffset);
    }
}
