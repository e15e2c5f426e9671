/*
 * Lets a signed-in user enter a phone number, request an SMS code and bind the number to the
 * account. The phone watcher stores the text in phone and enables the code button only at 11
 * digits when no countdown is running, and the code watcher stores verifyCode and enables bind.
 * getVerifiCode requests a "BIND_MOBILE_VERIFY" code and, on success, starts a 60 second countdown
 * that shares the isCountingDown flag with the phone watcher. bind sends bindPhone with false and,
 * depending on bindStatus, completes login, hands the reply to the bind-fail screen, or shows a
 * toast. onDestroy clears the cookie unless the phone got bound or the fail screen took over, and
 * disposes every request and the countdown.
 */
package com.meizu.micrologin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.util.Logger;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.micrologin.repo.VerifyCodeBean;

import java.util.concurrent.TimeUnit;

@Route(path = "/login/bindphoneactivity")
public class BindPhoneActivity extends BaseTitleActivity {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView getVerifyCodeView;
    private Button bindButton;
    private LoadingDialog loadingDialog;

    /**
     * While true, the phone watcher keeps the code button disabled even at 11 digits; only the
     * countdown's completion clears it.
     */
    private boolean isCountingDown = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Both fields are null until the user first edits the matching field.
     */
    String phone;
    String verifyCode;
    /**
     * Set just before opening the fail screen, so onDestroy leaves the cookie for that screen to
     * manage.
     */
    private boolean navigatedToFail = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.mlogin_activity_bindphone);
        ARouter.getInstance().inject(this);
        TextView descript = ((TextView) findViewById(R2.id.descript));
        setTitle(getString(R2.string.mlogin_bind_phone));
        descript.setText(R2.string.mlogin_bind_phone_tips);
        getVerifyCodeView = ((TextView) findViewById(R2.id.getVerifyCode));
        bindButton = (Button) findViewById(R2.id.bind);
        setupPhoneInput();
        setupVerifyCodeInput();
    }

    private void setupPhoneInput() {
        phoneEdit = (EditText) findViewById(R2.id.phone);
        phoneEdit.requestFocus();
        final View deleteButton = findViewById(R2.id.delete);
        // Capping input at 11 characters means the watcher's length check of 11 only passes on a
        // full number.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
                // The delete button appears from two characters on; for example, "1" keeps it
                // hidden and "13" shows it.
                if (phone != null && phone.length() > 1)
                    deleteButton.setVisibility(View.VISIBLE);
                else
                    deleteButton.setVisibility(View.GONE);

                if (phone.length() == 11 && !isCountingDown)
                    getVerifyCodeView.setEnabled(true);
                else
                    getVerifyCodeView.setEnabled(false);
            }
        });
    }

    private void setupVerifyCodeInput() {
        verifyCodeEdit = (EditText) findViewById(R2.id.verify_code);
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                verifyCode = s.toString();

                // Requires the phone length to equal the field's max ems value and a code of at
                // least six characters; for example, "12345" keeps bind disabled and "123456"
                // passes this part.
                if (phone != null && phone.length() == phoneEdit.getMaxEms()
                        && verifyCode != null && verifyCode.length() > 5) {
                    bindButton.setEnabled(true);
                } else {
                    bindButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Ignores rapid taps and offline state, shows a reusable loading dialog, then sends the number
     * and code, passing false.
     */
    public void bind(View v) {
        if (ClickUtil.isFastClick())
            return;

        if (!NetworkUtil.isNetworkAvailable(true))
            return;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.string.mlogin_verifing);
        }

        loadingDialog.show();
        HttpMethods.getInstance().bindPhone(phone, false, verifyCode).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            // Called from onNext rather than by Rx; it dismisses the loading dialog first,
            // whatever the status.
            public void handleResponse(JSONObject json) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                JSONObject d = json.getJSONObject("data");

                // A reply without "data" only hides the loading dialog and shows no message.
                if (d != null) {
                    int bindStatus = d.getIntValue("bindStatus");

                    if (bindStatus == 4 || bindStatus == 7) {

                        LoginUtil.puAccountBoolean("isBindPhone", true);
                        LoginUtil.loginSucess(BindPhoneActivity.this);
                        finish();

                    } else if (bindStatus == 2) {
                        // With status 2, the reply's data object goes to the fail screen as a JSON
                        // string, and that screen parses "alreadyBindUser" and "currentBindUser"
                        // from it. No "isChangePhone" extra is sent, so the fail screen treats
                        // this as a new bind.
                        navigatedToFail = true;

                        ARouter.getInstance().build("/login/bindphonefail")
                                .withString("data", d.toString())
                                .withString("phone", phone)
                                .withString("code", verifyCode)
                                .navigation();

                        // Closed only after the flag is set, so onDestroy keeps the cookie.
                        finish();

                    } else {
                        Toast.makeText(BindPhoneActivity.this, R2.string.mlogin_bind_fail, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Hides the loading dialog, logs the error and shows the ApiException message; the
                // inputs stay as they were so the user can retry.
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                Logger.logError(e);
                ApiException error = new ApiException(e);
                Toast.makeText(BindPhoneActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // Shows a 60 second countdown before a new code may be requested
    private void startCountdown() {
        isCountingDown = true;
        // intervalRange(0, 61, 0, 1, SECONDS) emits 61 values, 0 through 60, the first at once and
        // then one per second. 60 - along therefore shows "60s" down to "0s", and completion
        // follows the last tick about 60 seconds after the start. Adding it to disposables lets
        // onDestroy stop the timer.
        disposables.add(Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        long count = 60 - along;
                        getVerifyCodeView.setText(count + "s");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Restores the label and re-enables the button only when the phone has 11
                        // digits. Clearing the flag then lets the phone watcher govern it
                        // again.
                        getVerifyCodeView.setText(R2.string.mLogin_get_verifycode);
                        getVerifyCodeView.setEnabled(phone != null && phone.length() == 11);
                        isCountingDown = false;
                    }
                })
                .subscribe());
    }

    public void getVerifiCode(View v) {
        if (ClickUtil.isFastClick())
            return;

        if (!NetworkUtil.isNetworkAvailable(true))
            return;

        // Disabled before the request so repeated taps can't send more codes; during the countdown
        // it stays disabled because the watcher respects isCountingDown.
        getVerifyCodeView.setEnabled(false);
        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setMobile(phone);
        bean.setSmsType("BIND_MOBILE_VERIFY");

        HttpMethods.getInstance().getVerifycode(bean).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            public void handleResponse(JSONObject json) {
                // The countdown starts only after the server accepts the request, so a failed
                // request never locks the button.
                startCountdown();
                Toast.makeText(BindPhoneActivity.this, R2.string.mlogin_get_verifycode_sucess, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                ApiException error = new ApiException(e);
                Toast.makeText(BindPhoneActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // Re-enabled after a failure so the user can ask again; phone length is not
                // rechecked here.
                getVerifyCodeView.setEnabled(true);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        // Drop the login cookie unless the phone got bound or the fail screen took over
        if (!LoginUtil.getAccountBoolean("isBindPhone") && !navigatedToFail)
            LoginUtil.puAccountString("cookie", "");

        // Stops both pending requests and the countdown timer.
        disposables.dispose();
        super.onDestroy();
    }
}
