/*
 * Single no-argument callback, finish(), with no result.
 */
package com.meizu.microsocial.interfaces;

public interface BackToTopCompleteListener {
    void finish();
}
