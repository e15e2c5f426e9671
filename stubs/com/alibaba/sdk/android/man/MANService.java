// Stand-in for Alibaba mobile analytics (MAN, com.alibaba.sdk.android.man): the service is its own analytics
// object; it reports nothing.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANService {
    public MANService getMANAnalytics() {
        return this;
    }

    public void turnOnDebug() {
    }

    public void turnOffCrashReporter() {
    }

    public void init(Application application, Context context) {
    }

    public void setAppVersion(String version) {
    }

    public void updateUserAccount(String nick, String userId) {
    }
}
