// Stand-in for the app's own backend, which can't be had here: account, start-up and message endpoints.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Accounts, start-up calls, messages, chat accounts and devices (apis/*, communication/*).
 */
class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(Map<String, Call.Handler> r) {
        r.put("apis/app-version", AccountApi::appVersion);
        r.put("apis/getIpCurrencyCode", AccountApi::ipCurrency);
        r.put("apis/currencyChange", AccountApi::currencyChange);
        r.put("apis/userLogin", AccountApi::login);
        r.put("apis/getUserInfo", AccountApi::userInfo);
        r.put("apis/getUserChatInfo", AccountApi::chatInfo);
        r.put("apis/getCustomerIm", AccountApi::customerIm);
        r.put("apis/upToken", AccountApi::pushToken);
        r.put("apis/userIsSubQuest", AccountApi::hasQuest);
        r.put("apis/submitUserQuest", AccountApi::submitQuest);
        r.put("apis/pullUserPushMsg", AccountApi::messages);
        r.put("apis/sendSms", AccountApi::sendSms);
        r.put("apis/checkMobile", AccountApi::checkMobile);
        r.put("apis/userReg", AccountApi::userReg);
        r.put("apis/userResetPwd", AccountApi::resetPwd);
        r.put("communication/updatePwd", AccountApi::updatePwd);
        r.put("communication/updateUserInfo", AccountApi::updateUserInfo);
        r.put("apis/recodeChatInfo", AccountApi::recordChat);
        r.put("gobar/share-count", AccountApi::shareCount);
        r.put("apis/getGuideDevices", AccountApi::devices);
        r.put("apis/updateGuideDevice", AccountApi::updateDevice);
    }

    // ---- start-up ----

    static Object appVersion(Call c) {
        int os = c.has("osType") ? c.i("osType") : 1;
        JSONObject best = null;
        for (JSONObject v : c.db.where("appVersions", v -> v.getIntValue("osType") == os)) {
            if (best == null || v.getIntValue("versionNum") > best.getIntValue("versionNum")) best = v;
        }
        return best == null ? Store.arr() : Store.arr(best);
    }

    static Object ipCurrency(Call c) {
        for (JSONObject row : c.db.rows("ipCurrency")) {
            if (c.ip.startsWith(row.getString("prefix"))) {
                return Store.arr(Store.pick(row, "currencyCode"));
            }
        }
        return Store.arr();
    }

    static double rate(Store db, String code) {
        Double r = db.db.getJSONObject("rates").getDouble(code.toUpperCase());
        if (r == null) throw new Fail("不支持的货币：" + code);
        return r;
    }

    static Object currencyChange(Call c) {
        String from = Store.empty(c.s("fromCurrency")) ? "CNY" : c.s("fromCurrency");
        String to = Store.empty(c.s("toCurrency")) ? "CNY" : c.s("toCurrency");
        double amount = c.d("amount");
        double currency = rate(c.db, to) / rate(c.db, from);
        JSONObject o = new JSONObject(true);
        long now = Store.now();
        o.put("fromCurrency", from);
        o.put("toCurrency", to);
        o.put("amount", amount);
        o.put("currency", Math.round(currency * 10000) / 10000.0);
        o.put("convertedamount", Math.round(amount * currency * 100) / 100.0);
        o.put("date", Store.day(now));
        o.put("time", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date(now * 1000)));
        return Store.arr(o);
    }

    // ---- login and user info ----

    static String newToken(Store db, long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, userId);
        return token;
    }

    static JSONObject byMobile(Store db, String mobile) {
        return db.first("users", u -> mobile.equals(u.getString("mobile")));
    }

    static Object login(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String passwd = c.need("passwd", "请输入密码");
        JSONObject u = byMobile(c.db, mobile);
        // A's and B's login screens send a remembered user's nickname in place of the phone.
        if (u == null) u = c.db.first("users", x -> mobile.equals(x.getString("nick")));
        if (u == null) throw new Fail(6, "该手机号尚未注册");
        if (!passwd.equalsIgnoreCase(u.getString("passwd"))) throw new Fail(4, "手机号或密码错误");
        u.put("devNo", c.s("dev_no"));
        u.put("devBrand", c.s("dev_brand"));
        JSONObject o = Store.pick(u, "id,type,img,mobile,nick");
        o.put("sign", newToken(c.db, u.getLongValue("id")));
        return Store.arr(o);
    }

    static Object userInfo(Call c) {
        long id = c.l("userId");
        if (id <= 0 && c.user != null) id = c.user.getLongValue("id");
        JSONObject u = c.db.user(id);
        if (u == null) throw new Fail("用户不存在");
        return Store.arr(Store.pick(u, "id,username,mobile,type,age,img,nick,sex"));
    }

    static JSONObject chatAccount(JSONObject u, boolean withPassword) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getLongValue("id"));
        o.put("loginName", u.getString("chatName"));
        if (withPassword) o.put("loginPwd", u.getString("chatPwd"));
        o.put("nick", u.getString("nick"));
        o.put("img", u.getString("img"));
        o.put("createAt", u.getLongValue("createAt"));
        return o;
    }

    static Object chatInfo(Call c) {
        JSONObject me = c.me();
        long id = c.l("userId") > 0 ? c.l("userId") : me.getLongValue("id");
        JSONObject u = c.db.user(id);
        if (u == null) throw new Fail("用户不存在");
        return Store.arr(chatAccount(u, id == me.getLongValue("id")));
    }

    static Object customerIm(Call c) {
        JSONObject u = c.db.user(c.db.db.getLongValue("customerServiceUserId"));
        return Store.arr(Store.pick(chatAccount(u, false), "loginName,nick,img"));
    }

    static Object pushToken(Call c) {
        long me = c.myId();
        c.db.table("pushTokens").removeIf(o -> ((JSONObject) o).getLongValue("userId") == me);
        JSONObject row = new JSONObject(true);
        row.put("userId", me);
        row.put("devType", c.i("devType"));
        row.put("pushToken", c.s("pushToken"));
        c.db.table("pushTokens").add(row);
        return Store.arr();
    }

    // ---- questionnaire ----

    static Object hasQuest(Call c) {
        long me = c.myId();
        JSONObject o = new JSONObject();
        o.put("hasSub", c.db.first("questAnswers", a -> a.getLongValue("userId") == me) != null ? 1 : 0);
        return Store.arr(o);
    }

    static Object submitQuest(Call c) {
        long me = c.myId();
        JSONArray list = c.body.getJSONArray("resultList");
        if (list == null || list.isEmpty()) throw new Fail("请选择答案");
        c.db.table("questAnswers").removeIf(o -> ((JSONObject) o).getLongValue("userId") == me);
        for (Object o : list) {
            JSONObject a = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("userId", me);
            row.put("qId", a.getIntValue("qId"));
            row.put("itemId", a.getIntValue("itemId"));
            c.db.table("questAnswers").add(row);
        }
        return Store.arr();
    }

    // ---- messages ----

    static Object messages(Call c) {
        long userId = c.user != null ? c.user.getLongValue("id") : c.l("userId");
        int notifyType = c.i("notifyType");
        List<JSONObject> list = c.db.where("messages", m -> (m.getLongValue("userId") == 0 || m.getLongValue("userId") == userId)
                && (notifyType == 0 || m.getIntValue("notifyType") == notifyType));
        list.sort(Store.desc("id"));
        JSONArray page = new JSONArray();
        for (JSONObject m : Store.page(list, "id", String.valueOf(c.l("id")), 10)) {
            page.add(Store.pick(m, "id,type,iconUrl,title,msg,linkUrl,busiId,createAt,msgTime"));
        }
        return Store.arr(page);
    }

    /** Adds a push message for one user (orders call this when their state changes). */
    static void notify(Store db, long userId, String title, String msg, String orderId) {
        JSONObject m = new JSONObject(true);
        long ms = System.currentTimeMillis();
        m.put("userId", userId);
        m.put("notifyType", 1); // the app lists order messages (type 2224) with the system ones (1); 2 is activities
        m.put("type", 2224);
        m.put("iconUrl", db.base + "/img/msg-order.png");
        m.put("title", title);
        m.put("msg", msg);
        m.put("linkUrl", "");
        m.put("busiId", 0);
        m.put("orderId", orderId);
        m.put("createAt", ms);
        m.put("msgTime", ms);
        db.insert("messages", m);
    }

    // ---- SMS, registration, passwords ----

    static Object sendSms(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        int type = c.has("type") ? c.i("type") : 2;
        boolean registered = byMobile(c.db, mobile) != null;
        if (type == 1 && registered) throw new Fail("该手机号已注册");
        if (type != 1 && !registered) throw new Fail("该手机号尚未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.db.smsCodes.put(mobile, code);
        // The code is only printed to standard output and kept in smsCodes until checkSms matches
        // it; nothing is sent to the phone.
        System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
        JSONObject o = new JSONObject(true);
        o.put("mobile", mobile);
        o.put("expires", 300);
        return Store.arr(o);
    }

    static void checkSms(Store db, String mobile, String code) {
        String sent = db.smsCodes.get(mobile);
        if (sent == null) throw new Fail("请先获取验证码");
        if (!sent.equals(code == null ? "" : code.trim())) throw new Fail("验证码错误");
        db.smsCodes.remove(mobile);
    }

    static Object checkMobile(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        if (byMobile(c.db, mobile) != null) throw new Fail(10137, "该手机号已注册");
        return Store.arr();
    }

    static Object userReg(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String passwd = c.need("passwd", "请输入密码");
        if (byMobile(c.db, mobile) != null) throw new Fail("该手机号已注册");
        // The registration screens of this app send no SMS code (sn is ""); a code that is sent is
        // checked against the one sendSms stored.
        if (!Store.empty(c.s("sn"))) checkSms(c.db, mobile, c.s("sn"));
        JSONObject u = new JSONObject(true);
        long id = c.db.nextId("users");
        u.put("id", id);
        u.put("mobile", mobile);
        u.put("passwd", passwd.toUpperCase());
        u.put("type", 1);
        u.put("nick", Store.empty(c.s("nick")) ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : c.s("nick"));
        u.put("username", mobile);
        u.put("img", Store.empty(c.s("img")) ? "" : c.s("img"));
        u.put("age", 0);
        u.put("sex", 0);
        u.put("chatName", "ztxu" + id);
        u.put("chatPwd", UUID.randomUUID().toString().substring(0, 8));
        u.put("couponCode", "ZT" + String.format("%04d", id));
        u.put("countryCode", c.s("countryCode"));
        u.put("channel", c.s("channel"));
        u.put("createAt", Store.now());
        c.db.insert("users", u);
        JSONObject o = Store.pick(u, "id,mobile");
        o.put("sign", newToken(c.db, id));
        return Store.arr(o);
    }

    static Object resetPwd(Call c) {
        String mobile = c.need("mobile", "请输入手机号");
        String passwd = c.need("passwd", "请输入新密码");
        if (!passwd.equalsIgnoreCase(c.s("rpasswd"))) throw new Fail("两次输入的密码不一致");
        JSONObject u = byMobile(c.db, mobile);
        if (u == null) throw new Fail("该手机号尚未注册");
        checkSms(c.db, mobile, c.s("sms"));
        u.put("passwd", passwd.toUpperCase());
        return Store.arr();
    }

    static Object updatePwd(Call c) {
        JSONObject me = c.me();
        String newPwd = c.need("newPwd", "请输入新密码");
        if (!newPwd.equalsIgnoreCase(c.s("rnewPwd"))) throw new Fail("两次输入的密码不一致");
        if (!me.getString("passwd").equalsIgnoreCase(c.s("oldPwd"))) throw new Fail("原密码错误");
        me.put("passwd", newPwd.toUpperCase());
        return Store.arr();
    }

    static Object updateUserInfo(Call c) {
        JSONObject me = c.me();
        if (Store.empty(c.s("img")) && Store.empty(c.s("nick"))) throw new Fail("没有要修改的内容");
        if (!Store.empty(c.s("img"))) me.put("img", c.s("img"));
        if (!Store.empty(c.s("nick"))) me.put("nick", c.s("nick"));
        JSONObject g = c.db.guide(me.getLongValue("id"));
        if (g != null && !Store.empty(c.s("img"))) g.put("head", c.s("img"));
        return Store.arr();
    }

    // ---- chat records, shares, devices ----

    static Object recordChat(Call c) {
        c.me();
        JSONObject row = new JSONObject(true);
        row.put("sendUser", c.s("sendUser"));
        row.put("toUser", c.s("toUser"));
        row.put("type", c.i("type"));
        row.put("createAt", Store.now());
        c.db.table("chatRecords").add(row);
        return Store.arr(new JSONArray());
    }

    static Object shareCount(Call c) {
        long me = c.myId();
        JSONObject row = Store.pick(c.body, "busId,busType,appType,opType,sp,opUrl,install");
        row.put("userId", me);
        row.put("createAt", Store.now());
        c.db.table("shares").add(row);
        return Store.arr();
    }

    static Object devices(Call c) {
        long me = c.myId();
        JSONArray list = new JSONArray();
        for (JSONObject d : c.db.where("devices", d -> d.getLongValue("userId") == me)) {
            list.add(0, Store.pick(d, "userId,devNo,createAt")); // the latest bound first: the app keeps the first
        }
        return Store.arr(list);
    }

    /** operType 1 binds devNo to the user, anything else unbinds it. */
    static Object updateDevice(Call c) {
        long me = c.myId();
        String devNo = c.need("devNo", "设备号不能为空");
        int oper = c.i("operType");
        JSONObject owner = c.db.first("devices", d -> devNo.equals(d.getString("devNo")));
        if (oper == 1) {
            if (owner != null && owner.getLongValue("userId") != me) throw new Fail("该设备已被其他账号绑定");
            if (owner == null) {
                JSONObject d = new JSONObject(true);
                d.put("userId", me);
                d.put("devNo", devNo);
                d.put("ranCode", c.s("ranCode"));
                d.put("createAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                c.db.table("devices").add(d);
            }
        } else {
            if (owner == null || owner.getLongValue("userId") != me) throw new Fail(80508, "该设备未绑定");
            c.db.table("devices").remove(owner);
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", me);
        o.put("operType", oper);
        o.put("devNo", devNo);
        o.put("ranCode", c.s("ranCode"));
        return Store.arr(Store.arr(o));
    }
}
