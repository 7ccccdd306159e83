/*
 * Drives generation B's screens under HostRunner through an AppHost. Each test opens an activity
 * by intent and advances the host with run(ms), which returns the activity the test then treats as
 * the current screen. It taps views through the Screens helpers and asserts on shown texts,
 * toasts, notifications or rows the server holds. The @Before step runs LegacyStartTest's reset,
 * brings up B's modules through GoContext, drains the main looper and logs in 13800000001, so
 * every test starts logged in. Chat tests pair the app with a GoRouteTest.Peer for account 2, and
 * received() keeps the app running while another thread waits on that peer.
 */
package net.calviza.taldevel;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.calviza.core.base.GoContext;
import net.calviza.core.user.IUserInfo;
import net.calviza.bgworker.ui.aty.ThreadPoolAty;
import net.calviza.bgworker.widget.multiimage.Multi_MultiImageSelectorActivity;
import net.calviza.chat.ui.ChatActivity;
import net.calviza.contact.ui.FriendManagerActivity;
import net.calviza.gofiletransfer.ui.FileTransferTestActivity;
import net.calviza.guide.ui.aty.EvaluateAty;
import net.calviza.guide.ui.aty.GuideListAty;
import net.calviza.order.ui.aty.AllUserOrderAty;
import net.calviza.taldevel.start.AppHost;
import net.calviza.user.ui.SettingActivity;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B's jobs behind its launcher, as a logged-in user does them. */
@RunWith(HostRunner.class)
public class ModularJobsTest {
    /**
     * One host per test instance. It opens the activities and moves time on, and close() ends it
     * after each test.
     */
    private final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        // The order matters: the reset comes first, then B's modules are fetched, then the main
        // looper is drained, and only then does the login reach the UserInfo module.
        new LegacyStartTest().reset();
        GoContext.get(); // the app's modules come up on the main thread
        // Runs the tasks that module start-up posted to the main looper before login() touches the
        // UserInfo module.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login("13800000001");
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Posts userLogin with the MD5 of "123456", upper-cased, and takes the first item of the
     * answer's item array. It hands that item's id, the mobile and its sign to the UserInfo
     * module, with no nickname. Unlike ModularServerJobsTest.login, it neither syncs nor waits for
     * the profile.
     */
    static void login(String mobile) throws Exception {
        com.alibaba.fastjson.JSONObject user = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"" + mobile + "\",\"passwd\":\""
                + net.calviza.taldevel.utils.MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1005}")
                .getJSONArray("item").getJSONObject(0);
        ((IUserInfo) GoContext.get().getModule("UserInfo")).login(user.getLongValue("id"), mobile, null, user.getString("sign"));
    }

    static View screen(Activity activity) {
        // The decor view is the root that every Screens lookup in these tests searches from.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aCitysGuideIsBookedAndTheBookingPaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The list is opened for city id 1; the booked guide must be among its rows.
        host.open(new Intent(app, GuideListAty.class).putExtra(GuideListAty.CITYID, 1));
        Activity list = host.run(3000);
        java.util.List<String> rows = Screens.listTexts(Screens.shown(screen(list), R.id.mRecyclerview));
        assertTrue(String.valueOf(rows), rows.contains("金敏"));
        // near() finds the mMainContent view that belongs with the text, so the tap opens this
        // guide's page rather than the first row's.
        Screens.near(screen(list), "金敏", R.id.mMainContent).performClick();
        Activity guide = host.run(3000);
        assertTrue(Screens.texts(screen(guide)).contains("金敏中文很好，购物退税帮了大忙。")); // a comment, with its stars
        Screens.near(screen(guide), "明洞购物向导", R.id.mService1Btn).performClick();
        Activity book = host.run(3000);
        Screens.tap(screen(book), R.id.bt_booking);
        Activity form = host.run(3000);
        // The date the form shows is moved on by one year, so a shown year N becomes N + 1.
        TextView year = (TextView) Screens.shown(screen(form), R.id.mYear); // the date picker's choice: a year on
        year.setText(String.valueOf(Integer.parseInt(year.getText().toString()) + 1));
        // One tap on mAddImage adds a second person, which the pay screen later shows as "2人".
        Screens.tap(screen(form), R.id.mAddImage); // one more person
        Screens.tap(screen(form), R.id.mSubmit);
        host.run(3000);
        // The dialog after submit asks whether to pay now; tapping 是 opens the pay screen returned
        // by the next run.
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"); // pay now
        Activity pay = host.run(3000);
        // The pay screen reflects both form choices: two persons, one booking, 300.0 due.
        assertTrue(Screens.texts(screen(pay)).containsAll(Arrays.asList("2人  x1", "应付: ¥300.0")));
    }

    @Test
    public void anOrderIsPaidWithACouponPicked() throws Exception {
        // These are the orders of user 1, the user logged in by start().
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), AllUserOrderAty.class).putExtra(AllUserOrderAty.USERID, 1L);
        host.open(mine);
        // Pays the 京都和服体验 order through the mPay button in its own row.
        Screens.near(screen(host.run(3000)), "京都和服体验 + 茶道", R.id.mPay).performClick();
        Activity pay = host.run(2000);
        // the order's discountPrice is what is left to pay
        assertTrue(Screens.texts(screen(pay)).containsAll(Arrays.asList("合计: ¥560.0", "优惠券: 无", "应付: ¥560.0")));
        Screens.tapText(screen(pay), "选择优惠券");
        Activity pick = host.run(2000);
        Screens.near(screen(pick), "首单立减", R.id.mMainContent).performClick();
        host.run(1000); // the host hands the picked coupon back
        // The picked coupon's 30.0 comes off the 560.0 total: 560.0 − 30.0 = 530.0.
        assertTrue(Screens.texts(screen(pay)).containsAll(Arrays.asList("优惠券: -¥30.0", "应付: ¥530.0")));
        // Payment goes through the Alipay path. The test checks what the app shows afterwards and
        // what the server's orders table holds.
        Screens.tapText(screen(pay), "支付宝支付");
        host.run(2000);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast()); // Alipay's stand-in answers unpaid
        // the coupon went with the pay request (the stand-in takes it once the payment is reported)
        assertTrue(String.valueOf(HotelAndReviewJobsTest.standIn("rows", "orders")).contains("\"payingCoupon\":1"));
    }

    /**
     * Opens an activity by class with no extras and runs the host 3 s. It returns the activity
     * that the run leaves on top.
     */
    private Activity open(Class<? extends Activity> type) {
        host.open(new Intent(RuntimeEnvironment.getApplication(), type));
        return host.run(3000);
    }

    @Test
    public void aPullOnTheCitiesThatIsTakenBackLeavesThemTouchable() {
        View launcher = screen(host.open(net.calviza.launcher.LauncherActivity.class));
        host.run(2000);
        net.calviza.launcher.launcherArch.RefreshAblLayout cities = Screens.first(launcher, net.calviza.launcher.launcherArch.RefreshAblLayout.class);
        // Half the height is used, so every event lies on one horizontal line and only x changes.
        float y = cities.getHeight() / 2f;
        // Traced: down at 100, then moves to 200, 250 and finally 20, so the finger ends 80 px
        // left of where it went down.
        float[] xs = {100, 200, 250, 20}; // pulled at the first city, then back past where it began
        // Every event shares down time 0. Only the event times grow: 0, 20, then 50, 100 and 150
        // in the loop, and 200 for the up.
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, xs[0], y, 0));
        // A 2 px move, then a third pixel in the unnumbered intercept check below: small enough
        // that the layout must not take the gesture.
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, xs[0] + 2, y, 0));
        // the finger's jitter of a few pixels stays with the cities
        assertTrue(!cities.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_MOVE, xs[0] + 3, y, 0)));
        // Starts at index 1: xs[0] was the down position, so the moves go to 200, 250 and 20.
        for (int i = 1; i < xs.length; i++) {
            cities.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50, android.view.MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 200, android.view.MotionEvent.ACTION_UP, xs[3], y, 0));
        // The host runs 1 s so whatever the release posted has run before the next touch is
        // checked.
        host.run(1000);
        // the next touch goes to the cities again, not to the pull
        assertTrue(!cities.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 2000, android.view.MotionEvent.ACTION_DOWN, 100, y, 0)));
    }

    @Test
    public void thePasswordIsChangedInSettings() throws Exception {
        View settings = screen(open(SettingActivity.class));
        Screens.tap(settings, R.id.modifyPasswordBn);
        host.run(500);
        Screens.type(settings, R.id.oldPasswordEdit, "123456");
        Screens.type(settings, R.id.newPasswordEdit, "654321");
        Screens.type(settings, R.id.newPasswordConfrimEdit, "654321");
        // The right-hand head button submits the change; the three fields above must be filled
        // first.
        Screens.tap(settings, R.id.headRightOtherBn);
        host.run(2000);
        // The proof is on the server: a login with the new password, "654321", must answer status
        // 1.
        assertEquals(1, GoRouteTest.post("apis/userLogin", "{\"mobile\":\"13800000001\",\"passwd\":\""
                + net.calviza.taldevel.utils.MD5Util.getMD5("654321").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1005}").getIntValue("status"));
    }

    @Test
    public void anOrderIsRated() {
        // Rates order A1731500000002 of user 4, 金敏. The name and order id travel as intent extras.
        host.open(new Intent(RuntimeEnvironment.getApplication(), EvaluateAty.class).putExtra(EvaluateAty.USERID, 4L)
                .putExtra(EvaluateAty.NAME, "金敏").putExtra(EvaluateAty.ORDERID, "A1731500000002"));
        Activity rate = host.run(3000);
        Screens.type(screen(rate), R.id.mEdit, "很专业");
        Screens.tap(screen(rate), R.id.mSumbit);
        host.run(3000);
        assertNull(ShadowToast.getTextOfLatestToast()); // no 数据上传失败: the stand-in took the rating
    }

    @Test
    public void theFriendListShowsFriends() {
        Activity friends = open(FriendManagerActivity.class);
        // The seed's friend must show under the name 导游金敏.
        assertTrue(Screens.texts(screen(friends)).contains("导游金敏"));
    }

    @Test
    public void anEmojiAndAPictureSentInAChatReachTheOtherAccount() throws Exception {
        // Account 2 is connected as its own GoRoute peer, so the test can read what the app sends
        // it.
        GoRouteTest.Peer guide = new GoRouteTest.Peer(2); // the other account, on its own connection
        // Opens the chat with user "2" and session type 1302, the same values the peer's ids below
        // carry.
        host.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("_to_id", "2").putExtra("_session_type", 1302));
        Activity chat = host.run(3000);
        net.calviza.gosocket.GoRoute route = (net.calviza.gosocket.GoRoute) GoContext.get().getModule("GoRoute");
        // The wait is at most 120 rounds of 1 s host time. The chat waits until the route is both
        // online and synced before anything is sent.
        for (int i = 0; i < 120 && !(route.isOnline() && route.isSyncedOnline()); i++) {
            host.run(1000); // the app's route comes online as the user (its heartbeat tries each minute)
        }
        Screens.tap(screen(chat), R.id.chat_footer_face);
        host.run(1000);
        GridView emoji = Screens.first(Screens.shown(screen(chat), R.id.emojicons), GridView.class);
        // The first emoji of the grid. The peer receives it as "[笑脸]".
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        Screens.tap(screen(chat), R.id.chat_send_btn);
        host.run(1000);
        ListView list = (ListView) Screens.shown(screen(chat), R.id.chat_listview);
        assertEquals(2, list.getAdapter().getCount()); // the emptied loading header and the row
        assertTrue(list.getChildCount() == 2 && list.getChildAt(1).isShown() && list.getChildAt(1).getHeight() > 0); // the row is on the screen
        // Blocks on the peer while still running the app. got[0] is the message id, got[1] its
        // content.
        String[] got = received(guide);
        // The id reads 1, then 2, then 1302, then a time, and ends in 1304. The picture messages
        // below end in 1305 instead.
        assertTrue(got[0].startsWith("1:2:1302:") && got[0].endsWith(":1304"));
        assertEquals("[笑脸]", got[1]); // the emoji, as B writes it for the other side
        Screens.type(screen(chat), R.id.chat_footer_editor, "𠮷野家"); // its first character is two chars, and no emoji
        Screens.tap(screen(chat), R.id.chat_send_btn);
        // There is no host.run before this check: received() itself runs the host until the peer
        // has the message.
        assertEquals("𠮷野家", received(guide)[1]);
        Screens.tap(screen(chat), R.id.chat_footer_more_btn);
        host.run(1000);
        GridView panel = Screens.first(Screens.shown(screen(chat), R.id.panels), GridView.class);
        // Panel cell 0 opens the picture selector; cell 1, used further down, is the camera.
        panel.performItemClick(panel.getChildAt(0), 0, 0); // the picture panel
        Activity picker = host.run(2000);
        GridView pictures = Screens.first(screen(picker), GridView.class);
        pictures.performItemClick(pictures.getChildAt(1), 1, 0); // the newest picture, after the camera
        // The selector's confirm text shows the count: one picture of at most nine.
        Screens.tapText(screen(picker), "完成(1/9)");
        host.run(3000);
        got = received(guide); // after the picture's 727 upload: its path on the server and its size
        // The content is the uploaded path with its size, for example "upload/17.w_240x240".
        assertTrue(got[0], got[0].endsWith(":1305") && got[1].matches("upload/\\d+\\.w_240x240"));
        // Cuts at the last '_'. Traced, "upload/17.w_240x240" becomes "upload/17.w", which is
        // fetched from the host's address.
        String url = System.getProperty(HostRunner.HOST_SETTING) + "/" + got[1].substring(0, got[1].lastIndexOf('_'));
        assertEquals(240, javax.imageio.ImageIO.read(new java.net.URL(url)).getWidth()); // the gallery's picture
        Screens.tap(screen(chat), R.id.chat_footer_more_btn);
        host.run(1000);
        panel = Screens.first(Screens.shown(screen(chat), R.id.panels), GridView.class);
        // There is no selector step for the camera: received() runs the host while the photo goes
        // up and is sent.
        panel.performItemClick(panel.getChildAt(1), 1, 0); // the camera: its photo goes up likewise
        got = received(guide);
        assertTrue(got[1], got[0].endsWith(":1305") && got[1].matches("upload/\\d+\\.w_640x480"));
        // the guide's answer arrives live and shows among the drawn rows of the open chat
        guide.send("2:1:1302:" + System.currentTimeMillis() + ":1304", 720, net.calviza.chat.message.ChatMessage.getContentWithTime("欢迎来东京", 1328, 1341));
        host.run(3000);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("欢迎来东京"));
        // and his photo (the camera's, sent back): its row shows the picture, not image_loading
        guide.send("2:1:1302:" + System.currentTimeMillis() + ":1305", 720, net.calviza.chat.message.ChatMessage.getContentWithTime(got[1], 1328, 1341));
        host.run(3000);
        // The last drawn child is the newest row, the guide's photo.
        android.widget.ImageView photo = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_photo); // the newest row
        // The drawable must not have been created from image_loading, so the row shows the picture
        // itself.
        assertTrue(String.valueOf(photo.getDrawable()), shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.image_loading);
        for (int i = 0; i < list.getChildCount(); i++) { // the sent photos' rows and his: no sending mask
            View progress = list.getChildAt(i).findViewById(R.id.chat_item_photo_progress);
            assertTrue(progress == null || !progress.isShown());
        }
        guide.close();
    }

    @Test
    public void aPictureSentInAChatOpensInTheViewerWhenTapped() {
        host.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("_to_id", "2").putExtra("_session_type", 1302));
        Activity chat = host.run(3000);
        Screens.tap(screen(chat), R.id.chat_footer_more_btn);
        host.run(1000);
        GridView panel = Screens.first(Screens.shown(screen(chat), R.id.panels), GridView.class);
        panel.performItemClick(panel.getChildAt(0), 0, 0); // the picture panel
        Activity picker = host.run(2000);
        GridView pictures = Screens.first(screen(picker), GridView.class);
        pictures.performItemClick(pictures.getChildAt(1), 1, 0);
        Screens.tapText(screen(picker), "完成(1/9)");
        host.run(3000);
        ListView list = (ListView) Screens.shown(screen(chat), R.id.chat_listview);
        // Taps chat_item_right_content in the newest row, the row of the picture just sent.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_right_content).performClick();
        Activity viewer = host.run(2000);
        assertTrue(String.valueOf(viewer), viewer instanceof net.calviza.chat.ui.ImagePagerActivity);
    }

    @Test
    public void aRecordingThatFailsInAChatLeavesNoRecorderThread() throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("_to_id", "2").putExtra("_session_type", 1302));
        Activity chat = host.run(3000);
        Screens.tap(screen(chat), R.id.chat_footer_voice);
        host.run(500);
        View button = Screens.shown(screen(chat), R.id.recorder_btn);
        // The down time comes from uptimeMillis and is reused by the up event, so both belong to
        // one gesture.
        long down = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.run(10000); // held past the 600 ms timer: the microphone stand-in makes no recorder
        // The up event arrives after about 10 s of host time, long past the 600 ms timer.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        host.run(1000);
        // Scans every JVM thread whose name starts with "recorder-" and joins each for up to 2 s.
        // If no such thread exists, nothing is asserted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("recorder-")) {
                thread.join(2000);
                assertTrue(thread.getName(), !thread.isAlive()); // the released recorder's thread ends
            }
        }
    }

    /** The id and content of the next chat message the account receives, while the app runs. */
    private String[] received(final GoRouteTest.Peer account) throws Exception {
        // The peer's blocking read runs inside a FutureTask, so its result or exception comes back
        // through get().
        java.util.concurrent.FutureTask<com.alibaba.fastjson.JSONObject> next = new java.util.concurrent.FutureTask<>(() -> account.next(700));
        // It reads on its own thread, because this thread must keep running the host for the app
        // to send.
        new Thread(next).start();
        while (!next.isDone()) { // the app runs until the message comes (or the account's read times out)
            host.run(200);
        }
        // The package is acknowledged to the server before its body is parsed.
        account.receipt(next.get());
        // k603 carries the message as a JSON string. Its k610 is the id, and its k611 body holds
        // the content under k803.
        com.alibaba.fastjson.JSONObject msg = com.alibaba.fastjson.JSON.parseObject(next.get().getString("k603"));
        return new String[]{msg.getString("k610"), com.alibaba.fastjson.JSON.parseObject(msg.getString("k611")).getString("k803")};
    }

    @Test
    public void theBgWorkerTestScreenPostsANotification() {
        Activity threads = open(ThreadPoolAty.class);
        // The view tagged "1" is the button whose click posts the notification.
        screen(threads).findViewWithTag("1").performClick();
        host.run(1000);
        NotificationManager notices = (NotificationManager) threads.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, not merely at least one.
        assertEquals(1, shadowOf(notices).size());
    }

    @Test
    public void theFileTransferTestScreenCancelsAStartedDownload() {
        Activity transfers = open(FileTransferTestActivity.class);
        // The download is started and then cancelled at once, while its request is still
        // registered.
        Screens.tapText(screen(transfers), "Download test"); // its request stays registered while it runs
        Screens.tapText(screen(transfers), "Cancel all"); // threw ConcurrentModificationException before
        // Nothing is asserted: the test passes when neither tap nor the run that follows throws.
        host.run(1000);
    }
}
