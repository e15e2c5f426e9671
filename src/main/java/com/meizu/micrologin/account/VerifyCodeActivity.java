/*
 * Runs old-phone verification: it shows a tip containing the injected phone, requests an SMS code
 * of type BIND_MOBILE_VERIFY, and submits the typed code to verifyOldPhone. Requesting a code
 * starts a 60-second countdown on the get-code button. The next button is enabled only while the
 * input holds at least six characters. A response code of 200 navigates to the new-phone route,
 * while other codes and errors show a toast. Requests and the countdown share one
 * CompositeDisposable that onDestroy disposes.
 */
package com.meizu.micrologin.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.micrologin.repo.VerifyCodeBean;

import java.util.concurrent.TimeUnit;

@Route(path = "/account/verifycode")
public class VerifyCodeActivity extends BaseTitleActivity {

  TextView tipsView;
  EditText codeInput;
  TextView getVerifyCodeButton;
  Button nextButton;

  @Autowired(name = "phone")
  String phone;

  private LoadingDialog loadingDialog;
  private CompositeDisposable disposables = new CompositeDisposable();


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.Layout2.mlogin_activity_verifycode);
    setTitle(R2.StringRes.mlogin_phone_verify);
    // Injection must precede initViews, because the tip string is formatted with phone.
    ARouter.getInstance().inject(this);
    initViews();

    LoginUtil.addAcitivity(this);

    // Only the countdown touches this button, and it starts on a click, after this assignment.
    getVerifyCodeButton = findViewById(R2.Id.getVerifyCode);
  }

  void initViews() {
    tipsView = findViewById(R2.Id.descript);
    String string = getString(R2.StringRes.mlogin_change_phone_tips, phone);
    tipsView.setText(string);

    codeInput = findViewById(R2.Id.verify_code_et);
    // nextButton is looked up after this watcher is added; the watcher reads it only when the text
    // changes.
    codeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // length > 5 means six or more characters: with five typed, next stays disabled, and the
        // sixth enables it.
        if (s != null && s.length() > 5) {
          nextButton.setEnabled(true);
        } else {
          nextButton.setEnabled(false);
        }
      }
    });

    nextButton = findViewById(R2.Id.next);

  }


  public void getVerifycode(View view) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    VerifyCodeBean verifyCodeBean = new VerifyCodeBean();

    verifyCodeBean.setSmsType("BIND_MOBILE_VERIFY");
    // The countdown starts before the request and keeps running if the request fails, so the
    // button stays disabled for the full run either way.
    startCountdown();
    HttpMethods.getInstance().getUserVerifycode(verifyCodeBean).subscribe(new Observer() {
      @Override
      public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override
      public void onNext(Object o) {
        handleResponse((JSONObject) o);

      }

      @Override
      public void onError(Throwable e) {
        ApiException exception = new ApiException(e);
        Toast.makeText(VerifyCodeActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
      }

      private void handleResponse(JSONObject o) {
        //没啥需要做的呀
        
      }

      @Override
      public void onComplete() {

      }
    });
  }


  @Override
  protected void onDestroy() {
    // Dismisses a visible loading dialog before the activity goes away; the dispose below stops
    // the countdown and pending requests.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    disposables.dispose();

    super.onDestroy();
  }

  private void startCountdown() {
    // intervalRange(0, 61, 0, 1s) emits 0 through 60 once a second, starting immediately. After
    // the 61st item, completion restores the get-code text and re-enables the button. Emissions
    // are observed on the main thread because both callbacks change the button.
    disposables.add(Flowable
        .intervalRange(0, 61,
            0, 1, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Consumer<Long>() {
          @Override
          public void accept(Long aLong) {
            getVerifyCodeButton.setEnabled(false);
            // A Long minus from 60 joined to s; for example, aLong 15 shows 45s, and the last
            // item, 60, shows 0s.
            getVerifyCodeButton.setText(60 - aLong + "s");
          }
        })
        .doOnComplete(new Action() {
          @Override
          public void run() {
            getVerifyCodeButton.setText(R2.StringRes.mLogin_get_verifycode);
            getVerifyCodeButton.setEnabled(true);

          }
        })
        .subscribe());
  }

  public void verifyOldPhone(View view) {
    if (ClickUtil.isFastClick()) {
      return;
    }
    if (!NetworkUtil.isNetworkAvailable(true)) {
      return;
    }
    // The loading dialog is dismissed in both the response handler and onError, so it closes
    // whatever the outcome.
    showLoading();
    //验证
    HttpMethods.getInstance().verifyOldPhone(codeInput.getText().toString())
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {
            disposables.add(d);
          }

          @Override
          public void onNext(Object o) {
            handleResponse((JSONObject) o);
          }

          private void handleResponse(JSONObject o) {
            // getIntValue yields 0 if code is missing, which leads to the toast branch.
            int code = o.getIntValue("code");
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            if (code == 200) {
              //成功
              ARouter.getInstance().build("/login/changenewphone").navigation();
            } else {
              // The empty-string prefix turns a missing msg into the text null instead of passing
              // null to makeText.
              Toast.makeText(VerifyCodeActivity.this, "" + o.getString("msg"), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (loadingDialog != null) {
              loadingDialog.dismiss();
            }
            ApiException exception = new ApiException(e);
            Toast.makeText(VerifyCodeActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Creates the dialog once with the verifying message and reuses it on later calls.
   */
  private void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
      loadingDialog.setMessage(R2.StringRes.mlogin_verifing);
    }
    loadingDialog.show();
  }
}
