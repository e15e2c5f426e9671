/*
 * Shows a binding conflict: the user who already holds the third-party binding (alreadyBindUser)
 * appears beside the current user, each with avatar, screen name and join date. Route extras are
 * injected first. Then type picks the enum and the description text, and data supplies both
 * profiles. Confirming through ChangeAccountDialog resubmits the change with the original code and
 * true as the third argument. Statuses 4 or 7 set the isBindPhone flag and finish the screen, and
 * any other result shows a toast. Requests go into a CompositeDisposable that onDestroy disposes,
 * after dismissing any dialogs.
 */
package com.meizu.micrologin.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.Logger;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;

/**
 * 第三方帐号 绑定结果
 */
@Route(path = "/login/bindthirdfail")
public class ThirdAccountBindFailActivity extends BaseTitleActivity {

  /**
   * JSON text of the server's data object; showAccountInfo reads alreadyBindUser and
   * currentBindUser from it directly, so both must be present.
   */
  @Autowired(name = "data")
  String bindData;

  /**
   * Type code 1, 2 or 3 from the route. Any other value matches no case, leaving thirdType null
   * and the description text empty.
   */
  @Autowired(name = "type")
  int bindType;

  /**
   * Code from the first bind attempt, sent again unchanged when the change is confirmed.
   */
  @Autowired(name = "code")
  String bindCode;

  ThirdAccountType thirdType;

  private LoadingDialog loadingDialog;
  private ChangeAccountDialog changeDialog;
  private CompositeDisposable disposables = new CompositeDisposable();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection must come before the switch below, or bindType would still be 0 and match no case.
    ARouter.getInstance().inject(this);
    String descript = null;
    switch (bindType) {
      case 1:
        descript = getString(R2.StringRes.mlogin_third_bind_by_others, getString(R2.StringRes.mLogin_mm));
        thirdType = ThirdAccountType.WX;
        break;
      case 2:
        descript = getString(R2.StringRes.mlogin_third_bind_by_others, getString(R2.StringRes.mLogin_flyme));
        thirdType = ThirdAccountType.FLYME;
        break;

      case 3:
        descript = getString(R2.StringRes.mlogin_third_bind_by_others, getString(R2.StringRes.mLogin_qq));
        thirdType = ThirdAccountType.QQ;
        break;
    }
    setContentView(R2.Layout2.mlogin_activity_bindphone_fail);
    TextView textView = findViewById(R2.Id.descript);
    textView.setText(descript);

    setTitle(getString(R2.StringRes.mlogin_bind_fail));

    // Must follow setContentView because it looks up views. It also fills boundUserName, which
    // bind later hands to the dialog.
    showAccountInfo();

    findViewById(R2.Id.cancle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }


  /**
   * The dialog is created on the first call and reused afterwards, so it keeps the thirdType and
   * boundUserName it was built with.
   */
  public void bind(View view) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    if (changeDialog == null) {
      changeDialog = new ChangeAccountDialog(this, thirdType, boundUserName, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          submitChange();
        }
      });
    }
    changeDialog.show2();

  }


  /**
   * The loading dialog is created once with the modifying message and reused; handleBindResult and
   * showError both dismiss it.
   */
  private void submitChange() {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
      loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
    }
    loadingDialog.show();

    // Passes true where AccountPresenter's first attempt passes false, reusing the same thirdType
    // and bindCode.
    HttpMethods.getInstance().changeThirdAccount(thirdType, bindCode, true)
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {
            // Tracking the subscription lets onDestroy dispose it, which stops callbacks once the
            // screen is gone.
            disposables.add(d);
          }

          @Override
          public void onNext(Object o) {
            handleBindResult((JSONObject) o);
          }

          @Override
          public void onError(Throwable e) {
            showError(e);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private void showError(Throwable e) {
    ApiException exception = new ApiException(e);
    Logger.logThrowable(e);
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
  }


  private void handleBindResult(JSONObject jsonObject) {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    // A response without data shows the generic bind-fail toast. With data, only statuses 4 and 7
    // count as success, and any other status toasts the server's bindMsg.
    JSONObject resultObject = jsonObject.getJSONObject("data");
    if (resultObject != null) {
      String bindMsg = resultObject.getString("bindMsg");
      int bindStatus = resultObject.getIntValue("bindStatus");
      switch (bindStatus) {
        case 4:
        case 7:
          // Stores isBindPhone as true through LoginUtil before closing this screen.
          LoginUtil.puAccountBoolean("isBindPhone", true);
          finish();
          break;
        default:
          //弹窗显示bindMsg
          Toast.makeText(this, bindMsg, Toast.LENGTH_SHORT).show();
          break;
      }
    } else {
      Toast.makeText(this, R2.StringRes.mlogin_bind_fail, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Screen name of the user already holding the binding; empty until showAccountInfo runs.
   */
  private String boundUserName = "";

  private void showAccountInfo() {
    JSONObject jsonObject = JSONObject.parseObject(bindData);

    JSONObject otherUser = jsonObject.getJSONObject("alreadyBindUser");
    SimpleDraweeView otherUserView = findViewById(R2.Id.other_user);
    otherUserView.setImageURI(otherUser.getString("userFace"));

    TextView otherUserNameView = findViewById(R2.Id.other_user_name);
    boundUserName = otherUser.getString("screenName");
    otherUserNameView.setText(boundUserName);

    TextView otherDateView = findViewById(R2.Id.other_date);
    // The raw registrationDate string is formatted by TimeFormatter, then the fixed join suffix is
    // appended; the current user's date below follows the same steps.
    String date = TimeFormatter.format(otherUser.getString("registrationDate"));
    otherDateView.setText(date + " 加入轻帖");

    JSONObject currentBindUser = jsonObject.getJSONObject("currentBindUser");
    SimpleDraweeView currentUserView = findViewById(R2.Id.user);
    currentUserView.setImageURI(currentBindUser.getString("userFace"));

    TextView userNameView = findViewById(R2.Id.user_name);
    userNameView.setText(currentBindUser.getString("screenName"));

    TextView dateView = findViewById(R2.Id.date);
    date = TimeFormatter.format(currentBindUser.getString("registrationDate"));
    dateView.setText(date + " 加入轻帖");

  }

  @Override
  protected void onDestroy() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    if (changeDialog != null) {
      changeDialog.dismiss();
    }
    LoginUtil.clearActivity();
    // Disposing cancels a submitChange request still in flight.
    disposables.dispose();
    super.onDestroy();
  }
}
