/*
 * Wraps the Umeng analytics and RecAgent SDKs behind static methods. init configures the SDKs for
 * the application and records whether RecAgent started. setUserId, setLogin and onEvent do nothing
 * until that flag is true, so init has to run first. updateUserId chooses the id sent to RecAgent:
 * the account uid when logged in, otherwise an MD5 hex id generated once and reused until the user
 * logs in.
 */
package com.meizu.microsocial.common;

import android.app.Application;
import android.os.SystemClock;

import com.umeng.airec.RecAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class Analytics {
    /**
     * Kept so that onEvent can pass it to RecAgent.onRecEvent.
     */
    private static Application application;
    private static boolean enabled;
    /**
     * Anonymous id for a logged-out user, and null while a user is logged in.
     */
    private static String userId;

    /**
     * Init analytics sdk.
     *
     * @param application app application
     */
    public static void init(final Application application) {
        Analytics.application = application;
        if (Analytics.application == null) {
            return;
        }
        /*UMENG*/
        UMConfigure.setLogEnabled(false);
        RecAgent.setDebugMode(false);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", null, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Only the RecAgent result decides enabled; the Umeng setup above runs whatever that
        // result is.
        enabled = RecAgent.init();
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * When logged in, the field is cleared and the uid is sent directly, so getUserId returns null
     * and a new anonymous id is made after logout. When logged out, an existing anonymous id is
     * reused, so repeated calls send the same id.
     */
    public static void updateUserId() {
        if (UserInfoUtil.isLogin()) {
            userId = null;
            setUserId(String.valueOf(UserInfoUtil.getUid()));
            setLogin(true);
        } else {
            if (userId == null) {
                userId = md5(String.valueOf(System.currentTimeMillis() + SystemClock.elapsedRealtime()));
            }
            // Used when md5 returns null because MD5 is unavailable.
            if (userId == null) {
                userId = "c21f969b5f03d33d43e04f8f136e7682";
            }
            setUserId(userId);
            setLogin(false);
        }
    }

    /**
     * Bind unique identifier.
     *
     * @param uid unique uid of user
     */
    public static void setUserId(String uid) {
        if (!enabled) {
            return;
        }
        RecAgent.setUserId(uid);
    }

    /**
     * Marks subsequent operations as logged in or not.
     */
    public static void setLogin(boolean isLogin) {
        if (!enabled) {
            return;
        }
        RecAgent.setLogin(isLogin);
    }

    public static void onEvent(int code, String event, String page, String target,
                               String label1, String label2, Map<String, String> map,
                               RecAgent.BHV_EVT_TYPE evtType, String action) {
        if (!enabled) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Adds the event time in whole seconds; for example, 4500 ms gives 4. The caller's map is
        // changed in place, and any bhv_time already in it is overwritten.
        map.put("bhv_time", String.valueOf(System.currentTimeMillis() / 1000));
        RecAgent.onRecEvent(application, event, page, String.valueOf(code), target, map, evtType, action, label1, label2);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null when MD5 is unavailable.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            // Pads values below 16 with a leading 0 (for example, 0x0A becomes 0a), so each byte
            // gives exactly two characters.
            if ((aHash & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(aHash & 0xFF));
        }
        return hex.toString();
    }

}
