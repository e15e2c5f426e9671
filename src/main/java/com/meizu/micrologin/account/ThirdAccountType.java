/*
 * Account kinds that pick request targets, dialog labels and fail-screen type codes.
 */
package com.meizu.micrologin.account;

/**
 * 绑定的第三方帐号类型
 */
public enum ThirdAccountType {
  FLYME,
  WX,
  QQ,
  WEIBO,
  PHONE
}
