/*
 * ViewPager whose paging gestures stay off until setSlide(true), and whose setCurrentItem(int)
 * jumps without animation unless setSmoothScroll(true). With
 * setInterceptSlidingLeftAndRight(true), dispatchTouchEvent compares each move event with the
 * previous one and flags a mostly horizontal step. That flag makes onInterceptTouchEvent take the
 * gesture from child views even when sliding is off.
 */
package com.meizu.microlib.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlideViewpager extends ViewPager {

	private boolean slide;
	private boolean interceptSlidingLeftAndRight = false;
	private boolean smoothScroll = false;
	private int lastX;
	private int lastY;
	private boolean horizontalMoved;

	public NoSlideViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!interceptSlidingLeftAndRight) {
			return super.dispatchTouchEvent(ev);
		}
		// Reset on every event, so the flag only reflects the current move step; a drag that moves
		// 10px or less between events never sets it.
		horizontalMoved = false;
		if (MotionEvent.ACTION_MOVE == ev.getAction()) {
			int curX = (int) ev.getX();
			int curY = (int) ev.getY();
			int absOffsetX = Math.abs(curX - lastX);
			int absOffsetY = Math.abs(curY - lastY);
			// Example: last (100,50), now (118,55): dx 18 is over 10 and larger than dy 5, so
			// horizontalMoved is true; a mainly vertical step leaves it false.
			if(10 < absOffsetX) {
				horizontalMoved = absOffsetX > absOffsetY ? true : false;
			}
			lastX = curX;
			lastY = curY;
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
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(interceptSlidingLeftAndRight) {
			// Returning true takes the rest of the gesture from the children; onTouchEvent below
			// still consumes it only when slide is true.
			return horizontalMoved || (slide && super.onInterceptTouchEvent(ev));
		} else {
			return slide && super.onInterceptTouchEvent(ev);
		}
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if(MotionEvent.ACTION_UP == action) {
			// Called on every UP, whether or not sliding is enabled.
			performClick();
		}
		return slide && super.onTouchEvent(ev);
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}


	/**
	 * 设置是否拦截viewpager的移动事件
	 */
	public void setInterceptSlidingLeftAndRight(boolean interceptSlidingLeftAndRight) {
		this.interceptSlidingLeftAndRight = interceptSlidingLeftAndRight;
	}


	public void setSmoothScroll(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}
	
}
