// Stand-in for the maker's system-account sign-in SDK (closed, not served): the callback of oauth.FlymeAuthenticator.
package com.meizu.account.oauth;

import android.content.Intent;

public interface FlymeAuthCallback {
    void onSuccess(String accessToken, String tokenSecret);

    void onHandleIntent(Intent intent);

    void onError(int code, String error, String description);
}
