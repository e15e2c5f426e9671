/*
 * Supplies, through a single getter, the ViewGroup returned as the decor view.
 */
package com.meizu.microsocial.ui.zoomy.interfaces;

import android.view.ViewGroup;

public interface TargetContainer {
    ViewGroup getDecorView();
}
