/*
 * Single no-argument callback invoked for a double click.
 */
package com.meizu.microsocial.interfaces;

public interface OnDoubleClickListener {
    void onDoubleClick();
}
