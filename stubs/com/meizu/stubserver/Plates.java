// Stand-in for the app's servers: plates (boards), their posts, and the moderators' actions on posts.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * Plates are the seed's "plates": {id, name, summary, background, backgroundSquare, status (0 = open
 * for posting), showAll, showTop, members, moderators [uid], followers [uid], tags [{id, name,
 * status}]}; "plateVisits" maps a uid to {plateId: visit time}. A post belongs to a plate through its
 * own forumId and forumTagId (the seed's "articles"); stick, digest (times) and pre-review (status 3,
 * seen by its author only) are kept on the post. Lists are paged, PAGE rows a page from currentPage 0;
 * the plates' recommended posts page on with each call for the same imei until isFresh=1.
 * Likes of posts and followed users are the Home area's, collections the Detail area's; a post is
 * shown as the Home area renders every post.
 */
final class Plates {

    /** Small, so that the seed's few posts span more than one page. */
    private static final int PAGE = 2;
    private static final int NOT_MODERATOR = 30001;

    private final StandInServer server;
    private final Map<Integer, JSONObject> plates = new LinkedHashMap<>();
    private final Map<Long, Map<Integer, Long>> visits = new HashMap<>();
    private final Map<String, Integer> recommendCursor = new HashMap<>();

    Plates(StandInServer server, JSONObject seed) {
        this.server = server;
        JSONArray seeded = seed.getJSONArray("plates");
        for (int i = 0; i < seeded.size(); i++) {
            plates.put(seeded.getJSONObject(i).getIntValue("id"), seeded.getJSONObject(i));
        }
        JSONObject seededVisits = seed.getJSONObject("plateVisits");
        for (String uid : seededVisits.keySet()) {
            Map<Integer, Long> mine = new HashMap<>();
            JSONObject v = seededVisits.getJSONObject(uid);
            for (String plate : v.keySet()) {
                mine.put(Integer.valueOf(plate), v.getLong(plate));
            }
            visits.put(Long.valueOf(uid), mine);
        }

        server.route("GET", "guest/forum/list/hot", this::hot);
        server.route("GET", "muc/forum/history", this::history);
        server.route("GET", "guest/forum/get", this::detail);
        server.route("GET", "guest/forum/content/list/{list}", this::posts);
        server.route("GET", "guest/content/recommend/forum", this::recommend);
        server.route("POST", "muc/forum/follow", c -> follow(c, true));
        server.route("POST", "muc/forum/unfollow", c -> follow(c, false));
        server.route("POST", "muc/forum/moderator/content/{options}", this::moderate);
        server.route("POST", "muc/forum/moderator/content/tag/move", this::moveTag);
        server.route("POST", "muc/content/auth/setreview", this::setReview);
    }

    private JSONObject plate(String id) {
        JSONObject p = id == null ? null : plates.get(Integer.valueOf(id));
        if (p == null) {
            throw new Failure(200, 30404, "no such plate");
        }
        return p;
    }

    private JSONObject post(String id) {
        JSONObject p = id == null ? null : server.content.posts.get(Long.valueOf(id));
        if (p == null) {
            throw new Failure(200, 40404, "no such post");
        }
        return p;
    }

    /** Whether the plate's array (followers, moderators) holds the uid. */
    private static boolean has(JSONObject o, String array, long uid) {
        return o.getJSONArray(array).toJavaList(Long.class).contains(uid);
    }

    /** The plate's card in the hot and history lists. */
    private JSONObject card(JSONObject p, Call c) {
        return obj("id", p.getIntValue("id"), "name", p.getString("name"),
                "background", server.link(p.getString("background")),
                "backgroundSquare", server.link(p.getString("backgroundSquare")),
                "members", p.getIntValue("members"),
                "followed", c.uid != null && has(p, "followers", c.uid));
    }

    private static JSONObject page(List<?> all, String currentPage) {
        int from = Math.min(all.size(), PAGE * Integer.parseInt(currentPage == null ? "0" : currentPage));
        int to = Math.min(all.size(), from + PAGE);
        return obj("pageNum", from / PAGE, "hasMore", to < all.size(), "rows", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
    }

    /** Most followed first. */
    private Object hot(Call c) {
        List<JSONObject> list = new ArrayList<>(plates.values());
        list.sort(Comparator.comparingInt(p -> -p.getJSONArray("followers").size()));
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject p : list) {
            cards.add(card(p, c));
        }
        return ok(page(cards, c.param("currentPage")));
    }

    /** The plates the user opened, last visited first. */
    private Object history(Call c) {
        Map<Integer, Long> mine = visits.getOrDefault(c.user(), new HashMap<Integer, Long>());
        List<Integer> ids = new ArrayList<>(mine.keySet());
        ids.sort(Comparator.comparingLong(id -> -mine.get(id)));
        List<JSONObject> cards = new ArrayList<>();
        for (int id : ids) {
            JSONObject card = card(plates.get(id), c);
            card.put("visitTime", mine.get(id));
            cards.add(card);
        }
        return ok(page(cards, c.param("currentPage")));
    }

