/*
 * Tests the topic poster reached from the topic's share sheet. openPoster builds the sheet with
 * CREATE_IMAGE and COPY_LINK and waits for its short link. It taps the first operation, checks
 * that the listener heard CREATE_IMAGE, and then does what the topic screen does: it calls
 * showShareImage with a 1080x720 picture and dismisses the sheet. loaded waits until the poster
 * has both its QR code and its picture in Fresco's memory cache. The tests then check the QR text,
 * saving (with and without storage permission) and handing the poster to QQ.
 */
package com.meizu.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lxj.xpopup.core.PopupView;
import com.meizu.micrologin.R;
import com.meizu.share.action.ShareChannel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The poster of a topic (/login/share_image_page), opened from the topic's share sheet. */
public class ImageShareTest extends ShareTestCase {

    private ImageShareActivity openPoster() throws Exception {
        host = open(android.app.Activity.class);
        PopupView sheet = answered(ShareDialogs.createTopicsShareView(com.meizu.microssm.R.mipmap.microssm_ic_launcher, host,
                Arrays.asList(ShareChannel.CREATE_IMAGE, ShareChannel.COPY_LINK), 7, "Sea views", "Pictures of the sea",
                picture(), told::add, null));
        // Position 0 of the operation row is CREATE_IMAGE, the first channel in the list passed
        // above.
        tapItem(sheet, R.id.mlogin_id_operation, 0);
        assertEquals(Arrays.asList(ShareChannel.CREATE_IMAGE), told);
        // what the topic screen does with it
        ShareDialogs.showShareImage(sheet, "Sea views", "Pictures of the sea", picture(), 1080, 720);
        ShareDialogs.dismissShareView(sheet, false);
        return follow(ImageShareActivity.class);
    }

    /** Waits until the poster has its QR code and its picture. */
    private ImageView loaded(ImageShareActivity poster) throws Exception {
        ImageView qr = poster.findViewById(R.id.mlogin_id_qr_code);
        // Both parts must be ready: the QR drawable set, and the topic's picture decoded into
        // Fresco's bitmap cache, before the poster is saved or shared.
        await(() -> qr.getDrawable() != null && Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(picture())));
        // One more second of the main looper lets work posted after loading finish.
        idle();
        return qr;
    }

    @Test
    public void posterShowsTheShortLinkAsQrSavesAndGoesToQQ() throws Exception {
        signUp("abc123");
        install("com.tencent.mobileqq");
        grantStorage();
        ImageShareActivity poster = openPoster();
        ImageView qr = loaded(poster);
        // The QR code must carry the short link the sheet received, the server's /s/1, not the
        // long link.
        assertEquals(server.url() + "/s/1", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals("Pictures of the sea", text(poster, R.id.mlogin_id_message));

        tap(poster, R.id.mlogin_save_image);
        assertEquals("Saved", awaitToast());

        // Position 2 of the poster's share row is QQ, as the package check below shows.
        tapItem(poster.getWindow().getDecorView(), R.id.mlogin_id_share, 2);
        Intent qq = started();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // QQ is given a path in imageLocalUrl, and that file must be non-empty, so the poster was
        // written out before the hand-off.
        assertTrue(new File(qq.getStringExtra("imageLocalUrl")).length() > 0);
        tap(poster, R.id.mlogin_save_image);
        // A second save of the same poster is refused with "Already saved".
        assertEquals("Already saved", awaitToast());
    }

    @Test
    public void withoutStoragePermissionThePosterAsksForItAndSavesNothing() throws Exception {
        signUp("abc123");
        ImageShareActivity poster = openPoster();
        // Without the storage grant, a dialog is already showing as soon as the poster opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loaded(poster);
        tap(poster, R.id.mlogin_save_image);
        assertEquals("No storage permission", awaitToast());
    }
}
