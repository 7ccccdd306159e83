package net.calviza.taldevel;

import android.app.Activity;
import android.view.View;

import net.calviza.core.base.GoContext;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.calviza.taldevel.ModularServerJobsTest.login;
import static net.calviza.taldevel.ModularServerJobsTest.screen;
import static org.junit.Assert.assertTrue;

/**
 * B's guide creates a service with a cover in B's create screen and sees it in her launcher. A class of its own:
 * after ModularServerJobsTest's earlier tests in one JVM, a late 10035 of their user checks logs
 * this long job's guide out.
 */
@RunWith(HostRunner.class)
public class ModularServiceJobTest {
    private final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        GoContext.get(); // B's modules come up
        GoRouteTest.idle();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void theGuideCreatesAHikingService() throws Exception {
        login("13800000002");
        Activity launcher = host.open(net.calviza.launcher.LauncherActivity.class);
        host.run(3000);
        View list = Screens.withText(screen(launcher), "东京一日包车游");
        while (!(list instanceof android.support.v7.widget.RecyclerView)) list = (View) list.getParent();
        android.support.v7.widget.RecyclerView services = (android.support.v7.widget.RecyclerView) list;
        services.scrollToPosition(services.getAdapter().getItemCount() - 1);
        host.run(300);
        ((android.view.ViewGroup) services.getChildAt(services.getChildCount() - 1)).getChildAt(0).performClick(); // the last card: a new service
        Screens.tap(screen(host.run(1000)), R.id.hiking_layout);
        Activity create = host.run(1000);
        Screens.tap(screen(create), R.id.iv_photo_1);
        android.widget.GridView pictures = Screens.first(screen(host.run(2000)), android.widget.GridView.class);
        pictures.performItemClick(pictures.getChildAt(1), 1, 0); // a picture of the gallery, cropped as it is
        android.support.v7.widget.ActionMenuView menu = Screens.first(screen(host.run(1000)), android.support.v7.widget.ActionMenuView.class);
        menu.getChildAt(menu.getChildCount() - 1).performClick(); // the toolbar's overflow button
        host.run(300);
        host.tapText("Menu id use"); // in the overflow menu's popup
        host.run(1000);
        Screens.tap(screen(create), R.id.rl_service_detail_layout);
        Activity detail = host.run(1000);
        Screens.type(screen(detail), R.id.et_service_time, "6");
        host.back(); // the detail screen hands back its values
        host.run(1000);
        Screens.tap(screen(create), R.id.rl_service_cost_layout);
        Activity cost = host.run(1000);
        Screens.type(screen(cost), R.id.et_service_cost, "600");
        host.back();
        host.run(1000);
        Screens.tap(screen(create), R.id.bt_submit);
        host.run(4000);
        assertTrue(create.isFinishing()); // the stand-in took it
        services.scrollToPosition(0); // back on her launcher, which reads her services again
        host.run(2000);
        assertTrue(Screens.texts(screen(launcher)).toString(), Screens.texts(screen(launcher)).contains("东京户外游"));
        View name = Screens.withText(screen(launcher), "东京户外游");
        android.widget.ImageView cover = (android.widget.ImageView) ((android.view.ViewGroup) name.getParent()).getChildAt(0);
        android.graphics.drawable.Drawable shown = cover.getDrawable(); // the uploaded cover (faded in), not the placeholder
        assertTrue(String.valueOf(shown), shown instanceof android.graphics.drawable.TransitionDrawable || shown instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable);
    }
}
