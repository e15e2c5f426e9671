/*
 * Callback with one method that receives the view that was double-tapped.
 */
package com.meizu.microsocial.ui.zoomy.interfaces;

import android.view.View;

public interface DoubleTapListener {
    void onDoubleTap(View view);
}
