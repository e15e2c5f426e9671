// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback): its cloud feedback screen is not
// rebuilt, so opening it does nothing; the settings are accepted.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {
    public static void init(Application application) {
    }

    public static void openFeedbackActivity() {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setBackIcon(int drawableRes) {
    }

    public static void setActivityCallback(IActivityCallback callback) {
    }

    public static void setTitleBarHeight(int px) {
    }

    public static void setUserNick(String nick) {
    }
}
