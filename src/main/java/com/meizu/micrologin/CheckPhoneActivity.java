/*
 * First step of phone login: the user types a number, and the server reports whether an account
 * already uses it. The watcher keeps phone in sync and enables the check button only at exactly 11
 * digits, and the keyboard's next action runs the same check when that button is enabled.
 * checkPhone posts the number and branches on the reply's "code": 7005 opens registration, 200
 * opens phone login, both carrying the number, and any other code shows the reply's "msg".
 * onDestroy disposes any pending request.
 */
package com.meizu.micrologin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.meizu.baselib.util.Logger;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.micrologin.repo.VerifyCodeBean;

@Route(path = "/login/checkphone")
public class CheckPhoneActivity extends BaseTitleActivity {

    private EditText phoneEdit;
    private Button checkButton;
    private LoadingDialog loadingDialog;
    private CompositeDisposable disposables = new CompositeDisposable();
    String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtil.addAcitivity(this);
        setContentView(R2.layout.mlogin_activity_check_phone);
        setTitle(getString(R2.string.mlogin_phone_login));
        // The check button uses the layout's bind id.
        checkButton = (Button) findViewById(R2.id.bind);
        setupPhoneField();
    }

    private void setupPhoneField() {
        phoneEdit = (EditText) findViewById(R2.id.phone);
        phoneEdit.requestFocus();

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Checking isEnabled applies the 11-digit rule to the keyboard action as well.
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                if(actionId==EditorInfo.IME_ACTION_NEXT && checkButton.isEnabled()){

                    checkPhone(checkButton);

                };

                return false;
            }
        });
        // The 11-character cap means the watcher enables the button only on a complete number.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        final View deleteButton = findViewById(R2.id.delete);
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
                // The delete button shows from two characters on; a single character keeps it
                // hidden.
                if (phone.length() > 1)
                    deleteButton.setVisibility(View.VISIBLE);
                else
                    deleteButton.setVisibility(View.GONE);

                if (phone.length() == 11)
                    checkButton.setEnabled(true);
                else
                    checkButton.setEnabled(false);
            }
        });
    }

    /**
     * The View argument is not read, so the keyboard path can pass checkButton. Only the mobile
     * number is set on the request bean.
     */
    public void checkPhone(View v) {
        if (ClickUtil.isFastClick())
            return;

        if (!NetworkUtil.isNetworkAvailable(true))
            return;

        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setMobile(phone);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.string.mlogin_verifing);
        }

        loadingDialog.show();

        // Tracking the subscription lets onDestroy cancel a check still in flight.
        HttpMethods.getInstance().checkPhone(verifyCodeBean).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((JSONObject) o);
            }

            // The branch depends on the reply's "code" field; for example, 7005 leads to
            // registration, 200 leads to password or code login, and 500 shows the server's "msg"
            // text.
            public void handleResponse(JSONObject json) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                int code = json.getIntValue("code");

                switch (code) {
                    case 7005:
                        navigateToRegister();
                        break;

                    case 200:

                        navigateToPhoneLogin();
                        break;

                    default:
                        String msg = json.getString("msg");
                        Toast.makeText(CheckPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Logs the error, hides the loading dialog if it was created, and shows the
                // ApiException message.
                ApiException error = new ApiException(e);
                Logger.logError(e);
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                Toast.makeText(CheckPhoneActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Passes the checked number on as the "phone" extra. This screen is not finished, so pressing
     * back returns here.
     */
    private void navigateToPhoneLogin() {
        ARouter.getInstance()
                .build("/login/phone")
                .withString("phone", phone)
                .navigation();
    }

    /**
     * Used when the server reports the number is unknown (code 7005); the number goes along as the
     * "phone" extra.
     */
    private void navigateToRegister() {
        ARouter.getInstance()
                .build("/login/reginphone")
                .withString("phone", phone)
                .navigation();
    }

    @Override
    protected void onDestroy() {
        // Dismisses only a dialog that is actually showing, and does nothing if it was never
        // created.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Disposes every tracked request so its callbacks don't run on a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }
}
