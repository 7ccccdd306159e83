/*
 * Robolectric tests for chat, the messages tab, pushes and the guide's Wi-Fi box, run against an
 * HTTP server that the runner starts outside the app's class loader. Before each test the server
 * is reset and the account cleared; each test then logs in through the login screen, drives the
 * app through AppHost and Screens, and checks both the screens and the server side. On the server
 * side, received reads what one chat user got from the relay, say posts a message as the other
 * party, and devices lists a guide's bound boxes. Box tests point the app at a WifiBox on the
 * loopback address and stop it only after the host is closed. Real sleeps are mixed with host.run
 * because the relay and the box work in real time while the app's clock is driven by the host.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.cutils.easemob.ui.ChatActivity;
import net.calviza.taldevel.cutils.easemob.ui.ChatGuideAty;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, messages and the Wi-Fi box against the stand-in server. */
@RunWith(HostRunner.class)
public class ChatJobsTest {
    /**
     * The relay user names that messages are checked against, in the from and to fields, for the
     * seed user, the seed guide and customer service.
     */
    private static final String USER_CHAT = "ztxu1", GUIDE_CHAT = "ztxg2", SERVICE_CHAT = "ztxt34461";
    private final AppHost host = new AppHost();

    @Before
    public void reset() {
        // The server's data goes back to its seed, so likes, bindings and messages from one test
        // do not reach the next.
        standIn("reset");
        net.calviza.taldevel.caccount.AccountMgr.INSTANCE.updateAccount(null); // logged out, chat too, as a new start
        // The in-memory account is cleared as well as the stored one, so nothing of a login
        // carries over into the next test.
        net.calviza.taldevel.caccount.AccountMgr.INSTANCE.innerAccount = null;
    }

    @After
    public void close() {
        host.close();
        // The box listener's loop outlives its service, as in the app's process; the next test is a
        // new process, so the port it holds is freed.
        for (android.app.Service s : host.createdServices()) {
            // Only the box listener service has a socket field, read through Robolectric's
            // ReflectionHelpers; any other service gives null and is skipped.
            java.net.DatagramSocket socket = s instanceof net.calviza.taldevel.gosmart.ui.activity.GoSmartBroadCastReceiverService
                    ? org.robolectric.util.ReflectionHelpers.getField(s, "socket") : null;
            if (socket != null) socket.close();
        }
    }

