/*
 * Stand-in for the Wi-Fi box (the travel router a guide binds to the account), a device that can't
 * be had here. It lives with the stand-in server because it is not part of the phone: a separate
 * device the app reaches over the network. Started on an address of this machine (the app is
 * pointed at it by the setting taldevel.box), it
 * - takes the app's UDP requests on port 31576 ("SG_REQ&<id>&<sn>&<command>$" with CLEN_DF, NET_ON
 *   or NET_OFF), acts on them and answers "SG_RSP&<id>&<sn>&OK&$" (FAIL for another box's sn or an
 *   unknown command) to the phone's port 3857;
 * - sends its status to port 3857 every two seconds:
 *   "GO&<sn>&<ssid>&<version>&<net state>&<sim>&<uptime s>&<used KB>&<apn>&<signal>&<clients>&$"
 *   (net state 0 open, 1 closed; traffic counts up while the public network is open);
 * - serves its pages on port 80: /index.html (entertainment) and /taldevel/set.php (settings);
 * - carries its QR code text, which the app scans to bind it.
 */
package net.calviza.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WifiBox {
    public static final int REQUEST_PORT = 31576;
    public static final int STATUS_PORT = 3857;
    private static final long KB_PER_SECOND = 64;

    private final InetAddress address;
    private final String sn;
    private final String ranCode = Integer.toHexString(new Random().nextInt(0xfffff) + 0x10000);
    private final String ssid;
    private final long startedAt = System.currentTimeMillis();
    private final DatagramSocket socket;
    private final HttpServer http;
    private final Set<String> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;
    private volatile int netState = 1;
    private volatile long usedKb;
    private volatile long openedAt;

    private WifiBox(InetAddress address, String sn) throws IOException {
        this.address = address;
        this.sn = sn;
        this.ssid = "TripLink" + sn.replaceAll("\\D", "");
        socket = new DatagramSocket(new InetSocketAddress(address, REQUEST_PORT));
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", ex -> {
            byte[] page = page(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(page.length == 0 ? 404 : 200, page.length == 0 ? -1 : page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
    }

    /** Starts a box with this serial number on the given address of this machine. */
    public static WifiBox start(String host, String sn) {
        try {
            WifiBox box = new WifiBox(InetAddress.getByName(host), sn);
            box.http.start();
            box.thread("box-requests", box::serveRequests);
            box.thread("box-status", box::sendStatus);
            return box;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        running = false;
        socket.close();
        http.stop(0);
    }

    /** What its QR code says: the random code and the serial number the app binds with. */
    public String code() {
        return "http://travelapp.example/bind?SN=" + ranCode + "&RLSN=" + sn;
    }

    public String ssid() {
        return ssid;
    }

    private void thread(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private synchronized long usedKb() {
        return usedKb + (netState == 0 ? (System.currentTimeMillis() - openedAt) / 1000 * KB_PER_SECOND : 0);
    }

    private synchronized String act(String command) {
        switch (command) {
            case "CLEN_DF":
                usedKb = 0;
                if (netState == 0) openedAt = System.currentTimeMillis();
                return "OK";
            case "NET_ON":
                if (netState != 0) openedAt = System.currentTimeMillis();
                netState = 0;
                return "OK";
            case "NET_OFF":
                usedKb = usedKb();
                netState = 1;
                return "OK";
            default:
                return "FAIL";
        }
    }

    private void serveRequests() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                clients.add(in.getAddress().getHostAddress());
                String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                String[] f = text.replace("$", "").split("&");
                if (f.length < 4 || !"SG_REQ".equals(f[0])) continue;
                String result = sn.equals(f[2]) ? act(f[3]) : "FAIL";
                System.out.println("[box] " + text + " -> " + result);
                send(in.getAddress(), "SG_RSP&" + f[1] + "&" + f[2] + "&" + result + "&$");
            } catch (IOException e) {
                if (running) e.printStackTrace();
            }
        }
    }

    private void sendStatus() {
        while (running) {
            try {
                send(address, "GO&" + sn + "&" + ssid + "&V1.0&" + netState + "&1&" + (System.currentTimeMillis() - startedAt) / 1000
                        + "&" + usedKb() + "&cmnet&4&" + Math.max(1, clients.size()) + "&$");
                Thread.sleep(2000);
            } catch (IOException e) {
                if (running) e.printStackTrace();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(InetAddress to, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to, STATUS_PORT));
    }

    private String page(String path) {
        if ("/index.html".equals(path)) {
            return "<html><head><title>" + ssid + "</title></head><body><h1>" + ssid + " 娱乐中心</h1>"
                    + "<p>已连接设备：" + Math.max(1, clients.size()) + "</p></body></html>";
        }
        if ("/taldevel/set.php".equals(path)) {
            return "<html><head><title>设备设置</title></head><body><h1>设备设置</h1><p>设备号：" + sn + "</p><p>Wi-Fi 名称："
                    + ssid + "</p><p>公网：" + (netState == 0 ? "已开启" : "已关闭") + "</p><p>已用流量：" + usedKb() + " KB</p></body></html>";
        }
        return "";
    }
}
