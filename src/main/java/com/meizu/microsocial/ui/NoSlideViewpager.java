/*
 * A ViewPager whose swiping stays off until setSlide(true) and whose setCurrentItem(int) animates
 * only after setSmoothScroll(true). With setInterceptSlidingLeftAndRight(true), dispatchTouchEvent
 * marks each move as horizontal or not, and onInterceptTouchEvent then takes horizontal moves away
 * from children even while swiping is off. The touch handling in super is wrapped so that any
 * Throwable returns false.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlideViewpager extends ViewPager {
    private boolean slideEnabled;
    private boolean interceptSlidingLeftAndRight = false; //是否拦截左右滑动事件
    private boolean smoothScroll;
    /**
     * These hold the previous event's position, not the ACTION_DOWN position, so each move is
     * measured against the one before it.
     */
    private int lastX;
    private int lastY;
    private boolean isHorizontalScroll;

    public NoSlideViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!interceptSlidingLeftAndRight) {
            return super.dispatchTouchEvent(ev);
        }
        int currentX;
        int currentY;
        // Reset on every event, so the flag is true only for the single move that qualified.
        isHorizontalScroll = false;
        // 通过手势的方向来判断是否是左右滑动
        if (MotionEvent.ACTION_MOVE == ev.getAction()) {
            currentX = (int) ev.getX();
            currentY = (int) ev.getY();
            // Example: the previous position is (100,200) and the current one is (115,205). dx is
            // 15, which is over 10, and dy is 5, so the move is horizontal. A dx of 8 leaves the
            // flag false whatever dy is.
            if(10 < Math.abs(currentX - lastX)){
                int yOffset = Math.abs(currentY - lastY);
                int xOffset = Math.abs(currentX - lastX);
                isHorizontalScroll = xOffset > yOffset;
            }
            // Updated even when under the threshold, so a drag that moves 10 px or less per event
            // is never counted as horizontal.
            lastX = currentX;
            lastY = currentY;
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            return super.dispatchTouchEvent(ev);
        } else if (MotionEvent.ACTION_UP == ev.getAction()) {
            lastX = 0;
            lastY = 0;
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if(interceptSlidingLeftAndRight) {
                // && binds tighter than ||, so a horizontal move is intercepted whether or not
                // sliding is enabled.
                return isHorizontalScroll || slideEnabled && super.onInterceptTouchEvent(event);
            }else {
                return slideEnabled && super.onInterceptTouchEvent(event);
            }

        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            // Calls performClick on ACTION_UP, as Android expects from views that override
            // onTouchEvent.
            performClick();
        }

        try {
            // With sliding disabled the pager consumes nothing, so it does not move under the
            // finger.
            return slideEnabled && super.onTouchEvent(event);
        } catch (Throwable t) {
            return false;
        }
    }

    public void setSlide(boolean slide) {  // true：可滑动；false：禁止滑动
        this.slideEnabled = slide;
    }

    public void setInterceptSlidingLeftAndRight(boolean interceptSlidingLeftAndRight) {
        this.interceptSlidingLeftAndRight = interceptSlidingLeftAndRight;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }
}
