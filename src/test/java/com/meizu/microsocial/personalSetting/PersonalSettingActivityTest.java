/*
 * Opens the profile screen from side-menu entry 4, the settings screen, then its profile row, and
 * waits for the nickname to load. Edits run through real GetStringActivity instances: tapRow finds
 * the start-for-result, edit drives the edit screen and passes its result back to the profile with
 * receiveResult. The avatar test acts as gallery and system crop by answering each
 * start-for-result by hand, then checks the uploaded bytes and the server's user record. The
 * signature test checks that a refusal from the server shows a dialog that starts the signature
 * edit again.
 */
package com.meizu.microsocial.personalSetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;
import com.meizu.microssm.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Job 8.6: the profile screen, opened from the settings screen's "My info" row after the program's start. */
public class PersonalSettingActivityTest extends PersonalTestCase {

    /**
     * Runs before each test, so no test reads FileProvider roots that point into an earlier test's
     * storage folder.
     */
    @Before
    public void freshFileRoots() throws Exception {
        // the support FileProvider keeps the roots it read first in a static map, and Robolectric
        // gives each test a new storage folder: the host lets it read them again
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private PersonalSettingActivity openProfile() throws Exception {
        SystemSettingActivity settings = openFromMenu(4, SystemSettingActivity.class);
        tap(settings, R.id.microssm_setting_profile);
        PersonalSettingActivity profile = followTo(PersonalSettingActivity.class);
        // The profile's fields load from the server, so a non-empty nickname shows the load is
        // done.
        await(() -> !text(profile, R.id.nick).isEmpty());
        return profile;
    }

    /** Taps the row that holds the view with that id and returns the screen it started for a result. */
    private ShadowActivity.IntentForResult tapRow(Activity screen, int id) throws Exception {
        // The id's view sits inside the clickable row, so the tap goes to its parent.
        tap((View) screen.findViewById(id).getParent());
        return startedForResult(screen);
    }

    private ShadowActivity.IntentForResult startedForResult(Activity screen) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // plain starts (request code -1) are recorded in the same list: they are passed over
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        return next[0];
    }

    /** Types the text into the edit screen that the profile started, saves, and hands its result back. */
    private void edit(PersonalSettingActivity profile, ShadowActivity.IntentForResult started, String text) throws Exception {
        // The edit screen is built from the intent the profile started, so it gets that intent's
        // title, hint and limits.
        GetStringActivity edit = open(GetStringActivity.class, started.intent);
        type(edit, R.id.edit, text);
        tap(edit, R.id.save);
        // receiveResult finds the request code from the started intent and passes the edit
        // screen's own result code and data to the profile.
        shadowOf(profile).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void aChangedNicknameIsSavedAndTheNextReadReturnsIt() throws Exception {
        PersonalSettingActivity profile = openProfile();
        edit(profile, tapRow(profile, R.id.nick), "Alice2020");
        assertEquals("Saved", awaitToast());
        assertEquals("Alice2020", text(profile, R.id.nick));

        // A second profile built from the same intent reads the nickname from the server again,
        // which shows the save was stored.
        PersonalSettingActivity again = open(PersonalSettingActivity.class, profile.getIntent());
        await(() -> text(again, R.id.nick).equals("Alice2020"));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedUploadedAndBecomesTheProfilesAvatar() throws Exception {
        // Granted first so that choosing the album is not stopped by a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalSettingActivity profile = openProfile();
        tap((View) profile.findViewById(R.id.avatar).getParent());
        // no maker's gallery on this device: the app asks camera or album
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = startedForResult(profile);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(app().getCacheDir(), "face.jpg");
        // A 32 by 32 RGB JPEG written with ImageIO becomes the picked picture.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the system crop writes its square picture to the file it is given
        ShadowActivity.IntentForResult crop = startedForResult(profile);
        // aspectY 1 is part of the square crop request.
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output file's folders may not exist in the test's storage, so they are made before
        // the copy.
        cropped.getParentFile().mkdirs();
        Files.copy(picture.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The crop's result carries no data; the profile reads the picture from the output file it
        // chose.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertEquals("Saved", awaitToast());
        String avatar = LoginUtil.getAccountString("avatar");
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            // The bytes downloaded from the stored avatar URL equal the picked file, so the
            // uploaded file is the copy written to the crop output.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), stored.body().bytes());
        }
        // The server's user record holds the same URL that was saved locally.
        assertEquals(avatar, as("WX:alice", "WX", "GET", "muc/user").getJSONObject("data").getString("avatar"));
    }

    @Test
    public void aSignatureTheServerRefuses500111OffersToChangeItAgain() throws Exception {
        PersonalSettingActivity profile = openProfile();
        String before = text(profile, R.id.sign);
        StringBuilder longSignature = new StringBuilder();
        // Ten digits appended seven times give 70 characters, above the 60 the server's message
        // names.
        for (int i = 0; i < 7; i++) {
            longSignature.append("0123456789");
        }
        edit(profile, tapRow(profile, R.id.sign), longSignature.toString());

        AlertDialog[] retry = new AlertDialog[1];
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && (retry[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals("a signature has at most 60 characters",
                ((TextView) retry[0].findViewById(android.R.id.message)).getText().toString());
        // The refused signature does not replace the one shown before the edit.
        assertEquals(before, text(profile, R.id.sign));
        tap(retry[0].getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult again = startedForResult(profile);
        // Request code 2 is the one this profile uses when it starts the signature edit.
        assertEquals(2, again.requestCode);
        assertEquals("Change signature", again.intent.getStringExtra("title"));
    }
}
