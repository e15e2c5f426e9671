/*
 * Screen for binding a new phone number in place of the current one. The user types an 11-digit
 * number and requests an SMS code with getVerifiCode. On success a 60-second countdown locks the
 * code button, and the user then submits number and code with bind. Text watchers copy the inputs
 * into the phone and verifyCode fields and enable the buttons. countingDown is shared between the
 * phone watcher and the countdown, and every subscription goes into disposables, which onDestroy
 * disposes.
 */
package com.meizu.micrologin.account;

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

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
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

@Route(path = "/login/changenewphone")
public class ChangeNewPhoneActivity extends BaseTitleActivity {

    private TextView verifyCodeButton;
    private Button bindButton;
    private LoadingDialog loadingDialog;
    /**
     * True while the countdown runs; the phone watcher keeps the code button disabled while it is
     * set.
     */
    private boolean countingDown =false;
    /**
     * Holds both network subscriptions and the countdown, all disposed in onDestroy so their
     * callbacks stop once the screen is destroyed.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Filled from the route's int extra by the inject call in onCreate; stays 0 when the extra is
     * absent.
     */
    @Autowired(name="type")
    int type;
    /**
     * Phone and code are copied from the inputs by their text watchers; bind and the code request
     * send these copies.
     */
    String phone;
    String verifyCode;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout2.mlogin_activity_bindphone);
        ARouter.getInstance().inject(this);
        TextView descriptView = (TextView) findViewById(R2.Id.descript);

        LoginUtil.addAcitivity(this);
        setTitle(getString(R2.StringRes.mlogin_bind_new_phone));
        descriptView.setText(R2.StringRes.mlogin_bind_new_phone_tips);
        verifyCodeButton = (TextView)findViewById(R2.Id.getVerifyCode);
        bindButton = (Button) findViewById(R2.Id.bind);
        initPhoneInput();
        initVerifyCodeInput();

    }

    private void initPhoneInput() {
        phoneEdit = (EditText) findViewById(R2.Id.phone);
        phoneEdit.requestFocus();
        final View deleteButton = findViewById(R2.Id.delete);
        // Caps input at 11 characters, so the length check of exactly 11 means a full number.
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
                // The delete button shows only once the text is longer than one character.
                if (phone!=null && phone.length()>1) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                // Enable the code button only for exactly 11 characters with no countdown running;
                // for example 10 characters, or 11 during a countdown, leaves it disabled.
                if(phone.length()!=11 || countingDown) {
                    verifyCodeButton.setEnabled(false);

                } else {
                    verifyCodeButton.setEnabled(true);

                }
            }
        });
    }

    private void initVerifyCodeInput() {
        verifyCodeEdit = (EditText) findViewById(R2.Id.verify_code);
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
                // Bind is enabled only when the phone length equals phoneEdit's getMaxEms() value
                // and the code has at least 6 characters; edits to the phone field alone do not
                // re-run this check.
                if(phone==null || phone.length()!=phoneEdit.getMaxEms() || verifyCode==null || verifyCode.length()<=5) {
                    bindButton.setEnabled(false);
                } else {
                    bindButton.setEnabled(true);
                }

            }
        });
    }

    /**
     * Sends the stored phone and code to phoneBindChange behind a lazily created loading dialog
     * that both onNext and onError dismiss.
     */
    public void bind(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        if(loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.StringRes.mlogin_modifing);
        }
        loadingDialog.show();
        HttpMethods.getInstance().phoneBindChange(phone,verifyCode,false).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object json) {
                handleBindResponse((JSONObject) json);
            }

            @Override
            public void onError(Throwable e) {

                if(loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                Logger.error(e);
                ApiException apiException = new ApiException(e);

                Toast.makeText(ChangeNewPhoneActivity.this,apiException.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            void handleBindResponse(JSONObject json) {
                if(loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                // A response without data only dismisses the dialog.
                JSONObject data = json.getJSONObject("data");
                if(data!=null) {
                    int status = data.getIntValue("bindStatus");
                    // Status 4 or 7 counts as success: the phone is recorded as bound, login
                    // completes and the screen closes.
                    if(status == 4 || status==7) {
                        LoginUtil.puAccountBoolean("isBindPhone",true);
                        LoginUtil.loginSucess(ChangeNewPhoneActivity.this);
                        finish();
                    } else if(status == 2) {
                        ARouter.getInstance().build("/login/bindphonefail").withString("data", data.toString()).withString("phone", phone).withString("code", verifyCode).withBoolean("isChangePhone", true).navigation();
                        finish();
                    } else {
                        Toast.makeText(ChangeNewPhoneActivity.this,R2.StringRes.mlogin_bind_fail,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * intervalRange(0, 61, 0, 1s) emits 0 through 60, the first at once and then one per second.
     * The label therefore counts from 60s down to 0s over about 60 seconds before completing.
     */
    private void startCountdown() {
        countingDown = true;
        disposables.add(Flowable.intervalRange(0L,61L,0L,1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // For example aLong 0 gives "60s" and aLong 60 gives "0s".
                verifyCodeButton.setText( 60L - aLong + "s");
            }
        }).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                // Restores the label, re-enables the button only for an 11-digit phone and clears
                // countingDown so the phone watcher governs it again.
                verifyCodeButton.setText(R2.StringRes.mLogin_get_verifycode);
                verifyCodeButton.setEnabled(phone != null && phone.length() == 11);
                countingDown = false;
            }
        }).subscribe());
    }

    /**
     * Disables the code button at once so repeated taps send no second request. An error
     * re-enables it, while success starts the countdown, which keeps it disabled until the
     * countdown ends.
     */
    public void getVerifiCode(View v) {
        if(ClickUtil.isFastClick()) {
            return ;
        }
        if(!NetworkUtil.isNetworkAvailable(true)) {
            return ;
        }
        verifyCodeButton.setEnabled(false);

        VerifyCodeBean bean = new VerifyCodeBean();
        bean.setMobile(phone);
        bean.setSmsType("BIND_MOBILE_VERIFY");
        HttpMethods.getInstance().getVerifycode(bean).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object json) {
                handleVerifyCodeResponse((JSONObject) json);

            }

            @Override
            public void onError(Throwable e) {
                ApiException apiException = new ApiException(e);
                Toast.makeText(ChangeNewPhoneActivity.this,apiException.getErrorMessage(),Toast.LENGTH_SHORT).show();
                verifyCodeButton.setEnabled(true);
            }

            @Override
            public void onComplete() {

            }

            public void handleVerifyCodeResponse(JSONObject json) {
                // The countdown starts only after the server accepts the request, not when the
                // button is tapped.
                startCountdown();
                Toast.makeText(ChangeNewPhoneActivity.this,R2.StringRes.mlogin_get_verifycode_sucess,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the activity goes, then disposes the pending requests
        // and the countdown.
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        disposables.dispose();
        super.onDestroy();
    }
}
