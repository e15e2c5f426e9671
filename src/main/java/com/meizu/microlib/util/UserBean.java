/*
 * A plain holder of four user fields with a getter and setter for each, so a bean-based JSON
 * mapper can fill or write it. uid is a long and stays 0 when absent.
 */
package com.meizu.microlib.util;

/**
 * The user-info cookie's value, as a login response hands it to LoginUtil.puAccountString.
 */
public class UserBean {
    private long uid;
    private String nickname;
    private String avatar;
    private String account;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
