/*
 * Swipe helper that moves views sideways through translationX. It supplies its own state and touch
 * handler to SwipeHelper. The default constructor uses elasticize 15, rubber band 1 and single-tap
 * margin -2.0. The second constructor passes singleTapMargin to super before elasticize and
 * rubberBandFactor, so that is the order to keep.
 */
package com.meizu.microsocial.ui.swipe;

import android.view.MotionEvent;
import android.view.View;

import com.meizu.microsocial.ui.scroll.EdgeScrollable;

public class TranslationSwipeHelper extends SwipeHelper {

    public TranslationSwipeHelper(EdgeScrollable scrollable) {
        this(scrollable, 15, 1, -2.0F);
    }

    public TranslationSwipeHelper(EdgeScrollable scrollable, float elasticize, float rubberBandFactor,
                                  float singleTapMargin) {
        super(scrollable, singleTapMargin, elasticize, rubberBandFactor);
    }

    @Override
    protected SwipeHelper.SwipeTouchHandler createTouchHandler() {
        return new TranslationTouchHandler();
    }

    @Override
    protected SwipeHelper.SwipeState createState() {
        return new TranslationState();
    }

    @Override
    protected void setOffset(View v, float offset) {
        v.setTranslationX(offset);
    }

    @Override
    protected void moveWithEvent(View v, float offset, MotionEvent event) {
        v.setTranslationX(offset);
        // Moves the event's x onto the new offset; e.g. x 120 with offset 30 shifts by -90, so x
        // becomes 30.
        event.offsetLocation(offset - event.getX(), 0);
    }

    protected static class TranslationState extends SwipeState {

        public TranslationState() {
            // Animations of this state drive TRANSLATION_X.
            this.property = View.TRANSLATION_X;
        }

        @Override
        protected void captureTranslation(View v) {
            translation = v.getTranslationX();
            width = v.getWidth();
        }

    }

    protected static class TranslationTouchHandler extends SwipeHelper.SwipeTouchHandler {

        @Override
        public boolean beginHorizontalSwipe(View v, MotionEvent event) {
            // Without a historical sample there is no movement to compare, so no swipe starts.
            if (event.getHistorySize() == 0) {
                return false;
            }

            // Ignore vertical swipes
            float deltaY = event.getY() - event.getHistoricalY(0);
            float deltaX = event.getX() - event.getHistoricalX(0);
            // Movement is measured from the oldest sample in this event; equal dx and dy still
            // count as horizontal.
            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                return false;
            }

            startTranslation = v.getTranslationX();
            delta = deltaX;
            // true means the finger moved right.
            direction = deltaX > 0;
            return true;
        }

    }

}
