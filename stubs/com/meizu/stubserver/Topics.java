// Stand-in for the app's servers: topics (lists, search, a topic's page and posts, follow and stick).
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
import java.util.function.Function;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * Topics are the seed's "topics": {id, title, remark, backgroundUrl, status (2 = running), tag (the
 * kv.id of a category in misc "ssm_topic"), followers [uid, ...]}. A topic's posts are the posts
 * (server.content.posts) whose topicIds ("7,12" or [7, 12]) name it; its members are their distinct
 * authors. Each user's followed topics keep their follow order and a stick time (0 = not stuck):
 * stuck topics come first, the last stuck on top, then the others, the last followed on top. Hot
 * topics are ordered by followers plus posts. Lists are pages of 4 from currentPage 0:
 * {pageNum, hasMore, rows}.
 */
final class Topics {

    private static final int PAGE = 4;

    private final StandInServer server;
    private final Map<Integer, JSONObject> topics = new LinkedHashMap<>();
    /** uid -> topic id -> stick time (0 = not stuck), in follow order. */
    private final Map<Long, LinkedHashMap<Integer, Long>> follows = new HashMap<>();
    private long clock;

    Topics(StandInServer server, JSONObject seed) {
        this.server = server;
        JSONArray list = seed.getJSONArray("topics");
        for (int i = 0; i < list.size(); i++) {
            JSONObject t = list.getJSONObject(i);
            topics.put(t.getIntValue("id"), t);
            JSONArray followers = t.getJSONArray("followers");
            for (int j = 0; followers != null && j < followers.size(); j++) {
                followed(followers.getLongValue(j)).put(t.getIntValue("id"), 0L);
            }
        }

        server.route("GET", "guest/topic/list/hot", this::hot);
        server.route("GET", "guest/topic/list/follow", this::followList);
        server.route("GET", "guest/topic/list/tag", this::tag);
        server.route("GET", "guest/topic/list/search", this::search);
        server.route("GET", "guest/topic/get", c -> ok(topic(topic(c), c.uid)));
        server.route("GET", "guest/topic/content", this::content);
        server.route("GET", "muc/topic/follow", this::follow);
        server.route("GET", "muc/topic/unfollow", this::unfollow);
        server.route("GET", "muc/topic/stick", c -> stick(c, ++clock));
        server.route("GET", "muc/topic/unstick", c -> stick(c, 0));
    }

    private LinkedHashMap<Integer, Long> followed(long uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private JSONObject topic(Call c) {
        JSONObject t = topics.get(Integer.parseInt(String.valueOf(c.param("id"))));
        if (t == null) {
            throw new Failure(400, 404, "no such topic");
        }
        return t;
    }

    private Object follow(Call c) {
        followed(c.user()).putIfAbsent(topic(c).getIntValue("id"), 0L);
        return ok(null);
    }

    private Object unfollow(Call c) {
        followed(c.user()).remove(topic(c).getIntValue("id"));
        return ok(null);
    }

    private Object stick(Call c, long time) {
        LinkedHashMap<Integer, Long> mine = followed(c.user());
        int id = topic(c).getIntValue("id");
        if (!mine.containsKey(id)) {
            throw new Failure(400, 400, "follow the topic first");
        }
        mine.put(id, time);
        return ok(null);
    }

    private Object hot(Call c) {
        List<JSONObject> list = new ArrayList<>(topics.values());
        list.sort(Comparator.comparingInt(t -> -(followers(t) + posts(t.getIntValue("id")).size())));
        return page(c, list, t -> topic(t, c.uid));
    }

    /** Topics followed by uid, with that user's stick flags. */
    private Object followList(Call c) {
        long uid = Long.parseLong(String.valueOf(c.param("uid")));
        List<Map.Entry<Integer, Long>> mine = new ArrayList<>(followed(uid).entrySet());
        List<JSONObject> list = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            list.add(topics.get(mine.get(i).getKey()));
        }
        list.sort(Comparator.comparingLong(t -> -followed(uid).get(t.getIntValue("id"))));
        return page(c, list, t -> topic(t, uid));
    }

    private Object tag(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : topics.values()) {
            if (String.valueOf(t.get("tag")).equals(c.param("tagId"))) {
                list.add(t);
            }
        }
        return page(c, list, t -> topic(t, c.uid));
    }

    private Object search(Call c) {
        String title = String.valueOf(c.param("title")).toLowerCase();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : topics.values()) {
            if (t.getString("title").toLowerCase().contains(title)) {
                list.add(t);
            }
        }
        return page(c, list, t -> topic(t, c.uid));
    }

    /** topicId, sortType 0 = newest first, 1 = most liked first (the Home area's likes). */
    private Object content(Call c) {
        List<JSONObject> posts = posts(Integer.parseInt(String.valueOf(c.param("topicId"))));
        posts.sort(Comparator.comparingLong(p -> -p.getLongValue("createTime")));
        if ("1".equals(c.param("sortType"))) {
            posts.sort(Comparator.comparingInt(p -> -server.home.likers(p.getLongValue("id")).size()));
        }
        return page(c, posts, p -> server.home.post(p, c.uid));
    }

    /** The topic ids that the post's topicIds name. */
    private static List<Integer> ids(JSONObject post) {
        List<Integer> ids = new ArrayList<>();
        for (String t : String.valueOf(post.get("topicIds")).split("[^0-9]+")) {
            if (!t.isEmpty()) {
                ids.add(Integer.valueOf(t));
            }
        }
        return ids;
    }

    /** The posts that name the topic. */
    private List<JSONObject> posts(int id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : server.content.posts.values()) {
            if (ids(p).contains(id)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The topics that the post names, as the lists show them to uid. */
    JSONArray of(JSONObject post, Long uid) {
        JSONArray out = new JSONArray();
        for (int id : ids(post)) {
            if (topics.containsKey(id)) {
                out.add(topic(topics.get(id), uid));
            }
        }
        return out;
    }

    private int followers(JSONObject t) {
        int n = 0;
        for (LinkedHashMap<Integer, Long> mine : follows.values()) {
            n += mine.containsKey(t.getIntValue("id")) ? 1 : 0;
        }
        return n;
    }

    /** A topic as the app reads it; followed and stick are those of uid. */
    private JSONObject topic(JSONObject t, Long uid) {
        List<Object> authors = new ArrayList<>();
        for (JSONObject p : posts(t.getIntValue("id"))) {
            if (!authors.contains(p.get("uid"))) {
                authors.add(p.get("uid"));
            }
        }
        Long stick = uid == null ? null : followed(uid).get(t.getIntValue("id"));
        return obj("id", t.getIntValue("id"), "title", t.getString("title"), "remark", t.getString("remark"),
                "backgroundUrl", server.link(t.getString("backgroundUrl")), "status", t.getIntValue("status"),
                "followers", followers(t), "members", authors.size(), "followed", stick != null,
                "stick", stick != null && stick > 0 ? 1 : 0);
    }

    /** One page of the list, each entry as shown. */
    private Object page(Call c, List<JSONObject> list, Function<JSONObject, JSONObject> shown) {
        int page = Integer.parseInt(String.valueOf(c.param("currentPage")));
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(list.size(), (page + 1) * PAGE); i++) {
            rows.add(shown.apply(list.get(i)));
        }
        return ok(obj("pageNum", page, "hasMore", (page + 1) * PAGE < list.size(), "rows", rows));
    }
}
