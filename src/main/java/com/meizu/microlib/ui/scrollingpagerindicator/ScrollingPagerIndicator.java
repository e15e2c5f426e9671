/*
 * Holds a dot count and a current dot that a caller sets directly or that a listener on an
 * attached ViewPager or RecyclerView updates. Each attach first detaches the previous source, so
 * one source drives it at a time. onMeasure sizes the view for the visible dots, and onDraw
 * chooses the window of dots around the current one.
 */
package com.meizu.microlib.ui.scrollingpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for a ViewPager or a horizontal RecyclerView. At most MAX_VISIBLE dots show; with more
 * pages the row scrolls so that the current dot stays inside it.
 */
public class ScrollingPagerIndicator extends View {
    private static final int MAX_VISIBLE = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final int spacing;
    private int dotCount;
    private int currentPosition;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * The dot diameter of 6dp and the gap of 4dp are converted to pixels once; at density 3 that
     * is 18 px and 12 px.
     */
    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = Math.round(6 * density);
        spacing = Math.round(4 * density);
    }

    /**
     * A negative count becomes 0, and the current dot is clamped into the new range: going from 10
     * pages to 3 while on page 7 moves to page 2. With 0 dots, max(0, -1) gives 0. requestLayout
     * is needed because the width depends on the count.
     */
    public void setDotCount(int count) {
        dotCount = Math.max(0, count);
        currentPosition = Math.max(0, Math.min(currentPosition, dotCount - 1));
        requestLayout();
        invalidate();
    }

    /**
     * A position outside the range, including RecyclerView.NO_POSITION (-1) from the scroll
     * listener, is ignored and the old dot stays current.
     */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= dotCount) {
            return;
        }
        currentPosition = position;
        invalidate();
    }

    /** Detaches and moves back to the first dot. */
    public void reset() {
        detachFromPager();
        currentPosition = 0;
        invalidate();
    }

    /**
     * The count is read from the adapter only here, so a later change in the adapter's size does
     * not show until setDotCount is called. Without an adapter, the old count remains.
     */
    public void attachToPager(ViewPager viewPager) {
        detachFromPager();
        pager = viewPager;
        if (viewPager.getAdapter() != null) {
            setDotCount(viewPager.getAdapter().getCount());
        }
        // Set after the count, so the pager's current item is inside the range and
        // setCurrentPosition does not reject it.
        setCurrentPosition(viewPager.getCurrentItem());
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(position);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Unlike the ViewPager path, no position is set here; the current dot first follows the list
     * on its next scroll.
     */
    public void attachToRecyclerView(RecyclerView view) {
        detachFromPager();
        recyclerView = view;
        if (view.getAdapter() != null) {
            setDotCount(view.getAdapter().getItemCount());
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                    // Prefers the first fully visible item and falls back to the first partly
                    // visible one when none is fully shown, as in the middle of a swipe. Other
                    // layout managers leave the dot unchanged.
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    setCurrentPosition(position != RecyclerView.NO_POSITION ? position
                            : manager.findFirstVisibleItemPosition());
                }
            }
        };
        view.addOnScrollListener(scrollListener);
    }

    /**
     * Removes only the listeners this view added and clears both references, so a second call, or
     * a call with nothing attached, does nothing more.
     */
    public void detachFromPager() {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        pager = null;
        recyclerView = null;
    }

    public void detach() {
        detachFromPager();
    }

    /**
     * The width fits the visible dots and the gaps between them: 5 dots of 18 px with 12 px gaps
     * give 5*18 + 4*12 = 138 px, plus padding. With 0 dots only the padding remains. The height is
     * one dot.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int visible = Math.min(dotCount, MAX_VISIBLE);
        int width = visible * dotSize + Math.max(0, visible - 1) * spacing;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int visible = Math.min(dotCount, MAX_VISIBLE);
        // The window centers the current dot and is clamped at both ends. With 10 dots and current
        // 7, first = min(7-2, 10-5) = 5, so dots 5 to 9 show. With current 1, max(0, -1) gives 0.
        int first = Math.max(0, Math.min(currentPosition - visible / 2, dotCount - visible));
        // Starts at the first dot's center, with the row centered in the view's width.
        float x = (getWidth() - (visible * dotSize + Math.max(0, visible - 1) * spacing)) / 2f + dotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = first; i < first + visible; i++) {
            // The current dot is drawn opaque in the accent color; the others are black with alpha
            // 0x4D, about 30%.
            paint.setColor(i == currentPosition ? 0xFF00C4C1 : 0x4D000000);
            canvas.drawCircle(x, y, dotSize / 2f, paint);
            x += dotSize + spacing;
        }
    }
}
