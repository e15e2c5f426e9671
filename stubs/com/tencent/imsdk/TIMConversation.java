// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: a C2C conversation of the logged-in user: the messages that the IM service keeps for that user from this peer, with read marks (marking them tells the refresh listener).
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

    /** This peer's messages to the logged-in user, oldest first. */
    private List<TIMMessage> messages() {
        List<TIMMessage> list = new ArrayList<>();
        for (TIMMessage message : TIMManager.inbox(TIMManager.getInstance().getLoginUser())) {
            if (peer.equals(message.sender)) {
                message.conversation = this;
                list.add(message);
            }
        }
        return list;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : messages()) {
            unread += message.read ? 0 : 1;
        }
        return unread;
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> list = messages();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Marks the message and all before it read; the conversations are refreshed. */
    public void setReadMessage(TIMMessage message, TIMCallBack callBack) {
        List<TIMMessage> list = messages();
        for (int i = 0; i <= list.indexOf(message); i++) {
            list.get(i).read = true;
        }
        TIMManager.getInstance().refreshConversations();
        callBack.onSuccess();
    }

    /** Up to count messages older than last (from the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> list = messages();
        List<TIMMessage> page = new ArrayList<>();
        for (int i = (last == null ? list.size() : list.indexOf(last)) - 1; i >= 0 && page.size() < count; i--) {
            page.add(list.get(i));
        }
        callBack.onSuccess(page);
    }

    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        getMessage(count, last, callBack);
    }
}
