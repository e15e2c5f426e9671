/*
 * Resets a password. After sign-up and clearing the cookie, the screen sends a reset code and
 * takes it together with a new password. The user must then be signed back in as that phone, and
 * the screen must close.
 */
package com.meizu.micrologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meizu.microlib.util.LoginUtil;

import org.junit.Test;

public class FindPwdTest extends LoginTestCase {

    @Test
    public void codeAndNewPasswordSignIn() throws Exception {
        String phone = signUp("old111");
        // Emptying the cookie logs the user out, so the await below passes only once the reset
        // signs them back in.
        LoginUtil.puAccountString("cookie", "");
        Activity screen = open(FindPwdActivity.class, new Intent().putExtra("phone", phone));
        tap(screen, R.id.getVerifyCode);
        assertEquals("Code sent", awaitToast());
        type(screen, R.id.verify_code, code(phone, "RENEWAL_PWD"));
        type(screen, R.id.pwd, "new222a");
        tap(screen, R.id.bind);
        await(LoginUtil::isLogin);
        assertEquals(phone, LoginUtil.getAccount());
        assertTrue(screen.isFinishing());
    }
}
