/*
 * Tests the post's QR poster. It taps CREATE_IMAGE on the post's share sheet, dismisses the sheet
 * and calls showShareQrImage with an avatar, title, text, author, time in milliseconds and a
 * one-picture list. It then waits until the pager has rendered its first poster, checks the title
 * and the decoded QR link, and saves.
 */
package com.meizu.share;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.PopupView;
import com.meizu.micrologin.R;
import com.meizu.share.action.ShareChannel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The QR poster of a post (/login/share_qr_image_page), opened from the post's share sheet. */
public class QRCodeImageShareTest extends ShareTestCase {

    @Test
    public void postPosterCarriesTheShortLinkAndSavesToTheGallery() throws Exception {
        signUp("abc123");
        grantStorage();
        PopupView sheet = postSheet(ShareChannel.CREATE_IMAGE, ShareChannel.COPY_LINK);
        tapItem(sheet, R.id.mlogin_id_operation, 0);
        // Only CREATE_IMAGE reaches the listener; the poster itself is opened by the calls below.
        assertEquals(Arrays.asList(ShareChannel.CREATE_IMAGE), told);
        // what the post's screen does with it: avatar, title, text, author, time, pictures
        ShareDialogs.dismissShareView(sheet, false);
        ShareDialogs.showShareQrImage(sheet, server.url() + "/img/alice.png", "Morning by the sea",
                "The tide was out at six.", "Alice", 1600000000000L, new ArrayList<>(Arrays.asList(picture())));
        QRCodeImageShareActivity poster = follow(QRCodeImageShareActivity.class);

        ViewPager pager = poster.findViewById(R.id.mlogin_display_area_viewpager);
        // The adapter is set and posterBitmap(0) is non-null only once the first page's poster has
        // been drawn, which the QR and title checks need.
        await(() -> pager.getAdapter() != null && ((ImagePagerAdapter) pager.getAdapter()).posterBitmap(0) != null);
        // With one picture the pager holds a single page, so its first child is that page.
        SharePosterView page = (SharePosterView) pager.getChildAt(0);
        assertEquals("Morning by the sea", ((TextView) page.findViewById(R.id.mlogin_id_title)).getText().toString());
        ImageView qr = page.findViewById(R.id.mlogin_id_qr_code);
        // As on the topic poster, the QR code holds the short link /s/1.
        assertEquals(server.url() + "/s/1", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        tap(poster, R.id.mlogin_save_image);
        assertEquals("Saved", awaitToast());
    }
}
