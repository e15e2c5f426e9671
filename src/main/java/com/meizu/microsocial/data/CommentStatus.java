/*
 * Classifies integer comment statuses against one threshold.
 */
package com.meizu.microsocial.data;

public final class CommentStatus {
    public static final int UNAVAILABLE = 11;

    private CommentStatus() {
    }

    public static boolean available(int status) {
        // Only values strictly below 11 count as available: 10 gives true, while 11 and above give
        // false.
        return UNAVAILABLE > status;
    }
}
