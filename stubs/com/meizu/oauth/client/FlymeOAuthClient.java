// Stand-in for the maker's system-account OAuth client under its third name (closed, not served):
// hands on to com.meizu.account.auth.FlymeAuthenticator, which holds the signed-in account and the
// cancel switch.
package com.meizu.oauth.client;

import android.app.Activity;
import android.content.Intent;

import com.meizu.account.auth.FlymeAuthListener;
import com.meizu.account.auth.FlymeAuthenticator;

public class FlymeOAuthClient {
    private final FlymeAuthenticator authenticator;

    public FlymeOAuthClient(Activity activity, String scope) {
        authenticator = new FlymeAuthenticator(activity, scope);
    }

    public void authorize(boolean forceLogin, boolean autoAuth, Activity activity, final OAuthCallback callback) {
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
