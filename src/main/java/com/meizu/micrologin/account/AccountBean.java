package com.meizu.micrologin.account;

/**
 * Holds one third-party account entry: its avatar, nickname, whether it is bound, and its
 * ThirdAccountType. AccountActivity uses the type to pick a view and stores bound beans as view
 * tags.
 */
public class AccountBean {

   private String avatar;
   private boolean bind;
   private String nickname;
   private ThirdAccountType thirdPartyUserType;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ThirdAccountType getThirdPartyUserType() {
        return thirdPartyUserType;
    }

    public void setThirdPartyUserType(ThirdAccountType thirdPartyUserType) {
        this.thirdPartyUserType = thirdPartyUserType;
    }
}
