/*
 * Holds a code and a ThirdAccountType given to the constructor; HttpMethods.login sends it as the
 * body of HttpServices.login.
 */
package com.meizu.micrologin.repo;

import com.meizu.micrologin.account.ThirdAccountType;

public class LoginBean {
    private String code;
    private ThirdAccountType type;

    public LoginBean(String code, ThirdAccountType type) {
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public ThirdAccountType getType() {
        return type;
    }
}
