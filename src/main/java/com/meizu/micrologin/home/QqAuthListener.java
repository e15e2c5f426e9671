/*
 * Adapts Tencent's IUiListener into two overridable hooks. Non-empty results go to onSuccess, and
 * errors or cancellation go to onFailure with a message. Both hooks default to doing nothing.
 */
package com.meizu.micrologin.home;

import com.meizu.baselib.log.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqAuthListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        // Null results and empty JSON objects are dropped without calling either hook; a non-null
        // result is cast to JSONObject.
        if (o == null) { return; }
        JSONObject obj = (JSONObject) o;
        if (obj != null && obj.length() == 0) { return; }
        onSuccess(obj);
    }

    @Override
    public void onError(UiError uiError) {
        Logger.debug(uiError.toString());
        onFailure(uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        Logger.debug("onCancel: ");
        // Cancellation is reported through onFailure with a fixed message, so subclasses show it
        // like any other error.
        onFailure("用户取消");
    }

    protected void onSuccess(JSONObject jsonObject) {}

    protected void onFailure(String errMsg) {}
}
