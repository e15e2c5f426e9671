/*
 * Tests the registration screen. Requesting a code shows a toast; then the code the server sent,
 * with a valid password, creates the account, signs in as that phone and opens the success route.
 * The button stays off for an all-digit or five-character password and turns on for "abc123". A
 * wrong code shows the server's message and signs nobody in.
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

public class RegisterTest extends LoginTestCase {

    /**
     * Opens the screen for the phone and requests a code, waiting for the success toast so that
     * the server has recorded the code that code() reads.
     */
    private Activity openWithCode(String phone) throws Exception {
        Activity screen = open(PhoneRegionActivity.class, new Intent().putExtra("phone", phone));
        tap(screen, R.id.getVerifyCode);
        assertEquals("获取验证码成功", awaitToast());
        return screen;
    }

    @Test
    public void codeAndPasswordCreateTheAccountAndSignIn() throws Exception {
        LoginUtil.LOGIN_SUCESS_ACTION = "/login/account";
        String phone = newPhone();
        Activity screen = openWithCode(phone);
        type(screen, R.id.verify_code, code(phone, "REGISTER"));
        type(screen, R.id.pwd, "abc123");
        tap(screen, R.id.bind);
        follow(AccountActivity.class);
        assertEquals(phone, LoginUtil.getAccount());
    }

    @Test
    public void passwordWithoutLettersOrTooShortIsRefused() throws Exception {
        Activity screen = open(PhoneRegionActivity.class, new Intent().putExtra("phone", newPhone()));
        // A code is filled in so that the password is the only field changing between the three
        // checks.
        type(screen, R.id.verify_code, "123456");
        type(screen, R.id.pwd, "123456");
        assertFalse(screen.findViewById(R.id.bind).isEnabled());
        type(screen, R.id.pwd, "abc12");
        assertFalse(screen.findViewById(R.id.bind).isEnabled());
        type(screen, R.id.pwd, "abc123");
        assertTrue(screen.findViewById(R.id.bind).isEnabled());
    }

    @Test
    public void wrongCodeIsToldAndCreatesNoAccount() throws Exception {
        String phone = newPhone();
        Activity screen = openWithCode(phone);
        // Picks a code that differs from the one sent: "000000", unless that is the real code, in
        // which case "111111".
        String wrong = code(phone, "REGISTER").equals("000000") ? "111111" : "000000";
        type(screen, R.id.verify_code, wrong);
        type(screen, R.id.pwd, "abc123");
        tap(screen, R.id.bind);
        assertEquals("the verification code is wrong or has expired", awaitToast());
        assertFalse(LoginUtil.isLogin());
    }
}
