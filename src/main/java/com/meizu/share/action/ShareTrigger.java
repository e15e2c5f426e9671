/*
 * Declares a single no-argument hook that starts a share attempt.
 */
package com.meizu.share.action;

public interface ShareTrigger {
    void tryToShare();
}
