/*
 * Callback for the progress of an ongoing swipe on a target.
 */
package com.meizu.microsocial.ui.swipe;

public interface SwipeProgressListener {

    void onSwipeProgress(SwipeTarget target, int state, float progress);

}
