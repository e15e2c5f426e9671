// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: conversation refresh listener.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
