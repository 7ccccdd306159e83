/*
 * Drives the account screens end to end under HostRunner. Each test opens activities through
 * AppHost, types and taps through Screens, and advances the app's clock with host.run. It then
 * checks the activity shown, toasts, dialogs, Hawk values and AccountMgr state. Server data is
 * reached by reflection through standIn, which resets the seed data around every test and reads
 * rows and SMS codes. A lifecycle callback records each created activity, so tests can still reach
 * screens that have already been replaced.
 */
package net.calviza.taldevel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.util.ImageUtil;
import com.common.util.SharePreferenceHelper;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cui.PortraitAty;
import net.calviza.taldevel.cui.SettingAty;
import net.calviza.taldevel.cui.login.ForgetPswAty;
import net.calviza.taldevel.cui.login.ForgetPswSecondAty;
import net.calviza.taldevel.cui.login.ForgetPswThreeAty;
import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.cui.login.RetrievePswAty;
import net.calviza.taldevel.cui.login.UpdatePswAty;
import net.calviza.taldevel.gosmart.net.request.UnBindOrBindDeviceRequest;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.model.SettingBean;
import net.calviza.taldevel.user.net.request.CheckProtraitRequest;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of generation C: log in, register, passwords, settings, questionnaire, profile. */
@RunWith(HostRunner.class)
public class AccountJobsTest {
    /**
     * This account exists after a reset with password 123456; several tests change that password,
     * so every test starts and ends with a reset.
     */
    private static final String USER = "13800000001";
    /**
     * JUnit makes a new instance per test, so each test gets its own host, shut in close().
     */
    private final AppHost host = new AppHost();
    /**
     * Filled in creation order by the lifecycle callback; made(Class) searches it from the end.
     */
    private final List<Activity> made = new ArrayList<>();

