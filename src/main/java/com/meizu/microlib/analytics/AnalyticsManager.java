/*
 * Sets up the analytics service once and keeps it in a static field, so static helpers can report
 * the signed-in account later. The constructor initialises analytics against the application
 * context and tags it with the app's version name. updateUserAccount2 does nothing until a
 * constructor has run, and syncUserAccount reads the account from LoginUtil before forwarding it.
 */
package com.meizu.microlib.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.LoginUtil;

public class AnalyticsManager {
    static MANService manService;
    public AnalyticsManager(Context context){
        manService= MANServiceProvider.getService();
        manService.getMANAnalytics().turnOnDebug();
        manService.getMANAnalytics().turnOffCrashReporter();
        manService.getMANAnalytics().init((Application) context.getApplicationContext(), context);
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pinfo.versionName;
            // Skipped for an empty or missing version name, so setAppVersion is only called with a
            // real value.
            if (!TextUtils.isEmpty(versionName)) {
                manService.getMANAnalytics().setAppVersion(versionName);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
    public static void updateUserAccount2(String userNick, String userId) {
        if (manService == null) {
            return;
        }
        manService.getMANAnalytics().updateUserAccount(userNick, userId);
    }
    public static void syncUserAccount() {
        String userId = LoginUtil.getUid();
        String userNick = LoginUtil.getNickName();
        // Both the id and the nickname must be non-empty; otherwise nothing is reported.
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userNick)){
            updateUserAccount2(userNick,userId);
        }
    }
}
