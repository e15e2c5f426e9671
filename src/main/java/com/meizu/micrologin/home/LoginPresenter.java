/*
 * Sends a third-party login request and turns the JSON reply into view callbacks. login2 wraps the
 * token and platform in a LoginBean and subscribes to HttpMethods.login. A reply with code 200 or
 * 6003 goes to onLoginResult with the "data" array as a string; any other code, or a failed
 * request, goes to onLoginError.
 */
package com.meizu.micrologin.home;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.micrologin.account.ThirdAccountType;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.micrologin.repo.LoginBean;
import com.meizu.microlib.util.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {

    /**
     * Callers pass the platform's access token as uid.
     */
    public void login2(String uid, ThirdAccountType platform) {
        LoginBean bean = new LoginBean(uid, platform);
        HttpMethods.getInstance()
                .login(bean)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    public void handleResponse(JSONObject json) {
                        JSONArray arr = json.getJSONArray("data");
                        int code = json.getIntValue("code");
                        // For example, {"code":6003,"data":[...]} yields onLoginResult(6003,
                        // "[...]"), while code 500 yields onLoginError with the reply's "msg".
                        if (code == 6003||code == 200) {
                            getView().onLoginResult(code, arr.toString());
                        } else {
                            getView().onLoginError(json.getString("msg"));
                        }
                    }

                    @Override
                    public void onNext(JSONObject loginBeanJSON) {
                        handleResponse(loginBeanJSON);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                        // The Throwable is wrapped in ApiException, and that object's message is
                        // what the view shows.
                        ApiException apiException = new
                                ApiException(e);
                        getView().onLoginError(apiException.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
