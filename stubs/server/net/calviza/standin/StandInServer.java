/*
 * Stand-in for the app's own backend, which can't be had here. It answers the JSON API the app
 * posts to .../ztx/v100/<path> (the @POSTJSON paths of CHttpApi and BHttpApi) with the
 * {"status","message","item":[...]} envelope, computed from in-memory state seeded from
 * stubs/server/seed.json. It also relays chat messages for the chat SDK replacement (/im/*),
 * keeps the files the OSS SDK replacement uploads (PUT/GET /<bucket>/<key>) and serves the
 * images, theme pages, card payment page, custom line proposals and app files its answers link to.
 */
package net.calviza.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Call.Handler> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final GoRouteServer goRoute;

    private StandInServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        AccountApi.register(routes);
        BrowseApi.register(routes);
        OrderApi.register(routes);
        GuideApi.register(routes);
        LegacyApi.register(routes);
        LegacyGobar.register(routes);
        http.createContext("/", this::handle);
        this.goRoute = new GoRouteServer(store, port() + 1);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port) and the GoRoute socket of generations
     * A and B on the next port.
     */
    public static StandInServer start(int port) {
        for (int attempt = 0; ; attempt++) {
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                ExecutorService pool = Executors.newCachedThreadPool();
                http.setExecutor(pool);
                StandInServer server = new StandInServer(http, pool);
                http.start();
                return server;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (UncheckedIOException e) {
                http.stop(0); // the next port is taken: with any free port, try another
                if (port != 0 || attempt >= 20) throw e;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        goRoute.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed state. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
        goRoute.reset();
    }

    /** The last SMS code sent to a phone and not yet used (what its owner reads), or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The rows of one table of the state, as JSON (what the app left there, for tests to read). */
    public String rows(String table) {
        synchronized (store) {
            return store.table(table).toJSONString();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server at http://127.0.0.1:" + server.port() + "/ztx/v100/");
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            // The OSS SDK puts to "//<object key>" when its endpoint is an IP address; the key's first
            // segment then reads as an authority.
            String path = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            int at = path.indexOf("ztx/v100/");
            if ("GET".equals(method) && ServicePages.serves(path)) {
                String page;
                synchronized (store) {
                    page = ServicePages.page(store, path, uri.getRawQuery());
                }
                html(ex, page);
            } else if (at >= 0 && "GET".equals(method)) {
                String page;
                synchronized (store) {
                    page = LegacyGobar.page(store, path.substring(path.lastIndexOf('/') + 1), uri.getRawQuery());
                }
                html(ex, page);
            } else if (at >= 0) {
                String name = path.substring(at + "ztx/v100/".length()).replaceAll("^/+", "");
                Call.Handler h = routes.get(name);
                envelope(ex, body, h == null ? c -> {
                    throw new Fail(404, "接口不存在：" + name);
                } : h, name);
            } else if (path.startsWith("/im/file/")) {
                file(ex, "im/" + path.substring("/im/file/".length()));
            } else if (path.startsWith("/im/")) {
                String op = path.substring("/im/".length());
                envelope(ex, body, c -> {
                    switch (op) {
                        case "login": return ImRelay.login(store, c.body);
                        case "send": return ImRelay.send(store, c.body);
                        case "poll": return ImRelay.poll(store, c.body);
                        default: throw new Fail(404, "接口不存在：" + path);
                    }
                }, path);
            } else if (path.startsWith("/img/") && "GET".equals(method)) {
                send(ex, 200, "image/png", image(path.substring("/img/".length())));
            } else if (path.startsWith("/topic/") && "GET".equals(method)) {
                String page;
                synchronized (store) {
                    page = BrowseApi.topicPage(store, Long.parseLong(path.substring("/topic/".length())));
                }
                html(ex, page);
            } else if (path.equals("/pay/card") && "GET".equals(method)) {
                String page;
                synchronized (store) {
                    page = OrderApi.cardPage(store, query(ex, "orderId"));
                }
                html(ex, page);
            } else if (path.startsWith("/lines/") && "GET".equals(method)) {
                byte[] pdf;
                synchronized (store) {
                    pdf = OrderApi.proposal(store, path.substring(1));
                }
                if (pdf == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/pdf", pdf);
                }
            } else if ("PUT".equals(method)) {
                synchronized (store) {
                    store.files.put(path, body);
                    store.fileTypes.put(path, typeOf(body, ex.getRequestHeaders().getFirst("Content-Type")));
                }
                ex.getResponseHeaders().set("ETag", "\"" + Store.md5(new String(body, StandardCharsets.ISO_8859_1)) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void envelope(HttpExchange ex, byte[] raw, Call.Handler h, String name) throws IOException {
        JSONObject out = new JSONObject(true);
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            Object item;
            synchronized (store) {
                item = h.run(new Call(body == null ? new JSONObject() : body, store,
                        ex.getRemoteAddress().getAddress().getHostAddress()));
            }
            out.put("status", 1);
            out.put("message", "ok");
            out.put("item", item);
        } catch (Fail f) {
            out.put("status", f.status);
            out.put("message", f.getMessage());
            out.put("item", Store.arr());
        } catch (com.alibaba.fastjson.JSONException e) {
            out.put("status", 0);
            out.put("message", "请求格式错误");
            out.put("item", Store.arr());
        }
        System.out.println("[stand-in] " + name + " -> " + out.get("status") + " " + out.get("message"));
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String key) throws IOException {
        byte[] bytes;
        String type;
        synchronized (store) {
            bytes = store.files.get(key);
            type = store.fileTypes.get(key);
            java.util.regex.Matcher thumb = java.util.regex.Pattern.compile("(.*)_(\\d+)x(\\d+)(\\.[^./]*)").matcher(key);
            if (bytes == null && thumb.matches() && store.files.containsKey(thumb.group(1) + thumb.group(4))) {
                // a thumbnail name, "<stored>_<W>x<H>.<ext>", as the upload server's: the stored picture at that size
                bytes = scaled(store.files.get(thumb.group(1) + thumb.group(4)), Integer.parseInt(thumb.group(2)), Integer.parseInt(thumb.group(3)));
                type = typeOf(bytes, store.fileTypes.get(thumb.group(1) + thumb.group(4)));
            }
            if (bytes == null) {
                bytes = appFile(key);
                type = "application/vnd.android.package-archive";
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private void html(HttpExchange ex, String page) throws IOException {
        if (page == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ----

    /** The file of the app version whose appUrl is this path: plain generated bytes of its fileSize (no installable app). */
    private byte[] appFile(String path) {
        JSONObject v = store.first("appVersions", x -> (store.base + path).equals(x.getString("appUrl")));
        if (v == null) return null;
        byte[] bytes = new byte[v.getIntValue("fileSize")];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        System.out.println("[stand-in] " + path + " -> " + bytes.length + " bytes");
        return bytes;
    }

    /** The picture at w by h where ImageIO reads it, else as it is. */
    private static byte[] scaled(byte[] picture, int w, int h) {
        try {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(picture));
            if (img == null) return picture;
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            return picture;
        }
    }

    static String typeOf(byte[] b, String given) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return given != null ? given : "application/octet-stream";
    }

    /** A picture for any /img/ name: a gradient in colours taken from the name. */
    private synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            int h = name.hashCode();
            BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color a = Color.getHSBColor((h & 0xff) / 255f, 0.55f, 0.95f);
            Color b = Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.65f, 0.65f);
            g.setPaint(new GradientPaint(0, 0, a, 480, 320, b));
            g.fillRect(0, 0, 480, 320);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
