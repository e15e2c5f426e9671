package com.meizu.microsocial.interfaces;

/**
 * Single method, so a lambda can implement it.
 */
public interface SendListener {
    /**
     * @param content 编辑框里的文字
     * @param type    对哪一类的回复，如回复评论或回复话题
     * @param relateId    回复对象在列表中的位置
     */
    void onSend(String content, int type, int relateId);
}
