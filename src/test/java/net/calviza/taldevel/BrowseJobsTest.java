/*
 * Robolectric tests that drive the user app's browsing screens through an AppHost: each test
 * starts from the splash screen or the login screen, taps views by id or by shown text through
 * Screens, and lets app time pass with host.run before asserting on the activity that comes up and
 * the texts it shows. The private helpers chain these steps: home or loggedInHome, then explore or
 * a tab's view, then details or a drop-down filter, with expect checking each screen reached on
 * the way. The package-visible static helpers find a fragment's view, a window's root view, a
 * list's row count and a share dialog's fields. The host is per test, and close tidies up after
 * each test so the next starts as a new app process.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Browsing jobs of generation C: themes, lines, explore, services, search, guides and help. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BrowseJobsTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        // lets the app's last posted work run (a tap re-enables taps by a post)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        host.close();
        // the country picked in More lines is kept in statics, which a new app process starts without
        MoreRoadLineAty.countryId = -1;
        MoreRoadLineAty.lineTitle = null;
    }

    /** Starts the app as a returning user does: splash, then the user home. */
    private MainActivity home() {
        // No account and an updated first-start flag make the splash behave as for a returning,
        // logged-out user; after 4000 ms of app time the splash must have handed over to
        // MainActivity, and the failure message names whatever activity came up instead.
        AccountMgr.INSTANCE.updateAccount(null);
        AccountMgr.INSTANCE.updateFirstStartFlag(RuntimeEnvironment.getApplication());
        host.open(SplashAty.class);
        Activity home = host.run(4000);
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        return (MainActivity) home;
    }

    /** Logs the seed user in on the login screen that shows. */
    private Activity logIn(Activity login) {
        // Fails unless the given activity is the login screen, fills in the seed user's phone and
        // password, and returns whatever activity is current 3000 ms after the tap, so callers
        // check which screen followed.
        View screen = screen(expect(NewLoginAty.class, login));
        Screens.type(screen, R.id.mNewLoginPhone, "13800000001");
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        return host.run(3000);
    }

    /**
     * The app is started through the splash first, as usual, and the login screen is then opened
     * on top; a successful login must end on MainActivity.
     */
    private MainActivity loggedInHome() {
        home();
        host.open(NewLoginAty.class);
        return expect(MainActivity.class, logIn(host.run(500)));
    }

    /**
     * Returns the view of the first attached fragment of the given type; it throws AssertionError
     * rather than returning null when no such fragment is attached, so a missing tab fails the
     * test at once.
     */
    static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The window's decor view is the root that Screens searches by id or by text, so it covers the
     * views of all the activity's fragments.
     */
    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Opens the explore tab of the user home. */
    private View explore(MainActivity home) {
        // The explore tab is picked by its label in the bottom tab row, and 2000 ms of app time
        // let its data load before the fragment's view is returned.
        Screens.tapRow(Screens.shown(screen(home), R.id.bottomTabLayout), "探索");
        host.run(2000);
        return tab(home, ExploreFrg_1.class);
    }

    /** Taps a side of a title bar: 0 left, 1 right. */
    static void tapTitleBar(View root, int side) {
        ((ViewGroup) Screens.shown(root, R.id.titlebar)).getChildAt(side).performClick();
    }

    /** Scrolls a list to its end, as a user swiping up does to load more. */
    private void scrollToEnd(View list) {
        // Scrolls far beyond any list height, so the list reaches its last row and fires its
        // load-more; the 1500 ms that follow let the next page arrive and be appended.
        list.scrollBy(0, 100000);
        host.run(1500);
    }

    /**
     * Counts the adapter's items rather than laid-out rows, so rows that are off screen count too.
     */
    static int rows(View root, int id) {
        RecyclerView rv = (RecyclerView) Screens.shown(root, id);
        return rv.getAdapter().getItemCount();
    }

    /** The titles of the services the shown list holds, in order (scrolling it row by row). */
    private static List<String> titles(View root) {
        // Rows are scrolled into place one at a time because a RecyclerView lays out only the rows
        // in view, and findViewByPosition gives null for a row that is not laid out.
        RecyclerView list = (RecyclerView) Screens.shown(root, R.id.recyclerview);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Idling the main looper after each scroll lets the layout pass run before the row's
            // title is read.
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            titles.add(((android.widget.TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Each text must equal one whole shown text; the failure message lists everything that is
     * shown.
     */
    private static void assertShows(View root, String... texts) {
        List<String> shown = Screens.texts(root);
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /**
     * The failure message shows which activity came up instead, and prints "null" when none did.
     */
    private static <T extends Activity> T expect(Class<T> type, Activity activity) {
        assertTrue(String.valueOf(activity), type.isInstance(activity));
        return type.cast(activity);
    }

    // ---- 1. themes tab ----

    @Test
    public void themesTabShowsTheServersThemesAndLinesAndACardOpensItsPageWithShare() {
        // The theme tab of a freshly opened home must show the server's four themes.
        View themes = tab(home(), ThemeFrg.class);
        assertShows(themes, "日本美食之旅", "和风文化", "济州户外", "首尔购物");
        // up to four lines of each country with lines: Korea 6, 7, 8 and Japan 2, 3, 4
        assertEquals(6, rows(themes, R.id.roadLineRv));
        assertTrue(Screens.shown(themes, R.id.headerBanner).isShown());

        // Tapping a theme card opens its topic page; the WebView inside the wg_webview container
        // must have been handed a URL ending in /topic/4.
        Screens.tapRow(themes, "日本美食之旅");
        SpecialTopicActivity topic = expect(SpecialTopicActivity.class, host.run(1000));
        assertTrue(loaded(topic, R.id.wg_webview), loaded(topic, R.id.wg_webview).endsWith("/topic/4"));
        // The title bar's right side is the share button; the dialog it creates is kept in the
        // activity's sharedialog field, and shared reads that dialog's title, text and link.
        tapTitleBar(screen(topic), 1);
        // the theme's name, text and page
        assertEquals(Arrays.asList("日本美食之旅", "市场、居酒屋与寿司", loaded(topic, R.id.wg_webview)), shared(topic.sharedialog));
    }

    @Test
    public void aGuidesStoryOpenedAfterAThemesPageOffersNoShareItCannotMake() {
        // A theme page is visited and closed first, and then a guide's story is opened from a
        // service; tapping the story's share side must leave the same activity on top and create
        // no dialog.
        MainActivity home = home();
        Screens.tapRow(tab(home, ThemeFrg.class), "日本美食之旅");
        // Finishing the topic page and running 500 ms brings the home back to the front before the
        // explore tab is opened.
        expect(SpecialTopicActivity.class, host.run(1000)).finish();
        host.run(500);
        Screens.tap(details(explore(home), "东京一日包车游"), R.id.guideLL);
        Screens.tap(screen(expect(UserGuideDetailAty.class, host.run(2000))), R.id.mMoreStoryBtn);
        SpecialTopicActivity story = expect(SpecialTopicActivity.class, host.run(1000));
        tapTitleBar(screen(story), 1);
        host.run(300);
        assertSame(story, host.current());
        assertNull(story.sharedialog);
    }

    // ---- 2, 3. more themes, more lines ----

    @Test
    public void moreThemesHasATabPerCountryWithItsThemesPagedOnByTheLastId() {
        // The more-themes button on the theme tab opens a screen with one tab per country.
        Screens.tap(tab(home(), ThemeFrg.class), R.id.more_theme);
        MoreThemeAty more = expect(MoreThemeAty.class, host.run(2000));
        View view = screen(more);
        assertShows(view, "韩国", "日本", "首尔购物", "济州户外");
        Screens.tapRow(view, "日本");
        host.run(1500);
        // Japan's twelve themes come ten a page, newest first: the two oldest on the second page
        RecyclerView japan = (RecyclerView) Screens.near(view, "大阪乐园", R.id.rv);
        assertEquals(10, japan.getAdapter().getItemCount());
        assertTrue(!Screens.listTexts(japan).contains("日本美食之旅"));
        // The first scroll loads the second page, bringing the count to 12 with the two oldest
        // themes; the second scroll must leave it at 12.
        scrollToEnd(japan);
        assertEquals(12, japan.getAdapter().getItemCount());
        assertTrue(Screens.listTexts(japan).containsAll(Arrays.asList("日本美食之旅", "和风文化")));
        scrollToEnd(japan);
        assertEquals(12, japan.getAdapter().getItemCount());
    }

    @Test
    public void moreLinesHasATabPerCityOfTheCountryWithItsLines() {
        // The lines of the first city tab show as soon as the screen opens; tapping another city's
        // tab loads that city's lines.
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
        // The explore list's rows are read in order to check the ranking by views given below.
        View explore = explore(home());
        RecyclerView rv = (RecyclerView) Screens.shown(explore, R.id.rv);
        List<String> rows = Screens.listTexts(rv);
        // views 512, 430, 356, 288, 240
        assertTrue(rows.toString(), rows.indexOf("东京一日包车游") < rows.indexOf("首尔市区包车一日游")
                && rows.indexOf("首尔市区包车一日游") < rows.indexOf("成田机场接送 · 七座商务车"));
        // One adapter item besides the services is counted throughout: five services come first,
        // eight after one scroll, and a further scroll adds none.
        assertEquals(1 + 5, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals(1 + 8, rv.getAdapter().getItemCount());
        scrollToEnd(rv);
        assertEquals(1 + 8, rv.getAdapter().getItemCount());
    }

    @Test
    public void likingAServiceNeedsALoginAndTogglesTheCount() {
        // The seed user's like on the most viewed service already counts in the 48 shown while
        // logged out.
        View explore = explore(home());
        // the user likes service 2 (48 likes, the most viewed) in the seed: the like takes it back
        assertShows(explore, "东京一日包车游", "48");
        // The first heart is tapped while logged out, so the login screen comes up; logIn fills it
        // in, and the like is carried out after the login.
        Screens.all(explore, R.id.heartLL).get(0).performClick();
        logIn(host.run(500)); // the host hands the login screen's result to the login gate, which then likes
        MainActivity home = expect(MainActivity.class, host.run(1000));

        // The explore tab is read again on the home that the login returned to: the like took back
        // the seed user's earlier like, so the count is 47, and a second tap brings it to 48.
        explore = explore(home);
        assertShows(explore, "东京一日包车游", "47");
        Screens.all(explore, R.id.heartLL).get(0).performClick();
        host.run(1000);
        assertShows(explore, "48");
    }

    // ---- 6. browse and filter services ----

    /** Opens the special services list from the explore header, as its button does. */
    private View specialServices() {
        // The special button in the explore header opens the service list, which is returned as
        // its window's root view.
        Screens.tap(explore(home()), R.id.special);
        return screen(expect(ServiceListActivity.class, host.run(2000)));
    }

    /** Picks an entry of one of the list's drop-down filters. */
    private void filter(View list, String menu, String... entries) {
        // Opens the named drop-down menu, then taps each entry in order inside the panel holding
        // the first shown ListView, so a country entry must come before one of its cities.
        View menus = Screens.shown(list, R.id.dropDownMenu);
        Screens.tapRow(menus, menu);
        host.run(300);
        // Each entry gets 300 ms so the next panel can show; the final 1500 ms let the filtered
        // list load from the server.
        for (String entry : entries) {
            View panel = null;
            for (View view : Screens.all(menus, View.NO_ID)) {
                if (panel == null && view instanceof android.widget.ListView && view.isShown()) {
                    panel = (View) view.getParent();
                }
            }
            Screens.tapRow(panel, entry);
            host.run(300);
        }
        host.run(1500);
    }

    @Test
    public void specialServicesListByTypeAndFilterBySubTypeAndOrder() {
        View list = specialServices();
        // The four special services in the order in which the unfiltered list shows them.
        assertEquals(Arrays.asList("明洞购物向导", "济州汉拿山徒步", "大阪黑门市场美食之旅", "京都和服体验 + 茶道"), titles(list));
        // the service type menu is titled with the entry's type
        filter(list, "特色玩法", "户外运动");
        List<String> shown = titles(list);
        assertTrue(shown.toString(), shown.contains("济州汉拿山徒步") && !shown.contains("明洞购物向导"));
    }

    @Test
    public void serviceListFiltersCombineCityAndOrder() {
        View list = specialServices();
        // With price ordered from high to low, the four services come in a new order.
        filter(list, "排序", "按价格从高到低");
        assertEquals(Arrays.asList("济州汉拿山徒步", "京都和服体验 + 茶道", "大阪黑门市场美食之旅", "明洞购物向导"), titles(list));
        // The country is tapped first and then the city in the panel that follows.
        filter(list, "目的地", "韩国", "首尔");
        List<String> shown = titles(list);
        assertTrue(shown.toString(), shown.contains("明洞购物向导") && !shown.contains("济州汉拿山徒步"));
        // a city with no special services: the rows go and the empty placeholder shows
        filter(list, "首尔", "日本", "东京");
        // All the texts of the window are read instead of titles, because with no rows left there
        // is no title view to read.
        shown = Screens.texts(list);
        assertTrue(shown.toString(), shown.contains("暂无数据") && !shown.contains("明洞购物向导"));
    }

    // ---- 7. search ----

    @Test
    public void searchShowsHotWordsFindsServicesAndKeepsTheHistory() {
        // The left side of the theme tab's title bar opens search, which shows hot words before
        // any query is typed.
        MainActivity home = home();
        tapTitleBar(tab(home, ThemeFrg.class), 0);
        View search = screen(expect(HotelSearchDestinationAty.class, host.run(1500)));
        assertShows(search, "东京", "京都", "包车", "和服");
        Screens.type(search, R.id.mContent, "和服");
        Screens.tap(search, R.id.mStartSearch);
        host.run(2000);
        // Results are read only inside the content pager, so hot words and history do not count as
        // found services.
        List<String> shown = Screens.texts(Screens.shown(search, R.id.contentPager));
        assertTrue(shown.toString(), shown.contains("京都和服体验 + 茶道") && !shown.contains("东京一日包车游"));

        // The search screen is closed and opened again to check that the query was kept in the
        // history list.
        host.current().finish();
        tapTitleBar(tab(home, ThemeFrg.class), 0);
        search = screen(expect(HotelSearchDestinationAty.class, host.run(1500)));
        assertShows(Screens.shown(search, R.id.rvHistory), "和服");
    }

    // ---- 8, 9. a service, its guide and the reviews ----

    private View details(View list, String title) {
        Screens.tapRow(list, title);
        return screen(expect(ServiceDetailsActivity.class, host.run(2000)));
    }

    @Test
    public void serviceDetailsShowTheServiceAndItsGuideWhoseReviewsPageOn() {
        // Opening a service from explore shows its title, guide, price and the tabs of its
        // details.
        View details = details(explore(home()), "东京一日包车游");
        assertShows(details, "【东京】东京一日包车游", "李娜", "日本旅游达人", "1280.0", "图文详情", "出行须知");
        assertTrue(AppHost.describe(details), AppHost.describe(details).contains("浅草寺、晴空塔、银座、涩谷自由组合。")); // 图文详情's page

        // The guide row leads to the guide's page, with a review and a story.
        Screens.tap(details, R.id.guideLL);
        View guide = screen(expect(UserGuideDetailAty.class, host.run(2000)));
        assertShows(guide, "李娜", "日本旅游达人", "李娜很专业，包车很舒适，行程安排得非常好！",
                "我与东京的八年", "从留学生到导游，我想把最地道的东京带给每一位客人。");

        // The more button on the guide's page opens the full review list.
        Screens.tap(guide, R.id.mMoreBtn);
        View reviews = screen(expect(CommentsActivity_1.class, host.run(2000)));
        RecyclerView rv = (RecyclerView) Screens.shown(reviews, R.id.rv);
        List<String> shown = Screens.listTexts(rv);
        // newest first: 36, 100 and 130 days ago
        assertTrue(shown.toString(), shown.indexOf("李娜很专业，包车很舒适，行程安排得非常好！") < shown.indexOf("和服体验很棒，照片拍得很美。")
                && shown.indexOf("和服体验很棒，照片拍得很美。") < shown.indexOf("美食之旅吃得很满足，就是走得有点累。"));
        // thirteen reviews, ten a page: the next page starts after the last one's time and holds the oldest
        assertEquals(10, rv.getAdapter().getItemCount());
        // The first scroll brings the last three reviews, the oldest among them; the second scroll
        // must add none.
        scrollToEnd(rv);
        assertEquals(13, rv.getAdapter().getItemCount());
        assertTrue(Screens.listTexts(rv).contains("接机很顺利，航班晚点也一直在等。"));
        scrollToEnd(rv);
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void likingOnTheDetailsCountsOnTheServer() {
        // A logged-in user is needed for the like to reach the server; each tap toggles it, and
        // the count follows the server, 41, 42, 41.
        View details = details(explore(loggedInHome()), "首尔市区包车一日游");
        assertShows(details, "41");
        Screens.tap(details, R.id.likeLL);
        host.run(1000);
        assertShows(details, "42");
        Screens.tap(details, R.id.likeLL);
        host.run(1000);
        assertShows(details, "41");
    }

    // ---- 10. help, invitation, guide application ----

    @Test
    public void helpCentreShowsAnswersAndCallsTheHotline() {
        // The right side of the theme tab's title bar opens the help centre.
        tapTitleBar(tab(home(), ThemeFrg.class), 1);
        UserHelpAty help = expect(UserHelpAty.class, host.run(1000));
        // The granted CALL_PHONE permission lets the hotline tap start a call intent, which
        // Robolectric records instead of dialling.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        Screens.tap(screen(help), R.id.mOne_Item1);
        // The answer screen is whatever activity is on top; it must show the title and content
        // strings of the first question.
        View answer = screen(host.run(1000));
        assertShows(answer, help.getString(R.string.user_title1), help.getString(R.string.user_content1));
        host.current().finish();

        // The hotline tap must start an intent whose data is the hotline's tel: URI, read from the
        // started activities Robolectric records.
        Screens.tap(screen(help), R.id.mPhone);
        android.content.Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:4000000000", call.getDataString());
    }

    private static String loaded(Activity page, int id) {
        // The WebView is the first child of the container with the given id; Robolectric's shadow
        // records the last URL handed to it.
        WebView web = (WebView) ((ViewGroup) Screens.shown(screen(page), id)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void myTabOpensTheInvitationAndTheGuideApplicationPagesOfTheUser() {
        // The My tab of a logged-in user holds the invitation and guide-application entries.
        View my = tab(loggedInHome(), net.calviza.taldevel.user.ui.fragment.MyFrg.class);
        Screens.tap(my, R.id.mRecommend);
        Activity invite = expect(SpecialTopicActivity.class, host.run(1000));
        // The invitation page's URL is the share base with 1 appended by string concatenation.
        assertEquals(net.calviza.taldevel.cutils.Cons.HttpUrl.ShareWebUser() + 1, loaded(invite, R.id.wg_webview));
        assertTrue(AppHost.describe(screen(invite)), AppHost.describe(screen(invite)).contains("我的邀请码：XW2024"));
        invite.finish();

        // The guide-application page loads the apply URL with 1 appended in the same way.
        Screens.tap(my, R.id.mGochange);
        Activity apply = host.run(1000);
        assertEquals(net.calviza.taldevel.cutils.Cons.HttpUrl.getGuideApply() + 1, loaded(apply, R.id.webview));
        host.tapText("证件照片"); // the form's picture input: the page's chooser asks the gallery
        host.run(1000);
        assertTrue(AppHost.describe(screen(apply)), AppHost.describe(screen(apply)).contains("{证件照片=[content://"));
    }

    // ---- the service page's share and guarantee, switching countries, the guide's help ----

    /** The title, text and link a share dialog hands to the share app. */
    static List<String> shared(Object dialog) {
        // Reads three private fields by reflection, in this order, so the list always holds title,
        // text and link; a missing field fails as AssertionError, and a field that is not a String
        // fails on the cast.
        List<String> fields = new java.util.ArrayList<>();
        try {
            for (String name : new String[]{"shareTitle", "shareContent", "targetUrl"}) {
                java.lang.reflect.Field field = dialog.getClass().getDeclaredField(name);
                field.setAccessible(true);
                fields.add((String) field.get(dialog));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return fields;
    }

    @Test
    public void servicePageSharesItsLinkAndShowsTheGuarantee() throws Exception {
        // Shares are read from a service page reached through explore.
        View details = details(explore(home()), "东京一日包车游");
        tapTitleBar(details, 1);
        // ServiceDetailsActivity keeps its dialog in a private field, which is read from the
        // current activity.
        java.lang.reflect.Field dialog = ServiceDetailsActivity.class.getDeclaredField("shareDialog");
        dialog.setAccessible(true);
        List<String> shared = shared(dialog.get(host.current()));
        // The shared link is the service-detail base with the service id 2 appended.
        assertEquals(net.calviza.taldevel.cutils.Cons.HttpUrl.serviceDetail() + 2, shared.get(2));
        assertTrue(shared.toString(), shared.get(0).startsWith("加入走天下"));

        Screens.tap(details, R.id.guriv);
        Activity guarantee = expect(net.calviza.taldevel.user.ui.activity.GuaranteeAty.class, host.run(1000));
        // The guarantee page loads a fixed path on the server named by the taldevel.host system
        // property.
        assertEquals(System.getProperty("taldevel.host") + "/webpublic/web/security.html", loaded(guarantee, R.id.web_view));
        assertTrue(AppHost.describe(screen(guarantee)), AppHost.describe(screen(guarantee)).contains("订单款项由平台托管"));
    }

    @Test
    public void moreLinesSwitchesToTheCountryPickedFromTheTitle() {
        // The lines screen opens on its first country, the one whose cities the test below must no
        // longer show.
        Screens.tap(tab(home(), ThemeFrg.class), R.id.more_line);
        View view = screen(expect(MoreRoadLineAty.class, host.run(2000)));
        // The title bar's child at index 2 opens a dialog holding a NumberPicker of countries.
        tapTitleBar(view, 2);
        View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The value 1 picks the second country, and confirming opens the lines screen again for
        // it; the pick is kept in MoreRoadLineAty's statics, which close resets.
        Screens.first(picker, android.widget.NumberPicker.class).setValue(1);
        Screens.tapText(picker, "确定");
        MoreRoadLineAty japan = expect(MoreRoadLineAty.class, host.run(2000));
        View lines = screen(japan);
        // the cities of Japan that have lines, and the first one's lines
        assertShows(lines, "日本线路", "东京", "大阪", "京都", "东京一日包车游");
        // The cities of the first country must be gone after the switch.
        assertTrue(!Screens.texts(lines).contains("首尔"));
    }

    @Test
    public void guideHelpCentreOpensEachAnswer() {
        // Logs the seed guide in directly from the login screen, without the splash; the guide's
        // home is TMainActivity, not MainActivity.
        AccountMgr.INSTANCE.updateAccount(null);
        Activity login = host.open(NewLoginAty.class);
        host.run(500);
        Screens.type(screen(login), R.id.mNewLoginPhone, "13800000002");
        Screens.type(screen(login), R.id.mNewLoginPsw, "123456");
        Screens.tap(screen(login), R.id.mNewLoginBtn);
        Activity home = expect(net.calviza.taldevel.guide.ui.activity.TMainActivity.class, host.run(3000));
        // The guide's My tab holds the help entry.
        Screens.tapRow(Screens.shown(screen(home), R.id.bottomTabLayout), "我的");
        host.run(500);
        Screens.tap(screen(home), R.id.mHelp);
        Activity help = expect(net.calviza.taldevel.guide.ui.activity.GuideHelpAty.class, host.run(1000));
        // the guide's entries are the answers 12 to 19
        Screens.tap(screen(help), R.id.mOne_Item1);
        assertShows(screen(host.run(500)), help.getString(R.string.user_title12), help.getString(R.string.user_content12));
        host.current().finish();
        // The third item of the second group opens answer 19, the last of the guide's answers.
        Screens.tap(screen(help), R.id.mTwo_Item3);
        assertShows(screen(host.run(500)), help.getString(R.string.user_title19), help.getString(R.string.user_content19));
    }
}
