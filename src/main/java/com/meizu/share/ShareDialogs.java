/*
 * Static helpers that build share popups and act on them later, for the content, personal-profile
 * and topics share scenes. Each create method configures a SharePopupView, wraps it in an XPopup
 * bottom popup, and stores the SharePopupView as the wrapper's tag. Every other helper takes that
 * wrapper and reads the tag back to reach the share view, so it only works on popups made by these
 * create methods. Wrappers without such a tag are silently ignored. The image-page helpers send
 * the popup's current share URL to routed pages through ARouter.
 */
package com.meizu.share;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.lxj.xpopup.util.manager.PopupManager;
import com.meizu.micrologin.R2;
import com.meizu.share.action.OnItemClickListener;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareTrigger;

import java.util.ArrayList;
import java.util.List;

public final class ShareDialogs {

    /**
     * Needs a popup from one of the create methods below, because the short link comes from its
     * tag. The arguments are passed as route extras under fixed keys. The popup's current share
     * URL goes under short_link_url. It is null if none was set or if the short-link request
     * failed.
     */
    public static void showShareQrImage(PopupView view, String avatarUrl, String publisherName, String goodsName, @NonNull String qrImageUrl, long actualPrice, @NonNull ArrayList<String> goodsImageUrls) {
        if (null == view) {
            return;
        }
        Object t = view.getTag();
        if (!(t instanceof SharePopupView)) {
            return;
        }

        // The route is called with the caller's strings unchanged and without validation.
        // qrImageUrl and goodsImageUrls are marked NonNull, but nothing here checks them.
        ARouter.getInstance().build("/login/share_qr_image_page")
                .withBoolean("storage_sandbox", true)
                .withString("title", publisherName)
                .withString("message", goodsName)
                .withLong("create_time", actualPrice)
                .withString("author", qrImageUrl)
                .withString("avatar_url", avatarUrl)
                .withStringArrayList("image_url", goodsImageUrls)
                .withString("short_link_url", ((SharePopupView) t).getShareUrl())
                .navigation();
    }

    /**
     * Works the same way as showShareQrImage but opens the single-image page. It passes the
     * original pixel size of the image so the page can lay it out, along with the popup's current
     * share URL.
     */
    public static void showShareImage(PopupView view, String avatarUrl, @NonNull String goodsName, @NonNull String imageUrl, int originImageWidth, int originImageHeight) {
        if (null == view) {
            return;
        }
        Object t = view.getTag();
        if (!(t instanceof SharePopupView)) {
            return;
        }
        ARouter.getInstance().build("/login/share_image_page")
                .withBoolean("storage_sandbox", true)
                .withInt("image_width", originImageWidth)
                .withInt("image_height", originImageHeight)
                .withString("title", avatarUrl)
                .withString("message", goodsName)
                .withString("image_url", imageUrl)
                .withString("short_link_url", ((SharePopupView) t).getShareUrl())
                .navigation();
    }

    /**
     * Returns null when activity is null; otherwise the wrapper is built but not shown.
     * shortLinkEnable false stops the popup from requesting a short link, and its share buttons
     * then skip the link-ready check. focusShortlinkMessage true shows the server's msg text as a
     * toast when the short link arrives.
     */
    public static PopupView createContentShareView(
            int defaultBitmapResId,
            Activity activity,
            List<ShareChannel> shareChannels,
            boolean shortLinkEnable,
            boolean focusShortlinkMessage,
            long contentId,
            String shareTitle,
            String shareDescription,
            String shareImageUrl,
            OnItemClickListener shareMoreItemClickListener,
            PopupConfig popupConfig
    ) {
        if (null == activity) {
            return null;
        }
        // These are static XPopup settings, so they affect every popup. dismissPopup(true) and
        // dismissShareView(view, false) set the duration to 0, and each create call sets it back
        // to 300.
        XPopup.setAnimationDuration(300);
        XPopup.setShadowBgColor(activity.getResources().getColor(R2.Color.mlogin_black_40));

        SharePopupView sharePopupView = new SharePopupView(activity, SharePopupView.ShareScene.CONTENT, shareChannels, defaultBitmapResId);
        sharePopupView.setShortLinkEnable(shortLinkEnable);
        sharePopupView.setFocusShortlinkMessage(focusShortlinkMessage);
        // setId also builds the long content URL from this id. The short-link request sends that
        // URL later, so it has to be set before the popup is shown.
        sharePopupView.setId(contentId);
        sharePopupView.setShareTitle(shareTitle);
        sharePopupView.setShareDescription(shareDescription);
        sharePopupView.setShareImageUrl(shareImageUrl);
        sharePopupView.setShareMoreItemClickListener(shareMoreItemClickListener);


        // Touching outside does not close the popup by default; setDismissOnTouchOutside can
        // change that after creation. The SharePopupView becomes the popup's content through
        // asCustom.
        PopupView newPopupView = new XPopup.Builder(activity)
                .setDismissOnTouchOutside(false)
                .setHasShadowBg(false)
                .setRequestFocus(false)
                .setPopupConfig(popupConfig)
                .asCustom(sharePopupView)
                .build();
        // All the other helpers in this class find the share view through this tag.
        newPopupView.setTag(sharePopupView);
        return newPopupView;
    }


