// Stand-in for the maker's system-account OAuth client (closed, not served): the callback of FlymeOAuthClient.
package com.meizu.oauth.client;

import android.content.Intent;

public interface OAuthCallback {
    void onSuccess(String accessToken, String tokenSecret);

    void onHandleIntent(Intent intent);

    void onError(int code, String error, String description);
}
