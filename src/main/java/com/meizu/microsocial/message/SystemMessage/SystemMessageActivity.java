/*
 * Shows one sender's system messages as a scrolling list and keeps the list live. The activity
 * gets title and uid by injection, asks SystemMessagePresenter for a page of history and receives
 * it through onMessagesLoaded. That method appends the rows and stores the last raw message as the
 * anchor for the next page, which load-more requests when the list reaches its end. A
 * TIMMessageListener registered in initData inserts new text messages from the same uid at the
 * top. EventBus status events toggle the offline notice and trigger a reload, and the EventBus
 * registration follows onStart and onStop.
 */
package com.meizu.microsocial.message.SystemMessage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.baselib.mvp.BaseActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.baselib.util.Logger;
import com.meizu.microlib.im.ImStatusEvent;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.Router;
import com.meizu.microlib.util.StatusEvent;
import com.meizu.microsocial.message.TextMessageBean;
import com.meizu.microssm.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMNetworkStatus;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/microssm/message_system")
public class SystemMessageActivity extends BaseActivity implements SystemMessageContract.MessageView {
    private RecyclerView recyclerView;
    private SystemMessageAdapter adapter;
    private TIMMessageListener messageListener;
    /**
     * Paging anchor: the last raw message of the most recent page, or null before the first page
     * arrives; it is passed back to the presenter for each later page.
     */
    private TIMMessage lastMessage = null;
    /**
     * Filled by ARouter injection from the intent extra of the same name and shown as the screen
     * title in initView.
     */
    @Autowired(name = "title") String title;
    /**
     * Peer identifier of the C2C conversation being shown; senders of incoming messages are
     * matched against it case-insensitively.
     */
    @Autowired(name = "uid") String uid;
    private TextView noticeView;

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void initLayout() {
        // Injection must run before initView and initData read title and uid, or both stay null.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.microssm_activity_system_message);
    }

   

