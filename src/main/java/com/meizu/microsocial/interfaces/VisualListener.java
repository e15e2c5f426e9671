/*
 * Receives the relate id of an item that is being shown.
 */
package com.meizu.microsocial.interfaces;

public interface VisualListener {
    void onShow(int relateId);
}
