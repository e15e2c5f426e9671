/*
 * Drives the bind-phone screen for users signed in through a third party. Binding a fresh phone
 * marks the account bound and goes to the success route. Binding a phone that another account owns
 * leads to a failure screen naming that owner. There, the rebind dialog refuses wrong confirmation
 * text with a toast and accepts the exact phrase.
 */
package com.meizu.micrologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meizu.micrologin.account.AccountActivity;
import com.meizu.microlib.util.LoginUtil;

import org.junit.Test;

public class BindPhoneTest extends LoginTestCase {

    /** Types the phone, asks for its code and types it, then taps bind. */
    private void bind(Activity screen, String phone) throws Exception {
        type(screen, R.id.phone, phone);
        tap(screen, R.id.getVerifyCode);
        assertEquals("Code sent", awaitToast());
        type(screen, R.id.verify_code, code(phone, "BIND_MOBILE_VERIFY"));
        tap(screen, R.id.bind);
    }

    @Test
    public void thirdPartyUserBindsANewPhone() throws Exception {
        // This is the route the screen opens after binding; freshSession resets it to null before
        // each test.
        LoginUtil.LOGIN_SUCESS_ACTION = "/login/account";
        // A new phone number inside the third-party code gives each run its own user on the shared
        // server.
        signInWith("WX:" + newPhone(), "WX");
        Activity screen = open(BindPhoneActivity.class);
        String phone = newPhone();
        bind(screen, phone);
        follow(AccountActivity.class);
        assertTrue(LoginUtil.getAccountBoolean("isBindPhone"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneOfAnotherAccountIsBoundAnywayAfterConfirming() throws Exception {
        String phone = signUp("abc123");
        String owner = LoginUtil.getNickName();
        signInWith("QQ:" + newPhone(), "QQ");
        bind(open(BindPhoneActivity.class), phone);
        Activity fail = follow(BindFailActivity.class);
        assertEquals(owner, text(fail, R.id.other_user_name));

        tap(fail, R.id.bind);
        confirm("no");
        assertEquals("输入有误", awaitToast());
        tap(fail, R.id.bind);
        // This phrase, trailing space included, is what the dialog accepts; the "no" above was
        // refused.
        confirm("Rebind 手机 ");
        await(fail::isFinishing);
        assertTrue(LoginUtil.getAccountBoolean("isBindPhone"));
    }
}
