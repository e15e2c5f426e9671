/*
 * Account and security screen listing the bound phone, whether a password is set, and the WeChat,
 * QQ and Flyme bindings. The presenter loads bind info, and showBindInfo fills the views and
 * stores each bound AccountBean as its view's tag. Each third-party click reads that tag: when
 * bound it opens the change screen (type 1 WeChat, 2 Flyme, 3 QQ), and when not it starts that
 * platform's authorization and passes the token to changeThirdAccount2. The WeChat token instead
 * arrives through an EventBus TokenEvent. Actions that may change bindings set needsRefresh, so
 * the next onResume reloads the data.
 */
package com.meizu.micrologin.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.account.oauth.FlymeAuthCallback;
import com.meizu.account.oauth.FlymeAuthenticator;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.WxLoginHelper;
import com.meizu.micrologin.home.QqAuthListener;
import com.meizu.micrologin.home.TokenEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/login/account")
public class AccountActivity extends BaseMvpActivity implements AccountContract.AccountView {

    private TextView phoneNumView;
    private TextView pwdView;
    private TextView wxNickView;
    private TextView qqView;
    private TextView flymeView;
    /**
     * Phone from the latest bind info; empty or null sends onChangePhoneClick to the bind-phone
     * route instead of change-phone.
     */
    private String boundPhone;
    /**
     * Set by anything that may change bindings; onResume reloads bind info once and clears it.
     */
    private boolean needsRefresh =false;
    private FlymeAuthenticator flymeAuth;
    private WxLoginHelper wxLogin;
    private LoadingDialog loadingDialog;
    private CustomRefreshLayout refreshLayout;
    /**
     * Kept as a field because onActivityResult must hand QQ's result to the listener built in the
     * latest onQQClick.
     */
    private IUiListener qqListener;
    private Tencent tencent;

    @Override
    protected BasePresenter createPresenter() {

        return newPresenter();
    }

    /**
     * The casts to AccountPresenter throughout this class depend on createPresenter returning the
     * object built here.
     */
    protected AccountPresenter newPresenter() {
        return new AccountPresenter();
    }
    @Override
    protected void loadData() {
        setTitle(R2.StringRes.mLogin_account_safe);
        // The spinner stays until showBindInfo or showBindResult turns it off.
        refreshLayout.setRefreshing(true);
        ((AccountPresenter) getPresenter()).loadBindInfo();

    }

