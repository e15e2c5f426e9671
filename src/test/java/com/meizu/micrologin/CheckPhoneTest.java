/*
 * Covers the phone check screen. A phone the server already knows goes to password login, and a
 * new phone goes to registration, each with the phone as an extra. A too-short or empty phone
 * keeps the button disabled.
 */
package com.meizu.micrologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class CheckPhoneTest extends LoginTestCase {

    @Test
    public void registeredPhoneGoesToPasswordLogin() throws Exception {
        Activity screen = open(CheckPhoneActivity.class);
        // 13800000002 is a user the test server already has; the password login test signs in with
        // the same number.
        type(screen, R.id.phone, "13800000002");
        tap(screen, R.id.bind);
        Intent next = started();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("phone"));
    }

    @Test
    public void newPhoneGoesToRegister() throws Exception {
        Activity screen = open(CheckPhoneActivity.class);
        String phone = newPhone();
        type(screen, R.id.phone, phone);
        tap(screen, R.id.bind);
        Intent next = started();
        assertEquals(PhoneRegionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
    }

    @Test
    public void shortOrEmptyPhoneKeepsTheButtonOff() throws Exception {
        Activity screen = open(CheckPhoneActivity.class);
        // Seven digits is too few to enable the button, and the empty text after it is too.
        type(screen, R.id.phone, "1380000");
        assertFalse(screen.findViewById(R.id.bind).isEnabled());
        type(screen, R.id.phone, "");
        assertFalse(screen.findViewById(R.id.bind).isEnabled());
    }
}
