// Stand-in for the app's own backend, which can't be had here: generation A's Go bar and group tools.
package net.calviza.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What A's group tools leave here, kept as their GoRoute messages pass: expense records
 * ("accounts", 740), room assignments ("roomAssigns", 739), location signs (LegacyContacts'
 * "groupSigns", 738), comments ("comments", 731), deletes (734) and activity applications
 * ("applies", 735); and what its group chat carries (content types 1309 note, 1310 notice, 1312
 * activity: "posts" and "activities"; a 1308 journey goes into each member's list of journeys it
 * holds). The gobar/ paths list them back, and its pages (GET) show
 * one note or activity with the links of the app's JS bridge.
 */
class LegacyGobar {
    static final int NOTE = 1;
    static final int NOTICE = 2;
    static final int ACTIVITY = 4;
    static final int APPLY_OK = 5761;
    static final int APPLY_DUP = 5762;
    static final int APPLY_CLOSED = 5763;

    static void register(Map<String, Call.Handler> r) {
        r.put("gobar/finacial-index", c -> Store.arr(accounts(c, false)));
        r.put("gobar/finacial-detail", c -> Store.arr(accounts(c, true)));
        r.put("gobar/room-time", c -> Store.arr(assigns(c, false)));
        r.put("gobar/room-userList", c -> Store.arr(assigns(c, true)));
        r.put("gobar/room-allList", LegacyGobar::roomAll);
        r.put("gobar/room-userInfo", LegacyGobar::roomUsers);
        r.put("gobar/index", LegacyGobar::notes);
        r.put("gobar/active-index", LegacyGobar::activeIndex);
        r.put("gobar/partner-index", LegacyGobar::partners);
        r.put("gobar/label", LegacyGobar::labels);
        r.put("gobar/addLog", c -> LegacyApi.record(c, "gobarLogs"));
        r.put("gobar/user-code", LegacyGobar::form);
        r.put("gobar/codeInfo", LegacyGobar::codeInfo);
        r.put("gobar/apply", c -> Store.arr(applyList(c.db, activity(c), c)));
        r.put("gobar/userRecord", c -> Store.arr(records(c, c.myId(), 0)));
        r.put("gobar/friendRecord", c -> Store.arr(records(c, c.l("friendId"), NOTE)));
        r.put("gobar/joinActivity", LegacyGobar::joined);
    }

    // ---- GoRoute messages ----

    /**
     * A group tool's message (731-740) from a user: kept, then sent on to whom it concerns.
     * Answers whether it was taken.
     */
    static boolean route(GoRouteServer server, Store db, long from, int type, String id, String body) {
        String[] p = id.split(":");
        if (p.length < 5 || !String.valueOf(from).equals(p[0])) return false;
        JSONObject m = JSON.parseObject(body);
        List<Long> to = new ArrayList<>();
        JSONObject reply = new JSONObject(true);
        synchronized (db) {
            if (type == 738 || type == 739 || type == 740) {
                JSONObject g = db.byId("groups", Long.parseLong(p[1]));
                if (g == null || !LegacyContacts.member(g, from)) return false;
                int result = type == 738 ? sign(db, from, p, m, g, reply) : 0;
                if (type == 738) server.deliver(from, id.substring(0, id.lastIndexOf(':')) + (result < 6306 ? ":6302" : ":6307"), 738, reply.toJSONString());
                if (result == 6304 || result == 6305 || result == 6309) return true;
                if (type == 739) assign(db, from, p, m);
                if (type == 740) account(db, from, p, m);
                to.addAll(Store.ids(g.getString("memberIds")));
            } else if (type == 731) {
                if (Store.empty(m.getString("k4401"))) m.put("k4401", from + "_" + System.currentTimeMillis());
                JSONObject row = new JSONObject(true);
                row.put("id", m.getString("k4401"));
                row.put("attachId", p[1]);
                row.put("userId", from);
                row.put("body", m);
                row.put("createTime", System.currentTimeMillis());
                db.table("comments").add(row);
                JSONObject post = db.first("posts", x -> p[1].equals(x.getString("id")));
                if (post != null) post.put("comments", post.getIntValue("comments") + 1);
                to.add(m.getLongValue("k4402"));
                to.add(m.getLongValue("k4407"));
                body = m.toJSONString();
            } else if (type == 734) {
                String table = "5101".equals(p[2]) ? "comments" : "5103".equals(p[2]) ? "activities" : "posts";
                JSONObject row = db.first(table, x -> p[1].equals(x.getString("id")));
                long owner = row == null ? -1 : row.containsKey("ownerId") ? row.getLongValue("ownerId") : row.getLongValue("userId");
                if (owner != from) return false;
                row.put("deleted", 1);
            } else if (type == 735) {
                if (!apply(db, from, p, m, to)) return false;
            } else {
                return false;
            }
        }
        to.remove(from);
        for (long user : new LinkedHashSet<>(to)) if (user > 0) server.deliver(user, id, type, body);
        if (type == 735 && "5740".equals(p[4])) {
            server.deliver(from, id.substring(0, id.lastIndexOf(':')) + ":5760", 735, m.toJSONString());
        }
        return true;
    }

