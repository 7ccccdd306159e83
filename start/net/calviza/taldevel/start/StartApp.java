package net.calviza.taldevel.start;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens an activity of the app (default: the launcher screen) under
 * Robolectric against the stand-in server, runs it for a few seconds, prints the screen that shows
 * and writes a PNG of it. Options: -Dactivity=<class>, -Dseconds=<n>, -Dpng=<file>, and
 * -Dtap=<id>,<id>... for the views a user taps on the screens shown, one after another.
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
        host.open((Class<? extends Activity>) Class.forName(name));
        Activity shown = host.run(seconds * 1000);
        for (String id : System.getProperty("tap", "").split(",")) {
            if (!id.isEmpty() && shown != null) {
                System.out.println("Screen: " + shown.getClass().getName() + ", tap " + id);
                host.tap(id.trim());
                shown = host.run(seconds * 1000);
            }
        }
        if (shown == null) {
            System.out.println("No screen shows: the app has closed.");
            return;
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.print(AppHost.describe(root));
        AppHost.writePng(root, png);
        System.out.println("PNG written to " + png);
    }
}
