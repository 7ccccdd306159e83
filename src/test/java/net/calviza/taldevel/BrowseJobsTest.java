package net.calviza.taldevel;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cui.SplashAty;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.CommentsActivity_1;
import net.calviza.taldevel.user.ui.activity.HotelSearchDestinationAty;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.activity.MoreRoadLineAty;
import net.calviza.taldevel.user.ui.activity.MoreThemeAty;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.activity.ServiceListActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.activity.UserGuideDetailAty;
import net.calviza.taldevel.user.ui.activity.UserHelpAty;
import net.calviza.taldevel.user.ui.fragment.ExploreFrg_1;
import net.calviza.taldevel.user.ui.fragment.ThemeFrg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing jobs of generation C: themes, lines, explore, services, search, guides and help. */
@RunWith(HostRunner.class)
public class BrowseJobsTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** Starts the app as a returning user does: splash, then the user home. */
    private MainActivity home() {
        AccountMgr.INSTANCE.updateFirstStartFlag(RuntimeEnvironment.getApplication());
        host.open(SplashAty.class);
        Activity home = host.run(4000);
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        return (MainActivity) home;
    }

    private MainActivity loggedInHome() {
        View screen = host.open(NewLoginAty.class).getWindow().getDecorView();
        host.run(500);
        Screens.type(screen, R.id.mNewLoginPhone, "13800000001");
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        Activity home = host.run(3000);
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        return (MainActivity) home;
    }

    static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Opens the explore tab of the user home. */
    private View explore(MainActivity home) {
        Screens.tapRow(screen(home), "探索");
        host.run(2000);
        return tab(home, ExploreFrg_1.class);
    }

    /** Taps a side of a title bar: 0 left, 1 right. */
    static void tapTitleBar(View root, int side) {
        ((ViewGroup) Screens.shown(root, R.id.titlebar)).getChildAt(side).performClick();
    }

    /** Scrolls a list to its end, as a user swiping up does to load more. */
    private void scrollToEnd(View list) {
        list.scrollBy(0, 100000);
        host.run(1500);
    }

    static int rows(View root, int id) {
        RecyclerView rv = (RecyclerView) Screens.shown(root, id);
        return rv.getAdapter().getItemCount();
    }

    private static void assertShows(View root, String... texts) {
        List<String> shown = Screens.texts(root);
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    private static <T extends Activity> T expect(Class<T> type, Activity activity) {
        assertTrue(String.valueOf(activity), type.isInstance(activity));
        return type.cast(activity);
    }

    // ---- 1. themes tab ----

    @Test
    public void themesTabShowsTheServersThemesAndLinesAndACardOpensItsPageWithShare() {
        View themes = tab(home(), ThemeFrg.class);
        assertShows(themes, "日本美食之旅", "和风文化", "济州户外", "首尔购物");
        // up to four lines of each country with lines: Korea 6, 7, 8 and Japan 2, 3, 4
        assertEquals(6, rows(themes, R.id.roadLineRv));
        assertTrue(Screens.shown(themes, R.id.headerBanner).isShown());

        Screens.tapRow(themes, "日本美食之旅");
        SpecialTopicActivity topic = expect(SpecialTopicActivity.class, host.run(1000));
        WebView web = (WebView) ((ViewGroup) Screens.shown(screen(topic), R.id.wg_webview)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/topic/4"));
        tapTitleBar(screen(topic), 1);
        assertTrue(topic.sharedialog != null);
    }

    // ---- 2, 3. more themes, more lines ----

    @Test
    public void moreThemesHasATabPerCountryWithItsThemes() {
        Screens.tap(tab(home(), ThemeFrg.class), R.id.more_theme);
        MoreThemeAty more = expect(MoreThemeAty.class, host.run(2000));
        View view = screen(more);
        assertShows(view, "韩国", "日本", "首尔购物", "济州户外");
        Screens.tapRow(view, "日本");
        host.run(1500);
        assertShows(view, "日本美食之旅", "和风文化");
    }

    @Test
    public void moreLinesHasATabPerCityOfTheCountryWithItsLines() {
        Screens.tap(tab(home(), ThemeFrg.class), R.id.more_line);
        MoreRoadLineAty more = expect(MoreRoadLineAty.class, host.run(2000));
        View view = screen(more);
        assertShows(view, "韩国线路", "首尔", "济州", "首尔市区包车一日游", "明洞购物向导");
        Screens.tapRow(view, "济州");
        host.run(1500);
        assertShows(view, "济州汉拿山徒步");
    }

    // ---- 4, 5. explore and likes ----

    @Test
    public void exploreShowsHotServicesMostViewedFirstAndPagesOnToTheEnd() {
        View explore = explore(home());
        assertShows(explore, "东京一日包车游", "首尔市区包车一日游", "成田机场接送 · 七座商务车");
        RecyclerView rv = (RecyclerView) Screens.shown(explore, R.id.rv);
        assertEquals(1 + 5, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals(1 + 8, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals(1 + 8, rv.getAdapter().getItemCount());
    }

    @Test
    public void likingAServiceNeedsALoginAndTogglesTheCount() {
        View explore = explore(home());
        RecyclerView rv = (RecyclerView) Screens.shown(explore, R.id.rv);
        Screens.all(rv, R.id.heartLL).get(0).performClick();
        assertTrue(String.valueOf(host.run(1000)), host.current() instanceof NewLoginAty);
        host.close();

        explore = explore(loggedInHome());
        rv = (RecyclerView) Screens.shown(explore, R.id.rv);
        // the user likes service 2 (48 likes) in the seed: the first tap takes it back
        assertShows(rv, "东京一日包车游", "48");
        Screens.all(rv, R.id.heartLL).get(0).performClick();
        host.run(1000);
        assertShows(rv, "47");
        Screens.all(rv, R.id.heartLL).get(0).performClick();
        host.run(1000);
        assertShows(rv, "48");
    }
}
