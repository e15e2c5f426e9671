// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: user status listener.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
