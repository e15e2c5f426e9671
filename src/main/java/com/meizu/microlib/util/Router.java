package com.meizu.microlib.util;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.log.Logger;

import java.util.Iterator;
import java.util.Set;

public final class Router {

    /**
     * 根据传入的Uri创建Postcard
     *
     * @param uri
     * @return
     */
    public static Postcard buildPostcard(Uri uri) {
        if (uri == null) return null;
        try {
            Postcard postcard = ARouter.getInstance().build(uri);
            // 补全路由信息
            LogisticsCenter.completion(postcard);
            return postcard;
        } catch (Exception e) {
            // 无法解析时返回null
        }
        return null;
    }

    public static Postcard buildPostcardFromString(String uriStr) {
        // Null or empty strings return null without parsing.
        if (uriStr == null || 1 > uriStr.length()) return null;
        return buildPostcard(Uri.parse(uriStr));
    }

    public static void navigate(String uriStr) {
        Postcard postcard = buildPostcardFromString(uriStr);
        if (postcard == null)
            return;
        postcard.navigation();
    }

    public static Postcard buildPostcardWithQueryFromString(String uriStr) {
        if (uriStr == null || 1 > uriStr.length()) return null;
        return buildPostcardWithQuery(Uri.parse(uriStr));
    }

    public static Postcard buildPostcardWithQuery(Uri uri) {
        if (uri == null) return null;
        try {
            Bundle b = null;
            // Each query value is stored as a string; with no parameters the Postcard is built
            // without a Bundle.
            Set<String> paramNames = uri.getQueryParameterNames();
            for (String paramName : paramNames) {
                if (null == paramName) {
                    continue;
                }
                if (null == b) b = new Bundle();
                String paramValue = uri.getQueryParameter(paramName);
                b.putString(paramName, paramValue);
            }
            if (null == b) {
                return ARouter.getInstance().build(uri);
            } else {
                return ARouter.getInstance().build(uri).with(b);
            }
        } catch (Exception e) {
            // 无法解析时返回null
        }
        return null;
    }

    public static boolean handleUri(Uri data, int requestCode) {
        Logger.log("Router uri:" + data.toString());
        // Only the microssm scheme with host app.example is handled, both compared
        // case-insensitively; anything else returns false without navigating.
        if (data.getScheme() != null && data.getScheme().equalsIgnoreCase("microssm")) {
            if (data.getHost() != null && data.getHost().equalsIgnoreCase("app.example")) {
                String path = data.getPath();
                Bundle bundle = new Bundle();
                Set queryNames = data.getQueryParameterNames();
                Iterator iterator = queryNames.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = data.getQueryParameter(key);
                    // An "id" parameter in any case becomes an int when it parses, for example
                    // id=12 gives 12, and stays a string for values such as id=abc.
                    if (key.equalsIgnoreCase("id")) {
                        try {
                            bundle.putInt(key, Integer.parseInt(value));
                            continue;
                        } catch (Exception e) {
                            Logger.log(bundle.toString());
                            bundle.putString(key, value);
                            continue;
                        }
                    }

                    bundle.putString(key, value);
                }

                // A positive requestCode is passed to withFlags; zero or below navigates without
                // flags.
                if (requestCode > 0) {
                    ARouter.getInstance().build(path).withFlags(requestCode).with(bundle).navigation();
                } else {
                    ARouter.getInstance().build(path).with(bundle).navigation();
                }

                return true;
            }

            return false;
        }

        return false;
    }

    public static boolean openUri(String uriStr) {
        // Uses requestCode 0, so no flags are set.
        return handleUriString(uriStr, 0);
    }

    public static boolean handleUriString(String uriStr, int requestCode) {
        try {
            return handleUri(Uri.parse(uriStr), requestCode);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }
}
