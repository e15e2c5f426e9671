/*
 * Changes the account password after an SMS check. The user requests a code, which starts a
 * countdown on the code button, then types the code and a new password and submits. Text watchers
 * keep the captcha and password fields current and re-check the submit button on each edit. The
 * injected phone number is sent with the change request, and on success the response data is
 * stored and the login is completed. The requests and the countdown all go into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.meizu.micrologin.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.LogUtil;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.PasswordUtil;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.micrologin.repo.VerifyCodeBean;

import java.util.concurrent.TimeUnit;

@Route(path = "/login/changepwd")
public class ChangePwdActivity extends BaseTitleActivity {

  private EditText verifyCodeEdit;
  private EditText passwordEdit;
  private Button submitButton;
  private TextView verifyCodeButton;

  /**
   * These mirror the two edit texts, and only their text watchers write them. Both start null,
   * which updateSubmitButton treats as not ready.
   */
  String captcha, password;
  private LoadingDialog loadingDialog;

  @Autowired(name = "phone")
  String phone;

  /**
   * Holds the request and countdown subscriptions so onDestroy can end them together.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LoginUtil.addAcitivity(this);
    ARouter.getInstance().inject(this);

    setContentView(R2.Layout2.mlogin_activity_regphone);
    setTitle(getString(R2.StringRes.mlogin_change_pwd));
    verifyCodeButton = (TextView) findViewById(R2.Id.getVerifyCode);
    passwordEdit = (EditText) findViewById(R2.Id.pwd);
    verifyCodeEdit = (EditText) findViewById(R2.Id.verify_code);
    submitButton = (Button) findViewById(R2.Id.bind);
    // Has to run after the views are found, because it attaches listeners to the password box and
    // the show-password check box.
    initPasswordInput();

    verifyCodeEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        captcha = editable.toString();
        updateSubmitButton();
      }
    });

  }

  /**
   * Submits the password change. It builds a VerifyCodeBean from phone, the code box text and the
   * password field, shows the loading dialog and subscribes to changePwd. A fast repeat tap, or no
   * network, returns before the dialog appears.
   */
  public void register(View view) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    showLoadingDialog();
    VerifyCodeBean userVerifyCodeBean = new VerifyCodeBean();
    userVerifyCodeBean.setMobile(phone);
    userVerifyCodeBean.setCaptcha(verifyCodeEdit.getText().toString());
    userVerifyCodeBean.setPwd(password);
    HttpMethods.getInstance().changePwd(userVerifyCodeBean).subscribe(new Observer() {
      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(Object o) {
        handleResult((JSONObject) o);
      }

      private void handleResult(JSONObject response) {
        // The data array is saved as the account's "cookie" string before loginSucess runs and the
        // screen finishes.
        JSONArray data = response.getJSONArray("data");
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        Toast.makeText(ChangePwdActivity.this, R2.StringRes.mlogin_modify_scuess,
            Toast.LENGTH_SHORT).show();

        LoginUtil.puAccountString("cookie", data.toString());
        LoginUtil.loginSucess(ChangePwdActivity.this);

        finish();
      }

      @Override
      public void onError(Throwable e) {
        // The dialog is dismissed on error as well as on success. The toast text comes from
        // ApiException wrapping the Throwable.
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }

        ApiException exception = new ApiException(e);
        Toast.makeText(ChangePwdActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        LogUtil.error(e);
      }

      @Override
      public void onComplete() {

      }
    });

  }


  /**
   * Counts down on the code button from 60s to 0s. intervalRange emits the values 0 through 60,
   * which is 61 ticks one second apart, with the first tick at once. Each tick shows 60 - aLong,
   * so 0 shows "60s" and 60 shows "0s". When the range completes, the button text is restored and
   * the button is enabled again. Ticks are observed on the main thread because they touch the
   * view.
   */
  private void startCountdown() {
    disposables.add(Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnNext((Consumer<? super Long>) aLong -> {
          long timeout = 60 - aLong;
          verifyCodeButton.setText(timeout + "s");
        })
        .doOnComplete((io.reactivex.functions.Action) () -> {
          verifyCodeButton.setText(R2.StringRes.mLogin_get_verifycode);
          verifyCodeButton.setEnabled(true);
        })
        .subscribe()
    );
  }

  /**
   * Requests an SMS code of type "RENEWAL_PWD". The button is disabled first so that a second
   * request cannot start in the meantime. It is enabled again on error, or after a success once
   * the countdown completes.
   */
  public void getVerifiCode(View v) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    verifyCodeButton.setEnabled(false);

    VerifyCodeBean userVerifyCodeBean = new VerifyCodeBean();
    userVerifyCodeBean.setSmsType("RENEWAL_PWD");

    HttpMethods.getInstance().getUserVerifycode(userVerifyCodeBean).subscribe(new Observer() {
      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(Object o) {
        handleResult((JSONObject) o);
      }

      private void handleResult(JSONObject response) {
        // The countdown starts only after the server answers with a result.
        startCountdown();
        Toast.makeText(ChangePwdActivity.this, R2.StringRes.mlogin_get_verifycode_sucess,
            Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onError(Throwable e) {
        ApiException exception = new ApiException(e);
        Toast.makeText(ChangePwdActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        verifyCodeButton.setEnabled(true);
      }

      @Override
      public void onComplete() {


      }
    });


  }


  private void initPasswordInput() {
    passwordEdit = (EditText) findViewById(R2.Id.pwd);
    final CheckBox showPasswordBox = (CheckBox) findViewById(R2.Id.showpassword);
    // After either input type is set, the cursor is moved to the end of the typed password, if
    // there is one.
    showPasswordBox.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {
      if (!isChecked) {
        passwordEdit.setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      } else {
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }

      if (password != null) {
        passwordEdit.setSelection(password.length());
      }
    });

    passwordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        password = editable.toString();
        // The show-password box is shown only once the password has two or more characters; with
        // zero or one it is hidden.
        if (password != null && password.length() > 1) {
          showPasswordBox.setVisibility(View.VISIBLE);
        } else {
          showPasswordBox.setVisibility(View.GONE);
        }
        // Caps the password at 16 characters: a 17th character makes setText keep the first 16 and
        // put the cursor at the end. That setText fires afterTextChanged again with 16 characters,
        // which passes this check, so it does not repeat.
        if (password != null && password.length() > 16) {
          passwordEdit.setText(password.substring(0, 16));
          passwordEdit.setSelection(16);
        }

        updateSubmitButton();
      }
    });
  }

  /**
   * Enables submit only when the password has at least 6 characters and passes hasDigitAndLetter,
   * and the code is not empty. Every other case disables it. For example, a 5-character password
   * keeps submit disabled whatever the code.
   */
  void updateSubmitButton() {
    if (password != null && password.length() >= 6 &&
        captcha != null && captcha.length() > 0) {
      if (PasswordUtil.hasDigitAndLetter(password)) {
        submitButton.setEnabled(true);
        return;
      }
    }
    submitButton.setEnabled(false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    // Ends the countdown and the requests before the views go away.
    disposables.dispose();
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    super.onDestroy();
  }

  /**
   * Builds the dialog with its message once and reuses it, so register, the request callbacks and
   * onDestroy all deal with one instance.
   */
  private void showLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
      loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
    }
    loadingDialog.show();
  }


}
