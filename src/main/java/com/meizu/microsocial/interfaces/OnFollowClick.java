/*
 * Separate follow and unfollow callbacks, each given the author id.
 */
package com.meizu.microsocial.interfaces;

public interface OnFollowClick {
    void onFollow(long authorId);

    void onUnFollow(long authorId);
}
