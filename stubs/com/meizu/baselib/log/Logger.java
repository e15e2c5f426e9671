// Stand-in for the maker's closed base library (com.meizu.baselib.log): static logging facade over
// android.util.Log. Config.logEnabled/enabled switch plain logs, debugEnabled/verbose debug logs;
// errors are always logged.
package com.meizu.baselib.log;

import android.util.Log;

/**
 * Plain logs need logEnabled or enabled, and debug logs need debugEnabled or verbose; the error
 * overloads that take only a Throwable pass a null message, which String.valueOf logs as "null".
 */
public class Logger {

    private static final String TAG = "Logger";

    public static class Config {
        public static boolean logEnabled;
        public static boolean debugEnabled;
        public static boolean enabled;
        public static boolean verbose;
    }

    static boolean logOn() {
        return Config.logEnabled || Config.enabled;
    }

    static boolean debugOn() {
        return Config.debugEnabled || Config.verbose;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (logOn()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void print(Object msg) {
        log(String.valueOf(msg));
    }

    public static void info(String msg) {
        log(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        if (debugOn()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void error(Throwable e) {
        error(null, e);
    }

    public static void e(Throwable e) {
        error(null, e);
    }

    public static void logError(Throwable e) {
        error(null, e);
    }

    public static void logException(Throwable e) {
        error(null, e);
    }
}
