/*
 * Callback pair that receives a view when its zooming starts and when it ends.
 */
package com.meizu.microsocial.ui.zoomy.interfaces;

import android.view.View;

public interface ZoomListener {

    void onViewStartedZooming(View view);

    void onViewEndedZooming(View view);
}
