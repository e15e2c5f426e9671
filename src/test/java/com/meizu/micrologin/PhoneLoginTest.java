/*
 * Tests password login for the known user 13800000002. The right password signs in as uid 10002,
 * opens the success route and closes the screen. A wrong password shows the server's message and
 * signs nobody in. A five-character password keeps the button off, and the forgot link opens
 * password reset with the phone.
 */
package com.meizu.micrologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meizu.micrologin.account.AccountActivity;
import com.meizu.microlib.util.LoginUtil;

import org.junit.Test;

public class PhoneLoginTest extends LoginTestCase {

    @Test
    public void rightPasswordSignsInAndGoesToTheSuccessAction() throws Exception {
        // Without a success route the sign-in would open nothing for follow to find; freshSession
        // clears it before each test.
        LoginUtil.LOGIN_SUCESS_ACTION = "/login/account";
        Activity screen = open(PhoneLoginActivity.class, new Intent().putExtra("phone", "13800000002"));
        type(screen, R.id.pwd, "bob12345");
        tap(screen, R.id.bind);
        follow(AccountActivity.class);
        // 10002 is the uid the test server has for this phone.
        assertEquals(10002, LoginUtil.getLongUid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordIsToldAndSignsNobodyIn() throws Exception {
        Activity screen = open(PhoneLoginActivity.class, new Intent().putExtra("phone", "13800000002"));
        type(screen, R.id.pwd, "bob99999");
        tap(screen, R.id.bind);
        assertEquals("wrong phone number or password", awaitToast());
        assertFalse(LoginUtil.isLogin());
    }

    @Test
    public void shortPasswordKeepsTheButtonOffAndForgotOpensReset() throws Exception {
        Activity screen = open(PhoneLoginActivity.class, new Intent().putExtra("phone", "13800000002"));
        type(screen, R.id.pwd, "bob12");
        assertFalse(screen.findViewById(R.id.bind).isEnabled());
        // tap waits a second first, so this tap is not dropped as a double tap.
        tap(screen, R.id.mlogin_forget_pwd);
        Intent next = started();
        assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("phone"));
    }
}
