// Stand-in for the app's servers: home feeds (recommend, following), likes, follows and interaction notifications.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * Likes of posts, the follow graph and the comments on posts, from the seed's "likes" {contentId,
 * uid, time}, "follows" {uid, follows, time} and "comments" {id, contentId, uid, content,
 * createTime, replyUid?}; followed topics are the Topics area's.
 * Pages hold the seed's "home".pageSize rows. The recommend stream of a scene (posts whose "scene"
 * is that scene id; scene "1" holds all) is read on from a cursor per imei (per session when no
 * imei is sent) and scene that isFresh=1 resets. Every area renders a post with post(...). A
 * user's notifications are what other users did to them (likes of their posts, comments on their
 * posts or replies to them, new followers); reading the first page of a list marks it read, which
 * the stats count from.
 */
final class Home {

    private final StandInServer server;
    private final int pageSize;
    /** Post id -> liker uid -> time. */
    private final Map<Long, Map<Long, Long>> likes = new HashMap<>();
    /** Follower uid -> followed uid -> time. */
    private final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    private final JSONArray comments;
    /** "uid/list" -> when the user last read that notification list. */
    private final Map<String, Long> read = new HashMap<>();
    /** "imei/scene" (or "session token/scene") -> how far the recommend stream has been read. */
    private final Map<String, Integer> cursors = new HashMap<>();

    Home(StandInServer server, JSONObject seed) {
        this.server = server;
        pageSize = seed.getJSONObject("home").getIntValue("pageSize");
        JSONArray seedLikes = seed.getJSONArray("likes");
        for (int i = 0; i < seedLikes.size(); i++) {
            JSONObject l = seedLikes.getJSONObject(i);
            likes.computeIfAbsent(l.getLongValue("contentId"), k -> new LinkedHashMap<>()).put(l.getLong("uid"), l.getLong("time"));
        }
        JSONArray seedFollows = seed.getJSONArray("follows");
        for (int i = 0; i < seedFollows.size(); i++) {
            JSONObject f = seedFollows.getJSONObject(i);
            follows.computeIfAbsent(f.getLongValue("uid"), k -> new LinkedHashMap<>()).put(f.getLong("follows"), f.getLong("time"));
        }
        comments = seed.getJSONArray("comments");

        server.route("GET", "guest/content/recommend/v2", this::recommend);
        server.route("GET", "muc/content/auth/feed", this::feed);
        server.route("GET", "muc/like/content/add", c -> like(c, true));
        server.route("GET", "muc/like/content/delete", c -> like(c, false));
        server.route("GET", "guest/like/content/list", this::likers);
        server.route("POST", "muc/member/follow", c -> follow(c, true));
        server.route("POST", "muc/member/unFollow", c -> follow(c, false));
        server.route("GET", "muc/notify/auth/stats", this::stats);
        server.route("GET", "muc/notify/comment", this::commentNotes);
        server.route("GET", "muc/notify/like", this::likeNotes);
        server.route("GET", "muc/notify/auth/follow", this::followNotes);
    }

    /** The uids that like the post. */
    Set<Long> likers(long postId) {
        return likes.getOrDefault(postId, new HashMap<>()).keySet();
    }

    /** Whether a follows b. */
    boolean follows(long a, long b) {
        return follows.getOrDefault(a, new HashMap<>()).containsKey(b);
    }

    /** Whether the user likes the post. */
    boolean likes(long uid, long contentId) {
        return likes.getOrDefault(contentId, new HashMap<>()).containsKey(uid);
    }

    // ---- feeds

    private Object recommend(Call c) {
        String scene = c.param("sceneId") == null ? "1" : c.param("sceneId");
        List<JSONObject> stream = new ArrayList<>();
        for (JSONObject p : newestFirst()) {
            if (("1".equals(scene) || scene.equals(p.getString("scene"))) && !p.getString("id").equals(c.param("filterId"))) {
                stream.add(p);
            }
        }
        String imei = c.param("imei");
        String key = (imei == null || imei.isEmpty() ? "session " + c.token : imei) + "/" + scene;
        int from = "1".equals(c.param("isFresh")) ? 0 : cursors.getOrDefault(key, 0);
        int to = Math.min(stream.size(), from + pageSize);
        cursors.put(key, to);
        JSONArray rows = new JSONArray();
        for (JSONObject p : stream.subList(Math.min(from, to), to)) {
            rows.add(post(p, c.uid));
        }
        return ok(obj("pageNum", from / pageSize, "hasMore", to < stream.size(), "rows", rows));
    }

