/*
 * Keeps a deprecated singleton entry point: every call logs a warning first, and tracked events go
 * straight to the v3 EventTracker.
 */
package com.meizu.statsapp;

import android.content.Context;

import com.meizu.statsapp.v3.EventTracker;
import com.meizu.statsapp.v3.log.Logger;

import java.util.Map;

@Deprecated
public class LegacyStatsApp {

    /*
     * DO NOT USE THIS CLASS, legacy support
     */

    private static LegacyStatsApp instance;
    private static Object lock = new Object();

    private static void warnDeprecatedUsage() {
        Logger.warn("UsageStatsProxy", "_WARNING_, DO NOT USE STATSAPP V2 INTERFACE IN V3!");
    }

    private LegacyStatsApp(Context context, boolean debug, boolean enableSessionIntervalControl) {

    }

    /**
     * Double-checked locking on lock creates the instance once; later calls return it and ignore
     * their arguments, but the warning is still logged on every call.
     */
    public static LegacyStatsApp getInstance(Context context, boolean enableInnerProtection) {
        warnDeprecatedUsage();
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LegacyStatsApp(context, enableInnerProtection, true);
                }
            }
        }
        return instance;
    }

    /**
     * Forwards key and attrs unchanged to the EventTracker singleton.
     */
    public void trackEvent(String key, Map<String, String> attrs) {
        warnDeprecatedUsage();
        EventTracker.getInstance().onEvent(key, attrs);
    }
}
