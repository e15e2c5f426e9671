// Stand-in for the QQ connect SDK (not served; sign-in and sharing are not rebuilt).
// The QQ account signed in on the device is the static openId; loginServerSide() answers on the
// main thread with {"access_token": "QQ:<openId>", "openid": <openId>}, a code the stand-in server
// accepts for QQ. A test sets cancelNext to make the next sign-in or share end in onCancel.
// Shares are handed to no app: the listener is told they completed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static String openId = "qq-user";
    public static boolean cancelNext;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Nothing is kept between sign-ins, so there is no session to drop. */
    public void logout(Context context) {
    }

    public int loginServerSide(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("access_token", "QQ:" + openId);
            result.put("openid", openId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, result);
        return 0;
    }

    /** Answers are delivered straight to the listener, so no activity result is pending here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, new JSONObject());
    }

    private static void answer(final IUiListener listener, final Object result) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onCancel();
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }
}