    @Override
    protected void initData() {
        Logger.debug("uid:"+uid);
        // Without a uid there is no conversation to open, so no history is loaded and no listener
        // is registered; the list stays empty.
        if(TextUtils.isEmpty(uid)){
            return;
        }
        ((SystemMessagePresenter)currentPresenter()).loadMessages(uid,null);
        // The listener is created once and kept in a field, so the same instance can be removed in
        // onDestroy.
        if(messageListener == null){
            messageListener = new TIMMessageListener(){
                @Override
                public boolean onNewMessages(List<TIMMessage> list) {
                    // Messages from other senders are only logged. A non-text message from this
                    // uid is skipped, and the rest of the batch is still handled.
                    for(TIMMessage message : list){
                        TIMConversation timConversation = null;
                        // Only the first element of a message is inspected; its text is parsed as
                        // JSON into TextMessageBean, whose type selects the row layout.
                        if(message.getSender().equalsIgnoreCase(uid)){
                            TIMElem elem = message.getElement(0);
                            if( elem.getType() == TIMElemType.Text){
                                TIMTextElem textElem = (TIMTextElem) elem;
                                String textMessStr = textElem.getText();
                                Logger.debug(textMessStr);
                                TextMessageBean msg = JSON.parseObject(textMessStr,TextMessageBean.class);
                                SystemMessageItem systemMessageItem = new SystemMessageItem(msg.getType());
                                systemMessageItem.setContent(msg.getMsgContent());
                                systemMessageItem.setTitle(msg.getMsgTitle());
                                systemMessageItem.setImageUrl(msg.getMsgImage());
                                systemMessageItem.setTimestamp(message.timestamp());
                                systemMessageItem.setUrl(msg.getMsgUrl());
                                // Checked before inserting: if the top row was visible, the list
                                // scrolls to show the new row; a user reading older rows keeps
                                // their position.
                                boolean atTop = !recyclerView.canScrollVertically(-1);
                                adapter.addData(0,systemMessageItem);
                                if(atTop){
                                    recyclerView.scrollToPosition(0);
                                }
                                // Marks the conversation read up to its last message, so the
                                // message just shown is not left unread.
                                timConversation = message.getConversation();
                                timConversation.setReadMessage(timConversation.getLastMsg(), new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        Logger.debug("设置已读失败 code:" + i +"  " + s);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Logger.debug("设置已读成功");
                                    }
                                });
                            }else{
                                Logger.debug("消息类型非文本，无法解析");
                                continue;
                            }
                        }
                        Logger.debug("new:"+message.toString());
                    }
                    return false;
                }
            };
        }
        // Registered with the IM manager each time initData gets past the uid check; onDestroy
        // removes it.
        TIMManager.getInstance().addMessageListener(messageListener);


    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.titletv)).setText(title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemMessageActivity.this.onBackPressed();
            }
        });
        noticeView = (TextView)findViewById(R.id.notice);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((View)recyclerView.getParent()).setBackgroundResource(R.color.microssm_black_4);
        List<SystemMessageItem> items = new ArrayList<>();
        adapter = new SystemMessageAdapter(items);
        recyclerView.setAdapter(adapter);
        // When the list scrolls to its end, requests the page that follows lastMessage;
        // onMessagesLoaded then completes or ends the load-more state.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((SystemMessagePresenter)currentPresenter()).loadMessages(uid,lastMessage);
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Opens the item's url through Router; for items without a url the adapter hides
                // the link row.
                SystemMessageItem gchatMessageItem = (SystemMessageItem) adapter.getItem(i);

                Logger.debug("url:"+gchatMessageItem.getUrl());
                Router.openUri(gchatMessageItem.getUrl());
            }
        });

    }

    public SystemMessagePresenter createPresenter(){
        return new SystemMessagePresenter();
    }

    @Override
    public void onMessagesLoaded(List<SystemMessageItem> list,TIMMessage lastMsg) {
        // Shows the notice when no user is logged in or the network is not connected; this is
        // checked on every page delivery, including empty ones.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()) || TIMManager.getInstance().getNetworkStatus() != TIMNetworkStatus.TIM_NETWORK_STATUS_CONNECTED) {
            Logger.debug("unlogin");
            setNoticeVisible(true);
        } else {
            setNoticeVisible(false);
        }
        // A null list means the page had no messages or both fetches failed, and loadMoreEnd stops
        // further load-more requests. Example: a request for 10 messages that returns 0 arrives
        // here.
        if(list == null){
            adapter.loadMoreComplete();
            adapter.loadMoreEnd();
            return;
        }
        // The anchor is the presenter's last raw message, not the last converted item, so skipped
        // non-text messages are not requested again.
        lastMessage = lastMsg;
        List<SystemMessageItem> data = adapter.getData();
        // The first page replaces the data and later pages go below the existing rows. A page with
        // only non-text messages arrives as an empty list and adds nothing.
        if(data == null || data.size() == 0){
            adapter.setNewData(list);
            adapter.loadMoreComplete();
        }else{
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void onStart() {
        // Guarded because onStart can run again after a stop, and EventBus throws on a second
        // registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
        // Finishes whenever the activity stops, so leaving the screen destroys it and a later
        // visit starts a new instance with fresh injection and paging state.
        finish();
    }

    @Override
    public void onDestroy() {
        // Detaches the listener registered in initData so it stops receiving messages;
        // messageListener is still null here when uid was empty.
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden notice takes no layout space.
     */
    private void setNoticeVisible(boolean visible){
        if(visible){
            noticeView.setVisibility(View.VISIBLE);
        }else{
            noticeView.setVisibility(View.GONE);
        }
    }
    public void onDisconnectClick(View view) {
        // Ignores rapid repeat taps through ClickUtil, then posts a StatusEvent of type 1 on
        // EventBus for another subscriber to handle.
        if(ClickUtil.isFastClick()){
            return ;
        }
        StatusEvent event = new StatusEvent(1);
        Logger.debug("onSystemDisconnectClick click");
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onImStatusChange(ImStatusEvent event){
        Logger.debug("ImStatusEvent");
        // Types 1, 4 and 5 only show the notice; 2 and 3 reload from lastMessage and hide it; any
        // other type is ignored.
        switch (event.getType()){
            case 1:
            case 4:
            case 5:
                setNoticeVisible(true);
                break;
            case 2:
            case 3:
                ((SystemMessagePresenter)currentPresenter()).loadMessages(uid,lastMessage);
                setNoticeVisible(false);
                break;
            default:
                break;
        }
    }
}
