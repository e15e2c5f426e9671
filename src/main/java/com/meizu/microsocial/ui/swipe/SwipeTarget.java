/*
 * Marker type used to name the thing a swipe acts on.
 */
package com.meizu.microsocial.ui.swipe;

public interface SwipeTarget {
}
