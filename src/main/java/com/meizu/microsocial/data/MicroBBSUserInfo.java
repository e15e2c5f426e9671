package com.meizu.microsocial.data;

/**
 * A user in the user lists (followings, fans, search, likers, new followers), with whether the
 * current user follows them.
 */
public class MicroBBSUserInfo {
    private long uid;
    private String nickname;
    private String avatar;
    private String signature;
    private long createTime;
    private boolean followed;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
