/*
 * Loads one C2C conversation's history ten messages at a time and hands each page to the view.
 * loadMessages marks the conversation read, asks the server for messages after the given anchor
 * and, if that fails, repeats the same request against the local cache. A non-empty page is
 * converted into SystemMessageItem rows and sent to onMessagesLoaded together with its last raw
 * message as the next anchor. An empty page or a failed local read sends nulls, which ends paging
 * in the view.
 */
package com.meizu.microsocial.message.SystemMessage;

import com.alibaba.fastjson.JSON;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.baselib.util.Logger;
import com.meizu.microsocial.message.TextMessageBean;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class SystemMessagePresenter extends BasePresenter<SystemMessageContract.MessageView> {
    /**
     * identifier is the peer uid; a null lastMessage asks for the first page, otherwise the page
     * continuing from that message.
     */
    public void loadMessages(String identifier, TIMMessage lastMessage) {
        final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,identifier);
        // Marking the conversation read runs apart from the fetch, and its result is only logged.
        conversation.setReadMessage(conversation.getLastMsg(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.debug("设置已读失败 code:" + i +"  " + s);
            }

            @Override
            public void onSuccess() {
                Logger.debug("设置已读成功");
            }
        });

        // Example: the first call passes null and gets up to 10 messages; the 10th becomes the
        // anchor, and the next call with it returns the following 10.
        conversation.getMessage(10, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                Logger.debug("code:"+i, ",s:" + s);
                // fall back to the locally cached messages
                loadLocalMessages(conversation,lastMessage);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                handleMessages(timMessages);
            }
            public void handleMessages(List<TIMMessage> list){
                if(list!= null && list.size() > 0) {
                    // The view gets the converted rows, which may be fewer than the raw messages,
                    // and the raw last message as the anchor.
                    getView().onMessagesLoaded(convertMessages(list),list.get(list.size() - 1));
                }else{
                    getView().onMessagesLoaded(null,null);
                }

            }
        });
    }
    /**
     * Same contract as the server fetch but reads cached messages; a failure here is final and
     * reported as nulls.
     */
    private void loadLocalMessages(TIMConversation conversation, TIMMessage lastMessage){
        conversation.getLocalMessage(10, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                Logger.debug("code:"+i, ",s:" + s);
                getView().onMessagesLoaded(null,null);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                handleMessages(timMessages);
            }
            public void handleMessages(List<TIMMessage> list){
                if(list!= null && list.size() > 0) {
                    getView().onMessagesLoaded(convertMessages(list),list.get(list.size() - 1));
                }else{
                    getView().onMessagesLoaded(null,null);
                }

            }
        });

    }
    private List<SystemMessageItem> convertMessages(List<TIMMessage> messages){
        List<SystemMessageItem> items = new ArrayList<>();
        // A null input yields an empty list rather than null, so a non-empty page never reaches
        // the view as null.
        if(messages == null){
            return items;
        }
        // Skips non-text messages, so later messages in the page are still shown. The
        // anchor comes from the full page, so they are not fetched again.
        for(int i = 0 ; i < messages.size(); i++){
            TIMMessage msg = messages.get(i);
            Logger.debug(msg.toString());
            // Only the first element is read; its text must be JSON for TextMessageBean, whose
            // type becomes the row type.
            TIMElem elem = msg.getElement(0);
            if( elem.getType() == TIMElemType.Text){
                TIMTextElem textElem = (TIMTextElem) elem;
                String textMessStr = textElem.getText();
                TextMessageBean textMsg = JSON.parseObject(textMessStr,TextMessageBean.class);
                SystemMessageItem systemMessageItem = new SystemMessageItem(textMsg.getType());
                systemMessageItem.setContent(textMsg.getMsgContent());
                systemMessageItem.setTitle(textMsg.getMsgTitle());
                systemMessageItem.setImageUrl(textMsg.getMsgImage());
                systemMessageItem.setTimestamp(msg.timestamp());
                systemMessageItem.setUrl(textMsg.getMsgUrl());
                items.add(systemMessageItem);
            }else{
                Logger.debug("消息类型非文本，无法解析");
                continue;
            }
        }
        return items;
    }
}
