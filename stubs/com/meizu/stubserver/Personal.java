// Stand-in for the app's servers: a member's page, followings and fans, a user's posts, likes and favourites, searches and system messages.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.Accounts.User;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * The people side of the content, on the follow graph and the likes of the Home area and the
 * favourites of posts (the seed articles' "favedBy" uid arrays). Lists are pages of ten: {pageNum,
 * hasMore, rows}, the first page being 0; "followed" in a row is relative to the signed-in caller.
 * System messages (seed "systemMessages": {from, to, time, body}) go to the IM service as C2C text
 * messages whose text is the body's JSON.
 */
final class Personal {
    private static final int PAGE = 10;

    private final StandInServer server;

    Personal(StandInServer server, JSONObject seed) {
        this.server = server;
        TIMManager.reset();
        JSONArray messages = seed.getJSONArray("systemMessages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            JSONObject body = m.getJSONObject("body");
            body.put("msgImage", server.link(body.getString("msgImage")));
            TIMManager.deliver(m.getString("from"), m.getString("to"), body.toJSONString(), m.getLongValue("time"));
        }

        server.route("POST", "guest/member/info", this::memberInfo);
        server.route("GET", "guest/member/followings", c -> users(c, u -> server.home.follows(uid(c), u.uid)));
        server.route("GET", "guest/member/fans", c -> users(c, u -> server.home.follows(u.uid, uid(c))));
        server.route("GET", "guest/member/list", c -> users(c, u -> contains(u.nickname, c.param("nickName"))));
        server.route("GET", "guest/content/personal", c -> posts(c, p -> p.getLongValue("uid") == uid(c)));
        server.route("GET", "guest/content/liked", c -> posts(c, p -> server.home.likes(uid(c), p.getLongValue("id"))));
        server.route("GET", "muc/content/auth/faved", c -> posts(c, p -> faved(p, c.user())));
        server.route("GET", "guest/content/search", c -> posts(c, p -> contains(p.getString("title"), c.param("keyword"))
                || contains(p.getString("content"), c.param("keyword"))));
    }

    /** The backend's system account sends a text message to the user through the IM service. */
    void sendSystemMessage(String from, long to, String body) {
        TIMManager.deliver(from, String.valueOf(to), body, System.currentTimeMillis() / 1000);
    }

    private Object memberInfo(Call c) {
        if (server.accounts.user(uid(c)) == null) {
            throw new Failure(404, 404, "no such user");
        }
        return ok(server.home.member(uid(c), c.uid));
    }

    private Object users(Call c, Predicate<User> filter) {
        List<Object> rows = new ArrayList<>();
        for (User u : server.accounts.all()) {
            if (filter.test(u)) {
                rows.add(server.home.userInfo(u.uid, u.registered, c.uid));
            }
        }
        return page(c, rows);
    }

    /** Newest first. */
    private Object posts(Call c, Predicate<JSONObject> filter) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject p : server.home.newestFirst()) {
            if (filter.test(p)) {
                rows.add(server.home.post(p, c.uid));
            }
        }
        return page(c, rows);
    }

    private JSONObject page(Call c, List<Object> rows) {
        int page = c.param("currentPage") == null ? 0 : Integer.parseInt(c.param("currentPage"));
        int from = Math.min(page * PAGE, rows.size());
        int to = Math.min(from + PAGE, rows.size());
        return ok(obj("pageNum", page, "hasMore", to < rows.size(), "rows", new JSONArray(rows.subList(from, to))));
    }

    private static long uid(Call c) {
        String uid = c.param("uid");
        if (uid == null || !uid.matches("\\d+")) {
            throw new Failure(400, 400, "uid is missing");
        }
        return Long.parseLong(uid);
    }

    private static boolean faved(JSONObject post, long uid) {
        JSONArray uids = post.getJSONArray("favedBy");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            if (uids.getLongValue(i) == uid) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && keyword != null && !keyword.isEmpty() && text.toLowerCase().contains(keyword.toLowerCase());
    }
}
