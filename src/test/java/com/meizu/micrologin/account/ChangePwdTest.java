/*
 * Checks changing the password by verification code: a fresh account asks for a code, enters it
 * with a new password and saves, then signs in again by phone with that password.
 */
package com.meizu.micrologin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.PhoneLoginActivity;
import com.meizu.micrologin.R;
import com.meizu.microlib.util.LoginUtil;

import org.junit.Test;

public class ChangePwdTest extends LoginTestCase {

    @Test
    public void codeAndNewPasswordChangeIt() throws Exception {
        String phone = signUp("abc123");
        Activity screen = open(ChangePwdActivity.class);
        tap(screen, R.id.getVerifyCode);
        assertEquals("Code sent", awaitToast());
        // The code is looked up for the signed-up phone under the RENEWAL_PWD purpose, so it
        // matches the one the tap above sent.
        type(screen, R.id.verify_code, code(phone, "RENEWAL_PWD"));
        type(screen, R.id.pwd, "xyz789");
        tap(screen, R.id.bind);
        assertEquals("Saved", awaitToast());
        assertTrue(screen.isFinishing());

        // Emptying the cookie drops the session, so the login that follows can only succeed
        // through the new password.
        LoginUtil.puAccountString("cookie", "");
        Activity login = open(PhoneLoginActivity.class, new Intent().putExtra("phone", phone));
        type(login, R.id.pwd, "xyz789");
        tap(login, R.id.bind);
        await(LoginUtil::isLogin);
    }
}