    /**
     * 738: 6300 starts a sign in the group (the owner or an admin, one at a time; open for 65
     * minutes unless it says until when, or until 6301 ends it). The sender hears the result:
     * 6302 {k6201, k6205: 6303 started, 6304 one is open, 6305 not allowed}, 6307 {k6201, k6206:
     * 6308 ended, 6309 not}. Answers the result.
     */
    static int sign(Store db, long from, String[] p, JSONObject m, JSONObject g, JSONObject reply) {
        String signId = m.getString("k6201");
        reply.put("k6201", signId);
        JSONObject s = db.first("groupSigns", x -> signId.equals(x.getString("id")));
        boolean admin = g.getLongValue("ownerId") == from || Store.ids(g.getString("adminIds")).contains(from);
        if ("6301".equals(p[4])) {
            int result = s != null && LegacyContacts.open(s) && (admin || s.getLongValue("userId") == from) ? 6308 : 6309;
            if (result == 6308) s.put("status", 0);
            reply.put("k6206", result);
            return result;
        }
        int result = !admin ? 6305 : db.first("groupSigns", x -> x.getLongValue("groupId") == g.getLongValue("id")
                && LegacyContacts.open(x)) != null ? 6304 : 6303;
        reply.put("k6205", result);
        if (result != 6303) return result;
        s = new JSONObject(true);
        s.put("id", signId);
        String[] at = String.valueOf(m.getString("k6202")).split(":");
        long deadline = m.getLongValue("k6204");
        s.put("groupId", g.getLongValue("id"));
        s.put("userId", from);
        s.put("address", m.getString("k6203"));
        s.put("longitude", at[0]);
        s.put("latitude", at.length > 1 ? at[1] : "");
        s.put("closeTime", deadline > 0 ? deadline : System.currentTimeMillis() + 65 * 60 * 1000L);
        s.put("status", 1);
        db.table("groupSigns").add(s);
        return result;
    }

    /** 739: 6500/6501 keep an assignment of rooms ({k6408 room, k6409 member ids by '$'}), 6502 deletes it. */
    static void assign(Store db, long from, String[] p, JSONObject m) {
        String assignId = m.getString("k6401");
        db.table("roomAssigns").removeIf(x -> assignId.equals(((JSONObject) x).getString("id")));
        if ("6502".equals(p[4])) return;
        JSONObject a = new JSONObject(true);
        a.put("id", assignId);
        a.put("groupId", Long.parseLong(p[1]));
        a.put("createId", from);
        a.put("description", m.getString("k6402"));
        a.put("checkInAt", m.containsKey("k6403") ? m.getLongValue("k6403") : Long.parseLong(p[3]));
        Object detail = m.get("k6404");
        a.put("rooms", detail instanceof JSONArray ? detail : JSON.parseArray(String.valueOf(detail)));
        db.table("roomAssigns").add(a);
    }

