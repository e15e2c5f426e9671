/*
 * Collects share options through chained setters, and build() passes them to
 * ShareDialogs.createContentShareView and returns the popup view it creates. mode and popup have
 * no setters here, so they go through as 0 and null unless code in this package sets them
 * directly. build() fills the channel list itself when it is still null.
 */
package com.meizu.micromaker.share;

import android.app.Activity;

import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.OnItemClickListener;
import com.meizu.share.action.ShareChannel;

import java.util.ArrayList;
import java.util.List;

public class ShareBuilder {
    List<ShareChannel> shareTypes;
    long targetId;
    int style;
    String title;
    String content;
    String imageUrl;
    OnItemClickListener callback;
    Activity activity;
    int mode;
    PopupConfig popup;
    /**
     * Both flags start true and are passed to the dialog together with the channel list.
     */
    boolean showCreateImage = true;
    boolean showCopyLink = true;


    public ShareBuilder setTargetId(long targetId) {
        this.targetId = targetId;
        return this;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareBuilder setCallback(OnItemClickListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ShareBuilder setStyle(int style) {
        this.style = style;
        return this;
    }


    public PopupView build() {
        // A null list gets the two default channels, create image and then copy link; a list set
        // elsewhere, even an empty one, is used as it is.
        if (shareTypes == null) {
            shareTypes = new ArrayList<>();
            shareTypes.add(ShareChannel.CREATE_IMAGE);
            shareTypes.add(ShareChannel.COPY_LINK);
        }
        // Any value whose setter was not called, such as activity, is passed on as null or 0
        // without a check.
        return ShareDialogs.createContentShareView(mode, activity, shareTypes, showCreateImage,showCopyLink, targetId, title, content, imageUrl, callback, popup);
    }
}
