package net.calviza.taldevel;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelrevia.wheel.AbstractWheel;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * The days of an activity convened from the tool page (ConveneActivity's day wheel): a day chosen,
 * then the wheel opened again and confirmed as it shows. A job of its own, as A's singletons live
 * as long as the JVM.
 */
public class LegacyConveneDaysJobTest extends LegacyTools {
    @Test
    public void theChosenDaysStayWhenTheDayWheelIsConfirmedAgain() throws Exception {
        start("13800000001", 2);
        Screens.first(home, GoHome.class).showPage(GoHome.TAG_TOOL);
        host.run(500);
        Screens.tapRow(home, home.getResources().getString(R.string.home_active));
        FragmentActivity convene = (FragmentActivity) host.run(2000);
        View root = convene.getWindow().getDecorView();
        Screens.tap(root, R.id.convene_time_layout);
        host.run(500);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((AbstractWheel) dialog.findViewById(R.id.day_wheel)).setCurrentItem(4); // the wheel turned to 05
        Screens.tap(dialog, R.id.dialog_confirm);
        host.run(500);
        assertEquals("5天", ((TextView) root.findViewById(R.id.convene_time)).getText().toString());
        Screens.tap(root, R.id.convene_time_layout); // opened again, it shows 05
        host.run(500);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.tap(dialog, R.id.dialog_confirm);
        host.run(500);
        assertEquals("5天", ((TextView) root.findViewById(R.id.convene_time)).getText().toString());
    }
}
