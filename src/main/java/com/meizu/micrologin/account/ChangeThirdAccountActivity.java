/*
 * Lets a user replace the linked third-party account of the type passed in on the route. onCreate
 * shows the current nickname and avatar and picks texts by type, and changePhone starts the
 * matching login. Each login flow stores a token in thirdAccountToken and calls bindThirdAccount,
 * which sends it to changeThirdAccount and hands the answer to handleBindResult. onMessageEvent
 * binds any non-empty TokenEvent token as WX, so the EventBus registration made in onCreate lasts
 * until onDestroy, which also disposes pending requests.
 */
package com.meizu.micrologin.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.log.LogUtil;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.WxLoginHelper;
import com.meizu.micrologin.home.QqAuthListener;
import com.meizu.micrologin.home.TokenEvent;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.oauth.client.FlymeOAuthClient;
import com.meizu.oauth.client.OAuthCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 切换账号类型
 */
@Route(path = "/login/changethirdapp")
public class ChangeThirdAccountActivity extends BaseTitleActivity {

  @Autowired(name = "nickname")
  String nickname;
  @Autowired(name = "avatar")
  String avatar;
  /**
   * Chooses both the texts in onCreate and the login flow in changePhone. Value 1 runs
   * WxLoginHelper, 2 runs FlymeOAuthClient and 3 runs Tencent; any other value gives blank texts
   * and no login.
   */
  @Autowired(name = "type")
  int type;//1 = MM 2 = FLYME 3 = QQ

