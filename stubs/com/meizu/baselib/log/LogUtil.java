// Stand-in for the maker's closed base library (com.meizu.baselib.log): small static logger, hands on
// to com.meizu.baselib.log.Logger.
package com.meizu.baselib.log;

public class LogUtil {

    public static void debug(String msg) {
        Logger.debug(msg);
    }

    public static void error(Throwable e) {
        Logger.error(e);
    }
}
