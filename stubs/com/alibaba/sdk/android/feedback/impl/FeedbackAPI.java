// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback): its cloud feedback service can't be
// reached, so its screen is a plain stand-in (FeedbackActivity) that shows the settings it was given.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

public class FeedbackAPI {
    static Application application;
    static IActivityCallback activityCallback;
    static String userNick;
    static int backIcon;

    public static void init(Application app) {
        application = app;
    }

    /** Opens the feedback screen; nothing happens before init. */
    public static void openFeedbackActivity() {
        if (application != null) {
            application.startActivity(new Intent(application, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setBackIcon(int drawableRes) {
        backIcon = drawableRes;
    }

    public static void setActivityCallback(IActivityCallback callback) {
        activityCallback = callback;
    }

    public static void setTitleBarHeight(int px) {
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }
}
