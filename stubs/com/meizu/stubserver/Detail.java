// Stand-in for the app's servers: post detail, comments and replies, likes of comments, collections.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.meizu.stubserver.StandInServer.answer;
import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * The detail of a post (Content's posts) with its author, likes and comments; two-level comments:
 * a top-level comment has parentId 0, a reply carries the top-level comment as parentId and, when
 * it answers another reply, that reply's id and author as replyId and replyUid. Comments start
 * from the seed's "comments" (the array the Home area's notifications read, kept in step), the
 * quick-comment phrases from its "glowingterms". Likes of comments are kept per user; likes of
 * posts and follows are the Home area's. A request about a post that does not exist (deleted) is
 * answered with code 2001; deleting or liking what is not there, or someone else's post or
 * comment, with 2002 or 403. Collections of a post are kept on the post itself, as the uid array
 * "favedBy" that the other areas read too. A comment notification (the Home area's, notifyType 1)
 * leads to its comment, with that comment's first replies.
 */
final class Detail {

    static final int NO_CONTENT = 2001;
    private static final int PAGE = 10;
    private static final int PREVIEW = 2;

    private final StandInServer server;
    private final Map<Integer, JSONObject> comments = new LinkedHashMap<>();
    /** The seed's comment array, shared with the Home area's notifications: kept in step with comments. */
    private final JSONArray shared;
    private final Map<String, Set<Long>> likes = new HashMap<>();
    private final List<String> phrases = new ArrayList<>();

    Detail(StandInServer server, JSONObject seed) {
        this.server = server;
        shared = seed.getJSONArray("comments");
        for (int i = 0; i < shared.size(); i++) {
            JSONObject c = shared.getJSONObject(i);
            comments.put(c.getIntValue("id"), c);
        }
        JSONArray terms = seed.getJSONArray("glowingterms");
        for (int i = 0; terms != null && i < terms.size(); i++) {
            phrases.add(terms.getString(i));
        }

        server.route("GET", "guest/content/detail/{id}", c -> ok(post(c, postOf(c.param("id")))));
        server.route("GET", "guest/content/{id}", this::content);
        server.route("GET", "guest/comment/glowingterms/list", c -> ok(phrases));
        server.route("GET", "guest/comment/list", this::twoLevel);
        server.route("GET", "guest/comment/list/secondary", this::secondary);
        server.route("POST", "muc/comment/add", this::add);
        server.route("GET", "muc/comment/delete", this::delete);
        server.route("GET", "muc/like/comment/add", c -> like(c, "comment", true));
        server.route("GET", "muc/like/comment/delete", c -> like(c, "comment", false));
        server.route("POST", "muc/content/auth/fav", c -> fav(c, true));
        server.route("POST", "muc/content/auth/unFav", c -> fav(c, false));
        server.route("GET", "muc/content/auth/checkFaved", c -> ok(obj("faved",
                uids(postOf(c.param("id")), "favedBy").contains(c.user()))));
        server.route("POST", "muc/content/auth/delete", this::deletePost);
        server.route("GET", "muc/notify/redirect", this::notified);
    }

    private JSONObject postOf(String id) {
        JSONObject p = server.content.posts.get(Long.parseLong(id));
        if (p == null) {
            throw new Failure(200, NO_CONTENT, "content does not exist");
        }
        return p;
    }

    /** guest/content/{id}: the post alone, or with currentPage a page of posts that starts with it. */
    private Object content(Call c) {
        JSONObject first = postOf(c.param("id"));
        if (c.param("currentPage") == null) {
            return ok(post(c, first));
        }
        List<JSONObject> all = new ArrayList<>();
        all.add(first);
        for (JSONObject p : server.content.posts.values()) {
            if (p != first) {
                all.add(p);
            }
        }
        JSONArray rows = new JSONArray();
        int page = Integer.parseInt(c.param("currentPage"));
        for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
            rows.add(post(c, all.get(i)));
        }
        return ok(obj("pageNum", page, "hasMore", all.size() > (page + 1) * PAGE, "rows", rows));
    }

    /** The post as every area renders it, with its first comments. */
    private JSONObject post(Call c, JSONObject p) {
        JSONObject out = server.home.post(p, c.uid);
        List<JSONObject> top = replies(p.getLongValue("id"), 0);
        out.put("comments", rows(c, top.subList(0, Math.min(PREVIEW, top.size()))));
        return out;
    }

    private JSONObject member(Call c, long uid) {
        Accounts.User u = server.accounts.user(uid);
        return obj("uid", uid, "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : server.link(u.avatar),
                "followed", c.uid != null && server.home.follows(c.uid, uid));
    }

    /** The comments of a post under one parent (0: the top-level ones), newest first. */
    private List<JSONObject> replies(long postId, int parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : comments.values()) {
            if (comment.getLongValue("contentId") == postId && comment.getIntValue("parentId") == parentId) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private JSONArray rows(Call c, List<JSONObject> list) {
        JSONArray rows = new JSONArray();
        for (JSONObject comment : list) {
            JSONObject out = new JSONObject(comment);
            out.put("member", member(c, comment.getLongValue("uid")));
            long replyUid = comment.getLongValue("replyUid");
            out.put("memberReply", replyUid == 0 ? null : member(c, replyUid));
            out.put("likeCount", set(likes, "comment/" + comment.getIntValue("id")).size());
            rows.add(out);
        }
        return rows;
    }

    private JSONObject page(Call c, List<JSONObject> list, int page, int size, JSONArray liked) {
        List<JSONObject> part = list.subList(Math.min(page * size, list.size()), Math.min((page + 1) * size, list.size()));
        for (JSONObject comment : part) {
            if (c.uid != null && set(likes, "comment/" + comment.getIntValue("id")).contains(c.uid)) {
                liked.add(comment.getIntValue("id"));
            }
        }
        return obj("pageNum", page, "hasMore", list.size() > (page + 1) * size, "rows", rows(c, part));
    }

    /** contentId, currentPage: a page of top-level comments, the first replies of each, my likes. */
    private Object twoLevel(Call c) {
        long postId = postOf(c.param("contentId")).getLongValue("id");
        JSONArray liked = new JSONArray();
        JSONObject posts = page(c, replies(postId, 0), Integer.parseInt(c.param("currentPage")), PAGE, liked);
        JSONObject byParent = new JSONObject();
        for (Object row : posts.getJSONArray("rows")) {
            int id = ((JSONObject) row).getIntValue("id");
            byParent.put(String.valueOf(id), page(c, replies(postId, id), 0, PREVIEW, liked));
        }
        return ok(obj("posts", posts, "comments", byParent, "likes", liked));
    }

    /** id (a top-level comment), currentPage: a page of its replies. */
    private Object secondary(Call c) {
        JSONObject parent = comment(c.param("id"));
        JSONArray liked = new JSONArray();
        JSONObject page = page(c, replies(parent.getLongValue("contentId"), parent.getIntValue("id")),
                Integer.parseInt(c.param("currentPage")), PAGE, liked);
        return ok(obj("comments", page, "posts", null, "likes", liked));
    }

    private JSONObject comment(String id) {
        JSONObject comment = comments.get(Integer.parseInt(id));
        if (comment == null) {
            throw new Failure(200, 2002, "comment does not exist");
        }
        return comment;
    }

    /** notifyId (one of my comment notifications): its comment, that comment's first page of replies, my like of it. */
    private Object notified(Call c) {
        for (JSONObject note : server.home.commentNotes(c.user())) {
            if (String.valueOf(note.getIntValue("id")).equals(c.param("notifyId"))) {
                JSONObject comment = comment(c.param("notifyId"));
                List<JSONObject> one = new ArrayList<>();
                one.add(comment);
                JSONObject replies = page(c, replies(comment.getLongValue("contentId"), comment.getIntValue("id")), 0, PAGE, new JSONArray());
                return ok(obj("post", rows(c, one).get(0), "comments", replies,
                        "liked", set(likes, "comment/" + comment.getIntValue("id")).contains(c.uid)));
            }
        }
        throw new Failure(200, 2002, "comment does not exist");
    }

    /** contentId, content, parentId, replyId, replyUid: the stored comment, as the lists will show it. */
    private Object add(Call c) {
        long postId = postOf(c.param("contentId")).getLongValue("id");
        int parentId = Integer.parseInt(c.param("parentId"));
        if (parentId != 0 && comment(c.param("parentId")).getLongValue("contentId") != postId) {
            throw new Failure(200, 2002, "comment does not exist");
        }
        int id = comments.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        JSONObject comment = obj("id", id, "contentId", postId, "parentId", parentId,
                "replyId", Integer.parseInt(c.param("replyId")), "replyUid", Long.parseLong(c.param("replyUid")),
                "uid", c.user(), "content", c.param("content"), "createTime", System.currentTimeMillis(), "status", 0);
        comments.put(id, comment);
        shared.add(comment);
        List<JSONObject> one = new ArrayList<>();
        one.add(comment);
        return ok(rows(c, one).get(0));
    }

    /** id: my comment, with its replies. */
    private Object delete(Call c) {
        JSONObject comment = comment(c.param("id"));
        if (comment.getLongValue("uid") != c.user()) {
            throw new Failure(200, 403, "not your comment");
        }
        comments.values().removeIf(r -> r == comment || r.getIntValue("parentId") == comment.getIntValue("id"));
        shared.retainAll(comments.values());
        return ok(null);
    }

    private Object like(Call c, String kind, boolean add) {
        String id = c.param("id");
        comment(id);
        Set<Long> who = set(likes, kind + "/" + Integer.parseInt(id));
        if (add) {
            who.add(c.user());
        } else {
            who.remove(c.user());
        }
        return ok(null);
    }

    private Object fav(Call c, boolean add) {
        return mark(uids(postOf(c.param("id")), "favedBy"), c.user(), add);
    }

    private static Object mark(JSONArray uids, long uid, boolean add) {
        uids.remove(uid);
        if (add) {
            uids.add(uid);
        }
        return ok(null);
    }

    /** The post's uid array under key, made empty when the seed has none; uids are held as Long. */
    private static JSONArray uids(JSONObject post, String key) {
        JSONArray uids = post.getJSONArray(key);
        if (uids == null) {
            uids = new JSONArray();
            post.put(key, uids);
        }
        for (int i = 0; i < uids.size(); i++) {
            uids.set(i, uids.getLongValue(i));
        }
        return uids;
    }

    /** id: my post; it is gone from every list and detail afterwards. */
    private Object deletePost(Call c) {
        JSONObject p = postOf(c.param("id"));
        if (p.getLongValue("uid") != c.user()) {
            return answer(403, "not your post", null);
        }
        server.content.posts.remove(p.getLongValue("id"));
        comments.values().removeIf(r -> r.getLongValue("contentId") == p.getLongValue("id"));
        shared.retainAll(comments.values());
        return ok(null);
    }

    private static <K> Set<Long> set(Map<K, Set<Long>> map, K key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }
}
