/*
 * Each constant holds an Alibaba Cloud OSS image-processing query string that names a style,
 * returned by getResizeDescribe.
 */
package com.meizu.microsocial.data;

public enum ImageSizeType {
    /**
     * Every value starts with '?', so each forms the whole query part of an image URL.
     */
    RESIZE_FORMAT_WEBP_NORMAL("?x-oss-process=style/appliset360.webp"),// 360x360的宽度和高度限制
    RESIZE_FORMAT_WEBP_BIG("?x-oss-process=style/applist720.webp"),// 720x720的宽度和高度限制
    FORMAT_WEBP("?x-oss-process=style/app.webp"),// 原图格式
    FORMAT_LOW_WEBP("?x-oss-process=style/applow.webp"),// 降低质量后的原图格式
    FORMAT_LOW_JPG("?x-oss-process=style/h5low");// 降低质量后的原图格式

    private String mResizeType;

    ImageSizeType(String resizeType) {
        mResizeType = resizeType;
    }

    public String getResizeDescribe() {
        return mResizeType;
    }
}
