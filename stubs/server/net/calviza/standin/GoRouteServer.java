// Stand-in for the app's own backend, which can't be had here: the GoRoute socket of generations A and B.
package net.calviza.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.UncheckedIOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * The GoRoute server the clients of net.calviza.gosocket and t.goroute keep a connection with.
 * Text frames are the Base64 of one JSON object followed by "$"; k1 says what a frame is:
 * 300/301 handshake, 502/503 heartbeat build, 500/501 beats, 504 break, 700/701 data packages
 * and their receipts (702 taken, 703 refused). Chat messages (720) are routed to their receivers,
 * kept until the receiver's receipt and sent again when it builds its heartbeat (as one 721, with
 * the notices of GoRouteNotices); generation A's contact and group session messages (723, 724) go
 * through LegacySessions; 727 asks for an upload slot. The same port takes the binary upload packets of the file transfer (53-byte
 * header, body; 34-byte answer per packet), which a connection's first byte (0) tells apart.
 */
class GoRouteServer {
    /** The sign keys the clients use while they have no key of their own (B's and A's SimpleEncrypter). */
    private static final String FIRST_KEY = "^_^>.<--!";
    private static final String FIRST_KEY_A = "PRIVATE_KEY_PLACEHOLDER";
    static final int BEAT_RATE = 30;
    static final int MISS_MAX = 3;
    static final int PACKAGE_SIZE = 8192;

    private final Store store;
    private final List<ServerSocket> sockets = new ArrayList<>();
    private final String beatIp;
    private final int port;
    /** heartbeat token -> user id (handshake hands it out, heartbeat build checks it) */
    private final Map<String, Long> beatTokens = Collections.synchronizedMap(new HashMap<>());
    /** user id -> its heartbeat connection */
    private final Map<Long, Conn> online = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Upload> uploads = Collections.synchronizedMap(new HashMap<>());
    private long seq;
    /** When the state was seeded: messages made since then go out as notices (GoRouteNotices). */
    long since = System.currentTimeMillis();
    private final LegacySessions sessions;

    /**
     * Listens on 127.0.0.1:port, and on this machine's first other IPv4 address: the clients
     * refuse a loopback address for the heartbeat, so the handshake hands that one out.
     */
    GoRouteServer(Store store, int port) {
        this.store = store;
        this.port = port;
        this.beatIp = outsideAddress();
        this.sessions = new LegacySessions(this, store);
        try {
            open("127.0.0.1");
            if (!beatIp.equals("127.0.0.1")) open(beatIp);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    private void open(String ip) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(ip, port));
        sockets.add(ss);
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "goroute-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "goroute-accept");
        t.setDaemon(true);
        t.start();
    }

