/*
 * A ViewPager that catches any Throwable from the base touch handling and reports the event as not
 * handled, so a failure inside paging drops that one event instead of propagating.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
            // Returning false leaves the event to the children instead of the pager taking it
            // over.
            return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Calling performClick on release keeps click listeners and accessibility informed before
        // the base paging logic handles the event.
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            performClick();
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Throwable e) {
            return false;
        }
    }

}
