// Stand-in for the app's own backend, which can't be had here: the city and guide pages of generation B.
package net.calviza.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The recommended cities of B's launcher (city/getRecommends) and its adverts (city/queryAdver);
 * the open cities, the city search, a city's header and its guides; the guide labels and a guide's
 * phone. A recommendation's id is its city's id. Pictures go out relative to the server's root.
 */
class LegacyGuide {
    static void register(Map<String, Call.Handler> r) {
        r.put("city/getRecommends", LegacyGuide::recommends);
        r.put("city/queryAdver", LegacyGuide::adverts);
        r.put("city/allCitys", LegacyGuide::allCities);
        r.put("city/searchCitys", LegacyGuide::searchCities);
        r.put("city/getRecommendInfo", LegacyGuide::recommendInfo);
        r.put("guide/getCityGuides", LegacyGuide::cityGuides);
        r.put("guide/getAllLabels", c -> Store.arr(Store.arr(c.db.rows("labels").toArray())));
        r.put("guide/getCityPhone", LegacyGuide::guidePhone);
    }

    static List<JSONObject> activeGuides(Store db, long cityId) {
        return db.where("guides", g -> g.getLongValue("cityId") == cityId && g.getIntValue("status") == 1);
    }

    static String countryName(Store db, JSONObject city) {
        JSONObject country = db.byId("countries", city.getLongValue("countryId"));
        return country == null ? "" : country.getString("name");
    }

    /** A city as B's city lists carry it; size is the number of its guides. */
    static JSONObject cityItem(Store db, JSONObject city) {
        JSONObject o = new JSONObject(true);
        o.put("id", city.getLongValue("id"));
        o.put("recomId", city.getLongValue("id"));
        o.put("name", city.getString("name"));
        o.put("city", city.getString("name"));
        o.put("country", countryName(db, city));
        o.put("title", city.getString("title"));
        o.put("description", activeGuides(db, city.getLongValue("id")).size() + " 位导游");
        o.put("logo", LegacyApi.rel(db, city.getString("logo")));
        o.put("images", LegacyApi.rel(db, city.getString("logo")));
        o.put("posOrder", city.getIntValue("posOrder"));
        o.put("size", activeGuides(db, city.getLongValue("id")).size());
        o.put("updateAt", city.getLongValue("updateAt"));
        o.put("createAt", city.getLongValue("updateAt"));
        return o;
    }

    static List<JSONObject> citiesInOrder(Store db) {
        List<JSONObject> cities = db.rows("cities");
        cities.sort(Store.asc("countryId").thenComparing(Store.asc("posOrder")));
        return cities;
    }

    static Object allCities(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject city : citiesInOrder(c.db)) out.add(cityItem(c.db, city));
        return Store.arr(Store.arr(out.toArray()));
    }

    /** The cities whose name or country's name has the keyword. */
    static Object searchCities(Call c) {
        String key = c.need("keyword", "请输入城市名");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject city : citiesInOrder(c.db)) {
            if (city.getString("name").contains(key) || countryName(c.db, city).contains(key)) out.add(cityItem(c.db, city));
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    /** The header of a recommendation's guide list (item[0] the city). */
    static Object recommendInfo(Call c) {
        JSONObject city = c.db.city(c.l("id"));
        if (city == null) throw new Fail("该城市不存在");
        JSONObject o = cityItem(c.db, city);
        o.put("objType", 1);
        o.put("objId", String.valueOf(city.getLongValue("id")));
        o.put("status", 1);
        o.put("bgColor", "");
        return Store.arr(o);
    }

    /**
     * The guides of a recommendation's city, best rated first (then the latest changed), the page
     * after the caller's last (rating, updateAt) (updateAt -1: from the start), size of them.
     */
    static Object cityGuides(Call c) {
        long cityId = c.l("recomId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : activeGuides(c.db, cityId)) {
            long id = g.getLongValue("userId");
            JSONObject o = Store.pick(g, "userId,name,identifys,description,profession,cityId,status,createAt,updateAt");
            o.put("head", LegacyApi.rel(c.db, g.getString("head")));
            o.put("logo", LegacyApi.rel(c.db, g.getString("logo")));
            StringBuilder images = new StringBuilder();
            for (String img : String.valueOf(g.getString("images")).split(",")) {
                if (images.length() > 0) images.append(',');
                images.append(LegacyApi.rel(c.db, img));
            }
            o.put("images", images.toString());
            o.put("rating", BrowseApi.rating(c.db, id));
            o.put("size", BrowseApi.commentsOf(c.db, id).size());
            int likes = 0, views = 0;
            List<String> types = new ArrayList<>();
            for (JSONObject s : c.db.where("services", s -> s.getLongValue("userId") == id && s.getIntValue("status") == 1)) {
                likes += s.getIntValue("likes");
                views += s.getIntValue("views");
                JSONObject st = c.db.serviceType(s.getLongValue("sType"));
                if (st != null && !types.contains(st.getString("name"))) types.add(st.getString("name"));
            }
            o.put("likes", likes);
            o.put("views", views);
            o.put("serviceTypes", String.join(",", types));
            rows.add(o);
        }
        rows.sort(Store.desc("rating").thenComparing(Store.desc("updateAt")));
        long updateAt = c.l("updateAt");
        double rating = c.d("rating");
        List<JSONObject> out = new ArrayList<>();
        int size = c.i("size") > 0 ? c.i("size") : 10;
        for (JSONObject o : rows) {
            if (out.size() >= size) break;
            double r = o.getDoubleValue("rating");
            if (updateAt >= 0 && (r > rating || r == rating && o.getLongValue("updateAt") >= updateAt)) continue;
            out.add(o);
        }
        return Store.arr(Store.arr(out.toArray()));
    }

    /** The phone to call a guide on: the guide's own. */
    static Object guidePhone(Call c) {
        JSONObject u = c.db.user(c.l("guideId"));
        if (u == null || c.db.guide(u.getLongValue("id")) == null) throw new Fail("该导游不存在");
        JSONObject o = new JSONObject(true);
        o.put("guideId", u.getLongValue("id"));
        o.put("phone", u.getString("mobile"));
        return Store.arr(o);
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
