// Stand-in for the app's own backend, which can't be had here: its in-memory state.
package net.calviza.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state of the stand-in server, kept in memory as the JSON tables of stubs/server/seed.json
 * ("$BASE" in the seed becomes the server's own http://127.0.0.1:port).
 */
class Store {
    static final String SEED = "stubs/server/seed.json";

    final String base;
    JSONObject db;
    /** login token -> user id */
    final Map<String, Long> tokens = new HashMap<>();
    /** phone -> last SMS code sent to it */
    final Map<String, String> smsCodes = new HashMap<>();
    /** uploaded bytes: OSS objects ("/bucket/key") and IM files ("im/<id>") */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    long imSeq;

    Store(String base) {
        this.base = base;
        reset();
    }

    void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            db = JSON.parseObject(days(text.replace("$BASE", base)));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + Paths.get(SEED).toAbsolutePath(), e);
        }
        tokens.clear();
        smsCodes.clear();
        files.clear();
        fileTypes.clear();
        imSeq = 0;
    }

    /** Puts the times the seed gives as $DAY(n) (seconds) and $DAYMS(n) (milliseconds). */
    static String days(String text) {
        long now = now();
        Matcher m = Pattern.compile("\\$DAY(MS)?\\((-?\\d+)\\)").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long t = now + Long.parseLong(m.group(2)) * 86400;
            m.appendReplacement(sb, String.valueOf(m.group(1) == null ? t : t * 1000));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- tables ----

    JSONArray table(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    List<JSONObject> rows(String name) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : table(name)) list.add((JSONObject) o);
        return list;
    }

    List<JSONObject> where(String name, Predicate<JSONObject> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(name)) if (p.test(o)) list.add(o);
        return list;
    }

    JSONObject first(String name, Predicate<JSONObject> p) {
        for (JSONObject o : rows(name)) if (p.test(o)) return o;
        return null;
    }

    JSONObject byId(String name, long id) {
        return first(name, o -> o.getLongValue("id") == id);
    }

    long nextId(String name) {
        long max = 0;
        for (JSONObject o : rows(name)) max = Math.max(max, o.getLongValue("id"));
        return max + 1;
    }

    JSONObject insert(String name, JSONObject row) {
        if (!row.containsKey("id")) row.put("id", nextId(name));
        table(name).add(row);
        return row;
    }

    // ---- lookups used by several APIs ----

    JSONObject user(long id) {
        return byId("users", id);
    }

    JSONObject guide(long userId) {
        return first("guides", g -> g.getLongValue("userId") == userId);
    }

    JSONObject service(long id) {
        return byId("services", id);
    }

    JSONObject city(long id) {
        return byId("cities", id);
    }

    String cityName(long id) {
        JSONObject c = city(id);
        return c == null ? "" : c.getString("name");
    }

    String cityNames(String cityIds) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids(cityIds)) {
            if (sb.length() > 0) sb.append(",");
            sb.append(cityName(id));
        }
        return sb.toString();
    }

    JSONObject serviceType(long id) {
        return byId("serviceTypes", id);
    }

    JSONObject order(String id) {
        return first("orders", o -> o.getString("id").equals(id));
    }

    // ---- small helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A time the app sends in milliseconds, in seconds as the answers carry it. */
    static long seconds(long t) {
        return t > 100000000000L ? t / 1000 : t;
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static List<Long> ids(String csv) {
        List<Long> list = new ArrayList<>();
        if (csv == null) return list;
        for (String s : csv.split(",")) {
            s = s.trim();
            if (!s.isEmpty()) list.add(Long.parseLong(s));
        }
        return list;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new JSONObject with those of the keys that src has. */
    static JSONObject pick(JSONObject src, String keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys.split(",")) {
            k = k.trim();
            if (src.containsKey(k)) o.put(k, src.get(k));
        }
        return o;
    }

    static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object i : items) a.add(i);
        return a;
    }

    /**
     * One page of an ordered list: the rows after the row whose key equals cursor (all rows from
     * the start when cursor is empty or "0"), at most size of them (all when size <= 0).
     */
    static List<JSONObject> page(List<JSONObject> ordered, String key, String cursor, int size) {
        int from = 0;
        if (!empty(cursor) && !"0".equals(cursor)) {
            from = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                if (cursor.equals(ordered.get(i).getString(key))) {
                    from = i + 1;
                    break;
                }
            }
        }
        int to = size > 0 ? Math.min(ordered.size(), from + size) : ordered.size();
        return from >= to ? new ArrayList<>() : new ArrayList<>(ordered.subList(from, to));
    }

    static Comparator<JSONObject> desc(String key) {
        return (a, b) -> Double.compare(b.getDoubleValue(key), a.getDoubleValue(key));
    }

    static Comparator<JSONObject> asc(String key) {
        return (a, b) -> Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
    }
}
