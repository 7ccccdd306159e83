// Stand-in for the app's own backend, which can't be had here: the orders and coupons of generation B.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * B's order/* and coupon/* calls go to C's handlers in OrderApi (same parameters and item shapes,
 * times in seconds), with B's differences: pictures relative to the server's root (B puts its
 * download address in front of the avatars), and coupons for a price (orderPrice) instead of an
 * order.
 */
class LegacyOrder {
    static void register(Map<String, Call.Handler> r) {
        for (String name : new String[]{"order/getUserOrders", "order/getGuideOrders", "order/newOrder"}) {
            Call.Handler c = r.get(name);
            LegacyApi.legacy(r, name, call -> relAvatars(call.db, c.run(call)));
        }
        LegacyApi.legacy(r, "coupon/getCoupons", LegacyOrder::coupons);
    }

    /** The orders of an answer (item[0] a list, or item[0] the order) with relative avatars. */
    static Object relAvatars(Store db, Object item) {
        for (Object x : (JSONArray) item) {
            if (x instanceof JSONArray) {
                relAvatars(db, x);
            } else if (x instanceof JSONObject) {
                JSONObject o = (JSONObject) x;
                for (String k : new String[]{"userAvatar", "guideAvatar"}) {
                    if (o.containsKey(k)) o.put(k, LegacyApi.rel(db, o.getString(k)));
                }
            }
        }
        return item;
    }

    /** The caller's coupons, newest first; with orderPrice only those usable for that price. */
    static Object coupons(Call c) {
        long me = c.myId();
        double price = c.d("orderPrice");
        JSONArray a = new JSONArray();
        java.util.List<JSONObject> list = c.db.where("coupons", cp -> cp.getLongValue("userId") == me
                && (price <= 0 || OrderApi.usable(cp, price)));
        list.sort(Store.desc("id"));
        for (JSONObject cp : list) a.add(Store.pick(cp, "id,endAt,createAt,updateAt,price,status,canPrice,type,used,userId,code,name"));
        return Store.arr(a);
    }
}
