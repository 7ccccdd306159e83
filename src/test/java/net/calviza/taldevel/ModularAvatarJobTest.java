package net.calviza.taldevel;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import net.calviza.core.base.GoContext;
import net.calviza.launcher.LauncherActivity;
import net.calviza.launcher.UserLayout;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/**
 * Generation B: the user's avatar, picked in B's picture selector and cropped by the phone's crop
 * app, goes up and becomes the launcher's icon. B's route and file transfer outlive a test in the
 * JVM, so this job is a class of its own.
 */
@RunWith(HostRunner.class)
public class ModularAvatarJobTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void theAvatarIsPickedCroppedAndShownOnTheLauncher() throws Exception {
        GoContext.get();
        GoRouteTest.idle();
        ModularServerJobsTest.login("13800000001");
        ModularServerJobsTest.online(); // the picture goes up over it
        View launcher = host.open(LauncherActivity.class).getWindow().getDecorView();
        host.run(2000);
        Screens.first(Screens.first(launcher, UserLayout.class), ImageView.class).performClick(); // the avatar
        GridView pictures = Screens.first(host.run(2000).getWindow().getDecorView(), GridView.class);
        pictures.performItemClick(pictures.getChildAt(1), 1, 0); // the newest picture, after the camera
        host.run(3000);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        String icon = ModularServerJobsTest.user().getUserInfoString("_icon_uri");
        BufferedImage up = ImageIO.read(new URL(System.getProperty(HostRunner.HOST_SETTING) + "/" + icon));
        assertEquals(250, up.getWidth()); // cropped to the size the launcher asked for
        assertEquals(250, up.getHeight());
    }
}
