/*
 * Callback with one method that receives the view that was tapped.
 */
package com.meizu.microsocial.ui.zoomy.interfaces;

import android.view.View;

public interface TapListener {
    void onTap(View view);
}