    /** The posts a reader sees: a post under review only by its author. */
    private List<JSONObject> postsOf(int plateId, Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : server.content.posts.values()) {
            if (p.getIntValue("forumId") == plateId && (p.getIntValue("status") != 3
                    || c.uid != null && c.uid == p.getLongValue("uid"))) {
                list.add(p);
            }
        }
        return list;
    }

    /** The plate's name, or null when there is no such plate. */
    String name(int id) {
        JSONObject plate = plates.get(id);
        return plate == null ? null : plate.getString("name");
    }

    /** Records the signed-in reader's visit; withStick=1 adds the stuck posts. */
    private Object detail(Call c) {
        JSONObject p = plate(c.param("id"));
        int id = p.getIntValue("id");
        if (c.uid != null) {
            visits.computeIfAbsent(c.uid, u -> new HashMap<>()).put(id, System.currentTimeMillis());
        }
        JSONObject out = obj("id", id, "name", p.getString("name"), "summary", p.getString("summary"),
                "background", server.link(p.getString("background")),
                "followers", p.getJSONArray("followers").size(), "contents", postsOf(id, c).size(),
                "followed", c.uid != null && has(p, "followers", c.uid),
                "moderator", c.uid != null && has(p, "moderators", c.uid),
                "status", p.getIntValue("status"), "showAll", p.getIntValue("showAll"),
                "showTop", p.getIntValue("showTop"), "tags", p.getJSONArray("tags"));
        if ("1".equals(c.param("withStick"))) {
            List<JSONObject> stuck = new ArrayList<>();
            for (JSONObject post : postsOf(id, c)) {
                if (post.getLongValue("stick") > 0) {
                    stuck.add(post);
                }
            }
            stuck.sort(Comparator.comparingLong(post -> -post.getLongValue("stick")));
            JSONArray sticks = new JSONArray();
            for (JSONObject post : stuck) {
                sticks.add(server.home.post(post, c.uid));
            }
            out.put("sticks", sticks);
        }
        return ok(out);
    }

    /**
     * list = all, digest or tag (forumTagId); orderBy 1 = newest reply first (newest digest first
     * in the digest list), 2 = newest post first.
     */
    private Object posts(Call c) {
        String list = c.param("list");
        int plateId = plate(c.param("forumId")).getIntValue("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : postsOf(plateId, c)) {
            if (list.equals("all") || list.equals("digest") && p.getLongValue("digest") > 0
                    || list.equals("tag") && String.valueOf(p.getIntValue("forumTagId")).equals(c.param("forumTagId"))) {
                rows.add(p);
            }
        }
        if (!list.equals("all") && !list.equals("digest") && !list.equals("tag")) {
            throw new Failure(404, 404, "no such list: " + list);
        }
        String sortKey = "2".equals(c.param("orderBy")) ? "createTime" : list.equals("digest") ? "digest" : "lastUpdate";
        rows.sort(Comparator.comparingLong(p -> -(p.containsKey(sortKey) ? p.getLongValue(sortKey) : p.getLongValue("createTime"))));
        List<JSONObject> rendered = new ArrayList<>();
        for (JSONObject p : rows) {
            rendered.add(server.home.post(p, c.uid));
        }
        return ok(page(rendered, c.param("currentPage")));
    }

    /** The posts of all plates, newest first; each call for the same imei takes the next page. */
    private Object recommend(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (int plateId : plates.keySet()) {
            rows.addAll(postsOf(plateId, c));
        }
        rows.sort(Comparator.comparingLong(p -> -p.getLongValue("createTime")));
        List<JSONObject> rendered = new ArrayList<>();
        for (JSONObject p : rows) {
            rendered.add(server.home.post(p, c.uid));
        }
        String imei = String.valueOf(c.param("imei"));
        int next = "1".equals(c.param("isFresh")) ? 0 : recommendCursor.getOrDefault(imei, 0);
        recommendCursor.put(imei, next + 1);
        return ok(page(rendered, String.valueOf(next)));
    }

    private Object follow(Call c, boolean follow) {
        JSONObject plate = plate(c.param("id"));
        List<Long> followers = plate.getJSONArray("followers").toJavaList(Long.class);
        followers.remove(c.user());
        if (follow) {
            followers.add(c.user());
        }
        plate.put("followers", new JSONArray(new ArrayList<Object>(followers)));
        return ok(null);
    }

    /** The post, when the signed-in user moderates its plate (forumId, when given, must be that plate). */
    private JSONObject moderated(Call c) {
        JSONObject post = post(c.param("contentId"));
        JSONObject plate = plates.get(post.getIntValue("forumId"));
        String forumId = c.param("forumId");
        if (plate == null || forumId != null && !forumId.equals(plate.getString("id")) || !has(plate, "moderators", c.user())) {
            throw new Failure(200, NOT_MODERATOR, "Only the plate's moderators may manage its posts");
        }
        return post;
    }

    /** status reads the flags; stick, digest, unstick and undigest set them. */
    private Object moderate(Call c) {
        JSONObject post = moderated(c);
        switch (c.param("options")) {
            case "status":
                return ok(obj("isStick", post.getLongValue("stick") > 0, "isDigest", post.getLongValue("digest") > 0));
            case "stick":
            case "digest":
                post.put(c.param("options"), System.currentTimeMillis());
                break;
            case "unstick":
            case "undigest":
                post.remove(c.param("options").substring(2));
                break;
            default:
                throw new Failure(404, 404, "no such action: " + c.param("options"));
        }
        return ok(null);
    }

    private Object moveTag(Call c) {
        JSONObject post = moderated(c);
        JSONArray tags = plates.get(post.getIntValue("forumId")).getJSONArray("tags");
        for (int i = 0; i < tags.size(); i++) {
            if (tags.getJSONObject(i).getString("id").equals(c.param("moveToForumTagId"))) {
                post.put("forumTagId", tags.getJSONObject(i).getIntValue("id"));
                return ok(null);
            }
        }
        throw new Failure(200, 30405, "no such tag in this plate");
    }

    /** Pre-review: only the author sees the post until it is reviewed. */
    private Object setReview(Call c) {
        moderated(c).put("status", 3);
        return ok(null);
    }
}
