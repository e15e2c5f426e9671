/*
 * Connects VerifyActivity to MucApiRepository. loadAccountInfo fetches the account, and
 * submitVerify posts the form map. Each call subscribes an Observer that reads the JSON code
 * field. A code of 200 leads to showAccountInfo or showSubmitSuccess. A failed request is logged
 * and reported through showAccountInfo(null) or showError.
 */
package com.meizu.micromaker.verify;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.util.ApiException;
import com.meizu.micromaker.repo.MucApiRepository;
import com.meizu.micromaker.repo.bean.AccountInfoBean;

import java.util.HashMap;

public class VerifyPresenter extends BasePresenter<VerifyContract.VerifyView> {

    public void submitVerify(HashMap map) {
        postVerify(map);
    }

    public void loadAccountInfo() {
        MucApiRepository.getInstance().requestAccountInfo().subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleAccountInfo((JSONObject) o);
            }

            public void handleAccountInfo(JSONObject json) {
                // Only code 200 reaches the view; with any other code no view callback runs.
                if (json.getIntValue("code") == 200) {
                    AccountInfoBean bean = json.getObject("data", AccountInfoBean.class);
                    getView().showAccountInfo(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(new ApiException(e).getMessage(), e);
                // Passing null lets the view stop its refresh indicator and leave the form
                // editable.
                getView().showAccountInfo(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void postVerify(HashMap<String, String> map) {

        MucApiRepository.getInstance().submitVerify(map).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleVerifyResult(((JSONObject) o));
            }

            public void handleVerifyResult(JSONObject json) {
                int code = json.getIntValue("code");
                if (code == 200) {
                    getView().showSubmitSuccess();
                } else {
                    // The server rejected the submission, and its code and msg go to the view
                    // unchanged.
                    getView().showError(code, json.getString("msg"));
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(e);
                // ApiException turns the transport error into the code and message the view shows.
                ApiException apiException = new ApiException(e);
                getView().showError(apiException.getCode(), apiException.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
