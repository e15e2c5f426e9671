// Stand-in for the maker's closed base library (com.meizu.baselib.log): logs a caught exception with
// an optional message, through com.meizu.baselib.log.Logger.
package com.meizu.baselib.log;

public class ExceptionLogger {

    public static void log(String msg, Throwable e) {
        Logger.error(msg, e);
    }
}