    @Before
    public void freshStart() {
        // Reset runs before any screen opens, so data written by an earlier test, such as a
        // changed password, is gone.
        standIn("reset");
        AccountMgr.INSTANCE.innerAccount = null; // a new process has shown no home screen yet
        // The callback only records creations; host.current() no longer returns a finished screen
        // such as ForgetPswAty, but this list still holds it.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { made.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    @After
    public void close() {
        // The host is shut before the reset, so no running screen talks to the server while its
        // data is restored.
        host.close();
        standIn("reset"); // the next test class starts from the seed too
    }

    /** Calls the stand-in server the runner started (it lives outside the app's sandbox). */
    private static Object standIn(String method, String... args) {
        try {
            // The runner class is loaded through the system class loader rather than this class's
            // own loader, so the static server() call reaches the runner's instance; invoke(null)
            // works because server() is static.
            Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
            // Every argument is a String, so the parameter types are that many String.class
            // entries: standIn("smsCode", USER) looks up smsCode(String), and standIn("reset")
            // looks up reset() with none.
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return server.getClass().getMethod(method, types).invoke(server, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // A missing method, denied access or an exception inside the server method is rethrown
            // unchecked, so the tests need not declare reflection exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static View screen(Activity activity) {
        // The decor view is the root of the whole window and serves as the search root for the
        // Screens helpers.
        return activity.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView; any other view type throws ClassCastException.
        return ((TextView) Screens.shown(root, id)).getText().toString();
    }

    private <T extends Activity> T made(Class<T> type) {
        // Searching newest first returns the latest instance when one type was created more than
        // once, for example two NewLoginAty screens.
        for (int i = made.size() - 1; i >= 0; i--) {
            if (type.isInstance(made.get(i))) return type.cast(made.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View dialog() {
        // Only the latest dialog is reached, so when a second dialog opens, the first one can no
        // longer be used here.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Logs in on a login screen; gives it back (it closes when the home screen is already there). */
    private Activity logIn(Activity login, String phone, String password) {
        // The run lets the freshly opened screen finish setting up before input.
        host.run(500);
        Screens.type(screen(login), R.id.mNewLoginPhone, phone);
        Screens.type(screen(login), R.id.mNewLoginPsw, password);
        Screens.tap(screen(login), R.id.mNewLoginBtn);
        // The login screen itself is returned, not the next one: callers use isFinishing() to tell
        // a login that returned to an existing home from one that was refused.
        host.run(3000);
        return login;
    }

    /** Logs in from a fresh start; gives the screen that shows then. */
    private Activity login(String phone, String password) {
        logIn(host.open(NewLoginAty.class), phone, password);
        // On a fresh start this is the home for the account's role, or PortraitAty for a user who
        // has not answered the questionnaire, as the later tests assert.
        return host.current();
    }

    /** The "my" tab of the user home, shown anew (as a tap on another tab and back does). */
    private View myPage(Activity main) {
        // Switching to page 0 and then to page 3 without animation makes the my tab current again;
        // setCurrentItem(3) alone does nothing when page 3 is already current.
        ViewPager pager = (ViewPager) Screens.shown(screen(main), R.id.contentPager);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        host.run(500);
        return screen(main);
    }

    private View settings(Activity main) {
        Screens.tapText(myPage(main), "设置");
        // host.run returns the screen shown after the run; the assertion message prints it when it
        // is not SettingAty.
        Activity settings = host.run(1000);
        assertTrue(String.valueOf(settings), settings instanceof SettingAty);
        return screen(settings);
    }

    @Test
    public void aUserLogsInFromAGatedActionOnTheMyPage() {
        Activity main = host.open(MainActivity.class);
        host.run(2000);
        // While logged out, the nick field shows the login prompt instead of a name.
        assertEquals("点击登录", text(myPage(main), R.id.nick));
        // Tapping the nick while logged out opens NewLoginAty instead of editing the name.
        Screens.tap(myPage(main), R.id.nick);
        Activity login = host.run(500);
        assertTrue(String.valueOf(login), login instanceof NewLoginAty);

        Screens.type(screen(login), R.id.mNewLoginPhone, USER);
        Screens.type(screen(login), R.id.mNewLoginPsw, "123456");
        Screens.tap(screen(login), R.id.mNewLoginBtn);
        host.run(3000);
        // Login finishes itself because a home screen is already open, so control returns to main
        // and no second home is opened.
        assertTrue(login.isFinishing());

        assertEquals(main, host.run(500));
        assertEquals(AccountMgr.AccountType.User, AccountMgr.INSTANCE.getCurrentAccountType());
        // The session's sign is also stored in Hawk under "token".
        assertEquals(AccountMgr.INSTANCE.getAccount().sign, Hawk.get("token"));
        assertEquals("旅客小王", text(myPage(main), R.id.nick));
    }

    @Test
    public void aNewUserRegistersAndIsLoggedIn() {
        View screen = screen(host.open(NewLoginAty.class));
        host.run(500);
        // The register form opens inside the same NewLoginAty, which is why the same screen view
        // is used for the fields below.
        Screens.tap(screen, R.id.mNewRegister);
        Screens.tap(screen, R.id.mAgreement);
        Activity agreement = host.run(500);
        assertTrue(agreement instanceof SpecialTopicActivity);
        assertTrue(agreement.getIntent().getStringExtra("load_url").endsWith("agreement.html"));
        // Finishing the agreement page returns to the register form that is still filled in.
        agreement.finish();

        Screens.type(screen, R.id.mRegisterPhone, "13900000009"); // no country picked: the default one
        Screens.type(screen, R.id.mRegisterPsw, "abc123");
        Screens.tap(screen, R.id.newLoginRegisterBtn);
        // The 4000 ms run covers the registration, the login that follows and the move to the next
        // screen.
        Activity home = host.run(4000);

        // A home screen was created even though the current screen is the questionnaire.
        assertTrue(made(MainActivity.class).getWindow() != null);
        // The default nick ends in the phone's last four digits: "13900000009" gives "0009".
        assertEquals("用户0009", AccountMgr.INSTANCE.getAccount().nick);
        // The server's users rows come back as JSON; the last row is the new user, whose country
        // code is the default 86.
        com.alibaba.fastjson.JSONArray users = com.alibaba.fastjson.JSON.parseArray((String) standIn("rows", "users"));
        assertEquals("86", users.getJSONObject(users.size() - 1).getString("countryCode"));
        assertEquals(AccountMgr.INSTANCE.getAccount().sign, Hawk.get("token"));
        // a new user has not answered the travel questionnaire yet
        assertTrue(String.valueOf(home), home instanceof PortraitAty);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        View login = screen(host.open(NewLoginAty.class));
        host.run(500);
        Screens.type(login, R.id.mNewLoginPhone, USER);
        Screens.tap(login, R.id.mRetrievePsw);
        Activity retrieve = host.run(500);
        assertTrue(retrieve instanceof RetrievePswAty);
        View screen = screen(retrieve);
        // The phone typed on the login screen is carried over to the retrieve screen.
        assertEquals(USER, text(screen, R.id.mRetrievePswPhone));
        Screens.tap(screen, R.id.mRetrievePswReSet);
        host.run(1500);
        // Requesting a code starts the countdown view.
        assertTrue(Screens.shown(screen, R.id.cv_countdownViewTest1).isShown());
        // The real code is read from the server by phone number.
        Screens.type(screen, R.id.mRetrievePswCode, (String) standIn("smsCode", USER));
        Screens.type(screen, R.id.mRetrievePswPsw, "654321");
        Screens.tap(screen, R.id.mRetrievePswBtn);
        host.run(1500);

        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(retrieve.isFinishing());
        // The login screen under the finished retrieve screen keeps its view, so the new password
        // is typed straight into it.
        Screens.type(login, R.id.mNewLoginPsw, "654321");
        Screens.tap(login, R.id.mNewLoginBtn);
        assertTrue(host.run(3000) instanceof MainActivity);
    }

    @Test
    public void theForgetChainFromChangePasswordResetsIt() {
        // The chain runs settings, UpdatePswAty, its forgot link, ForgetPswAty,
        // ForgetPswSecondAty, then ForgetPswThreeAty.
        View settings = settings(login(USER, "123456"));
        Screens.tap(settings, R.id.LLUpdatePsw);
        Activity update = host.run(500);
        Screens.tap(screen(update), R.id.forgetPasswordText);
        View first = screen(host.run(500));
        Screens.type(first, R.id.accountEdit, USER);
        Screens.tap(first, R.id.commitBn);
        Activity second = host.run(1500);
        assertTrue(second instanceof ForgetPswSecondAty);
        assertEquals(USER, text(screen(second), R.id.accountText));
        // The countdown must read above 55 right after the code is sent, so it started only
        // moments before.
        assertTrue(Integer.parseInt(text(screen(second), R.id.timeOutText)) > 55);
        Screens.type(screen(second), R.id.verificaEdit, (String) standIn("smsCode", USER));
        Screens.tap(screen(second), R.id.commitBn);
        Activity third = host.run(500);
        assertTrue(third instanceof ForgetPswThreeAty);
        Screens.type(screen(third), R.id.passwordEdit, "777777");
        Screens.type(screen(third), R.id.resetPasswordEdit, "777777");
        Screens.tap(screen(third), R.id.commitBn);

        // The finished chain returns to UpdatePswAty; ForgetPswAty is reached through made because
        // it is no longer current.
        assertEquals(update, host.run(1500));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(made(ForgetPswAty.class).isFinishing());
        // Login finishes with the new password because a home screen is already open.
        assertTrue(logIn(host.open(NewLoginAty.class), USER, "777777").isFinishing());
    }

    @Test
    public void aUserChangesThePasswordInSettings() {
        View settings = settings(login(USER, "123456"));
        Screens.tap(settings, R.id.LLUpdatePsw);
        Activity update = host.run(500);
        assertTrue(update instanceof UpdatePswAty);
        Screens.type(screen(update), R.id.oldPasswordEdit, "123456");
        Screens.type(screen(update), R.id.newPasswordEdit, "pass99");
        Screens.type(screen(update), R.id.newPasswordConfrimEdit, "pass99");
        Screens.tap(screen(update), R.id.commitBn);
        // A successful change closes UpdatePswAty and returns to settings.
        assertTrue(host.run(1500) instanceof SettingAty);

        // This button in settings logs out and opens the login screen.
        Screens.tap(settings, R.id.commitBn);
        Activity login = host.run(1000);
        assertTrue(login instanceof NewLoginAty);
        assertTrue(logIn(login, USER, "pass99").isFinishing());
        assertEquals(AccountMgr.AccountType.User, AccountMgr.INSTANCE.getCurrentAccountType());
    }

    @Test
    public void settingsSwitchPushCheckTheVersionAndLogOut() {
        View settings = settings(login(USER, "123456"));
        Screens.tap(settings, R.id.tg_push);
        host.run(300);
        // Switching push on sets push in SettingBean and stores "xgtoken" in Hawk; switching it
        // off clears both.
        assertTrue(SettingBean.getSeting().push);
        assertNotNull(Hawk.get("xgtoken"));
        Screens.tap(settings, R.id.tg_push);
        host.run(300);
        assertFalse(SettingBean.getSeting().push);
        assertNull(Hawk.get("xgtoken"));

        Screens.tap(settings, R.id.LLCheckVersion);
        host.run(1000);
        // The whole version text is matched, line breaks included; on failure all texts of the
        // dialog are printed.
        assertTrue(Screens.texts(dialog()).toString(), Screens.texts(dialog()).contains("大小：0.5M\n更新内容：\n首个版本"));
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tap(settings, R.id.commitBn);
        assertTrue(host.run(1000) instanceof NewLoginAty);
        assertEquals(AccountMgr.AccountType.Logout, AccountMgr.INSTANCE.getCurrentAccountType());
        // Logging out also removes the stored token.
        assertNull(Hawk.get("token"));
    }

    @Test
    public void aGuideWithABoxUnbindsItOnLogOut() {
        // This phone belongs to a guide, so login lands on TMainActivity.
        Activity home = login("13800000002", "123456");
        assertTrue(home instanceof TMainActivity);
        // The trailing {} makes an anonymous subclass, so the full generic type argument is kept
        // in its class.
        NetEnvelopeTest.Outcome<List<List<UnBindOrBindDeviceRequest.Res>>> bound = new NetEnvelopeTest.Outcome<List<List<UnBindOrBindDeviceRequest.Res>>>(false) {};
        // The box is bound through the API before any UI step, so the log-out has something to
        // unbind.
        ApiUtils.getUserApi().unBindOrBindDevice(new UnBindOrBindDeviceRequest.Req(2, 1, "GO-0002-B7", "1")).execute(bound);
        assertNotNull(bound.await().result);
        // The same serial is saved under "sn" in shared preferences, where the log-out path reads
        // it.
        SharePreferenceHelper.sharedPreferences(home, "sn", "GO-0002-B7");
        Screens.tap(screen(home), R.id.mSetting);
        View settings = screen(host.run(1000));

        Screens.tap(settings, R.id.commitBn);
        host.run(300);
        // With a bound box, log-out first asks in a dialog; choosing unbind finishes the log-out.
        Screens.tapText(dialog(), "解绑");
        assertTrue(host.run(1500) instanceof NewLoginAty);
        assertEquals(AccountMgr.AccountType.Logout, AccountMgr.INSTANCE.getCurrentAccountType());
        // "sn" is gone, so the default "#" comes back.
        assertEquals("#", SharePreferenceHelper.getSharedPreferences(home, "sn", "#"));
    }

    @Test
    public void aRejectedTokenLogsTheUserOut() {
        Activity main = login(USER, "123456");
        // The reset drops the session, so the my tab's next request is refused and the app logs
        // out and opens login.
        standIn("reset"); // the server no longer knows the token
        myPage(main);
        Activity shown = host.run(1500);
        assertTrue(String.valueOf(shown), shown instanceof NewLoginAty);
        assertEquals(AccountMgr.AccountType.Logout, AccountMgr.INSTANCE.getCurrentAccountType());
    }

    @Test
    public void theQuestionnaireOpensAfterLoginAndSendsTheAnswers() {
        // This phone has not answered the questionnaire, so login opens PortraitAty.
        Activity portrait = login("13800000003", "123456");
        assertTrue(String.valueOf(portrait), portrait instanceof PortraitAty);
        View screen = screen(portrait);
        for (String option : new String[]{"选项 2", "选项 5", "选项 10", "选项 14"}) {
            // The row holding the option text gets a touch tap, not the text view itself.
            Screens.touchTap((View) Screens.withText(screen, option).getParent());
            host.run(1200);
        }
        // After the fourth answer the screen closes itself, and the server then reports hasSub 1.
        assertTrue(portrait.isFinishing());
        NetEnvelopeTest.Outcome<List<CheckProtraitRequest.Res>> check = new NetEnvelopeTest.Outcome<List<CheckProtraitRequest.Res>>(false) {};
        ApiUtils.getUserApi().checkUploadProtrait(new CheckProtraitRequest.Req()).execute(check);
        assertEquals(1, check.await().result.get(0).hasSub);
    }

    @Test
    public void aUserChangesNicknameAndAvatar() throws Exception {
        Activity main = login(USER, "123456");
        Screens.tap(myPage(main), R.id.nick);
        host.run(300);
        Screens.type(dialog(), R.id.accountEdit, "小王同学");
        // When logged in, tapping the nick opens an edit dialog; the new name shows on the page
        // and in the account.
        Screens.tapText(dialog(), "修改");
        host.run(1500);
        assertEquals("小王同学", text(myPage(main), R.id.nick));
        assertEquals("小王同学", AccountMgr.INSTANCE.getAccount().nick);

        // Both permissions are granted so that tapping the avatar opens the image picker rather
        // than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.tap(myPage(main), R.id.mHead);
        Activity picker = host.run(500);
        assertTrue(String.valueOf(picker), picker instanceof ImageGridActivity);
        File photo = new File(main.getCacheDir(), "me.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 by 30 PNG is written to the cache as the picked photo; its bytes are kept for the
        // comparison at the end.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png.toByteArray());
        }
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        // The picker's result is set by hand with one ImageItem, in the form the app reads back.
        picker.setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item))));
        picker.finish();
        // Polls at most 20 times 500 ms, ten seconds in all, because the upload and the account
        // update finish asynchronously.
        for (int i = 0; i < 20 && !AccountMgr.INSTANCE.getAccount().img.endsWith("me.png"); i++) {
            host.run(500);
        }

        String img = AccountMgr.INSTANCE.getAccount().img;
        assertTrue(img, img.startsWith("3509/") && img.endsWith("/me.png"));
        // The stored path is turned into a URL by ImageUtil.getFuckUrl and fetched; the served
        // bytes must equal the PNG exactly.
        try (InputStream in = new URL(ImageUtil.getFuckUrl(img)).openStream()) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count of zero or
            // less.
            for (int n; (n = in.read(buf)) > 0; ) stored.write(buf, 0, n);
            assertArrayEquals(png.toByteArray(), stored.toByteArray());
        }
    }

    @Test
    public void loginAndRegistrationShowTheServersRefusals() {
        Activity login = logIn(host.open(NewLoginAty.class), USER, "wrong1");
        // A refused login leaves the screen open and shows the server's error in a toast.
        assertFalse(login.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("手机号或密码错误"));

        View screen = screen(login);
        Screens.tap(screen, R.id.mNewRegister);
        Screens.tap(screen, R.id.mAreaSelector);
        host.run(300);
        // The area dialog picks a country before registering with a phone that is already taken.
        Screens.tap(dialog(), R.id.mChina);
        Screens.type(screen, R.id.mRegisterPhone, USER);
        Screens.type(screen, R.id.mRegisterPsw, "abc123");
        Screens.tap(screen, R.id.newLoginRegisterBtn);
        host.run(1500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("该手机号已注册"));
        // The refused registration leaves the app logged out.
        assertEquals(AccountMgr.AccountType.Logout, AccountMgr.INSTANCE.getCurrentAccountType());
    }

    @Test
    public void passwordsNeedTheRightSmsCodeAndOldPasswordAndCodesWaitOutTheCountdown() {
        // RetrievePswAty is opened directly with the phone as an extra.
        Intent retrieve = new Intent(RuntimeEnvironment.getApplication(), RetrievePswAty.class).putExtra("phone", USER);
        View screen = screen(host.open(retrieve));
        Screens.tap(screen, R.id.mRetrievePswReSet);
        host.run(1000);
        // The typed code always differs from the real one: 111111 if the server's code is 000000,
        // otherwise 000000.
        Screens.type(screen, R.id.mRetrievePswCode, "000000".equals(standIn("smsCode", USER)) ? "111111" : "000000");
        Screens.type(screen, R.id.mRetrievePswPsw, "654321");
        Screens.tap(screen, R.id.mRetrievePswBtn);
        host.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        // A minute of app time lets the countdown run out, so the resend button shows again.
        host.run(60000);
        assertTrue(Screens.shown(screen, R.id.mRetrievePswReSet).isShown());

        login(USER, "123456");
        Activity update = host.open(UpdatePswAty.class);
        Screens.type(screen(update), R.id.oldPasswordEdit, "000000");
        Screens.type(screen(update), R.id.newPasswordEdit, "pass99");
        Screens.type(screen(update), R.id.newPasswordConfrimEdit, "pass99");
        Screens.tap(screen(update), R.id.commitBn);
        host.run(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("原密码错误"));
        // A wrong old password keeps UpdatePswAty open with the refusal toast.
        assertFalse(update.isFinishing());
    }
}
