/*
 * Tests the upgrade screen, which is opened through ARouter's "/microssm/upgrade" route with an
 * UpdateInfo passed as a Parcelable extra. The first test uses the update found at startup: it
 * sets up LoadActivity and waits for a sticky UpdateInfo on the default EventBus. It then checks
 * the version and release notes shown, and that tapping upgrade starts an ACTION_VIEW intent for
 * an APK holding the stub package's bytes. The other tests build the UpdateInfo themselves to
 * check the skip button and a download that ends without an install.
 */
package com.meizu.microsocial.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microssm.R;
import com.meizu.update.UpdateInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpgradeActivityTest extends LoginTestCase {

    /** Opens /microssm/upgrade with the update, as the home screen does with the start's one. */
    private UpgradeActivity openUpgrade(UpdateInfo info) throws Exception {
        ARouter.getInstance().build("/microssm/upgrade").withParcelable("updateInfo", info).navigation();
        return follow(UpgradeActivity.class);
    }

    /**
     * Builds an update that exists, with the fixed description "Fixes"; silent goes into
     * mSilentUpgrade, where these tests pass 0 for an optional upgrade and 1 for a silent one.
     */
    private UpdateInfo update(String versionName, int silent) {
        UpdateInfo info = new UpdateInfo();
        info.mExistsUpdate = true;
        info.mVersionName = versionName;
        info.mVersionDesc = "Fixes";
        info.mSilentUpgrade = silent;
        return info;
    }

    @Test
    public void theStartsUpdateShowsAndUpgradeHandsTheDownloadedPackageToTheInstaller() throws Exception {
        Robolectric.buildActivity(LoadActivity.class).setup();
        UpdateInfo[] found = new UpdateInfo[1];
        // found is a one-slot array because a lambda can write into a captured array but not
        // reassign a local; the wait ends once the startup has posted its sticky UpdateInfo.
        await(() -> (found[0] = EventBus.getDefault().getStickyEvent(UpdateInfo.class)) != null);
        UpgradeActivity screen = openUpgrade(found[0]);
        assertEquals("Version 2.0.3", text(screen, R.id.app_version));
        assertEquals("Faster pictures in the recommend list.", text(screen, R.id.upgrade_info));

        tap(screen, R.id.upgrade);
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must match the stub package byte for byte, so the
        // installer gets the download whole.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/updates/microssm-2.0.3.apk")),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void skipClosesAnOptionalUpgradeAndASilentOneHasNone() throws Exception {
        UpgradeActivity optional = openUpgrade(update("2.0.3", 0));
        tap(optional, R.id.skip);
        assertTrue(optional.isFinishing());

        UpgradeActivity silent = openUpgrade(update("2.0.3", 1));
        assertEquals(View.GONE, silent.findViewById(R.id.skip).getVisibility());
    }

    @Test
    public void aFailedDownloadStartsNoInstallAndOffersUpgradeAndSkipAgain() throws Exception {
        UpgradeActivity screen = openUpgrade(update("9.9.9", 0));
        tap(screen, R.id.upgrade);
        // The upgrade button showing again marks the end of the download attempt, so the checks
        // below run only after it has failed.
        await(() -> screen.findViewById(R.id.upgrade).getVisibility() == View.VISIBLE);
        // nextStarted idles the main looper for up to 5 s and returns null when nothing was
        // started, so this proves no installer was launched.
        assertNull(nextStarted());
        assertEquals(View.GONE, screen.findViewById(R.id.loading_text).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.skip).getVisibility());
    }
}
