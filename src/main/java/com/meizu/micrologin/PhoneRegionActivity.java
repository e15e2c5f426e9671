/*
 * Sets a password for a new account tied to the phone number passed as an ARouter extra. The code
 * button requests a REGISTER SMS code and, on a 200 answer, runs a 61-tick countdown on itself.
 * Watchers mirror the password and code inputs into fields and re-run updateSubmitState, which
 * applies the same rules as the reset screen. Submitting calls register with phone, code and
 * password. Only a 200 answer stores the returned data as the "cookie" account string and calls
 * LoginUtil.loginSucess. All subscriptions join a CompositeDisposable that onDestroy disposes.
 */
package com.meizu.micrologin;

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

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.micrologin.repo.VerifyCodeBean;

import java.util.concurrent.TimeUnit;

@Route(path = "/login/reginphone")
public class PhoneRegionActivity extends BaseTitleActivity {

    /**
     * Filled by ARouter.inject in onCreate and used as the mobile number in both requests.
     */
    @Autowired(name = "phone")
    String phone;

    /**
     * Mirrors the password input via its watcher; null before the first edit and capped at 16
     * characters.
     */
    String password;
    /**
     * Mirrors the code input; submit stays disabled while it is null or empty.
     */
    String captcha;
    private TextView verifyCodeButton;
    private EditText pwdInput;
    private EditText verifyCodeInput;
    private Button submitButton;
    private LoadingDialog loadingDialog;

    /**
     * Gathers request and countdown subscriptions so onDestroy can dispose them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens before any click can read phone.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        LoginUtil.addAcitivity(this);
        // Shares its layout with FindPwdActivity, so the same view ids are used.
        setContentView(R2.Layout2.mlogin_activity_regphone);
        // The title is a literal string rather than a string resource.
        setTitle("设置密码");
        verifyCodeButton = (TextView) findViewById(R2.Id.getVerifyCode);
        pwdInput = (EditText) findViewById(R2.Id.pwd);
        verifyCodeInput = (EditText) findViewById(R2.Id.verify_code);
        // Click handlers are attached in code here. The code button checks for rapid taps and
        // network before requesting.
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;

                if (!NetworkUtil.isNetworkAvailable(true)) {
                    return;
                }
                requestVerifyCode(phone);

            }
        });
        // Assigned before initPwdViews because the watchers call updateSubmitState, which uses
        // submitButton.
        submitButton = (Button) findViewById(R2.Id.bind);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;
                if (!NetworkUtil.isNetworkAvailable(true)) {
                    return;
                }
                register2();
            }
        });
        initPwdViews();
    }

    private void register2() {
        // The dialog is built once and reused for later submits.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
        }
        loadingDialog.show();
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setMobile(phone);
        // The code is read from the input; it holds the same text as the captcha field.
        verifyCodeBean.setCaptcha(verifyCodeInput.getText().toString());
        // password comes from the watcher, so it has already passed the checks that enabled
        // submit.
        verifyCodeBean.setPwd(password);
        HttpMethods.getInstance().register(verifyCodeBean)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(Object result) {
                        onSucess((JSONObject) result);
                    }

                    void onSucess(JSONObject result) {
                        // The dialog is dismissed whatever the code. Only code 200 stores the data
                        // array as the cookie and logs in. Any other code closes the dialog with
                        // no message, and the activity stays open either way.
                        com.alibaba.fastjson.JSONArray data = result.getJSONArray("data");
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        if (result.getIntValue("code") == 200) {
                            LoginUtil.puAccountString("cookie", data.toString());
                            LoginUtil.loginSucess(PhoneRegionActivity.this);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Dismisses the dialog first, then toasts the ApiException message.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ApiException apiException = new ApiException(e);
                        Toast.makeText(PhoneRegionActivity.this, apiException.getMessage(), Toast.LENGTH_SHORT).show();
                        Logger.logError(e);
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }


    // Counts down from 60s on the button, then re-enables it
    private void startCountdown() {
        // intervalRange(0, 61, 0, 1s) emits 0 at once and then one value per second up to 60, so
        // the label reads "60s" down to "0s". Completion restores the label and enables the
        // button. The ticks are observed on the main thread because they set view text.
        disposables.add(Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        verifyCodeButton.setText((60L - aLong) + "s");
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        verifyCodeButton.setText(R2.StringRes.mLogin_get_verifycode);
                        verifyCodeButton.setEnabled(true);
                    }
                })
                .subscribe());
    }

    private void requestVerifyCode(String phone) {
        // Disabled before the request so a second tap cannot ask for another SMS; onError
        // and a non-200 answer re-enable it.
        verifyCodeButton.setEnabled(false);
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setMobile(phone);
        // REGISTER marks this as a sign-up code, unlike the reset screen's RENEWAL_PWD.
        verifyCodeBean.setSmsType("REGISTER");
        HttpMethods.getInstance().getVerifycode(verifyCodeBean)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object result) {
                        onSucess((JSONObject) result);
                    }

                    void onSucess(JSONObject result) {
                        // Only a 200 answer starts the countdown and shows the success toast,
                        // whose text is a literal string.
                        if (result.getIntValue("code") == 200) {
                            startCountdown();
                            Toast.makeText(PhoneRegionActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                        } else {
                            verifyCodeButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException apiException = new ApiException(e);
                        Toast.makeText(PhoneRegionActivity.this, apiException.getMessage(), Toast.LENGTH_SHORT).show();
                        verifyCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initPwdViews() {
        // Re-finds the same view that onCreate stored.
        pwdInput = (EditText) findViewById(R2.Id.pwd);
        final CheckBox showPassword = (CheckBox) findViewById(R2.Id.showpassword);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // Unchecked means masked: text class plus password variation.
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    // Without TYPE_CLASS_TEXT the text is shown unmasked
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor at the end after the input type changes; password is null
                // before any edit.
                if(password != null){
                    pwdInput.setSelection(password.length());
                }
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
                // The show-password box appears only from 2 characters up.
                if(password != null && password.length() > 1){
                    showPassword.setVisibility(View.VISIBLE);
                }else{
                    showPassword.setVisibility(View.GONE);
                }
                // Text over 16 characters is cut to its first 16. The setText call re-enters this
                // watcher with exactly 16 characters, which skips this branch, so the recursion
                // stops.
                if(password != null && password.length() > 16){
                    pwdInput.setText(password.substring(0,16));
                    pwdInput.setSelection(16);
                }
                updateSubmitState();
            }
        });
        // verifyCodeInput is already set because onCreate looks it up before calling initPwdViews.
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                captcha = editable.toString();
                updateSubmitState();
            }
        });
    }

    void updateSubmitState() {
        // Same gate as the reset screen: at least 6 characters with a digit and a letter, plus a
        // non-empty code. For example, "pass12" with code "1234" enables submit, while "password"
        // with any code does not.
        if (password == null || password.length() < 6 || captcha == null || captcha.length() <= 0 || !PasswordUtil.hasDigitAndLetter(password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and disposes all subscriptions before super.onDestroy, so no late
        // callback touches the views.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        disposables.dispose();
        super.onDestroy();
    }
}
