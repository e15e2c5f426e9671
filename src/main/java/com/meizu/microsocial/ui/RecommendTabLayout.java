/*
 * A SlidingTabLayout from the FlycoTabLayout library that keeps touch events away from its parent
 * and draws every tab title in the sans-serif-medium typeface. notifyDataSetChanged and each
 * overridden style setter run the library's own update first and then applyTypeface. That way the
 * medium face is set after the library has rebuilt or restyled the title views.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

public class RecommendTabLayout extends SlidingTabLayout {

    public RecommendTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ViewGroup clears this request at each ACTION_DOWN, so it is made again on every event.
        // That keeps an enclosing pager or scroll container from taking a swipe that starts on the
        // tabs.
        getParent().requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        applyTypeface();
    }

    @Override
    public void setTextAllCaps(boolean textAllCaps) {
        super.setTextAllCaps(textAllCaps);
        applyTypeface();
    }

    @Override
    public void setTextBold(int textBold) {
        super.setTextBold(textBold);
        applyTypeface();
    }

    @Override
    public void setTextUnselectColor(int textUnselectColor) {
        super.setTextUnselectColor(textUnselectColor);
        applyTypeface();
    }

    @Override
    public void setTextSelectColor(int textSelectColor) {
        super.setTextSelectColor(textSelectColor);
        applyTypeface();
    }

    @Override
    public void setTextsize(float textsize) {
        super.setTextsize(textsize);
        applyTypeface();
    }

    @Override
    public void setTabWidth(float tabWidth) {
        super.setTabWidth(tabWidth);
        applyTypeface();
    }

    @Override
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        super.setTabSpaceEqual(tabSpaceEqual);
        applyTypeface();
    }

    @Override
    public void setTabPadding(float tabPadding) {
        super.setTabPadding(tabPadding);
        applyTypeface();
    }

    private void applyTypeface() {
        // Tabs whose title view is null are skipped.
        for (int i = 0; i < getTabCount(); i++) {
            TextView tab = getTitleView(i);
            if (tab != null) {
                tab.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }
        }
    }
}
