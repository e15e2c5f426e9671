// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: connection state listener.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
