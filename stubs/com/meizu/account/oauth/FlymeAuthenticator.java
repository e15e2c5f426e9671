// Stand-in for the maker's system-account sign-in SDK under its second name (closed, not served):
// hands on to com.meizu.account.auth.FlymeAuthenticator, which holds the signed-in account and the
// cancel switch.
package com.meizu.account.oauth;

import android.app.Activity;
import android.content.Intent;

import com.meizu.account.auth.FlymeAuthListener;

public class FlymeAuthenticator {
    private final com.meizu.account.auth.FlymeAuthenticator authenticator;

    public FlymeAuthenticator(Activity activity, String scope) {
        authenticator = new com.meizu.account.auth.FlymeAuthenticator(activity, scope);
    }

    public void authorize(boolean forceLogin, boolean autoAuth, Activity activity, final FlymeAuthCallback callback) {
        authenticator.authorize(forceLogin, autoAuth, activity, new FlymeAuthListener() {
            @Override
            public void onAuthSuccess(String accessToken, String uid) {
                callback.onSuccess(accessToken, "");
            }

            @Override
            public void onAuthIntent(Intent intent) {
                callback.onHandleIntent(intent);
            }

            @Override
            public void onAuthError(int errType, String errMsg, String detailedMsg) {
                callback.onError(errType, errMsg, detailedMsg);
            }
        });
    }
}
