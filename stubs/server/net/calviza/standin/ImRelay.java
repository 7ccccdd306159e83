// Stand-in for the app's own backend, which can't be had here: the chat relay.
package net.calviza.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/**
 * The chat relay the app's chat SDK replacement talks to: log in with the chat account that
 * apis/getUserChatInfo hands out, send text and image messages, poll for new ones.
 */
class ImRelay {
    /** POST /im/login {"username","password"} */
    static Object login(Store db, JSONObject body) {
        String name = body.getString("username");
        JSONObject u = db.first("users", x -> x.getString("chatName").equals(name));
        if (u == null || !u.getString("chatPwd").equals(body.getString("password"))) throw new Fail("用户名或密码错误");
        JSONObject o = new JSONObject();
        o.put("username", name);
        return Store.arr(o);
    }

    /** POST /im/send: stores the message under the next seq and keeps its image. */
    static Object send(Store db, JSONObject body) {
        String from = body.getString("from");
        if (db.first("users", x -> x.getString("chatName").equals(from)) == null) throw new Fail("发送者不存在");
        if (Store.empty(body.getString("to"))) throw new Fail("接收者不能为空");
        long seq = ++db.imSeq;
        JSONObject m = new JSONObject(true);
        m.put("seq", seq);
        m.put("msgId", Store.empty(body.getString("msgId")) ? String.valueOf(seq) : body.getString("msgId"));
        m.put("from", from);
        m.put("to", body.getString("to"));
        m.put("chatType", body.getString("chatType"));
        m.put("type", body.getString("type"));
        m.put("text", body.getString("text"));
        m.put("remoteUrl", "");
        String image = body.getString("imageData");
        if (!Store.empty(image)) {
            byte[] bytes = Base64.getMimeDecoder().decode(image);
            db.files.put("im/" + seq, bytes);
            db.fileTypes.put("im/" + seq, StandInServer.typeOf(bytes, null));
            m.put("remoteUrl", db.base + "/im/file/" + seq);
        }
        m.put("ext", body.getJSONObject("ext") == null ? new JSONObject() : body.getJSONObject("ext"));
        m.put("msgTime", System.currentTimeMillis());
        db.table("imMessages").add(m);
        return Store.arr(Store.pick(m, "msgId,msgTime,remoteUrl"));
    }

    /** POST /im/poll {"username","after"}: the messages to username with a seq above after. */
    static Object poll(Store db, JSONObject body) {
        String name = body.getString("username");
        long after = body.getLongValue("after");
        JSONArray list = new JSONArray();
        for (JSONObject m : db.rows("imMessages")) {
            if (m.getLongValue("seq") > after && name != null && name.equals(m.getString("to"))) list.add(m);
        }
        return Store.arr(list);
    }
}
