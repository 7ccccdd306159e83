// Stand-in for the app's own backend, which can't be had here: generation A's friend requests and group sessions over GoRoute.
package net.calviza.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * GoRoute messages 723 (contacts) and 724 (group sessions) of generation A, whose ids are
 * "from:to:toType:time:contentType". A 723 friend request (2503) or answer (2504) goes to the other
 * user, an agreeing answer (k2404 2501) makes the two friends; a 723 to a group (2510: a join
 * request or a recommendation) goes to the group's owner. A 724 request of a member of a group, or
 * of anyone to the group "-1", changes the kept group and is answered with a notice to the members
 * concerned: 2707 (k2602 member ids joined by '_') creates the group (2708 to its creator, 2716
 * to the others) or adds members (2716 to them, 2713 to the members before); 2709 removes members
 * (2714 to all, the removed ones too); 2711 sets the settings k2607 (2715); 2724 and 2725 make or
 * unmake the admin k2611. Each notice carries k2603 (the member ids concerned), k2605 (the
 * request id), k2607, k2608 ("name:icon"), k2609 (the member records
 * "id:nick:groupNick:icon:type:source" joined by '$'), k2610 (the creator), k2611 and k2612.
 */
class LegacySessions {
    private final GoRouteServer server;
    private final Store store;

    LegacySessions(GoRouteServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Routes a 723 or 724 message of a user; false when it is refused. */
    boolean route(long from, String id, int type, String body) {
        String[] parts = id.split(":");
        if (parts.length < 5 || !String.valueOf(from).equals(parts[0])) return false;
        JSONObject content = body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        int contentType = Integer.parseInt(parts[4]);
        synchronized (store) {
            return type == 723 ? contact(from, parts, contentType, content, body) : session(from, parts, contentType, content);
        }
    }

    private boolean contact(long from, String[] parts, int contentType, JSONObject content, String body) {
        long to = Long.parseLong(parts[1]);
        String id = String.join(":", parts);
        if ("2510".equals(parts[2])) {
            JSONObject group = store.byId("groups", to);
            if (group == null) return false;
            server.deliver(group.getLongValue("ownerId"), id, 723, body);
            return true;
        }
        if (store.user(to) == null || to == from) return false;
        if (contentType == 2504 && content.getIntValue("k2404") == 2501) {
            befriend(from, to);
            befriend(to, from);
        }
        server.deliver(to, id, 723, body);
        return true;
    }

    /** Keeps the user's row for the friend with state 1 (friends). */
    private void befriend(long userId, long friendId) {
        JSONObject row = LegacyContacts.friendRow(store, userId, friendId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("userId", userId);
            row.put("friendId", friendId);
            row.put("source", 1);
            store.table("friends").add(row);
        }
        row.put("status", 1);
        row.put("updateTime", System.currentTimeMillis());
    }

    private boolean session(long from, String[] parts, int contentType, JSONObject content) {
        JSONObject group = "-1".equals(parts[1]) ? null : store.byId("groups", Long.parseLong(parts[1]));
        if (group == null ? !"-1".equals(parts[1]) || contentType != 2707 : !LegacyContacts.member(group, from)) return false;
        List<Long> concerned = Store.ids(content.getString("k2602") == null ? "" : content.getString("k2602").replace('_', ','));
        List<Long> members = group == null ? new ArrayList<>() : Store.ids(group.getString("memberIds"));
        concerned.removeIf(m -> store.user(m) == null || m == from && contentType == 2707 || (contentType == 2707) == members.contains(m));
        boolean created = group == null;
        if (created) {
            group = newGroup(from, concerned);
            group.put("groupType", content.getIntValue("k2612")); // 2726 calls for partners, 2727 convenes an activity
            group.put("description", content.getString("k2606"));
            members.add(from);
        }
        List<Long> before = new ArrayList<>(members);
        if (contentType == 2707) {
            members.addAll(concerned);
        } else if (contentType == 2709) {
            members.removeAll(concerned);
        } else if (contentType == 2711) {
            settings(group, content.getString("k2607"));
        } else if (contentType != 2724 && contentType != 2725) {
            return false;
        }
        group.put("memberIds", join(members, ","));
        group.put("updateTime", System.currentTimeMillis());
        JSONObject notice = notice(group, concerned, content);
        String time = parts[3];
        if (contentType == 2707) {
            for (long m : before) notice(m, from, group, time, created ? 2708 : 2713, notice);
            for (long m : concerned) notice(m, from, group, time, 2716, notice);
        } else {
            int answer = contentType == 2709 ? 2714 : contentType == 2711 ? 2715 : contentType;
            for (long m : before) notice(m, from, group, time, answer, notice);
        }
        return true;
    }

    private JSONObject newGroup(long creator, List<Long> invited) {
        List<String> nicks = new ArrayList<>();
        nicks.add(store.user(creator).getString("nick"));
        for (long m : invited) nicks.add(store.user(m).getString("nick"));
        JSONObject g = new JSONObject(true);
        g.put("name", String.join("、", nicks));
        g.put("img", "");
        g.put("ownerId", creator);
        g.put("memberIds", String.valueOf(creator));
        g.put("createAt", Store.now());
        return store.insert("groups", g);
    }

    /** Keeps the name, icon and sign of "name:reserved:disturb:state:icon:label:avoidApply:sign" (empty: unchanged). */
    private void settings(JSONObject group, String settings) {
        String[] s = (settings == null ? "" : settings).split(":", -1);
        if (s.length > 0 && !s[0].isEmpty()) group.put("name", s[0]);
        if (s.length > 4 && !s[4].isEmpty()) group.put("img", s[4]);
        if (s.length > 7 && !s[7].isEmpty()) {
            group.put("sign", new String(java.util.Base64.getMimeDecoder().decode(s[7]), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private JSONObject notice(JSONObject group, List<Long> concerned, JSONObject request) {
        StringBuilder records = new StringBuilder();
        for (long m : Store.ids(group.getString("memberIds"))) {
            JSONObject u = store.user(m);
            if (records.length() > 0) records.append('$');
            records.append(m).append(':').append(u.getString("nick")).append("::")
                    .append(LegacyApi.rel(store, u.getString("img"))).append(':').append(u.getIntValue("type")).append(":0");
        }
        JSONObject o = new JSONObject(true);
        o.put("k2603", join(concerned, "_"));
        o.put("k2605", request.getLongValue("k2601"));
        if (request.containsKey("k2607")) o.put("k2607", request.getString("k2607"));
        o.put("k2608", group.getString("name") + ":" + LegacyApi.rel(store, group.getString("img")));
        o.put("k2609", records.toString());
        o.put("k2610", group.getLongValue("ownerId"));
        if (request.containsKey("k2611")) o.put("k2611", request.getString("k2611"));
        o.put("k2612", request.getIntValue("k2612"));
        return o;
    }

    private void notice(long to, long from, JSONObject group, String time, int contentType, JSONObject notice) {
        String id = from + ":" + group.getLongValue("id") + ":1303:" + time + ":" + contentType;
        server.deliver(to, id, 724, notice.toJSONString());
    }

    private static String join(List<Long> ids, String sep) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids) sb.append(sb.length() > 0 ? sep : "").append(id);
        return sb.toString();
    }
}