    private static String outsideAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a.getHostAddress();
                }
            }
        } catch (IOException e) {
            // none
        }
        return "127.0.0.1";
    }

    void stop() {
        for (ServerSocket ss : sockets) {
            try {
                ss.close();
            } catch (IOException e) {
                // already closed
            }
        }
        synchronized (online) {
            for (Conn c : online.values()) c.close();
            online.clear();
        }
    }

    /** Forgets connections, tokens and uploads (with the store's reset). */
    void reset() {
        since = System.currentTimeMillis();
        beatTokens.clear();
        uploads.clear();
        synchronized (online) {
            for (Conn c : online.values()) c.close();
            online.clear();
        }
    }

    // ---- connections ----

    private void serve(Socket s) {
        Conn c = new Conn(s);
        try {
            PushbackInputStream in = new PushbackInputStream(s.getInputStream(), 1);
            int first = in.read();
            if (first < 0) return;
            in.unread(first);
            if (first == 0) {
                uploadPackets(new DataInputStream(in), s.getOutputStream());
                return;
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b != '$') {
                    frame.write(b);
                    continue;
                }
                String text = new String(Base64.getMimeDecoder().decode(frame.toByteArray()), StandardCharsets.UTF_8);
                frame.reset();
                if (!text.trim().isEmpty()) handle(c, JSON.parseObject(text));
            }
        } catch (IOException | RuntimeException e) {
            if (!s.isClosed()) System.out.println("[goroute] connection ended: " + e);
        } finally {
            if (c.userId > 0) online.remove(c.userId, c);
            c.close();
        }
    }

    /** One client connection: its user once the heartbeat is built. */
    static class Conn {
        final Socket socket;
        long userId = -1;
        boolean built;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(JSONObject o) {
            try {
                String frame = Base64.getMimeEncoder().encodeToString(o.toJSONString().getBytes(StandardCharsets.UTF_8)) + "$";
                OutputStream out = socket.getOutputStream();
                out.write(frame.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static JSONObject answer(int what) {
        JSONObject o = new JSONObject(true);
        o.put("k1", what);
        o.put("k2", 100);
        o.put("k22", System.currentTimeMillis());
        return o;
    }

    private void handle(Conn c, JSONObject m) {
        int what = m.getIntValue("k1");
        System.out.println("[goroute] " + what + " from user " + (c.built ? c.userId : m.getLongValue("k3")));
        switch (what) {
            case 300: handshake(c, m); break;
            case 502: build(c, m); break;
            case 500:
                c.send(answer(501));
                // the connection a user beats on is one it keeps (it may have built two and dropped the other)
                if (c.built && c.userId > 0 && online.put(c.userId, c) != c) for (JSONObject pkg : pending(c.userId)) c.send(pkg);
                if (c.built) GoRouteNotices.beat(this, store, c.userId, m.getInteger("k20"));
                break;
            case 504:
                if (c.userId > 0) online.remove(c.userId, c);
                c.built = false;
                break;
            case 700: data(c, m); break;
            case 701:
                if (m.getIntValue("k613") == 702) receipt(c.userId, m.getString("k601"));
                break;
            default: break;
        }
    }

    /** A sign the client made of mac + time with the first key (a client with a native key is taken as is). */
    private static boolean signOk(JSONObject m) {
        if (m.getBooleanValue("k19")) return true;
        String signed = m.getString("k8") + m.getString("k6");
        return Store.md5(signed + FIRST_KEY).equalsIgnoreCase(m.getString("k7"))
                || Store.md5(signed + FIRST_KEY_A).equalsIgnoreCase(m.getString("k7"));
    }

    private boolean userOk(long uid) {
        if (uid < 0) return true; // a device nobody is logged in on
        synchronized (store) {
            return store.user(uid) != null;
        }
    }

    private void handshake(Conn c, JSONObject m) {
        JSONObject o = answer(301);
        long uid = m.getLongValue("k3");
        if (!signOk(m)) {
            o.put("k201", 109);
        } else if (!userOk(uid)) {
            o.put("k201", 106);
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            beatTokens.put(token, uid);
            o.put("k201", 302);
            o.put("k202", beatIp);
            o.put("k203", port);
            o.put("k204", BEAT_RATE);
            o.put("k205", MISS_MAX);
            o.put("k5", token);
            o.put("k206", store.base + "/");
        }
        c.send(o);
        c.close();
    }

    private void build(Conn c, JSONObject m) {
        JSONObject o = answer(503);
        long uid = m.getLongValue("k3");
        Long tokenUser = beatTokens.get(m.getString("k5"));
        if (!signOk(m)) {
            o.put("k402", 109);
        } else if (tokenUser == null) {
            o.put("k402", 107);
        } else if (tokenUser != uid || !userOk(uid)) {
            o.put("k402", 106);
        } else {
            o.put("k402", 506);
            beatTokens.remove(m.getString("k5"));
            c.userId = uid;
            c.built = true;
        }
        c.send(o);
        if (!c.built) {
            c.close();
            return;
        }
        if (uid > 0) {
            GoRouteNotices.built(this, store, uid, m.getInteger("k20"));
            // An older connection of the same user is left to its client, which drops it itself
            // (closing it here would break the client's current heartbeat too).
            online.put(uid, c);
            for (JSONObject pkg : pending(uid)) c.send(pkg);
        }
    }

    // ---- data packages ----

    private void data(Conn c, JSONObject m) {
        String content = m.getString("k603");
        if (m.getIntValue("k614") == 707) content = gunzipBase64(content);
        JSONObject msg = JSON.parseObject(content);
        String id = msg.getString("k610");
        int type = msg.getIntValue("k612");
        String body = msg.getString("k611");
        JSONObject receipt = answer(701);
        receipt.put("k601", m.getString("k601"));
        receipt.put("k612", type);
        boolean checked = Store.md5(id + type + body).equalsIgnoreCase(m.getString("k602"));
        boolean taken = checked && c.built && c.userId > 0;
        if (taken) online.put(c.userId, c); // the connection the client sends on is the one it keeps (it may have built two)
        if (taken && type == 720) taken = chat(c.userId, id, body);
        if (taken && type == 727) taken = uploadAsk(c.userId, id, body);
        if (taken && (type == 723 || type == 724)) taken = sessions.route(c.userId, id, type, body);
        if (taken && type >= 731 && type <= 740) taken = LegacyGobar.route(this, store, c.userId, type, id, body);
        receipt.put("k613", taken ? 702 : 703);
        c.send(receipt);
    }

    /**
     * A chat message "from:session:sessionType:time:contentType" goes to the other side of its
     * session (A names a session with two users "from_to_time_nanos"), or with session type 1303
     * from a member of the group to its other members.
     */
    private boolean chat(long from, String id, String body) {
        String[] parts = id.split(":");
        if (parts.length < 5 || Long.parseLong(parts[0]) != from) return false;
        String[] pair = parts[1].split("_");
        long session = Long.parseLong(pair.length > 1 && pair[0].equals(parts[0]) ? pair[1] : pair[0]);
        int sessionType = Integer.parseInt(parts[2]);
        JSONObject content = JSON.parseObject(body);
        content.put("k801", Store.now());
        List<Long> to = new ArrayList<>();
        synchronized (store) {
            if ("1308".equals(parts[4])) LegacyJourney.keep(store, from, JSON.parseObject(content.getString("k803")));
            if (sessionType == 1303) {
                JSONObject group = store.byId("groups", session);
                if (group == null || !LegacyContacts.member(group, from)) return false;
                for (long member : Store.ids(group.getString("memberIds"))) if (member != from) to.add(member);
                LegacyGobar.keep(store, from, session, parts[4], content);
            } else {
                if (store.user(session) == null) return false;
                to.add(session);
            }
        }
        for (long user : to) deliver(user, id, 720, content.toJSONString());
        return true;
    }

    /** Sends a message to a user now when online, and keeps it until the user's receipt. */
    void deliver(long userId, String msgId, int type, String body) {
        JSONObject msg = new JSONObject(true);
        msg.put("k610", msgId);
        msg.put("k612", type);
        msg.put("k611", body);
        JSONObject pkg = answer(700);
        pkg.put("k614", 705);
        pkg.put("k603", msg.toJSONString());
        pkg.put("k602", Store.md5(msgId + type + body).toLowerCase());
        synchronized (store) {
            pkg.put("k601", "s" + (++seq));
            JSONObject row = new JSONObject(true);
            row.put("userId", userId);
            row.put("pkgId", pkg.getString("k601"));
            row.put("pkg", pkg);
            store.table("goPending").add(row);
        }
        Conn c = online.get(userId);
        if (c != null) c.send(pkg);
    }

    private List<JSONObject> pending(long userId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (JSONObject row : store.where("goPending", r -> r.getLongValue("userId") == userId)) {
                list.add(row.getJSONObject("pkg"));
            }
        }
        return list;
    }

    private void receipt(long userId, String pkgId) {
        synchronized (store) {
            store.table("goPending").removeIf(o -> ((JSONObject) o).getLongValue("userId") == userId
                    && ((JSONObject) o).getString("pkgId").equals(pkgId));
        }
    }

    /** Whether a user has a built heartbeat now. */
    boolean isOnline(long userId) {
        return online.containsKey(userId);
    }

    private static String gunzipBase64(String text) {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(text)))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- uploads ----

    /** One file being uploaded: its packets by number until all have come. */
    static class Upload {
        final String resId;
        final String path;
        final String crc32;
        final long length;
        final Map<Integer, byte[]> packets = new HashMap<>();

        Upload(String resId, String path, String crc32, long length) {
            this.resId = resId;
            this.path = path;
            this.crc32 = crc32;
            this.length = length;
        }
    }

    /**
     * 727 "time:3500:resourceType:suffix:length" {k3405 crc32}: answers the sender with a 727
     * "time:3501:resourceId" naming the slot: packet size, threads, pace, the file's path, whether
     * the same file is there already (3506) and where to send the packets.
     */
    private boolean uploadAsk(long from, String id, String body) {
        String[] parts = id.split(":");
        if (parts.length < 5 || !"3500".equals(parts[1])) return false;
        String suffix = parts[3];
        long length = Long.parseLong(parts[4]);
        String crc32 = JSON.parseObject(body).getString("k3405");
        Upload same = null;
        Upload up;
        synchronized (store) {
            synchronized (uploads) {
                for (Upload u : uploads.values()) {
                    if (u.crc32 != null && u.crc32.equals(crc32) && u.length == length
                            && store.files.containsKey("/" + u.path)) same = u;
                }
            }
            up = same;
            if (up == null) {
                String resId = String.valueOf(System.currentTimeMillis() * 1000 + (++seq % 1000));
                up = new Upload(resId, "upload/" + resId + "." + suffix, crc32, length);
                uploads.put(resId, up);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("k3401", PACKAGE_SIZE);
        o.put("k3402", 1);
        o.put("k3403", 0);
        o.put("k3404", up.path);
        o.put("k3406", same != null ? 3506 : 3505);
        o.put("k3408", "127.0.0.1:" + port);
        deliver(from, parts[0] + ":3501:" + up.resId, 727, o.toJSONString());
        return true;
    }

    /**
     * Upload packets: header length (2), version (1), body length (4), resource id (25, decimal
     * digits, zero-padded), suffix (8), resource type (2), compression (1), packet count (4),
     * packet number (4), CRC-16/CCITT (2), body. Each is answered with header length 34, version,
     * resource id, packet number and an error code (0 taken, 1 bad checksum, 2 unknown resource).
     */
    private void uploadPackets(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int headerLength;
            try {
                headerLength = in.readUnsignedShort();
            } catch (EOFException e) {
                return;
            }
            byte version = in.readByte();
            int bodyLength = in.readInt();
            byte[] resBytes = new byte[25];
            in.readFully(resBytes);
            in.skipBytes(8 + 2);
            byte compress = in.readByte();
            int count = in.readInt();
            int number = in.readInt();
            int crc = in.readUnsignedShort();
            in.skipBytes(headerLength - 53);
            byte[] body = new byte[Math.max(bodyLength, 0)];
            in.readFully(body);
            String resId = digits(resBytes);
            Upload up = uploads.get(resId);
            int error = 0;
            if (up == null) {
                error = 2;
            } else if (body.length == PACKAGE_SIZE && crc16(body) != crc) {
                // The client's checksum covers its whole packet buffer, so only full packets can be checked.
                error = 1;
            } else {
                synchronized (up) {
                    up.packets.put(number, body);
                    if (up.packets.size() == count) finish(up, count, compress);
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            answer.write(0);
            answer.write(34);
            answer.write(version);
            byte[] id = new byte[25];
            System.arraycopy(resBytes, 0, id, 0, 25);
            answer.write(id);
            answer.write(new byte[]{(byte) (number >> 24), (byte) (number >> 16), (byte) (number >> 8), (byte) number});
            answer.write(0);
            answer.write(error);
            out.write(answer.toByteArray());
            out.flush();
        }
    }

    /** Puts the file together (unzipping a gzip upload) and keeps it where its path is served. */
    private void finish(Upload up, int count, byte compress) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            byte[] part = up.packets.get(i);
            if (part == null) return;
            file.write(part);
        }
        byte[] bytes = file.toByteArray();
        if (compress == 1) bytes = readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        synchronized (store) {
            store.files.put("/" + up.path, bytes);
            store.fileTypes.put("/" + up.path, StandInServer.typeOf(bytes, null));
        }
        up.packets.clear();
        System.out.println("[goroute] upload " + up.resId + " done: " + bytes.length + " bytes at /" + up.path);
    }

    private static String digits(byte[] field) {
        StringBuilder sb = new StringBuilder();
        for (byte b : field) {
            if (b < '0' || b > '9') break;
            sb.append((char) b);
        }
        return sb.toString();
    }

    static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }
}
