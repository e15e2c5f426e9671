/*
 * A collapsing toolbar whose touch handling can be switched off with setSlide. When it is off, the
 * layout asks its parent not to intercept touches and consumes every touch itself instead of
 * passing it to the base class.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomCollapsingToolbarLayout extends CollapsingToolbarLayout {
    private boolean slideEnabled = true;

    public CustomCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event, so a setSlide change applies from the next event; passing false
        // lets the parent intercept again.
        getParent().requestDisallowInterceptTouchEvent(!slideEnabled);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Calling performClick on release keeps click listeners and accessibility informed even
        // when sliding is off.
        if (MotionEvent.ACTION_UP == action) {
            performClick();
        }
        if (slideEnabled) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void setSlide(boolean enabled) {
        this.slideEnabled = enabled;
    }
}
