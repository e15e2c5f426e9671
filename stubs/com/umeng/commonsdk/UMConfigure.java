// Stand-in for the Umeng common SDK (com.umeng.commonsdk): no analytics service is reached; init only returns.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
