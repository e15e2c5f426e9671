// Stand-in for the app's servers: publishing a post, the nearby posts of a place, and the OSS
// storage that a post's images are uploaded to (temporary credentials, put, get).
package com.meizu.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * Published posts go into server.content.posts (uid, title, content, format, pics, topicIds,
 * forumId, forumTagId, createTime, status 0), so the other areas' lists show them; a post made at a
 * place also keeps location {name, address}, locationId (one per POI id), latitude and longitude.
 * The seed's "places" give seed posts their place. Nearby posts are those within 3000 m of the
 * place of contentId (else of locationId), nearest first, in pages of 10 from currentPage 0.
 * Uploads: muc/account/credentials hands out a security token valid for 15 minutes; PUT
 * /{bucket}/{object} with a valid x-oss-security-token stores the bytes, GET serves them back.
 */
final class Posts {

    private static final int PAGE = 10;
    private static final double NEARBY_METRES = 3000;
    private static final String BUCKET = "mz-micro-common";

    private final StandInServer server;
    private final Map<String, Integer> locationIds = new HashMap<>();
    private final Map<String, Instant> tokens = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Posts(StandInServer server, JSONObject seed) {
        this.server = server;
        JSONArray places = seed.getJSONArray("places");
        for (int i = 0; places != null && i < places.size(); i++) {
            JSONObject place = places.getJSONObject(i);
            JSONObject post = server.content.posts.get(place.getLongValue("contentId"));
            if (post != null) {
                place(post, place);
            }
        }

        server.route("POST", "muc/content/auth/create/v2", this::create);
        server.route("GET", "guest/content/list/nearby", this::nearby);
        server.route("GET", "muc/account/credentials", this::credentials);
        server.route("PUT", "{bucket}/{object}", this::put);
        server.route("GET", BUCKET + "/{object}", this::get);
    }

    private void place(JSONObject post, JSONObject place) {
        post.put("location", obj("name", place.getString("name"), "address", place.getString("address")));
        post.put("locationId", locationIds.computeIfAbsent(place.getString("poiId"), k -> locationIds.size() + 1));
        post.put("latitude", place.getDoubleValue("latitude"));
        post.put("longitude", place.getDoubleValue("longitude"));
    }

    /** Body: PostData (format, title, content, pics, topicIds, location as JSON text, forumId, forumTagId). */
    private Object create(Call c) {
        JSONObject b = c.json;
        JSONArray pics = b.getJSONArray("pics");
        if (empty(b.getString("title")) && empty(b.getString("content")) && (pics == null || pics.isEmpty())) {
            throw new Failure(200, 400, "a post needs a title, text or a picture");
        }
        long id = server.content.posts.isEmpty() ? 1 : Collections.max(server.content.posts.keySet()) + 1;
        JSONObject post = obj("id", id, "uid", c.user(), "title", b.getString("title"), "content", b.getString("content"),
                "format", b.getIntValue("format"), "pics", pics == null ? new JSONArray() : pics,
                "topicIds", b.getString("topicIds"), "forumId", b.getString("forumId"),
                "forumTagId", b.getIntValue("forumTagId"), "createTime", System.currentTimeMillis(), "status", 0);
        if (!empty(b.getString("location"))) {
            place(post, JSON.parseObject(b.getString("location")));
        }
        server.content.posts.put(id, post);
        return ok(obj("id", id));
    }

    private Object nearby(Call c) {
        JSONObject center = server.content.posts.get(Long.parseLong(String.valueOf(c.param("contentId"))));
        if (center == null || !center.containsKey("latitude")) {
            center = null;
            for (JSONObject p : server.content.posts.values()) {
                if (String.valueOf(p.get("locationId")).equals(c.param("locationId"))) {
                    center = p;
                }
            }
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject p : server.content.posts.values()) {
            if (center != null && p.containsKey("latitude") && distance(center, p) <= NEARBY_METRES) {
                near.add(p);
            }
        }
        JSONObject from = center;
        near.sort(Comparator.comparingDouble((JSONObject p) -> distance(from, p)).thenComparingLong(p -> -p.getLongValue("createTime")));
        int page = Integer.parseInt(String.valueOf(c.param("currentPage")));
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE; i < Math.min(near.size(), (page + 1) * PAGE); i++) {
            rows.add(server.home.post(near.get(i), c.uid));
        }
        return ok(obj("pageNum", page, "hasMore", (page + 1) * PAGE < near.size(), "rows", rows));
    }

    /** Metres between two posts' places (haversine). */
    private static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.getDoubleValue("latitude")), lat2 = Math.toRadians(b.getDoubleValue("latitude"));
        double dLon = Math.toRadians(b.getDoubleValue("longitude") - a.getDoubleValue("longitude"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private Object credentials(Call c) {
        c.user();
        String token = new BigInteger(128, random).toString(16);
        Instant expiry = Instant.now().plus(15, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS);
        tokens.put(token, expiry);
        return ok(obj("AccessKeyId", "STS." + new BigInteger(64, random).toString(16),
                "AccessKeySecret", new BigInteger(128, random).toString(16), "SecurityToken", token,
                "Expiration", expiry.toString()));
    }

    private Object put(Call c) {
        Instant expiry = tokens.get(c.headers.getFirst("x-oss-security-token"));
        if (expiry == null || expiry.isBefore(Instant.now())) {
            throw new Failure(403, 403, "InvalidAccessKeyId");
        }
        objects.put(c.param("bucket") + "/" + c.param("object"), c.body);
        return new byte[0];
    }

    private Object get(Call c) {
        byte[] bytes = objects.get(BUCKET + "/" + c.param("object"));
        if (bytes == null) {
            throw new Failure(404, 404, "NoSuchKey");
        }
        return bytes;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
