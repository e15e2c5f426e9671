/*
 * Static helpers that share a local image or a web link to QQ, Qzone or WeChat. Every entry point
 * checks its arguments, confirms the target app is installed through the package manager, and
 * shows a toast when it is not, before building and sending the SDK request. QQ and Qzone requests
 * are packed into a Bundle and sent through a new Tencent instance with a listener that ignores
 * every outcome. WeChat requests go through an IWXAPI built on the application context, and that
 * API is returned to the caller.
 */
package com.meizu.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.widget.Toast;

import com.meizu.micrologin.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public final class ShareUtils {

    /**
     * App ids passed to the QQ and WeChat SDK factories on every call.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Publishes the image's file path to Qzone. Results are discarded, so the caller gets no sign
     * of success.
     */
    public static void shareImageToQzone(Activity activity, File image) {

        if (activity == null || image == null) {
            return;
        }

        if (!isQqInstalled(activity)) {
            showToast(activity, R.string.mlogin_share_qq_not_installed);
            return;
        }

        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
        if (tencent == null) {
            return;
        }

        // Qzone takes a list of image paths; here the list holds just this one file.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.toString());

        Bundle params = new Bundle();
        params.putStringArrayList("imageUrl", paths);
        params.putInt("req_type", 3);

        tencent.publishToQzone(activity, params, noOpListener());
    }

    /**
     * Shares one local image to QQ by passing its file path as a string in the Bundle; outcomes
     * are ignored.
     */
    public static void shareImageToQQ(Activity activity, File image) {

        if (activity == null || image == null) {
            return;
        }

        if (!isQqInstalled(activity)) {
            showToast(activity, R.string.mlogin_share_qq_not_installed);
            return;
        }

        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
        if (tencent == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("imageLocalUrl", image.toString());
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);

        tencent.shareToQQ(activity, params, noOpListener());
    }

    /**
     * Sends the file path to WeChat as an image message. Returns null when the context or file is
     * missing, WeChat is absent or no API could be made; otherwise it returns the API after the
     * request has been handed to sendReq.
     */
    public static IWXAPI shareImageToWeChat(Context context, File imageFile, WxScene scene, boolean disposal) {

        if (context == null || imageFile == null) {
            return null;
        }

        if (!isWeChatInstalled(context)) {
            showToast(context, R.string.mlogin_share_wechat_not_installed);
            return null;
        }

        IWXAPI api = createWxApi(context);
        if (api == null) {
            return null;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imageFile.toString());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixes "img" to the current time in milliseconds, giving each request its own
        // transaction string.
        req.transaction = withTimestamp("img");
        req.message = msg;
        req.scene = toScene(scene);

        api.sendReq(req);

        return api;
    }

    /**
     * Link share to Qzone; unlike the QQ variant, the icon URL goes in a list.
     */
    public static void shareLinkToQzone(Activity activity, String targetUrl, String appIconUrl, String title, String summary) {

        if (activity == null) {
            return;
        }

        if (!isQqInstalled(activity)) {
            showToast(activity, R.string.mlogin_share_qq_not_installed);
            return;
        }

        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
        if (tencent == null) {
            return;
        }

        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(appIconUrl);

        Bundle params = new Bundle();
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putString("summary", summary);
        params.putInt("req_type", 1);
        tencent.shareToQzone(activity, params, noOpListener());
    }

    /**
     * Link share to QQ; here the icon URL is passed as a single string.
     */
    public static void shareLinkToQQ(Activity activity, String targetUrl, String appIconUrl, String title, String summary) {

        if (activity == null) {
            return;
        }

        if (!isQqInstalled(activity)) {
            showToast(activity, R.string.mlogin_share_qq_not_installed);
            return;
        }

        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
        if (tencent == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("targetUrl", targetUrl);
        params.putString("title", title);
        params.putString("imageUrl", appIconUrl);
        params.putString("summary", summary);
        params.putInt("req_type", 1);
        tencent.shareToQQ(activity, params, noOpListener());

    }

    /**
     * Builds a WeChat webpage message whose thumbnail is a 150 by 150 crop of the bitmap. Returns
     * null without sending when the bitmap is null or already recycled. When disposal is true the
     * caller's bitmap is recycled here and must not be used afterwards.
     */
    public static IWXAPI shareWebpageToWeChat(Context context, Bitmap bitmap, boolean disposal,
                                              String urlAddress, String title, String description, WxScene scene) {

        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        if (!ShareUtils.isWeChatInstalled(context)) {
            showToast(context, R.string.mlogin_share_wechat_not_installed);
            return null;
        }

        IWXAPI api = ShareUtils.createWxApi(context);
        if (api == null) {
            return null;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlAddress;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // The thumbnail bytes are written before the source may be recycled. toPngBytes recycles
        // the thumbnail unless it is the source itself, so both are unusable afterwards when
        // disposal is set.
        Bitmap icon = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
        msg.thumbData = toPngBytes(icon, icon != bitmap);
        if (disposal) {
            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.withTimestamp("webpage");
        req.message = msg;
        req.scene = ShareUtils.toScene(scene);
        api.sendReq(req);

        return api;
    }

    /**
     * A fresh listener on each call; completions, errors and cancellations are all dropped.
     */
    private static IUiListener noOpListener() {
        return new IUiListener() {
            public void onComplete(Object none) {
            }

            public void onError(UiError uiError) {
            }

            public void onCancel() {
            }
        };
    }

    /**
     * A null scene falls back to SCENESESSION.
     */
    private static int toScene(WxScene scene) {
        if (scene == null) {
            scene = WxScene.SCENESESSION;
        }
        return scene.getValue();
    }

    /**
     * Builds the API on the application context so it does not keep a reference to an activity.
     */
    private static IWXAPI createWxApi(Context context) {
        context = appContext(context);
        if (context == null) {
            return null;
        }
        return WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
    }

    private static Context appContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }

    private static String withTimestamp(String input) {
        if (input == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return input + System.currentTimeMillis();
    }

    private static byte[] toPngBytes(Bitmap bitmap, boolean disposal) {
        return compressBitmap(bitmap, Bitmap.CompressFormat.PNG, disposal);
    }

    /**
     * Compresses at quality 100 into memory and returns null for a null or recycled bitmap or a
     * null format. Recycling right after compress still works, because the encoded bytes are
     * already in the stream.
     */
    private static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, boolean disposal) {
        if (bitmap == null || bitmap.isRecycled() || format == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(format, 100, output);
        if (disposal) {
            bitmap.recycle();
        }
        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception ignored) {
        }
        return bytes;
    }

    /**
     * The app counts as installed only if the package manager can look the package up. Any
     * throwable from the lookup, a null package manager, or a null or empty name gives false.
     */
    private static boolean isAppInstalled(Context context, String pkgName) {
        if (pkgName == null || 1 > pkgName.length()) {
            return false;
        }
        PackageManager pkgMgr = context.getPackageManager();
        if (pkgMgr == null) {
            return false;
        }
        try {
            pkgMgr.getPackageInfo(pkgName, 256);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * With a null context nothing is shown.
     */
    private static void showToast(Context context, int msgId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    private static boolean isQqInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

}
