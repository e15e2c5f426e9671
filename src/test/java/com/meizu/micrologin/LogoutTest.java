/*
 * Logs out from settings. After the confirm dialog is accepted, the app must start the sign-in
 * screen. Opening that screen must leave the user logged out.
 */
package com.meizu.micrologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.meizu.micrologin.home.LoginActivity;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends LoginTestCase {

    @Test
    public void confirmedLogoutOpensTheSignInScreenWhichEndsTheSession() throws Exception {
        signUp("abc123");
        Activity settings = open(SystemSettingActivity.class);
        tap(settings, R.id.logout_cl);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Frame callbacks are paused before the sign-in screen is opened, so it is set up without
        // running them.
        ShadowChoreographer.setPaused(true);
        open(LoginActivity.class, intent);
        // The check comes after the sign-in screen is opened, as the test expects that screen to
        // end the session.
        assertFalse(LoginUtil.isLogin());
    }
}
