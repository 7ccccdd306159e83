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

    static void register(Map<String, Call.Handler> r) {
        r.put("communication/Synchronization", LegacyContacts::sync);
        r.put("communication/queryGroupId", LegacyContacts::groupIds);
        r.put("communication/groupInfo", LegacyContacts::groupInfo);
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
            if (f.getLongValue("updateTime") > since) {
                JSONObject o = entry(type, 2, id, f.getLongValue("updateTime"), Store.pick(f, "source,status"));
                o.put("friendId", friendId);
                out.add(o);
            }
            long t = Math.max(userTime(u), f.getLongValue("updateTime"));
            if (t > since) {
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
}
