package net.calviza.taldevel;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.calviza.taldevel.widget.gohome.GoHome;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertTrue;

/**
 * The deadline calendar of ConveneActivity (CaldroidFragment) turns back to the previous month.
 * A job of its own, as A's singletons live as long as the JVM.
 */
public class LegacyConveneCalendarJobTest extends LegacyTools {
    @Test
    public void theDeadlineCalendarTurnsBackAMonth() throws Exception {
        start("13800000001", 2);
        Screens.first(home, GoHome.class).showPage(GoHome.TAG_TOOL);
        host.run(500);
        Screens.tapRow(home, home.getResources().getString(R.string.home_active));
        FragmentActivity convene = (FragmentActivity) host.run(2000);
        Screens.tap(convene.getWindow().getDecorView(), R.id.convene_deadline_layout);
        host.run(500);
        DialogFragment calendar = (DialogFragment) convene.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        View dialog = calendar.getDialog().getWindow().getDecorView();
        Screens.withText(dialog, "<").performClick(); // the previous month
        host.run(500);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertTrue(Screens.texts(dialog).toString(), Screens.texts(dialog).contains(last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月"));
    }
}
