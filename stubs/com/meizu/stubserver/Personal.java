// Stand-in for the app's servers: members, follows, a user's posts, likes and favourites, searches and system messages.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.Accounts.User;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * The people side of the content: who follows whom (seed "follows": [follower, followee] pairs),
 * likes and favourites of posts (the seed articles' "likes" and "favedBy" uid arrays). Lists are
 * pages of ten: {pageNum, hasMore, rows}, the first page being 0; "followed" in a row is relative
 * to the signed-in caller. System messages (seed "systemMessages": {from, to,
 * time, body}) go to the IM service as C2C text messages whose text is the body's JSON.
 */
final class Personal {
    private static final int PAGE = 10;

    private final StandInServer server;
    private final Map<Long, Set<Long>> followings = new LinkedHashMap<>();

    Personal(StandInServer server, JSONObject seed) {
        this.server = server;
        JSONArray follows = seed.getJSONArray("follows");
        for (int i = 0; follows != null && i < follows.size(); i++) {
            following(follows.getJSONArray(i).getLongValue(0)).add(follows.getJSONArray(i).getLongValue(1));
        }
        TIMManager.reset();
        JSONArray messages = seed.getJSONArray("systemMessages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JSONObject m = messages.getJSONObject(i);
            JSONObject body = m.getJSONObject("body");
            body.put("msgImage", server.link(body.getString("msgImage")));
            TIMManager.deliver(m.getString("from"), m.getString("to"), body.toJSONString(), m.getLongValue("time"));
        }

        server.route("POST", "guest/member/info", this::memberInfo);
        server.route("POST", "muc/member/follow", c -> follow(c, true));
        server.route("POST", "muc/member/unFollow", c -> follow(c, false));
        server.route("GET", "guest/member/followings", c -> users(c, u -> following(uid(c)).contains(u.uid)));
        server.route("GET", "guest/member/fans", c -> users(c, u -> following(u.uid).contains(uid(c))));
        server.route("GET", "guest/member/list", c -> users(c, u -> contains(u.nickname, c.param("nickName"))));
        server.route("GET", "guest/content/personal", c -> posts(c, p -> p.getLongValue("uid") == uid(c)));
        server.route("GET", "guest/content/liked", c -> posts(c, p -> marked(p, "likes", uid(c))));
        server.route("GET", "muc/content/auth/faved", c -> posts(c, p -> marked(p, "favedBy", c.user())));
        server.route("GET", "guest/content/search", c -> posts(c, p -> contains(p.getString("title"), c.param("keyword"))
                || contains(p.getString("content"), c.param("keyword"))));
    }

    /** The backend's system account sends a text message to the user through the IM service. */
    void sendSystemMessage(String from, long to, String body) {
        TIMManager.deliver(from, String.valueOf(to), body, System.currentTimeMillis() / 1000);
    }

    private Object memberInfo(Call c) {
        User u = server.accounts.user(uid(c));
        if (u == null) {
            throw new Failure(404, 404, "no such user");
        }
        return ok(member(c, u));
    }

    private Object follow(Call c, boolean follow) {
        long me = c.user();
        long other = uid(c);
        if (server.accounts.user(other) == null || other == me) {
            throw new Failure(400, 400, "this user can't be followed");
        }
        if (follow) {
            following(me).add(other);
        } else {
            following(me).remove(other);
        }
        return ok(null);
    }

    private Object users(Call c, Predicate<User> filter) {
        List<Object> rows = new ArrayList<>();
        for (User u : server.accounts.all()) {
            if (filter.test(u)) {
                JSONObject row = member(c, u);
                row.put("signature", u.signature);
                row.put("createTime", u.registered);
                rows.add(row);
            }
        }
        return page(c, rows);
    }

    /** Newest first. */
    private Object posts(Call c, Predicate<JSONObject> filter) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject p : server.content.posts.values()) {
            User author = server.accounts.user(p.getLongValue("uid"));
            if (author != null && filter.test(p)) {
                JSONArray pics = new JSONArray();
                JSONArray seedPics = p.getJSONArray("pics");
                for (int i = 0; seedPics != null && i < seedPics.size(); i++) {
                    JSONObject pic = seedPics.getJSONObject(i);
                    pics.add(obj("path", server.link(pic.getString("path")), "width", pic.getIntValue("width"),
                            "height", pic.getIntValue("height")));
                }
                JSONArray likedBy = p.getJSONArray("likes");
                rows.add(0, obj("id", p.getLongValue("id"), "title", p.getString("title"), "content", p.getString("content"),
                        "pics", pics, "member", member(c, author), "likeCount", likedBy == null ? 0 : likedBy.size(),
                        "liked", c.uid != null && marked(p, "likes", c.uid), "status", p.getIntValue("status")));
            }
        }
        return page(c, rows);
    }

    private JSONObject member(Call c, User u) {
        return obj("uid", u.uid, "nickname", u.nickname, "avatar", server.link(u.avatar),
                "followed", c.uid != null && following(c.uid).contains(u.uid));
    }

    private JSONObject page(Call c, List<Object> rows) {
        int page = c.param("currentPage") == null ? 0 : Integer.parseInt(c.param("currentPage"));
        int from = Math.min(page * PAGE, rows.size());
        int to = Math.min(from + PAGE, rows.size());
        return ok(obj("pageNum", page, "hasMore", to < rows.size(), "rows", new JSONArray(rows.subList(from, to))));
    }

    private Set<Long> following(long uid) {
        return followings.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private static long uid(Call c) {
        String uid = c.param("uid");
        if (uid == null || !uid.matches("\\d+")) {
            throw new Failure(400, 400, "uid is missing");
        }
        return Long.parseLong(uid);
    }

    private static boolean marked(JSONObject post, String key, long uid) {
        JSONArray uids = post.getJSONArray(key);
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