    /** 740: 6700/6701 keep an expense ({k6609 member, k6610 money} each), 6702 deletes it. */
    static void account(Store db, long from, String[] p, JSONObject m) {
        String accountId = m.getString("k6601");
        JSONObject old = db.first("accounts", x -> accountId.equals(x.getString("id")));
        db.table("accounts").remove(old);
        if ("6702".equals(p[4])) return;
        double fees = 0;
        StringBuilder members = new StringBuilder();
        String list = m.getString("k6608");
        for (Object o : Store.empty(list) ? new JSONArray() : JSON.parseArray(list)) {
            JSONObject share = (JSONObject) o;
            fees += share.getDoubleValue("k6610");
            members.append(members.length() > 0 ? "$" : "").append(share.getLongValue("k6609"));
        }
        JSONObject a = new JSONObject(true);
        a.put("id", accountId);
        a.put("groupId", p[1]);
        a.put("name", m.getString("k6606"));
        a.put("fees", String.valueOf(Math.round(fees * 100) / 100.0));
        a.put("members", members.toString());
        a.put("feeAt", m.getLongValue("k6607"));
        a.put("createAt", old != null ? old.getLongValue("createAt") : Long.parseLong(p[3]));
        a.put("operatorId", from);
        db.table("accounts").add(a);
    }

    /**
     * 735 5740: an application to an activity: kept when the activity is open and the user has
     * not applied yet, sent on to the activity's author; the applicant hears the result (5760,
     * k5207). 5741 from the author takes the applicant (k5201) in and tells it.
     */
    static boolean apply(Store db, long from, String[] p, JSONObject m, List<Long> to) {
        JSONObject act = db.first("activities", x -> p[1].equals(x.getString("id")));
        if (act == null) return false;
        List<Long> applicants = Store.ids(act.getString("applicantIds"));
        if ("5741".equals(p[4])) {
            long user = m.getLongValue("k5201");
            JSONObject a = db.first("applies", x -> p[1].equals(x.getString("actId")) && x.getLongValue("userId") == user);
            if (act.getLongValue("ownerId") != from || a == null) return false;
            a.put("status", 2); // let in (0 until then)
            JSONObject g = db.byId("groups", act.getLongValue("groupId"));
            if (g != null && !LegacyContacts.member(g, user)) g.put("memberIds", g.getString("memberIds") + "," + user);
            to.add(user);
            return true;
        }
        if (!"5740".equals(p[4])) return false;
        int result = applicants.contains(from) ? APPLY_DUP : act.getLongValue("endAt") <= Store.now() ? APPLY_CLOSED : APPLY_OK;
        m.put("k5207", result);
        if (result != APPLY_OK) return true;
        JSONObject a = new JSONObject(true);
        a.put("actId", p[1]);
        a.put("userId", from);
        a.put("status", 0);
        a.put("createTime", Long.parseLong(p[3]));
        a.put("codes", m.getJSONArray("k5203"));
        db.table("applies").add(a);
        act.put("applicantIds", Store.empty(act.getString("applicantIds")) ? "" + from : act.getString("applicantIds") + "," + from);
        to.add(act.getLongValue("ownerId"));
        return true;
    }

