// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a conversation. No IM server is reached, so no message ever arrives and every conversation is empty.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return 0;
    }

    public TIMMessage getLastMsg() {
        return null;
    }

    public void setReadMessage(TIMMessage message, TIMCallBack callBack) {
        callBack.onSuccess();
    }

    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        callBack.onSuccess(new ArrayList<TIMMessage>());
    }

    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        callBack.onSuccess(new ArrayList<TIMMessage>());
    }
}
