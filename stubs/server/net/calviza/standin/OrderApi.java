// Stand-in for the app's own backend, which can't be had here: order, payment and coupon endpoints.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Orders of users: booking, lists, details, payment, cancelling, refunds, comments, coupons and
 * custom lines (order/*, pay/*, coupon/*, guide/commment, product/myLines, product/newLine).
 *
 * Order states: 0 unpaid, 1 paid (transfer done), 2 paid, 3 refund asked, 4 refunded,
 * 5 finished, 6 cancelled, 7 cancelled by the back office. Hotel orders have serviceType 5.
 * comment: 1 while the order awaits its review (the apps show a finished order with comment 1 as
 * "to review"), 2 once reviewed.
 */
class OrderApi {
    static final int HOTEL = 5;
    private static long seq;

    static void register(Map<String, Call.Handler> r) {
        r.put("order/submitOrder", OrderApi::book);
        r.put("order/newOrder", OrderApi::book);
        r.put("order/getUserOrders", OrderApi::userOrders);
        r.put("order/getGuideOrders", OrderApi::guideOrders);
        r.put("order/price", OrderApi::changePrice);
        r.put("order/getMyOrderStatusNum", OrderApi::statusNum);
        r.put("order/getOrder", OrderApi::getOrder);
        r.put("order/getUserOrderPersons", OrderApi::persons);
        r.put("order/contractInfo", OrderApi::contract);
        r.put("order/getDisOrderPrice", OrderApi::refundAmount);
        r.put("order/refund", OrderApi::refund);
        r.put("order/status", OrderApi::changeStatus);
        r.put("pay/newPayOrder", c -> pay(c, false));
        r.put("pay/payOrder", c -> pay(c, true));
        r.put("guide/commment", OrderApi::evaluate);
        r.put("coupon/getCoupons", OrderApi::coupons);
        r.put("coupon/exChangeCoupon", OrderApi::exchangeCoupon);
        r.put("coupon/getMyCouponCode", OrderApi::myCode);
        r.put("product/myLines", OrderApi::myLines);
        r.put("product/newLine", OrderApi::newLine);
    }

    // ---- views ----

    static JSONObject view(Store db, JSONObject o) {
        JSONObject v = (JSONObject) o.clone();
        v.remove("couponId");
        v.remove("couponPrice");
        v.remove("refundReason");
        v.remove("refundAmount");
        v.remove("dealPrice");
        v.remove("paying");
        v.remove("payingCoupon");
        JSONObject u = db.user(o.getLongValue("userId"));
        v.put("userNick", u == null ? "" : u.getString("nick"));
        v.put("userAvatar", u == null ? "" : u.getString("img"));
        JSONObject g = db.user(o.getLongValue("guideUserId"));
        v.put("guideNick", g == null ? o.getString("productName") : g.getString("nick"));
        v.put("guideAvatar", g == null ? "" : g.getString("img"));
        // The lists read coupons.get(0) unless coupons is null, so no coupon means no key.
        if (o.getLongValue("couponId") > 0) {
            JSONObject cp = new JSONObject(true);
            cp.put("couponId", o.getLongValue("couponId"));
            cp.put("price", o.getIntValue("couponPrice"));
            v.put("coupons", Store.arr(cp));
        }
        return v;
    }

    /** An order of the caller (as its user, or as its guide). */
    static JSONObject mine(Call c, String key) {
        long me = c.myId();
        String id = c.need(key, "订单号不能为空");
        JSONObject o = c.db.order(id);
        if (o == null || (o.getLongValue("userId") != me && o.getLongValue("guideUserId") != me)) throw new Fail("订单不存在");
        return o;
    }

    /** Marks a change; updateAt stays unique so that it can serve as the lists' cursor. */
    static void touch(Store db, JSONObject o) {
        long max = 0;
        for (JSONObject x : db.rows("orders")) if (x != o) max = Math.max(max, x.getLongValue("updateAt"));
        o.put("updateAt", Math.max(Store.now(), max + 1));
    }

    // ---- booking ----

    static String newOrderId() {
        seq = (seq + 1) % 1000;
        return "A" + Store.now() + String.format("%03d", seq);
    }

    static Object book(Call c) {
        JSONObject me = c.me();
        JSONObject o = new JSONObject(true);
        String id = newOrderId();
        long start = Store.seconds(c.l("startTime"));
        long end = Store.seconds(c.l("endTime"));
        if (start <= 0) throw new Fail("请选择出行日期");
        if (end > 0 && end < start) throw new Fail("结束日期不能早于开始日期");
        int persons = c.i("persons");
        if (persons <= 0) throw new Fail("请选择人数");
        o.put("id", id);
        o.put("userId", me.getLongValue("id"));
        if (c.l("roomId") > 0) {
            bookHotel(c, o, start, end);
        } else {
            bookService(c, o, me, start, end);
        }
        o.put("status", 0);
        o.put("comment", 1);
        o.put("startDate", start);
        o.put("endDate", end);
        o.put("persons", persons);
        o.put("checkout", 0);
        o.put("discountPrice", o.getDoubleValue("totalPrice"));
        o.put("payType", 0);
        o.put("couponId", 0);
        o.put("couponPrice", 0);
        o.put("phone", Store.empty(c.s("phone")) ? me.getString("mobile") : c.s("phone"));
        o.put("email", c.s("email") == null ? "" : c.s("email"));
        o.put("urgentPhone", c.s("urgentPhone") == null ? "" : c.s("urgentPhone"));
        o.put("transferBankName", "");
        o.put("transferBankAccountNo", "");
        o.put("transferBankAccount", "");
        o.put("contractName", "旅游服务合同");
        o.put("contractUrls", c.db.base + "/img/contract-" + id + ".png");
        o.put("payInfos", payInfos(c.body.getJSONArray("payInfos"), id));
        o.put("createAt", Store.now());
        c.db.table("orders").add(o);
        touch(c.db, o);
        AccountApi.notify(c.db, me.getLongValue("id"), "订单已提交", "您的订单「" + o.getString("productName") + "」已提交，请尽快支付。", id);
        JSONObject v = view(c.db, o);
        // The booking answers also list the coupons the user could pay this order with.
        JSONArray usable = new JSONArray();
        for (JSONObject cp : usableCoupons(c.db, me.getLongValue("id"), o.getDoubleValue("totalPrice"))) {
            JSONObject x = new JSONObject(true);
            x.put("couponId", cp.getLongValue("id"));
            x.put("price", cp.getIntValue("price"));
            usable.add(x);
        }
        if (!usable.isEmpty()) v.put("coupons", usable);
        return Store.arr(v);
    }

    static void bookService(Call c, JSONObject o, JSONObject me, long start, long end) {
        String sid = c.need("serviceId", "请选择服务");
        JSONObject s = c.db.service(Long.parseLong(sid.trim()));
        if (s == null || s.getIntValue("status") != 1) throw new Fail("该服务不存在或已下架");
        if (s.getLongValue("userId") == me.getLongValue("id")) throw new Fail("不能预订自己的服务");
        int most = s.getIntValue("mostPeople");
        if (most > 0 && c.i("persons") > most) throw new Fail("超过最大接待人数" + most + "人");
        int type = s.getIntValue("type");
        int number = Math.max(1, c.i("times"));
        if (type == 2 && end > start) number = (int) ((end - start) / 86400) + 1;
        o.put("guideUserId", s.getLongValue("userId"));
        o.put("productId", s.getLongValue("id"));
        o.put("serviceType", type);
        o.put("childType", type == 1 ? c.i("type") : 0);
        o.put("productName", s.getString("title"));
        o.put("price", s.getDoubleValue("price"));
        o.put("number", number);
        o.put("times", number);
        o.put("rooms", 0);
        o.put("roomCusts", 0);
        o.put("roomName", "");
        o.put("totalPrice", s.getDoubleValue("price") * number);
    }

    static void bookHotel(Call c, JSONObject o, long start, long end) {
        JSONObject hotel = null, room = null;
        for (JSONObject h : c.db.rows("hotels")) {
            for (Object r : h.getJSONArray("rooms")) {
                if (((JSONObject) r).getLongValue("id") == c.l("roomId")) {
                    hotel = h;
                    room = (JSONObject) r;
                }
            }
        }
        if (room == null) throw new Fail("该房型不存在");
        int rooms = Math.max(1, c.i("rooms"));
        int nights = c.i("times") > 0 ? c.i("times") : (int) Math.max(1, (end - start + 43200) / 86400);
        if (room.getIntValue("customers") * rooms < c.i("persons")) throw new Fail("房间数不足以入住" + c.i("persons") + "人");
        o.put("guideUserId", 0);
        o.put("productId", hotel.getLongValue("id"));
        o.put("serviceType", HOTEL);
        o.put("childType", 0);
        o.put("productName", hotel.getString("name"));
        o.put("roomId", room.getLongValue("id"));
        o.put("roomName", room.getString("name"));
        o.put("roomCusts", room.getIntValue("customers"));
        o.put("rooms", rooms);
        o.put("times", nights);
        o.put("number", rooms * nights);
        o.put("childAges", c.s("childAges"));
        o.put("price", room.getDoubleValue("price"));
        o.put("totalPrice", room.getDoubleValue("price") * rooms * nights);
    }

    static JSONArray payInfos(JSONArray in, String orderId) {
        JSONArray out = new JSONArray();
        if (in == null) return out;
        int n = 0;
        for (Object x : in) {
            JSONObject p = (JSONObject) x;
            JSONObject q = new JSONObject(true);
            q.put("id", ++n);
            q.put("orderid", orderId);
            q.put("type", p.getIntValue("type"));
            q.put("name", p.getString("name"));
            Object birthday = p.get("birthday");
            q.put("birthday", birthday instanceof Number ? Store.day(Store.seconds(((Number) birthday).longValue())) : birthday);
            q.put("sex", p.getIntValue("sex"));
            q.put("cardno", p.getString("cardno"));
            q.put("mobile", p.getString("mobile"));
            out.add(q);
        }
        return out;
    }

    // ---- lists and details ----

    /** The states a list filter of the app stands for (-1 or 100 = all). */
    static List<Integer> filter(Integer status) {
        if (status == null || status == -1 || status == 100) return null;
        switch (status) {
            case 2: return Arrays.asList(1, 2);
            case 6: return Arrays.asList(6, 7);
            case 3: return Arrays.asList(3, 4);
            default: return Arrays.asList(status);
        }
    }

    static JSONArray orderPage(Store db, List<JSONObject> list, String cursor, int size) {
        list.sort(Store.desc("updateAt"));
        JSONArray a = new JSONArray();
        for (JSONObject o : Store.page(list, "updateAt", cursor, size > 0 ? size : 10)) a.add(view(db, o));
        return a;
    }

    static Object userOrders(Call c) {
        long me = c.myId();
        List<Integer> states = filter(c.body.getInteger("status"));
        List<JSONObject> list = c.db.where("orders", o -> o.getLongValue("userId") == me
                && (states == null || states.contains(o.getIntValue("status"))));
        return Store.arr(orderPage(c.db, list, c.s("updateAt"), c.i("size")));
    }

    static Object guideOrders(Call c) {
        long me = c.guide().getLongValue("id");
        List<JSONObject> list = c.db.where("orders", o -> o.getLongValue("guideUserId") == me);
        return Store.arr(orderPage(c.db, list, c.s("updateAt"), c.i("size")));
    }

    /** The guide sets the amount a still unpaid order of theirs costs. */
    static Object changePrice(Call c) {
        long me = c.guide().getLongValue("id");
        JSONObject o = mine(c, "id");
        if (o.getLongValue("guideUserId") != me) throw new Fail("只能修改自己的订单");
        if (o.getIntValue("status") != 0) throw new Fail("只能修改未支付订单的价格");
        double price = c.d("price");
        if (price <= 0) throw new Fail("请输入正确的价格");
        releaseCoupon(c.db, o);
        o.put("couponId", 0);
        o.put("couponPrice", 0);
        o.put("dealPrice", price);
        o.put("discountPrice", price);
        touch(c.db, o);
        AccountApi.notify(c.db, o.getLongValue("userId"), "订单价格已修改", "导游已将订单「" + o.getString("productName") + "」的价格修改为￥" + amount(o) + "。", o.getString("id"));
        JSONObject v = new JSONObject();
        v.put("orderStatus", o.getIntValue("status"));
        return Store.arr(v);
    }

    static Object statusNum(Call c) {
        long me = c.myId();
        JSONObject o = new JSONObject(true);
        o.put("unPay", String.valueOf(c.db.where("orders", x -> x.getLongValue("userId") == me && x.getIntValue("status") == 0).size()));
        o.put("paid", String.valueOf(c.db.where("orders", x -> x.getLongValue("userId") == me
                && (x.getIntValue("status") == 1 || x.getIntValue("status") == 2)).size()));
        return Store.arr(o);
    }

    static Object getOrder(Call c) {
        return Store.arr(view(c.db, mine(c, "id")));
    }

    static Object persons(Call c) {
        JSONArray a = new JSONArray();
        for (Object x : mine(c, "id").getJSONArray("payInfos")) a.add(Store.pick((JSONObject) x, "id,orderid,type,name,mobile,cardno"));
        return Store.arr(a);
    }

    static Object contract(Call c) {
        JSONObject o = mine(c, "id");
        return Store.arr(Store.pick(o, "id,endDate,startDate,checkout,childType,createAt,number,persons,rooms,serviceType,times,updateAt,"
                + "price,contractUrls,contractName,transferBankName,transferBankAccount,transferBankAccountNo,roomCusts"));
    }

    static boolean paid(JSONObject o) {
        int s = o.getIntValue("status");
        return s == 1 || s == 2;
    }

    /** Refund by time left before the start: a week or more 100%, a day or more 50%, else none. */
    static double refundFor(JSONObject o) {
        if (!paid(o)) return 0;
        long left = o.getLongValue("startDate") - Store.now();
        double amount = o.getDoubleValue("discountPrice");
        if (left >= 7 * 86400) return amount;
        if (left >= 86400) return Math.round(amount * 50) / 100.0;
        return 0;
    }

    static Object refundAmount(Call c) {
        JSONObject o = mine(c, "id");
        JSONObject v = new JSONObject(true);
        v.put("id", o.getString("id"));
        v.put("status", o.getIntValue("status"));
        v.put("price", o.getDoubleValue("discountPrice"));
        v.put("startTime", o.getLongValue("startDate"));
        v.put("size", o.getIntValue("persons"));
        v.put("disOrderPrice", refundFor(o));
        v.put("nowTime", Store.now());
        return Store.arr(v);
    }

    static Object refund(Call c) {
        JSONObject o = mine(c, "id");
        if (o.getIntValue("status") == 0) {
            o.put("status", 6);
        } else if (paid(o)) {
            o.put("refundAmount", refundFor(o));
            o.put("status", 3);
        } else {
            throw new Fail("该订单当前状态不能退订");
        }
        o.put("refundReason", c.s("reason"));
        releaseCoupon(c.db, o);
        touch(c.db, o);
        AccountApi.notify(c.db, o.getLongValue("userId"), o.getIntValue("status") == 6 ? "订单已取消" : "退订申请已提交",
                "订单「" + o.getString("productName") + "」" + (o.getIntValue("status") == 6 ? "已取消。" : "的退订申请已提交，请等待处理。"), o.getString("id"));
        JSONObject v = new JSONObject();
        v.put("orderStatus", o.getIntValue("status"));
        return Store.arr(v);
    }

    /** Payment results (1, 2, 11, 12) and cancelling (4, 6, 7) of an order. */
    static Object changeStatus(Call c) {
        JSONObject o = mine(c, "id");
        int to = c.i("status");
        int now = o.getIntValue("status");
        if (to == 1 || to == 2 || to == 11 || to == 12) {
            if (now != 0 && now != 1 && now != 2 && now != 11 && now != 12) throw new Fail("该订单当前状态不能支付");
            markPaid(c.db, o, to);
        } else if (to == 4 || to == 6 || to == 7) {
            if (now != 0) throw new Fail("已支付的订单请申请退订");
            o.put("status", to);
            releaseCoupon(c.db, o);
            touch(c.db, o);
            AccountApi.notify(c.db, o.getLongValue("userId"), "订单已取消", "订单「" + o.getString("productName") + "」已取消。", o.getString("id"));
        } else {
            throw new Fail("不支持的订单状态：" + to);
        }
        return Store.arr();
    }

    static void markPaid(Store db, JSONObject o, int status) {
        boolean first = o.getIntValue("status") == 0;
        if (o.containsKey("paying")) take(db, o, o.getIntValue("paying"), o.getLongValue("payingCoupon"));
        o.put("status", status);
        if (o.getLongValue("couponId") > 0) {
            JSONObject cp = db.byId("coupons", o.getLongValue("couponId"));
            if (cp != null) cp.put("used", 1);
        }
        touch(db, o);
        if (first) {
            AccountApi.notify(db, o.getLongValue("userId"), "支付成功", "订单「" + o.getString("productName") + "」已支付成功。", o.getString("id"));
            if (o.getLongValue("guideUserId") > 0) {
                AccountApi.notify(db, o.getLongValue("guideUserId"), "新订单", "您有新的已支付订单「" + o.getString("productName") + "」。", o.getString("id"));
            }
        }
    }

    static void releaseCoupon(Store db, JSONObject o) {
        if (o.getLongValue("couponId") > 0) {
            JSONObject cp = db.byId("coupons", o.getLongValue("couponId"));
            if (cp != null) {
                cp.put("used", 0);
                cp.put("orderId", "");
            }
        }
    }

    // ---- payment ----

    /** The coupon the user picked for the order (null for none), if it is theirs and usable for it. */
    static JSONObject pickedCoupon(Store db, JSONObject o, long id) {
        if (id <= 0) return null;
        JSONObject cp = db.byId("coupons", id);
        if (cp == null || cp.getLongValue("userId") != o.getLongValue("userId")) throw new Fail("优惠券不存在");
        if (id != o.getLongValue("couponId") && !usable(cp, base(o))) throw new Fail("该优惠券不能用于此订单");
        return cp;
    }

    static void applyCoupon(Store db, JSONObject o, long id) {
        if (id == o.getLongValue("couponId")) return;
        JSONObject cp = pickedCoupon(db, o, id);
        releaseCoupon(db, o);
        o.put("couponId", 0);
        o.put("couponPrice", 0);
        o.put("discountPrice", base(o));
        if (cp == null) return;
        JSONObject other = Store.empty(cp.getString("orderId")) ? null : db.order(cp.getString("orderId"));
        if (other != null && other != o) {
            // A coupon sits on one unpaid order at a time: it leaves the order it was on before.
            other.put("couponId", 0);
            other.put("couponPrice", 0);
            other.put("discountPrice", base(other));
        }
        o.put("couponId", id);
        o.put("couponPrice", cp.getIntValue("price"));
        o.put("discountPrice", Math.max(0, base(o) - cp.getIntValue("price")));
        cp.put("orderId", o.getString("id"));
    }

    /** Records how the order is paid and with which coupon. */
    static void take(Store db, JSONObject o, int payType, long couponId) {
        applyCoupon(db, o, couponId);
        o.put("payType", payType);
        o.remove("paying");
        o.remove("payingCoupon");
    }

    /** What the order costs before a coupon: the guide's changed price, else the total. */
    static double base(JSONObject o) {
        return o.getDoubleValue("dealPrice") > 0 ? o.getDoubleValue("dealPrice") : o.getDoubleValue("totalPrice");
    }

    static String amount(JSONObject o) {
        return String.format("%.2f", o.getDoubleValue("discountPrice"));
    }

    /**
     * Starts paying an order and answers what the chosen way of
     * paying needs (1 WeChat prepay data, 2 Alipay order text, 3 bank transfer details, 4 a card
     * payment page on this server). The older pay/payOrder, whose pay types are not the same,
     * answers both the WeChat and the Alipay data and also carries the guests and hotel guests.
     * A bank transfer records the pay type and coupon at once (the order then waits for the
     * money); the other ways record them when the payment is reported, so an unpaid order stays
     * payable.
     */
    static Object pay(Call c, boolean old) {
        JSONObject o = mine(c, "orderId");
        if (o.getLongValue("userId") != c.myId()) throw new Fail("订单不存在");
        if (o.getIntValue("status") != 0) throw new Fail("该订单已支付或已关闭");
        long couponId = Store.empty(c.s("couponId")) ? 0 : Long.parseLong(c.s("couponId").trim());
        JSONObject cp = pickedCoupon(c.db, o, couponId);
        int payType = c.i("payType");
        if (payType == 3 && !old) {
            take(c.db, o, payType, couponId);
        } else {
            o.put("paying", payType);
            o.put("payingCoupon", couponId);
        }
        String due = String.format("%.2f", cp == null ? base(o) : Math.max(0, base(o) - cp.getIntValue("price")));
        if (c.body.getJSONArray("payInfos") != null) o.put("payInfos", payInfos(c.body.getJSONArray("payInfos"), o.getString("id")));
        if (c.body.getJSONArray("custs") != null) o.put("custs", c.body.getJSONArray("custs"));
        if (!Store.empty(c.s("phone"))) o.put("phone", c.s("phone"));
        touch(c.db, o);
        JSONObject r = new JSONObject(true);
        if (payType == 1 || old) {
            String ts = String.valueOf(Store.now());
            String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // The WeChat data is made up here: the prepayId is built from the time and the order
            // id rather than obtained from WeChat Pay. The sign is a hash of the parameters alone,
            // whereas WeChat Pay signs them together with the merchant's API key, so a real WeChat
            // client would reject this answer.
            r.put("appId", "wxstandin0000001");
            r.put("partnerId", "1900000109");
            r.put("prepayId", "wx" + ts + o.getString("id"));
            r.put("nonceStr", nonce);
            r.put("timeStamp", ts);
            r.put("mpackage", "Sign=WXPay");
            r.put("sign", Store.md5("appid=wxstandin0000001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                    + r.getString("prepayId") + "&timestamp=" + ts));
        }
        if (payType == 2 || old) {
            // The Alipay order text is signed with a hash of the text alone, with no merchant key
            // as Alipay requires, so it only suits clients that do not check the signature.
            String info = "out_trade_no=\"" + o.getString("id") + "\"&subject=\"" + o.getString("productName") + "\"&total_fee=\"" + due + "\"";
            r.put("orderInfo", info + "&sign=\"" + Store.md5(info) + "\"&sign_type=\"MD5\"");
        }
        if (payType == 3) {
            JSONObject bank = c.db.db.getJSONObject("bank");
            for (String k : bank.keySet()) o.put(k, bank.getString(k));
            r.putAll(bank);
            r.put("orderInfo", "请转账 " + due + " 元至 " + bank.getString("transferBankName") + " " + bank.getString("transferBankAccountNo"));
        }
        if (payType == 4) {
            r.put("retCode", "0000");
            r.put("RetMsg", "OK");
            r.put("payUrl", c.db.base + "/pay/card?orderId=" + o.getString("id"));
        }
        return Store.arr(r);
    }

    /** The card payment page: opening it pays the order. */
    static String cardPage(Store db, String orderId) {
        JSONObject o = orderId == null ? null : db.order(orderId);
        if (o == null) return null;
        // No card is ever charged here: merely loading the page marks an unpaid order as paid with
        // status 2.
        if (o.getIntValue("status") == 0) markPaid(db, o, 2);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body><h2>"
                + (paid(o) ? "支付成功" : "订单不能支付") + "</h2><p>订单号：" + o.getString("id") + "</p><p>金额：￥" + amount(o)
                + "</p></body></html>";
    }

    // ---- comments ----

    static Object evaluate(Call c) {
        long me = c.myId();
        JSONObject o = mine(c, "orderid");
        if (o.getLongValue("userId") != me) throw new Fail("只能评价自己的订单");
        if (o.getIntValue("status") != 5) throw new Fail("订单完成后才能评价");
        if (o.getIntValue("comment") != 1) throw new Fail("该订单已评价");
        int rating = c.i("rating");
        if (rating < 1 || rating > 5) throw new Fail("请选择评分");
        JSONObject x = new JSONObject(true);
        x.put("orderid", o.getString("id"));
        x.put("userId", o.getLongValue("guideUserId"));
        x.put("comUser", me);
        x.put("images", c.s("images") == null ? "" : c.s("images"));
        x.put("content", c.s("content") == null ? "" : c.s("content"));
        x.put("rating", rating);
        long max = 0;
        for (JSONObject y : c.db.rows("comments")) max = Math.max(max, y.getLongValue("createAt"));
        x.put("createAt", Math.max(Store.now(), max + 1));
        c.db.insert("comments", x);
        o.put("comment", 2);
        touch(c.db, o);
        JSONObject v = Store.pick(x, "id,orderid,userId,comUser,rating,content,createAt");
        v.put("size", c.db.where("comments", y -> y.getLongValue("userId") == x.getLongValue("userId")).size());
        return Store.arr(v);
    }

    // ---- coupons ----

    static boolean usable(JSONObject cp, double total) {
        return cp.getIntValue("used") == 0 && cp.getIntValue("status") == 0 && cp.getLongValue("endAt") > Store.now()
                && cp.getDoubleValue("canPrice") <= total;
    }

    static List<JSONObject> usableCoupons(Store db, long userId, double total) {
        return db.where("coupons", cp -> cp.getLongValue("userId") == userId && usable(cp, total));
    }

    static Object coupons(Call c) {
        long me = c.myId();
        List<JSONObject> list;
        double total = 0;
        if (!Store.empty(c.s("orderId"))) {
            JSONObject o = mine(c, "orderId");
            total = base(o);
            list = usableCoupons(c.db, me, total);
        } else {
            list = c.db.where("coupons", cp -> cp.getLongValue("userId") == me);
        }
        list.sort(Store.desc("id"));
        JSONArray a = new JSONArray();
        for (JSONObject cp : list) {
            JSONObject x = Store.pick(cp, "id,endAt,createAt,updateAt,price,status,canPrice,type,used,userId,code,name");
            x.put("orderPrice", (int) total);
            a.add(x);
        }
        return Store.arr(a);
    }

    static Object exchangeCoupon(Call c) {
        long me = c.myId();
        String code = c.need("code", "请输入兑换码");
        JSONObject t = c.db.first("couponTemplates", x -> code.equalsIgnoreCase(x.getString("code")));
        if (t == null) throw new Fail("兑换码无效");
        if (c.db.first("coupons", x -> x.getLongValue("userId") == me && code.equalsIgnoreCase(x.getString("code"))) != null) {
            throw new Fail("您已兑换过该优惠券");
        }
        JSONObject cp = new JSONObject(true);
        long now = Store.now();
        cp.put("userId", me);
        cp.put("code", t.getString("code"));
        cp.put("name", t.getString("name"));
        cp.put("type", t.getIntValue("type"));
        cp.put("price", t.getIntValue("price"));
        cp.put("canPrice", t.getIntValue("canPrice"));
        cp.put("used", 0);
        cp.put("status", 0);
        cp.put("orderId", "");
        cp.put("createAt", now);
        cp.put("updateAt", now);
        cp.put("endAt", now + t.getLongValue("days") * 86400);
        c.db.insert("coupons", cp);
        return Store.arr(Store.pick(cp, "id,type,name,price,canPrice,used,createAt,endAt,status"));
    }

    static Object myCode(Call c) {
        JSONObject me = c.me();
        JSONObject o = new JSONObject(true);
        o.put("userId", me.getLongValue("id"));
        o.put("code", me.getString("couponCode"));
        return Store.arr(o);
    }

    // ---- custom lines ----

    static Object myLines(Call c) {
        long me = c.myId();
        List<JSONObject> list = c.db.where("customLines", x -> x.getLongValue("userId") == me);
        list.sort(Store.desc("id"));
        JSONArray a = new JSONArray();
        for (JSONObject x : Store.page(list, "id", String.valueOf(c.l("id")), 10)) {
            JSONObject v = (JSONObject) x.clone();
            v.remove("userId");
            a.add(v);
        }
        return Store.arr(a);
    }

    static Object newLine(Call c) {
        long me = c.myId();
        String cityIds = c.need("cityIds", "请选择目的地");
        if (c.i("days") <= 0) throw new Fail("请选择行程天数");
        if (c.i("adults") <= 0) throw new Fail("请选择出行人数");
        JSONObject x = new JSONObject(true);
        String names = c.db.cityNames(cityIds);
        x.put("userId", me);
        x.put("cityIds", cityIds);
        x.put("cityNames", names);
        x.put("title", names.replace(",", "、") + c.i("days") + "日游");
        x.put("goDate", c.l("goDate"));
        x.put("days", c.i("days"));
        x.put("adults", c.i("adults"));
        x.put("childAges", c.s("childAges") == null ? "" : c.s("childAges"));
        x.put("hotel", c.i("hotel"));
        x.put("eat", c.i("eat"));
        x.put("press", c.i("press"));
        String withs = c.s("withs");
        x.put("withs", Store.empty(withs) ? 0 : Integer.parseInt(withs.split(",")[0].trim()));
        x.put("otherNeed", c.s("otherNeed") == null ? "" : c.s("otherNeed"));
        x.put("fileUrl", "");
        x.put("price", "");
        x.put("status", 0);
        x.put("createAt", Store.now());
        c.db.insert("customLines", x);
        return Store.arr();
    }

    /**
     * The proposal of a finished line, at its fileUrl ("lines/<id>.pdf"): a one-page PDF made from
     * the stored line (Chinese text in the standard STSong-Light font, which viewers supply).
     */
    static byte[] proposal(Store db, String fileUrl) {
        JSONObject x = db.first("customLines", l -> fileUrl.equals(l.getString("fileUrl")) && l.getIntValue("status") != 0);
        if (x == null) return null;
        List<String> rows = new java.util.ArrayList<>();
        rows.add(x.getString("title") + " 行程方案");
        rows.add("出发日期：" + Store.day(x.getLongValue("goDate")) + "    共" + x.getIntValue("days") + "天");
        String children = Store.empty(x.getString("childAges")) ? "" : "，" + x.getString("childAges").split(",").length + "位儿童";
        rows.add("出行人数：" + x.getIntValue("adults") + "位成年人" + children);
        String[] cities = x.getString("cityNames").split(",");
        for (int d = 0; d < x.getIntValue("days"); d++) {
            rows.add("第" + (d + 1) + "天：" + cities[d * cities.length / x.getIntValue("days")]);
        }
        if (!Store.empty(x.getString("otherNeed"))) rows.add("其他需求：" + x.getString("otherNeed"));
        rows.add("报价：¥" + x.getString("price"));
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 790 Td 24 TL\n");
        for (String row : rows) {
            text.append('<');
            for (char ch : row.toCharArray()) text.append(String.format("%04X", (int) ch));
            text.append("> Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 4 >> /FontDescriptor 7 0 R >>",
            "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}
