/*
 * Declares one callback, visibilityGone, which takes no arguments and returns nothing.
 */
package com.meizu.microsocial.ui.zoomy.interfaces;

public interface ZoomableGone {
    void visibilityGone();
}
