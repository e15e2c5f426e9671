package com.meizu.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lxj.xpopup.core.PopupView;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.R;
import com.meizu.share.action.ShareChannel;

import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The share sheet as the app's screens open it (ShareDialogs' factories on their own screen), on
 * the seed's first post: Alice's "Morning by the sea" with its 1080x720 picture. Images are
 * decoded for real (native graphics), as Fresco needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ShareTestCase extends LoginTestCase {
    protected static final int POST = 1;

    /** The channels the channel taps reached, as the host screen's listener is told them. */
    protected final List<ShareChannel> told = new ArrayList<>();
    protected Activity host;

    protected String picture() {
        return server.url() + "/img/sea.png";
    }

    /**
     * Opens the post's share sheet as the detail screen does, and waits until it is shown and its
     * short link request has answered.
     */
    protected PopupView postSheet(ShareChannel... channels) throws Exception {
        host = open(Activity.class);
        PopupView sheet = ShareDialogs.createContentShareView(com.meizu.microssm.R.mipmap.microssm_ic_launcher, host,
                Arrays.asList(channels), true, false, POST, "Morning by the sea", "The tide was out at six.",
                picture(), told::add, null);
        return answered(sheet);
    }

    /** Waits until the sheet holds the server's answer in place of the long link it was built with. */
    protected PopupView answered(PopupView sheet) throws Exception {
        SharePopupView content = (SharePopupView) sheet.getTag();
        String longLink = content.getShareUrl();
        await(() -> !longLink.equals(content.getShareUrl()));
        return sheet;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the item at that position of the sheet's share row or operation row. */
    protected void tapItem(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Puts an app on the phone, as the WeChat or QQ app that a share is handed to. */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** The WeChat app, with the signature that WeChat's SDK checks before it hands a request over. */
    protected void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    protected void grantStorage() {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * The text a QR code bitmap holds. The bitmap is the code alone, with no quiet zone, so it is
     * read as a pure barcode; looking for the finder patterns missed some links' codes.
     */
    protected static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
