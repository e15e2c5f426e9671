// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: new message listener.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
