/*
 * Settings screen that routes taps to other screens through ARouter paths and asks before logging
 * out. onCreate loads the layout, counts quick taps on the version text, and shows the logout row
 * only if LoginUtil.isLogin() is true at that moment. Each click handler first returns early when
 * ClickUtil.isFastClick() is true. The logout dialog and the feedback setup flag are fields kept
 * for the life of this activity instance, and onDestroy dismisses the dialog.
 */
package com.meizu.microsocial.systemSetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.IActivityCallback;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.micrologin.repo.BaseTitleActivity;
import com.meizu.microsocial.common.StatusBarStyle;
import com.meizu.microsocial.debug.DebugSettingsActivity;
import com.meizu.microssm.R;

import flyme.support.v7.app.AlertDialog;

@Route(path = "/microssm/system_setting")
public class SystemSettingActivity extends BaseTitleActivity {
    /**
     * Built on the first logout click and reused on later ones; onDestroy dismisses it if it
     * exists.
     */
    AlertDialog logoutDialog;
    /**
     * Kept per activity instance, so a new instance of this screen runs the feedback setup again.
     */
    boolean isFeedbackInited = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microssm_activity_system_setting);
        setTitle("设置");
        TextView versionText = findViewById(R.id.version);
        versionText.setText("V2.0.2");
        // Seven quick taps on the version open the debug settings
        versionText.setOnClickListener(new View.OnClickListener() {
            // Held by the anonymous listener, so the count starts over whenever the activity is
            // created again.
            long lastClickTime = 0;
            int num = 0;

            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                // On the first tap the time is still 0, so it is set to now; the gap is then 0 and
                // that tap counts as 1 instead of resetting.
                if (lastClickTime == 0) {
                    lastClickTime = current;
                }
                // Example: taps at 0, 400 and 900 ms give num 3; a tap at 2000 ms has a gap of
                // 1100 ms, so num goes to 0 and then to 1.
                if ((current - lastClickTime) > 1000) {
                    num = 0;
                }
                lastClickTime = current;
                num++;
                // The counter goes back to 0 before the debug screen opens, so the next quick tap
                // starts again at 1.
                if (num == 7) {
                    num = 0;
                    Intent intent = new Intent();
                    intent.setClass(SystemSettingActivity.this, DebugSettingsActivity.class);
                    startActivity(intent);
                    Log.e(SystemSettingActivity.class.getSimpleName(), "ok");
                }
                Log.e(SystemSettingActivity.class.getSimpleName(), "num:" + num);
            }
        });
        View logoutCL = findViewById(R.id.logout_cl);
        // Decided only here, so a login or logout that happens while this screen stays alive does
        // not change the row.
        if (LoginUtil.isLogin()) {
            logoutCL.setVisibility(View.VISIBLE);
        } else {
            logoutCL.setVisibility(View.GONE);
        }
    }

    public void onMyClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        ARouter.getInstance().build("/microssm/personalinfo").navigation();
    }

    public void onFeedBackClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // A logged-out user goes to the login route, and the feedback screen is not opened.
        if (!LoginUtil.isLogin()) {
            ARouter.getInstance().build("/login/loginactivity").navigation();
            return;
        }
        FeedbackAPI.openFeedbackActivity();
        // The setters run only on the first logged-in click for this instance; later clicks only
        // open the feedback screen.
        if (!isFeedbackInited) {
            FeedbackAPI.setTranslucent(true);
            FeedbackAPI.setBackIcon(R.drawable.mz_titlebar_ic_back_dark);
            FeedbackAPI.setActivityCallback(new IActivityCallback() {
                @Override
                public void onCreate(Activity activity) {
                    // Every feedback activity the SDK creates is passed to StatusBarStyle.apply
                    // with true.
                    StatusBarStyle.apply(activity, true);
                }
            });
            FeedbackAPI.setTitleBarHeight(getResources().getDimensionPixelSize(R.dimen.microssm_home_title_bar_height));
            FeedbackAPI.setUserNick(LoginUtil.getNickName());
            isFeedbackInited = true;
        }
    }

    public void onPrivateClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // The asset file URL is passed as the "url" string extra of the web view route.
        ARouter.getInstance().build("/microlib/webviewActivity").withString("url", "file:////android_asset/privacy_policy.html").navigation();
    }

    public void onUserAgreementClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        ARouter.getInstance().build("/microlib/webviewActivity").withString("url", "file:////android_asset/user_protocol.html").navigation();
    }

    public void onLogoutClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        // The dialog is built only while the field is null, so its two listeners are created once
        // per activity instance.
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert).b(R.string.microssm_logout_tips).a(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface origin, int which) {
                    // Sets LoginUtil.lastUid to -1 and then opens the login route; this handler
                    // does not finish the current activity.
                    LoginUtil.lastUid = -1;
                    ARouter.getInstance().build("/login/loginactivity").navigation();
                }
            }).b(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface origin, int which) {

                }
            }).b();
        }
        logoutDialog.show();
        logoutDialog.a(DialogInterface.BUTTON_POSITIVE, R.color.microssm_black_color_191919);
        logoutDialog.a(DialogInterface.BUTTON_NEGATIVE, R.color.microssm_black_color_191919);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy() so that a dialog still showing does not
        // outlive the activity's window.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
    }
}
