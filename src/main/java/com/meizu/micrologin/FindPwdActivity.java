/*
 * Resets an account password with an SMS code. The phone number arrives as an ARouter extra, and
 * getVerifiCode asks for a RENEWAL_PWD code, then runs a 61-tick countdown on the code button.
 * Text watchers keep the password and verifyCode fields in step with the two inputs, and each edit
 * re-runs updateSubmitState, which enables submit only for a valid password and a non-empty code.
 * register sends phone, code and password to resetPwd. On success it stores the returned data
 * array as the "cookie" account string, calls LoginUtil.loginSucess and finishes. Every request
 * and countdown subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package com.meizu.micrologin;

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

@Route(path = "/login/findpwd")
public class FindPwdActivity extends BaseTitleActivity {

    /**
     * Filled from the "phone" extra by the ARouter.inject call in onCreate; it is used unchecked
     * as the mobile number for both requests.
     */
    @Autowired(name = "phone")
    String phone;
    /**
     * Mirrors the password input, is set only by its text watcher, and stays null until the first
     * edit; the watcher caps it at 16 characters.
     */
    String password;
    /**
     * Mirrors the code input via its watcher; updateSubmitState needs it non-empty.
     */
    String verifyCode;
    private TextView verifyCodeButton;
    private EditText pwdInput;
    private EditText verifyCodeInput;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    /**
     * Collects the request subscriptions and the countdown so onDestroy can cut them all at once;
     * after disposal, no callback touches this activity's views.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtil.addAcitivity(this);
        // Must run before any request so that phone holds the extra's value.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        // Uses the same layout as PhoneRegionActivity, so both activities look up the same view
        // ids.
        setContentView(R2.Layout2.mlogin_activity_regphone);
        setTitle(getString(R2.StringRes.mlogin_reset_pwd));

        verifyCodeButton = (TextView) findViewById(R2.Id.getVerifyCode);
        pwdInput = (EditText) findViewById(R2.Id.pwd);
        verifyCodeInput = (EditText) findViewById(R2.Id.verify_code);
        // Assigned before initPwdViews because the watchers wired there call updateSubmitState,
        // which dereferences submitButton.
        submitButton = (Button) findViewById(R2.Id.bind);

        initPwdViews();
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyCode = editable.toString();
                // Each code edit re-checks both inputs, so clearing the code disables submit even
                // when the password is valid.
                updateSubmitState();
            }
        });
    }

    public void register(View view) {
        // A rapid repeat tap or no network ends the method before any dialog or request.
        if (ClickUtil.isFastClick()) return;
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }

        // The dialog is built once, on first submit, and reused by later attempts.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
        }
        loadingDialog.show();
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setMobile(phone);
        // Reads the input directly; it holds the same text the watcher copies into verifyCode.
        verifyCodeBean.setCaptcha(verifyCodeInput.getText().toString());
        verifyCodeBean.setPwd(password);
        // The dialog stays up until onSucess or onError dismisses it.
        HttpMethods.getInstance().resetPwd(verifyCodeBean)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(Object result) {
                        // The cast expects resetPwd to emit a JSONObject.
                        onSucess((JSONObject) result);
                    }

                    void onSucess(JSONObject result) {
                        // Success stores the "data" array's string form under "cookie" before
                        // loginSucess runs, then dismisses the dialog and closes this screen.
                        com.alibaba.fastjson.JSONArray data = result.getJSONArray("data");
                        LoginUtil.puAccountString("cookie", data.toString());
                        LoginUtil.loginSucess(FindPwdActivity.this);
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiException wraps the throwable to supply the toast text; the dialog is
                        // dismissed so the user can retry.
                        ApiException apiException = new ApiException(e);
                        if(loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(FindPwdActivity.this, apiException.getMessage(), Toast.LENGTH_SHORT).show();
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
        // the label goes "60s", "59s", … "0s". After the 61st tick, doOnComplete restores the
        // label.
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

    public void getVerifiCode(View view) {
        if (ClickUtil.isFastClick()) return;

        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        // Disabling before the request blocks a second SMS request. It is re-enabled by onError or
        // by the countdown's completion.
        verifyCodeButton.setEnabled(false);
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setMobile(phone);
        // RENEWAL_PWD marks this as a reset code; PhoneRegionActivity requests the REGISTER type
        // instead.
        verifyCodeBean.setSmsType("RENEWAL_PWD");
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
                        // Any emitted result starts the countdown; the response body is not
                        // checked here.
                        startCountdown();
                        Toast.makeText(FindPwdActivity.this, R2.StringRes.mlogin_get_verifycode_sucess, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiException apiException = new ApiException(e);
                        Toast.makeText(FindPwdActivity.this, apiException.getMessage(), Toast.LENGTH_SHORT).show();
                        verifyCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initPwdViews() {
        // Looks up the same view that onCreate already stored, so the field ends up with the same
        // reference.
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
                // Changing the input type can move the cursor, so it is put back at the end.
                // password is null until the first edit, hence the guard.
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
                // Input over 16 characters is cut back. For example, pasting 20 characters leaves
                // the first 16 with the cursor after them. setText re-enters this watcher with 16
                // characters, which skips this branch, so the recursion ends after one round.
                if(password != null && password.length() > 16){
                    pwdInput.setText(password.substring(0,16));
                    pwdInput.setSelection(16);
                }
                updateSubmitState();
            }
        });
    }

    void updateSubmitState() {
        // Submit needs at least 6 characters, a digit and a letter in the password, plus a
        // non-empty code. For example, "abc123" passes, "abcdef" fails for lack of a digit, and
        // "a1b2" fails on length. The null checks also keep hasDigitAndLetter from receiving null.
        if (password == null || password.length() < 6 || verifyCode == null || verifyCode.length() <= 0 || !PasswordUtil.hasDigitAndLetter(password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a showing dialog from outliving its window. Disposing stops
        // pending callbacks from calling finish or touching views after destroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        disposables.dispose();
        super.onDestroy();
    }
}
