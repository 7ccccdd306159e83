// Stand-in for the app's own backend, which can't be had here: the journeys and Go bar activities of generation A.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Journeys ("journeys": {id, version, ownerId, body}) are what A sends in chat (content type
 * 1308, the journey's JSON in k803), kept as they pass the GoRoute server; each user keeps a
 * list of the journeys it holds ("userJourneys": {userId, ids}). Go bar activities
 * ("activities": {id, endAt, applicantIds}) answer whether a user can still apply.
 */
class LegacyJourney {
    static final int CAN_APPLY = 10050;
    static final int CLOSED = 10131;

    static void register(Map<String, Call.Handler> r) {
        r.put("journey/syncJourney", LegacyJourney::sync);
        r.put("journey/getUserJourneyId", LegacyJourney::ids);
        r.put("journey/getUserJourneyList", LegacyJourney::list);
        r.put("gobar/user-check", LegacyJourney::userCheck);
    }

    /** Keeps a journey that passes in a chat message (a newer version replaces an older one). */
    static void keep(Store db, long from, JSONObject journey) {
        String id = journey.getString("k811");
        JSONObject row = db.first("journeys", j -> id.equals(j.getString("id")));
        if (row != null && row.getIntValue("version") > journey.getIntValue("k813")) return;
        if (row == null) {
            row = new JSONObject(true);
            row.put("id", id);
            db.table("journeys").add(row);
        }
        row.put("version", journey.getIntValue("k813"));
        row.put("ownerId", journey.containsKey("k818") ? journey.getLongValue("k818") : from);
        row.put("body", journey.toJSONString());
    }

    static JSONObject userRow(Store db, long userId) {
        JSONObject row = db.first("userJourneys", j -> j.getLongValue("userId") == userId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("userId", userId);
            row.put("ids", new JSONArray());
            db.table("userJourneys").add(row);
        }
        return row;
    }

    /** syncJourney: the whole list of the journeys the caller holds. */
    static Object sync(Call c) {
        JSONObject row = userRow(c.db, LegacyApi.named(c).getLongValue("id"));
        JSONArray ids = new JSONArray();
        JSONArray sent = c.body.getJSONArray("joIdList");
        if (sent != null) ids.addAll(sent);
        row.put("ids", ids);
        return Store.arr();
    }

    static Object ids(Call c) {
        return Store.arr(userRow(c.db, LegacyApi.named(c).getLongValue("id")).getJSONArray("ids"));
    }

    /** The named journeys the server has, each as the Base64 of its gzipped JSON. */
    static Object list(Call c) {
        LegacyApi.named(c);
        JSONArray out = new JSONArray();
        for (Object id : c.body.getJSONArray("joIdList")) {
            JSONObject j = c.db.first("journeys", x -> String.valueOf(id).equals(x.getString("id")));
            if (j != null) out.add(gzipBase64(j.getString("body")));
        }
        return Store.arr(out);
    }

    static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** gobar/user-check: 10050 while the caller can apply to the activity, 10131 when it is closed or missing. */
    static Object userCheck(Call c) {
        long id = LegacyApi.named(c).getLongValue("id");
        JSONObject a = c.db.first("activities", x -> String.valueOf(x.get("id")).equals(c.s("actId")));
        if (a == null || a.getLongValue("endAt") <= Store.now()) throw new Fail(CLOSED, "活动已截止");
        if (Store.ids(a.getString("applicantIds")).contains(id)) throw new Fail("您已申请过该活动");
        throw new Fail(CAN_APPLY, "可以申请");
    }
}
