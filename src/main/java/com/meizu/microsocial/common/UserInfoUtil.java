/*
 * Static pass-throughs to the login library for the current account, with getUid adding a fallback
 * and getTopics adding JSON parsing.
 */
package com.meizu.microsocial.common;

import com.alibaba.fastjson.JSONArray;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.data.TopicsData;

import java.util.List;

public final class UserInfoUtil {

    public static long getUid() {
        try {
            long uid = LoginUtil.getLongUid();
            // A negative id, or any Throwable from the login call, becomes -1; zero and positive
            // ids pass through, so 0 returns 0.
            return -1 < uid ? uid : -1;
        } catch (Throwable ignored) {
        }
        return -1;
    }

    public static String getAccount() {
        return LoginUtil.getAccount();
    }

    public static String getNickName() {
        return LoginUtil.getNickName();
    }

    public static String getAvatar() {
        return LoginUtil.getAvatar();
    }

    public static boolean isLogin() {
        return LoginUtil.isLogin();
    }

    public static List<TopicsData> getTopics() {
        String topicStr = LoginUtil.getAccountString("topics");
        // Null or empty text yields null; otherwise parse errors from the JSON library reach the
        // caller.
        if (topicStr != null && 1 <= topicStr.length()) {
            return JSONArray.parseArray(topicStr, TopicsData.class);
        }
        return null;
    }
}
