/*
 * Sets the HTTP client version and mode, and defers third-party SDK setup until the agreement is
 * accepted. onCreate stores the static instance that initSdks needs. It then calls initSdks itself
 * when the agreement code saved by LoadActivity is 21 or more; otherwise LoadActivity calls it
 * after acceptance.
 */
package com.meizu.microsocial;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.meizu.microlib.analytics.AnalyticsManager;
import com.meizu.microlib.im.ImManager;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microsocial.common.Analytics;

import me.weishu.reflection.Reflection;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HttpClientSingleton.setAppVersion("2.0.2");
        instance = this;
        SharedPreferences sharedPreferences = getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferencesUtil = getSharedPreferences("com.meizu.micrologin.account", Context.MODE_PRIVATE);
        if (sharedPreferencesUtil != null) {
            // The gray_level_test flag from the account preferences selects the HTTP client's app
            // mode.
            HttpClientSingleton.setAppMode(sharedPreferencesUtil.getBoolean("gray_level_test", false));
        }

        int agreementVersionCode = sharedPreferences.getInt("agreementVersioncode", 0);
        if (agreementVersionCode >= 21) {
            initSdks();
        }
    }

    public static void initSdks() {
        // Uses the static instance, so it must only run after onCreate has assigned it.
        new ImManager(instance);
        Analytics.init(instance);
        new AnalyticsManager(instance);
        FeedbackAPI.init(instance);
    }

    public static MyApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Reflection.unseal(base);
    }
}
