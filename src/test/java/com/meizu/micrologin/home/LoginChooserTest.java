/*
 * Drives the sign-in chooser, opened with a success route and a failure route as extras, through
 * QQ, WeChat, phone, skip and the system account, plus the sign-in route used while already signed
 * in. Each case taps a button and checks the activity that was started, the signed-in uid or the
 * intent flags.
 */
package com.meizu.micrologin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.account.auth.FlymeAuthenticator;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.micrologin.BindPhoneActivity;
import com.meizu.micrologin.CheckPhoneActivity;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.R;
import com.meizu.micrologin.account.AccountActivity;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microssm.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class LoginChooserTest extends LoginTestCase {

    /** The chooser animates without end: its frames run only as the clock moves. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private LoginActivity openChooser() {
        // A completed sign-in goes to the success route, which is why the QQ test follows
        // AccountActivity. Skip leaves by the failure route, which is why it lands on
        // CheckPhoneActivity.
        return open(LoginActivity.class, new Intent().putExtra("sucessAction", "/login/account")
                .putExtra("failAction", "/login/checkphone"));
    }

    @Test
    public void qqAccountWithPhoneSignsInAndGoesToTheSuccessAction() throws Exception {
        LoginActivity screen = openChooser();
        // This open id is set before the tap so the QQ sign-in that the tap starts uses it; the
        // uid check below ties it to account 10002.
        Tencent.openId = "bob";
        tap(screen, R.id.mlogin_qq_login);
        follow(AccountActivity.class);
        assertEquals(10002, LoginUtil.getLongUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newWeChatAccountMustBindAPhone() throws Exception {
        LoginActivity screen = openChooser();
        tap(screen, R.id.mlogin_wx_login);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // Although the toast says WeChat is missing, an intent to the WeChat package is still
        // started; only its package is checked.
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());
        // WeChat answers the sign-in request by starting the app's entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code carries a fresh id after the WX: prefix, so the account it signs in has no
        // phone bound, and BindPhoneActivity follows.
        resp.code = "WX:" + newPhone();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and the args below form the reply as the SDK expects it; send then starts
        // an intent that started() hands to the entry activity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        Robolectric.buildActivity(WXEntryActivity.class, started()).create();
        follow(BindPhoneActivity.class);
        // The user ends up signed in, yet the stored isBindPhone flag stays false until a phone is
        // bound.
        assertTrue(LoginUtil.isLogin());
        assertFalse(LoginUtil.getAccountBoolean("isBindPhone"));
    }

    @Test
    public void cancelledQqSignInIsToldAndSkipLeavesByTheFailAction() throws Exception {
        LoginActivity screen = openChooser();
        // This makes the next QQ sign-in end as cancelled, so no login happens and the cancel
        // message is shown as a toast.
        Tencent.cancelNext = true;
        tap(screen, R.id.mlogin_qq_login);
        assertEquals("用户取消", awaitToast());
        assertFalse(LoginUtil.isLogin());
        tap(screen, R.id.mlogin_skip);
        // The failure route resolves to CheckPhoneActivity, and the chooser finishes after
        // starting it.
        assertEquals(CheckPhoneActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneButtonOpensThePhoneCheck() throws Exception {
        LoginActivity screen = openChooser();
        tap(screen, R.id.mlogin_phone_login);
        assertEquals(CheckPhoneActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void signInRouteWhileSignedInStartsAFreshTaskAndSignsOut() throws Exception {
        signUp("abc123");
        // Navigating to the sign-in route while signed in does not open the chooser directly; the
        // intent it starts is captured and checked first.
        ARouter.getInstance().build("/login/loginactivity").navigation();
        Intent intent = started();
        // The mask keeps only these two flags, so the comparison passes only when both are set,
        // whatever other flags are present. If only NEW_TASK were set, the masked value would
        // differ from newTask.
        int newTask = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(newTask, intent.getFlags() & newTask);
        // Opening the chooser with that intent signs the user out, so isLogin turns false.
        open(LoginActivity.class, intent);
        assertFalse(LoginUtil.isLogin());
    }

    @Test
    public void systemAccountSignsInWhereTheMakersAccountAppIsInstalled() throws Exception {
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.meizu.account";
        // The package is installed in the shadow package manager so that the chooser finds the
        // system account app and shows the flyme_login button.
        shadowOf(app().getPackageManager()).installPackage(accountApp);
        // The app starts on such a phone.
        Robolectric.setupContentProvider(BaseLibProvider.class, "com.meizu.microssm.BaseLibProvider");
        LoginActivity screen = openChooser();
        assertTrue(screen.findViewById(R.id.flyme_login).isShown());
        // The authenticator's open id picks the account that signs in; the uid check below ties it
        // to 10001.
        FlymeAuthenticator.openId = "alice";
        tap(screen, R.id.flyme_login);
        follow(AccountActivity.class);
        assertEquals(10001, LoginUtil.getLongUid());
    }
}
