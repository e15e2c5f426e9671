/*
 * Parses a system configuration JSON object into process-wide static caches for app scenes, feed
 * ads and an image scale range. App scenes and the scale range are also persisted to private
 * SharedPreferences, so the static getters can restore them later. Building an instance is what
 * refreshes the caches, because the constructor overwrites all three statics. The getters fall
 * back to stored preferences while a field is still unset. Feed ads are held only in memory, so
 * getFeedAdList returns null until a constructor has run in the current process.
 */
package com.meizu.microsocial.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.BaseLibProvider;
import com.meizu.microsocial.data.AppSceneData;
import com.meizu.microsocial.data.FeedAdData;

import java.util.ArrayList;
import java.util.List;

public class SystemConfigCache {
    /**
     * Null means not loaded yet or absent; getAppSceneList fills it lazily from preferences.
     */
    private static List<AppSceneData> appSceneList;
    private static List<FeedAdData> feedAdList;

    /**
     * -1 marks "not yet loaded"; the scale getters treat any negative value as unset and read
     * preferences instead.
     */
    private static float minScale = -1;
    private static float maxScale = -1;

    public SystemConfigCache(JSONObject jObjData) {
        // Each key is read on its own, so a missing array only clears or skips its own section.
        JSONArray appSenceArray = jObjData.getJSONArray("appscene");//默认为null
        saveAppScenes(appSenceArray);

        JSONArray feedAdArray = jObjData.getJSONArray("feedad");//默认为null
        saveFeedAds(feedAdArray);

        JSONArray imgScaleArray = jObjData.getJSONArray("imgscale");//默认为null
        saveImageScale(imgScaleArray);
        // Runs after saveAppScenes, so getAppSceneList returns the fresh in-memory list instead of
        // rereading preferences.
        logCachedData();
    }

    private void saveAppScenes(JSONArray arrayAppScene) {
        // A null or empty array clears both the cached list and the stored copy, so scenes from an
        // earlier config do not survive.
        if (arrayAppScene != null && arrayAppScene.size() > 0) {
            appSceneList = new ArrayList<>();
            for (int i = 0; i < arrayAppScene.size(); ++i) {
                // Only each element's "kv" object is converted, and elements without one are
                // skipped; if every element is skipped, an empty list is cached and stored as an
                // empty JSON array.
                AppSceneData appSceneData = arrayAppScene.getJSONObject(i).getObject("kv", AppSceneData.class);
                if (appSceneData != null) {
                    appSceneList.add(appSceneData);
                }
            }
            String appSceneString = JSONArray.toJSONString(appSceneList);
            // commit writes synchronously, so the value is stored before the constructor moves on.
            getPreferencesEditor().putString("appscene", appSceneString).commit();
        } else {
            appSceneList = null;
            getPreferencesEditor().remove("appscene").commit();
        }
    }

    private void saveFeedAds(JSONArray arrayFeedAd) {
        if (arrayFeedAd != null && arrayFeedAd.size() > 0) {
            feedAdList = new ArrayList<>();
            for (int i = 0; i < arrayFeedAd.size(); ++i) {
                FeedAdData feedAdData = arrayFeedAd.getJSONObject(i).getObject("kv", FeedAdData.class);
                if (feedAdData != null) {
                    feedAdList.add(feedAdData);
                }
            }
        } else {
            // Unlike app scenes, nothing is written to preferences here.
            feedAdList = null;
        }
    }

    private void saveImageScale(JSONArray arrayImgScale) {
        // A null or empty array leaves the previous min and max untouched, and only the first
        // element is read.
        if (arrayImgScale != null && arrayImgScale.size() >= 1) {
            JSONObject imgScaleObj = arrayImgScale.getJSONObject(0);
            if (imgScaleObj == null) return;
            JSONObject kv = imgScaleObj.getJSONObject("kv");
            if (kv == null) return;
            minScale = kv.getFloatValue("min");
            maxScale = kv.getFloatValue("max");
            // Both floats go through one editor and a single commit.
            SharedPreferences.Editor editor = getPreferencesEditor();
            editor.putFloat("min", minScale);
            editor.putFloat("max", maxScale).commit();
        }
    }

    private static SharedPreferences getPreferences() {
        return BaseLibProvider.getApplication().getSharedPreferences("com.meizu.microssm.systemconfig", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh editor, so edits must be committed on the same editor they were
     * made on.
     */
    private static SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }

    public static float getMaxScale() {
        // Example: before any config, maxScale is -1, so the stored "max" is read, defaulting to
        // 1.778 when nothing was saved; the result is cached for later calls.
        if (maxScale < 0) {
            maxScale = getPreferences().getFloat("max", 1.778F);
        }
        return maxScale;
    }

    public static float getMinScale() {
        if (minScale < 0) {
            minScale = getPreferences().getFloat("min", 0.75F);
        }
        return minScale;
    }

    public static List<AppSceneData> getAppSceneList() {
        // Restores from preferences at most once while the field stays set; a missing or empty
        // stored string returns null and caches nothing.
        if (appSceneList == null) {
            String appSceneString = getPreferences().getString("appscene", "");
            if (TextUtils.isEmpty(appSceneString)) {
                return null;
            }
            try {
                appSceneList = JSONArray.parseArray(appSceneString, AppSceneData.class);
            } catch (Exception e) {
                Logger.logException(e);
                getPreferences().edit().remove("appscene").commit();
                appSceneList = null;
            }
        }
        return appSceneList;
    }

    public static List<FeedAdData> getFeedAdList() {
        return feedAdList;
    }

    private void logCachedData() {
        Logger.log("appsecen:" + JSONArray.toJSONString(getAppSceneList()));
        Logger.log("feedad:" + JSONArray.toJSONString(getFeedAdList()));
    }
}
