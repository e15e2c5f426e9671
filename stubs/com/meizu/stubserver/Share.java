// Stand-in for the app's servers: what sharing needs (short links resolved, a post's forward count, the seed's pictures).
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static com.meizu.stubserver.StandInServer.ok;

/**
 * The short links that muc/share/link hands out (Accounts) answer s/{code} with a redirect to the
 * long link they stand for. guest/content/metric/forward/{id} counts a share of a post in its
 * "forwardCount". img/{name} sends the picture stubs/img/{name} (the seed's "/img/..." paths).
 */
final class Share {

    private final StandInServer server;

    Share(StandInServer server) {
        this.server = server;
        server.route("GET", "s/{code}", this::resolve);
        server.route("GET", "guest/content/metric/forward/{id}", this::forward);
        server.route("GET", "img/{name}", this::picture);
    }

    /** A short link's code is its index in the list, counted from 1, in base 36. */
    private Object resolve(Call c) {
        List<String> links = server.accounts.shortLinks;
        int index;
        try {
            index = Integer.parseInt(c.param("code"), 36) - 1;
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0 || index >= links.size()) {
            throw new Failure(404, 404, "no such short link");
        }
        return URI.create(links.get(index));
    }

    private Object forward(Call c) {
        JSONObject post = server.content.posts.get(Long.parseLong(c.param("id")));
        if (post == null) {
            throw new Failure(404, 404, "no such post");
        }
        post.put("forwardCount", post.getIntValue("forwardCount") + 1);
        return ok(null);
    }

    private Object picture(Call c) throws IOException {
        Path file = Paths.get("stubs/img", c.param("name"));
        if (!Files.isRegularFile(file)) {
            throw new Failure(404, 404, "no such picture");
        }
        return Files.readAllBytes(file);
    }
}
