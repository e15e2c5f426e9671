// Stand-in for the app's servers: accounts, sign-in, verification codes, profile and IM sign.
package com.meizu.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.meizu.stubserver.StandInServer.answer;
import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

/**
 * Accounts with phone, password, session cookies and bound third-party accounts.
 * <p>
 * Third-party sign-in rule: the sign-in stand-ins hand the app an authorization code of the form
 * {@code <type>:<openid>}, e.g. "WX:alice" or "QQ:123". {@code <type>} is a ThirdAccountType name
 * (FLYME, WX, QQ, WEIBO) or one of the numbers the code uses for them (1 WX, 2 FLYME, 3 QQ);
 * {@code <openid>} is the person's id at that provider, so the same code always means the same
 * third-party account. A request's own type/userType field, when present, must name the same
 * provider. Signing in with an unknown third-party account creates a user without a phone
 * (answer code 6003 until a phone is bound).
 * <p>
 * Verification codes are kept per phone and purpose (REGISTER, RENEWAL_PWD, BIND_MOBILE_VERIFY)
 * and used up by the call they were sent for. Bind answers carry bindStatus 7 (bound), 4 (bound
 * after taking it over from another account with coerce) or 2 (bound to another account).
 */
final class Accounts {

    static final String SESSION_COOKIE = "MEIZUMICROUNIONESESSIONID";
    static final String USER_INFO_COOKIE = "MZ_MICRO_APP_USER_INFO";
    private static final String[] PURPOSES = {"REGISTER", "RENEWAL_PWD", "BIND_MOBILE_VERIFY"};
    private static final String[] SHOWN_PROVIDERS = {"FLYME", "WX", "QQ"};

    static final class User {
        long uid;
        String phone;
        String password;
        String nickname;
        String avatar = "";
        String background = "";
        String signature = "";
        String city = "";
        int gender;
        long birthday;
        long registered = System.currentTimeMillis();
        /** Provider name -> openid. */
        final Map<String, String> bound = new LinkedHashMap<>();
    }

