package com.meizu.microsocial.ui.photodraweeview;

import android.view.View;

/**
 * A single tap on the picture itself.
 */
public interface PhotoTapListener {

    /**
     * @param x the tap across the shown picture, from 0 (left edge) to 1 (right edge)
     * @param y the tap down the shown picture, from 0 (top edge) to 1 (bottom edge)
     */
    void onPhotoTap(View view, float x, float y);
}
