// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a vendor push token for offline push.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    final long businessId;
    final String token;

    public TIMOfflinePushToken(long businessId, String token) {
        this.businessId = businessId;
        this.token = token;
    }
}
