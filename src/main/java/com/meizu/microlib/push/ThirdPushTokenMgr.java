package com.meizu.microlib.push;

import com.meizu.baselib.log.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

/**
 * Keeps the token that the vendor push service registered and hands it to the IM session, whose
 * offline messages are then pushed to this device.
 */
public class ThirdPushTokenMgr {
    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();
    private String thirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public void setThirdPushToken(String token) {
        thirdPushToken = token;
    }

    /** Does nothing until a token has been registered; the IM session refuses it until login. */
    public void setPushTokenToTIM() {
        if (thirdPushToken == null || thirdPushToken.isEmpty()) {
            return;
        }
        TIMManager.getInstance().setOfflinePushToken(
                new TIMOfflinePushToken(PrivateConstants.MZ_PUSH_BUZID, thirdPushToken), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.log("setOfflinePushToken failed " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.log("setOfflinePushToken ok");
                    }
                });
    }
}
