/*
 * Checks that GoBinder delivers events to a registered receiver, once when they come in through
 * the binder's public post calls and once when an event is pushed straight into its runner. Each
 * test drains the Robolectric main looper so the app's modules are up, fetches the binder module,
 * and registers an anonymous receiver whose filter names only that test's events. The receiver's
 * callback runs on the runner's side and feeds a blocking queue, and the test thread waits on that
 * queue with a timeout. The receiver is unregistered after the checks pass.
 */
package net.calviza.taldevel;

import android.os.Bundle;
import android.os.Looper;

import net.calviza.core.base.GoContext;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.gobinder.GoBinder;
import net.calviza.gobinder.GoEventRunner;
import net.calviza.taldevel.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * B's GoBinder: its runner thread waits in the native queue (libgobinder, src/main/jni) until a
 * posted event wakes it, then hands the event to the receivers whose filter names it.
 */
@RunWith(HostRunner.class)
public class GoBinderTest {

    @Test
    public void aPostedEventReachesItsReceiverThroughTheNativeQueue() throws Exception {
        GoContext context = GoContext.get();
        shadowOf(Looper.getMainLooper()).idle(); // the app brings its modules up on the main thread
        IGoBinder binder = (IGoBinder) context.getModule("GoBinder");

        // The queue hands each delivered event from the thread that calls onGoEvent to the test
        // thread; poll returns null after its timeout, so a lost event ends in a
        // NullPointerException on the field read that follows.
        final BlockingQueue<GoEvent> received = new LinkedBlockingQueue<GoEvent>();
        GoEventReceiver receiver = new GoEventReceiver() {
            @Override
            public boolean onGoEvent(GoEvent event) {
                received.add(event);
                return true;
            }
        };
        GoEventFilter filter = new GoEventFilter();
        // Both names go into the filter, so one receiver catches the simple event and the full
        // one; an event named in neither would not be handed to it.
        filter.addWhat("GoBinderTest_ping");
        filter.addWhat("GoBinderTest_data");
        binder.registerReceiver(receiver, filter);

        Thread.sleep(300); // the runner is idle, waiting in the native queue
        binder.postSimpleEvent("GoBinderTest_ping");
        GoEvent event = new GoEvent();
        event.what = "GoBinderTest_data";
        event.arg1 = 42;
        event.desc = "hello";
        binder.postEvent(event);

        // Ping is posted before data, so the assertions expect delivery in posting order, each
        // poll waiting up to five seconds.
        GoEvent first = received.poll(5, TimeUnit.SECONDS);
        GoEvent second = received.poll(5, TimeUnit.SECONDS);
        assertEquals("GoBinderTest_ping", first.what);
        assertEquals("GoBinderTest_data", second.what);
        assertEquals(42, second.arg1);
        assertEquals("hello", second.desc);
        binder.unregisterReceiver(receiver);
    }

    @Test
    public void anEventInTheNativeQueueKeepsItsFields() throws Exception {
        GoContext context = GoContext.get();
        shadowOf(Looper.getMainLooper()).idle();
        IGoBinder binder = (IGoBinder) context.getModule("GoBinder");

        final BlockingQueue<GoEvent> received = new LinkedBlockingQueue<GoEvent>();
        GoEventReceiver receiver = new GoEventReceiver() {
            @Override
            public boolean onGoEvent(GoEvent event) {
                received.add(event);
                return true;
            }
        };
        GoEventFilter filter = new GoEventFilter();
        filter.addWhat("GoBinderTest_native");
        binder.registerReceiver(receiver, filter);

        // Straight into the native queue, as the runner's own wake events go.
        GoEvent event = new GoEvent();
        event.what = "GoBinderTest_native";
        // Every field gets a value other than its default, so a field lost on the way through the
        // native queue shows up as a mismatch; the negative arg2, the non-ASCII desc and the
        // one-entry Bundle check sign, text and extras.
        event.priority = 7;
        event.arg1 = 1;
        event.arg2 = -2;
        event.desc = "\u5bfc\u6e38";
        event.ext = new Bundle();
        event.ext.putString("k", "v");
        // Reflection reaches the binder's private runner and its private sendEvent(Object),
        // skipping postEvent; if either name changes, lookup throws NoSuchFieldException or
        // NoSuchMethodException.
        Field runner = GoBinder.class.getDeclaredField("mRunner");
        runner.setAccessible(true);
        Method send = GoEventRunner.class.getDeclaredMethod("sendEvent", Object.class);
        send.setAccessible(true);
        send.invoke(runner.get(binder), event);

        GoEvent got = received.poll(5, TimeUnit.SECONDS);
        assertEquals("GoBinderTest_native", got.what);
        assertEquals(7, got.priority);
        assertEquals(1, got.arg1);
        assertEquals(-2, got.arg2);
        assertEquals("\u5bfc\u6e38", got.desc);
        assertEquals("v", got.ext.getString("k"));
        binder.unregisterReceiver(receiver);
    }
}
