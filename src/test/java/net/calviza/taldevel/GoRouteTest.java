/*
 * Drives the app's GoRoute module and raw socket clients against a server run by HostRunner,
 * checking handshake and login, one-to-one chat in both directions, group delivery with pending
 * storage, and delivery to a user who connected twice. Each test first resets that server through
 * reflection, so state left by an earlier test does not carry over. Peer does its own handshake on
 * the port after HOST's, connects to the address the answer names, builds the connection, then
 * trades '$'-terminated frames encoded with GoRouteMessage. The helpers post JSON over HTTP, and
 * they keep draining the main looper while they wait on a condition or a queue.
 */
package net.calviza.taldevel;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.calviza.chat.message.ChatMessage;
import net.calviza.core.base.GoContext;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.user.IUserInfo;
import net.calviza.gosocket.GoRoute;
import net.calviza.gosocket.GoRouteMessage;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.utils.MD5Util;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B's GoRoute against the stand-in server: the app's route (user 1, logged in) does the handshake
 * and builds its heartbeat; a second client (user 2, speaking the same frames) chats with it, and
 * the server routes each message to the other side.
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the login test last: its route keeps beating, and a later test's set-up could meet it
public class GoRouteTest {
    /**
     * The system property named by HostRunner gives one base: the HTTP prefix in post and, through
     * URI host and port, the socket address in Peer.
     */
    private static final String HOST = System.getProperty(HostRunner.HOST_SETTING);

