package com.meizu.micrologin.account;

/**
 * Body of the third-party bind request: the provider's code or token, whether to take the
 * account over from another user, and the provider type.
 */
public class ThirdPartAccountBean {
    private String code;
    private boolean coerce;
    private ThirdAccountType userType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isCoerce() {
        return coerce;
    }

    public void setCoerce(boolean coerce) {
        this.coerce = coerce;
    }

    public ThirdAccountType getUserType() {
        return userType;
    }

    public void setUserType(ThirdAccountType userType) {
        this.userType = userType;
    }
}
