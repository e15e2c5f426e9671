/*
 * Callback with one method that receives the view that was long-pressed.
 */
package com.meizu.microsocial.ui.zoomy.interfaces;

import android.view.View;

public interface LongPressListener {
    void onLongPress(View view);
}
