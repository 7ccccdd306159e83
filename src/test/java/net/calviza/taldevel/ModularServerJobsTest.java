/*
 * Exercises flows of generation B, and for registration A's matching screens, whose outcome rests
 * on the server's answers and on notices arriving over B's GoRoute. Each test gets a fresh start:
 * @Before resets the server through standIn, clears GoContext's static context so B's modules are
 * built again, and lets GoRoute go idle. @After logs the user out and takes down the route's
 * statics: its handler's messages, keepers, heartbeats, the background receiver, the keeper's
 * looper thread and the last sync time. The helpers log in over HTTP and the UserInfo module,
 * bring the route online, wait for notifications, and read server tables as JSON rows.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.calviza.core.base.GoContext;
import net.calviza.core.user.IUserInfo;
import net.calviza.gosocket.GoRoute;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.user.ui.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs of generation B (and the same calls of A) that rest on the stand-in server's answers and GoRoute notices. */
@RunWith(HostRunner.class)
public class ModularServerJobsTest {
    /**
     * Opens the activities and moves time on; close() ends it before the route is taken down.
     */
    private final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        // The server is reset before B's modules start, so they come up against seed data only.
        standIn("reset");
        // The static field is private, so it is reached through reflection.
        java.lang.reflect.Field context = GoContext.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null); // each test is a new start of B's modules
        // With the context cleared and the first-instance flag raised, the GoContext.get() below
        // builds B's modules anew.
        GoContext.sFirstInstance = true;
        GoContext.get();
        GoRouteTest.idle();
    }

    @After
    public void close() throws Exception {
        // The host is closed first, so no activity of this test is left open during the logout and
        // teardown below.
        host.close();
        // this test's app goes quiet: its user logs out (B's modules live on in this JVM)
        user().logout();
        GoRouteTest.idle();
        // the route's keepers and looper are kept statically: this test's route stops, the next test's starts its own
        Object route = GoContext.get().getModule("GoRoute");
        ((android.os.Handler) ReflectionHelpers.getField(route, "mThisHandler")).removeCallbacksAndMessages(null);
        // A keeper may never have been created, hence the null check before disable().
        for (String keeper : new String[]{"mInetKeeper", "mLanKeeper"}) {
            Object k = ReflectionHelpers.getField(route, keeper);
            if (k != null) ReflectionHelpers.callInstanceMethod(k, "disable");
        }
        // Each of the four classes is loaded by name from net.calviza.gosocket, and its static
        // resetInstance is called.
        for (String keeper : new String[]{"InetKeeper", "InetHeartbeat", "LanKeeper", "LanHeartbeat"}) {
            ReflectionHelpers.callStaticMethod(Class.forName("net.calviza.gosocket." + keeper), "resetInstance");
        }
        ReflectionHelpers.setStaticField(net.calviza.chat.background.BackgroundReceiver.class, "sReceiver", null);
        // and the route's looper thread, before the sandbox resets (a message handled then killed the thread that the next route shared)
        android.os.HandlerThread looper = ReflectionHelpers.getField(ReflectionHelpers.getField(route, "mGoRouteKeeper"), "mThread");
        // The looper is quit and joined for up to 5 s before the keeper's singleton is cleared, so
        // the next test's keeper does not share the old thread.
        looper.quit();
        looper.join(5000);
        ReflectionHelpers.setStaticField(net.calviza.gosocket.GoRouteKeeper.class, "sInstance", null);
        // and its last user sync's time, static too: the next test's clock starts anew, and an old time would hold its sync back
        ReflectionHelpers.setStaticField(GoRoute.class, "sLastInfoSyncTime", -1L);
        standIn("reset");
    }

    /**
     * The same already-registered number goes through B's and then A's register screen. Each must
     * move on to its own GrantLoginFragment.
     */
    @Test
    public void aRegisteredNumberGoesOnToGrantLoginInBAndA() {
        Activity b = host.open(RegisterActivity.class);
        Screens.type(screen(b), R.id.accountEdit, "13800000002");
        Screens.tap(screen(b), R.id.registBn);
        host.run(1500);
        assertTrue(b.getFragmentManager().findFragmentById(R.id.register_layout) instanceof net.calviza.user.ui.GrantLoginFragment);
        Activity a = host.open(net.calviza.taldevel.activities.RegisterActivity.class);
        Screens.type(screen(a), R.id.accountEdit, "13800000002");
        Screens.tap(screen(a), R.id.registBn);
        host.run(1500);
        // A's screen holds its fragments in the support library's manager, B's in the framework's,
        // hence the two different lookups.
        assertTrue(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.register_layout) instanceof net.calviza.taldevel.fragments.GrantLoginFragment);
    }

    @Test
    public void aTurnedRegistrationScreenStaysOneScreenInBAndA() {
        // setup() then recreate() rebuilds the activity as a turn of the phone would.
        // register_layout must then still hold exactly one child.
        org.robolectric.android.controller.ActivityController<RegisterActivity> b = org.robolectric.Robolectric.buildActivity(RegisterActivity.class).setup().recreate();
        assertEquals(1, ((android.view.ViewGroup) b.get().findViewById(R.id.register_layout)).getChildCount());
        org.robolectric.android.controller.ActivityController<net.calviza.taldevel.activities.RegisterActivity> a = org.robolectric.Robolectric.buildActivity(net.calviza.taldevel.activities.RegisterActivity.class).setup().recreate();
        assertEquals(1, ((android.view.ViewGroup) a.get().findViewById(R.id.register_layout)).getChildCount());
    }

    @Test
    public void theRememberedUserLogsInAgainByNickname() throws Exception {
        // The stored uid 1 and nickname make the remembered user. The SKIP_LOGIN screen then needs
        // only the password typed.
        net.calviza.user.utils.SharePreferenceUtil prefs = net.calviza.user.utils.SharePreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.saveValue("key_uid", 1L);
        prefs.saveValue("key_nickname", "旅客小王");
        Activity login = host.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra(RegisterActivity.EXTRA_SKIP, RegisterActivity.SKIP_LOGIN));
        Screens.type(screen(login), R.id.account_password, "123456");
        Screens.tap(screen(login), R.id.account_login);
        Activity launcher = host.run(2000);
        // The user module now holds uid 1, and the server accepts its current token.
        assertEquals(1L, user().getUserInfoLong("_id"));
        assertTrue(tokenValid());
        login("13800000001"); // a later login elsewhere: the login done here opens no launcher again
        // assertSame: the activity on top after the later login is still the one the first login
        // left.
        assertSame(launcher, host.run(1000));
    }

    @Test
    public void aPasswordResetLeavesTheUserLoggedIn() throws Exception {
        // Type 2 makes the server hold a code for this number, which standIn("smsCode") reads back
        // for the fragment's arguments.
        GoRouteTest.post("apis/sendSms", "{\"mobile\":\"13800000001\",\"type\":2}");
        Activity host1 = host.open(RegisterActivity.class);
        // The reset fragment is placed directly with phone and code as arguments, so the code
        // screen is skipped.
        net.calviza.user.ui.ResetPasswordFragment reset = new net.calviza.user.ui.ResetPasswordFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("phone", "13800000001");
        args.putString("sms", (String) standIn("smsCode", "13800000001"));
        reset.setArguments(args);
        host1.getFragmentManager().beginTransaction().replace(R.id.register_layout, reset).commit();
        host.run(200);
        Screens.type(screen(host1), R.id.passwordEdit, "654321");
        Screens.type(screen(host1), R.id.resetPasswordEdit, "654321");
        Screens.tap(screen(host1), R.id.commitBn);
        Activity launcher = host.run(3000);
        assertEquals(1L, user().getUserInfoLong("_id"));
        assertTrue(tokenValid());
        login("13800000002"); // a later login elsewhere: the reset done here opens no launcher again
        assertSame(launcher, host.run(1000));
    }

    @Test
    public void aLaterLoginOpensNoLauncherAgainForARegistrationDone() throws Exception {
        // Type 1 with 13800000099, a number the flow then registers with nickname 小新 and password
        // 123456.
        GoRouteTest.post("apis/sendSms", "{\"mobile\":\"13800000099\",\"type\":1}");
        Activity b = host.open(RegisterActivity.class);
        net.calviza.user.ui.RegisterPasswordFragment register = new net.calviza.user.ui.RegisterPasswordFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("phone", "13800000099");
        args.putString("sms", (String) standIn("smsCode", "13800000099"));
        register.setArguments(args);
        b.getFragmentManager().beginTransaction().replace(R.id.register_layout, register).commit();
        host.run(200);
        Screens.type(screen(b), R.id.user_nickname, "小新");
        Screens.type(screen(b), R.id.user_password, "123456");
        Screens.tap(screen(b), R.id.commit);
        Activity shown = host.run(3000);
        login("13800000001"); // a later login elsewhere: the registration done here opens no launcher again
        assertSame(shown, host.run(1000));
    }

    @Test
    public void aLauncherClosedByBackIsNotRebuiltByALaterLogin() throws Exception {
        Activity launcher = host.open(net.calviza.launcher.LauncherActivity.class);
        host.run(2000);
        // Two back presses close the launcher, which the test checks with isDestroyed().
        host.back();
        host.back(); // twice: the launcher closes
        host.run(500);
        assertTrue(launcher.isDestroyed());
        login("13800000002"); // a guide logs in later elsewhere
        host.run(2000);
        // The closed launcher's view is read by reflection. Its main panel must not have been
        // switched to GuideLayout by the guide's login.
        Object view = ReflectionHelpers.getField(launcher, "mLauncherView");
        assertTrue(!(ReflectionHelpers.getField(view, "mMainPannel") instanceof net.calviza.launcher.GuideLayout));
    }

    @Test
    public void aWrongCodeAnsweredAfterTheCodeScreenClosedIsNoCrash() throws Exception {
        Activity b = host.open(RegisterActivity.class);
        net.calviza.user.ui.VerificaFragment code = new net.calviza.user.ui.VerificaFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("phone", "13800000099");
        // smsType 1 and the next fragment's name are set as the registration flow would set them.
        args.putInt("smsType", 1);
        args.putString("fragment", "RegisterPasswordFragment");
        code.setArguments(args);
        b.getFragmentManager().beginTransaction().replace(R.id.register_layout, code).commit();
        host.run(200);
        Thread.sleep(1500); // the code is sent and its countdown ticks
        host.run(200);
        // "1" is sent as the code, an answer the server turns down.
        Screens.type(screen(b), R.id.verificaEdit, "1");
        Screens.tap(screen(b), R.id.commitBn);
        // commitNow removes the fragment synchronously, before any host time passes, so the answer
        // can only arrive after it is gone. The test passes when the run below throws nothing.
        b.getFragmentManager().beginTransaction().remove(code).commitNow(); // the user leaves before the answer
        host.run(1000);
    }

    @Test
    public void aLaterLoginOpensNoLauncherAgainForAnSmsLoginDone() throws Exception {
        GoRouteTest.post("apis/sendSms", "{\"mobile\":\"13800000001\",\"type\":2}");
        Activity b = host.open(RegisterActivity.class);
        // Constructing PostSmsLogin is all the test does to start the SMS login. The launcher is
        // then expected on top after 3 s.
        new net.calviza.user.request.PostSmsLogin("13800000001", (String) standIn("smsCode", "13800000001"), new android.os.Handler(), b);
        Activity launcher = host.run(3000);
        assertEquals(1L, user().getUserInfoLong("_id"));
        login("13800000002"); // a later login elsewhere: the SMS login done here opens no launcher again
        assertSame(launcher, host.run(1000));
    }

    @Test
    public void aRefusedFirstCodeRequestCanBeSentAgain() throws Exception {
        Activity b = host.open(RegisterActivity.class);
        net.calviza.user.ui.VerificaFragment code = new net.calviza.user.ui.VerificaFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("phone", "13800000001"); // registered already: the stand-in sends no code
        args.putInt("smsType", 1);
        args.putString("fragment", "RegisterPasswordFragment");
        code.setArguments(args);
        b.getFragmentManager().beginTransaction().replace(R.id.register_layout, code).commit();
        host.run(1500);
        // The request object held after the refused first send. Tapping timeOutText must put a
        // different one in mPost.
        Object first = ReflectionHelpers.getField(code, "mPost");
        Screens.tap(screen(b), R.id.timeOutText); // the user asks for a code again
        assertTrue(first != ReflectionHelpers.getField(code, "mPost"));
    }

    @Test
    public void chatMessagesKeptWhileAwayArriveOnTheNextConnect() throws Exception {
        // User 2 sends to user 1 while user 1 is offline, then closes, so only the server holds
        // the message.
        GoRouteTest.Peer lina = new GoRouteTest.Peer(2);
        // The message id comes from ChatMessage.obtain with sender "2" and receiver "1". The same
        // id is looked up in MessageDao at the end.
        net.calviza.chat.message.ChatMessage msg = net.calviza.chat.message.ChatMessage.obtain("2", "1", 1302, 1304);
        msg.setTime(System.currentTimeMillis());
        lina.send(msg.getMessageId(), 720, net.calviza.chat.message.ChatMessage.getContentWithTime("明天见", 1328, 1341));
        assertEquals(702, lina.next(701).getIntValue("k613"));
        lina.close();
        login("13800000001");
        online(); // the kept message comes as one 721
        // Done once the local message table holds a row with that id.
        GoRouteTest.waitFor(() -> net.calviza.chat.db.dao.MessageDao.getInstance().query(msg.getMessageId()) != null);
    }

    @Test
    public void aMessageWhoseSenderTheServerDoesNotKnowStillReachesTheScreens() throws Exception {
        login("13800000001");
        // Vector's synchronized add and contains let the receiver and the waiting loop share the
        // list.
        final java.util.List<Long> shown = new java.util.Vector<>();
        net.calviza.core.gobinder.GoEventFilter filter = new net.calviza.core.gobinder.GoEventFilter();
        filter.addWhat("Chat_message_receive");
        net.calviza.core.gobinder.GoEventReceiver receiver = new net.calviza.core.gobinder.GoEventReceiver() { // held here: the binder keeps receivers weakly
            @Override
            public boolean onGoEvent(net.calviza.core.gobinder.GoEvent event) {
                // Records each received event's arg2. Vector.add always returns true.
                return shown.add(event.arg2);
            }
        };
        net.calviza.core.gobinder.IGoBinder binder = (net.calviza.core.gobinder.IGoBinder) GoContext.get().getModule("GoBinder");
        binder.registerReceiver(receiver, filter);
        // the message's sender is looked up, and the stand-in answers 用户不存在 (status 0)
        ((net.calviza.chat.moduleImpl.ChatImpl) GoContext.get().getModule("Chat")).getUserInfo("99", 1, 7);
        GoRouteTest.waitFor(() -> shown.contains(7L));
        // Unregistered after the wait, so the receiver does not outlive this test in the binder.
        binder.unregisterReceiver(receiver);
    }

    @Test
    public void complaintsListTheStaff() throws Exception {
        login("13800000001");
        Activity b = host.open(net.calviza.chat.ui.TuCaoActivity.class);
        host.run(1500);
        assertTrue(Screens.texts(screen(b)).contains("小二")); // A's TuCaoActivity (PostTuCao) reads the same answer
    }

    @Test
    public void theGuideSeesEditsAndDeletesHerServices() throws Exception {
        login("13800000002");
        Activity launcher = host.open(net.calviza.launcher.LauncherActivity.class);
        host.run(3000);
        // all her services, those in review (筑地寿司制作课) and not passed (富士山露营) too
        assertTrue(Screens.texts(screen(launcher)).containsAll(Arrays.asList("筑地寿司制作课", "富士山露营", "东京一日包车游")));
        Screens.tapRow(screen(launcher), "富士山露营"); // she edits one in B's edit screen
        Screens.tap(screen(host.run(2000)), R.id.bt_edit);
        Activity edit = host.run(2000);
        Screens.type(screen(edit), R.id.et_feature_title, "富士山露营两日");
        Screens.tap(screen(edit), R.id.bt_submit);
        host.run(4000);
        assertTrue(Screens.texts(screen(launcher)).contains("富士山露营两日"));
        // Taps the 删除 button that belongs with this row's title, then accepts in the confirm
        // dialog.
        tapInRow(screen(launcher), "大阪黑门市场美食之旅", "删除");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        host.run(2000);
        // Service 4 is gone from the server's services table, so row() returns null.
        assertEquals(null, row("services", "4"));
        assertTrue(!Screens.texts(screen(launcher)).contains("大阪黑门市场美食之旅"));
    }

    @Test
    public void anEditedServiceKeepsItsRemarks() throws Exception {
        login("13800000002");
        Activity launcher = host.open(net.calviza.launcher.LauncherActivity.class);
        host.run(3000);
        // She opens the service, edits it and submits with nothing changed.
        Screens.tapRow(screen(launcher), "东京一日包车游"); // she saves her charter service again, its remarks untouched
        Screens.tap(screen(host.run(2000)), R.id.bt_edit);
        Activity edit = host.run(2000);
        Screens.tap(screen(edit), R.id.bt_submit);
        host.run(4000);
        // The edit screen closes on success, and the service's description on the server is
        // unchanged.
        assertTrue(edit.isFinishing());
        assertEquals("行程可按需定制，超时按小时计费。", row("services", "2").getString("description"));
    }

    @Test
    public void theGuideStopsWaitingForHerProfileAndItIsStillSaved() throws Exception {
        login("13800000002");
        Activity form = host.open(net.calviza.goservice.ui.UploadGuideInfomationActivity.class);
        host.run(2000);
        ((android.view.ViewGroup) form.findViewById(R.id.recycler)).getChildAt(0).performClick(); // a label
        Screens.tap(screen(form), R.id.iv_photo_1);
        android.widget.GridView pictures = Screens.first(screen(host.run(2000)), android.widget.GridView.class);
        pictures.performItemClick(pictures.getChildAt(1), 1, 0); // a picture of the gallery, cropped as it is
        android.support.v7.widget.ActionMenuView menu = Screens.first(screen(host.run(1000)), android.support.v7.widget.ActionMenuView.class);
        // The last item of the crop screen's action menu, followed by "Menu id use" in the host,
        // confirms the crop.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        host.run(300);
        host.tapText("Menu id use");
        host.run(1000);
        Screens.tap(screen(form), R.id.bt_submit);
        // Cancels the wait dialog right after submit; the upload still runs, and the form must
        // still close on its answer.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // she stops waiting
        host.run(4000);
        assertTrue(form.isFinishing()); // the answer's tip showed, and the form closed
    }

    @Test
    public void theGuidesProfileKeepsHerCoverFirst() throws Exception {
        login("13800000002");
        Activity form = host.open(net.calviza.goservice.ui.UploadGuideInfomationActivity.class);
        host.run(2000);
        ((android.view.ViewGroup) form.findViewById(R.id.recycler)).getChildAt(0).performClick(); // a label
        pickPhoto(form, R.id.iv_photo_1, 1); // her cover: the gallery's second picture
        // The granted read permission shows that she was asked for it during the first pick.
        assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED, // she was asked for the pictures first
                form.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE));
        pickPhoto(form, R.id.iv_photo_2, 0); // and the first
        // The clipped pictures land in TaldeVel/microMsg/image under external storage.
        java.io.File[] clipped = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "TaldeVel/microMsg/image").listFiles();
        Arrays.sort(clipped); // named by the time they were clipped: the cover first
        // The size of the first clipped file, the cover, is compared with the size the server
        // serves for images[0].
        long cover = clipped[0].length();
        Screens.tap(screen(form), R.id.bt_submit);
        host.run(4000);
        assertTrue(form.isFinishing());
        JSONObject guide = null;
        // Scans the guides rows for userId 2; the last match wins.
        for (Object o : com.alibaba.fastjson.JSON.parseArray((String) standIn("rows", "guides"))) {
            if (((JSONObject) o).getLongValue("userId") == 2) guide = (JSONObject) o;
        }
        // images is comma-separated and must hold exactly the two pictures picked.
        String[] images = guide.getString("images").split(",");
        assertEquals(2, images.length);
        java.net.URLConnection first = new java.net.URL(System.getProperty(HostRunner.HOST_SETTING) + "/" + images[0]).openConnection();
        assertEquals(cover, first.getContentLengthLong()); // the cover comes first
    }

    /** Taps a photo slot, picks the n-th picture of the gallery and uses it as it is cropped. */
    private void pickPhoto(Activity form, int slot, int n) {
        // Taps the slot and clicks the n-th child of the gallery grid; n = 1 is the second
        // picture.
        Screens.tap(screen(form), slot);
        android.widget.GridView pictures = Screens.first(screen(host.run(2000)), android.widget.GridView.class);
        pictures.performItemClick(pictures.getChildAt(n), n, 0);
        android.support.v7.widget.ActionMenuView menu = Screens.first(screen(host.run(1000)), android.support.v7.widget.ActionMenuView.class);
        // The last action-menu item, then "Menu id use", confirms the crop, with host time between
        // the steps so each screen is up before its tap.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        host.run(300);
        host.tapText("Menu id use");
        host.run(1000);
    }

    @Test
    public void aServiceNoticeFromTheServerOpensItsScreen() throws Exception {
        // her service goes back to review, saved from her other device in B's form; this phone then logs in
        String token = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"13800000002\",\"passwd\":\"" + MD5Util.getMD5("123456").toUpperCase()
                + "\",\"publishChannel\":1005}").getJSONArray("item").getJSONObject(0).getString("sign");
        // Resubmits service 10 as her other device would. The server then sends notice 2225, which
        // this phone gets once it is online.
        GoRouteTest.post("product/updateSevice", "{\"id\":10,\"title\":\"富士山露营\",\"price\":\"880\",\"type\":4,\"content\":\"\","
                + "\"mostPeople\":6,\"timesLong\":\"3\",\"images\":\"img/svc-10a.png\",\"userId\":2,\"publishChannel\":1005,\"token\":\"" + token + "\"}");
        login("13800000002");
        online();
        // openNotification waits for notice 2225, then opens the intent the notification would
        // open.
        Activity notice = openNotification(2225);
        assertTrue(notice instanceof net.calviza.chat.ui.ServiceNotifyAct);
        assertEquals("您的服务「富士山露营」已提交审核", ((android.widget.TextView) notice.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void anUpgradeOfferArrivesForAnOlderAppAndItsFileDownloads() throws Exception {
        // ShadowNetworkInfo.newInstance takes no type name, so mTypeName is set by reflection
        // afterwards.
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi); // the phone is on Wi-Fi
        login("13800000001");
        online();
        Activity offer = openNotification(733);
        assertTrue(offer instanceof net.calviza.chat.ui.AppUpgradeAct);
        // The offer carries the download address in its down_url extra.
        assertTrue(offer.getIntent().getStringExtra("down_url").endsWith("/files/app.apk"));
        host.run(3000); // on Wi-Fi the download starts at once; once done, the app hands it to the installer and closes
        assertTrue(offer.isFinishing());
        // The saved file holds 524288 bytes (512 × 1024) and is named TaldeVel_3020.apk in the
        // public Download directory.
        assertEquals(524288, new java.io.File(android.os.Environment.getExternalStoragePublicDirectory("Download"), "TaldeVel_3020.apk").length());
    }

    @Test
    public void aPaidOrderIsRefunded() throws Exception {
        login("13800000001");
        Activity launcher = host.open(net.calviza.launcher.LauncherActivity.class);
        net.calviza.order.ui.aty.AllUserOrderAty.startAty(launcher, 1); // 我的订单
        Activity orders = host.run(2000);
        ((android.support.v7.widget.RecyclerView) orders.findViewById(R.id.mRecyclerview)).scrollToPosition(1);
        host.run(200);
        Screens.near(screen(orders), "首尔市区包车一日游", R.id.mUnsubscribe).performClick();
        Activity refund = host.run(1500);
        // The whole amount, 980.0, is offered back for an order ten days ahead.
        assertEquals("980.0元", ((android.widget.TextView) refund.findViewById(R.id.mRefundMoney)).getText().toString()); // ten days ahead: all of it
        Screens.type(screen(refund), R.id.mReason, "行程有变");
        Screens.tap(screen(refund), R.id.mSubmit);
        Screens.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        host.run(1500);
        assertTrue(Screens.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退订申请成功,后台审核中"));
        // Status 3 on the server's row for order A1733200000004.
        assertEquals(3, row("orders", "A1733200000004").getIntValue("status")); // refund asked
    }

    // ---- helpers ----

    /** Taps the notification with this id once it shows, as the user would. */
    private Activity openNotification(int id) throws Exception {
        // Opens the notification's saved content intent in the host, as tapping it would.
        return host.open(org.robolectric.Shadows.shadowOf(notification(id).contentIntent).getSavedIntent());
    }

    private android.app.Notification notification(int id) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification n;
        // Polls at most 100 rounds: each runs the host 100 ms and sleeps 100 ms of real time. It
        // returns null if the notification never shows.
        for (int i = 0; (n = org.robolectric.Shadows.shadowOf(nm).getNotification(id)) == null && i < 100; i++) {
            host.run(100);
            Thread.sleep(100);
        }
        return n;
    }

    private static void tapInRow(View root, String title, String button) {
        // Climbs from the view showing the title towards the root, parent by parent, until one of
        // these ancestors contains the button's text. It clicks that button.
        for (View v = Screens.withText(root, title); ; v = (View) v.getParent()) {
            View b = Screens.withText(v, button);
            if (b != null) {
                b.performClick();
                return;
            }
        }
    }

    /** The stand-in's row of a table with this id, or null. */
    private static JSONObject row(String table, String id) {
        // The table comes back as a JSON string. Ids are compared as strings, so "4" and
        // "A1733200000004" are looked up alike.
        for (Object o : com.alibaba.fastjson.JSON.parseArray((String) standIn("rows", table))) {
            if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    static IUserInfo user() {
        // The UserInfo module of the current GoContext, which @Before builds anew for each test.
        return (IUserInfo) GoContext.get().getModule("UserInfo");
    }

    /** B's login call, then the user module takes the account as B's login screen does and syncs it. */
    static void login(String mobile) throws Exception {
        // Unlike ModularJobsTest.login, the call carries no checkSign, and the user module gets
        // the nickname too.
        JSONObject u = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"" + mobile + "\",\"passwd\":\""
                + MD5Util.getMD5("123456").toUpperCase() + "\",\"publishChannel\":1005}").getJSONArray("item").getJSONObject(0);
        user().login(u.getLongValue("id"), mobile, u.getString("nick"), u.getString("sign"));
        // sync() runs after login(). The wait below returns once _really_name is filled, that is,
        // once the profile has come back.
        user().sync();
        GoRouteTest.waitFor(() -> !net.calviza.taldevel.cutils.Tools.isEmpty(user().getUserInfoString("_really_name")));
    }

    /** The route comes online as the logged-in user. */
    static void online() throws Exception {
        final GoRoute route = (GoRoute) GoContext.get().getModule("GoRoute");
        // Asks the route to shake hands now rather than waiting for its own schedule. Then it
        // waits until the route is both online and synced.
        route.checkIfNeedHandshake();
        GoRouteTest.waitFor(() -> route.isOnline() && route.isSyncedOnline());
    }

    private static boolean tokenValid() {
        try {
            // The token counts as valid when checkToken answers status 1 for the user's id and
            // current token.
            return GoRouteTest.post("communication/checkToken", "{\"userId\":" + user().getUserInfoLong("_id") + ",\"token\":\""
                    + user().getUserInfoString("_current_token") + "\",\"publishChannel\":1005}").getIntValue("status") == 1;
        } catch (Exception e) {
            // Checked failures are wrapped unchecked, so the method can sit inside assertTrue.
            throw new IllegalStateException(e);
        }
    }

    /** Calls the stand-in server the runner started (it lives outside the app's sandbox). */
    static Object standIn(String method, String... args) {
        try {
            // HostRunner is loaded through the system class loader, not the test's, and its static
            // server() returns the running server.
            Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
            // The method is looked up by name with one String parameter per argument. For example,
            // standIn("rows", "orders") calls rows(String), and standIn("reset") calls reset().
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return server.getClass().getMethod(method, types).invoke(server, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing method, becomes an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
