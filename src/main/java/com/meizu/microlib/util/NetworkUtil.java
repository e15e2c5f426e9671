/*
 * Reports whether the active network is connected, using the application context from
 * BaseLibProvider; when it is not and showTip is true, a short toast is shown before returning
 * false.
 */
package com.meizu.microlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.R;

public class NetworkUtil {
    public static boolean isNetworkAvailable(boolean showTip) {
        Context context = BaseLibProvider.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network and one that exists but is not yet connected both count as
            // unavailable.
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        if (showTip) {
            Toast.makeText(context, R.string.m_microbaselib_no_netwrok_tips,
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
