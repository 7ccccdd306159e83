package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.widget.calendar.DayPickerView;
import com.common.widget.calendar.SimpleMonthAdapter;

import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.AllUserCouponAty;
import net.calviza.taldevel.user.ui.activity.CalendarChoiceAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules booking and paying rest on: dates and coupons. */
@RunWith(HostRunner.class)
public class OrderRulesTest {
    final BookingJobsTest app = new BookingJobsTest();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theStayCalendarRefusesAStartBeforeToday() {
        app.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarChoiceAty.class).putExtra(CalendarChoiceAty.type, 1);
        Activity calendar = app.host.open(intent);
        app.host.run(500);
        DayPickerView picker = (DayPickerView) Screens.shown(calendar.getWindow().getDecorView(), R.id.pickerView);
        for (int ahead : new int[] {-2, 1}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, ahead);
            ((SimpleMonthAdapter) picker.getAdapter()).onDayClick(new SimpleMonthAdapter.CalendarDay(
                    day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        }
        app.tap(calendar.getWindow().getDecorView(), R.id.mCheck);
        assertEquals("开始日期不能低于当日", ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.isFinishing());
    }

    @Test
    public void aCouponBelowItsMinimumOrderIsNotOfferedForTheOrder() {
        app.login("13800000001");
        View screen = app.host.open(AllUserCouponAty.class).getWindow().getDecorView();
        app.host.run(1500);
        app.tap(screen, R.id.mGo);
        Activity exchange = app.host.run(500);
        Screens.type(exchange.getWindow().getDecorView(), R.id.mEdit, "TRIP10"); // 100 off from 800
        app.tap(exchange.getWindow().getDecorView(), R.id.mBtn);
        app.host.run(1500);
        String id = OrderJobsTest.bookKimono(); // 560
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), net.calviza.taldevel.user.ui.activity.NewOrderaty.class);
        intent.putExtra(net.calviza.taldevel.user.ui.activity.NewOrderaty.NewOrder_Positino, 1);
        View orders = app.host.open(intent).getWindow().getDecorView();
        app.host.run(2000);
        Screens.near(orders, id, R.id.mNewOrderPay).performClick();
        Activity pay = app.host.run(1000);
        app.tap(pay.getWindow().getDecorView(), R.id.mPayCouponLayout);
        Activity coupons = app.host.run(1500);
        List<String> offered = Screens.listTexts(Screens.shown(coupons.getWindow().getDecorView(), R.id.rv));
        assertTrue(offered.toString(), offered.contains("满200.0元使用"));
        assertFalse(offered.toString(), offered.contains("满800.0元使用"));
    }
}
