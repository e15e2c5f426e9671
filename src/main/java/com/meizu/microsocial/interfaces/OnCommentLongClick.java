/*
 * Receives a comment's id, level, cover and content for a long click.
 */
package com.meizu.microsocial.interfaces;

public interface OnCommentLongClick {
    void onCommentLongClick(long commentId, int level, String cover, String content);
}
