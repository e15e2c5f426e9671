/*
 * Plain data holder for a user's profile, balances and invitation counts, with a getter and setter
 * per field and no logic. Setters store values as given, without checks. Money amounts are kept as
 * strings, so any arithmetic needs parsing first, while counts and flags are ints.
 */
package com.meizu.micromaker.repo.bean;

public class MyInfoBean {
    private String account;
    private String avatar;
    private int myInvitedCount;
    private int otherInvitedCount;
    /**
     * Both invitation lists are single strings rather than collections, so their structure is
     * whatever the source put in them. The counts above are separate ints and are not derived from
     * these lists.
     */
    private String myInvitedList;
    private String otherInvitedList;

    /**
     * This accessor pair sits above its field, which is declared further down; field order has no
     * effect on access in Java.
     */
    public String getExtractApplyMoney() {
        return extractApplyMoney;
    }

    public void setExtractApplyMoney(String extractApplyMoney) {
        this.extractApplyMoney = extractApplyMoney;
    }

    private String extractApplyMoney;

    /**
     * id is an int while mucUserId is a long, so the two identifiers are not interchangeable
     * without a narrowing cast.
     */
    private int id;
    private long mucUserId;
    /**
     * verify is an int code, so it reads 0, the Java default, until set.
     */
    private int verify;
    /**
     * All four money fields are strings, so an unset one is null rather than zero.
     */
    private String totalMoney;
    private String availableMoney;
    private String antipateMoney;
    private String inHandMoney;
    /**
     * activenessValue is an int, so unlike the money fields it defaults to 0 when unset.
     */
    private int activenessValue;
    /**
     * Identity and payout details are kept as plain strings, with no formatting applied here.
     */
    private String idNum;
    private String phone;
    private String email;
    private String userRealName;
    private String payeeAccount;
    private String nickName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getMucUserId() {
        return mucUserId;
    }

    public void setMucUserId(long mucUserId) {
        this.mucUserId = mucUserId;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getInHandMoney() {
        return inHandMoney;
    }

    public void setInHandMoney(String inHandMoney) {
        this.inHandMoney = inHandMoney;
    }

    public String getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(String availableMoney) {
        this.availableMoney = availableMoney;
    }

    public String getAntipateMoney() {
        return antipateMoney;
    }

    public void setAntipateMoney(String antipateMoney) {
        this.antipateMoney = antipateMoney;
    }

    public int getActivenessValue() {
        return activenessValue;
    }

    public void setActivenessValue(int activenessValue) {
        this.activenessValue = activenessValue;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMyInvitedCount() {
        return myInvitedCount;
    }

    public void setMyInvitedCount(int myInvitedCount) {
        this.myInvitedCount = myInvitedCount;
    }

    public int getOtherInvitedCount() {
        return otherInvitedCount;
    }

    public void setOtherInvitedCount(int otherInvitedCount) {
        this.otherInvitedCount = otherInvitedCount;
    }

    public String getMyInvitedList() {
        return myInvitedList;
    }

    public void setMyInvitedList(String myInvitedList) {
        this.myInvitedList = myInvitedList;
    }

    public String getOtherInvitedList() {
        return otherInvitedList;
    }

    public void setOtherInvitedList(String otherInvitedList) {
        this.otherInvitedList = otherInvitedList;
    }

}
