/*
 * Declares the two callbacks AccountPresenter drives: one for loaded bind info, and one for bind
 * outcomes or errors.
 */
package com.meizu.micrologin.account;

import com.meizu.baselib.mvp.BaseView;

import java.util.List;

public class AccountContract {

  interface AccountView extends BaseView {
    void showBindInfo(List<AccountBean> thirdAccounts, String mobile, boolean existPassword);

    void showBindResult(int code, String msg);
  }
}
