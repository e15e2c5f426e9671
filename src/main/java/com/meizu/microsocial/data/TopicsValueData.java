package com.meizu.microsocial.data;

/**
 * The kv of one topic category of the config key ssm_topic.
 */
public class TopicsValueData {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