    /** Posts of the users the caller follows, newest first. */
    private Object feed(Call c) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject p : newestFirst()) {
            if (follows(c.user(), p.getLongValue("uid"))) {
                rows.add(post(p, c.uid));
            }
        }
        return page(rows, c);
    }

    // ---- likes and follows

    private Object like(Call c, boolean add) {
        long id = postOf(c.param("id")).getLongValue("id");
        Map<Long, Long> likers = likes.computeIfAbsent(id, k -> new LinkedHashMap<>());
        if (add) {
            likers.put(c.user(), System.currentTimeMillis());
        } else {
            likers.remove(c.user());
        }
        return ok(null);
    }

    private Object likers(Call c) {
        List<Object> rows = new ArrayList<>();
        likes.getOrDefault(postOf(c.param("contentId")).getLongValue("id"), new HashMap<>())
                .forEach((uid, time) -> rows.add(userInfo(uid, time, c.uid)));
        return page(rows, c);
    }

    private Object follow(Call c, boolean add) {
        long uid = Long.parseLong(c.param("uid"));
        if (server.accounts.user(uid) == null || uid == c.user()) {
            throw new Failure(400, 400, "no such user to follow");
        }
        Map<Long, Long> mine = follows.computeIfAbsent(c.user(), k -> new LinkedHashMap<>());
        if (add) {
            mine.put(uid, System.currentTimeMillis());
        } else {
            mine.remove(uid);
        }
        return ok(null);
    }

    // ---- notifications

    private Object stats(Call c) {
        long me = c.user();
        return ok(obj("newFollowed", unread(me, "follow", followNotes(me)), "newCommented", unread(me, "comment", commentNotes(me)),
                "newLiked", unread(me, "like", likeNotes(me))));
    }

    private Object commentNotes(Call c) {
        return notes(c, "comment", commentNotes(c.user()));
    }

    private Object likeNotes(Call c) {
        return notes(c, "like", likeNotes(c.user()));
    }

    private Object followNotes(Call c) {
        return notes(c, "follow", followNotes(c.user()));
    }

    /** Comments of others on my posts, and replies to me; a notification's id is its comment's. */
    List<JSONObject> commentNotes(long me) {
        List<JSONObject> notes = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            JSONObject m = comments.getJSONObject(i);
            JSONObject p = server.content.posts.get(m.getLongValue("contentId"));
            boolean onMine = p.getLongValue("uid") == me && m.getLongValue("uid") != me;
            if (onMine || m.getLongValue("replyUid") == me) {
                notes.add(obj("id", m.getIntValue("id"), "toUid", me, "toId", p.getIntValue("id"), "fromUid", m.getLongValue("uid"),
                        "fromId", m.getIntValue("id"), "contentId", p.getIntValue("id"), "type", onMine ? 1 : 2,
                        "createTime", m.getLongValue("createTime"), "fromContent", m.getString("content"),
                        "toContent", p.getString("content"), "title", p.getString("title"), "pic", firstPic(p),
                        "fromMember", member(m.getLongValue("uid"), me), "toMember", member(me, me)));
            }
        }
        return notes;
    }

    /** Likes of others on my posts. */
    private List<JSONObject> likeNotes(long me) {
        List<JSONObject> notes = new ArrayList<>();
        for (JSONObject p : server.content.posts.values()) {
            if (p.getLongValue("uid") == me) {
                likes.getOrDefault(p.getLongValue("id"), new HashMap<>()).forEach((uid, time) -> {
                    if (uid != me) {
                        notes.add(obj("contentId", p.getIntValue("id"), "type", 1, "title", p.getString("title"),
                                "content", p.getString("content"), "pic", firstPic(p), "memberFrom", member(uid, me),
                                "status", p.getIntValue("status"), "createTime", time));
                    }
                });
            }
        }
        return notes;
    }

    /** Users who follow me. */
    private List<JSONObject> followNotes(long me) {
        List<JSONObject> notes = new ArrayList<>();
        follows.forEach((uid, followed) -> {
            if (followed.containsKey(me)) {
                notes.add(userInfo(uid, followed.get(me), me));
            }
        });
        return notes;
    }

    private int unread(long me, String list, List<JSONObject> notes) {
        int count = 0;
        for (JSONObject n : notes) {
            count += n.getLongValue("createTime") > read.getOrDefault(me + "/" + list, 0L) ? 1 : 0;
        }
        return count;
    }

    /** A page of notifications, newest first; the first page marks the list read. */
    private Object notes(Call c, String list, List<JSONObject> notes) {
        notes.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("createTime")).reversed());
        long last = read.getOrDefault(c.user() + "/" + list, 0L);
        for (JSONObject n : notes) {
            n.put("readed", n.getLongValue("createTime") <= last ? 1 : 0);
        }
        if ("0".equals(c.param("currentPage"))) {
            read.put(c.user() + "/" + list, System.currentTimeMillis());
        }
        return page(new ArrayList<>(notes), c);
    }

    // ---- shapes

    private Object page(List<Object> rows, Call c) {
        int page = Integer.parseInt(c.param("currentPage"));
        int from = Math.min(rows.size(), page * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        return ok(obj("pageNum", page, "hasMore", to < rows.size(), "rows", new JSONArray(rows.subList(from, to))));
    }

    List<JSONObject> newestFirst() {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : server.content.posts.values()) {
            if (p.getIntValue("status") == 0) {
                posts.add(p);
            }
        }
        posts.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("createTime")).reversed());
        return posts;
    }

    private JSONObject postOf(String id) {
        JSONObject p = id == null ? null : server.content.posts.get(Long.valueOf(id));
        if (p == null) {
            throw new Failure(404, 404, "no such post: " + id);
        }
        return p;
    }

    /**
     * A post as every area shows it, its likes, likers and author seen by the caller (null when
     * signed out): its topics (from topicIds), its place and its plate.
     */
    JSONObject post(JSONObject p, Long me) {
        Map<Long, Long> likers = likes.getOrDefault(p.getLongValue("id"), new HashMap<>());
        JSONArray thumbs = new JSONArray();
        for (long uid : likers.keySet()) {
            thumbs.add(member(uid, me));
        }
        int commentCount = 0;
        for (int i = 0; i < comments.size(); i++) {
            commentCount += comments.getJSONObject(i).getLongValue("contentId") == p.getLongValue("id") ? 1 : 0;
        }
        return obj("id", p.getIntValue("id"), "uid", p.getLongValue("uid"), "title", p.getString("title"),
                "content", p.getString("content"), "format", p.getIntValue("format"), "createTime", p.getLongValue("createTime"),
                "lastUpdate", p.containsKey("lastUpdate") ? p.getLongValue("lastUpdate") : p.getLongValue("createTime"),
                "pics", pics(p), "member", member(p.getLongValue("uid"), me), "thumbs", thumbs, "likeCount", likers.size(),
                "liked", me != null && likers.containsKey(me), "commentCount", commentCount, "status", p.getIntValue("status"),
                "topics", server.topics.of(p, me), "location", p.get("location"), "locationId", p.getIntValue("locationId"),
                "forumId", p.getIntValue("forumId"), "forumName", server.plates.name(p.getIntValue("forumId")),
                "forumTagId", p.getIntValue("forumTagId"));
    }

    private JSONArray pics(JSONObject p) {
        JSONArray pics = new JSONArray();
        for (int i = 0; i < p.getJSONArray("pics").size(); i++) {
            JSONObject pic = (JSONObject) p.getJSONArray("pics").getJSONObject(i).clone();
            pic.put("path", server.link(pic.getString("path")));
            pics.add(pic);
        }
        return pics;
    }

    private Object firstPic(JSONObject p) {
        JSONArray pics = pics(p);
        return pics.isEmpty() ? null : pics.get(0);
    }

    JSONObject member(long uid, Long me) {
        Accounts.User u = server.accounts.user(uid);
        return obj("uid", uid, "nickname", u.nickname, "avatar", server.link(u.avatar), "followed", me != null && follows(me, uid));
    }

    JSONObject userInfo(long uid, long time, Long me) {
        JSONObject info = member(uid, me);
        info.put("signature", server.accounts.user(uid).signature);
        info.put("createTime", time);
        return info;
    }
}
