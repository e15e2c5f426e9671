/*
 * A ScrollView whose content stays fixed in place, because every touch is swallowed before
 * scrolling can react.
 */
package com.meizu.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PosterDisplayView extends ScrollView {

    /**
     * Only the two-argument constructor exists, so the view is meant to be created from an XML
     * layout.
     */
    public PosterDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Consumes every touch so the user cannot scroll the poster.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
