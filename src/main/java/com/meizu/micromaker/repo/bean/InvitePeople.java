/*
 * Holder for one row of the invite list, with a getter and setter for each value.
 */
package com.meizu.micromaker.repo.bean;

/** An invited user. */
public class InvitePeople {
    private String avatar;
    private String nickName;
    /**
     * false when never set, so a row without the flag reads as not new.
     */
    private boolean isNew;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
