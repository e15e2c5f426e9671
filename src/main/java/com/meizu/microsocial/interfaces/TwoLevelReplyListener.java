/*
 * Receives second-level reply text and the position it applies to.
 */
package com.meizu.microsocial.interfaces;

public interface TwoLevelReplyListener {
    /**
     * @param content 编辑框里的文字
     */
    void onTwoLevelReply(String content, int position);
}