    @Override
    protected void initViews() {
        findViewById(R2.Id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        phoneNumView = (TextView)findViewById(R2.Id.phone_num);
        pwdView = (TextView) findViewById(R2.Id.pwd);
        wxNickView = (TextView)findViewById(R2.Id.mm_nick);
        flymeView = (TextView)findViewById(R2.Id.flyme);
        qqView = (TextView)findViewById(R2.Id.qq);
        refreshLayout = (CustomRefreshLayout) findViewById(R2.Id.refresh);
        // Pull-to-refresh reloads bind info; the spinner is stopped by the same two view
        // callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((AccountPresenter) getPresenter()).loadBindInfo();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R2.Layout2.mlogin_activity_account);
    }

    public void onChangePhoneClick(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        // Set before leaving, so returning to this screen reloads the phone binding.
        needsRefresh = true;
        if(TextUtils.isEmpty(boundPhone)) {
            ARouter.getInstance().build("/login/bindphoneactivity").navigation();
        } else {
            ARouter.getInstance().build("/login/changephone").withString("phone",boundPhone).navigation();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView)findViewById(R2.Id.titletv);
        if(titleView!=null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        // Reloads before super.onResume and clears the flag, so each return triggers at most one
        // reload.
        if(needsRefresh) {
            ((AccountPresenter) getPresenter()).loadBindInfo();
            needsRefresh =false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    public void onWxClick(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        needsRefresh = true;
        AccountBean info = null;
        // A tag holding an AccountBean means WeChat is bound, as set by showBindInfo; a null tag
        // means not bound.
        if(wxNickView.getTag() instanceof AccountBean) {
            info = (AccountBean)wxNickView.getTag();
        }
        if(info!=null) {
            // Bound: open the change screen with type 1 and the current avatar and nickname.
            ARouter.getInstance().build("/login/changethirdapp").withString("avatar", info.getAvatar()).withString("nickname",info.getNickname()).withInt("type", 1).navigation();

        } else {
            if(wxLogin==null) {
                wxLogin = new WxLoginHelper(this);
            }
            // Not bound: the token from this request comes back as a TokenEvent handled in
            // onMessageEvent.
            wxLogin.login();
        }
    }
    public void onQQClick(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        needsRefresh = true;
        AccountBean info = null;
        if(qqView.getTag() instanceof AccountBean) {
            info = (AccountBean)qqView.getTag();
        }
        if(info!=null) {
            ARouter.getInstance().build("/login/changethirdapp").withString("avatar", info.getAvatar()).withString("nickname",info.getNickname()).withInt("type", 3).navigation();
        } else {
            // A new listener each time replaces the field, so onActivityResult forwards to the
            // latest one.
            qqListener = new QqAuthListener() {
                @Override
                protected void onSuccess(JSONObject obj) {
                    try {
                        // A missing access_token throws here and is only logged, so no bind
                        // request is sent.
                        String token = obj.getString("access_token");
                        ((AccountPresenter) getPresenter()).changeThirdAccount2(ThirdAccountType.QQ, token);
                        needsRefresh = true;
                        showLoadingDialog();
                    } catch (Exception e2) {
                        Logger.error(e2);
                    }
                }

                @Override
                protected void onFailure(String msg) {
                    Toast.makeText(AccountActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            };
            if(tencent==null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.getApplicationContext());
            }
            // Ends any existing QQ session before starting a new server-side login.
            tencent.logout(this);
            tencent.loginServerSide(this, "all", qqListener);

        }
    }

    public void onFlymeClick(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        needsRefresh = true;
        AccountBean info = null;
        if(flymeView.getTag() instanceof AccountBean) {
            info = (AccountBean)flymeView.getTag();
        }
        if(info!=null) {
            ARouter.getInstance().build("/login/changethirdapp").withString("avatar", info.getAvatar()).withString("nickname",info.getNickname()).withInt("type", 2).navigation();
        } else {
            if(flymeAuth==null) {
                flymeAuth = new FlymeAuthenticator(AccountActivity.this, "basic");
            }
            // Errors go through showBindResult, so an error code of 2 also marks the screen for
            // reload.
            flymeAuth.authorize(false, true, AccountActivity.this, new FlymeAuthCallback() {
                @Override
                public void onError(int code, String errorMsg, String nothing) {
                    showBindResult(code, errorMsg);
                    Logger.debug("code:" + code + "\nerrorMsg:" + errorMsg);
                }

                @Override
                public void onHandleIntent(Intent intent) {
                }

                @Override
                public void onSuccess(String accessToken, String tokenSecret) {
                    ((AccountPresenter) getPresenter()).changeThirdAccount2(ThirdAccountType.FLYME, accessToken);
                    showLoadingDialog();
                    Logger.debug("flyme token received");
                }
            });

        }
    }

    public void onPwdClick(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        needsRefresh = true;
        ARouter.getInstance().build("/login/changepwd").navigation();
    }

    /**
     * Sets each platform view from its bean. A bound bean shows its nickname and is stored as the
     * tag; an unbound one shows the unbound text and clears the tag. A platform with no bean in
     * the list keeps its previous text and tag.
     */
    @Override
    public void showBindInfo(List<AccountBean> datas, String phoneNum, boolean isSet) {
        refreshLayout.setRefreshing(false);
        boundPhone = phoneNum;
        if(TextUtils.isEmpty(boundPhone)) {
            phoneNumView.setText(R2.StringRes.mlogin_unbind);
        } else {
            phoneNumView.setText(phoneNum);
        }
        // Only an unset password changes the hint; when isSet is true the existing hint is left as
        // it is.
        if(!isSet) {
            pwdView.setHint(R2.StringRes.mlogin_unset);
        }

        for(AccountBean bean : datas) {
            switch(bean.getThirdPartyUserType()) {
                case FLYME:
                    if(bean.isBind()) {
                        flymeView.setText(bean.getNickname());
                        flymeView.setTag(bean);
                    } else {
                        flymeView.setText(R2.StringRes.mlogin_unbind);
                        flymeView.setTag(null);
                    }
                    break;
                case QQ:
                    if(bean.isBind()) {
                        qqView.setText(bean.getNickname());
                        qqView.setTag(bean);
                    } else {
                        qqView.setText(R2.StringRes.mlogin_unbind);
                        qqView.setTag(null);
                    }
                    break;
                case WX:
                    if(bean.isBind()) {
                        wxNickView.setText(bean.getNickname());
                        wxNickView.setTag(bean);
                    } else {
                        wxNickView.setText(R2.StringRes.mlogin_unbind);
                        wxNickView.setTag(null);
                    }
                    break;
                default:
                    break;

            }
        }

    }

    @Override
    public void showBindResult(int status, String msg) {
        // Status 2 marks the bind info for reload on the next resume; every status stops the
        // spinner, dismisses any dialog and shows msg.
        if(status==2) {
            needsRefresh = true;
        }
        refreshLayout.setRefreshing(false);
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        Toast.makeText(AccountActivity.this,msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so TokenEvents reach this screen for its
        // whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the WeChat token from the login started in onWxClick. The null check on wxNickView
     * guards the case where the view has not been looked up yet. If WeChat is already bound the
     * event is ignored, and an empty token sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenEvent event) {
        needsRefresh = true;
        AccountBean info = null;
        if(wxNickView!=null && wxNickView.getTag() instanceof AccountBean) {
            info = (AccountBean)wxNickView.getTag();
        }
        if(info!=null) {
            return;
        }
        String token = event.token;
        if(!TextUtils.isEmpty(token)) {
            ((AccountPresenter) getPresenter()).changeThirdAccount2(ThirdAccountType.WX, token);
            showLoadingDialog();
        }
        Logger.debug("xxx" + !TextUtils.isEmpty(token));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // request codes used by the QQ login flow
        if (requestCode == 11101 || requestCode == 10102) {
            // Forwards the QQ login result to the listener from the latest onQQClick, which then
            // sends the token on.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One dialog is created lazily and reused; showBindResult dismisses it.
     */
    private void showLoadingDialog() {
        if(loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
        }
        loadingDialog.show();
    }
}
