/*
 * Declares one callback that receives the ShareChannel of a clicked item.
 */
package com.meizu.share.action;

/**
 * 分享渠道item点击事件回调
 */
public interface OnItemClickListener {
    void itemClick(ShareChannel channel);
}
