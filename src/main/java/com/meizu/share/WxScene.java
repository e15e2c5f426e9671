/*
 * Share scenes, each holding a fixed integer code from 0 to 2, returned by getValue.
 */
package com.meizu.share;

public enum WxScene {
    SCENESESSION(0), //聊天界面
    SCENETIMELINE(1), //朋友圈
    SCENEFAVORITE(2);//微信收藏

    public int getValue() {
        return value;
    }

    private int value = 0;

    WxScene(int value) {
        this.value = value;
    }
}
