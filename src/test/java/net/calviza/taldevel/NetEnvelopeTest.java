/*
 * Sends real login and order-count calls through ApiUtils and checks what reaches a JsonCallback:
 * the parsed item list on success, the server's message on refusal, and a failure carrying 10035
 * plus an EventBus re-login event for an unknown token. Outcome keeps whichever of result or
 * failure arrives, and await pumps the main looper until one does; the raw-callback test reuses
 * that pumping. Tests idle the looper once more after await before checking toasts or events.
 */
package net.calviza.taldevel;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.common.util.MD5Utils;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.net.request.LoginRequest;
import net.calviza.taldevel.user.net.request.CheckOrderCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ricky.oknet.utils.Cons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The {status, message, item} envelope as JsonCallback reads the stand-in server's answers. */
@RunWith(HostRunner.class)
public class NetEnvelopeTest {

    /** What a callback got: a result, or a failure message. */
    static class Outcome<T> extends JsonCallback<T> {
        /**
         * await stops as soon as either this or failure is non-null; both stay null if no answer
         * came.
         */
        T result;
        String failure;
        /**
         * Returned from onFailure; the refused login passes false and then expects a toast with
         * the same text.
         */
        private final boolean handlesFailure;

        Outcome(boolean handlesFailure) {
            super();
            this.handlesFailure = handlesFailure;
        }

        @Override
        public boolean onFailure(Cons.Error flag, int code, @NonNull String response) {
            failure = response;
            return handlesFailure;
        }

        @Override
        public void onSuccess(boolean flag, @NonNull T result) {
            this.result = result;
        }

        Outcome<T> await() {
            // At most 100 rounds of 50 ms looper time plus 20 ms real sleep, which lets the
            // network thread post its answer; after that it returns with both fields possibly
            // still null.
            for (int i = 0; i < 100 && result == null && failure == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return this;
        }
    }

    public static class ReLoginListener {
        String message;

        /**
         * Only String events posted under exactly this tag reach the listener.
         */
        @Subscriber(tag = "token_error_need_reLogin")
        public void onNeedReLogin(String message) {
            this.message = message;
        }
    }

    private static LoginRequest.Req login(String mobile, String password) {
        LoginRequest.Req req = new LoginRequest.Req();
        req.mobile = mobile;
        // The request carries the MD5 of the password, not the plain text.
        req.passwd = MD5Utils.encode(password);
        return req;
    }

    @Test
    public void statusOneGivesTheItemsAndOtherStatusesShowTheServersMessage() {
        // The empty body makes an anonymous subclass, so List<LoginRequest.Res> is recorded in its
        // superclass signature where reflection can read it.
        Outcome<List<LoginRequest.Res>> ok = new Outcome<List<LoginRequest.Res>>(true) {};
        ApiUtils.getUserApi().login(login("13800000001", "123456")).execute(ok);
        assertEquals("旅客小王", ok.await().result.get(0).nick);
        assertNotNull(ok.result.get(0).sign);

        Outcome<List<LoginRequest.Res>> refused = new Outcome<List<LoginRequest.Res>>(false) {};
        ApiUtils.getUserApi().login(login("13800000001", "wrong1")).execute(refused);
        assertTrue(refused.await().failure, refused.failure.contains("手机号或密码错误"));
        // Lets the toast queued on the main looper show before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refused.failure, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rawCallbackTakesTheResultTypeFromTheApiMethod() {
        final List<Object> got = new ArrayList<>();
        // Raw type with no type argument; the success value is still cast to a list of
        // LoginRequest.Res below.
        JsonCallback raw = new JsonCallback() {
            @Override
            public boolean onFailure(Cons.Error flag, int code, @NonNull String response) {
                got.add(response);
                return true;
            }

            @Override
            public void onSuccess(boolean flag, @NonNull Object result) {
                got.add(result);
            }
        };
        ApiUtils.getUserApi().login(login("13800000002", "123456")).execute(raw);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            // Used only as a pump: neither field of this Outcome is ever set, so each call runs
            // all 100 rounds.
            new Outcome<Object>(true).await();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        LoginRequest.Res res = ((List<LoginRequest.Res>) got.get(0)).get(0);
        assertEquals("导游李娜", res.nick);
    }

    @Test
    public void anUnknownTokenAsksForANewLogin() {
        ReLoginListener listener = new ReLoginListener();
        EventBus.getDefault().register(listener);
        try {
            // Replaces the stored token; the server's answer is expected to contain 10035.
            Hawk.put("token", "not-a-token");
            Outcome<List<CheckOrderCount.Res>> stale = new Outcome<List<CheckOrderCount.Res>>(true) {};
            ApiUtils.getUserApi().checkOrderCount(new CheckOrderCount.Req()).execute(stale);
            assertTrue(stale.await().failure.contains("10035"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(listener.message);
        } finally {
            // In finally so the listener never stays on the default bus for later tests.
            EventBus.getDefault().unregister(listener);
        }
    }
}
