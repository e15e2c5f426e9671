/*
 * Walks the phone change flow across three screens. The confirm screen shows the current phone,
 * the verify screen takes the code sent to that phone, and the new-phone screen binds a fresh
 * number. The account screen must then show the new number, and the new-phone screen must close.
 */
package com.meizu.micrologin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.R;
import com.meizu.microlib.util.LoginUtil;

import org.junit.Test;

public class ChangePhoneTest extends LoginTestCase {

    @Test
    public void verifiesTheOldPhoneThenBindsTheNewOne() throws Exception {
        LoginUtil.LOGIN_SUCESS_ACTION = "/login/account";
        String old = signUp("abc123");
        Activity confirm = open(ChangePhoneActivity.class, new Intent().putExtra("phone", old));
        assertEquals(old, text(confirm, R.id.phone_des));
        tap(confirm, R.id.mlogin_change);

        Activity verify = follow(VerifyCodeActivity.class);
        tap(verify, R.id.getVerifyCode);
        // No toast is checked for this request, so the test polls the server's record until a code
        // for the old phone exists.
        await(() -> code(old, "BIND_MOBILE_VERIFY") != null);
        type(verify, R.id.verify_code_et, code(old, "BIND_MOBILE_VERIFY"));
        tap(verify, R.id.next);

        Activity bind = follow(ChangeNewPhoneActivity.class);
        String phone = newPhone();
        type(bind, R.id.phone, phone);
        tap(bind, R.id.getVerifyCode);
        assertEquals("Code sent", awaitToast());
        type(bind, R.id.verify_code, code(phone, "BIND_MOBILE_VERIFY"));
        tap(bind, R.id.bind);
        Activity account = follow(AccountActivity.class);
        // The account screen loads the phone from the server, so the test waits until it shows the
        // new number.
        await(() -> text(account, R.id.phone_num).equals(phone));
        assertTrue(bind.isFinishing());
    }
}
