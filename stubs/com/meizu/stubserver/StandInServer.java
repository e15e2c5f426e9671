// Stand-in for the app's servers (accounts, content, IM sign, update check): transport, routing and envelope.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 answering the app's API from in-memory state that starts from
 * the seed file (system property microssm.seed, else stubs/seed.json under the working
 * directory). Point the app at it with the system property microssm.server = url().
 * <p>
 * Routes match the request path either whole or without its first segment (the service prefix
 * the app's base URLs carry: micro-muc, micro-qing, app, ...), so "guest/misc/list" answers
 * /micro-qing/guest/misc/list and /content/guest/misc/list alike. A "{name}" segment matches any
 * one segment. Every route under "muc/" needs the session cookie: without a valid one the answer
 * is HTTP 401. Bodies are the envelope {"code","msg","message","data"} (a handler's URI answers a
 * redirect to it); an area adds its handlers in its constructor with route(...).
 */
public final class StandInServer {

    /** Answers one request: returns the JSON body (see ok/answer) or raw bytes, or throws a Failure. */
    interface Handler {
        Object handle(Call call) throws IOException;
    }

    /** An error answer: HTTP status plus the envelope's code and msg. */
    static final class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** One request as the handlers see it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> pathVars = new HashMap<>();
        /** Query, form and top-level JSON fields together, as text. */
        final Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        byte[] body;
        com.sun.net.httpserver.Headers headers;
        String token;
        Long uid;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String param(String name) {
            String value = pathVars.get(name);
            return value != null ? value : params.get(name);
        }

        /** The signed-in user's uid; routes under "muc/" only run with one. */
        long user() {
            if (uid == null) {
                throw new Failure(401, 401, "please sign in");
            }
            return uid;
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }

        /** Path variables when the segments match, else null. */
        Map<String, String> match(List<String> segments) {
            if (segments.size() != pattern.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].startsWith("{")) {
                    vars.put(pattern[i].substring(1, pattern[i].length() - 1), segments.get(i));
                } else if (!pattern[i].equals(segments.get(i))) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    final Accounts accounts;
    final Content content;
    final Topics topics;
    final Home home;
    final Plates plates;
    final Personal personal;

    private StandInServer(int port) throws IOException {
        String seedPath = System.getProperty("microssm.seed", "stubs/seed.json");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        accounts = new Accounts(this, seed);
        content = new Content(this, seed);
        topics = new Topics(this, seed);
        new Share(this);
        home = new Home(this, seed);
        plates = new Plates(this, seed);
        new Maker(this, seed);
        new Posts(this, seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        personal = new Personal(this, seed); // after http: it links the seed's pictures to url()
        http.createContext("/", this::exchange);
        // last: its guest/content/{id} must not shadow the other areas' guest/content/<name> routes
        new Detail(this, seed);
    }

    /** Starts a server with fresh state from the seed; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT, the value for the system property microssm.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to phone for purpose (REGISTER, RENEWAL_PWD, BIND_MOBILE_VERIFY), or null. */
    public synchronized String lastCode(String phone, String purpose) {
        return accounts.lastCode(phone, purpose);
    }

    /** The system account (an IM identifier) sends the user a system message: the JSON text that the app parses. */
    public synchronized void sendSystemMessage(String from, long to, String body) {
        personal.sendSystemMessage(from, to, body);
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** A path from the seed ("/img/a.png") as a URL on this server; full URLs stay as they are. */
    String link(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    static JSONObject answer(int code, String msg, Object data) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("msg", msg);
        body.put("message", msg);
        if (data != null) {
            body.put("data", data);
        }
        return body;
    }

    static JSONObject ok(Object data) {
        return answer(200, "ok", data);
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            body = dispatch(ex);
        } catch (Failure f) {
            status = f.status;
            body = answer(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            status = 500;
            body = answer(500, String.valueOf(e), null);
        }
        if (body instanceof URI) {
            status = 302;
            ex.getResponseHeaders().set("Location", body.toString());
            body = new byte[0];
        }
        System.out.println("stand-in server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        boolean raw = body instanceof byte[];
        byte[] bytes = raw ? (byte[]) body : ((JSONObject) body).toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw ? "application/octet-stream" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Call call = new Call(ex.getRequestMethod(), path);
        List<String> whole = new ArrayList<>();
        for (String s : path.split("/")) {
            whole.add(s);
        }
        List<String> rest = whole.subList(1, whole.size());
        for (Route route : routes) {
            if (!route.method.equals(call.method)) {
                continue;
            }
            Map<String, String> vars = route.match(whole);
            if (vars == null) {
                vars = route.match(rest);
            }
            if (vars == null) {
                continue;
            }
            call.pathVars.putAll(vars);
            readParams(ex, call);
            call.uid = accounts.session(call.token);
            if (route.pattern[0].equals("muc")) {
                call.user();
            }
            return route.handler.handle(call);
        }
        throw new Failure(404, 404, "no such endpoint: " + call.method + " /" + path);
    }

    private static void readParams(HttpExchange ex, Call call) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), call.params);
        call.body = readAll(ex.getRequestBody());
        call.headers = ex.getRequestHeaders();
        String text = new String(call.body, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !text.trim().isEmpty()) {
            call.json = JSON.parseObject(text);
            for (Map.Entry<String, Object> e : call.json.entrySet()) {
                call.params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            decodeForm(text, call.params);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String header : cookies == null ? new ArrayList<String>() : cookies) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(Accounts.SESSION_COOKIE)) {
                    call.token = kv[1];
                }
            }
        }
    }

    private static void decodeForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
