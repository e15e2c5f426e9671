/*
 * Request body shared by the captcha, register, login, password and phone-binding calls. Each
 * caller sets only the fields its endpoint needs, leaving the rest null and coerce false.
 */
package com.meizu.micrologin.repo;

public class VerifyCodeBean {
    /**
     * Values for smsType, which has no default and stays null unless set.
     */
    public static final String BIND = "BIND_MOBILE_VERIFY";//手机绑定
    public static final String REGISTER = "REGISTER";//注册
    public static final String MODIFY_PWD = "RENEWAL_PWD";//重置密码

    private String smsType;//类型
    private String captcha;//验证码
    private String mobile;//手机号
    private String pwd;//密码
    private String token;
    /**
     * Set by bindPhone and phoneBindChange from their coerce argument.
     */
    private boolean coerce;//是否强制绑定

    public void setCoerce(boolean coerce) {
        this.coerce = coerce;
    }

    public boolean isCoerce() {
        return coerce;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getPwd() {
        return pwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }
}
