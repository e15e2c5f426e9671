package com.meizu.microsocial.data;

/**
 * One recommend scene (a tab of the home feed) from the app config key appscene.
 */
public class AppSceneData {
    private String name;
    private String sceneid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }
}
