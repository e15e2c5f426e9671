/*
 * Tests the start screen's path. With no stored acceptance it shows the agreement dialog:
 * accepting stores version code 202, starts the SDKs and opens login, while declining finishes the
 * screen. With acceptance stored the dialog is skipped, and a stored login cookie sends the start
 * to home instead of login.
 */
package com.meizu.microsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.meizu.microlib.util.LoginUtil;
import com.meizu.microlib.util.StatusEvent;
import com.meizu.microssm.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: agreement, SDKs, the timer, then home or login (deep links: RouterTest). */
public class LoadActivityTest extends AppTestSupport {

    /**
     * Writes the same preference and value that accepting the dialog stores, as the first test
     * checks.
     */
    private void storeAcceptance() {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
    }

    private AlertDialog agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one is closed, so the tests can
        // assert that it was skipped.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void firstLaunchAcceptingStoresTheCodeStartsTheSdksAndOpensLogin() {
        Robolectric.buildActivity(LoadActivity.class).setup();
        AlertDialog dialog = agreement();
        assertNotNull(dialog);
        // Before acceptance nothing subscribes to StatusEvent, which shows the SDKs have not
        // started.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(StatusEvent.class));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the checks.
        shadowOf(getMainLooper()).idle();

        assertEquals(202, app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE)
                .getInt("agreementVersioncode", 0));
        // ImManager, started with the SDKs, listens for the login status
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(StatusEvent.class));
        Intent next = nextStarted();
        assertEquals("com.meizu.micrologin.home.LoginActivity", next.getComponent().getClassName());
        // Login gets the home route as its success action, so a completed sign-in lands on home.
        assertEquals("/microssm/home", next.getStringExtra("sucessAction"));
    }

    @Test
    public void decliningClosesTheScreen() {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        agreement().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Declining starts no other screen.
        assertNull(nextStarted());
    }

    @Test
    public void aStoredAcceptanceSkipsTheDialog() {
        storeAcceptance();
        Robolectric.buildActivity(LoadActivity.class).setup();
        assertNull(agreement());
        assertEquals("com.meizu.micrologin.home.LoginActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStoredLoginCookieLeadsHome() {
        storeAcceptance();
        // With the phone-bound flag and a cookie holding a session and user info stored, the start
        // goes straight to home.
        LoginUtil.puAccountBoolean("isBindPhone", true);
        LoginUtil.puAccountString("cookie", "[{\"name\":\"MEIZUMICROUNIONESESSIONID\",\"value\":\"t1\"},"
                + "{\"name\":\"MZ_MICRO_APP_USER_INFO\",\"value\":{\"uid\":10001,\"nickname\":\"Alice\"}}]");
        Robolectric.buildActivity(LoadActivity.class).setup();
        assertEquals("com.meizu.microsocial.home.main.HomeActivity", nextStarted().getComponent().getClassName());
    }
}
