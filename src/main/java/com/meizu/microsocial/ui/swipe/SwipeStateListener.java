/*
 * Callback for when a swipe target moves from one state to another.
 */
package com.meizu.microsocial.ui.swipe;

public interface SwipeStateListener {

    void onSwipeStateChanged(SwipeTarget target, int oldState, int newState);

}
