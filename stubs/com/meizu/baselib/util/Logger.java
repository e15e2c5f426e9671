// Stand-in for the maker's closed base library (com.meizu.baselib.util): a second static logger, hands
// on to com.meizu.baselib.log.Logger.
package com.meizu.baselib.util;

public class Logger {

    public static void log(String msg) {
        com.meizu.baselib.log.Logger.log(msg);
    }

    public static void debug(String msg) {
        com.meizu.baselib.log.Logger.debug(msg);
    }

    public static void debug(String msg, String more) {
        com.meizu.baselib.log.Logger.debug(msg + more);
    }

    public static void verbose(String msg) {
        com.meizu.baselib.log.Logger.debug(msg);
    }

    public static void logError(Throwable e) {
        com.meizu.baselib.log.Logger.error(e);
    }

    public static void logThrowable(Throwable e) {
        com.meizu.baselib.log.Logger.error(e);
    }
}
