/*
 * Receives a page position; ImagePagerAdapter calls it on a long press of an image.
 */
package com.meizu.microsocial.interfaces;

public interface ImageViewerLongClickListener {
    void onLongClick(int position);
}
