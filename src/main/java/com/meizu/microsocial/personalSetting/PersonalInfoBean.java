/*
 * Holds one user profile as mutable fields, each read and written through its own getter and
 * setter pair with no checks or conversion, so a JSON mapper or a caller can fill it one field at
 * a time.
 */
package com.meizu.microsocial.personalSetting;

/**
 * The signed-in user's profile as GET muc/user answers it. gender is 1 male, 2 female; birthday
 * is in seconds since the epoch.
 */
public class PersonalInfoBean {
    private String avatar;
    private String backgroundImg;
    private String nickname;
    /**
     * An unset gender stays at the int default 0, which is neither of the two documented values.
     */
    private int gender;
    private String city;
    /**
     * Seconds, not milliseconds, so multiply by 1000 before handing it to java.util.Date or
     * Calendar.
     */
    private long birthday;
    private String signature;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