    /** What a group chat message carries that the Go bar shows: notes (1309), notices (1310), activities (1312). */
    static void keep(Store db, long from, long group, String contentType, JSONObject content) {
        if (!"1308".equals(contentType) && !"1309".equals(contentType) && !"1310".equals(contentType) && !"1312".equals(contentType)) return;
        JSONObject j = JSON.parseObject(content.getString("k803"));
        if (j == null) return;
        if ("1308".equals(contentType)) {
            // a journey shared in a group is held by each member (what their journey sync pulls)
            JSONObject g = db.byId("groups", group);
            for (long member : Store.ids(g.getString("memberIds"))) {
                JSONArray ids = LegacyJourney.userRow(db, member).getJSONArray("ids");
                if (!ids.contains(j.getString("k811"))) ids.add(j.getString("k811"));
            }
        } else if ("1312".equals(contentType)) {
            String id = j.getString("k874");
            db.table("activities").removeIf(x -> id.equals(((JSONObject) x).getString("id")));
            JSONObject a = new JSONObject(true);
            long deadline = Store.seconds(time(j.getString("k877")));
            a.put("id", id);
            a.put("groupId", group);
            a.put("ownerId", from);
            a.put("name", j.getString("k875"));
            a.put("detail", j.getString("k876"));
            a.put("entryTime", j.getString("k877"));
            a.put("bgImg", LegacyApi.rel(db, j.getString("k889")));
            a.put("options", j.getString("k884"));
            a.put("address", j.getString("k881"));
            a.put("planFee", j.getString("k882"));
            a.put("planJoiners", j.getIntValue("k879"));
            a.put("planCars", j.getIntValue("k890"));
            a.put("activityType", j.getIntValue("k888"));
            a.put("endAt", deadline);
            a.put("createTime", System.currentTimeMillis());
            a.put("applicantIds", "");
            db.table("activities").add(a);
        } else if ("1309".equals(contentType) || "1310".equals(contentType)) {
            boolean note = "1309".equals(contentType);
            String id = j.getString(note ? "k839" : "k856");
            db.table("posts").removeIf(x -> id.equals(((JSONObject) x).getString("id")));
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("type", note ? NOTE : NOTICE);
            o.put("groupId", group);
            o.put("userId", from);
            o.put("name", j.getString(note ? "k844" : "k861"));
            o.put("pic", LegacyApi.rel(db, j.getString(note ? "k845" : "k862")));
            o.put("content", j.getString(note ? "k848" : "k865"));
            o.put("isPub", note ? 1 : j.getIntValue("k864"));
            o.put("createTime", System.currentTimeMillis());
            db.table("posts").add(o);
        }
    }

    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    // ---- lists ----

    static boolean live(JSONObject o) {
        return o.getIntValue("deleted") == 0;
    }

