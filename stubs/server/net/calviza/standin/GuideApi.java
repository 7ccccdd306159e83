// Stand-in for the app's own backend, which can't be had here: the guide's endpoints.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The guide's side: own services (state 0 in review, 1 passed, 3 not passed), profile, profile
 * check and settlements (product/getSevices, product/updateSevice, product/deleteSevice,
 * guide/getGuideServiceNum, guide/updateGuideInfo, guide/guideInfoIsOk, order/getSettlement*).
 */
class GuideApi {
    static void register(Map<String, Call.Handler> r) {
        r.put("product/getSevices", GuideApi::services);
        r.put("guide/getGuideServiceNum", GuideApi::serviceNum);
        r.put("product/updateSevice", GuideApi::saveService);
        r.put("product/deleteSevice", GuideApi::deleteService);
        r.put("guide/updateGuideInfo", GuideApi::updateProfile);
        r.put("guide/guideInfoIsOk", GuideApi::profileCheck);
        r.put("order/getSettlementInfo", GuideApi::settlementInfo);
        r.put("order/getSettlementList", GuideApi::settlementList);
    }

    static List<JSONObject> own(Store db, long guideId) {
        return db.where("services", s -> s.getLongValue("userId") == guideId);
    }

    static Object services(Call c) {
        long me = c.guide().getLongValue("id");
        int status = c.i("status");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : own(c.db, me)) if (s.getIntValue("status") == status) list.add(s);
        list.sort(Store.desc("updateAt"));
        JSONArray a = new JSONArray();
        for (JSONObject s : list) {
            a.add(Store.pick(BrowseApi.serviceRow(c.db, s, me), "id,description,sType,title,type,feeIds,hasLike,likes,mostCust,cityId,views,"
                    + "serviceTypeName,discountType,images,createAt,status,price,updateAt,userId"));
        }
        return Store.arr(a);
    }

    static Object serviceNum(Call c) {
        JSONObject o = new JSONObject();
        o.put("serviceCount", own(c.db, c.guide().getLongValue("id")).size());
        return Store.arr(o);
    }

    /** Creates (id 0) or changes a service of the guide; either way it goes back to review. */
    static Object saveService(Call c) {
        long me = c.guide().getLongValue("id");
        int type = c.i("type");
        // The car forms (airport, charter) send no city or title, nor does a special service
        // without a route: an edited special service keeps its cities, else the city is the
        // airport's, else the guide's own; the title is made from the airport or city and the car
        // brand. B's hiking form (type 3) sends no title either: it is made from the city.
        if (Store.empty(c.s("cityIds"))) {
            JSONObject old = type == 4 ? c.db.service(c.l("id")) : null;
            JSONObject port = type == 1 ? c.db.first("airports", a -> a.getString("airPort").equals(c.s("airport"))) : null;
            JSONObject g = c.db.guide(me);
            long city = port != null ? port.getLongValue("cityId") : g == null ? 0 : g.getLongValue("cityId");
            if (old != null) c.body.put("cityIds", old.getString("cityIds"));
            else if (city > 0) c.body.put("cityIds", String.valueOf(city));
        }
        if ((type == 1 || type == 2) && Store.empty(c.s("title")) && !Store.empty(c.s("brand")) && c.has("cityIds")) {
            String where = type == 1 && !Store.empty(c.s("airport")) ? c.s("airport") + "接送机"
                    : c.db.cityName(Store.ids(c.s("cityIds")).get(0)) + (type == 1 ? "接送机" : "包车游");
            c.body.put("title", where + " · " + c.s("brand"));
        }
        if (type == 3 && Store.empty(c.s("title")) && c.has("cityIds")) {
            c.body.put("title", c.db.cityName(Store.ids(c.s("cityIds")).get(0)) + "户外游");
        }
        String title = c.need("title", "请填写服务标题");
        String cityIds = c.need("cityIds", "请选择服务城市");
        if (type < 1 || type > 4) throw new Fail("不支持的服务类型：" + type);
        if (c.i("price") <= 0) throw new Fail("请填写服务价格");
        if (Store.empty(c.s("images"))) throw new Fail("请上传服务图片");
        JSONObject s;
        long now = Store.now();
        if (c.l("id") > 0) {
            s = c.db.service(c.l("id"));
            if (s == null || s.getLongValue("userId") != me) throw new Fail("该服务不存在");
        } else {
            s = new JSONObject(true);
            s.put("userId", me);
            s.put("views", 0);
            s.put("likes", 0);
            s.put("discountType", 0);
            s.put("createAt", now);
            c.db.insert("services", s);
        }
        List<Long> cities = Store.ids(cityIds);
        s.put("cityIds", cityIds);
        s.put("cityId", cities.get(0));
        s.put("type", type);
        s.put("sType", c.i("sType") > 0 ? c.i("sType") : type);
        s.put("title", title);
        s.put("price", c.i("price"));
        s.put("images", c.s("images"));
        s.put("description", c.s("description") == null ? "" : c.s("description"));
        s.put("serviceContent", c.s("content") == null ? "" : c.s("content"));
        s.put("feeIds", c.s("feeIds") == null ? "" : c.s("feeIds"));
        if (type == 3 || type == 4) {
            int most = c.i("mostPeople");
            if (most <= 0) throw new Fail("请填写最多接待人数");
            JSONObject pick = new JSONObject(true);
            pick.put("mostPeople", most);
            pick.put("timesLong", c.i("timesLong"));
            s.put("pick", pick);
            s.remove("car");
            s.put("mostPeople", most);
            s.put("mostCust", most);
        } else {
            if (Store.empty(c.s("brand"))) throw new Fail("请填写汽车品牌");
            if (c.i("seats") <= 0) throw new Fail("请填写乘客座位数");
            JSONObject car = new JSONObject(true);
            car.put("carnum", c.s("carnum") == null ? "" : c.s("carnum"));
            car.put("brand", c.s("brand"));
            car.put("model", c.s("model") == null ? "" : c.s("model"));
            car.put("seats", c.i("seats"));
            car.put("insurance", c.has("insurance") ? c.i("insurance") : 1);
            car.put("airport", c.s("airport") == null ? "" : c.s("airport"));
            car.put("timesLong", c.i("timesLong"));
            car.put("driverAge", c.i("driverAge"));
            car.put("baggage", c.i("baggage"));
            s.put("car", car);
            s.remove("pick");
            s.put("mostPeople", c.i("seats"));
            s.put("mostCust", c.i("seats"));
        }
        s.put("status", 0);
        s.put("updateAt", now);
        JSONObject o = new JSONObject();
        o.put("id", s.getLongValue("id"));
        return Store.arr(o);
    }

    static Object deleteService(Call c) {
        long me = c.guide().getLongValue("id");
        JSONObject s = c.db.service(c.l("id"));
        if (s == null || s.getLongValue("userId") != me) throw new Fail("该服务不存在");
        long id = s.getLongValue("id");
        if (c.db.first("orders", o -> o.getLongValue("productId") == id && o.getIntValue("serviceType") != OrderApi.HOTEL
                && (o.getIntValue("status") <= 3)) != null) {
            throw new Fail("该服务还有进行中的订单，不能删除");
        }
        c.db.table("services").remove(s);
        c.db.table("likes").removeIf(l -> ((JSONObject) l).getLongValue("serviceId") == id);
        return Store.arr();
    }

    static Object updateProfile(Call c) {
        JSONObject me = c.guide();
        long id = me.getLongValue("id");
        JSONObject g = c.db.guide(id);
        if (g == null) {
            g = new JSONObject(true);
            g.put("userId", id);
            g.put("name", me.getString("nick"));
            g.put("head", me.getString("img"));
            g.put("sex", me.getIntValue("sex"));
            g.put("cityId", 0);
            g.put("profession", "");
            g.put("description", "");
            g.put("status", 1);
            g.put("sRate", 10);
            g.put("createAt", Store.now());
            c.db.table("guides").add(g);
        }
        if (c.s("images") != null) g.put("images", c.s("images"));
        if (c.s("labelIds") != null) g.put("labelIds", c.s("labelIds"));
        JSONObject car = g.getJSONObject("car");
        if (car == null) {
            car = new JSONObject(true);
            car.put("insurance", 1);
            car.put("driverAge", 0);
            car.put("baggage", 0);
            g.put("car", car);
        }
        if (c.s("carBrand") != null) car.put("brand", c.s("carBrand"));
        if (c.s("carImages") != null) car.put("images", c.s("carImages"));
        if (c.has("carSeats")) car.put("seats", c.i("carSeats"));
        g.put("updateAt", Store.now());
        return Store.arr();
    }

    static boolean complete(JSONObject g) {
        return g != null && !Store.empty(g.getString("head")) && !Store.empty(g.getString("images"))
                && !Store.empty(g.getString("labelIds")) && g.getJSONObject("car") != null
                && !Store.empty(g.getJSONObject("car").getString("brand"));
    }

    static Object profileCheck(Call c) {
        long me = c.guide().getLongValue("id");
        int likes = 0, views = 0;
        List<JSONObject> list = own(c.db, me);
        for (JSONObject s : list) {
            likes += s.getIntValue("likes");
            views += s.getIntValue("views");
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", me);
        o.put("likes", likes);
        o.put("views", views);
        o.put("size", list.size());
        o.put("ok", complete(c.db.guide(me)) ? 1 : 0);
        return Store.arr(o);
    }

    // ---- settlements: the guide's finished orders, by service day, less the platform's rate ----

    static int rate(Store db, long guideId) {
        JSONObject g = db.guide(guideId);
        return g == null ? 10 : g.getIntValue("sRate");
    }

    static List<JSONObject> earning(Store db, long guideId) {
        return db.where("orders", o -> o.getLongValue("guideUserId") == guideId
                && (o.getIntValue("status") == 1 || o.getIntValue("status") == 2 || o.getIntValue("status") == 5));
    }

    static Object settlementInfo(Call c) {
        long me = c.guide().getLongValue("id");
        double sum = 0;
        List<JSONObject> list = earning(c.db, me);
        for (JSONObject o : list) sum += o.getDoubleValue("discountPrice");
        JSONObject r = new JSONObject(true);
        r.put("orders", list.size());
        r.put("prices", Math.round(sum * (100 - rate(c.db, me))) / 100.0);
        return Store.arr(r);
    }

    static Object settlementList(Call c) {
        long me = c.guide().getLongValue("id");
        int rate = rate(c.db, me);
        TreeMap<Long, List<JSONObject>> days = new TreeMap<>();
        for (JSONObject o : earning(c.db, me)) {
            if (o.getIntValue("status") != 5) continue;
            long day = o.getLongValue("startDate") / 86400 * 86400;
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(o);
        }
        JSONArray a = new JSONArray();
        long now = Store.now();
        for (Map.Entry<Long, List<JSONObject>> e : days.descendingMap().entrySet()) {
            double price = 0;
            long updated = 0;
            for (JSONObject o : e.getValue()) {
                price += o.getDoubleValue("discountPrice");
                updated = Math.max(updated, o.getLongValue("updateAt"));
            }
            JSONObject r = new JSONObject(true);
            long day = e.getKey();
            r.put("id", day / 86400);
            r.put("pId", 0);
            r.put("userId", me);
            r.put("dayAt", day);
            r.put("dayStr", Store.day(day));
            r.put("startTime", day);
            r.put("endTime", day + 86399);
            r.put("orders", e.getValue().size());
            r.put("price", price);
            r.put("sRate", rate);
            r.put("setPrice", Math.round(price * (100 - rate)) / 100.0);
            // Finished days are paid out a week later.
            r.put("status", now - day > 7 * 86400 ? 1 : 0);
            r.put("createAt", day + 86400);
            r.put("updateAt", updated);
            a.add(r);
        }
        return Store.arr(a);
    }
}
