// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: conversation types.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
