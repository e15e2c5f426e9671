// Stand-in for the Umeng recommendation-behaviour SDK (com.umeng.airec): init succeeds, events are dropped.
package com.umeng.airec;

import android.app.Application;

import java.util.Map;

public class RecAgent {
    public enum BHV_EVT_TYPE {
        click, collect, comment, expose, like, share, stay, subscribe
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean init() {
        return true;
    }

    public static void setUserId(String uid) {
    }

    public static void setLogin(boolean login) {
    }

    public static void onRecEvent(Application application, String event, String page, String code, String target,
                                  Map<String, String> args, BHV_EVT_TYPE type, String action, String label1, String label2) {
    }
}
