/*
 * Callback receiving a selected page position, and a reported width and height.
 */
package com.meizu.microsocial.image;

public interface ImageCallback {
    void onPageSelected2(int pos);
    void onSizeChanged(int w, int h);
}
