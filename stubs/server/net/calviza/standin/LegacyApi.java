// Stand-in for the app's own backend, which can't be had here: the HTTP calls of generations A and B.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * What generations A and B post to .../ztx/v100/<path> (their Volley JSON requests, which carry
 * "checkSign" and "publishChannel" besides their parameters). Paths that generation C also uses
 * keep C's handler for C's calls; a call with "publishChannel" goes to the handler here. Pictures are
 * paths under the server's root in these generations (the app puts its download address in
 * front), so user pictures go out relative and come in made whole.
 */
class LegacyApi {
    static void register(Map<String, Call.Handler> r) {
        r.put("apis/mac-upload", c -> record(c, "macReports"));
        r.put("apis/addDeviceFlow", c -> record(c, "deviceFlows"));
        r.put("apis/addAppDeviceLog", c -> record(c, "deviceLogs"));
        r.put("apis/addAppVoiceLog", c -> record(c, "voiceLogs"));
        r.put("apis/addOperation", c -> record(c, "operations"));
        r.put("communication/bgUrl", c -> Store.arr(rel(c.db, named(c).getString("bgUrl"))));
        r.put("apis/check", LegacyApi::checkSms);
        r.put("apis/userSmsLogin", LegacyApi::smsLogin);
        r.put("communication/checkToken", LegacyApi::checkToken);
        r.put("communication/getUpdateTime", LegacyApi::updateTime);
        r.put("communication/queryUserInfo", LegacyApi::queryUserInfo);
        legacy(r, "communication/updateUserInfo", LegacyApi::updateUserInfo);
        legacy(r, "apis/userReg", LegacyApi::userReg);
        legacy(r, "apis/userResetPwd", LegacyApi::resetPwd);
        legacy(r, "guide/guideInfoIsOk", LegacyApi::guideInfoIsOk);
        LegacyContacts.register(r);
        LegacyGuide.register(r);
        LegacyOrder.register(r);
        LegacyJourney.register(r);
        LegacyService.register(r);
    }

    /** A path C also serves: calls of A and B (with publishChannel; C's carry checkSign too) go to h, the others to C's handler. */
    static void legacy(Map<String, Call.Handler> r, String name, Call.Handler h) {
        Call.Handler c = r.get(name);
        r.put(name, call -> call.has("publishChannel") || c == null ? h.run(call) : c.run(call));
    }

    // ---- helpers ----

    /** The user a call names by userId, who must own the token when the call sends one. */
    static JSONObject named(Call c) {
        JSONObject u = c.db.user(c.l("userId"));
        if (u == null) throw new Fail("用户不存在");
        if (c.has("token") && c.user != u) throw new Fail(Fail.TOKEN, "用户授权信息无效");
        return u;
    }

    /** A picture address as these generations keep it: relative to the server's root. */
    static String rel(Store db, String url) {
        if (url == null) return "";
        return url.startsWith(db.base + "/") ? url.substring(db.base.length() + 1) : url;
    }

    static String whole(Store db, String path) {
        if (Store.empty(path) || path.startsWith("http://") || path.startsWith("https://")) return path;
        return db.base + "/" + path.replaceAll("^/+", "");
    }

    /** Keeps what a device reports (its parameters and the time). */
    static Object record(Call c, String table) {
        JSONObject row = new JSONObject(true);
        row.putAll(c.body);
        row.remove("checkSign");
        row.remove("publishChannel");
        row.put("createAt", Store.now());
        c.db.table(table).add(row);
        return Store.arr();
    }

    static long updateTime(JSONObject u) {
        return u.containsKey("updateTime") ? u.getLongValue("updateTime") : u.getLongValue("createAt");
    }

