/*
 * Two callbacks, one for a click and one automatic, each given the current fast-comment count.
 */
package com.meizu.microsocial.interfaces;

public interface OnFastCommentListener {
    void clickFastComment(int currentFastCommentCount);

    void autoFastComment(int currentFastCommentCount);
}
