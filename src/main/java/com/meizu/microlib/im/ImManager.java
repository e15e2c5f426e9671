/*
 * Keeps the IM session for the logged-in user. Construction registers third-party push, subscribes
 * this object to the EventBus, initialises the IM SDK with listeners and then tries to log in.
 * Login first tries autoLogin with the stored uid; if that or local storage setup fails, or the
 * SDK reports an expired signature, a fresh signature is fetched through ImServiceClient and used
 * for a full login. Connection and account changes are posted as ImStatusEvent values,
 * conversation refreshes republish a sticky UnreadInfo total, and each successful login switches
 * on offline push and hands over the third-party push token.
 */
package com.meizu.microlib.im;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.push.ThirdPushRegister;
import com.meizu.microlib.push.ThirdPushTokenMgr;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.StatusEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMNetworkStatus;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImManager {

    /**
     * Static, so the value chosen in initIm is shared by every instance and read when the SDK
     * config is built.
     */
    public static int APP_ID = 1400000000;
    private Context context;

    public ImManager(Context context) {
        this.context = context;
        ThirdPushRegister.initThirdPush(context);
        EventBus.getDefault().register(this);
        initIm();
    }


    private void initIm() {

        //imsdk's test environment
        boolean isTestDomain = context.getSharedPreferences("com.meizu.micrologin.account", Context.MODE_PRIVATE).getBoolean("im_test", false);
        // When the im_test preference is set, APP_ID is switched here, before TIMSdkConfig is
        // created below, which is where it is read.
        if (isTestDomain) {
            APP_ID = 1400000001;
        }

        Logger.log("appid:" + APP_ID);

        /**
         *  初始化回调监听
         */
        TIMUserConfig userConfig = new TIMUserConfig()
                /**
                 * 用户状态变更监听
                 */
                .setUserStatusListener(new TIMUserStatusListener() {

                    @Override
                    public void onForceOffline() {
                        Logger.log("ImMain", "onForceOffline");
                        // Posted types: 5 for forced offline, 4 for an expired signature, 2 for
                        // connected, 1 for disconnected.
                        EventBus.getDefault().post(new ImStatusEvent(5));
                    }

                    @Override
                    public void onUserSigExpired() {
                        Logger.log("ImMain", "onUserSigExpired");
                        EventBus.getDefault().post(new ImStatusEvent(4));
                        // An expired signature leads to a fresh signature fetch and a full login
                        // rather than autoLogin.
                        fetchSignAndLogin();
                    }
                })
                /**
                 *  连接状态监听器
                 */
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        EventBus.getDefault().post(new ImStatusEvent(2));
                        Logger.log("ImMain", "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        EventBus.getDefault().post(new ImStatusEvent(1));
                        Logger.log("ImMain", "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Logger.log("ImMain", "onWifiNeedAuth");
                    }
                })
                /**
                 * 群组变更监听
                 */
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Logger.log("ImMain", "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.log("ImMain", "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        // 未读消息数汇总
                        UnreadInfo info = EventBus.getDefault().getStickyEvent(UnreadInfo.class);
                        // The previous sticky UnreadInfo is removed and the same object is
                        // reposted with a fresh total, so subscribers see one current count. The
                        // conversations argument is only used for logging.
                        if (null != info) {
                            EventBus.getDefault().removeStickyEvent(info);
                        } else {
                            info = new UnreadInfo();
                        }

                        info.setUnreadMsgNum(countUnread());
                        EventBus.getDefault().postSticky(info);
                        Logger.log("ImMain", "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });

        //基本配置
        TIMSdkConfig config = new TIMSdkConfig(APP_ID);
        if (BaseLibProvider.isDebugMode()) {
            // SDK log output is written to external storage only in debug mode.
            config.enableLogPrint(true)
                    .setLogLevel(3)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");
        }
        // The SDK is initialised before the user config is attached, and login is attempted only
        // after both.
        TIMManager.getInstance().init(context, config);
        TIMManager.getInstance().setUserConfig(userConfig);
        //开启消息已读回执
        userConfig.enableReadReceipt(true);
        autoLogin2();
    }

    /**
     * EventBus callback for login status: codes 1 and 200 retry the IM login, 401 logs out of IM,
     * and any other code is ignored.
     */
    @Subscribe
    public void logincall(StatusEvent statusEvent) {
        Logger.log("自动登录失败xxxx");
        if (statusEvent.getCode() == 1 || statusEvent.getCode() == 200) {
            autoLogin2();
        } else if (statusEvent.getCode() == 401) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Logger.log("退出登录失败 i:" + i + "\n" + s);
                }

                @Override
                public void onSuccess() {
                    Logger.log("退出登录成功");
                }
            });
        }
    }


    private void autoLogin2() {
        // Without a uid there is no identity to log in with, so nothing happens.
        if (TextUtils.isEmpty(LoginUtil.getUid())) {
            return;
        }

        // Skips login when the SDK already has a login user and reports a connected network.
        if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()) &&
                TIMManager.getInstance().getNetworkStatus() == TIMNetworkStatus.TIM_NETWORK_STATUS_CONNECTED) {
            return;
        }

        // autoLogin and initStorage are started together, and failure of either one calls
        // fetchSignAndLogin.
        TIMManager.getInstance().autoLogin(LoginUtil.getUid(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.log("自动登录失败 i:" + i + "\n" + s);
                fetchSignAndLogin();
            }

            @Override
            public void onSuccess() {
                // Offline push is synced only after a successful login.
                syncOfflinePush();
                Logger.log("自动登录成功");
            }
        });
        TIMManager.getInstance().initStorage(LoginUtil.getUid(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.log("离线初始化失败 i:" + i + "\n" + s);
                fetchSignAndLogin();
            }

            @Override
            public void onSuccess() {
                Logger.log("离线初始化成功");

            }
        });

    }


    private void fetchSignAndLogin(){
        // No signature is fetched unless LoginUtil reports a logged-in user.
        if(!LoginUtil.isLogin()){
            return;
        }
        ImServiceClient.getInstance().loadLoginToken().subscribe(
                new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted JSON object goes to handleLoginToken; ImServiceClient
                        // delivers it on the main thread.
                        handleLoginToken((JSONObject) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch is only logged, and no retry is scheduled here.
                        Logger.log(""+new ApiException(e).getMessage());
                        Logger.logException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loginWithSig(String sig){
        TIMManager.getInstance().login(
                LoginUtil.getUid(),
                sig,
                new TIMCallBack() {
                    // Login errors are only logged, and no further attempt is made from this
                    // callback.
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Logger.log(desc);
                    }
                    @Override
                    public void onSuccess() {
                        syncOfflinePush();
                        Logger.log("登录成功");
                    }
                });
    }

    private void handleLoginToken(JSONObject json) {
        // The signature is the response's data field; an empty or missing value skips login.
        String sig = json.getString("data");
        if (!TextUtils.isEmpty(sig)) {
            loginWithSig(sig);
        }
    }

    /**
     * Sums unread counts over every conversation the SDK lists, skipping those isCounted rejects.
     * Example: peers with 3 and 2 unread plus one rejected peer with 4 give 5.
     */
    private int countUnread() {
        int unReadNum = 0;
        List<TIMConversation> sortedGroup = TIMManager.getInstance().getConversationList();
        for (TIMConversation item : sortedGroup) {
            if (isCounted(item)) {
                unReadNum += item.getUnreadMessageNum();
            }
        }
        Logger.log("unReadNum:" + unReadNum);
        return unReadNum;
    }

    /** A conversation whose unread messages the badge counts. */
    public static boolean isCounted(TIMConversation item) {
        // False for a null conversation, a null peer, or a peer carrying the excluded prefix;
        // every other conversation counts.
        return null != item && null != item.getPeer() && !item.getPeer().startsWith("IM_niming");
    }

    private void syncOfflinePush(){
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                TIMOfflinePushSettings tim = (TIMOfflinePushSettings) o;
                Logger.log(tim.toString()+"tim:"+tim.isEnabled());
                applyOfflinePushSettings(tim);
            }

            @Override
            public void onError(int i, String s) {
                Logger.log(s);
            }
            private void applyOfflinePushSettings(TIMOfflinePushSettings setting){
                // Offline push is re-enabled only if it is currently off, but the third-party
                // token is handed to the SDK in either case.
                if(!setting.isEnabled()) {
                    setting.setEnabled(true);
                    TIMManager.getInstance().setOfflinePushSettings(setting);
                }
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            }
        });
    }
}
