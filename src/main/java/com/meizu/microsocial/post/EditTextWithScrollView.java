/*
 * An EditText that scrolls its own text while it sits inside a scrolling parent. While the text
 * can scroll, touches ask the parent not to intercept. Once a scroll lands on the top or bottom
 * edge, the rest of that gesture is turned into ACTION_CANCEL and the parent may take over.
 * onMeasure recomputes scrollRange and scrollable, onTouchEvent acts on them, onScrollChanged sets
 * edgeReached, and dispatchTouchEvent clears it on each new ACTION_DOWN.
 */
package com.meizu.microsocial.post;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EditTextWithScrollView extends AppCompatEditText {

    /**
     * Pixels by which the laid-out text is taller than the padded content area, set in
     * checkScrollable and compared against the vertical scroll offset in onScrollChanged.
     */
    private int scrollRange;
    private boolean scrollable;
    private boolean edgeReached = false;

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        scrollable = checkScrollable();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new gesture clears edgeReached, so each touch sequence starts out able to scroll the
        // text again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            edgeReached = false;
        }
        if (edgeReached) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if (scrollable) {
            if (!edgeReached) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return ret;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // at the top or bottom of the text, hand scrolling back to the parent
        if (vert == scrollRange || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            edgeReached = true;
        }
    }

    private boolean checkScrollable() {
        int scrollY = getScrollY();
        // Example: a text layout 900px high in a 600px view with 20px top and 20px bottom compound
        // padding gives 900 - (600 - 40) = 340.
        scrollRange = getLayout().getHeight() -
                (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return (scrollY > 0 || scrollY < scrollRange - 1);
        }
    }

    private void init() {}

}
