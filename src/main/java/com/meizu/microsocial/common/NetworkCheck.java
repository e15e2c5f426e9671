/*
 * Returns false for a click that ClickUtil.isFastClick reports as coming too soon after the
 * previous one.
 */
package com.meizu.microsocial.common;

import com.meizu.microlib.util.ClickUtil;

public final class NetworkCheck {
    public static boolean isClickAllowed(final Object view) {
        return !ClickUtil.isFastClick();
    }
}
