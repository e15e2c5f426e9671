/*
 * Tests the account screen. After sign-up it shows the phone, with the qq row as not bound.
 * Tapping that row binds the open id set just before and then shows it. For a user signed in with
 * the WX code "alice", tapping the nickname row opens the change screen with type 1 and the
 * nickname.
 */
package com.meizu.micrologin.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.R;
import com.tencent.tauth.Tencent;

import org.junit.Test;

public class AccountTest extends LoginTestCase {

    @Test
    public void showsTheBindingsAndBindsQqWhenTapped() throws Exception {
        String phone = signUp("abc123");
        Activity screen = open(AccountActivity.class);
        await(() -> text(screen, R.id.phone_num).equals(phone));
        assertEquals("Not bound", text(screen, R.id.qq));

        Tencent.openId = "qq" + phone;
        // The row holding the text view is what is tapped, so the parent view gets the click.
        tap((View) screen.findViewById(R.id.qq).getParent());
        assertEquals("绑定成功", awaitToast());
        await(() -> text(screen, R.id.qq).equals("qq" + phone));
    }

    @Test
    public void boundAccountOpensItsChangeScreen() throws Exception {
        signInWith("WX:alice", "WX");
        Activity screen = open(AccountActivity.class);
        // Screen data arrives from the server on the main looper, so the text is polled until it
        // shows.
        await(() -> text(screen, R.id.mm_nick).equals("alice"));
        tap((View) screen.findViewById(R.id.mm_nick).getParent());
        Intent next = started();
        assertEquals(ChangeThirdAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("alice", next.getStringExtra("nickname"));
    }
}
