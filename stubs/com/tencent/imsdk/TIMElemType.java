// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: message element types.
package com.tencent.imsdk;

public enum TIMElemType {
    Text
}
