package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import java.io.FileOutputStream;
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
    private static final String USER_CHAT = "ztxu1", GUIDE_CHAT = "ztxg2", SERVICE_CHAT = "ztxt34461";
    private final AppHost host = new AppHost();

    @Before
    public void reset() {
        standIn("reset");
    }

    @After
    public void close() {
        host.close();
    }

    /** Calls the stand-in server the runner started (it lives outside the app's sandbox). */
    private static Object standIn(String method) {
        try {
            Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
            return server.getClass().getMethod(method).invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Bytes at the URL (or the body posted to it). */
    private static byte[] http(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The other side of a chat, straight on the stand-in's relay: what it got, and what it says. */
    private static JSONArray received(String who) throws Exception {
        JSONObject body = new JSONObject();
        body.put("username", who);
        body.put("after", 0);
        return JSON.parseObject(new String(http(System.getProperty("taldevel.host") + "/im/poll", body.toJSONString()), StandardCharsets.UTF_8))
                .getJSONArray("item").getJSONArray(0);
    }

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
        Thread.sleep(1500);
        host.run(500);
    }

    /** Types a line into the chat and sends it. */
    private void send(Activity chat, String text) {
        View root = screen(chat);
        ((android.widget.EditText) Screens.all(root, View.NO_ID).stream().filter(v -> v instanceof android.widget.EditText).findFirst().get()).setText(text);
        Screens.tapText(root, "发送");
        host.run(1000);
    }

    @Test
    public void userContactsTheGuideOfAServiceWithTextAndPicture() throws Exception {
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
        System.out.println("=== CHAT\n" + AppHost.describe(screen(chat)));

        JSONArray got = received(GUIDE_CHAT);
        System.out.println(got);
        assertEquals(USER_CHAT, got.getJSONObject(got.size() - 1).getString("from"));
        assertTrue(got.getJSONObject(got.size() - 1).getString("text").endsWith("想包车去富士山"));

        // a picture from the phone's gallery
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fuji.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Screens.tapText(screen(chat), "图片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.run(1500);
        got = received(GUIDE_CHAT);
        JSONObject image = got.getJSONObject(got.size() - 1);
        assertEquals("IMAGE", image.getString("type"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), http(image.getString("remoteUrl"), null));

        say(GUIDE_CHAT, "导游李娜", USER_CHAT, "好的，富士山一日游没问题");
        arrive();
        assertTrue(Screens.texts(screen(chat)).toString(), Screens.texts(screen(chat)).contains("好的，富士山一日游没问题"));
    }

    private static com.flyco.tablayout.widget.MsgView badge(Activity home, int tab) {
        return ((com.flyco.tablayout.CommonTabLayout) home.findViewById(R.id.bottomTabLayout)).getMsgView(tab);
    }

    private static void openTab(Activity home, int tab) {
        android.view.ViewGroup tabs = home.findViewById(R.id.bottomTabLayout);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
    }

    @Test
    public void messagesTabListsConversationsWithUnreadCountsAndNewMessagesRaiseTheBadge() throws Exception {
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
        System.out.println("=== MESSAGES\n" + AppHost.describe(screen(home)));
        int guide = texts.indexOf("导游李娜"), service = texts.indexOf("小二");
        assertTrue(texts.toString(), guide >= 0 && service > guide); // newest first
        assertEquals("我在酒店大堂等您", texts.get(guide + 1));
        assertEquals("2", texts.get(guide + 3));
        assertEquals("1", texts.get(service + 3));

        Screens.tapRow(screen(home), "小二");
        Activity chat = host.run(1000);
        assertTrue(String.valueOf(chat), chat instanceof ChatActivity);
        assertTrue(Screens.texts(screen(chat)).contains("您好，请问有什么可以帮您？"));
        chat.finish();
        host.run(500);
        assertEquals("2", badge(home, 2).getText().toString());

        say(SERVICE_CHAT, "小二", USER_CHAT, "还在吗？");
        arrive();
        assertEquals("3", badge(home, 2).getText().toString());
        texts = Screens.texts(screen(home));
        assertEquals("还在吗？", texts.get(texts.indexOf("小二") + 1));
    }
}
