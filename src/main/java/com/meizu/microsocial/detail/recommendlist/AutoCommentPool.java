/*
 * Holds one process-wide queue of auto-comment entries, each built from a list of strings.
 * addComment appends at the tail, with at most 20 entries and later ones dropped rather than
 * evicting older ones. nextComment takes from the head, and removeLastComment discards the tail.
 * For example, after adding A then B, nextComment returns A's strings.
 */
package com.meizu.microsocial.detail.recommendlist;

import com.meizu.microsocial.data.AutoCommentData;

import java.util.ArrayList;
import java.util.List;

public final class AutoCommentPool {
    private static volatile AutoCommentPool instance;
    private List<AutoCommentData> comments = new ArrayList<>();

    private AutoCommentPool(){}

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static AutoCommentPool getInstance(){
        if (null != instance){
            return instance;
        }
        synchronized (AutoCommentPool.class){
            if (null == instance){
                instance = new AutoCommentPool();
            }
        }
        return instance;
    }

    public void removeLastComment(){
        if (null == comments || 1 > comments.size()){
            return;
        }
        try {
            comments.remove(comments.size() - 1);
        }catch (Exception e){
        }
    }

    public boolean hasComments(){
        return null != comments && 0 < comments.size();
    }

    /**
     * Null or empty lists are ignored, so every stored entry has at least one string.
     */
    public void addComment(List<String> comment){
        if (null == comments){
            return;
        }
        if (null == comment || 1 > comment.size()){
            return;
        }
        if (20 <= comments.size()){
            // 最多缓存20条数据
            return;
        }
        comments.add(new AutoCommentData(comment));
    }

    public List<String> nextComment(){
        if (null == comments){
            return null;
        }
        AutoCommentData data = takeFirstComment();
        if (null == data){
            return null;
        }
        return data.getData();
    }

    /**
     * On an empty list remove(0) throws; the exception is caught and null returned, which
     * nextComment passes on as null.
     */
    private AutoCommentData takeFirstComment(){
        try {
            return comments.remove(0);
        }catch (Exception e){
            return null;
        }
    }
}
