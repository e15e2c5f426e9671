/*
 * LinearLayoutManager whose smooth scroll ignores the requested position and always heads for the
 * top of the list. It animates to a point a few items above the first attached child, then, once
 * that animation settles, jumps straight to item 0. The smoothScrolling flag and targetPosition,
 * shared between smoothScrollToPosition and the scroll listener, decide whether the final jump
 * happens, and a user drag cancels it.
 */
package com.meizu.microlib.ui.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CustomLinearLayoutManager extends LinearLayoutManager
{

    /**
     * Time per dp that calculateSpeedPerPixel divides by screen density; lower values scroll
     * faster.
     */
    private final float defaultSpeed = 0.15f;
    /**
     * Number of items above the first attached child that the animation aims for.
     */
    private final int defaultOffset = 5;
    private float speedFactor = defaultSpeed;
    private int offset = defaultOffset;
    private boolean smoothScrolling;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //拖拽时候结束smooth滚动
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                // A drag clears the flag, so the pending jump to 0 is skipped and the user's
                // scroll wins.
                smoothScrolling = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && smoothScrolling) {
                smoothScrolling = false;
                // A target of 0 means the animation already ended at the top, so no jump is
                // needed.
                if (1 > targetPosition) {
                    return;
                }
                recyclerView.scrollToPosition(0);//定位到第 0 个
            }
        }
    };
    private int targetPosition;


    public CustomLinearLayoutManager(Context context) {
        super(context);
        this.speedFactor = defaultSpeed;
        this.offset = defaultOffset;
    }


    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.speedFactor = defaultSpeed;
        this.offset = defaultOffset;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrolling = true;
        // Removing before adding keeps a single registration across repeated calls.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        // The position argument is ignored; the target comes from the first attached child.
        targetPosition = findTargetPosition(recyclerView);

        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int position) {
                return CustomLinearLayoutManager.this.computeScrollVectorForPosition(position);
            }


            //速度的时间
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: speedFactor 0.15 at density 3 gives 0.05 ms per pixel, so about 50 ms
                // for 1000 pixels.
                return speedFactor / displayMetrics.density;
            }

        };
        scroller.setTargetPosition(targetPosition);
        startSmoothScroll(scroller);
    }


    private int findTargetPosition(RecyclerView recyclerView) {
        // Each guard falls back to 0, which sends the animation to the top and skips the later
        // jump.
        if (null == recyclerView) {
            return 0;
        }

        final int childCount = recyclerView.getChildCount();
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

        // Example: first child at adapter position 12 gives target 7; at position 3, max(0, -2)
        // gives 0, and NO_POSITION (-1) also clamps to 0.
        return Math.max(0, viewHolder.getAdapterPosition() - offset);
    }

}
