package net.calviza.taldevel.start;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import net.calviza.standin.WifiBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.UncheckedIOException;

/**
 * The start command (see README): opens an activity of the app (default: the launcher screen) under
 * Robolectric against the stand-in server, runs it for a few seconds, prints the screen that shows
 * and writes a PNG of it. Options: -Dactivity=<class>, -Dseconds=<n>, -Dpng=<file>, and
 * -Dtap=<id>,<id>=<text>,#<n>,@<text>,@<x>:<y>,~<text>,HOLD=<id>,BACK,NOTIFICATION[=<text>],WIFI=<name>... for the
 * views a user taps (or the fields a user types into, the n-th entry of the shown list, a shown text, a
 * point of the screen, a long press on a text, the view a user holds, the back key, the newest
 * notification, the Wi-Fi network the phone joins) on the screens shown, one after another; the last
 * toast shown is printed with the screen. The Wi-Fi box stand-in runs beside the phone (serial -Dbox,
 * default the seed guide's box), the phone is on its Wi-Fi and its camera sees the box's QR code.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("activity", "net.calviza.taldevel.cui.SplashAty");
        long seconds = Long.parseLong(System.getProperty("seconds", "6"));
        String png = System.getProperty("png", "target/screen.png");
        AppHost host = new AppHost();
        host.realTime = true;
        WifiBox box = null;
        try {
            box = WifiBox.start("127.0.0.1", System.getProperty("box", "GO20240002")); // the box seed.json binds to guide 13800000002
            System.setProperty("taldevel.box", "127.0.0.1");
            host.joinWifi(box.ssid());
            host.seeOnCamera(box.code());
        } catch (UncheckedIOException e) {
            System.out.println("No Wi-Fi box: its ports (80, " + WifiBox.REQUEST_PORT + ") are taken: " + e.getMessage());
        }
        host.open((Class<? extends Activity>) Class.forName(name));
        Activity shown = host.run(seconds * 1000);
        for (String item : System.getProperty("tap", "").split(",")) {
            String id = item.trim();
            if (!id.isEmpty() && shown != null) {
                int typed = id.indexOf('=');
                System.out.println("Screen: " + shown.getClass().getName() + ", " + id);
                if (id.startsWith("WIFI=")) {
                    host.joinWifi(id.substring(5));
                    continue;
                } else if (id.startsWith("HOLD=")) { // a finger held on the view for the step's time, then lifted
                    View view = shown.findViewById(shown.getResources().getIdentifier(id.substring(5), "id", shown.getPackageName()));
                    long down = SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    host.run(seconds * 1000);
                    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
                } else if (id.startsWith("NOTIFICATION=")) { // the notification that shows this text
                    host.tapNotification(id.substring("NOTIFICATION=".length()));
                } else if (typed > 0) {
                    host.type(id.substring(0, typed), id.substring(typed + 1));
                    continue;
                } else if (id.equals("BACK")) {
                    host.back();
                } else if (id.equals("NOTIFICATION")) {
                    host.tapNotification();
                } else if (id.startsWith("~")) {
                    host.press(id.substring(1));
                } else if (id.matches("@\\d+:\\d+")) {
                    String[] point = id.substring(1).split(":");
                    host.touch(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                } else if (id.startsWith("@")) {
                    host.tapText(id.substring(1));
                } else if (id.startsWith("#")) {
                    host.tapEntry(Integer.parseInt(id.substring(1)));
                } else {
                    host.tap(id);
                }
                shown = host.run(seconds * 1000);
            }
        }
        if (box != null) {
            box.stop();
        }
        if (shown == null) {
            System.out.println("No screen shows: the app has closed.");
            return;
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.print(AppHost.describe(root));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        AppHost.writePng(root, png);
        System.out.println("PNG written to " + png);
    }
}
