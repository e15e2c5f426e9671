/*
 * Enumerates share and item actions, each pairing a title string resource id with an icon resource
 * id taken from R2 constants; callers read the pair through the two getters and get the constants
 * in declaration order from values().
 */
package com.meizu.share.action;

import com.meizu.micrologin.R2;

public enum ShareChannel {
    QR_CODE_IMAGE(R2.StringRes.mlogin_share_create_qr_image, R2.DrawableRes.mlogin_share_create_qr_image),
    PRIZE_TASK(R2.StringRes.mlogin_share_prize_task, R2.DrawableRes.mlogin_share_prize_task),
    CREATE_IMAGE(R2.StringRes.mlogin_share_create_image, R2.DrawableRes.mlogin_share_create_image),
    PRIVATE_LETTER(R2.StringRes.mlogin_share_private_letter, R2.DrawableRes.mlogin_share_private_letter),
    QZONE(R2.StringRes.mlogin_share_qzone, R2.DrawableRes.mlogin_share_qzone),
    WEIBO(R2.StringRes.mlogin_share_weibo, R2.DrawableRes.mlogin_share_weibo),
    QQ(R2.StringRes.mlogin_share_qq, R2.DrawableRes.mlogin_share_qq),
    WECHAT_MOMENTS(R2.StringRes.mlogin_share_wechat_moments, R2.DrawableRes.mlogin_share_wechat_moments),
    WECHAT_FRIEND(R2.StringRes.mlogin_share_wechat_friend, R2.DrawableRes.mlogin_share_wechat_friend),
    COPY_LINK(R2.StringRes.mlogin_share_copy_url, R2.DrawableRes.mlogin_share_copy_url),
    COLLECTION(R2.StringRes.mlogin_collection, R2.DrawableRes.mlogin_share_collection),
    /**
     * Reuses the collection icon, so only its title tells it apart from COLLECTION.
     */
    CANCEL_COLLECTION(R2.StringRes.mlogin_share_cancel_collection, R2.DrawableRes.mlogin_share_collection),
    DELETE(R2.StringRes.mlogin_share_delete, R2.DrawableRes.mlogin_share_delete),
    ACCUSATION(R2.StringRes.mlogin_share_accusation, R2.DrawableRes.mlogin_share_accusation);
    /**
     * Both ids are set once by the constructor and no setter exists, so they stay fixed for each
     * constant.
     */
    private int titleResId;
    private int iconResId;

    ShareChannel(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