    /** Calls the stand-in server the runner started (it lives outside the app's sandbox). */
    private static Object standIn(String method) {
        // The server's class lives in the system class loader, not in Robolectric's sandbox
        // loader, so it is reached by reflection.
        try {
            // server() returns the running instance, and the named method is called on it without
            // arguments.
            Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
            return server.getClass().getMethod(method).invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Bytes at the URL (or the body posted to it). */
    private static byte[] http(String url, String post) throws Exception {
        // With a body the request becomes a POST, because setDoOutput is set, and the body is sent
        // as UTF-8; without one it is a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw, which fails the test; otherwise the whole
        // body is read in 8 KB chunks.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The other side of a chat, straight on the stand-in's relay: what it got, and what it says. */
    private static JSONArray received(String who) throws Exception {
        // Asks the relay for every message to who from position 0 on, and returns the first array
        // in item, whose last element the tests take as the latest message.
        JSONObject body = new JSONObject();
        body.put("username", who);
        body.put("after", 0);
        return JSON.parseObject(new String(http(System.getProperty("taldevel.host") + "/im/poll", body.toJSONString()), StandardCharsets.UTF_8))
                .getJSONArray("item").getJSONArray(0);
    }

    /**
     * Posts a text message as from to to, carrying the sender's nick in ext the way the app's own
     * messages carry it.
     */
    private static void say(String from, String nick, String to, String text) throws Exception {
        JSONObject body = new JSONObject();
        body.put("ext", JSON.parseObject("{\"nick\":\"" + nick + "\"}"));
        body.put("from", from);
        body.put("to", to);
        body.put("type", "TXT");
        body.put("text", text);
        http(System.getProperty("taldevel.host") + "/im/send", body.toJSONString());
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Opens the login screen directly and returns whatever is current 3000 ms after the tap:
     * MainActivity for a user, TMainActivity for a guide, as the tests check.
     */
    private Activity login(String mobile) {
        View screen = screen(host.open(NewLoginAty.class));
        host.run(500);
        Screens.type(screen, R.id.mNewLoginPhone, mobile);
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        return host.run(3000);
    }

    /** Lets the relay's next poll bring in what the other side sent (it polls about once a second). */
    private void arrive() throws InterruptedException {
        // The 1500 ms of real time let the relay's poller, which runs in real time, fetch the
        // messages; host.run then lets the main thread show them.
        Thread.sleep(1500);
        host.run(500);
    }

    /** Closes the screen as Android does when the user leaves it (the host only finishes it). */
    private void leave(Activity activity) {
        // finish alone does not run onPause and onStop under the host, so Instrumentation drives
        // them, and what the activity does on leaving is done before the test reads the home
        // again.
        activity.finish();
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        host.run(500);
    }

    @Test
    public void userContactsTheGuideOfAServiceWithTextAndPicture() throws Exception {
        // The user opens service 2's details by intent, and its contact button leads to the
        // guide's intro screen, whose commit sends the typed text and opens the chat.
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class);
        intent.putExtra("service_list_item_id_for_details", 2);
        host.open(intent);
        host.run(2000);
        host.tap("ll_contact_me");
        Activity guideScreen = host.run(1500);
        assertTrue(String.valueOf(guideScreen), guideScreen instanceof ChatGuideAty);
        Screens.type(screen(guideScreen), R.id.et_content, "想包车去富士山");
        Screens.tap(screen(guideScreen), R.id.commit);
        Activity chat = host.run(1500);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);

        // The guide's side of the relay must hold the typed text as its latest message from the
        // user; endsWith lets the text be preceded by anything.
        JSONArray got = received(GUIDE_CHAT);
        assertEquals(USER_CHAT, got.getJSONObject(got.size() - 1).getString("from"));
        assertTrue(got.getJSONObject(got.size() - 1).getString("text").endsWith("想包车去富士山"));

        // a picture picked in the phone's gallery (its newest)
        Screens.tapText(screen(chat), "图片");
        host.run(1500);
        // The newest picture in the gallery, the one the pick is expected to return; the uploaded
        // image fetched from remoteUrl must match its bytes exactly.
        File picture = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "IMG_0002.png");
        got = received(GUIDE_CHAT);
        JSONObject image = got.getJSONObject(got.size() - 1);
        assertEquals("IMAGE", image.getString("type"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), http(image.getString("remoteUrl"), null));

        // The guide answers through the relay, and after arrive the chat screen shows the answer.
        say(GUIDE_CHAT, "导游李娜", USER_CHAT, "好的，富士山一日游没问题");
        arrive();
        assertTrue(Screens.texts(screen(chat)).toString(), Screens.texts(screen(chat)).contains("好的，富士山一日游没问题"));
    }

    /**
     * The unread badge over the bottom tab at the index; index 2 is the messages tab in these
     * tests.
     */
    private static com.flyco.tablayout.widget.MsgView badge(Activity home, int tab) {
        return ((com.flyco.tablayout.CommonTabLayout) home.findViewById(R.id.bottomTabLayout)).getMsgView(tab);
    }

    private static void openTab(Activity home, int tab) {
        // The tab views sit in the first child of the tab layout, so the child at the index of
        // that group is clicked.
        android.view.ViewGroup tabs = home.findViewById(R.id.bottomTabLayout);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
    }

    @Test
    public void messagesTabListsConversationsWithUnreadCountsAndNewMessagesRaiseTheBadge() throws Exception {
        // Two senders send three messages in all, so the messages tab's badge must read 3.
        Activity home = login("13800000001");
        say(SERVICE_CHAT, "小二", USER_CHAT, "您好，请问有什么可以帮您？");
        say(GUIDE_CHAT, "导游李娜", USER_CHAT, "明天几点出发？");
        say(GUIDE_CHAT, "导游李娜", USER_CHAT, "我在酒店大堂等您");
        arrive();
        assertEquals(android.view.View.VISIBLE, badge(home, 2).getVisibility());
        assertEquals("3", badge(home, 2).getText().toString());

        openTab(home, 2);
        host.run(500);
        java.util.List<String> texts = Screens.texts(screen(home));
        // Each conversation row shows the nick, then the latest message, then one more text, then
        // the unread count, so offsets 1 and 3 from the nick read the message and the count.
        int guide = texts.indexOf("导游李娜"), service = texts.indexOf("小二");
        assertTrue(texts.toString(), guide >= 0 && service > guide); // newest first
        assertEquals("我在酒店大堂等您", texts.get(guide + 1));
        assertEquals("2", texts.get(guide + 3));
        assertEquals("1", texts.get(service + 3));

        Screens.tapRow(screen(home), "小二");
        Activity chat = host.run(1000);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        assertTrue(Screens.texts(screen(chat)).contains("您好，请问有什么可以帮您？"));
        // Opening and leaving the service chat reads its one message, so the badge falls from 3 to
        // 2.
        leave(chat);
        assertEquals("2", badge(home, 2).getText().toString());

        // A new message from the service raises the badge back to 3 and becomes that row's latest
        // text.
        say(SERVICE_CHAT, "小二", USER_CHAT, "还在吗？");
        arrive();
        assertEquals("3", badge(home, 2).getText().toString());
        texts = Screens.texts(screen(home));
        assertEquals("还在吗？", texts.get(texts.indexOf("小二") + 1));
    }

    @Test
    public void holdingAConversationRowDeletesItFromItsMenu() throws Exception {
        Activity home = login("13800000001");
        say(GUIDE_CHAT, "导游李娜", USER_CHAT, "明天几点出发？");
        arrive();
        openTab(home, 2);
        host.run(500);
        assertTrue(Screens.texts(screen(home)).toString(), Screens.texts(screen(home)).contains("导游李娜"));

        host.press("导游李娜"); // the list's context menu
        host.run(500);
        // The menu entry is matched by its English label.
        host.tapText("Delete conversation");
        host.run(500);
        assertTrue(Screens.texts(screen(home)).toString(), !Screens.texts(screen(home)).contains("导游李娜"));
    }

    /** The shown dialog that says this. */
    private static android.app.Dialog dialogWith(String text) {
        // Goes through every dialog Robolectric has seen shown, skips the closed ones, and returns
        // the first one still showing one whole text equal to the given one.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        throw new AssertionError("no dialog says " + text);
    }

    /** Waits (real time) for the box's datagrams until the screen shows what they say; the app takes one every two seconds. */
    private void waitForBox(java.util.function.BooleanSupplier shown) throws InterruptedException {
        // Checks every 500 ms of real time for up to 15000 ms, letting 100 ms of app time run each
        // round so the box listener's updates reach the screen; it fails if the condition is still
        // false at the end.
        for (long t = 0; t < 15000 && !shown.getAsBoolean(); t += 500) {
            Thread.sleep(500);
            host.run(100);
        }
        assertTrue(shown.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guideBindsTheBoxByItsCodeAndManagesItOnItsNetwork() throws Exception {
        // The box address comes from this system property; the assert confirms that
        // Cons.GoSmart.HOST reads it before the box starts.
        System.setProperty("taldevel.box", "127.0.0.1");
        assertEquals("127.0.0.1", net.calviza.taldevel.cutils.Cons.GoSmart.HOST);
        // A box on loopback with the serial that the scan must bind.
        net.calviza.standin.WifiBox box = net.calviza.standin.WifiBox.start("127.0.0.1", "GO20240099");
        try {
            Activity home = login("13800000004"); // a guide without a box; the app starts its listener for the box
            // The first running service must be the box listener, started by the login of a guide
            // who has no box.
            assertEquals(net.calviza.taldevel.gosmart.ui.activity.GoSmartBroadCastReceiverService.class.getName(),
                    ((android.app.ActivityManager) home.getSystemService(android.content.Context.ACTIVITY_SERVICE)).getRunningServices(9).get(0).service.getClassName());

            host.seeOnCamera(box.code()); // the scanner opens and the camera sees the box's code
            // The device entry on the guide home opens the scanner, and the code it sees binds the
            // box.
            host.tap("mDevice");
            host.run(1000);
            Thread.sleep(500);
            // After binding, the app must be back on the guide home, the serial stored under sn,
            // and the server listing it for the token kept in Hawk.
            assertTrue(String.valueOf(host.run(2000)), host.current() instanceof net.calviza.taldevel.guide.ui.activity.TMainActivity);
            assertEquals("GO20240099", com.common.util.SharePreferenceHelper.getSharedPreferences(home, "sn", "#"));
            JSONObject ask = new JSONObject();
            ask.put("token", com.orhanobut.hawk.Hawk.get("token"));
            String devices = new String(http(System.getProperty("taldevel.host") + "/ztx/v100/apis/getGuideDevices", ask.toJSONString()), StandardCharsets.UTF_8);
            assertTrue(devices, devices.contains("GO20240099"));
            // The success dialog is closed so that later taps reach the screen.
            dialogWith("绑定成功，可切换至盒子网络").dismiss();

            // on the box's Wi-Fi the device entry opens the box's screen, which shows its status
            host.joinWifi(box.ssid());
            Activity current = host.current();
            host.tap("mDevice");
            Activity main = host.run(1000);
            assertTrue(String.valueOf(main), main instanceof net.calviza.taldevel.gosmart.ui.activity.GoSmartMainActivity);
            waitForBox(() -> main.findViewById(R.id.net_manage) != null && main.findViewById(R.id.net_manage).isShown()); // the box is heard from
            Screens.tap(screen(main), R.id.net_manage);
            Activity manager = host.run(500);
            assertTrue(String.valueOf(manager), manager instanceof net.calviza.taldevel.gosmart.ui.activity.GoNetManagerActivity);
            // The signal text, with its leading space, appears once the box's status has arrived;
            // until the box is switched on, the button offers opening the public network.
            waitForBox(() -> " 强".equals(text(manager, R.id.signalLevel_value)));
            assertEquals("一键开公网", text(manager, R.id.one_key_net));

            Screens.tap(screen(manager), R.id.one_key_net); // the box opens its public network and counts traffic
            // The button's label flips, and the traffic counter rises above zero once the box
            // reports.
            waitForBox(() -> "一键关公网".equals(text(manager, R.id.one_key_net)) && Float.parseFloat(text(manager, R.id.tv_flow)) > 0);
            // Clearing the traffic must end in the success toast.
            Screens.tap(screen(manager), R.id.btn_flow_clear);
            waitForBox(() -> "清空流量成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

            // The manager is left properly, so its leaving callbacks run before the box screen's
            // menu is used.
            leave(manager);
            ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.wifi_setting, 0);
            Activity settings = host.run(1000);
            // The settings screen's page is found as the first WebView in the window.
            android.webkit.WebView web = (android.webkit.WebView) Screens.all(screen(settings), View.NO_ID).stream().filter(v -> v instanceof android.webkit.WebView).findFirst().get();
            String url = shadowOf(web).getLastLoadedUrl();
            // The settings page is on the box's address, and fetching it directly shows the bound
            // serial.
            assertTrue(url, url.startsWith("http://127.0.0.1/taldevel/set.php"));
            assertTrue(new String(http(url, null), StandardCharsets.UTF_8).contains("设备号：GO20240099"));
        } finally {
            host.close(); // the app is left before its box goes
            box.stop();
        }
    }

    /** The push service shows a notification: XG hands it to the app's receiver, as on a phone. */
    private static void pushShown(String title, String content, String custom) throws Exception {
        // Builds the push library's shown-result object by setting its private fields, with
        // notificationActionType 1, and hands it to the app's receiver as the library would after
        // showing a notification.
        com.tencent.android.tpush.XGPushShowedResult shown = new com.tencent.android.tpush.XGPushShowedResult();
        for (String[] f : new String[][]{{"title", title}, {"content", content}, {"customContent", custom}}) {
            java.lang.reflect.Field field = shown.getClass().getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(shown, f[1]);
        }
        java.lang.reflect.Field type = shown.getClass().getDeclaredField("notificationActionType");
        type.setAccessible(true);
        type.setInt(shown, 1);
        new net.calviza.taldevel.cutils.push.PushReceiver().onNotifactionShowedResult(RuntimeEnvironment.getApplication(), shown);
    }

    @Test
    public void systemAndNotificationMessagesAndStoredPushes() throws Exception {
        Activity home = login("13800000001");
        openTab(home, 2);
        host.run(300);
        // The order message row must show the push's text two texts after its title, and the
        // messages tab gets a badge.
        pushShown("订单已支付", "订单「东京一日包车游」已支付成功。", "{\"type\":2224}");
        host.run(300);
        java.util.List<String> texts = Screens.texts(screen(home));
        assertEquals("订单「东京一日包车游」已支付成功。", texts.get(texts.indexOf("订单消息") + 2));
        assertEquals(android.view.View.VISIBLE, badge(home, 2).getVisibility()); // a dot on the Messages tab

        Screens.tapRow(screen(home), "订单消息");
        Activity messages = host.run(1500);
        assertTrue(String.valueOf(messages), messages instanceof net.calviza.taldevel.cui.message.SystemMessageAty);
        texts = Screens.listTexts(systemList(messages));
        assertTrue(texts.toString(), texts.contains("您的订单「济州汉拿山徒步」已完成，快去评价吧。")); // the push's tab: system
        // Opening the messages screen must clear the new flag of the stored push.
        assertEquals(false, net.calviza.taldevel.cutils.push.PushDBUtil.X.getNotifyMessage().isNewPush);

        // The event tab lists events; tapping one opens the topic page, with the server's /topic/1
        // passed as load_url.
        Screens.tapRow(screen(messages), "活动通知");
        host.run(1500);
        Screens.tapRow(screen(messages), "冬季优惠");
        Activity page = host.run(1000);
        assertTrue(String.valueOf(page), page instanceof net.calviza.taldevel.user.ui.activity.SpecialTopicActivity);
        assertEquals(System.getProperty("taldevel.host") + "/topic/1", page.getIntent().getStringExtra("load_url"));
    }

    /** Types into the chat screen's input and taps send. */
    private void sendInChat(Activity chat, String text) {
        // The chat input is the first EditText in the window; the text is set directly and the
        // send label tapped, and 1500 ms let the send reach the relay.
        View input = Screens.all(screen(chat), View.NO_ID).stream().filter(v -> v instanceof android.widget.EditText).findFirst().get();
        ((android.widget.EditText) input).setText(text);
        Screens.tapText(screen(chat), "发送");
        host.run(1500);
    }

    private static JSONObject last(JSONArray got) {
        return got.getJSONObject(got.size() - 1);
    }

    @Test
    public void guideChatsWithTheCustomerFromAnOrdersAvatar() throws Exception {
        // The guide's orders open from the guide home, and the first order's avatar opens a chat
        // with that customer.
        login("13800000002");
        host.tap("mOrder");
        Activity orders = host.run(2000);
        assertTrue(String.valueOf(orders), orders instanceof net.calviza.taldevel.guide.ui.activity.GuideOrder2Aty);
        Screens.tap(screen(orders), R.id.mHeadImage); // the first order's customer
        Activity chat = host.run(1500);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        assertTrue(Screens.texts(screen(chat)).contains("旅客小王")); // the customer's chat profile, fetched by the user id
        sendInChat(chat, "明天早上八点在酒店大堂接您");
        JSONObject got = last(received(USER_CHAT));
        assertEquals(GUIDE_CHAT, got.getString("from"));
        assertEquals("明天早上八点在酒店大堂接您", got.getString("text"));
        // The guide's nick travels in ext, so the user's side can show who wrote.
        assertEquals("导游李娜", got.getJSONObject("ext").getString("nick"));
    }

    @Test
    public void userChatsWithCustomerServiceFromHelp() throws Exception {
        Activity home = login("13800000001");
        // Tab 3 is the user's My tab, where the help entry is.
        openTab(home, 3);
        host.run(300);
        host.tap("mHelp");
        Activity help = host.run(1000);
        assertTrue(String.valueOf(help), help instanceof net.calviza.taldevel.user.ui.activity.UserHelpAty);
        Screens.tap(screen(help), R.id.mChat);
        Activity chat = host.run(1500);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        assertTrue(Screens.texts(screen(chat)).contains("小二"));
        sendInChat(chat, "订单可以改期吗？");
        JSONObject got = last(received(SERVICE_CHAT));
        assertEquals(USER_CHAT, got.getString("from"));
        assertEquals("订单可以改期吗？", got.getString("text"));
    }

    /** Without the chat relay: no chat opens until a later start logs in, and a message sent while it is gone fails. */
    @Test
    public void chatNeedsTheRelay() throws Exception {
        // The server address is saved first, because it is cleared during the login so the chat
        // login fails while the account login still succeeds, and finally puts it back for later
        // calls and tests.
        String relay = System.getProperty("taldevel.host");
        Activity home;
        try {
            System.clearProperty("taldevel.host"); // the chat relay is out of reach; the app's own server is not
            home = login("13800000001");
            assertEquals("13800000001", net.calviza.taldevel.caccount.AccountMgr.INSTANCE.getAccount().mobile);
            assertEquals(false, net.calviza.taldevel.caccount.AccountMgr.INSTANCE.isEaseLoggedIn());
        } finally {
            System.setProperty("taldevel.host", relay);
        }
        openTab(home, 3);
        host.run(300);
        host.tap("mHelp");
        Activity help = host.run(1000);
        Screens.tap(screen(help), R.id.mChat);
        // The chat tap must leave help on top, since chat is not logged in.
        assertEquals(help, host.run(1500)); // no chat without the chat login

        // Opening MainActivity again, with the relay back, logs in to chat.
        Activity again = host.open(net.calviza.taldevel.user.ui.activity.MainActivity.class); // the next start logs in to chat
        host.run(3000);
        assertTrue(net.calviza.taldevel.caccount.AccountMgr.INSTANCE.isEaseLoggedIn());
        openTab(again, 3);
        host.run(300);
        host.tap("mHelp");
        Screens.tap(screen(host.run(1000)), R.id.mChat);
        Activity chat = host.run(1500);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        try {
            // The address is cleared only around the send, so the send fails: the text under the
            // message must say it failed, and the relay must have got nothing.
            System.clearProperty("taldevel.host");
            sendInChat(chat, "在吗？");
        } finally {
            System.setProperty("taldevel.host", relay);
        }
        java.util.List<String> texts = Screens.texts(screen(chat));
        assertEquals("发送失败", texts.get(texts.indexOf("在吗？") + 1));
        assertTrue(received(SERVICE_CHAT).isEmpty());
    }

    @Test
    public void systemMessagesPageByTheLastIdShown() throws Exception {
        Activity home = login("13800000001");
        openTab(home, 2);
        host.run(300);
        Screens.tapRow(screen(home), "订单消息");
        Activity messages = host.run(1500);
        Screens.tapRow(screen(messages), "系统通知");
        host.run(1500);
        // The system notices tab shows the newest ten notices, the user's own and those for
        // everyone.
        android.support.v7.widget.RecyclerView list = systemList(messages);
        java.util.List<String> texts = Screens.listTexts(list);
        assertEquals(10, list.getAdapter().getItemCount()); // the newest ten: the user's and everyone's
        assertTrue(texts.indexOf("大阪、京都新增多条一日游线路，快来看看吧。") < texts.indexOf("您的订单「济州汉拿山徒步」已完成，快去评价吧。"));
        assertTrue(!texts.contains("欢迎来到旅行App，祝您旅途愉快！"));

        // Swiping at the end loads the page after the last id shown, which holds only the eleventh
        // and oldest notice.
        Screens.swipeUpAtEnd(list);
        host.run(1500);
        texts = Screens.listTexts(list);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("欢迎来到旅行App，祝您旅途愉快！", texts.get(texts.size() - 1));
        Screens.swipeUpAtEnd(list); // a short page was the last: no more is asked for
        host.run(1000);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** The system notices' list on the messages screen. */
    private static android.support.v7.widget.RecyclerView systemList(Activity messages) {
        // Finds the system notices fragment among the messages screen's fragments and returns its
        // rv list; the fragment's view must already exist.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) messages).getSupportFragmentManager().getFragments()) {
            if (f instanceof net.calviza.taldevel.cui.message.SystemFrg_1) return f.getView().findViewById(R.id.rv);
        }
        throw new AssertionError("no system notices");
    }

    private JSONArray devices() throws Exception {
        JSONObject ask = new JSONObject();
        // Asks the server for the guide's devices with the token the app keeps in Hawk, and
        // returns the first array in item.
        ask.put("token", com.orhanobut.hawk.Hawk.get("token"));
        return JSON.parseObject(new String(http(System.getProperty("taldevel.host") + "/ztx/v100/apis/getGuideDevices", ask.toJSONString()), StandardCharsets.UTF_8))
                .getJSONArray("item").getJSONArray(0);
    }

    /**
     * Opens the box screen from the guide home and picks the toolbar's unbinding item; the
     * outcome, a dialog or a toast, is left for callers to check.
     */
    private Activity unbindFromTheBoxScreen() {
        host.tap("mDevice");
        Activity main = host.run(1000);
        assertTrue(String.valueOf(main), main instanceof net.calviza.taldevel.gosmart.ui.activity.GoSmartMainActivity);
        ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.unbinding, 0);
        host.run(300);
        return main;
    }

    @Test
    public void guideUnbindsTheBoxFromItsScreen() throws Exception {
        Activity home = login("13800000002");
        // The seed guide's box is stored under sn at login; after unbinding, sn is back to the
        // default "#" and the server lists no device.
        assertEquals("GO20240002", com.common.util.SharePreferenceHelper.getSharedPreferences(home, "sn", "#")); // the account's box
        unbindFromTheBoxScreen();
        Screens.tapText(dialogWith("提示").getWindow().getDecorView(), "解绑");
        Activity back = host.run(1500);
        assertTrue(String.valueOf(back), back instanceof net.calviza.taldevel.guide.ui.activity.TMainActivity);
        assertEquals("#", com.common.util.SharePreferenceHelper.getSharedPreferences(home, "sn", "#"));
        assertTrue(devices().toString(), devices().isEmpty());
    }

    /** Unbinding is refused on the box's own network; a box the server no longer holds (80508) still counts as unbound when logging out. */
    @Test
    public void unbindingRules() throws Exception {
        Activity home = login("13800000002");
        // On the box's own Wi-Fi unbinding is refused with a toast, and the server still holds one
        // device.
        host.joinWifi("TripLink20240002");
        Activity main = unbindFromTheBoxScreen();
        assertEquals("请切换至非盒子网络，才能解绑", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, devices().size());
        host.joinWifi("HomeWiFi");
        leave(main);

        JSONObject unbind = new JSONObject(); // the box is unbound from another phone
        unbind.put("token", com.orhanobut.hawk.Hawk.get("token"));
        unbind.put("devNo", "GO20240002");
        unbind.put("operType", 0);
        // Setting operType to 0 unbinds the box on the server without the app's knowledge.
        http(System.getProperty("taldevel.host") + "/ztx/v100/apis/updateGuideDevice", unbind.toJSONString());
        host.tap("mSetting");
        Activity settings = host.run(1000);
        // Logging out from settings while a box record exists asks for unbinding first.
        Screens.tap(screen(settings), R.id.commitBn);
        host.run(300);
        Screens.tapText(dialogWith("存在盒子硬件绑定记录").getWindow().getDecorView(), "解绑");
        host.run(1500);
        // The server's error code shows in a toast, yet the account is logged out and sn is
        // cleared.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("80508"));
        assertEquals(net.calviza.taldevel.caccount.AccountMgr.AccountType.Logout, net.calviza.taldevel.caccount.AccountMgr.INSTANCE.getCurrentAccountType());
        assertEquals("#", com.common.util.SharePreferenceHelper.getSharedPreferences(home, "sn", "#"));
    }

    /** On another box's network the box answers FAIL: nothing changes and after a minute the app says opening failed. */
    @Test
    public void anotherBoxRefusesTheSwitch() throws Exception {
        System.setProperty("taldevel.box", "127.0.0.1");
        net.calviza.standin.WifiBox box = net.calviza.standin.WifiBox.start("127.0.0.1", "GO20240099");
        try {
            host.open(net.calviza.taldevel.user.ui.activity.MainActivity.class); // from the user home, whose box listener goes on
            login("13800000002"); // its own box is GO20240002
            host.joinWifi(box.ssid());
            host.tap("mDevice");
            Activity main = host.run(1000);
            waitForBox(() -> { // until the box is heard from, the entry only shows the Wi-Fi tip
                if (main.findViewById(R.id.net_manage) == null || !main.findViewById(R.id.net_manage).isShown()) return false;
                Screens.tap(screen(main), R.id.net_manage);
                return host.run(300) instanceof net.calviza.taldevel.gosmart.ui.activity.GoNetManagerActivity;
            });
            Activity manager = host.current();
            waitForBox(() -> " 强".equals(text(manager, R.id.signalLevel_value)));
            Screens.tap(screen(manager), R.id.one_key_net);
            Thread.sleep(4500); // the box's answer and two status rounds
            // The 61000 ms of app time go past the minute the app waits before it reports that
            // opening failed.
            host.run(61000);
            // dialogWith fails the test unless the failure dialog is showing; the button must
            // still offer opening.
            dialogWith("公网开启失败");
            assertEquals("一键开公网", text(manager, R.id.one_key_net));
        } finally {
            host.close(); // the app is left before its box goes
            box.stop();
        }
    }
}
