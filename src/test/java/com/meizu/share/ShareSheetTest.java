/*
 * Tests the share sheet's channels on the seed's first post and on a user page. Each test signs up
 * except the last, so the short link service answers. Each then taps rows of the sheet by position
 * and reads what the listener heard (told), the clipboard, toasts or the intent handed to QQ or
 * WeChat. The cases cover copying the link, QQ and WeChat hand-offs with and without a picture,
 * relabelling the collect item, the user page's redirect, and a refused short link.
 */
package com.meizu.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lxj.xpopup.core.PopupView;
import com.meizu.micrologin.R;
import com.meizu.share.action.ShareChannel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareSheetTest extends ShareTestCase {

    @Test
    public void postSheetCopiesTheShortLinkAndHandsThePostToQQ() throws Exception {
        signUp("abc123");
        install("com.tencent.mobileqq");
        // COPY_LINK comes first, so it sits at position 0 of the operation row.
        PopupView sheet = postSheet(ShareChannel.COPY_LINK, ShareChannel.ACCUSATION);
        String shortLink = server.url() + "/s/1";

        tapItem(sheet, R.id.mlogin_id_operation, 0);
        assertEquals(Collections.singletonList(ShareChannel.COPY_LINK), told);
        // The tap only tells the listener; the copy happens when the host screen calls
        // copyShareLink, as done here.
        ShareDialogs.copyShareLink(sheet);
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shortLink, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Position 2 of the share row is QQ; QQ only gets the hand-off because install put its
        // package on the phone above.
        tapItem(sheet, R.id.mlogin_id_share, 2);
        Intent qq = started();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // QQ gets the short link from the server, with the post's title and picture URL as given
        // to the sheet.
        assertEquals(shortLink, qq.getStringExtra("targetUrl"));
        assertEquals("Morning by the sea", qq.getStringExtra("title"));
        assertEquals(picture(), qq.getStringExtra("imageUrl"));
        // Handing the share to QQ closes the sheet.
        assertFalse(sheet.isShow());
    }

    @Test
    public void weChatFriendGetsThePostsShortLinkWithItsPicture() throws Exception {
        signUp("abc123");
        // Plain install is not enough here: installWeChat also gives the package the signature
        // that WeChat's SDK checks.
        installWeChat();
        PopupView sheet = postSheet(ShareChannel.COPY_LINK);
        // Position 0 of the share row is WeChat friend.
        tapItem(sheet, R.id.mlogin_id_share, 0);
        Intent weChat = started();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        assertEquals(server.url() + "/s/1", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Morning by the sea", weChat.getStringExtra("_wxobject_title"));
        // Scene 0 is the value this test expects for sending to a friend; the default -1 would
        // show the extra was missing.
        assertEquals(0, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        Bitmap thumb = BitmapFactory.decodeByteArray(weChat.getByteArrayExtra("_wxobject_thumbdata"), 0,
                weChat.getByteArrayExtra("_wxobject_thumbdata").length);
        // The thumbnail pixel must have the colour the test expects from the post's picture, so
        // the thumb is made from that picture.
        assertEquals(0xFF2E6FC4, thumb.getPixel(75, 75));
        assertFalse(sheet.isShow());
    }

    @Test
    public void weChatFriendGetsTheAppImageWhenThePostHasNoPicture() throws Exception {
        signUp("abc123");
        installWeChat();
        host = open(Activity.class);
        // a post without pictures, as a maker article with none opens its sheet: no image url
        PopupView sheet = answered(ShareDialogs.createContentShareView(com.meizu.microssm.R.mipmap.microssm_ic_launcher,
                host, Collections.singletonList(ShareChannel.COPY_LINK), true, false, POST, "Morning by the sea",
                "The tide was out at six.", null, told::add, null));
        tapItem(sheet, R.id.mlogin_id_share, 0);
        Intent weChat = started();
        assertEquals(server.url() + "/s/1", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        // A thumbnail is still sent, made from the app image instead of a picture.
        assertNotNull(weChat.getByteArrayExtra("_wxobject_thumbdata"));
        assertFalse(sheet.isShow());
    }

    @Test
    public void collectDeleteAndReportGoToTheScreenAsItMarksThem() throws Exception {
        signUp("abc123");
        PopupView sheet = postSheet(ShareChannel.COLLECTION, ShareChannel.DELETE, ShareChannel.ACCUSATION);
        // the screen learns that the post is collected already
        ShareDialogs.updateShareItem(sheet, 0, ShareChannel.CANCEL_COLLECTION);
        // Idling lets the list rebind the item, so the new label can be read.
        idle();
        RecyclerView operations = sheet.findViewById(R.id.mlogin_id_operation);
        assertEquals("Uncollect", ((TextView) operations.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.mlogin_id_share_text)).getText().toString());
        // Taps positions 0 to 2 in order; told keeps the order in which the listener heard them.
        for (int i = 0; i < 3; i++) {
            tapItem(sheet, R.id.mlogin_id_operation, i);
        }
        assertEquals(Arrays.asList(ShareChannel.CANCEL_COLLECTION, ShareChannel.DELETE, ShareChannel.ACCUSATION), told);
    }

    @Test
    public void userPageSheetLinksToTheUsersPage() throws Exception {
        signUp("abc123");
        host = open(Activity.class);
        // 10001 is the user id that the short link must lead to.
        PopupView sheet = answered(ShareDialogs.createPersonalShareView(com.meizu.microssm.R.mipmap.microssm_ic_launcher, host,
                Collections.singletonList(ShareChannel.COPY_LINK), 10001, "Alice", "Out taking pictures",
                server.url() + "/img/alice.png", told::add, null));
        tapItem(sheet, R.id.mlogin_id_operation, 0);
        ShareDialogs.copyShareLink(sheet);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String shortLink = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        Request open = new Request.Builder().url(shortLink).build();
        // Redirects are not followed, so the short link's own answer and its Location header can
        // be read.
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build().newCall(open).execute()) {
            // The short link redirects to the personal page of user 10001.
            assertEquals("https://share.example/personal/10001", page.header("Location"));
        }
    }

    @Test
    public void shortLinkErrorIsToldAndClosesTheSheet() throws Exception {
        // signed out, the short link service refuses
        PopupView sheet = postSheet(ShareChannel.COPY_LINK);
        tapItem(sheet, R.id.mlogin_id_operation, 0);
        assertEquals("Could not get the link", ShadowToast.getTextOfLatestToast());
        // On that failure the listener is never told of the tap.
        assertTrue(told.isEmpty());
        // The sheet closes only after the main looper runs, so it is idled before the check.
        idle();
        assertFalse(sheet.isShow());
    }
}
