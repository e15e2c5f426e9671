/*
 * Mutable holder for the account values: each getter returns the field as last set. Nothing here
 * checks the fields against each other, so the verify state and the form fields can disagree.
 */
package com.meizu.micromaker.repo.bean;

/** The maker account: balance, payee and the verification form with its state (0 none, 1 submitted, 2 verified). */
public class AccountInfoBean {
    /**
     * A double, so amounts are binary floating point: adding 0.1 and 0.2 gives
     * 0.30000000000000004, and sums or comparisons of balances can show such rounding.
     */
    private double availableMoney;
    /**
     * 0 when never set, which reads the same as not verified.
     */
    private int verify;
    private String userRealName;
    private String phone;
    private String email;
    private String idNum;
    private String payeeAccount;

    public double getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(double availableMoney) {
        this.availableMoney = availableMoney;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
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

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }
}
