/*
 * Single no-argument callback signalled when an image has been set.
 */
package com.meizu.microsocial.interfaces;

public interface OnImageSet {
    void onSet();
}