    @Test
    public void handshakeThenChatMessagesAreRoutedBothWays() throws Exception {
        // Loading HostRunner through the system class loader reaches the class as the runner
        // itself holds it, so server() returns the live server; that object comes from another
        // loader, so it is used only through reflection.
        Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
        server.getClass().getMethod("reset").invoke(server); // the runner's server, outside the sandbox
        GoContext context = GoContext.get();
        idle();
        IGoBinder binder = (IGoBinder) context.getModule("GoBinder");
        final BlockingQueue<IGoSocketMsg> received = new LinkedBlockingQueue<IGoSocketMsg>();
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("GoRoute_receive_msg");
        GoEventReceiver receiver = new GoEventReceiver() { // held here: the binder keeps receivers weakly
            @Override
            public boolean onGoEvent(GoEvent event) {
                if (event.arg1 == 720) received.add((IGoSocketMsg) event.ext.getSerializable("_msg")); // not the server's notices
                return false;
            }
        };
        binder.registerReceiver(receiver, filter);

        // user 1 logs in (B's login call), and the route comes online as that user
        JSONObject login = post("apis/userLogin", "{\"mobile\":\"13800000001\",\"passwd\":\""
                + MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1005}");
        // The login must answer status 1; the route's token is the sign field of the first entry
        // in item.
        assertEquals(1, login.getIntValue("status"));
        String token = login.getJSONArray("item").getJSONObject(0).getString("sign");
        ((IUserInfo) context.getModule("UserInfo")).login(1, "13800000001", null, token);
        final GoRoute route = (GoRoute) context.getModule("GoRoute");
        // The handshake runs off the test thread; waitFor polls both online flags every 50 ms for
        // up to 30 s, draining the main looper between checks.
        route.checkIfNeedHandshake();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return route.isOnline() && route.isSyncedOnline();
            }
        });

        // user 2 on its own connection
        Peer peer = new Peer(2);

        // the app sends user 2 a text
        ChatMessage out = ChatMessage.obtain("1", "2", 1302, 1304);
        out.setTime(System.currentTimeMillis());
        out.setContent(ChatMessage.getContentWithTime("你好", 1328, 1341));
        final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();
        route.sendMessage(2, out, new IMsgSendListener() {
            public void onSendSuccessInLocal(IGoSocketMsg msg) { }
            public void onSendSuccessInInernet(IGoSocketMsg msg) { sent.add("ok"); }
            public void onSendErrorInLocal(int errorType, IGoSocketMsg msg, Bundle b) { }
            public void onSendErrorInInernet(int errorType, IGoSocketMsg msg, Bundle b) { sent.add("error " + errorType); }
        });
        // next skips beats and any other frame until the one with k1 700, whose k603 holds the
        // message JSON: k610 the id, k612 the type, k611 the content.
        JSONObject pkg = peer.next(700);
        JSONObject msg = JSON.parseObject(pkg.getString("k603"));
        assertEquals(out.getMessageId(), msg.getString("k610"));
        assertEquals(720, msg.getIntValue("k612"));
        JSONObject content = JSON.parseObject(msg.getString("k611"));
        assertEquals("你好", content.getString("k803"));
        assertTrue(content.getLongValue("k801") > 0); // the server's time
        // The check code in k602 must equal the MD5 of id, type and content joined, e.g. id +
        // "720" + content JSON.
        assertEquals(MD5Util.getMD5(msg.getString("k610") + 720 + msg.getString("k611")), pkg.getString("k602"));
        // After user 2's receipt the route should report internet success with "ok"; the error
        // callback queues "error " plus its code, so a failure shows that code in the assertion.
        peer.receipt(pkg);
        assertEquals("ok", poll(sent, 20));

        // user 2 answers; the app's route hands the message on
        String id = "2:1:1302:" + System.currentTimeMillis() + ":1304";
        String body = ChatMessage.getContentWithTime("欢迎来东京", 1328, 1341);
        peer.send(id, 720, body);
        // The server answers the sender with a k1 701 frame; k613 702 is the accepted case,
        // against 703 for the refused sender further down.
        assertEquals(702, peer.next(701).getIntValue("k613"));
        // poll drains the main looper between its 50 ms waits, so work the route posts there can
        // run before the message is queued.
        IGoSocketMsg in = poll(received, 20);
        assertEquals(id, in.getMessageId());
        ChatMessage chat = ChatMessage.obtain(in);
        assertEquals("2", chat.getFromId());
        assertEquals("欢迎来东京", JSON.parseObject(chat.getContent()).getString("k803"));
        peer.close();
        binder.unregisterReceiver(receiver);
    }

    @Test
    public void groupMessagesGoToTheOtherMembers() throws Exception {
        Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
        server.getClass().getMethod("reset").invoke(server);
        // Users 2, 4 and 3 connect; user 1, the group's remaining member, stays offline so its
        // copy has to wait on the server.
        Peer lina = new Peer(2);
        Peer jinmin = new Peer(4);
        Peer outsider = new Peer(3);

        // user 4 writes to group 1 (members 2, 1, 4) with B's chat message
        ChatMessage msg = ChatMessage.obtain("4", "1", 1303, 1304);
        msg.setTime(System.currentTimeMillis());
        String body = ChatMessage.getContentWithTime("明早九点集合", 1328, 1341);
        jinmin.send(msg.getMessageId(), 720, body);
        assertEquals(702, jinmin.next(701).getIntValue("k613"));
        JSONObject pkg = lina.next(700);
        JSONObject in = JSON.parseObject(pkg.getString("k603"));
        assertEquals(msg.getMessageId(), in.getString("k610"));
        // The routed frame carries only id, type and content, so a GoRouteMessage is rebuilt from
        // them for ChatMessage.obtain; the session id "1" and type 1303 must survive routing.
        GoRouteMessage arrived = new GoRouteMessage();
        arrived.setMessageId(in.getString("k610"));
        arrived.setMessageType(in.getIntValue("k612"));
        arrived.setMessageContent(in.getString("k611"));
        ChatMessage got = ChatMessage.obtain((IGoSocketMsg) arrived);
        assertEquals("1", got.getSessionId());
        assertEquals(1303, got.getSessionType());
        assertEquals("明早九点集合", JSON.parseObject(got.getContent()).getString("k803"));
        lina.receipt(pkg);

        // user 1 is not connected: the message waits for it (user 2's copy goes with its receipt); the sender gets none
        long end = System.currentTimeMillis() + 20000;
        com.alibaba.fastjson.JSONArray rows;
        do {
            Thread.sleep(50);
            rows = JSON.parseArray((String) server.getClass().getMethod("rows", String.class).invoke(server, "goPending"));
        } while (rows.size() > 1 && System.currentTimeMillis() < end);
        assertEquals(1, rows.size());
        assertEquals(1, rows.getJSONObject(0).getLongValue("userId"));

        // user 3 is not in the group: refused
        ChatMessage other = ChatMessage.obtain("3", "1", 1303, 1304);
        other.setTime(System.currentTimeMillis());
        outsider.send(other.getMessageId(), 720, body);
        assertEquals(703, outsider.next(701).getIntValue("k613"));
        lina.close();
        jinmin.close();
        outsider.close();
    }

    @Test
    public void aUserBuiltTwiceIsReachedOnTheConnectionItBeatsOn() throws Exception {
        Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
        server.getClass().getMethod("reset").invoke(server);
        // Two connections are built for user 1 and the later one is closed; the sleep gives the
        // server time to see that close.
        Peer kept = new Peer(1);
        new Peer(1).close(); // the app builds its heartbeat twice at login and drops the later one
        Thread.sleep(500);
        // A frame 500 on the kept connection, answered by 501, makes sure the server has seen
        // traffic on it after the second connection went away; user 2's message must then arrive
        // there.
        Peer.write(kept.outs, kept.signed(500, "peer-1"));
        kept.next(501);
        Peer lina = new Peer(2);
        lina.send("2:1:1302:" + System.currentTimeMillis() + ":1304", 720, ChatMessage.getContentWithTime("在吗", 1328, 1341));
        assertEquals("在吗", JSON.parseObject(JSON.parseObject(kept.next(700).getString("k603")).getString("k611")).getString("k803"));
        kept.close();
        lina.close();
    }

    // ---- a second client, framing with B's GoRouteMessage ----

    static class Peer {
        /**
         * buffered keeps text read past the last '$', so a frame that shares a read with the one
         * before it is not lost.
         */
        final Socket socket;
        final InputStream in;
        final OutputStream outs;
        final long uid;
        String buffered = "";

        /**
         * Handshake: a signed 300 goes to the side port and the answer must be 301 with k201 302,
         * giving the route host and port in k202 and k203. The build frame 502 carries the
         * answer's k5 and must get a 503 with k402 506.
         */
        Peer(long uid) throws Exception {
            this.uid = uid;
            URI host = URI.create(HOST);
            String mac = "peer-" + uid;
            Socket hs = new Socket(host.getHost(), host.getPort() + 1);
            JSONObject shake = signed(300, mac);
            write(hs.getOutputStream(), shake);
            JSONObject answer = read(hs.getInputStream(), new StringBuilder());
            hs.close();
            assertEquals(301, answer.getIntValue("k1"));
            assertEquals(302, answer.getIntValue("k201"));
            socket = new Socket(answer.getString("k202"), answer.getIntValue("k203"));
            in = socket.getInputStream();
            outs = socket.getOutputStream();
            JSONObject build = signed(502, mac);
            build.put("k5", answer.getString("k5"));
            write(outs, build);
            assertEquals(506, next(503).getIntValue("k402"));
        }

        /**
         * k6 and k7 share one timestamp, so the server can recompute the MD5 of mac, that time and
         * the fixed suffix and compare it with k7.
         */
        JSONObject signed(int what, String mac) {
            long now = System.currentTimeMillis();
            JSONObject o = new JSONObject();
            o.put("k1", what);
            o.put("k3", uid);
            o.put("k8", mac);
            o.put("k19", false);
            o.put("k18", 0);
            o.put("k6", now);
            o.put("k7", MD5Util.getMD5(mac + now + "^_^>.<--!"));
            return o;
        }

        void send(String msgId, int type, String body) throws Exception {
            GoRouteMessage m = new GoRouteMessage();
            m.setMessageId(msgId);
            m.setMessageType(type);
            m.setMessageContent(body);
            JSONObject pkg = new JSONObject();
            pkg.put("k1", 700);
            // k601 names this frame; the receiver's receipt echoes it so the server can match the
            // two.
            pkg.put("k601", "peer-" + msgId);
            pkg.put("k614", 705);
            pkg.put("k603", m.getMessageForInternet());
            pkg.put("k602", m.generateCheckCode());
            write(outs, pkg);
        }

        void receipt(JSONObject pkg) throws Exception {
            JSONObject r = new JSONObject();
            r.put("k1", 701);
            // Copying k601 from the frame received ties this receipt to it.
            r.put("k601", pkg.getString("k601"));
            r.put("k613", 702);
            write(outs, r);
        }

        /** The next frame whose k1 is what (beats and others in between are skipped). */
        JSONObject next(int what) throws Exception {
            // The 20 s timeout applies to each read, so a silent connection throws
            // SocketTimeoutException; frames already in buffered are returned without reading.
            socket.setSoTimeout(20000);
            while (true) {
                JSONObject o = readBuffered();
                if (o.getIntValue("k1") == what) return o;
            }
        }

        JSONObject readBuffered() throws Exception {
            int end;
            // Reads 4096-byte chunks until the text holds a '$'; the read returning -1 means the
            // server closed the socket.
            while ((end = buffered.indexOf('$')) < 0) {
                byte[] buf = new byte[4096];
                int n = in.read(buf);
                if (n < 0) throw new IllegalStateException("closed");
                buffered += new String(buf, 0, n, StandardCharsets.UTF_8);
            }
            // The frame keeps its '$' and the rest stays buffered: with "A$B$" buffered, this call
            // returns "A$" and the next one "B$".
            String frame = buffered.substring(0, end + 1);
            buffered = buffered.substring(end + 1);
            return JSON.parseObject(GoRouteMessage.getDecodeString(frame)[0]);
        }

        void close() throws Exception {
            socket.close();
        }

        static void write(OutputStream out, JSONObject o) throws Exception {
            out.write(GoRouteMessage.generateSendData(o.toJSONString()).getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /**
         * Used only for the handshake answer: reads one byte at a time up to '$' or end of stream,
         * leaving the '$' out of the decoded text.
         */
        static JSONObject read(InputStream in, StringBuilder sb) throws Exception {
            int b;
            while ((b = in.read()) >= 0 && b != '$') sb.append((char) b);
            return JSON.parseObject(GoRouteMessage.getDecodeString(sb.toString())[0]);
        }
    }

    // ---- helpers ----

    static JSONObject post(String path, String body) throws Exception {
        // The response status is not checked; for an HTTP error getInputStream throws an
        // IOException, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/ztx/v100/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        InputStream in = c.getInputStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is checked before each looper drain and 50 ms sleep, so the wait ends at
        // about 30 s with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
    }

    static <T> T poll(BlockingQueue<T> q, int seconds) throws Exception {
        // Multiplying by 1000L keeps the deadline arithmetic in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        T t;
        while ((t = q.poll(50, TimeUnit.MILLISECONDS)) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        return t;
    }
}
