// Stand-in for the app's own backend, which can't be had here: the notices of the GoRoute socket of generations A and B.
package net.calviza.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * What the GoRoute server sends a user on its own account: on a built heartbeat, the chat messages
 * kept while the user was away as one 721 (a list of {k610, k611}); on a build or beat, each
 * message of the state made since the server started (the seed's are the history the app pulls)
 * and not yet sent to the user as a 722 notice (k2200 2220 system, 2224 order, 2225 service);
 * and when a client reports an app version (k20) older than the newest Android version of the
 * state, a 733 upgrade offer (k4801 version, k4802 4903 forced / 4904 choice, k4803 4902 uninstall
 * first / 4901 not, k4804 notes, k4805 address, k4806 MD5). What went out is kept ("goNotified").
 */
class GoRouteNotices {
    /** Message types of the state -> notice kind (others, e.g. activities, are no notice). */
    static int kind(int type) {
        switch (type) {
            case 1: return 2220;
            case 2224: return 2224;
            case 2225: return 2225;
            default: return 0;
        }
    }

    /** Before the user's kept packages go out on a new heartbeat. */
    static void built(GoRouteServer route, Store db, long uid, Integer version) {
        JSONArray kept = new JSONArray();
        synchronized (db) {
            for (JSONObject row : db.where("goPending", r -> r.getLongValue("userId") == uid)) {
                JSONObject msg = JSON.parseObject(row.getJSONObject("pkg").getString("k603"));
                if (msg.getIntValue("k612") != 720) continue;
                kept.add(Store.pick(msg, "k610,k611"));
                db.table("goPending").remove(row);
            }
        }
        if (!kept.isEmpty()) route.deliver(uid, uid + ":721:" + System.currentTimeMillis(), 721, kept.toJSONString());
        beat(route, db, uid, version);
    }

    /** On a heartbeat build or beat: the messages made since the server started and not yet sent, and the version check. */
    static void beat(GoRouteServer route, Store db, long uid, Integer version) {
        if (uid <= 0) return;
        JSONArray notices = new JSONArray();
        synchronized (db) {
            for (JSONObject m : db.where("messages", m -> (m.getLongValue("userId") == 0 || m.getLongValue("userId") == uid)
                    && kind(m.getIntValue("type")) > 0 && m.getLongValue("createAt") >= route.since)) {
                if (!once(db, uid, "m" + m.getLongValue("id"))) continue;
                JSONObject n = new JSONObject(true);
                n.put("k2200", kind(m.getIntValue("type")));
                n.put("k2201", String.valueOf(m.getLongValue("id")));
                n.put("k2202", String.valueOf(db.db.getLongValue("customerServiceUserId")));
                n.put("k2203", m.getString("title"));
                n.put("k2204", m.getString("msg"));
                n.put("k2205", LegacyApi.rel(db, m.getString("iconUrl")));
                n.put("k2206", m.getString("linkUrl"));
                n.put("k2207", m.getLongValue("msgTime"));
                notices.add(n);
            }
        }
        for (Object n : notices) route.deliver(uid, uid + ":722:" + System.currentTimeMillis() + ":" + ((JSONObject) n).getString("k2201"), 722, ((JSONObject) n).toJSONString());
        version(route, db, uid, version);
    }

    /** Adds a service notice for the service's guide (its state changed). */
    static void serviceChanged(Store db, JSONObject s, String what) {
        JSONObject m = new JSONObject(true);
        long ms = System.currentTimeMillis();
        m.put("userId", s.getLongValue("userId"));
        m.put("notifyType", 1);
        m.put("type", 2225);
        m.put("iconUrl", db.base + "/img/msg-system.png");
        m.put("title", "服务状态更新");
        m.put("msg", "您的服务「" + s.getString("title") + "」" + what);
        m.put("linkUrl", "");
        m.put("busiId", s.getLongValue("id"));
        m.put("createAt", ms);
        m.put("msgTime", ms);
        db.insert("messages", m);
    }

    /** A client's version (k20 of a heartbeat build or a beat; none, nothing); an older one is offered the newest. */
    static void version(GoRouteServer route, Store db, long uid, Integer version) {
        if (version == null) return;
        JSONObject o = new JSONObject(true);
        synchronized (db) {
            JSONObject v = null;
            for (JSONObject x : db.where("appVersions", x -> x.getIntValue("osType") == 1)) {
                if (v == null || x.getIntValue("versionNum") > v.getIntValue("versionNum")) v = x;
            }
            if (v == null || v.getIntValue("versionNum") <= version || !once(db, uid, "v" + v.getIntValue("versionNum"))) return;
            o.put("k4801", String.valueOf(v.getIntValue("versionNum")));
            o.put("k4802", v.getIntValue("upgradeType") == 1 ? 4903 : 4904);
            o.put("k4803", v.getIntValue("mustUninstall") == 1 ? 4902 : 4901);
            o.put("k4804", v.getString("versionInfo"));
            o.put("k4805", v.getString("appUrl"));
            o.put("k4806", v.getString("appMd5"));
        }
        route.deliver(uid, uid + ":733:" + System.currentTimeMillis() + ":" + o.getString("k4801"), 733, o.toJSONString());
    }

    /** Whether this is the first time the key goes to the user (and marks it sent). */
    private static boolean once(Store db, long uid, String key) {
        if (db.first("goNotified", r -> r.getLongValue("userId") == uid && key.equals(r.getString("key"))) != null) return false;
        JSONObject r = new JSONObject(true);
        r.put("userId", uid);
        r.put("key", key);
        db.table("goNotified").add(r);
        return true;
    }
}
