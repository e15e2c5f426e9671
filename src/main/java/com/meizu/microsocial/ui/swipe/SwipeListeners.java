/*
 * Empty implementations of both swipe listener types, so callers override only the callback they
 * need.
 */
package com.meizu.microsocial.ui.swipe;

public interface SwipeListeners {

    class SwipeStateAdapter implements SwipeStateListener {
        @Override
        public void onSwipeStateChanged(SwipeTarget target, int oldState, int newState) {
        }
    }

    class SwipeProgressAdapter implements SwipeProgressListener {
        @Override
        public void onSwipeProgress(SwipeTarget target, int state, float progress) {
        }
    }

}
