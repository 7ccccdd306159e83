// Stand-in for the app's own backend, which can't be had here: the contacts and groups of generations A and B.
package net.calviza.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friends ("friends": one row per side, {userId, friendId, source, status, updateTime}) and groups
 * ("groups": {id, name, img, ownerId, memberIds, updateTime}); their times are in milliseconds.
 */
class LegacyContacts {
    /** Synchronization's answer when nothing changed since the caller's time. */
    static final int NO_CHANGE = 20051;
    /** A friend row's states besides 1 (friends): deleted, and blacklisted by its owner. */
    static final int DELETED = 0;
    static final int BLACK = 2;
    static final int NOT_MEMBER = 10032;
    static final int NO_GROUP = 10053;
    /** sign-group's answer when none of the caller's groups has a sign going on. */
    static final int NO_SIGN = 10132;

    static void register(Map<String, Call.Handler> r) {
        r.put("communication/Synchronization", LegacyContacts::sync);
        r.put("communication/queryGroupId", LegacyContacts::groupIds);
        r.put("communication/groupInfo", LegacyContacts::groupInfo);
        r.put("communication/queryFriends", LegacyContacts::search);
        r.put("communication/mobileCommunication", LegacyContacts::byMobiles);
        r.put("communication/showFriendsList", LegacyContacts::friendList);
        r.put("communication/queryFriendsInfo", LegacyContacts::friendInfo);
        r.put("communication/isGroupMember", LegacyContacts::isGroupMember);
        r.put("communication/addBlacklist", c -> setFriend(c, c.l("friendId"), BLACK, false));
        r.put("communication/deleteFriends", c -> setFriend(c, c.l("friendId"), DELETED, true));
        r.put("communication/report", c -> keep(c, "reports", "memberId"));
        r.put("communication/invite", c -> keep(c, "invites", "mobile"));
        r.put("communication/invite-download", c -> keep(c, "invites", "ids"));
        r.put("communication/sign-group", LegacyContacts::signGroups);
        r.put("communication/sign-user", LegacyContacts::signUsers);
        r.put("communication/sign", LegacyContacts::sign);
        r.put("communication/admin-sign", LegacyContacts::adminSign);
    }

    static boolean member(JSONObject group, long userId) {
        return Store.ids(group.getString("memberIds")).contains(userId);
    }

    /** A user's time of change in milliseconds. */
    static long userTime(JSONObject u) {
        return LegacyApi.updateTime(u) * 1000;
    }

