/*
 * When lightMode is true it calls setLightStatusBar and sets color 0xFFFFFF; when false it calls
 * setDarkStatusBar and sets 0x000000.
 */
package com.meizu.microsocial.common;

import android.app.Activity;

public class StatusBarStyle {
    public static void apply(Activity activity, boolean lightMode) {
        if (lightMode) {
            DrawerUtil.setLightStatusBar(activity);
            DrawerUtil.setStatusBarColor(activity, 0xFFFFFF);
        } else {
            DrawerUtil.setDarkStatusBar(activity);
            DrawerUtil.setStatusBarColor(activity, 0x000000);
        }
    }
}
