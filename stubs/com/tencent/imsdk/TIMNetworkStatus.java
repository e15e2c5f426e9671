// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: connection states.
package com.tencent.imsdk;

public enum TIMNetworkStatus {
    TIM_NETWORK_STATUS_CONNECTED, TIM_NETWORK_STATUS_DISCONNECTED
}