  private FlymeOAuthClient flymeOAuthClient;
  private Tencent tencentClient;
  private IUiListener qqLoginListener;
  private LoadingDialog loadingDialog;
  /**
   * Set by whichever login flow ran last, then read by bindThirdAccount. It is also sent as "code"
   * when a bind ends with status 2.
   */
  private String thirdAccountToken;
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private WxLoginHelper wxLoginHelper;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.Layout2.mlogin_activity_changethirdaccount);
    ARouter.getInstance().inject(this);
    // Lets onMessageEvent receive TokenEvent; onDestroy unregisters it.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);

    LoginUtil.addAcitivity(this);


    TextView descriptView = findViewById(R2.Id.descript);
    TextView accountView = findViewById(R2.Id.phone_des);
    SimpleDraweeView avatarView = findViewById(R2.Id.avatar);
    accountView.setText(nickname);
    avatarView.setImageURI(avatar);

    String title = "";
    String subtitle = "";

    switch (type) {
      case 1:
        subtitle = getString(R2.StringRes.mlogin_change_mm_tips);
        title = getString(R2.StringRes.mlogin_change_mm_title);
        break;
      case 2:
        subtitle = getString(R2.StringRes.mlogin_change_flyme_tips);
        title = getString(R2.StringRes.mlogin_change_flyme_title);
        break;
      case 3:
        subtitle = getString(R2.StringRes.mlogin_change_qq_tips);
        title = getString(R2.StringRes.mlogin_change_qq_title);
        break;
      default:
        break;

    }

    setTitle(title);
    descriptView.setText(subtitle);
  }


  public void notBind(View view) {
    finish();
  }


  /**
   * Starts the third-party login for type, unless the tap is too fast or there is no network.
   */
  public void changePhone(View view) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    switch (type) {

      case 1:
        // Created once and reused on later taps. This branch gets no result here; binding happens
        // in onMessageEvent.
        if (wxLoginHelper == null) {
          wxLoginHelper = new WxLoginHelper(this);
        }
        wxLoginHelper.login();
        break;
      case 2:
        if (flymeOAuthClient == null) {
          flymeOAuthClient = new FlymeOAuthClient(ChangeThirdAccountActivity.this, "basic");
        }
        // On success the token is saved and bound. On error the user sees only a toast and a log
        // line, and the screen stays as it was.
        flymeOAuthClient.authorize(false, true, ChangeThirdAccountActivity.this, new OAuthCallback() {
          @Override
          public void onError(int code, String error, String description) {
            Toast.makeText(ChangeThirdAccountActivity.this, error, Toast.LENGTH_SHORT).show();
            LogUtil.debug("code:" + code + "\n" +
                "errorMsg:" + error
            );
          }

          @Override
          public void onSuccess(String token, String secret) {
            thirdAccountToken = token;
            bindThirdAccount(ThirdAccountType.FLYME, false);
            if (loadingDialog == null) {
              loadingDialog = new LoadingDialog(ChangeThirdAccountActivity.this);
            }
            loadingDialog.show();

            LogUtil.debug("token:***\n" +
                "secret:***");
          }

          @Override
          public void onHandleIntent(Intent intent) {

          }
        });

        break;
      case 3:
        // Kept in a field because onActivityResult has to pass this same listener to Tencent so
        // the login result is delivered.
        qqLoginListener = new QqAuthListener() {
          @Override
          protected void onSuccess(JSONObject response) {
            try {
              // A response without "access_token" throws here; the exception is only logged, and
              // no bind is attempted.
              thirdAccountToken = response.getString("access_token");
              bindThirdAccount(ThirdAccountType.QQ, false);
            } catch (Exception e) {
              LogUtil.error(e);
            }
          }

          @Override
          protected void onFailure(String modal) {
            Toast.makeText(ChangeThirdAccountActivity.this, modal, Toast.LENGTH_SHORT).show();
          }
        };

        if (tencentClient == null) {
          tencentClient = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        tencentClient.logout(this);
        tencentClient.loginServerSide(this, "all", qqLoginListener);


        break;
    }
  }

  /**
   * Delivered on the main thread. An empty or null token skips binding, and the log line masks any
   * token it holds.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(TokenEvent event) {
    thirdAccountToken = event.token;
    if (!TextUtils.isEmpty(thirdAccountToken)) {
      bindThirdAccount(ThirdAccountType.WX, false);
    }
    LogUtil.debug("xxx" + (TextUtils.isEmpty(thirdAccountToken) ? "" : "***"));
  }


  /**
   * Shows the loading dialog, creating it with its message on first use, and posts the token with
   * the enum type and the silent flag. Inside this method, type is the ThirdAccountType parameter,
   * while handleBindResult reads the int field. Both outcomes dismiss the dialog, and errors toast
   * the ApiException message.
   */
  private void bindThirdAccount(ThirdAccountType type, boolean silent) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
      loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
    }
    loadingDialog.show();

    HttpMethods.getInstance().changeThirdAccount(type, thirdAccountToken, silent).subscribe(new Observer() {
      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(Object o) {
        com.alibaba.fastjson.JSONObject response = (com.alibaba.fastjson.JSONObject) o;
        loadingDialog.dismiss();
        handleBindResult(response);
      }

      @Override
      public void onError(Throwable e) {
        ApiException exception = new ApiException(e);
        LogUtil.error(e);
        loadingDialog.dismiss();
        Toast.makeText(ChangeThirdAccountActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete() {

      }
    });
  }

  /**
   * Acts on data.bindStatus. 4 or 7 toasts success and finishes. 2 opens "/login/bindthirdfail"
   * with the data JSON, the int type and the token as "code". Any other value, including the 0
   * that getIntValue gives for an absent key, toasts failure. A response without a data object
   * does nothing.
   */
  private void handleBindResult(com.alibaba.fastjson.JSONObject response) {
    com.alibaba.fastjson.JSONObject data = response.getJSONObject("data");
    if (data != null) {
      int status = data.getIntValue("bindStatus");
      if (status == 4 || status == 7) {//绑定成功
        Toast.makeText(this, R2.StringRes.mlogin_bind_sucess, Toast.LENGTH_SHORT).show();
        finish();
        return;
      }

      if (status == 2) {
        ARouter.getInstance().build("/login/bindthirdfail")
            .withString("data", data.toString())
            .withInt("type", type)
            .withString("code", thirdAccountToken)
            .navigation();
      } else {
        Toast.makeText(ChangeThirdAccountActivity.this, R2.StringRes.mlogin_bind_fail,
            Toast.LENGTH_SHORT).show();
      }

    }
  }


  /**
   * Only request codes 11101 and 10102 are forwarded to Tencent with qqLoginListener; every result
   * still reaches super.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 11101 ||
        requestCode == 10102) {//qq接口在这里
      Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    // Dismissed before the window goes away. This also covers a request still pending when the
    // screen closes.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    disposables.dispose();
    // Matches the register call in onCreate so that the bus stops delivering events to this
    // destroyed activity.
    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

}
