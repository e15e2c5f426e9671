/*
 * Logs in with the phone number passed as an ARouter extra and a typed password. The password
 * watcher enables the login button once the text reaches 6 characters, and the keyboard's Next
 * action can submit through loginPhone. A successful login stores the returned data array as the
 * "cookie" account string, calls LoginUtil.loginSucess and sets the "isBindPhone" account flag.
 * findPwd forwards the same phone to the /login/findpwd route. Login subscriptions collect in a
 * CompositeDisposable that onDestroy disposes.
 */
package com.meizu.micrologin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

@Route(path = "/login/phone")
public class PhoneLoginActivity extends BaseTitleActivity {

    /**
     * Set by ARouter.inject in onCreate; it is sent as the mobile number and forwarded by findPwd.
     */
    @Autowired(name = "phone")
    String phone;
    private EditText pwdInput;
    private Button loginButton;
    /**
     * Holds the login subscriptions so onDestroy can stop their callbacks.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtil.addAcitivity(this);
        // Runs before any click handler can read phone.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        setContentView(R2.Layout2.mlogin_activity_phone_login);
        setTitle(getString(R2.StringRes.mlogin_phone_login));

        // Assigned before initPwdViews because the password watcher and the editor action both use
        // loginButton.
        loginButton = (Button) findViewById(R2.Id.bind);

        initPwdViews();
    }

    public void findPwd(View view) {
        if (ClickUtil.isFastClick()) return;
        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        // Opens the route that FindPwdActivity declares, passing phone under the key its injector
        // reads.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/findpwd").withString("phone", phone).navigation();
    }

    private void initPwdViews() {
        pwdInput = (EditText) findViewById(R2.Id.pwd);
        final CheckBox showPassword = (CheckBox) findViewById(R2.Id.showpassword);

        // Focuses the password field as soon as the screen opens.
        pwdInput.requestFocus();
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
                // Kept local here. Unlike the reset and register screens, there is no 16-character
                // cap and no digit-and-letter rule.
                String password = editable.toString();
                if (password.length() > 1) {
                    showPassword.setVisibility(View.VISIBLE);
                } else {
                    showPassword.setVisibility(View.GONE);
                }
                // Length alone decides: "12345" leaves login disabled and "123456" enables it.
                if (password.length() >= 6) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next action submits as the login button does, only while it is
                // enabled. Returning false leaves the default action handling in place.
                if(actionId == EditorInfo.IME_ACTION_NEXT && loginButton.isEnabled()){
                    loginPhone(loginButton);
                }
                return false;
            }
        });
    }

    public void loginPhone(View view) {
        // A rapid repeat tap or no network returns before the dialog or request.
        if (ClickUtil.isFastClick()) return;

        if (!NetworkUtil.isNetworkAvailable(true)) {
            return;
        }
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setMobile(phone);
        // Reads the password straight from the input, since no field mirrors it.
        verifyCodeBean.setPwd(pwdInput.getText().toString());
        // The dialog is created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.StringRes.mlogin_verifing);
        }
        loadingDialog.show();
        HttpMethods.getInstance().phoneLogin(verifyCodeBean).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object result) {
                onSucess((JSONObject) result);
            }

            void onSucess(JSONObject result) {
                // Success stores the "data" array as the cookie, calls loginSucess, then sets
                // isBindPhone. This activity does not finish itself here.
                com.alibaba.fastjson.JSONArray data = result.getJSONArray("data");
                LoginUtil.puAccountString("cookie", data.toString());
                LoginUtil.loginSucess(PhoneLoginActivity.this);
                LoginUtil.puAccountBoolean("isBindPhone",true);
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the ApiException message is toasted and the dialog dismissed, so the
                // user can edit and retry.
                ApiException apiException = new ApiException(e);
                Toast.makeText(PhoneLoginActivity.this, apiException.getMessage(), Toast.LENGTH_SHORT).show();
                Logger.logError(e);
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and disposes pending logins before super.onDestroy, so no callback
        // runs against a destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        disposables.dispose();
        super.onDestroy();
    }
}
