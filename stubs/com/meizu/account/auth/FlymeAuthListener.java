// Stand-in for the maker's system-account sign-in SDK (closed, not served): the callback of FlymeAuthenticator.
package com.meizu.account.auth;

import android.content.Intent;

public interface FlymeAuthListener {
    void onAuthSuccess(String accessToken, String uid);

    void onAuthIntent(Intent intent);

    void onAuthError(int errType, String errMsg, String detailedMsg);
}
