// Stand-in for the maker's system-account sign-in SDK (closed, not served; sign-in is not rebuilt).
// The device's signed-in system account is the static openId; authorize() answers on the main
// thread with the code "FLYME:<openId>", which the stand-in server accepts for that account type.
// A test sets cancelNext to make the next sign-in end as cancelled by the user.
package com.meizu.account.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FlymeAuthenticator {
    /** Error type reported when the user cancels the sign-in. */
    private static final int ERROR_CANCEL = 1;

    public static String openId = "flyme-user";
    public static boolean cancelNext;

    private final String scope;

    public FlymeAuthenticator(Activity activity, String scope) {
        this.scope = scope;
    }

    public void authorize(boolean forceLogin, boolean autoAuth, Activity activity, final FlymeAuthListener listener) {
        final boolean cancel = cancelNext;
        cancelNext = false;
        final String account = openId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onAuthError(ERROR_CANCEL, "cancel", "the user cancelled the " + scope + " sign-in");
                } else {
                    listener.onAuthSuccess("FLYME:" + account, account);
                }
            }
        });
    }
}
