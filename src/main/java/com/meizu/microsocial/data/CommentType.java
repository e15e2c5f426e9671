/*
 * Three comment kinds: top-level comment, reply to a top-level comment, and reply to a reply.
 */
package com.meizu.microsocial.data;

public enum CommentType {
    COMMENT_MAIN,
    COMMENT_TWO_LEVEL_REPLY_TO_MAIN,
    COMMENT_TWO_LEVEL_REPLY_TO_REPLY
}
