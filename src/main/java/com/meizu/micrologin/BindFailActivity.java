/*
 * Shows the account that already owns a phone number next to the current account, and lets the
 * user move that binding to the current account. The route extras are injected in onCreate before
 * fillUserInfo parses the "data" JSON, so injection must come first. bind asks for confirmation in
 * a dialog, and only the dialog's click calls submitBind. submitBind sends either a phone-change
 * request or a bind request, passing true, and routes the reply to handleBindResponse or the
 * failure to handleBindError. A bindStatus of 4 or 7 records the phone as bound, completes login
 * and closes the screen, while onDestroy clears the stored cookie when a non-change bind never
 * succeeded.
 */
package com.meizu.micrologin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.Logger;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microlib.util.ApiException;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.NetworkUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.account.ChangeAccountDialog;
import com.meizu.micrologin.account.ThirdAccountType;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.micrologin.repo.HttpMethods;

@Route(path = "/login/bindphonefail")
public class BindFailActivity extends BaseTitleActivity {

    /**
     * Must hold a JSON object with "alreadyBindUser" and "currentBindUser" objects, because
     * fillUserInfo reads both without null checks.
     */
    @Autowired(name = "data")
    String bindData;

    @Autowired(name = "phone")
    String bindPhone;

    @Autowired(name = "code")
    String bindCode;

    /**
     * Chooses phoneBindChange over bindPhone in submitBind, and when true it stops onDestroy from
     * clearing the cookie.
     */
    @Autowired(name = "isChangePhone")
    boolean isChangePhone;

    private LoadingDialog loadingDialog;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built on the first tap and reused after that, so it keeps the otherUserName that
     * fillUserInfo set during onCreate.
     */
    private ChangeAccountDialog bindDialog;
    private String otherUserName;
    /**
     * Set only on a successful reply; onDestroy reads it to decide whether to clear the cookie.
     */
    private boolean bindSucceeded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before fillUserInfo, which parses bindData.
        ARouter.getInstance().inject(this);
        setContentView(R2.layout.mlogin_activity_bindphone_fail);
        setTitle(getString(R2.string.mlogin_bind_fail));
        fillUserInfo();
        findViewById(R2.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Ignores rapid repeat taps and offline state, then only shows the confirmation dialog; the
     * request itself is sent from the dialog's listener.
     */
    public void bind(View v) {
        if (ClickUtil.isFastClick())
            return;

        if (!NetworkUtil.isNetworkAvailable(true))
            return;

        if (bindDialog == null)
            bindDialog = new ChangeAccountDialog(this, ThirdAccountType.PHONE, otherUserName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitBind();
                }
        });

        bindDialog.show2();
    }

    /**
     * The loading dialog is created once, reused on later attempts, and dismissed by either result
     * handler.
     */
    private void submitBind() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R2.string.mlogin_modifing);
        }
        loadingDialog.show();

        // Both branches send the phone and code typed on the previous screen and handle results
        // the same way; they differ only in the endpoint.
        if (isChangePhone) {
            HttpMethods.getInstance().phoneBindChange(bindPhone, bindCode, true).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Tracking the subscription lets onDestroy cancel it, so no callback runs
                    // after the screen is gone.
                    disposables.add(d);
                }

                @Override
                public void onNext(Object o) {
                    handleBindResponse((JSONObject) o);
                }

                @Override
                public void onError(Throwable e) {
                    handleBindError(e);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            HttpMethods.getInstance().bindPhone(bindPhone, true, bindCode).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(Object o) {
                    handleBindResponse((JSONObject) o);
                }

                @Override
                public void onError(Throwable e) {
                    handleBindError(e);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Wraps the throwable in ApiException to get a message for the toast, after logging it and
     * hiding the loading dialog.
     */
    private void handleBindError(Throwable throwable) {
        ApiException e = new ApiException(throwable);
        Logger.logError(throwable);
        if (loadingDialog != null)
            loadingDialog.dismiss();

        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only bindStatus 4 or 7 counts as success; for example, any other status such as 2 shows the
     * server's bindMsg, and a reply without "data" shows the generic failure text.
     */
    private void handleBindResponse(JSONObject json) {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        JSONObject d = json.getJSONObject("data");

        if (d != null) {
            String bindMsg = d.getString("bindMsg");
            int bindStatus = d.getIntValue("bindStatus");
            if (bindStatus == 4 || bindStatus == 7) {

                // Set before finish so onDestroy keeps the cookie.
                bindSucceeded = true;
                LoginUtil.puAccountBoolean("isBindPhone", true);
                LoginUtil.loginSucess(this);
                finish();

            } else {
                Toast.makeText(this, bindMsg, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, R2.string.mlogin_bind_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the left side with the already bound user's avatar, name and join date, and the right
     * side with the current user's. The name is also saved for the confirmation dialog.
     */
    private void fillUserInfo() {
        JSONObject json = JSONObject.parseObject(bindData);
        JSONObject alreadyBindUser = json.getJSONObject("alreadyBindUser");

        ((SimpleDraweeView) findViewById(R2.id.other_user))
                .setImageURI(alreadyBindUser.getString("userFace"));

        TextView otherName = ((TextView) findViewById(R2.id.other_user_name));
        otherUserName = alreadyBindUser.getString("screenName");
        otherName.setText(otherUserName);


        ((TextView) findViewById(R2.id.other_date))
                .setText(TimeFormatter.formatDate(alreadyBindUser.getString("registrationDate")) + " 加入轻帖");

        // Parsed from the same JSON as alreadyBindUser; a missing object here fails the same way.
        JSONObject currentBindUser = json.getJSONObject("currentBindUser");

        ((SimpleDraweeView) findViewById(R2.id.user))
                .setImageURI(currentBindUser.getString("userFace"));

        ((TextView) findViewById(R2.id.user_name))
                .setText(currentBindUser.getString("screenName"));

        ((TextView) findViewById(R2.id.date))
                .setText(TimeFormatter.formatDate(currentBindUser.getString("registrationDate")) + " 加入轻帖");
    }

    /**
     * Clears the cookie only when a new bind was left unfinished; a phone change, or any bind that
     * succeeded, keeps it.
     */
    @Override
    protected void onDestroy() {
        // Drop the login cookie when a new binding was left unfinished
        if (!isChangePhone && !bindSucceeded)
            LoginUtil.puAccountString("cookie", "");

        if (loadingDialog != null)
            loadingDialog.dismiss();

        LoginUtil.clearActivity();
        // Cancels any bind request still in flight before the activity is torn down.
        disposables.dispose();
        super.onDestroy();
    }
}
