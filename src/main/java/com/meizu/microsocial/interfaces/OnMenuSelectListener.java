/*
 * Receives the index of the menu entry that was selected.
 */
package com.meizu.microsocial.interfaces;

public interface OnMenuSelectListener {
    void onSelect(int which);
}
