/*
 * Hosts the login screen that starts WeChat, Flyme, QQ or phone sign-in and routes the outcome.
 * Each third-party flow ends by passing a token and its ThirdAccountType to LoginPresenter.login2
 * and showing the loading dialog. The presenter answers through onLoginResult or onLoginError,
 * which hide the dialog again. Creation clears the stored cookie and posts a sticky 401
 * StatusEvent, init wires the ARouter fields and EventBus, and initViews starts an endless
 * two-image zoom-and-fade loop. onDestroy unregisters from EventBus and cancels the animators,
 * nulling the fields the loop needs to restart.
 */
package com.meizu.micrologin.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.account.auth.FlymeAuthListener;
import com.meizu.account.auth.FlymeAuthenticator;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.util.StatusEvent;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R;
import com.meizu.micrologin.account.ThirdAccountType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/login/loginactivity")
public class LoginActivity extends BaseMvpActivity implements LoginContract.LoginView {

    private static final String ML_APPID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_APPID = "YOUR_QQ_APP_ID";

    private FlymeAuthenticator flymeAuth;
    private IWXAPI wxApi;
    private LoadingDialog loadingDialog;
    private ImageView topImage;
    private ImageView bottomImage;
    private AnimatorSet animatorSet;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator scaleXAnimator;
    /**
     * Set by ARouter injection from the "sucessAction" extra; init copies it into
     * LoginUtil.LOGIN_SUCESS_ACTION.
     */
    @Autowired(name = "sucessAction")
    public String successAction;
    /**
     * Also the route that skip tries before falling back to the home route.
     */
    @Autowired(name = "failAction")
    public String failAction;

    /**
     * Returns a new LoginPresenter on every call; the handlers below reach the presenter through
     * getCurrentPresenter instead.
     */
    @Override
    protected LoginPresenter getPresenter() {
        return  createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetSession();
    }

    /**
     * Blanks the saved cookie, then publishes a 401 StatusEvent as sticky so subscribers that
     * register later still receive it.
     */
    private void resetSession() {
        LoginUtil.puAccountString("cookie","");
        StatusEvent statusEvent = new StatusEvent(401);
        // The earlier sticky StatusEvent is removed only when some subscriber for StatusEvent
        // exists; postSticky then stores the new one.
        if (EventBus.getDefault().hasSubscriberForEvent(StatusEvent.class)) {
            EventBus.getDefault().removeStickyEvent(StatusEvent.class);
        }
        EventBus.getDefault().postSticky(statusEvent);
    }

