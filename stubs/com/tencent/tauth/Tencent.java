// Stand-in for the QQ connect SDK (not served; sign-in and sharing are not rebuilt).
// The QQ account signed in on the device is the static openId; loginServerSide() answers on the
// main thread with {"access_token": "QQ:<openId>", "openid": <openId>}, a code the stand-in server
// accepts for QQ. A test sets cancelNext to make the next sign-in or share end in onCancel.
// A share is handed to the QQ app (package com.tencent.mobileqq): an activity start with the
// share's parameters as extras and "target" QQ or QZONE; the listener is told it completed.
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
        share(activity, "QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "QZONE", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "QZONE", params, listener);
    }

    private static void share(Activity activity, String target, Bundle params, IUiListener listener) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq")
                .putExtras(params).putExtra("target", target));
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