    /**
     * Works like createContentShareView for a user profile. setUid fills in the personal profile
     * URL, and setUid has effect only because the scene is PERSONAL. Short links stay at their
     * default, enabled, and the server message toast stays off.
     */
    public static PopupView createPersonalShareView(
            int defaultBitmapResId,
            Activity activity,
            List<ShareChannel> shareChannels,
            long uid,
            String shareTitle,
            String shareDescription,
            String shareImageUrl,
            OnItemClickListener shareMoreItemClickListener,
            PopupConfig popupConfig
    ) {
        if (null == activity) {
            return null;
        }
        XPopup.setAnimationDuration(300);
        XPopup.setShadowBgColor(activity.getResources().getColor(R2.Color.mlogin_black_40));

        SharePopupView sharePopupView = new SharePopupView(activity, SharePopupView.ShareScene.PERSONAL, shareChannels, defaultBitmapResId);
        // For PERSONAL the URL comes from the uid alone. setId is not called, so the id sent with
        // the short-link request stays 0 (commodity type 3).
        sharePopupView.setUid(uid);
        sharePopupView.setShareTitle(shareTitle);
        sharePopupView.setShareDescription(shareDescription);
        sharePopupView.setShareImageUrl(shareImageUrl);
        sharePopupView.setShareMoreItemClickListener(shareMoreItemClickListener);

        PopupView newPopupView = new XPopup.Builder(activity)
                .setDismissOnTouchOutside(false)
                .setHasShadowBg(false)
                .setRequestFocus(false)
                .setPopupConfig(popupConfig)
                .asCustom(sharePopupView)
                .build();
        newPopupView.setTag(sharePopupView);
        return newPopupView;
    }

    /**
     * Works like createContentShareView for a topic. setId builds the URL from the topics
     * template, because any scene other than CONTENT uses that template. Short links stay enabled
     * and the server message toast stays off.
     */
    public static PopupView createTopicsShareView(
            int defaultBitmapResId,
            Activity activity,
            List<ShareChannel> shareChannels,
            long topicsId,
            String shareTitle,
            String shareDescription,
            String shareImageUrl,
            OnItemClickListener shareMoreItemClickListener,
            PopupConfig popupConfig
    ) {
        if (null == activity) {
            return null;
        }
        XPopup.setAnimationDuration(300);
        XPopup.setShadowBgColor(activity.getResources().getColor(R2.Color.mlogin_black_40));

        SharePopupView sharePopupView = new SharePopupView(activity, SharePopupView.ShareScene.TOPICS, shareChannels, defaultBitmapResId);
        sharePopupView.setId(topicsId);
        sharePopupView.setShareTitle(shareTitle);
        sharePopupView.setShareDescription(shareDescription);
        sharePopupView.setShareImageUrl(shareImageUrl);
        sharePopupView.setShareMoreItemClickListener(shareMoreItemClickListener);

        PopupView newPopupView = new XPopup.Builder(activity)
                .setDismissOnTouchOutside(false)
                .setHasShadowBg(false)
                .setRequestFocus(false)
                .setPopupConfig(popupConfig)
                .asCustom(sharePopupView)
                .build();
        newPopupView.setTag(sharePopupView);
        return newPopupView;
    }

    /**
     * Copies the popup's current share URL to the clipboard and shows a toast with the result. If
     * no URL is set yet, nothing is copied and no toast appears.
     */
    public static void copyShareLink(PopupView popupView) {
        if (null == popupView) {
            return;
        }

        Object t = popupView.getTag();
        if (t instanceof SharePopupView) {
            ((SharePopupView) t).copyShareUrl();
        }
    }

    /**
     * index refers to the operation row, which is built from the shareChannels list passed at
     * creation, not to the four fixed share channels. Out-of-range indexes and a null channel are
     * ignored.
     */
    public static void updateShareItem(PopupView shareView, int index, ShareChannel shareChannel) {
        if (null == shareView) {
            return;
        }
        Object t = shareView.getTag();
        if (t instanceof SharePopupView) {
            ((SharePopupView) t).updateShareItem(index, shareChannel);
        }
    }

    /**
     * Changes the config of a popup that already exists. Setting true lets an outside touch close
     * a popup the create methods set as non-dismissable.
     */
    public static void setDismissOnTouchOutside(PopupView popupView, boolean dismissOnTouchOutside) {
        if (null != popupView && null != popupView.popupConfig) {
            popupView.popupConfig.dismissOnTouchOutside = dismissOnTouchOutside;
        }
    }

    // 为已创建的分享弹窗设置分享触发监听
    public static void setAppClickShareListener2(PopupView popupView, ShareTrigger listener) {
        // The listener's tryToShare runs before a share channel starts. For the operation row it
        // runs only for the copy-link and create-image channels.
        if (null == popupView) {
            return;
        }
        Object shareView = popupView.getTag();
        if (shareView instanceof SharePopupView) {
            ((SharePopupView) shareView).setAppClickShareListener(listener);
        }
    }


    /**
     * The popup is removed from PopupManager even when it is not showing. Only a showing popup
     * gets dismissed.
     */
    public static void dismissShareView(PopupView shareView, boolean animated) {
        if (null == shareView) {
            return;
        }
        PopupManager.getInstance().removePopup(shareView);
        if (!shareView.isShow()) {
            return;
        }
        // Turning off animation sets the static XPopup duration to 0 and changes this popup's
        // animation. Both stay that way until a create method sets the duration back to 300.
        if (!animated) {
            XPopup.setAnimationDuration(0);
            shareView.popupConfig.popupAnimation = PopupAnimation.NoAnimation;
        }
        shareView.dismiss();
    }

}
