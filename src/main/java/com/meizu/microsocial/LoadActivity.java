/*
 * Launch screen that decides where the app goes at startup. onCreate clears the stored cookie when
 * no phone is bound, starts an update check, and shows the agreement and permission dialog unless
 * an accepted agreement code is already stored. Once the agreement is accepted, startLoading
 * preloads articles and, about a second later, routes to a deep link or a push link. Failing both,
 * it goes to home or to login depending on the stored cookies. The timer's Disposable is shared
 * with onDestroy, which cancels it.
 */
package com.meizu.microsocial;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.analytics.AnalyticsManager;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.Router;
import com.meizu.microlib.util.StatusEvent;
import com.meizu.microsocial.repo.ArticleRepository;
import com.meizu.microssm.R;
import com.meizu.update.UpdateInfo;

import flyme.support.v7.app.PermissionDialogBuilder;
import flyme.support.v7.c.f;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class LoadActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bound phone the stored cookie is cleared
        if (!LoginUtil.getAccountBoolean("isBindPhone")) {
            LoginUtil.puAccountString("cookie", "");
        }
        checkUpdate();
        setContentView(R.layout.microssm_main_layout);
        checkAgreement();
    }

    private void startLoading() {
        ArticleRepository.getInstance().preload();
        // intervalRange(0, 2, 0, 1 s) emits 0 at once and 1 after one second, then completes, so
        // the routing in doOnComplete runs about a second after the preload starts, on the main
        // thread.
        subscription = Flowable.intervalRange(0L, 2L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long value) {
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Both checks navigate themselves when they succeed; the push link is only
                        // tried when no deep link was handled, and navigateHome is the fallback.
                        if (!hasDeepLinkIntent() && !hasPushLink()) {
                            navigateHome();
                        }
                    }
                }).subscribe();
    }

    /**
     * Held so onDestroy can cancel the pending timer and keep a destroyed activity from
     * navigating.
     */
    private Disposable subscription;

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    private void navigateHome() {
        // Any cookie stored for the login address counts as being logged in.
        List<Cookie> cookies = LoginUtil.getCookies("http://login.example/member/");
        if (cookies != null && cookies.size() > 0) {
            // Both branches clear the task, so the launch screen does not stay in the back stack.
            EventBus.getDefault().post(new StatusEvent(200));
            AnalyticsManager.syncUserAccount();
            ARouter.getInstance().build("/microssm/home").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
        } else {
            // The login screen receives the home route as its sucessAction.
            ARouter.getInstance().build("/login/loginactivity").withString("sucessAction", "/microssm/home")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }

    }

    private boolean hasDeepLinkIntent() {
        Intent i = getIntent();
        if (i == null) return false;
        Uri uri = i.getData();
        if (uri == null) return false;
        // Returns whether Router handled the URI; the navigation itself happens inside handleUri.
        return Router.handleUri(uri, Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private boolean hasPushLink() {
        if (getIntent() == null) return false;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return false;
        // The push payload is a JSON string under ext whose pushUrl field holds the route;
        // malformed JSON is logged and treated as no push link.
        String ext = bundle.getString("ext");
        if (TextUtils.isEmpty(ext)) return false;
        try {
            JSONObject json = JSONObject.parseObject(ext);
            return Router.handleUriString(json.getString("pushUrl"), Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    private void checkAgreement() {
        final SharedPreferences sharedPreferences = getSharedPreferences("om.meizu.microssm.settings", MODE_PRIVATE);
        // A stored code of 21 or more means the agreement was accepted before; acceptance below
        // writes 202, so later launches skip the dialog.
        int agreementVersionCode = sharedPreferences.getInt("agreementVersioncode", 0);
        if (agreementVersionCode >= 21) {
            startLoading();
            return;
        }
        // The two callbacks open the bundled privacy policy and user agreement pages in the web
        // view activity.
        SpannableString spannableString = new f(this, new f.a_2() {
            @Override
            public void a(Context context) {
                ARouter.getInstance().build("/microlib/webviewActivity").withString("url", "file:////android_asset/privacy_policy.html")
                        .navigation();
            }

            @Override
            public void b(Context context) {
                ARouter.getInstance().build("/microlib/webviewActivity").withString("url", "file:////android_asset/user_protocol.html")
                        .navigation();
            }
        }).a(true).b(true).a();

        String rationale = getString(R.string.microssm_app_name);
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionDialogBuilder permissionDialogBuilder = new PermissionDialogBuilder(LoadActivity.this, R.style.Base_Theme_Flyme_AppCompat_Light_Dialog_Alert);
        permissionDialogBuilder.a(rationale, permissions);
        permissionDialogBuilder.a(false);
        permissionDialogBuilder.a(new PermissionDialogBuilder.a_2() {
            @Override
            public void a(DialogInterface dialog, boolean isAllowed, boolean isNeverRemind) {
                if (!isNeverRemind) {
                    finish();
                    return;
                }
                startLoading();
                sharedPreferences.edit().putInt("agreementVersioncode", 202).commit();
                MyApplication.initSdks();
            }
        });
        permissionDialogBuilder.a(spannableString);
        permissionDialogBuilder.a().show();
    }

    private void checkUpdate() {
        // 检查版本更新
        com.meizu.update.c.e.a(this, new com.meizu.update.c.a_2() {
            @Override
            public void a(int status, final UpdateInfo info) {
                Logger.debug("checkout end");
                // Only status 0 with an available update is forwarded, posted sticky so a
                // subscriber registering later still receives it.
                switch (status) {
                    case 0:
                        if (info.mExistsUpdate) {
                            Logger.debug("checkout sucess");
                            EventBus.getDefault().postSticky(info);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
