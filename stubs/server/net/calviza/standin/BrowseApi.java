// Stand-in for the app's own backend, which can't be had here: browsing endpoints.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Browsing: home pages, cities, themes, services, search, hotels, guide pages, comments, likes
 * (city/*, product/*, guide/getGuideInfo, guide/getGuideCommments).
 */
class BrowseApi {
    static final String SECTION = "id,status,objType,objId,name,logo,size,url,posOrder,title,description,smallLogo,bgColor,createAt,updateAt";
    static final String CITY = "cityId,logo,name,posOrder,size,smallLogo,title,updateAt";
    static final String HOTEL = "id,serviceId,cityId,name,cArea,townArea,addressDesc,type,price,pet,childs,childAge,checkIn,checkOut,"
            + "customers,facilities,lang,note,pId,phone,contact,images,districtId,streetId,townId,faciList";

    static void register(Map<String, Call.Handler> r) {
        r.put("city/index", BrowseApi::homePage);
        r.put("city/newIndex", BrowseApi::themeIndex);
        r.put("city/cityList", BrowseApi::cityList);
        r.put("city/lineCitys", BrowseApi::lineCities);
        r.put("city/recommendCitys", BrowseApi::themeCountries);
        r.put("city/recommendsByCity", BrowseApi::themesOfCountry);
        r.put("city/linesByCity", BrowseApi::linesOfCity);
        r.put("product/hotServices", BrowseApi::hotServices);
        r.put("product/queryServices", BrowseApi::queryServices);
        r.put("product/searchServices", BrowseApi::searchServices);
        r.put("product/getSeviceInfo", BrowseApi::serviceInfo);
        r.put("product/seviceLike", BrowseApi::like);
        r.put("product/get2ServiceTypes", BrowseApi::serviceTypes);
        r.put("product/hotSearchWords", BrowseApi::hotWords);
        r.put("product/airPorts", BrowseApi::airports);
        r.put("product/allFees", BrowseApi::fees);
        r.put("product/queryHotels", BrowseApi::queryHotels);
        r.put("product/getHotelCitys", BrowseApi::hotelCities);
        r.put("product/getHotelInfo", BrowseApi::hotelInfo);
        r.put("product/searchHotels", BrowseApi::searchHotels);
        r.put("guide/getGuideInfo", BrowseApi::guideInfo);
        r.put("guide/getGuideCommments", BrowseApi::comments);
    }

    static long viewer(Call c, String key) {
        return c.user != null ? c.user.getLongValue("id") : c.l(key);
    }

    // ---- services ----

    static boolean liked(Store db, long userId, long serviceId) {
        return db.first("likes", l -> l.getLongValue("userId") == userId && l.getLongValue("serviceId") == serviceId) != null;
    }

    static boolean booked(Store db, long userId, long serviceId) {
        return db.first("orders", o -> o.getLongValue("userId") == userId && o.getLongValue("productId") == serviceId) != null;
    }

    /** A service as the list beans carry it, seen by viewer. */
    static JSONObject serviceRow(Store db, JSONObject s, long viewer) {
        JSONObject o = Store.pick(s, "id,status,cityId,cityIds,userId,type,sType,title,price,discountType,createAt,updateAt,"
                + "views,likes,mostCust,mostPeople,images,feeIds,description");
        long id = s.getLongValue("id");
        o.put("cityName", db.cityName(s.getLongValue("cityId")));
        o.put("cityNames", db.cityNames(s.getString("cityIds")));
        JSONObject st = db.serviceType(s.getLongValue("sType"));
        o.put("serviceTypeName", st == null ? "" : st.getString("name"));
        JSONObject car = s.getJSONObject("car");
        JSONObject pick = s.getJSONObject("pick");
        o.put("seats", car != null ? car.getIntValue("seats") : pick != null ? pick.getIntValue("mostPeople") : s.getIntValue("mostPeople"));
        JSONObject g = db.guide(s.getLongValue("userId"));
        JSONObject gu = db.user(s.getLongValue("userId"));
        o.put("guideName", g != null ? g.getString("name") : gu != null ? gu.getString("nick") : "");
        o.put("guideHead", g != null ? g.getString("head") : gu != null ? gu.getString("img") : "");
        o.put("guideProfession", g != null ? g.getString("profession") : "");
        o.put("guideSex", g != null ? g.getIntValue("sex") : gu != null ? gu.getIntValue("sex") : 0);
        boolean like = viewer > 0 && liked(db, viewer, id);
        o.put("hasLike", like ? 1 : 0);
        o.put("inType", viewer > 0 && booked(db, viewer, id) ? 3 : like ? 1 : 0);
        o.put("viewUserId", viewer);
        return o;
    }

    static List<JSONObject> approved(Store db) {
        return db.where("services", s -> s.getIntValue("status") == 1);
    }

    static Comparator<JSONObject> serviceOrder(int order) {
        switch (order) {
            case 1: return Store.asc("price");
            case 2: return Store.desc("price");
            case 4: return Store.desc("likes");
            case 6: return Store.desc("views");
            default: return Store.desc("id");
        }
    }

    static JSONArray rowsOf(Store db, List<JSONObject> services, long viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject s : services) a.add(serviceRow(db, s, viewer));
        return a;
    }

    static Object hotServices(Call c) {
        List<JSONObject> list = approved(c.db);
        list.sort(Store.desc("views"));
        int size = c.i("size") > 0 ? c.i("size") : 5;
        return Store.arr(rowsOf(c.db, Store.page(list, "id", String.valueOf(c.i("id")), size), viewer(c, "viewUserId")));
    }

    static Object queryServices(Call c) {
        int type = c.i("type"), sType = c.i("sType"), cityId = c.i("cityId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : approved(c.db)) {
            if (type > 0 && s.getIntValue("type") != type) continue;
            if (sType > 0 && s.getIntValue("sType") != sType) continue;
            if (cityId > 0 && !Store.ids(s.getString("cityIds")).contains((long) cityId)) continue;
            list.add(s);
        }
        list.sort(serviceOrder(c.i("order")));
        int size = c.i("size") > 0 ? c.i("size") : 10;
        return Store.arr(rowsOf(c.db, Store.page(list, "id", String.valueOf(c.i("id")), size), viewer(c, "viewUserId")));
    }

    static boolean matches(String word, String... texts) {
        for (String t : texts) if (t != null && t.toLowerCase().contains(word.toLowerCase())) return true;
        return false;
    }

    static Object searchServices(Call c) {
        String word = c.s("searchWord") == null ? "" : c.s("searchWord").trim();
        long viewer = viewer(c, "viewUserId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : approved(c.db)) {
            JSONObject row = serviceRow(c.db, s, viewer);
            if (matches(word, row.getString("title"), row.getString("description"), row.getString("cityNames"),
                    row.getString("serviceTypeName"), row.getString("guideName"))) list.add(row);
        }
        list.sort(Store.desc("id"));
        int size = c.i("size") > 0 ? c.i("size") : 10;
        return Store.arr(new JSONArray(new ArrayList<>(Store.page(list, "id", String.valueOf(c.l("id")), size))));
    }

    static JSONArray feeList(Store db, List<Long> ids, boolean included) {
        JSONArray a = new JSONArray();
        for (JSONObject f : db.rows("fees")) {
            if (ids.contains(f.getLongValue("id")) == included) a.add(Store.pick(f, "id,name,logo,fee"));
        }
        return a;
    }

    static double rating(Store db, long guideId) {
        List<JSONObject> list = db.where("comments", x -> x.getLongValue("userId") == guideId);
        if (list.isEmpty()) return 5.0;
        double sum = 0;
        for (JSONObject x : list) sum += x.getIntValue("rating");
        return Math.round(sum / list.size() * 10) / 10.0;
    }

    static Object serviceInfo(Call c) {
        JSONObject s = c.db.service(c.l("id"));
        long viewer = viewer(c, "viewUserId");
        if (s == null || (s.getIntValue("status") != 1 && s.getLongValue("userId") != viewer)) throw new Fail("该服务不存在或已下架");
        if (viewer != s.getLongValue("userId")) s.put("views", s.getIntValue("views") + 1);
        JSONObject o = serviceRow(c.db, s, viewer);
        long guideId = s.getLongValue("userId");
        JSONObject g = c.db.guide(guideId);
        o.put("serviceContent", s.getString("serviceContent"));
        o.put("guideUserId", guideId);
        o.put("guideDescription", g == null ? "" : g.getString("description"));
        o.put("guideRating", rating(c.db, guideId));
        o.put("guideComments", c.db.where("comments", x -> x.getLongValue("userId") == guideId).size());
        o.put("guideServices", c.db.where("services", x -> x.getLongValue("userId") == guideId && x.getIntValue("status") == 1).size());
        List<Long> feeIds = Store.ids(s.getString("feeIds"));
        o.put("fees", feeList(c.db, feeIds, true));
        o.put("noFees", feeList(c.db, feeIds, false));
        // The edit forms read both parts of every service: what a service lacks is answered empty.
        JSONObject car = s.getJSONObject("car") == null ? new JSONObject(true) : (JSONObject) s.getJSONObject("car").clone();
        JSONObject pick = s.getJSONObject("pick") == null ? new JSONObject(true) : (JSONObject) s.getJSONObject("pick").clone();
        for (String k : new String[]{"carnum", "brand", "model", "airport"}) car.putIfAbsent(k, "");
        for (String k : new String[]{"seats", "insurance", "driverAge", "baggage"}) car.putIfAbsent(k, 0);
        car.putIfAbsent("timesLong", pick.getIntValue("timesLong"));
        pick.putIfAbsent("timesLong", car.getIntValue("timesLong"));
        pick.putIfAbsent("mostPeople", s.getIntValue("mostPeople"));
        for (JSONObject part : new JSONObject[]{car, pick}) {
            part.put("id", s.getLongValue("id"));
            part.put("serviceId", s.getLongValue("id"));
        }
        o.put("serviceCar", car);
        o.put("servicePick", pick);
        return Store.arr(o);
    }

    /** Toggles the caller's like of a service: operType 1 = now liked, 0 = like taken back. */
    static Object like(Call c) {
        long me = c.myId();
        JSONObject s = c.db.service(c.l("id"));
        if (s == null) throw new Fail("该服务不存在");
        JSONObject row = c.db.first("likes", l -> l.getLongValue("userId") == me && l.getLongValue("serviceId") == s.getLongValue("id"));
        int oper;
        if (row != null) {
            c.db.table("likes").remove(row);
            s.put("likes", Math.max(0, s.getIntValue("likes") - 1));
            oper = 0;
        } else {
            row = new JSONObject(true);
            row.put("userId", me);
            row.put("serviceId", s.getLongValue("id"));
            c.db.table("likes").add(row);
            s.put("likes", s.getIntValue("likes") + 1);
            oper = 1;
        }
        JSONObject o = new JSONObject(true);
        o.put("id", s.getLongValue("id"));
        o.put("operType", oper);
        o.put("likes", s.getIntValue("likes"));
        return Store.arr(o);
    }

    static Object serviceTypes(Call c) {
        int type = c.i("type");
        List<JSONObject> list = c.db.where("serviceTypes", t -> t.getIntValue("status") == 1 && (type == 0 || t.getIntValue("typeId") == type));
        list.sort(Store.asc("posOrder"));
        JSONArray a = new JSONArray();
        for (JSONObject t : list) a.add(Store.pick(t, "id,typeId,name,description,logo,posOrder,status"));
        return Store.arr(a);
    }

    static Object hotWords(Call c) {
        JSONArray a = new JSONArray();
        for (Object w : c.db.table("hotWords")) {
            JSONObject o = new JSONObject();
            o.put("searchWord", w);
            a.add(o);
        }
        return Store.arr(a);
    }

    static Object airports(Call c) {
        JSONArray a = new JSONArray();
        for (JSONObject x : c.db.rows("airports")) a.add(Store.pick(x, "airPort"));
        return Store.arr(a);
    }

    static Object fees(Call c) {
        JSONArray a = new JSONArray();
        for (JSONObject f : c.db.rows("fees")) a.add(Store.pick(f, "id,name,logo,fee"));
        return Store.arr(a);
    }

    // ---- home, cities, themes ----

    static int servicesIn(Store db, long cityId) {
        int n = 0;
        for (JSONObject s : approved(db)) if (Store.ids(s.getString("cityIds")).contains(cityId)) n++;
        return n;
    }

    static JSONObject cityBean(Store db, JSONObject city) {
        JSONObject o = Store.pick(city, CITY);
        o.put("cityId", city.getString("id"));
        o.put("size", servicesIn(db, city.getLongValue("id")));
        return o;
    }

    static JSONArray countriesWithCities(Store db) {
        List<JSONObject> countries = db.rows("countries");
        countries.sort(Store.asc("posOrder"));
        JSONArray a = new JSONArray();
        for (JSONObject country : countries) {
            List<JSONObject> cities = db.where("cities", x -> x.getLongValue("countryId") == country.getLongValue("id"));
            cities.sort(Store.asc("posOrder"));
            JSONArray citys = new JSONArray();
            for (JSONObject city : cities) citys.add(cityBean(db, city));
            JSONObject o = new JSONObject(true);
            o.put("country", country.getString("name"));
            o.put("logo", country.getString("logo"));
            o.put("citys", citys);
            a.add(o);
        }
        return a;
    }

    static JSONObject sectionBean(JSONObject s) {
        JSONObject o = Store.pick(s, SECTION);
        o.put("size", Store.ids(s.getString("serviceIds")).size());
        return o;
    }

    static JSONArray sections(Store db, String place) {
        List<JSONObject> list = db.where("sections", s -> place.equals(s.getString("place")) && s.getIntValue("status") == 1);
        list.sort(Store.asc("posOrder"));
        JSONArray a = new JSONArray();
        for (JSONObject s : list) a.add(sectionBean(s));
        return a;
    }

    static Object homePage(Call c) {
        JSONObject o = new JSONObject(true);
        o.put("countryList", countriesWithCities(c.db));
        o.put("firstSection", sections(c.db, "home1"));
        o.put("secondSection", sections(c.db, "home2"));
        JSONArray types = new JSONArray();
        List<JSONObject> list = c.db.where("serviceTypes", t -> t.getIntValue("status") == 1);
        list.sort(Store.asc("posOrder"));
        for (JSONObject t : list) types.add(Store.pick(t, "id,logo,name,posOrder,status,typeId"));
        o.put("serviceSType", types);
        return Store.arr(o);
    }

    /** Approved services of the kinds sold as lines (day tours and special services). */
    static List<JSONObject> lines(Store db) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : approved(db)) if (s.getIntValue("type") == 2 || s.getIntValue("type") == 4) list.add(s);
        list.sort(Store.desc("id"));
        return list;
    }

    static long countryOf(Store db, JSONObject service) {
        JSONObject city = db.city(service.getLongValue("cityId"));
        return city == null ? 0 : city.getLongValue("countryId");
    }

    static Object themeIndex(Call c) {
        long viewer = viewer(c, "viewUserId");
        JSONObject o = new JSONObject(true);
        o.put("firstSection", sections(c.db, "theme_banner"));
        o.put("recommend", sections(c.db, "theme"));
        JSONArray lineList = new JSONArray();
        List<JSONObject> countries = c.db.rows("countries");
        countries.sort(Store.asc("posOrder"));
        for (JSONObject country : countries) {
            JSONArray lines = new JSONArray();
            for (JSONObject s : lines(c.db)) {
                if (countryOf(c.db, s) == country.getLongValue("id") && lines.size() < 4) lines.add(serviceRow(c.db, s, viewer));
            }
            if (lines.isEmpty()) continue;
            JSONObject g = new JSONObject(true);
            g.put("countryId", country.getString("id"));
            g.put("country", country.getString("name"));
            g.put("lines", lines);
            lineList.add(g);
        }
        o.put("lineList", lineList);
        return Store.arr(o);
    }

    static Object cityList(Call c) {
        return Store.arr(countriesWithCities(c.db));
    }

    static Object lineCities(Call c) {
        long countryId = c.l("countryId");
        Set<Long> ids = new LinkedHashSet<>();
        for (JSONObject s : lines(c.db)) ids.add(s.getLongValue("cityId"));
        List<JSONObject> cities = c.db.where("cities", x -> x.getLongValue("countryId") == countryId && ids.contains(x.getLongValue("id")));
        cities.sort(Store.asc("posOrder"));
        JSONArray a = new JSONArray();
        for (JSONObject city : cities) {
            JSONObject o = new JSONObject(true);
            o.put("id", city.getLongValue("id"));
            o.put("city", city.getString("name"));
            a.add(o);
        }
        return Store.arr(a);
    }

    static Object themeCountries(Call c) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JSONObject s : c.db.where("sections", x -> "theme".equals(x.getString("place")))) ids.add(s.getLongValue("countryId"));
        for (JSONObject s : lines(c.db)) ids.add(countryOf(c.db, s));
        List<JSONObject> countries = c.db.where("countries", x -> ids.contains(x.getLongValue("id")));
        countries.sort(Store.asc("posOrder"));
        JSONArray a = new JSONArray();
        for (JSONObject country : countries) a.add(Store.pick(country, "id,name"));
        return Store.arr(a);
    }

    /** Themes of one country; the request names the country "cityId" and pages by theme id. */
    static Object themesOfCountry(Call c) {
        long countryId = c.l("cityId");
        List<JSONObject> list = c.db.where("sections", s -> "theme".equals(s.getString("place")) && s.getIntValue("status") == 1
                && (countryId == 0 || s.getLongValue("countryId") == countryId));
        list.sort(Store.desc("id"));
        JSONArray a = new JSONArray();
        for (JSONObject s : Store.page(list, "id", String.valueOf(c.i("id")), 10)) a.add(sectionBean(s));
        return Store.arr(a);
    }

    static Object linesOfCity(Call c) {
        long cityId = c.l("cityId");
        long viewer = viewer(c, "viewUserId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : lines(c.db)) if (Store.ids(s.getString("cityIds")).contains(cityId)) list.add(s);
        return Store.arr(rowsOf(c.db, Store.page(list, "id", String.valueOf(c.l("id")), 10), viewer));
    }

    /** The web page a theme or banner links to: its text and the services it groups. */
    static String topicPage(Store db, long id) {
        JSONObject t = db.byId("sections", id);
        if (t == null) return null;
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(t.getString("title")).append("</title></head><body><h1>").append(t.getString("name"))
                .append("</h1><p>").append(t.getString("description")).append("</p><img src=\"").append(t.getString("logo"))
                .append("\" width=\"100%\"><ul>");
        for (long sid : Store.ids(t.getString("serviceIds"))) {
            JSONObject s = db.service(sid);
            if (s == null || s.getIntValue("status") != 1) continue;
            sb.append("<li><b>").append(s.getString("title")).append("</b> ￥").append(s.get("price"))
                    .append(" · ").append(db.cityName(s.getLongValue("cityId"))).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    // ---- hotels ----

    static JSONObject hotelRow(Store db, JSONObject h) {
        JSONObject o = Store.pick(h, HOTEL);
        double min = 0;
        for (Object r : h.getJSONArray("rooms")) {
            double p = ((JSONObject) r).getDoubleValue("price");
            if (min == 0 || p < min) min = p;
        }
        o.put("price", min);
        JSONArray faci = new JSONArray();
        List<Long> ids = Store.ids(h.getString("facilities"));
        for (JSONObject f : db.rows("facilities")) if (ids.contains(f.getLongValue("id"))) faci.add(Store.pick(f, "id,name,logo"));
        o.put("faciList", faci);
        return o;
    }

    static Object queryHotels(Call c) {
        long cityId = c.l("cityId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : c.db.rows("hotels")) {
            if (cityId <= 0 || h.getLongValue("cityId") == cityId) {
                JSONObject row = hotelRow(c.db, h);
                row.put("views", h.getIntValue("views"));
                list.add(row);
            }
        }
        list.sort(c.i("order") == 1 ? Store.asc("price") : c.i("order") == 2 ? Store.desc("price") : Store.desc("views"));
        int size = c.i("size") > 0 ? c.i("size") : 10;
        return Store.arr(new JSONArray(new ArrayList<>(Store.page(list, "id", String.valueOf(c.l("id")), size))));
    }

    static Object hotelCities(Call c) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JSONObject h : c.db.rows("hotels")) ids.add(h.getLongValue("cityId"));
        JSONArray a = new JSONArray();
        for (long id : ids) {
            JSONObject o = new JSONObject(true);
            o.put("cityId", id);
            o.put("cityName", c.db.cityName(id));
            a.add(o);
        }
        return Store.arr(a);
    }

    /** A hotel with the rooms that hold the asked persons in the asked number of rooms. */
    static Object hotelInfo(Call c) {
        JSONObject h = c.db.byId("hotels", c.l("id"));
        if (h == null) throw new Fail("该酒店不存在");
        h.put("views", h.getIntValue("views") + 1);
        JSONObject o = hotelRow(c.db, h);
        o.put("comAddress", h.getString("comAddress"));
        o.put("childAge", h.getString("childAge"));
        long roomNum = Math.max(1, c.l("roomNum"));
        long persons = c.l("persons");
        JSONArray rooms = new JSONArray();
        for (Object r : h.getJSONArray("rooms")) {
            JSONObject room = (JSONObject) r;
            if (persons <= 0 || room.getIntValue("customers") * roomNum >= persons) {
                JSONObject x = Store.pick(room, "id,name,areas,beds,customers,description,floors,images,price,type");
                x.put("price", room.getString("price"));
                rooms.add(x);
            }
        }
        o.put("rooms", rooms);
        return Store.arr(o);
    }

    static Object searchHotels(Call c) {
        String word = c.s("searchWord") == null ? "" : c.s("searchWord").trim();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : c.db.rows("hotels")) {
            if (matches(word, h.getString("name"), h.getString("addressDesc"), h.getString("cArea"), c.db.cityName(h.getLongValue("cityId")))) {
                list.add(hotelRow(c.db, h));
            }
        }
        list.sort(Store.desc("id"));
        int size = c.i("size") > 0 ? c.i("size") : 10;
        return Store.arr(new JSONArray(new ArrayList<>(Store.page(list, "id", String.valueOf(c.l("id")), size))));
    }

    // ---- guides and comments ----

    static JSONObject commentBean(Store db, JSONObject x) {
        JSONObject o = Store.pick(x, "id,orderid,userId,comUser,images,content,rating,createAt");
        JSONObject u = db.user(x.getLongValue("comUser"));
        o.put("logo", u == null ? "" : u.getString("img"));
        o.put("name", u == null ? "" : u.getString("nick"));
        o.put("size", db.where("comments", y -> y.getLongValue("userId") == x.getLongValue("userId")).size());
        return o;
    }

    static List<JSONObject> commentsOf(Store db, long guideId) {
        List<JSONObject> list = db.where("comments", x -> x.getLongValue("userId") == guideId);
        list.sort(Store.desc("createAt"));
        return list;
    }

    static Object comments(Call c) {
        int size = c.i("size") > 0 ? c.i("size") : 10;
        JSONArray a = new JSONArray();
        for (JSONObject x : Store.page(commentsOf(c.db, c.l("userId")), "createAt", String.valueOf(c.l("createAt")), size)) {
            a.add(commentBean(c.db, x));
        }
        return Store.arr(a);
    }

    static Object guideInfo(Call c) {
        long guideId = c.l("userId");
        JSONObject g = c.db.guide(guideId);
        if (g == null) throw new Fail("该导游不存在");
        long viewer = c.user != null ? c.user.getLongValue("id") : c.l("viewUserId");
        JSONObject o = Store.pick(g, "userId,cityId,logo,head,name,sex,description,images,profession,identifys,status,createAt,updateAt");
        List<JSONObject> comments = commentsOf(c.db, guideId);
        o.put("rating", rating(c.db, guideId));
        o.put("size", comments.size());
        JSONArray gc = new JSONArray();
        for (JSONObject x : comments.subList(0, Math.min(3, comments.size()))) gc.add(commentBean(c.db, x));
        o.put("guideComments", gc);
        o.put("identifyList", g.getJSONArray("identifyList") == null ? new JSONArray() : g.getJSONArray("identifyList"));
        JSONArray labels = new JSONArray();
        List<Long> chosen = Store.ids(g.getString("labelIds"));
        for (JSONObject l : c.db.rows("labels")) {
            JSONObject x = Store.pick(l, "id,name");
            x.put("click", chosen.contains(l.getLongValue("id")) ? 1 : 0);
            labels.add(x);
        }
        o.put("labels", labels);
        JSONArray products = new JSONArray();
        List<JSONObject> own = c.db.where("services", s -> s.getLongValue("userId") == guideId
                && (s.getIntValue("status") == 1 || viewer == guideId));
        own.sort(Store.desc("id"));
        for (JSONObject s : own) {
            products.add(Store.pick(serviceRow(c.db, s, viewer), "id,status,userId,type,title,price,discountType,createAt,likes,views,"
                    + "updateAt,mostCust,images,serviceTypeName,feeIds,hasLike"));
        }
        o.put("products", products);
        if (g.getJSONObject("car") != null) {
            JSONObject car = (JSONObject) g.getJSONObject("car").clone();
            car.put("userId", guideId);
            o.put("guideCar", car);
        }
        if (g.getJSONObject("story") != null) {
            JSONObject story = (JSONObject) g.getJSONObject("story").clone();
            story.put("userId", guideId);
            o.put("guideStory", story);
        }
        return Store.arr(o);
    }
}
