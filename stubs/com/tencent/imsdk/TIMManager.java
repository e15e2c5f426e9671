// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs device-only native code: the session. A login with a signature keeps a ticket for that user, which a later autoLogin
// needs; each login reports the connection and the conversation list to the user's listeners. The IM service's part is the
// static inbox: deliver (what the service does when a backend sends a C2C text message) keeps the message for its receiver
// and hands it to the message listeners while that user is logged in; reset empties it and ends the sessions. The refresh
// listener hears of the conversation list at login, when a message reaches the user and when a conversation is marked read.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    /** Receiver identifier -> its messages, oldest first. */
    private static final Map<String, List<TIMMessage>> INBOX = new LinkedHashMap<>();

    private final Set<String> tickets = new HashSet<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(6017, "identifier or userSig is empty");
            return;
        }
        tickets.add(identifier);
        loggedIn(identifier, callBack);
    }

    public void autoLogin(String identifier, TIMCallBack callBack) {
        if (!tickets.contains(identifier)) {
            callBack.onError(6026, "no login ticket for " + identifier);
            return;
        }
        loggedIn(identifier, callBack);
    }

    private void loggedIn(String identifier, TIMCallBack callBack) {
        loginUser = identifier;
        if (userConfig.connListener != null) {
            userConfig.connListener.onConnected();
        }
        callBack.onSuccess();
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefresh();
        }
        refreshConversations();
    }

    /** Tells the user's refresh listener that the conversations changed. */
    void refreshConversations() {
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefreshConversation(getConversationList());
        }
    }

    public int initStorage(String identifier, TIMCallBack callBack) {
        callBack.onSuccess();
        return 0;
    }

    public void logout(TIMCallBack callBack) {
        tickets.remove(loginUser);
        loginUser = "";
        offlinePushToken = null;
        conversations.clear();
        callBack.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMNetworkStatus getNetworkStatus() {
        return loginUser.isEmpty() ? TIMNetworkStatus.TIM_NETWORK_STATUS_DISCONNECTED
                : TIMNetworkStatus.TIM_NETWORK_STATUS_CONNECTED;
    }

    public List<TIMConversation> getConversationList() {
        for (TIMMessage message : inbox(loginUser)) {
            getConversation(TIMConversationType.C2C, message.sender);
        }
        return new ArrayList<>(conversations.values());
    }

    /** The messages that the service keeps for a user, oldest first. */
    static synchronized List<TIMMessage> inbox(String user) {
        List<TIMMessage> messages = INBOX.get(user);
        return messages == null ? new ArrayList<TIMMessage>() : new ArrayList<>(messages);
    }

    /** The service starts anew: no messages, no sessions. */
    public static synchronized void reset() {
        INBOX.clear();
        INSTANCE.tickets.clear();
        INSTANCE.conversations.clear();
        INSTANCE.loginUser = "";
    }

    /** The service receives a text message from sender to receiver (seconds since the epoch) and passes it on. */
    public static synchronized void deliver(String sender, String receiver, String text, long timestamp) {
        final TIMMessage message = new TIMMessage();
        message.sender = sender;
        message.timestamp = timestamp;
        message.elements.add(new TIMTextElem(text));
        if (!INBOX.containsKey(receiver)) {
            INBOX.put(receiver, new ArrayList<TIMMessage>());
        }
        INBOX.get(receiver).add(message);
        if (receiver.equals(INSTANCE.loginUser)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    message.conversation = INSTANCE.getConversation(TIMConversationType.C2C, message.sender);
                    List<TIMMessage> list = new ArrayList<>();
                    list.add(message);
                    for (TIMMessageListener listener : new ArrayList<>(INSTANCE.messageListeners)) {
                        listener.onNewMessages(list);
                    }
                    INSTANCE.refreshConversations();
                }
            });
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> callBack) {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(offlinePushSettings.isEnabled());
        callBack.onSuccess(settings);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings.setEnabled(settings.isEnabled());
    }

    /** Offline push needs a logged-in user; the token is kept for that user's session. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        if (loginUser.isEmpty()) {
            callBack.onError(6014, "not logged in");
            return;
        }
        offlinePushToken = token;
        callBack.onSuccess();
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
