/*
 * Single no-argument callback named for an Activity being destroyed.
 */
package com.meizu.microsocial.interfaces;

public interface OnActivityDestroyListener {
    void onDestroy();
}
