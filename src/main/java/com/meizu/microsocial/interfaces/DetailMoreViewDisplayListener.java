/*
 * Pair of no-argument callbacks for a view attaching to or detaching from a window.
 */
package com.meizu.microsocial.interfaces;

public interface DetailMoreViewDisplayListener {
    void detailMoreViewAttachedToWindow();

    void detailMoreViewDetachedFromWindow();
}