    public void mmLogin(View view) {
        // Taps that isFastClick reports are dropped before any network check or SDK call.
        if (ClickUtil.isFastClick()) return;
        //判断网络
        Boolean isOpenSetting = true;
        if (!NetworkUtil.isNetworkAvailable(isOpenSetting)) {
            return;
        }
        // The WeChat API object is created and registered with the app ID once, then reused by
        // later taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, ML_APPID,
                    false);
            wxApi.registerApp(ML_APPID);
        }
        boolean isInstall = wxApi.isWXAppInstalled();
        if (!isInstall) {
            Toast.makeText(this, R.string.mlogin_mm_uninstall_tips, Toast.LENGTH_SHORT).show();
        }
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for several scopes at once; the state value "none" is sent unchanged.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        wxApi.sendReq(req);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onBackPressed, which is empty below, so this item
        // also leaves the screen open.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delivered on the main thread. A blank or null token is ignored, so no login starts and no
     * dialog shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenEvent msg) {
        if (!TextUtils.isEmpty(msg.token)) {
            ((LoginPresenter) getCurrentPresenter()).login2(msg.token, ThirdAccountType.WX);
            showLoading(true);
        }
        Logger.debug("xxx");
    }
    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Pairs with the register call in init; without it the bus would keep this destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
        // Android's cancel also fires onAnimationEnd. animatorSet's end handler may therefore
        // start fadeAnimator once more. fadeAnimator is cancelled after animatorSet is already
        // null, so its end handler finds no set to restart and the loop stops.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    protected void init() {
        // Injection must come first so failAction and successAction hold the Intent extras before
        // they are copied into LoginUtil.
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
        LoginUtil.LOGIN_FAIL_ACTION = failAction;
        LoginUtil.LOGIN_SUCESS_ACTION = successAction;
        setContentView(R.layout.mlogin_activity_main_layout);
    }

    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initEmpty() {

    }

    @Override
    protected void initViews() {
        View flymeLogin = findViewById(R.id.flyme_login);
        LoginUtil.addAcitivity(this);
        // The Flyme button is hidden unless BaseLibProvider.isFlyme() is true.
        if (!BaseLibProvider.isFlyme()) {
            flymeLogin.setVisibility(View.GONE);
        }
        topImage= (ImageView) findViewById(R.id.image1);
        bottomImage= (ImageView) findViewById(R.id.image2);

        startAnimations();
    }

    /**
     * The loop has two steps. The set scales bottomImage from 1.0 to 1.2 over 10000 ms, since the
     * set's duration overrides its children. Its end handler then starts a 3000 ms fade from alpha
     * 1 to 0. The fade's end handler swaps the images and restarts the set.
     */
    private void startAnimations() {
        animatorSet = new AnimatorSet();
        fadeAnimator = ObjectAnimator.ofFloat(bottomImage, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(3000);

        scaleYAnimator=
                ObjectAnimator.ofFloat(bottomImage, "scaleY", 1.0f,  1.2f);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view is reset to full alpha and scale before it is shown again, so the next
                // zoom starts from 1.0.
                bottomImage.setVisibility(View.GONE);
                bottomImage.setAlpha(1.0f);
                bottomImage.setScaleX(1.0f);
                bottomImage.setScaleY(1.0f);
                // With imageIndex 0, bottom gets mlogin_main and top gets mlogin_main2, and the
                // index becomes 1. The next cycle gives bottom mlogin_main2 and top mlogin_main,
                // and the index returns to 0.
                if (imageIndex==0) {
                    bottomImage.setImageResource(R.drawable.mlogin_main);
                }else {
                    bottomImage.setImageResource(R.drawable.mlogin_main2);
                }
                bottomImage.setVisibility(View.VISIBLE);

                if (imageIndex==0) {
                    topImage.setImageResource(R.drawable.mlogin_main2);
                    imageIndex=1;
                }else {
                    topImage.setImageResource(R.drawable.mlogin_main);
                    imageIndex=0;
                }
                // The null check lets onDestroy stop the loop by clearing animatorSet.
                if (animatorSet!=null) {
                    animatorSet.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleXAnimator= ObjectAnimator.ofFloat(bottomImage, "scaleX", 1.0f, 1.2f);
        animatorSet.playTogether(scaleYAnimator,scaleXAnimator);
        animatorSet.setDuration(10000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (fadeAnimator!=null) {
                    fadeAnimator.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Back is swallowed, so the system back button does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }


    public void skip(View view) {
        if (ClickUtil.isFastClick()) return;
        // Any exception from building or navigating the failAction route falls back to
        // "/microssm/home"; the activity finishes in both cases.
        try {
            ARouter.getInstance().build(failAction).navigation();
        } catch (Exception e) {
            ARouter.getInstance().build("/microssm/home").navigation();
        }
        finish();
    }

    public void phoneLogin(View view) {
        if (ClickUtil.isFastClick()) return;
        //判断网络
        Boolean isOpenSetting = true;
        // Returns early when isNetworkAvailable(true) is false, so no navigation happens.
        if (!NetworkUtil.isNetworkAvailable(isOpenSetting)) {
            return;
        }
        ARouter.getInstance().build("/login/checkphone").navigation();
    }

    public void flymeLogin(View view) {
        if (ClickUtil.isFastClick()) return;
        //判断网络
        Boolean isOpenSetting = true;
        if (!NetworkUtil.isNetworkAvailable(isOpenSetting)) {
            return;
        }
        if (flymeAuth == null) {
            // Created once with the "basic" scope and reused by later taps.
            flymeAuth = new FlymeAuthenticator(this, "basic");
        }
        flymeAuth.authorize(true, true, this, new FlymeAuthListener() {
            @Override
            public void onAuthSuccess(String accessToken, String uid) {
                ((LoginPresenter) getCurrentPresenter()).login2(accessToken, ThirdAccountType.FLYME);
                showLoading(true);
                Logger.debug("token received");
            }

            @Override
            public void onAuthIntent(Intent intent) {
            }

            @Override
            public void onAuthError(int errType, String errMsg, String detailedMsg) {
                // Reuses onLoginError, which hides the dialog if shown and toasts errMsg.
                onLoginError(errMsg);
                Logger.debug("code:" + errType + "\nerrorMsg:" + errMsg);
            }
        });
    }

    /**
     * Code 200 stores the cookie data with isBindPhone true and calls LoginUtil.loginSucess. Code
     * 6003 stores the cookie with isBindPhone false and opens the bind-phone route. Any other code
     * only hides the dialog.
     */
    @Override
    public void onLoginResult(int code, String data) {
        showLoading(false);
        if (code == 200) {
            LoginUtil.puAccountString("cookie", data);
            LoginUtil.puAccountBoolean("isBindPhone",true);
            LoginUtil.loginSucess(this);
        } else if (code == 6003) {
            LoginUtil.puAccountString("cookie", data);
            LoginUtil.puAccountBoolean("isBindPhone",false);
            ARouter.getInstance().build("/login/bindphoneactivity").navigation();
        }
    }

    @Override
    public void onLoginError(String msg) {
        showLoading(false);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the dialog lazily on first use. Showing while shown, or hiding while hidden, does
     * nothing, so repeated calls are harmless.
     */
    private void showLoading(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.mlogin_verifing);
        }
        if (isShow) {
            if (loadingDialog.isShowing()) {
                return;
            }
            loadingDialog.show();
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Only ever 0 or 1; it picks which drawable each image gets on the next swap.
     */
    int imageIndex=0;
    private Tencent tencent;
    /**
     * Kept in a field because onActivityResult must pass the same listener to Tencent for the
     * result to reach it.
     */
    private IUiListener qqListener;
    public void qqLogin(View view) {

        // A new listener replaces the previous one on each tap.
        qqListener = new QqAuthListener() {
            @Override
            protected void onSuccess(JSONObject obj) {
                try {
                    // If "access_token" is missing, getString throws. The exception is logged and
                    // neither login2 nor the dialog runs.
                    String accessToken = obj.getString("access_token");

                    ((LoginPresenter) getCurrentPresenter()).login2(accessToken, ThirdAccountType.QQ);
                    showLoading(true);
                } catch (Exception e) {
                   Logger.error(e);
                }
            }

            @Override
            protected void onFailure(String err) {
                Toast.makeText(LoginActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        };

        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APPID,
                    getApplicationContext());
        }
        // logout runs before loginServerSide so each tap starts a new "all"-scope authorization.
        tencent.logout(this);
        tencent.loginServerSide(this, "all", qqListener);




    }



    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, @Nullable Intent data) {
        // request codes of the QQ login flow
        if (requestCode == 11101
                || requestCode == 10102) {
            // Only these request codes go to the QQ listener; super still handles every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



}
