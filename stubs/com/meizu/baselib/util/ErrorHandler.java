// Stand-in for the maker's closed base library (com.meizu.baselib.util): central handler of errors
// from background requests; logs them.
package com.meizu.baselib.util;

public class ErrorHandler {

    public static void handle(Throwable e) {
        com.meizu.baselib.log.Logger.error("request failed", e);
    }
}
