/*
 * Turns a failed request's Throwable into a code, message and data for callers to show. A Retrofit
 * HttpException keeps its HTTP status and takes "msg" and "data" from the JSON error body; any
 * other throwable gets code -100 and its own message. It is a plain holder, not a Throwable, and
 * building one for a 401 also opens the login route through ARouter.
 */
package com.meizu.microlib.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;

import retrofit2.HttpException;

/**
 * 自定义api异常
 */
public class ApiException {

    private int code;
    private String message;
    private String data;

    public ApiException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            JSONObject errObj = null;
            try {
                // If reading or parsing the body fails, errObj stays null, so message and data
                // stay null while code is still set.
                errObj = JSONObject.parseObject(exception.response().errorBody().string());
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            code = exception.code();
            if (errObj != null) {
                message = errObj.getString("msg");
                data = errObj.getString("data");
            }
            if (code == 401) {
                if (LoginUtil.lastUid > -1) {
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                } else {
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                }
            }
        } else {
            code = -100;
            message = e.getMessage();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the same field as getMessage.
     */
    public String getErrorMessage() {
        return message;
    }
}
