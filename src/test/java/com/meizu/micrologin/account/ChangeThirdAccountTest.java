/*
 * Covers replacing the QQ account bound to a signed-in user. The change screen gets a type value,
 * the old nickname and an avatar as extras. The QQ open id set before the tap decides the path: a
 * fresh id binds at once, while an id already held by another account leads to the bind-failure
 * screen and a confirmation.
 */
package com.meizu.micrologin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.R;
import com.tencent.tauth.Tencent;

import org.junit.Test;

public class ChangeThirdAccountTest extends LoginTestCase {

    private Activity openChangeQq() {
        // The nickname passed here is what the first test reads back from the phone_des view.
        return open(ChangeThirdAccountActivity.class, new Intent().putExtra("type", 3)
                .putExtra("nickname", "old").putExtra("avatar", ""));
    }

    @Test
    public void signsInWithAnotherQqAndBindsIt() throws Exception {
        signUp("abc123");
        Activity screen = openChangeQq();
        assertEquals("old", text(screen, R.id.phone_des));
        // A new value is used so that no existing account holds this open id, and binding succeeds
        // directly.
        Tencent.openId = newPhone();
        tap(screen, R.id.mlogin_change);
        assertEquals("Bound", awaitToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qqOfAnotherAccountIsBoundAnywayAfterConfirming() throws Exception {
        // The id first signs in a separate account by QQ, so it already belongs to another user
        // when the new sign-up tries to bind it.
        String openId = newPhone();
        signInWith("QQ:" + openId, "QQ");
        signUp("abc123");
        Activity screen = openChangeQq();
        Tencent.openId = openId;
        tap(screen, R.id.mlogin_change);

        Activity fail = follow(ThirdAccountBindFailActivity.class);
        assertEquals(openId, text(fail, R.id.other_user_name));
        assertEquals("This QQ is bound to another account.", text(fail, R.id.descript));
        tap(fail, R.id.bind);
        confirm("rebind QQ");
        await(fail::isFinishing);
    }
}
