// Stand-in for the app's own backend, which can't be had here: generation B's service calls and the staff list.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * B's product/* calls of the guide's own services go to C's handlers in GuideApi and BrowseApi
 * (same state), in the form B sends: the list by userId alone (all states, B sorts them by state
 * itself), a new service in the guide's own city (a saved service goes back to review, of which
 * the guide gets a service notice), the edit screen's detail by id alone, and pictures relative
 * to the server's root. gobar/customList (A and B) lists the staff a user can
 * complain to.
 */
class LegacyService {
    static void register(Map<String, Call.Handler> r) {
        LegacyApi.legacy(r, "product/getSevices", LegacyService::services);
        Call.Handler save = r.get("product/updateSevice");
        LegacyApi.legacy(r, "product/updateSevice", c -> save(c, save));
        Call.Handler info = r.get("product/getSeviceInfo");
        LegacyApi.legacy(r, "product/getSeviceInfo", c -> info(c, info));
        r.put("gobar/customList", LegacyService::staff);
    }

    static Object services(Call c) {
        List<JSONObject> list = GuideApi.own(c.db, c.l("userId"));
        list.sort(Store.desc("updateAt"));
        JSONArray a = new JSONArray();
        for (JSONObject s : list) {
            JSONObject o = Store.pick(s, "id,title,price,type,createAt,status");
            o.put("images", rels(c.db, s.getString("images")));
            a.add(o);
        }
        return Store.arr(a);
    }

    static Object save(Call c, Call.Handler save) {
        JSONObject g = c.db.guide(c.guide().getLongValue("id"));
        if (Store.empty(c.s("cityIds")) && g != null) c.body.put("cityIds", String.valueOf(g.getLongValue("cityId")));
        StringBuilder images = new StringBuilder();
        for (String p : c.body.getString("images") == null ? new String[0] : c.s("images").split(",")) {
            if (!p.trim().isEmpty()) images.append(images.length() > 0 ? "," : "").append(LegacyApi.whole(c.db, p.trim()));
        }
        c.body.put("images", images.toString());
        JSONArray out = (JSONArray) save.run(c);
        GoRouteNotices.serviceChanged(c.db, c.db.service(out.getJSONObject(0).getLongValue("id")), "已提交审核");
        return out;
    }

    /** The detail; the edit screen asks by id alone, for the guide's own service in any state. */
    static Object info(Call c, Call.Handler info) {
        JSONObject s = c.db.service(c.l("id"));
        if (!c.has("viewUserId") && s != null) c.body.put("viewUserId", s.getLongValue("userId"));
        JSONArray out = (JSONArray) info.run(c);
        JSONObject o = out.getJSONObject(0);
        o.put("images", rels(c.db, o.getString("images")));
        o.put("guideHead", LegacyApi.rel(c.db, o.getString("guideHead")));
        return out;
    }

    /** Type 3: the staff (the customer service account), as item[0] = [...]. */
    static Object staff(Call c) {
        JSONArray a = new JSONArray();
        JSONObject u = c.db.user(c.db.db.getLongValue("customerServiceUserId"));
        if (c.i("type") == 3 && u != null) {
            JSONObject o = Store.pick(u, "id,nick,mobile,signName,sex");
            o.put("img", LegacyApi.rel(c.db, u.getString("img")));
            a.add(o);
        }
        return Store.arr(a);
    }

    static String rels(Store db, String csv) {
        StringBuilder sb = new StringBuilder();
        for (String p : csv == null ? new String[0] : csv.split(",")) sb.append(sb.length() > 0 ? "," : "").append(LegacyApi.rel(db, p));
        return sb.toString();
    }
}