    static JSONObject entry(int type, int commType, long userId, long updateTime, JSONObject object) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("commType", commType);
        o.put("userId", userId);
        o.put("undisturb", 0);
        o.put("updateTime", updateTime);
        o.put("object", object);
        return o;
    }

    /**
     * What changed for the caller after its updateTime, newest first: each friend's state
     * (commType 2) and record (1), and each group it is in (3); 20051 when nothing did.
     */
    static Object sync(Call c) {
        JSONObject me = LegacyApi.named(c);
        long id = me.getLongValue("id");
        long since = c.l("updateTime");
        int type = since <= 0 ? 2 : 1;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.db.where("friends", f -> f.getLongValue("userId") == id)) {
            long friendId = f.getLongValue("friendId");
            JSONObject u = c.db.user(friendId);
            if (u == null) continue;
            boolean deleted = f.getIntValue("status") == DELETED;
            if (f.getLongValue("updateTime") > since) {
                JSONObject o = entry(deleted ? 0 : type, 2, id, f.getLongValue("updateTime"), Store.pick(f, "source,status"));
                o.put("friendId", friendId);
                out.add(o);
            }
            long t = Math.max(userTime(u), f.getLongValue("updateTime"));
            if (!deleted && t > since) {
                JSONObject info = new JSONObject(true);
                info.put("nick", u.getString("nick"));
                info.put("img", LegacyApi.rel(c.db, u.getString("img")));
                info.put("sex", u.getIntValue("sex"));
                info.put("signName", u.getString("signName"));
                info.put("mobile", u.getString("mobile"));
                JSONObject o = entry(type, 1, id, t, info);
                o.put("friendId", friendId);
                out.add(o);
            }
        }
        for (JSONObject g : c.db.where("groups", g -> member(g, id) && g.getLongValue("updateTime") > since)) {
            JSONObject info = new JSONObject(true);
            info.put("groupNick", g.getString("name"));
            info.put("img", LegacyApi.rel(c.db, g.getString("img")));
            JSONObject o = entry(type, 3, id, g.getLongValue("updateTime"), info);
            o.put("groupId", g.getLongValue("id"));
            out.add(o);
        }
        if (out.isEmpty()) throw new Fail(NO_CHANGE, "没有更新");
        out.sort(Store.desc("updateTime"));
        return Store.arr(Store.arr(out.toArray()));
    }

    /** The caller's groups with their times of change. */
    static Object groupIds(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : c.db.where("groups", g -> member(g, id))) {
            JSONObject o = new JSONObject(true);
            o.put("groupId", g.getLongValue("id"));
            o.put("time", g.getLongValue("updateTime"));
            out.add(o);
        }
        if (out.isEmpty()) return Store.arr(); // no item[0]: A takes it as "no groups, synced"
        return Store.arr(Store.arr(out.toArray()));
    }

    /**
     * The named groups the caller is in, as A keeps them: "groupInfo" is
     * "id:creator:name:icon:base64(sign):level:apply:0:onContact:time" and "memberInfo" the members
     * "id:nick:groupNick:icon:level:platform:type" joined by "$".
     */
    static Object groupInfo(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (Object gid : c.body.getJSONArray("ids")) {
            JSONObject g = c.db.byId("groups", Long.parseLong(String.valueOf(gid)));
            if (g == null || !member(g, id)) continue;
            String sign = java.util.Base64.getEncoder().encodeToString(
                    String.valueOf(g.getString("sign") == null ? "" : g.getString("sign")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder members = new StringBuilder();
            for (long m : Store.ids(g.getString("memberIds"))) {
                JSONObject u = c.db.user(m);
                if (u == null) continue;
                if (members.length() > 0) members.append('$');
                members.append(m).append(':').append(u.getString("nick")).append("::")
                        .append(LegacyApi.rel(c.db, u.getString("img"))).append(':')
                        .append(m == g.getLongValue("ownerId") ? 2 : 1).append(":0:").append(u.getIntValue("type"));
            }
            JSONObject o = new JSONObject(true);
            o.put("groupInfo", g.getLongValue("id") + ":" + g.getLongValue("ownerId") + ":" + g.getString("name") + ":"
                    + LegacyApi.rel(c.db, g.getString("img")) + ":" + sign + ":1:0:0:1:" + g.getLongValue("updateTime"));
            o.put("memberInfo", members.toString());
            o.put("interest", "");
            o.put("identify", "");
            out.add(o);
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    // ---- finding users ----

    /** A user as A lists contacts: with the caller's do-not-disturb setting (none kept here). */
    static JSONObject contact(Store db, JSONObject u) {
        JSONObject o = LegacyApi.userItem(db, u);
        o.put("undisturb", 0);
        return o;
    }

    static JSONObject friendRow(Store db, long userId, long friendId) {
        return db.first("friends", f -> f.getLongValue("userId") == userId && f.getLongValue("friendId") == friendId);
    }

    /**
     * queryFriends: the users whose nick has the text or whose phone is it ("mobile"), after the
     * user id "time", at most "type" of them.
     */
    static Object search(Call c) {
        LegacyApi.named(c);
        String text = c.need("mobile", "请输入搜索内容");
        long after = c.l("time");
        int size = c.i("type");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : c.db.rows("users")) {
            if (size > 0 && out.size() >= size) break;
            if (u.getLongValue("id") <= after) continue;
            if (text.equals(u.getString("mobile")) || String.valueOf(u.getString("nick")).contains(text)) out.add(contact(c.db, u));
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    /**
     * mobileCommunication: each posted phone that belongs to a user, with what that user is to the
     * caller (1 friend, 2 not yet); numbers nobody has are 4 when the caller invited them.
     */
    static Object byMobiles(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (Object m : c.body.getJSONArray("mobile")) {
            String mobile = String.valueOf(m);
            JSONObject u = AccountApi.byMobile(c.db, mobile);
            int type;
            if (u != null) {
                JSONObject f = friendRow(c.db, id, u.getLongValue("id"));
                type = f != null && f.getIntValue("status") == 1 ? 1 : 2;
            } else {
                type = c.db.first("invites", i -> i.getLongValue("userId") == id
                        && String.valueOf(i.get("mobile")).contains(mobile)) != null ? 4 : 0;
            }
            JSONObject o = new JSONObject(true);
            o.put("mobile", mobile);
            o.put("type", type);
            o.put("userId", u == null ? 0 : u.getLongValue("id"));
            out.add(o);
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    /** showFriendsList: the caller's friends whose row has the state friendsStatus. */
    static Object friendList(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        int status = c.i("friendsStatus");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : c.db.where("friends", f -> f.getLongValue("userId") == id && f.getIntValue("status") == status)) {
            JSONObject u = c.db.user(f.getLongValue("friendId"));
            if (u == null) continue;
            JSONObject o = contact(c.db, u);
            o.put("source", f.getIntValue("source"));
            o.put("status", status);
            out.add(o);
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    /** queryFriendsInfo: one friend's record, when the caller's row for it has the state friendsStatus. */
    static Object friendInfo(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        JSONObject f = friendRow(c.db, id, c.l("friendId"));
        if (f == null || f.getIntValue("status") != c.i("friendsStatus")) throw new Fail("对方不是你的好友");
        JSONObject u = c.db.user(c.l("friendId"));
        if (u == null) throw new Fail("用户不存在");
        JSONObject o = contact(c.db, u);
        o.put("source", f.getIntValue("source"));
        o.put("status", f.getIntValue("status"));
        return Store.arr(o);
    }

    static Object isGroupMember(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        JSONObject g = c.db.byId("groups", c.l("groupId"));
        if (g == null) throw new Fail(NO_GROUP, "该群已解散");
        if (!member(g, id)) throw new Fail(NOT_MEMBER, "你不是该群的成员");
        return Store.arr();
    }

    /** Changes the caller's row for a friend (and with both, the friend's row for the caller). */
    static Object setFriend(Call c, long friendId, int status, boolean both) {
        long id = LegacyApi.named(c).getLongValue("id");
        JSONObject f = friendRow(c.db, id, friendId);
        if (f == null) throw new Fail("对方不是你的好友");
        List<JSONObject> rows = new ArrayList<>();
        rows.add(f);
        JSONObject other = friendRow(c.db, friendId, id);
        if (both && other != null) rows.add(other);
        for (JSONObject row : rows) {
            row.put("status", status);
            row.put("updateTime", System.currentTimeMillis());
        }
        return Store.arr();
    }

    /** Keeps what the caller reports or invites (the caller and the named value). */
    static Object keep(Call c, String table, String key) {
        JSONObject row = new JSONObject(true);
        row.put("userId", LegacyApi.named(c).getLongValue("id"));
        row.put(key.equals("ids") ? "mobile" : key, c.body.get(key));
        row.put("createAt", Store.now());
        c.db.table(table).add(row);
        return Store.arr();
    }

    // ---- location signs in groups ("groupSigns": {id, groupId, userId, address, latitude, longitude, closeTime, status}) ----

    /** A member's state in a sign ("signIns": {signId, userId, status}; 0 until it signs). */
    static int signState(Store db, String signId, long userId) {
        JSONObject s = db.first("signIns", r -> signId.equals(r.getString("signId")) && r.getLongValue("userId") == userId);
        return s == null ? 0 : s.getIntValue("status");
    }

    static JSONObject signItem(JSONObject sign, long userId, int status) {
        JSONObject o = Store.pick(sign, "id,groupId,address,latitude,longitude,closeTime");
        o.put("id", sign.getString("id"));
        o.put("userId", userId);
        o.put("status", status);
        return o;
    }

    static boolean open(JSONObject sign) {
        return sign.getIntValue("status") == 1 && Store.seconds(sign.getLongValue("closeTime")) > Store.now();
    }

    /** sign-group: the signs going on in the caller's groups, with the caller's state in each. */
    static Object signGroups(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : c.db.where("groupSigns", LegacyContacts::open)) {
            JSONObject g = c.db.byId("groups", s.getLongValue("groupId"));
            if (g != null && member(g, id)) out.add(signItem(s, id, signState(c.db, s.getString("id"), id)));
        }
        if (out.isEmpty()) throw new Fail(NO_SIGN, "没有进行中的签到");
        return Store.arr(Store.arr(out.toArray()));
    }

    /** sign-user: each member's state in the named signs. */
    static Object signUsers(Call c) {
        LegacyApi.named(c);
        List<JSONObject> out = new ArrayList<>();
        for (Object sid : c.body.getJSONArray("signIdList")) {
            JSONObject s = c.db.first("groupSigns", r -> String.valueOf(sid).equals(r.getString("id")));
            JSONObject g = s == null ? null : c.db.byId("groups", s.getLongValue("groupId"));
            if (g == null) continue;
            for (long m : Store.ids(g.getString("memberIds"))) out.add(signItem(s, m, signState(c.db, s.getString("id"), m)));
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    static void setSignState(Store db, String signId, long userId, int status) {
        JSONObject row = db.first("signIns", r -> signId.equals(r.getString("signId")) && r.getLongValue("userId") == userId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("signId", signId);
            row.put("userId", userId);
            db.table("signIns").add(row);
        }
        row.put("status", status);
        row.put("updateTime", Store.now());
    }

    /** sign: the caller signs the named open signs of its groups where it is (kept with the place). */
    static Object sign(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        for (Object sid : c.body.getJSONArray("signIdList")) {
            JSONObject s = c.db.first("groupSigns", r -> String.valueOf(sid).equals(r.getString("id")));
            JSONObject g = s == null ? null : c.db.byId("groups", s.getLongValue("groupId"));
            if (g == null || !member(g, id) || !open(s)) continue;
            setSignState(c.db, s.getString("id"), id, 1);
            JSONObject row = c.db.first("signIns", r -> s.getString("id").equals(r.getString("signId")) && r.getLongValue("userId") == id);
            row.put("longitude", c.s("longitude"));
            row.put("latitude", c.s("latitude"));
        }
        return Store.arr();
    }

    /** admin-sign: the sign's creator or the group's owner sets a member's state. */
    static Object adminSign(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        JSONObject s = c.db.first("groupSigns", r -> c.s("signId").equals(r.getString("id")));
        if (s == null) throw new Fail("签到不存在");
        JSONObject g = c.db.byId("groups", s.getLongValue("groupId"));
        if (s.getLongValue("userId") != id && (g == null || g.getLongValue("ownerId") != id)) throw new Fail("仅管理员可以操作");
        if (g == null || !member(g, c.l("memberId"))) throw new Fail(NOT_MEMBER, "对方不是该群的成员");
        setSignState(c.db, s.getString("id"), c.l("memberId"), c.i("status"));
        return Store.arr();
    }
}
