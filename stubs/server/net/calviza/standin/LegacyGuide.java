// Stand-in for the app's own backend, which can't be had here: the city pages of generation B.
package net.calviza.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The recommended cities of B's launcher (city/getRecommends) and its adverts (city/queryAdver). */
class LegacyGuide {
    static void register(Map<String, Call.Handler> r) {
        r.put("city/getRecommends", LegacyGuide::recommends);
        r.put("city/queryAdver", LegacyGuide::adverts);
    }

    /**
     * The cities in order (by country, then their own order), each numbered by its place
     * (posOrder); the page after the caller's posOrder (-1: from the start), at most size of them.
     * A city opens its guide list (objType 1, objId the city).
     */
    static Object recommends(Call c) {
        List<JSONObject> cities = c.db.rows("cities");
        cities.sort(Store.asc("countryId").thenComparing(Store.asc("posOrder")));
        long after = c.has("posOrder") ? c.l("posOrder") : -1;
        int size = c.i("size");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < cities.size() && (size <= 0 || out.size() < size); i++) {
            if (i + 1 <= after) continue;
            JSONObject city = cities.get(i);
            long id = city.getLongValue("id");
            int guides = c.db.where("guides", g -> g.getLongValue("cityId") == id && g.getIntValue("status") == 1).size();
            int services = c.db.where("services", s -> Store.ids(s.getString("cityIds")).contains(id) && s.getIntValue("status") == 1).size();
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("objType", 1);
            o.put("objId", String.valueOf(id));
            o.put("posOrder", i + 1);
            o.put("name", city.getString("name"));
            o.put("title", city.getString("title"));
            o.put("description", guides + " 位导游 · " + services + " 项服务");
            o.put("logo", LegacyApi.rel(c.db, city.getString("logo")));
            o.put("smallLogo", LegacyApi.rel(c.db, city.getString("smallLogo")));
            o.put("images", LegacyApi.rel(c.db, city.getString("logo")));
            o.put("status", 1);
            o.put("updateAt", city.getLongValue("updateAt"));
            out.add(o);
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    /**
     * The adverts of one kind: kind 6 (the register dialog B shows to visitors) advertises the
     * coupons a new user gets.
     */
    static Object adverts(Call c) {
        List<JSONObject> out = new ArrayList<>();
        if (c.i("objType") == 6) {
            List<JSONObject> gifts = c.db.rows("couponTemplates");
            for (int i = 0; i < gifts.size(); i++) {
                JSONObject t = gifts.get(i);
                JSONObject o = new JSONObject(true);
                o.put("id", i + 1);
                o.put("type", 6);
                o.put("name", t.getString("name"));
                o.put("description", "满" + t.getIntValue("canPrice") + "减" + t.getIntValue("price") + "，" + t.getIntValue("days") + "天内有效");
                o.put("status", 1);
                out.add(o);
            }
        }
        return Store.arr(Store.arr(out.toArray()));
    }
}
