// Stand-in for the Umeng analytics SDK (com.umeng.analytics): sends nothing; page tracking mode is accepted.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