    /** The rows after the cursor time (all when it is 0), newest first, at most size of them. */
    static JSONArray older(List<JSONObject> rows, String key, long cursor, int size) {
        rows.sort(Store.desc(key));
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) {
            if (cursor > 0 && o.getLongValue(key) >= cursor) continue;
            if (size > 0 && out.size() >= size) break;
            out.add(o);
        }
        return out;
    }

    /** The caller's group, which it must be a member of. */
    static JSONObject group(Call c, long id) {
        JSONObject g = c.db.byId("groups", id);
        if (g == null || !LegacyContacts.member(g, LegacyApi.named(c).getLongValue("id"))) throw new Fail("您不是该群的成员");
        return g;
    }

    /** finacial-index: the group's expenses; finacial-detail: those the caller shares in. */
    static JSONArray accounts(Call c, boolean mine) {
        String me = String.valueOf(c.l("userId"));
        group(c, c.l("groupId"));
        List<JSONObject> rows = c.db.where("accounts", a -> c.s("groupId").equals(a.getString("groupId"))
                && (!mine || ListSplit.of(a.getString("members"), "\\$").contains(me)));
        return older(rows, "createAt", mine ? 0 : c.l("createAt"), mine ? 0 : c.i("size"));
    }

    /** room-time: the group's assignments; room-userList: each with its rooms. */
    static JSONArray assigns(Call c, boolean rooms) {
        group(c, c.l("groupId"));
        JSONArray out = new JSONArray();
        for (Object o : older(c.db.where("roomAssigns", a -> a.getLongValue("groupId") == c.l("groupId")), "checkInAt", c.l("createAt"), c.i("size"))) {
            JSONObject a = Store.pick((JSONObject) o, "id,checkInAt,description,groupId,createId");
            if (rooms) {
                a.put("recordId", a.remove("id"));
                a.put("roomVOList", rooms(c.db, (JSONObject) o));
            }
            out.add(a);
        }
        return out;
    }

    static JSONArray rooms(Store db, JSONObject assign) {
        JSONArray out = new JSONArray();
        for (Object o : assign.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) o;
            JSONArray users = new JSONArray();
            for (String id : ListSplit.of(room.getString("k6409"), "\\$")) {
                JSONObject u = new JSONObject(true);
                u.put("userId", Long.parseLong(id));
                users.add(u);
            }
            JSONObject r = new JSONObject(true);
            r.put("roomCode", room.getString("k6408"));
            r.put("description", assign.getString("description"));
            r.put("userList", users);
            out.add(r);
        }
        return out;
    }

    /** room-allList: the rooms of one assignment of the caller's groups. */
    static Object roomAll(Call c) {
        JSONObject a = c.db.first("roomAssigns", x -> x.getString("id").equals(c.s("id")));
        if (a == null) throw new Fail("分配不存在");
        group(c, a.getLongValue("groupId"));
        return Store.arr(rooms(c.db, a));
    }

    /** room-userInfo: each member's sex (and whether it shares a room, which nobody says here). */
    static Object roomUsers(Call c) {
        JSONArray out = new JSONArray();
        for (long id : Store.ids(group(c, c.l("groupId")).getString("memberIds"))) {
            JSONObject u = c.db.user(id);
            JSONObject o = new JSONObject(true);
            o.put("userId", String.valueOf(id));
            o.put("sex", u == null ? "0" : String.valueOf(u.getIntValue("sex")));
            o.put("flatshare", "0");
            out.add(o);
        }
        return Store.arr(out);
    }

    // ---- the Go bar ----

    static void author(Store db, JSONObject o, long userId) {
        JSONObject u = db.user(userId);
        o.put("userId", userId);
        o.put("userName", u == null ? "" : u.getString("nick"));
        o.put("userImg", u == null ? "" : LegacyApi.rel(db, u.getString("img")));
    }

    /** index: the public notes, newest first. */
    static Object notes(Call c) {
        JSONArray body = new JSONArray();
        for (Object o : older(c.db.where("posts", p -> live(p) && p.getIntValue("type") == NOTE), "createTime", c.l("time"), c.i("size"))) {
            JSONObject p = (JSONObject) o;
            JSONObject g = c.db.byId("groups", p.getLongValue("groupId"));
            JSONObject n = Store.pick(p, "id,groupId,name,createTime");
            author(c.db, n, p.getLongValue("userId"));
            n.put("groupName", g == null ? "" : g.getString("name"));
            n.put("bgImg", p.getString("pic"));
            n.put("browse", p.getIntValue("browse"));
            n.put("top", 0);
            body.add(n);
        }
        return Store.arr(lists(body));
    }

    static JSONObject lists(JSONArray body) {
        JSONObject o = new JSONObject(true);
        o.put("body", body);
        o.put("position", new JSONArray());
        o.put("advert", new JSONArray());
        return o;
    }

    /** active-index: the activities, newest first. */
    static Object activeIndex(Call c) {
        JSONArray body = new JSONArray();
        for (Object o : older(c.db.where("activities", a -> live(a) && a.containsKey("ownerId")), "createTime", c.l("time"), c.i("pageSize"))) {
            JSONObject a = (JSONObject) o;
            JSONObject n = Store.pick(a, "id,name,bgImg,createTime");
            n.put("deadTime", a.getLongValue("endAt") * 1000);
            n.put("browse", a.getIntValue("browse"));
            author(c.db, n, a.getLongValue("ownerId"));
            body.add(n);
        }
        return Store.arr(lists(body));
    }

    /** partner-index: the groups made to call for partners (group type 2726), newest first. */
    static Object partners(Call c) {
        JSONArray body = new JSONArray();
        for (Object o : older(c.db.where("groups", g -> g.getIntValue("groupType") == 2726), "createAt", 0, c.i("size"))) {
            JSONObject g = (JSONObject) o;
            JSONObject n = new JSONObject(true);
            n.put("groupId", g.getString("id"));
            n.put("groupName", String.valueOf(g.getString("description")).split("::")[0]);
            n.put("bgImg", LegacyApi.rel(c.db, g.getString("img")));
            author(c.db, n, g.getLongValue("ownerId"));
            n.put("createTime", Store.seconds(g.getLongValue("createAt")) * 1000);
            n.put("memberNum", Store.ids(g.getString("memberIds")).size());
            n.put("status", 1);
            n.put("needApply", 1);
            body.add(n);
        }
        JSONObject o = lists(body);
        o.remove("position");
        return Store.arr(o);
    }

    /** label: the group (1) and friend (2) labels changed since the caller's time. */
    static Object labels(Call c) {
        JSONObject map = new JSONObject(true);
        map.put("1", new JSONArray());
        map.put("2", new JSONArray());
        long time = 0;
        for (JSONObject l : c.db.rows("gobarLabels")) {
            time = Math.max(time, l.getLongValue("updateTime"));
            if (l.getLongValue("updateTime") > c.l("time")) map.getJSONArray(l.getString("kind")).add(Store.pick(l, "id,name,logo"));
        }
        JSONObject o = new JSONObject(true);
        o.put("time", Math.max(time, c.l("time")));
        o.put("map", map);
        return Store.arr(o);
    }

    static JSONObject activity(Call c) {
        LegacyApi.named(c);
        JSONObject a = c.db.first("activities", x -> live(x) && x.getString("id").equals(c.s("actId")));
        if (a == null) throw new Fail("活动不存在");
        return a;
    }

    /** user-code: what an applicant fills in ("type:key:name" options of the activity). */
    static Object form(Call c) {
        JSONObject a = activity(c);
        JSONObject o = new JSONObject(true);
        o.put("actName", a.getString("name"));
        o.put("activityType", a.getIntValue("activityType"));
        o.put("authorId", a.getLongValue("ownerId"));
        JSONObject u = c.db.user(a.getLongValue("ownerId"));
        o.put("authorNick", u == null ? "" : u.getString("nick"));
        o.put("authorImg", u == null ? "" : LegacyApi.rel(c.db, u.getString("img")));
        JSONArray items = new JSONArray();
        for (String option : ListSplit.of(a.getString("options"), "\\$")) {
            String[] f = option.split(":", 3);
            if (f.length < 3) continue;
            JSONObject i = new JSONObject(true);
            i.put("type", Integer.parseInt(f[0]));
            i.put("codeKey", f[1]);
            i.put("codeName", f[2]);
            items.add(i);
        }
        o.put("userCodeInfoVOList", items);
        return Store.arr(o);
    }

    /** codeInfo: the activity's head (its author and plans) with its first applicants. */
    static Object codeInfo(Call c) {
        JSONObject a = activity(c);
        JSONObject o = (JSONObject) ((JSONArray) form(c)).get(0);
        o.remove("userCodeInfoVOList");
        o.put("authorId", String.valueOf(a.getLongValue("ownerId")));
        o.put("entryTime", a.getString("entryTime"));
        o.put("planCars", a.getIntValue("planCars"));
        o.put("planJoiners", a.getIntValue("planJoiners"));
        o.put("planFee", a.getString("planFee"));
        o.put("userCodeVOList", applyList(c.db, a, null));
        return Store.arr(o);
    }

    /** apply: the applicants with what they filled in, newest first (only the author sees them). */
    static JSONArray applyList(Store db, JSONObject a, Call c) {
        if (c != null && a.getLongValue("ownerId") != c.l("userId")) throw new Fail("仅发起人可以查看");
        List<JSONObject> rows = db.where("applies", x -> a.getString("id").equals(x.getString("actId")));
        JSONArray out = new JSONArray();
        for (Object o : older(rows, "createTime", c == null ? 0 : c.l("createAt"), c == null ? 0 : c.i("size"))) {
            JSONObject x = (JSONObject) o;
            JSONObject r = new JSONObject(true);
            JSONObject u = db.user(x.getLongValue("userId"));
            r.put("userId", x.getString("userId"));
            r.put("userNick", u == null ? "" : u.getString("nick"));
            r.put("userImg", u == null ? "" : LegacyApi.rel(db, u.getString("img")));
            r.put("authorId", a.getLongValue("ownerId"));
            r.put("createTime", x.getLongValue("createTime"));
            r.put("status", x.getIntValue("status"));
            JSONArray codes = new JSONArray();
            for (Object f : x.getJSONArray("codes") == null ? new JSONArray() : x.getJSONArray("codes")) {
                JSONObject code = new JSONObject(true);
                code.put("codeKey", ((JSONObject) f).getString("k5204"));
                code.put("codeValue", ((JSONObject) f).getString("k5205"));
                codes.add(code);
            }
            r.put("userCodeInfoVOList", codes);
            out.add(r);
        }
        return out;
    }

    // ---- own content ----

    static JSONObject record(Store db, JSONObject p, int type, long me) {
        JSONObject r = new JSONObject(true);
        JSONObject g = db.byId("groups", p.getLongValue("groupId"));
        r.put("id", p.getString("id"));
        r.put("dynamicName", p.getString("name"));
        r.put("groupId", p.getString("groupId"));
        r.put("groupName", g == null ? "" : g.getString("name"));
        r.put("groupImg", g == null ? "" : LegacyApi.rel(db, g.getString("img")));
        author(db, r, p.containsKey("ownerId") ? p.getLongValue("ownerId") : p.getLongValue("userId"));
        r.put("userId", String.valueOf(r.get("userId")));
        r.put("discription", type == ACTIVITY ? p.getString("detail") : p.getString("content"));
        r.put("linkes", p.getIntValue("likes"));
        r.put("comments", p.getIntValue("comments"));
        r.put("isPub", type == ACTIVITY ? 1 : p.getIntValue("isPub"));
        r.put("status", type == ACTIVITY && p.getLongValue("endAt") <= Store.now() ? 0 : 1);
        r.put("pic", type == ACTIVITY ? p.getString("bgImg") : p.getString("pic"));
        r.put("createTime", p.getLongValue("createTime"));
        r.put("type", type);
        r.put("isLike", 0);
        if (type == ACTIVITY) r.put("entryTime", String.valueOf(p.getLongValue("endAt") * 1000));
        return r;
    }

    /** userRecord / friendRecord: what a user published (only notes when type is NOTE), newest first. */
    static JSONArray records(Call c, long userId, int only) {
        long me = LegacyApi.named(c).getLongValue("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : c.db.where("posts", p -> live(p) && p.getLongValue("userId") == userId)) {
            if (only == 0 || p.getIntValue("type") == only) rows.add(record(c.db, p, p.getIntValue("type"), me));
        }
        if (only == 0) {
            for (JSONObject a : c.db.where("activities", a -> live(a) && a.getLongValue("ownerId") == userId && a.containsKey("name"))) {
                rows.add(record(c.db, a, ACTIVITY, me));
            }
        }
        return older(rows, "createTime", c.l("createAt"), c.i("size"));
    }

    /** joinActivity: the activities the caller applied to. */
    static Object joined(Call c) {
        long me = LegacyApi.named(c).getLongValue("id");
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject x : c.db.where("applies", x -> x.getLongValue("userId") == me)) ids.add(x.getString("actId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : c.db.where("activities", a -> live(a) && ids.contains(a.getString("id")))) rows.add(record(c.db, a, ACTIVITY, me));
        return Store.arr(older(rows, "createTime", c.l("createAt"), c.i("size")));
    }

    // ---- pages ----

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String call(String func, String... args) {
        StringBuilder sb = new StringBuilder("taldevel-jscall:func=" + func + "&timeout=0&callback=#");
        for (String a : args) sb.append("&string=").append(a);
        return sb.toString();
    }

    /**
     * The Go bar's pages: detail?id=&type= (a note or notice with its comments), active-detail?actId=
     * (an activity with the apply link), group?groupId= (the group's notes), search?keyword= and
     * active-search?keyword= (the notes, the activities whose name or text holds it); null when there is none.
     */
    static String page(Store db, String name, String query) {
        Map<String, String> q = new java.util.HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1)));
        }
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (name.equals("detail") || name.equals("share-article")) {
            JSONObject p = db.first("posts", x -> live(x) && x.getString("id").equals(q.get("id")));
            if (p == null) return null;
            p.put("browse", p.getIntValue("browse") + 1);
            h.append("<h1>").append(esc(p.getString("name"))).append("</h1><p>").append(esc(p.getString("content"))).append("</p>");
            h.append("<a href=\"").append(call("showUserDetail", p.getString("userId"))).append("\">作者</a>");
            for (JSONObject cm : db.where("comments", x -> live(x) && p.getString("id").equals(x.getString("attachId")))) {
                h.append("<p class=\"comment\">").append(esc(cm.getJSONObject("body").getString("k4403"))).append(": ")
                        .append(esc(cm.getJSONObject("body").getString("k4409"))).append("</p>");
            }
            h.append("<a href=\"").append(call("tryComment", p.getString("id"), "input", "评论")).append("\">评论</a>");
        } else if (name.equals("active-detail") || name.equals("share-active")) {
            JSONObject a = db.first("activities", x -> live(x) && x.getString("id").equals(q.containsKey("actId") ? q.get("actId") : q.get("id")));
            if (a == null || !a.containsKey("name")) return null;
            a.put("browse", a.getIntValue("browse") + 1);
            h.append("<h1>").append(esc(a.getString("name"))).append("</h1><p>").append(esc(a.getString("detail"))).append("</p><p>")
                    .append(esc(a.getString("entryTime"))).append(' ').append(esc(a.getString("address"))).append("</p>");
            h.append("<a id=\"join\" href=\"").append(call("tryJoinActive", a.getString("id"), "0")).append("\">报名</a>");
        } else if (name.equals("group")) {
            for (JSONObject p : db.where("posts", x -> live(x) && x.getIntValue("type") == NOTE && x.getString("groupId").equals(q.get("groupId")))) {
                h.append("<p><a href=\"detail?id=").append(p.getString("id")).append("&type=1\">").append(esc(p.getString("name"))).append("</a></p>");
            }
        } else if (name.equals("search") || name.equals("active-search")) {
            boolean notes = name.equals("search");
            String key = q.getOrDefault("keyword", "");
            for (JSONObject p : db.where(notes ? "posts" : "activities", x -> live(x) && (notes ? x.getIntValue("type") == NOTE : x.containsKey("name"))
                    && (x.getString("name") + " " + x.getString(notes ? "content" : "detail")).contains(key))) {
                h.append("<p><a href=\"").append(notes ? "detail?type=1&id=" : "active-detail?actId=").append(p.getString("id")).append("\">").append(esc(p.getString("name"))).append("</a></p>");
            }
        } else {
            return null;
        }
        return h.append("</body></html>").toString();
    }

    /** A string split into its non-empty parts. */
    static class ListSplit {
        static List<String> of(String s, String sep) {
            List<String> out = new ArrayList<>();
            if (s != null) for (String part : s.split(sep)) if (!part.trim().isEmpty()) out.add(part.trim());
            return out;
        }
    }
}
