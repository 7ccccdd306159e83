// Stand-in for the app's own backend, which can't be had here: one API call.
package net.calviza.standin;

import com.alibaba.fastjson.JSONObject;

/**
 * One API call: the posted request object (its Java field names as keys), the state, and the
 * user its token belongs to (null when the token is missing or unknown).
 */
class Call {
    /** An endpoint: answers the JSON array that goes into the envelope's "item". */
    interface Handler {
        Object run(Call c);
    }

    final JSONObject body;
    final Store db;
    final JSONObject user;
    final String ip;

    Call(JSONObject body, Store db, String ip) {
        this.body = body;
        this.db = db;
        this.ip = ip;
        Long id = db.tokens.get(body.getString("token"));
        this.user = id == null ? null : db.user(id);
    }

    /** The logged-in user; 10035 when the token is missing or unknown. */
    JSONObject me() {
        if (user == null) throw new Fail(Fail.TOKEN, "用户授权信息无效");
        return user;
    }

    long myId() {
        return me().getLongValue("id");
    }

    /** The logged-in user, who must be a guide. */
    JSONObject guide() {
        JSONObject u = me();
        if (u.getIntValue("type") != 2) throw new Fail("仅导游可以操作");
        return u;
    }

    String s(String key) {
        return body.getString(key);
    }

    long l(String key) {
        return body.getLongValue(key);
    }

    int i(String key) {
        return body.getIntValue(key);
    }

    double d(String key) {
        return body.getDoubleValue(key);
    }

    boolean has(String key) {
        return body.get(key) != null;
    }

    String need(String key, String message) {
        String v = s(key);
        if (Store.empty(v)) throw new Fail(message);
        return v.trim();
    }
}