    private final StandInServer server;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    /** "phone/purpose" -> last code sent, and the ones not used yet. */
    private final Map<String, String> sent = new HashMap<>();
    private final Map<String, String> unused = new HashMap<>();
    /** Users who confirmed their current phone (muc/user/mobile/bind/change/verify). */
    private final Set<Long> oldPhoneVerified = new HashSet<>();
    /** The links muc/share/link has shortened; Share resolves them. */
    final List<String> shortLinks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] imSecret = new byte[32];

    Accounts(StandInServer server, JSONObject seed) {
        this.server = server;
        random.nextBytes(imSecret);
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.size(); i++) {
            JSONObject s = seedUsers.getJSONObject(i);
            User u = new User();
            u.uid = s.getLongValue("uid");
            u.phone = s.getString("phone");
            u.password = s.getString("password");
            u.nickname = s.getString("nickname");
            u.avatar = text(s.getString("avatar"));
            u.background = text(s.getString("background"));
            u.signature = text(s.getString("signature"));
            u.city = text(s.getString("city"));
            u.gender = s.getIntValue("gender");
            u.birthday = s.getLongValue("birthday");
            u.registered = s.containsKey("registered") ? s.getLongValue("registered") : u.registered;
            JSONObject bound = s.getJSONObject("bound");
            for (String type : bound == null ? new HashSet<String>() : bound.keySet()) {
                u.bound.put(provider(type), bound.getString(type));
            }
            users.put(u.uid, u);
        }

        server.route("POST", "guest/captcha/send", this::sendCode);
        server.route("POST", "muc/user/captcha/send", this::sendUserCode);
        server.route("POST", "guest/check/register", this::checkPhone);
        server.route("POST", "guest/register", this::register);
        server.route("POST", "guest/app/login", this::phoneLogin);
        server.route("POST", "guest/pwd/renewal", this::resetPassword);
        server.route("POST", "muc/user/pwd/renewal", this::changePassword);
        server.route("POST", "guest/app/thirdparty/login", this::thirdPartyLogin);
        server.route("POST", "muc/user/mobile/bind", c -> bindPhone(c, false));
        server.route("POST", "muc/user/mobile/bind/change/verify", this::verifyOldPhone);
        server.route("POST", "muc/user/mobile/bind/change", c -> bindPhone(c, true));
        server.route("GET", "muc/user", this::personalInfo);
        server.route("POST", "muc/user/modify", this::modify);
        server.route("GET", "muc/user/account/security", this::bindInfo);
        server.route("POST", "muc/user/thirdpartyuser/bind", this::bindThirdAccount);
        server.route("GET", "muc/share/link", this::shareLink);
        server.route("GET", "muc/user/im/sign", this::imSign);
    }

    Long session(String token) {
        return token == null ? null : sessions.get(token);
    }

    User user(long uid) {
        return users.get(uid);
    }

    Iterable<User> all() {
        return users.values();
    }

    String lastCode(String phone, String purpose) {
        return sent.get(phone + "/" + purpose);
    }

    // ---- verification codes

    private Object sendCode(Call c) {
        String phone = phone(c);
        String purpose = purpose(c);
        boolean registered = byPhone(phone) != null;
        if (purpose.equals("REGISTER") && registered) {
            throw new Failure(400, 400, "this phone number is already registered");
        }
        if (purpose.equals("RENEWAL_PWD") && !registered) {
            throw new Failure(400, 7005, "this phone number is not registered");
        }
        return send(phone, purpose);
    }

    private Object sendUserCode(Call c) {
        return send(phoneOf(me(c)), purpose(c));
    }

    private Object send(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(phone + "/" + purpose, code);
        unused.put(phone + "/" + purpose, code);
        return ok(null);
    }

    private void checkCode(String phone, String purpose, String captcha) {
        String code = unused.get(phone + "/" + purpose);
        if (code == null || !code.equals(captcha)) {
            throw new Failure(400, 400, "the verification code is wrong or has expired");
        }
    }

    private void useCode(String phone, String purpose) {
        unused.remove(phone + "/" + purpose);
    }

    // ---- phone and password

    private Object checkPhone(Call c) {
        String phone = c.param("mobile");
        if (phone == null || !phone.matches("\\d{11}")) {
            return answer(7004, "the phone number is wrong", null);
        }
        return byPhone(phone) != null ? ok(null) : answer(7005, "this phone number is not registered", null);
    }

    private Object register(Call c) {
        String phone = phone(c);
        if (byPhone(phone) != null) {
            throw new Failure(400, 400, "this phone number is already registered");
        }
        checkCode(phone, "REGISTER", c.param("captcha"));
        User u = new User();
        u.uid = nextUid();
        u.phone = phone;
        u.password = password(c);
        u.nickname = "user" + phone.substring(phone.length() - 4);
        users.put(u.uid, u);
        useCode(phone, "REGISTER");
        return ok(cookies(u));
    }

    private Object phoneLogin(Call c) {
        User u = byPhone(c.param("mobile"));
        if (u == null) {
            throw new Failure(400, 7005, "this phone number is not registered");
        }
        if (u.password == null) {
            throw new Failure(400, 7007, "no password is set for this account");
        }
        if (!u.password.equals(c.param("pwd"))) {
            throw new Failure(400, 400, "wrong phone number or password");
        }
        return ok(cookies(u));
    }

    private Object resetPassword(Call c) {
        User u = byPhone(phone(c));
        if (u == null) {
            throw new Failure(400, 7005, "this phone number is not registered");
        }
        return ok(setPassword(c, u));
    }

    private Object changePassword(Call c) {
        User u = me(c);
        phoneOf(u);
        return ok(setPassword(c, u));
    }

    /** Checks the RENEWAL_PWD code, sets the password, ends the user's other sessions and signs in again. */
    private JSONArray setPassword(Call c, User u) {
        checkCode(u.phone, "RENEWAL_PWD", c.param("captcha"));
        u.password = password(c);
        useCode(u.phone, "RENEWAL_PWD");
        sessions.values().removeIf(uid -> uid == u.uid);
        return cookies(u);
    }

    // ---- third-party accounts

    private Object thirdPartyLogin(Call c) {
        String[] account = thirdParty(c.param("code"), c.param("type"));
        User u = byThirdParty(account[0], account[1]);
        if (u == null) {
            u = new User();
            u.uid = nextUid();
            u.nickname = account[1];
            u.bound.put(account[0], account[1]);
            users.put(u.uid, u);
        }
        return u.phone == null ? answer(6003, "please bind a phone number", cookies(u)) : ok(cookies(u));
    }

    private Object bindThirdAccount(Call c) {
        User me = me(c);
        String[] account = thirdParty(c.param("code"), c.param("userType"));
        User other = byThirdParty(account[0], account[1]);
        int status = 7;
        if (other != null && other != me) {
            if (!"true".equals(c.param("coerce"))) {
                return ok(bindResult(2, "this " + account[0] + " account is bound to another account", other, me));
            }
            other.bound.remove(account[0]);
            status = 4;
        }
        me.bound.put(account[0], account[1]);
        return ok(bindResult(status, "bound", null, me));
    }

    private Object bindPhone(Call c, boolean change) {
        User me = me(c);
        String phone = phone(c);
        if (change && me.phone != null && !oldPhoneVerified.contains(me.uid)) {
            throw new Failure(400, 400, "confirm the current phone number first");
        }
        checkCode(phone, "BIND_MOBILE_VERIFY", c.param("captcha"));
        User other = byPhone(phone);
        int status = 7;
        if (other != null && other != me) {
            if (!"true".equals(c.param("coerce"))) {
                return ok(bindResult(2, "this phone number is bound to another account", other, me));
            }
            other.phone = null;
            status = 4;
        }
        me.phone = phone;
        useCode(phone, "BIND_MOBILE_VERIFY");
        oldPhoneVerified.remove(me.uid);
        return ok(bindResult(status, "bound", null, me));
    }

    private Object verifyOldPhone(Call c) {
        User me = me(c);
        checkCode(phoneOf(me), "BIND_MOBILE_VERIFY", c.param("captcha"));
        useCode(me.phone, "BIND_MOBILE_VERIFY");
        oldPhoneVerified.add(me.uid);
        return ok(null);
    }

    private Object bindInfo(Call c) {
        User me = me(c);
        JSONArray list = new JSONArray();
        for (String type : SHOWN_PROVIDERS) {
            String openid = me.bound.get(type);
            list.add(obj("thirdPartyUserType", type, "bind", openid != null,
                    "nickname", openid == null ? "" : openid, "avatar", ""));
        }
        return ok(obj("mobile", me.phone == null ? "" : me.phone, "existPassword", me.password != null,
                "thirdPartyUserBindList", list));
    }

    // ---- profile, share link, IM

    private Object personalInfo(Call c) {
        String uid = c.param("uid");
        User u = uid == null || uid.isEmpty() ? me(c) : users.get(Long.parseLong(uid));
        if (u == null) {
            throw new Failure(404, 404, "no such user");
        }
        return ok(obj("avatar", server.link(u.avatar), "backgroundImg", server.link(u.background),
                "nickname", u.nickname, "gender", u.gender, "city", u.city, "birthday", u.birthday,
                "signature", u.signature));
    }

    /** One field per call; 500111 rejects a value. Avatar and background answer the image URL. */
    private Object modify(Call c) {
        User me = me(c);
        JSONObject in = c.json;
        if (in.containsKey("nickname")) {
            String name = in.getString("nickname").trim();
            if (name.isEmpty() || name.length() > 20) {
                return answer(500111, "a nickname has 1 to 20 characters", null);
            }
            me.nickname = name;
        } else if (in.containsKey("signature")) {
            String signature = in.getString("signature");
            if (signature != null && signature.length() > 60) {
                return answer(500111, "a signature has at most 60 characters", null);
            }
            me.signature = signature == null ? "" : signature;
        } else if (in.containsKey("gender") && in.getString("gender").matches("[012]")) {
            me.gender = Integer.parseInt(in.getString("gender"));
        } else if (in.containsKey("birthdate") && in.getString("birthdate").matches("-?\\d+")) {
            me.birthday = Long.parseLong(in.getString("birthdate"));
        } else if (in.containsKey("avatar")) {
            me.avatar = upload(in.getString("avatar"));
            return ok(server.link(me.avatar));
        } else if (in.containsKey("background")) {
            me.background = upload(in.getString("background"));
            return ok(server.link(me.background));
        } else {
            return answer(500111, "nothing to change, or a value is not valid", null);
        }
        return ok(null);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String upload(String name) {
        return name.startsWith("http") ? name : "/files/" + name;
    }

    private Object shareLink(Call c) {
        if (!shortLinks.contains(c.param("link"))) {
            shortLinks.add(c.param("link"));
        }
        return ok(server.url() + "/s/" + Integer.toString(shortLinks.indexOf(c.param("link")) + 1, 36));
    }

    /** A user signature for the IM service: HMAC-SHA256 of "uid:expiry" under this server's key. */
    private Object imSign(Call c) throws IOException {
        String payload = c.user() + ":" + (System.currentTimeMillis() / 1000 + 86400);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(imSecret, "HmacSHA256"));
            byte[] sig = mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
            return ok(Base64.getEncoder().encodeToString((payload + ":" + Base64.getEncoder().encodeToString(sig)).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---- helpers

    /** The login answer's data: the session cookie and the user-info cookie (§1.2 of the contract). */
    private JSONArray cookies(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), u.uid);
        JSONArray list = new JSONArray();
        list.add(obj("name", SESSION_COOKIE, "value", token.toString(), "path", "/"));
        list.add(obj("name", USER_INFO_COOKIE, "value", obj("uid", u.uid, "nickname", u.nickname,
                "avatar", server.link(u.avatar), "account", u.phone != null ? u.phone : u.nickname), "path", "/"));
        return list;
    }

    private JSONObject bindResult(int status, String msg, User other, User me) {
        JSONObject result = obj("bindStatus", status, "bindMsg", msg, "currentBindUser", card(me));
        if (other != null) {
            result.put("alreadyBindUser", card(other));
        }
        return result;
    }

    private JSONObject card(User u) {
        return obj("userFace", server.link(u.avatar), "screenName", u.nickname, "registrationDate", u.registered);
    }

    private long nextUid() {
        return users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
    }

    private User me(Call c) {
        return users.get(c.user());
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User byThirdParty(String type, String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.bound.get(type))) {
                return u;
            }
        }
        return null;
    }

    /** {provider, openid} from a "<type>:<openid>" code, checked against the request's own type. */
    private static String[] thirdParty(String code, String type) {
        int colon = code == null ? -1 : code.indexOf(':');
        String provider = colon > 0 ? provider(code.substring(0, colon)) : null;
        if (provider == null || colon == code.length() - 1) {
            throw new Failure(400, 400, "unknown authorization code");
        }
        if (type != null && !provider.equals(provider(type))) {
            throw new Failure(400, 400, "the authorization code is for another provider");
        }
        return new String[]{provider, code.substring(colon + 1)};
    }

    private static String provider(String type) {
        switch (type.toUpperCase()) {
            case "1":
            case "WX":
                return "WX";
            case "2":
            case "FLYME":
                return "FLYME";
            case "3":
            case "QQ":
                return "QQ";
            case "WEIBO":
                return "WEIBO";
            default:
                return null;
        }
    }

    private static String phone(Call c) {
        String phone = c.param("mobile");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new Failure(400, 7004, "the phone number is wrong");
        }
        return phone;
    }

    private static String phoneOf(User u) {
        if (u.phone == null) {
            throw new Failure(400, 400, "no phone number is bound to this account");
        }
        return u.phone;
    }

    private static String purpose(Call c) {
        String purpose = c.param("smsType");
        for (String p : PURPOSES) {
            if (p.equals(purpose)) {
                return p;
            }
        }
        throw new Failure(400, 400, "unknown smsType " + purpose);
    }

    private static String password(Call c) {
        String pwd = c.param("pwd");
        if (pwd == null || pwd.isEmpty()) {
            throw new Failure(400, 400, "the password is empty");
        }
        return pwd;
    }
}
