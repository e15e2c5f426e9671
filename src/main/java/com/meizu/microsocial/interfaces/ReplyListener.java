/*
 * Receives the reply text and the relate id it replies to.
 */
package com.meizu.microsocial.interfaces;

public interface ReplyListener {
    void onReply(String content, int relateId);
}
