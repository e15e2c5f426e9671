// Stand-in for the app's servers: content, app config (guest/misc/list) and the vendor update check.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * Posts, app config and app updates. Posts are the seed's "articles" (author uid, title, content,
 * format, pics, createTime, ...), kept by id for the content endpoints. The config is the seed's
 * "misc": each key maps to an array of {id?, kv:{...}}, a picture (kv.img) handed out as this
 * server's URL. Updates are the seed's "updates":
 * {package, versionCode, versionName, desc, silent, file}, file being a path under the working
 * directory that update/download sends.
 */
final class Content {

    private final StandInServer server;
    private final JSONObject misc;
    private final JSONArray updates;
    final Map<Long, JSONObject> posts = new LinkedHashMap<>();

    Content(StandInServer server, JSONObject seed) {
        this.server = server;
        misc = seed.getJSONObject("misc");
        updates = seed.getJSONArray("updates");
        JSONArray articles = seed.getJSONArray("articles");
        for (int i = 0; i < articles.size(); i++) {
            posts.put(articles.getJSONObject(i).getLongValue("id"), articles.getJSONObject(i));
        }

        server.route("GET", "guest/misc/list", this::miscList);
        server.route("GET", "update/check", this::checkUpdate);
        server.route("GET", "update/download", this::downloadUpdate);
    }

    /** keys=a,b,c: each asked key that the config holds. */
    private Object miscList(Call c) {
        JSONObject data = new JSONObject();
        for (String key : String.valueOf(c.param("keys")).split(",")) {
            if (misc.containsKey(key.trim())) {
                JSONArray items = JSON.parseArray(misc.getJSONArray(key.trim()).toJSONString());
                for (int i = 0; i < items.size(); i++) {
                    JSONObject kv = items.getJSONObject(i).getJSONObject("kv");
                    if (kv != null && kv.containsKey("img")) {
                        kv.put("img", server.link(kv.getString("img")));
                    }
                }
                data.put(key.trim(), items);
            }
        }
        return ok(data);
    }

    /** package=..&version=<versionCode>: the newest update above that version, if any. */
    private Object checkUpdate(Call c) {
        JSONObject newest = null;
        long version = Long.parseLong(String.valueOf(c.param("version")));
        for (int i = 0; i < updates.size(); i++) {
            JSONObject u = updates.getJSONObject(i);
            if (u.getString("package").equals(c.param("package")) && u.getLongValue("versionCode") > version
                    && (newest == null || u.getLongValue("versionCode") > newest.getLongValue("versionCode"))) {
                newest = u;
            }
        }
        if (newest == null) {
            return ok(obj("existsUpdate", false));
        }
        return ok(obj("existsUpdate", true, "versionCode", newest.getLongValue("versionCode"),
                "versionName", newest.getString("versionName"), "desc", newest.getString("desc"),
                "silent", newest.getIntValue("silent")));
    }

    /** package=..&versionName=..: the package file of that update. */
    private Object downloadUpdate(Call c) throws IOException {
        for (int i = 0; i < updates.size(); i++) {
            JSONObject u = updates.getJSONObject(i);
            if (u.getString("package").equals(c.param("package")) && u.getString("versionName").equals(c.param("versionName"))
                    && u.getString("file") != null) {
                return Files.readAllBytes(Paths.get(u.getString("file")));
            }
        }
        throw new Failure(404, 404, "no such update");
    }
}
