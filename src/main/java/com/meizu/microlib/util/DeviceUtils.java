/*
 * Static helpers that read the running application's display metrics, active network state and
 * installed packages through the application object from BaseLibProvider, so callers need no
 * Context of their own.
 */
package com.meizu.microlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meizu.microlib.BaseLibProvider;

public class DeviceUtils {
    /**
     * Rounds half away from zero: with density 2.75, 10 dip gives 27.5 + 0.5 = 28, and -10 gives
     * -27.5 - 0.5 = -28 before the int cast truncates.
     */
    public static int dipToPx(int dip) {
        return (int) (dip * BaseLibProvider.getApplication().getResources().getDisplayMetrics().density
                + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    public static int getScreenWidth() {
        return BaseLibProvider.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseLibProvider.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseLibProvider.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // A null active network, meaning no current connection, counts as unavailable.
        if (networkinfo != null)
            return networkinfo.isAvailable();
        else
            return false;
    }

    public static boolean isPackageInstalled(String packageName) {
        // Null or empty names return false without asking the package manager; an unknown name
        // throws NameNotFoundException, which also maps to false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            BaseLibProvider.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }
}
