/*
 * Collects the values of a post about to be sent: format, title, text, pictures, topic ids,
 * location text, forum id and forum tag id. It is a plain mutable bean with no checks, so every
 * field starts as null or 0 and is filled one setter at a time before the object is serialised.
 * PicsBean carries the name, path, width, height and byte size of each attached picture.
 */
package com.meizu.microsocial.data;

import java.util.List;

/**
 * The body of a new post. format 0 = with pictures, 1 = text only; topicIds is "7,12";
 * location is the chosen place as JSON text. The getters are what fastjson writes.
 */
public class PostData {
    private int format;
    private String title;
    private String content;
    /**
     * setPics stores the caller's list itself rather than a copy, so later changes to that list
     * show up in this post.
     */
    private List<PicsBean> pics;
    private String topicIds;
    private String location;
    /**
     * The forum id is kept as text, unlike the int forumId of PlateTagData, so a numeric id has to
     * be turned into a String before setForumId.
     */
    private String forumId;
    /**
     * An int has no null, so a post with no tag chosen keeps 0 here.
     */
    private int forumTagId;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    public String getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public int getForumTagId() {
        return forumTagId;
    }

    public void setForumTagId(int forumTagId) {
        this.forumTagId = forumTagId;
    }

    /**
     * One picture of the post being sent.
     */
    public static class PicsBean {
        private String name;
        private String path;
        private int width;
        private int height;
        /**
         * Size is a long, so byte counts past the int range fit. Width and height are plain ints
         * with no range check.
         */
        private long size;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

}
