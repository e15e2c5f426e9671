/*
 * Opens the system settings screen through its router path with Alice signed in, and checks where
 * two of its entries lead by reading the class name of the next started activity. Feedback opens
 * the feedback SDK's screen, and the version line opens the debug settings only on its seventh
 * quick click.
 */
package com.meizu.microsocial.systemSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.meizu.microsocial.MyApplication;
import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microsocial.debug.DebugSettingsActivity;
import com.meizu.microssm.R;

import org.junit.Test;

public class SystemSettingTest extends PersonalTestCase {

    private SystemSettingActivity openSettings() throws Exception {
        signInAsAlice();
        // The SDKs are set up before navigating, because the feedback entry opens the SDK's
        // FeedbackActivity.
        MyApplication.initSdks();
        return navigate(ARouter.getInstance().build("/microssm/system_setting"), SystemSettingActivity.class);
    }

    @Test
    public void feedbackOpensTheFeedbackScreenForTheSignedInUser() throws Exception {
        SystemSettingActivity settings = openSettings();
        tap(settings, R.id.microssm_setting_feedback);
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void sevenQuickTapsOnTheVersionOpenTheDebugSettings() throws Exception {
        SystemSettingActivity settings = openSettings();
        View version = settings.findViewById(R.id.version);
        for (int i = 0; i < 6; i++) {
            version.performClick();
        }
        // After six clicks no activity has been started, so the seventh click is the one that
        // triggers.
        assertNull(shadowOf(app()).getNextStartedActivity());
        version.performClick();
        assertEquals(DebugSettingsActivity.class.getName(), started().getComponent().getClassName());
    }
}
