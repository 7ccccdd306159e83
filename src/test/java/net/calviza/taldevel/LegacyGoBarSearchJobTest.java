package net.calviza.taldevel;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Generation A: the Go bar's search closes on a tap of its back icon, not on a touch that ends cancelled. */
public class LegacyGoBarSearchJobTest extends LegacyJobs {
    @Test
    public void aCancelledTouchOnTheBackIconLeavesTheSearchOpen() throws Exception {
        host.open(net.calviza.taldevel.activities.WelcomeActivity.class);
        host.run(4000);
        host.tapEntry(5);
        host.run(4000);
        host.tap("recommen");
        host.run(2000);
        host.touch(300, 17); // the title's search icon
        View root = host.run(500).getWindow().getDecorView();
        View field = Screens.shown(root, R.id.gobar_search_et);
        View back = Screens.shown(root, R.id.gobar_back);
        long now = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        back.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0)); // a parent took the gesture
        host.run(500);
        assertTrue(field.isShown());
        Screens.touchTap(back);
        host.run(500);
        assertFalse(field.isShown());
    }
}