    static JSONObject userItem(Store db, JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.getLongValue("id"));
        o.put("userId", u.getLongValue("id"));
        o.put("img", rel(db, u.getString("img")));
        o.put("nick", u.getString("nick"));
        o.put("username", u.getString("username"));
        o.put("mobile", u.getString("mobile"));
        o.put("age", u.getIntValue("age"));
        o.put("sex", u.getIntValue("sex"));
        o.put("type", u.getIntValue("type"));
        o.put("signName", u.containsKey("signName") ? u.getString("signName") : "");
        o.put("country", u.getString("countryCode"));
        o.put("label", u.getString("label"));
        o.put("createAt", u.getLongValue("createAt"));
        o.put("updateTime", updateTime(u));
        return o;
    }

    // ---- SMS codes, SMS login, registration, passwords ----

    /** apis/check: whether the code is the one last sent to the phone (it stays for the next step). */
    static Object checkSms(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String sent = c.db.smsCodes.get(mobile);
        if (sent == null) throw new Fail("请先获取验证码");
        if (!sent.equals(c.need("sms", "请输入验证码"))) throw new Fail("验证码错误");
        return Store.arr();
    }

    static Object smsLogin(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        JSONObject u = AccountApi.byMobile(c.db, mobile);
        if (u == null) throw new Fail(6, "该手机号尚未注册");
        AccountApi.checkSms(c.db, mobile, c.s("sms"));
        u.put("devNo", c.s("dev_no"));
        u.put("devBrand", c.s("dev_brand"));
        JSONObject o = Store.pick(u, "id,type,mobile,nick");
        o.put("img", rel(c.db, u.getString("img")));
        o.put("sign", AccountApi.newToken(c.db, u.getLongValue("id")));
        return Store.arr(o);
    }

    /** Registration with the SMS code ("sms"; "sn" is the device's serial here). */
    static Object userReg(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        if (AccountApi.byMobile(c.db, mobile) != null) throw new Fail("该手机号已注册");
        AccountApi.checkSms(c.db, mobile, c.s("sms"));
        c.body.remove("sn");
        c.body.put("img", whole(c.db, c.s("img")));
        JSONArray out = (JSONArray) AccountApi.userReg(c);
        JSONObject o = out.getJSONObject(0);
        o.put("nick", c.db.user(o.getLongValue("id")).getString("nick"));
        return out;
    }

    static Object resetPwd(Call c) {
        AccountApi.resetPwd(c);
        JSONObject u = AccountApi.byMobile(c.db, c.s("mobile"));
        JSONObject o = Store.pick(u, "id,mobile,nick");
        o.put("sign", AccountApi.newToken(c.db, u.getLongValue("id")));
        return Store.arr(o);
    }

    // ---- the logged-in user's record ----

    static Object checkToken(Call c) {
        if (c.user == null || c.user.getLongValue("id") != c.l("userId")) throw new Fail(Fail.TOKEN, "用户授权信息无效");
        return Store.arr();
    }

    static Object updateTime(Call c) {
        JSONObject o = new JSONObject(true);
        o.put("time", updateTime(named(c)));
        return Store.arr(o);
    }

    /** The caller's own record, or with friendId another user's. */
    static Object queryUserInfo(Call c) {
        JSONObject me = named(c);
        JSONObject u = c.has("friendId") ? c.db.user(c.l("friendId")) : me;
        if (u == null) throw new Fail("用户不存在");
        JSONObject o = userItem(c.db, u), f = LegacyContacts.friendRow(c.db, me.getLongValue("id"), u.getLongValue("id"));
        o.put("undisturb", f != null && f.getIntValue("status") == LegacyContacts.BLACK ? 1 : 0); // A's shield blacklists the friend
        return Store.arr(o);
    }

    /** The record a device pushes after editing it offline (the fields it sends, with their names here). */
    static Object updateUserInfo(Call c) {
        JSONObject u = named(c);
        for (String k : new String[]{"nick", "username", "signName", "label"}) {
            if (c.has(k) && !"null".equals(c.s(k))) u.put(k, c.s(k));
        }
        for (String k : new String[]{"age", "sex"}) {
            if (c.has(k) && !"null".equals(c.s(k)) && !Store.empty(c.s(k))) u.put(k, c.i(k));
        }
        if (!Store.empty(c.s("img")) && !"null".equals(c.s("img"))) {
            u.put("img", whole(c.db, c.s("img")));
            JSONObject g = c.db.guide(u.getLongValue("id"));
            if (g != null) g.put("head", u.getString("img"));
        }
        u.put("updateTime", Store.now());
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getLongValue("id"));
        o.put("updateTime", u.getLongValue("updateTime"));
        return Store.arr(o);
    }

    /** Whether the guide's profile is complete ("ok" "1"/"0"); B asks with the userId only. */
    static Object guideInfoIsOk(Call c) {
        JSONObject u = named(c);
        if (u.getIntValue("type") != 2) throw new Fail("仅导游可以操作");
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getLongValue("id"));
        o.put("ok", GuideApi.complete(c.db.guide(u.getLongValue("id"))) ? "1" : "0");
        return Store.arr(o);
    }
}
