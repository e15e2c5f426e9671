package com.meizu.microsocial.data;

/**
 * One feed banner from the app config key feedad: the image, the route it opens, the scene it
 * belongs to ("0" = every scene), the list position it goes in, and its image scale type (1, 2, 3).
 * The setters are what fastjson fills it through.
 */
public class FeedAdData {
    private String img;
    private String url;
    private String sceneId;
    private int postion;
    private int imgscaleType;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getImgscaleType() {
        return imgscaleType;
    }

    public void setImgscaleType(int imgscaleType) {
        this.imgscaleType = imgscaleType;
    }
}
