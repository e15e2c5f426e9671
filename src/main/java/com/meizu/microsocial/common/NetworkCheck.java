package com.meizu.microsocial.common;

import com.meizu.microlib.util.ClickUtil;

public final class NetworkCheck {
    public static boolean isOffline(final Object showToast) {
        // The result is the negation of ClickUtil.isFastClick(). The argument is not read.
        return !ClickUtil.isFastClick();
    }

    public static boolean isAvailable(final Object showToast) {
        return isOffline(showToast);
    }

    public static boolean isNetworkAvailable(final Object showToast) {
        return isOffline(showToast);
    }
}
