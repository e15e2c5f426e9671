/*
 * Debounces taps: isFastClick returns true within 500 ms of the last accepted tap; rejected taps
 * do not move that time.
 */
package com.meizu.microlib.util;

import android.os.SystemClock;

public class ClickUtil {

    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < 500)
            return true;
        lastClickTime = time;
        return false;
    }

}
