// Stand-in for the app's servers: the maker section (settings, accounts, tasks, settlements, withdrawals, verification, invitees, records).
package com.meizu.stubserver;

import static com.meizu.stubserver.StandInServer.answer;
import static com.meizu.stubserver.StandInServer.obj;
import static com.meizu.stubserver.StandInServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.stubserver.StandInServer.Call;
import com.meizu.stubserver.StandInServer.Failure;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed's "maker": settings {extractApplyMoney, promotionHits, shareHits}; accounts [{uid,
 * availableMoney, inHandMoney, verify (0 none, 1 submitted, 2 verified), userRealName, phone,
 * email, idNum, payeeAccount}] (a user without one starts at 0); tasks [{id, taskName, endTime,
 * taskStatus (1 open), promotionCost, shareCost, scheduledTaskNo, participationNo, articles:
 * [post id]}] whose articles are the seed's posts; joined [{uid, task, article, hits, shareStatus,
 * promotionStatus}]; settlements [{uid, taskName, hits, type, totalIncome, settlementTime}] (days
 * ago as "-1 10:00:00" count from today); withdrawals [{id, uid, transferAmount, transferStatus
 * (0 done, 1 failed, 2 in progress), createTime, transferDate, remark}]; invitees [{id, by,
 * nickName, avatar, isNew}]. Lists are pages of 4 from currentPage 0 (the records' from 1). Re-applying a failed
 * withdrawal takes its amount from the available money again, if that is at least the threshold.
 */
final class Maker {

    private static final int PAGE = 4;

    private final StandInServer server;
    private final JSONObject settings;
    private final Map<Long, JSONObject> accounts = new HashMap<>();
    private final JSONArray tasks;
    private final JSONArray joined;
    private final JSONArray settlements;
    private final JSONArray withdrawals;
    private final JSONArray invitees;

    Maker(StandInServer server, JSONObject seed) {
        this.server = server;
        JSONObject maker = seed.getJSONObject("maker");
        settings = maker.getJSONObject("settings");
        JSONArray list = maker.getJSONArray("accounts");
        for (int i = 0; i < list.size(); i++) {
            accounts.put(list.getJSONObject(i).getLongValue("uid"), list.getJSONObject(i));
        }
        tasks = maker.getJSONArray("tasks");
        joined = maker.getJSONArray("joined");
        settlements = maker.getJSONArray("settlements");
        withdrawals = maker.getJSONArray("withdrawals");
        invitees = maker.getJSONArray("invitees");

        server.route("GET", "muc/setting/index", c -> ok(settings));
        server.route("GET", "muc/user/account", c -> ok(account(c.user())));
        server.route("GET", "muc/user/detail", this::detail);
        server.route("POST", "muc/user/verify", this::verify);
        server.route("GET", "muc/index/task/list", c -> page(c, new ArrayList<>(tasks.toJavaList(JSONObject.class)), "rows"));
        server.route("GET", "muc/index/task/detailList", c -> page(c, articles(c.user(), null), "rows"));
        server.route("GET", "muc/index/task/{id}", this::task);
        server.route("GET", "muc/auth/task/settlementList", this::settlements);
        server.route("GET", "muc/auth/task/list", this::records);
        server.route("GET", "muc/user/earningList", c -> page(c, mine(withdrawals, c.user()), "rows"));
        server.route("POST", "muc/user/extractApplyAgain", this::applyAgain);
        server.route("GET", "muc/user/myInvitedPage", c -> page(c, invitedBy(c.user()), "rows"));
        server.route("GET", "muc/user/otherInvitedPage", c -> page(c, secondLevel(c.user()), "rows"));
    }

    private JSONObject account(long uid) {
        return accounts.computeIfAbsent(uid, k -> obj("uid", k, "availableMoney", 0, "inHandMoney", 0, "verify", 0));
    }

    private static int currentPage(Call c) {
        return c.param("currentPage") == null ? 0 : Integer.parseInt(c.param("currentPage"));
    }

    private static JSONObject pageOf(List<JSONObject> all, int page, String key) {
        int from = Math.min(page * PAGE, all.size());
        int to = Math.min(from + PAGE, all.size());
        return obj(key, new JSONArray(new ArrayList<Object>(all.subList(from, to))), "hasMore", to < all.size(),
                "currentPage", page, "totalCount", all.size());
    }

    private static Object page(Call c, List<JSONObject> all, String key) {
        return ok(pageOf(all, currentPage(c), key));
    }

    private static List<JSONObject> mine(JSONArray list, long uid) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).getLongValue("uid") == uid) {
                out.add(list.getJSONObject(i));
            }
        }
        return out;
    }

    private List<JSONObject> invitedBy(long uid) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < invitees.size(); i++) {
            JSONObject person = invitees.getJSONObject(i);
            if (person.getLongValue("by") == uid) {
                out.add(obj("id", person.get("id"), "nickName", person.get("nickName"),
                        "avatar", server.link(person.getString("avatar")), "isNew", person.get("isNew")));
            }
        }
        return out;
    }

    private List<JSONObject> secondLevel(long uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject first : invitedBy(uid)) {
            out.addAll(invitedBy(first.getLongValue("id")));
        }
        return out;
    }

    private JSONObject detail(Call c) {
        long uid = c.user();
        JSONObject me = account(uid);
        Accounts.User user = server.accounts.user(uid);
        return ok(obj("nickName", user == null ? "" : user.nickname, "avatar", user == null ? "" : server.link(user.avatar),
                "availableMoney", me.getString("availableMoney"), "inHandMoney", me.getString("inHandMoney"),
                "extractApplyMoney", settings.getString("extractApplyMoney"),
                "myInvitedList", pageOf(invitedBy(uid), 0, "rows").toJSONString(),
                "otherInvitedList", pageOf(secondLevel(uid), 0, "rows").toJSONString()));
    }

    private Object verify(Call c) {
        String[] fields = {"userRealName", "phone", "email", "idNum", "payeeAccount"};
        for (String field : fields) {
            if (c.param(field) == null || c.param(field).trim().isEmpty()) {
                return answer(400, "please fill in " + field, null);
            }
        }
        JSONObject me = account(c.user());
        for (String field : fields) {
            me.put(field, c.param(field));
        }
        me.put("verify", 1);
        return ok(null);
    }

    private JSONObject findTask(int id) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.getJSONObject(i).getIntValue("id") == id) {
                return tasks.getJSONObject(i);
            }
        }
        throw new Failure(400, 404, "no such task");
    }

    /** The user's state in a task's article: joined, reads and the two award states. */
    private JSONObject joinedState(long uid, int task, long article) {
        for (int i = 0; i < joined.size(); i++) {
            JSONObject j = joined.getJSONObject(i);
            if (j.getLongValue("uid") == uid && j.getIntValue("task") == task && j.getLongValue("article") == article) {
                return j;
            }
        }
        return null;
    }

    /** The promotion articles of the open tasks (or of one task), as the user sees them. */
    private List<JSONObject> articles(long uid, JSONObject only) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            if (only == null ? task.getIntValue("taskStatus") != 1 : task != only) {
                continue;
            }
            JSONArray ids = task.getJSONArray("articles");
            for (int k = 0; k < ids.size(); k++) {
                JSONObject post = server.content.posts.get(ids.getLongValue(k));
                Accounts.User author = server.accounts.user(post.getLongValue("uid"));
                JSONArray pics = new JSONArray();
                for (Object p : post.getJSONArray("pics")) {
                    JSONObject pic = (JSONObject) p;
                    pics.add(obj("path", server.link(pic.getString("path")), "width", pic.get("width"), "height", pic.get("height")));
                }
                JSONObject state = joinedState(uid, task.getIntValue("id"), post.getLongValue("id"));
                out.add(obj("articleId", post.get("id"), "articleTitle", post.get("title"), "content", post.get("content"),
                        "articlePic", pics.toJSONString(), "author", author == null ? "" : author.nickname,
                        "authorUID", post.get("uid"), "authorAvatar", author == null ? "" : server.link(author.avatar),
                        "taskId", task.get("id"), "taskName", task.get("taskName"), "taskStatus", task.get("taskStatus"),
                        "promotionCost", task.get("promotionCost"), "shareCost", task.get("shareCost"),
                        "scheduledTaskNo", task.get("scheduledTaskNo"), "participationNo", task.get("participationNo"),
                        "startTime", task.get("startTime"), "createTime", task.get("startTime"),
                        "joined", state != null, "hits", state == null ? 0 : state.getIntValue("hits"),
                        "shareStatus", state == null ? 0 : state.getIntValue("shareStatus"),
                        "promotionStatus", state == null ? 0 : state.getIntValue("promotionStatus")));
            }
        }
        return out;
    }

    private Object task(Call c) {
        JSONObject task = findTask(Integer.parseInt(c.param("id")));
        JSONObject data = (JSONObject) task.clone();
        List<JSONObject> articles = articles(c.user(), task);
        int share = 0;
        int promotion = 0;
        for (JSONObject a : articles) {
            share = Math.max(share, a.getIntValue("shareStatus"));
            promotion = Math.max(promotion, a.getIntValue("promotionStatus"));
        }
        data.put("shareStatus", share);
        data.put("promotionStatus", promotion);
        data.put("taskInfoEntityList", articles);
        data.put("hasMore", false);
        return ok(data);
    }

    private Object settlements(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        long day = 24L * 3600 * 1000;
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        for (JSONObject s : mine(settlements, c.user())) {
            JSONObject row = (JSONObject) s.clone();
            String[] ago = s.getString("settlementTime").split(" ");
            row.put("settlementTime", date.format(new Date(System.currentTimeMillis() + Integer.parseInt(ago[0]) * day)) + " " + ago[1]);
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("settlementTime").compareTo(a.getString("settlementTime")));
        JSONObject body = (JSONObject) page(c, rows, "rows");
        body.put("currentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return body;
    }

    private Object records(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        long uid = c.user();
        for (int i = 0; i < joined.size(); i++) {
            JSONObject j = joined.getJSONObject(i);
            if (j.getLongValue("uid") == uid) {
                JSONObject post = server.content.posts.get(j.getLongValue("article"));
                rows.add(obj("title", post.get("title"), "readCount", j.get("hits"),
                        "imageUrl", server.link(post.getJSONArray("pics").getJSONObject(0).getString("path"))));
            }
        }
        // pages count from 1 here; the list comes as the text of a JSON array, as the app reads it
        JSONObject data = pageOf(rows, currentPage(c) - 1, "list");
        data.put("list", data.getJSONArray("list").toJSONString());
        return ok(data);
    }

    private Object applyAgain(Call c) {
        JSONObject me = account(c.user());
        for (JSONObject w : mine(withdrawals, c.user())) {
            if (w.getString("id").equals(c.param("id"))) {
                double amount = w.getDoubleValue("transferAmount");
                if (w.getIntValue("transferStatus") != 1) {
                    return answer(400, "only a failed withdrawal can be applied again", null);
                }
                if (amount < settings.getDoubleValue("extractApplyMoney")) {
                    return answer(400, "withdrawals start at " + settings.getString("extractApplyMoney"), null);
                }
                if (amount > me.getDoubleValue("availableMoney")) {
                    return answer(400, "not enough money", null);
                }
                me.put("availableMoney", me.getDoubleValue("availableMoney") - amount);
                w.put("transferStatus", 2);
                w.put("remark", "");
                return answer(200, "applied again", null);
            }
        }
        return answer(400, "no such withdrawal", null);
    }
}
