package com.meizu.microsocial.ui.photodraweeview;

import android.view.View;

/**
 * A single tap anywhere on the view, in view pixels.
 */
public interface ViewTapListener {

    void onViewTap(View view, float x, float y);
}
