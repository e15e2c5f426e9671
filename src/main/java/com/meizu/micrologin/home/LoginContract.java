/*
 * Groups the view callbacks LoginPresenter uses to report a login response.
 */
package com.meizu.micrologin.home;

import com.meizu.baselib.mvp.BaseView;

public class LoginContract {
    interface LoginView extends BaseView {
        void onLoginResult(int code,String data);

        void onLoginError(String msg);
    }
}
