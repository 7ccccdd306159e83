/*
 * Drives the guide side of the app from start to finish under the Robolectric runner. Each test
 * logs in through the login screen with a seeded guide account and works through the guide home's
 * screens by tapping, typing and picking images. It then checks the toasts, dialogs, lists and
 * activities that follow the server's answers. The shared host advances app time and reports the
 * activity in front, so almost every action is followed by a run before the next screen is read.
 * guideHome leads to chooser, and submitAndFindInReview ends the creation flows. close resets the
 * host, two process-wide singletons and the server's data, so no test depends on another's
 * leftovers.
 */
package net.calviza.taldevel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.guide.ui.activity.CreateAirPortAty;
import net.calviza.taldevel.guide.ui.activity.CreateAirportItem1Aty;
import net.calviza.taldevel.guide.ui.activity.CreateServiceAty;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredAty;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialAty;
import net.calviza.taldevel.guide.ui.activity.GuideEditOwnAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's jobs, from the guide home against the stand-in server. */
@RunWith(HostRunner.class)
public class GuideJobsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs after every test, including a failed one, so the next test always starts logged out,
     * with the overlay unseen and the server's data reseeded.
     */
    @After
    public void close() throws Exception {
        host.close();
        // the app's singleton keeps the home it last ran in; a new start has none
        AccountMgr.INSTANCE.innerAccount = null;
        // and a new install has not yet seen the once-shown portrait overlay
        net.calviza.taldevel.cui.mask.MaskBean.getInstance().localMap.clear();
        // each test starts from the seed (the server lives outside the test's class loader)
        Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
        // reset is looked up on the object's own class because that class comes from the system
        // loader and cannot be cast to any type this test's loader sees.
        server.getClass().getMethod("reset").invoke(server);
    }

    /**
     * Logs in as the seeded guide and allows 3000 ms of app time for the login round trip. If no
     * TMainActivity is in front, the message lists the front activity, whether the login screen is
     * finishing, the latest toast and the home's view tree.
     */
    private Activity guideHome() {
        Activity login = host.open(NewLoginAty.class);
        host.run(500);
        View screen = login.getWindow().getDecorView();
        Screens.type(screen, R.id.mNewLoginPhone, "13800000002");
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        Activity home = host.run(3000);
        assertTrue(home + " " + login.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n"
                + (home == null ? "" : AppHost.describe(screen(home))), home instanceof TMainActivity);
        return home;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Returns the view tree of the newest dialog. Callers must have opened a dialog first, because
     * with none, getLatestDialog yields null and this throws.
     */
    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** Taps a view and lets the app run a moment (the click binder takes one tap per frame). */
    private void tap(View root, int id) {
        Screens.tap(root, id);
        host.run(100);
    }

    /**
     * Clicks the label's parent rather than the label itself, and does not run the app afterwards,
     * so callers follow it with their own run.
     */
    private static void tapTab(View root, String title) {
        ((View) Screens.withText(root, title).getParent()).performClick();
    }

    /** The guide taps an image slot and the phone's picker hands back a picture she chose. */
    private void pickImage(Activity activity, int slot, String name) throws Exception {
        Screens.tap(screen(activity), slot);
        // getNextStartedActivityForResult consumes the recorded start, so it must be read before
        // the app starts another activity for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        host.run(100);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a valid 8x8 PNG file at the path the item will point to.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // At this point the picker is in front, so it is finished to put the form back on top
        // before the result arrives.
        host.current().finish();
        shadowOf(activity).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /**
     * Deletes the leading passed service through its yes/no dialog, then checks one title on each
     * of the other two review tabs.
     */
    @Test
    public void guideSeesServicesByReviewStateAndDeletesOne() {
        View home = screen(guideHome());
        // the newest passed service leads the list
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("大阪黑门市场美食之旅"));
        Screens.near(home, "大阪黑门市场美食之旅", R.id.mDelete).performClick();
        Screens.tapText(dialog(), "是");
        host.run(1500);
        assertFalse(Screens.texts(home).contains("大阪黑门市场美食之旅"));
        assertTrue(Screens.texts(home).contains("京都和服体验 + 茶道"));

        tapTab(home, "审核中");
        // The title is checked only after the list has scrolled to its end, so it need not be
        // among the first rows shown.
        Screens.scrollToEnd(home);
        host.run(300);
        assertTrue(Screens.texts(home).contains("筑地寿司制作课"));
        tapTab(home, "审核不通过");
        host.run(300);
        assertTrue(Screens.texts(home).contains("富士山露营"));
    }

    @Test
    public void guideCreatesAnAirportServiceWithItsDraftAndCover() throws Exception {
        // Storage and camera are granted before the flow starts so the image picker's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        guideHome();
        host.tap("mCreate");
        Activity portrait = host.run(1000);
        // The portrait overlay is paged to its last page. Its jump button is the last of all views
        // with that id, which is why the list's final entry is clicked.
        Screens.swipeToEnd(screen(portrait));
        host.run(300);
        List<View> jumps = Screens.all(screen(portrait), R.id.tv_jump);
        jumps.get(jumps.size() - 1).performClick();
        Activity chooser = host.run(1500);
        assertTrue(chooser + "\n" + AppHost.describe(screen(chooser)), chooser instanceof CreateServiceAty);
        tap(screen(chooser), R.id.mAir);
        Activity form = host.run(1500);
        assertTrue(String.valueOf(form), form instanceof CreateAirPortAty);

        // required: the cover first
        tap(screen(form), R.id.mSubmit);
        // Submitting an empty form fails first on the missing cover (the toast says the cover
        // cannot be empty), before any other item is checked.
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());

        tap(screen(form), R.id.mItem1);
        Activity carScreen = host.run(800);
        View car = screen(carScreen);
        assertTrue(carScreen + "\n" + AppHost.describe(car), carScreen instanceof CreateAirportItem1Aty);
        Screens.type(car, R.id.mCarBrandEdit, "丰田");
        Screens.type(car, R.id.mCarBrandEdit2, "埃尔法");
        Screens.type(car, R.id.mCarNumberEdit, "品川300");
        // Two seat taps are made here; after saving, the reopened draft is expected to show 3.
        tap(car, R.id.mAddSeat);
        tap(car, R.id.mAddSeat);
        tap(car, R.id.mAddDriverAge);
        tap(car, R.id.mAddLuggage);
        tap(car, R.id.mAirPosion);
        // The airport choice opens a dialog; this extra run lets it appear before its option is
        // tapped.
        host.run(200);
        Screens.tapText(dialog(), "羽田机场");
        tap(car, R.id.mSave);
        host.run(300);
        // the draft keeps what was saved
        tap(screen(form), R.id.mItem1);
        car = screen(host.run(500));
        assertTrue(Screens.texts(car).contains("羽田机场"));
        assertTrue(Screens.texts(car).contains("3"));
        tap(car, R.id.mSave);
        host.run(300);

        tap(screen(form), R.id.mItem2);
        View price = screen(host.run(800));
        Screens.type(price, R.id.mPrice, "150");
        tap(price, R.id.mSave);
        // A price of 150 is refused with the 200-yuan minimum toast, and 450 on the next save
        // passes the same check.
        assertEquals("价格最低不能低于200元", ShadowToast.getTextOfLatestToast());
        Screens.type(price, R.id.mPrice, "450");
        Screens.tapText(price, "过路费");
        tap(price, R.id.mSave);
        host.run(300);
        tap(screen(form), R.id.mItem3);
        View text = screen(host.run(500));
        Screens.type(text, R.id.mCcontent, "羽田机场接机送至市区。");
        tap(text, R.id.mSave);
        host.run(300);

        // The cover is picked last, after every item is filled, so this submit is the one that
        // succeeds.
        pickImage(form, R.id.mImage1, "cover.png");
        tap(screen(form), R.id.mSubmit);
        host.run(3000);
        // Confirming the notice dialog is what returns the guide to the home screen.
        Screens.tapText(dialog(), "知道了");
        Activity home = host.run(1500);
        assertTrue(String.valueOf(home), home instanceof TMainActivity);
        tapTab(screen(home), "审核中");
        host.run(300);
        // The expected title ends with the brand typed on the car screen.
        assertTrue(Screens.texts(screen(home)).toString(), Screens.texts(screen(home)).contains("羽田机场接送机 · 丰田"));
    }

    /**
     * Edits an open order's price through its dialog, then checks the earnings tab's totals and
     * the chat the order's avatar opens.
     */
    @Test
    public void guideChangesTheOpenOrdersPriceAndSeesTheSettlement() {
        guideHome();
        host.tap("mOrder");
        View orders = screen(host.run(2000));
        Screens.near(orders, "A1733100000003", R.id.mChangeMoney).performClick();
        View box = dialog();
        Screens.type(box, R.id.mEdittext, "880");
        Screens.tap(box, R.id.mChange);
        host.run(1500);
        assertTrue(Screens.texts(orders).toString(), Screens.texts(orders).contains("880.0元人民币"));

        // earnings: finished orders less the platform's rate (1280 less 10%)
        tapTab(orders, "我的收入");
        host.run(500);
        // 1280 less 10% is 1152.0, which must appear both as the total and as the settlement
        // amount.
        assertTrue(Screens.texts(orders).contains("￥1152.0元"));
        assertTrue(Screens.texts(orders).contains("结算金额:￥ 1152.0"));

        Screens.near(orders, "A1733100000003", R.id.mHeadImage).performClick();
        Activity chat = host.run(1500);
        // The chat screen is matched on its simple class name rather than on a type.
        assertTrue(String.valueOf(chat), chat.getClass().getSimpleName().contains("Chat"));
    }

    @Test
    public void guideOrdersOfExactlyOnePageEndTheLoading() {
        // a traveller books eight more of her kimono: with her two, the guide has one full page of ten
        View user = screen(host.open(NewLoginAty.class));
        host.run(500);
        Screens.type(user, R.id.mNewLoginPhone, "13800000001");
        Screens.type(user, R.id.mNewLoginPsw, "123456");
        Screens.tap(user, R.id.mNewLoginBtn);
        host.run(3000);
        // Each call books once for the traveller who is logged in, so eight calls plus her two
        // seeded orders make ten.
        for (int i = 0; i < 8; i++) {
            OrderJobsTest.bookKimono();
        }
        guideHome();
        host.tap("mOrder");
        View orders = screen(host.run(2000));
        // shown picks the visible view among those with this id.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) Screens.shown(orders, R.id.rv);
        assertEquals(10, list.getAdapter().getItemCount());
        // One large scroll reaches the bottom of the list, which makes the list ask for the next
        // page.
        list.scrollBy(0, 100000);
        host.run(1500);
        assertFalse(Screens.texts(orders).contains("加载中...")); // the empty next page ends the loading
        // The next page is empty, so the count stays at ten.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /**
     * Opens the guide's own profile, edits the car and an interest tag, and expects the same
     * detail screen instance to come back showing both.
     */
    @Test
    public void guideEditsHerProfile() {
        guideHome();
        host.tap("mSelfmy");
        Activity detail = host.run(2000);
        assertTrue(Screens.texts(screen(detail)).contains("日本旅游达人"));
        assertTrue(Screens.texts(screen(detail)).contains("从留学生到导游，我想把最地道的东京带给每一位客人。"));
        Screens.tap(screen(detail), R.id.mEdit);
        View edit = screen(host.run(1500));
        Screens.type(edit, R.id.mCarBrandEdit, "丰田海狮");
        Screens.tapText(edit, "户外运动");
        Screens.tap(edit, R.id.mSubmit);
        host.run(2000);
        // After submit, the editor has closed and the very detail instance opened earlier is in
        // front again, now refreshed.
        assertTrue(host.current() == detail);
        assertTrue(Screens.texts(screen(detail)).toString(), Screens.texts(screen(detail)).contains("丰田海狮"));
        assertTrue(Screens.texts(screen(detail)).contains("户外运动"));
    }

    /**
     * Opens the invite page and its share dialog. The expected outcome of sharing to WeChat in
     * this environment is the share-failed toast.
     */
    @Test
    public void guideInvitesOtherGuides() {
        guideHome();
        host.tap("mInvite");
        host.run(500);
        host.tap("mBtn");
        host.run(300);
        Screens.tap(dialog(), R.id.mWeixin);
        host.run(500);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** From the guide home through the portrait overlay to the service chooser. */
    private Activity chooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        guideHome();
        host.tap("mCreate");
        Activity portrait = host.run(1000);
        Screens.swipeToEnd(screen(portrait));
        host.run(300);
        List<View> jumps = Screens.all(screen(portrait), R.id.tv_jump);
        jumps.get(jumps.size() - 1).performClick();
        Activity chooser = host.run(1500);
        assertTrue(String.valueOf(chooser), chooser instanceof CreateServiceAty);
        return chooser;
    }

    /** Submits the form, closes the notice and looks for the title under 审核中. */
    private void submitAndFindInReview(Activity form, String title) {
        tap(screen(form), R.id.mSubmit);
        // 3000 ms gives the upload and the create request time to answer before the notice dialog
        // is read.
        host.run(3000);
        Screens.tapText(dialog(), "知道了");
        Activity home = host.run(1500);
        assertTrue(String.valueOf(home), home instanceof TMainActivity);
        tapTab(screen(home), "审核中");
        host.run(300);
        assertTrue(Screens.texts(screen(home)).toString(), Screens.texts(screen(home)).contains(title));
    }

    /**
     * Creates a charter service. The car screen's day length is validated, and a submit with a
     * cover but no price asks for the price.
     */
    @Test
    public void guideCreatesACharterService() throws Exception {
        tap(screen(chooser()), R.id.mCar);
        Activity form = host.run(1500);
        assertTrue(String.valueOf(form), form instanceof CreateCharteredAty);

        tap(screen(form), R.id.mItem1);
        View car = screen(host.run(800));
        Screens.type(car, R.id.mCarBrandEdit, "日产");
        Screens.type(car, R.id.mCarBrandEdit2, "NV350");
        Screens.type(car, R.id.mCarNumberEdit, "品川500");
        Screens.type(car, R.id.mServiceTimeEdit, "30");
        tap(car, R.id.mAddSeat);
        tap(car, R.id.mAddDriverAge);
        tap(car, R.id.mAddLuggage);
        tap(car, R.id.mSave);
        // A service time of 30 is refused with the one-day toast; 10 is then accepted on the next
        // save.
        assertEquals("请输入一天的时间", ShadowToast.getTextOfLatestToast());
        Screens.type(car, R.id.mServiceTimeEdit, "10");
        tap(car, R.id.mSave);
        host.run(300);

        pickImage(form, R.id.mImage1, "charter.png");
        tap(screen(form), R.id.mSubmit);
        // Cover is present but price is not, so the toast asks for the fee: the price check runs
        // after the cover check.
        assertEquals("请填写费用", ShadowToast.getTextOfLatestToast());
        tap(screen(form), R.id.mItem2);
        View price = screen(host.run(800));
        Screens.type(price, R.id.mPrice, "1500");
        Screens.tapText(price, "停车费");
        tap(price, R.id.mSave);
        host.run(300);
        tap(screen(form), R.id.mItem3);
        View text = screen(host.run(500));
        Screens.type(text, R.id.mCcontent, "东京市区一日游，十小时。");
        tap(text, R.id.mSave);
        host.run(300);

        submitAndFindInReview(form, "东京包车游 · 日产");
    }

    /**
     * Creates a special service. Choosing the outdoor-sport tag makes a route required, and the
     * route screen's picks come back joined with a comma in the order they were tapped.
     */
    @Test
    public void guideCreatesASpecialServiceWithItsRoute() throws Exception {
        tap(screen(chooser()), R.id.mSpace);
        Activity form = host.run(1500);
        assertTrue(String.valueOf(form), form instanceof CreateSpecialAty);
        Screens.type(screen(form), R.id.mEditTitle, "奥多摩溪谷徒步");
        Screens.tapText(screen(form), "户外运动");
        host.run(100);
        // an outdoor service needs its route
        tap(screen(form), R.id.mSubmit);
        assertEquals("请选择一个路线", ShadowToast.getTextOfLatestToast());
        tap(screen(form), R.id.mRouteFrame);
        Activity route = host.run(1500);
        Screens.tapText(screen(route), "东京");
        Screens.tapText(screen(route), "京都");
        tap(screen(route), R.id.mReleaseOk);
        host.run(300);
        assertTrue(Screens.texts(screen(form)).contains("东京,京都"));

        tap(screen(form), R.id.mItem1);
        View people = screen(host.run(800));
        tap(people, R.id.mAddmPersonNumber);
        tap(people, R.id.mAddmPersonNumber);
        Screens.type(people, R.id.mServiceTimeEdit, "8");
        tap(people, R.id.mSave);
        host.run(300);
        tap(screen(form), R.id.mItem2);
        View price = screen(host.run(800));
        Screens.type(price, R.id.mPrice, "980");
        tap(price, R.id.mSave);
        host.run(300);
        tap(screen(form), R.id.mItem4);
        View cards = screen(host.run(800));
        // A card is added, its text typed and confirmed with mOk, and only then is the whole item
        // saved.
        tap(cards, R.id.mAdd);
        host.run(200);
        Screens.type(cards, R.id.mEditText, "沿多摩川溪谷步行十公里。");
        tap(cards, R.id.mOk);
        tap(cards, R.id.mSave);
        host.run(300);

        pickImage(form, R.id.mImage1, "special.png");
        submitAndFindInReview(form, "奥多摩溪谷徒步");
    }

    /**
     * Opens a passed service for editing, checks that its stored price 420 is loaded into the
     * price screen, raises it to 600, and expects the edited service back under review.
     */
    @Test
    public void guideEditsASpecialServiceAndSavesIt() {
        View home = screen(guideHome());
        Screens.near(home, "大阪黑门市场美食之旅", R.id.mEdit).performClick();
        Activity form = host.run(1500);
        assertTrue(String.valueOf(form), form instanceof CreateSpecialAty);
        tap(screen(form), R.id.mItem2);
        View price = screen(host.run(800));
        assertEquals("420", ((android.widget.TextView) Screens.shown(price, R.id.mPrice)).getText().toString());
        Screens.type(price, R.id.mPrice, "600");
        tap(price, R.id.mSave);
        host.run(300);
        tap(screen(form), R.id.mSubmit);
        // This waits at most 100 runs of 300 ms, 30 s of app time, and the assertion after the
        // loop fails if the form still has not closed.
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            host.run(300); // until the stand-in's answer has come, however slow the machine
        }
        assertTrue(form.isFinishing());
        tapTab(home, "审核中");
        host.run(300);
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("600.0"));
    }

    /**
     * A guide whose profile is unfinished is sent to the profile editor on login, and again when
     * she returns. Her home's explore tab shows the empty state both at first and after a reload.
     */
    @Test
    public void newGuideSeesNoServicesAndIsSentToFillInHerProfile() {
        Activity login = host.open(NewLoginAty.class);
        host.run(500);
        Screens.type(screen(login), R.id.mNewLoginPhone, "13800000005");
        Screens.type(screen(login), R.id.mNewLoginPsw, "123456");
        Screens.tap(screen(login), R.id.mNewLoginBtn);
        // guide/guideInfoIsOk answers 0 for her profile, so the editor opens over the guide home
        Activity editor = host.run(3000);
        assertTrue(String.valueOf(editor), editor instanceof GuideEditOwnAty);
        // The editor receives the guide's id 5; 0 here would mean the extra was missing.
        assertEquals(5L, editor.getIntent().getLongExtra("Guideid", 0));
        editor.finish();
        Activity again = host.run(300); // back on the guide home, which asks again: her profile is still to fill in
        assertTrue(String.valueOf(again), again instanceof GuideEditOwnAty && again != editor);
        // The first activity in the host's list is taken as the bottom of the stack, the guide
        // home under the editor.
        Activity home = host.activities().get(0);
        assertTrue(String.valueOf(home), home instanceof TMainActivity);
        // guide/getGuideServiceNum counts none of hers: the explore tab shows its empty state,
        // also when its list reloads as the service tabs ask it to (the layout shows it at first)
        View empty = Screens.all(screen(home), R.id.mNoService).get(0);
        assertTrue(empty.isShown());
        // The empty view is hidden by hand so the check below can only pass if the reload
        // triggered by the event shows it again.
        empty.setVisibility(View.GONE);
        org.simple.eventbus.EventBus.getDefault().post("showOrHint", "IsGome");
        host.run(500);
        assertTrue(empty.isShown());
    }
}
