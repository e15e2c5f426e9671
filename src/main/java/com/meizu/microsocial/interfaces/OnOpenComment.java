/*
 * Receives a comment position, its level, and whether input is needed.
 */
package com.meizu.microsocial.interfaces;

public interface OnOpenComment {
    void toComment(int commentPosition, int level, boolean needInput);
}
