/*
 * Checks the rules behind booking and refunds in two ways: through the screens (the stay calendar,
 * the coupon picker, the refund screen) and by sending the app's own requests. The requests go
 * through send and its pay, cancel and refund wrappers, which return null on success and the
 * failure message otherwise. Orders come from OrderJobsTest.bookKimono and are read back with
 * OrderJobsTest.order or straight from the stored order rows. The OrderJobsTest instance supplies
 * tapInOrders and the shared helper app, which is closed after each test.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.widget.calendar.DayPickerView;
import com.common.widget.calendar.SimpleMonthAdapter;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.net.request.UserOrderCancelRequest;
import net.calviza.taldevel.user.net.request.UserPayChangeStateRequest;
import net.calviza.taldevel.user.net.request.UserUnSubscribeRequest;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;
import net.calviza.taldevel.user.ui.fragment.NewOrderAllFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderCancellFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderNoPaylFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderOklFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderPaylFrg;
import net.calviza.taldevel.user.ui.activity.AllUserCouponAty;
import net.calviza.taldevel.user.ui.activity.CalendarChoiceAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules booking, paying and refunding rest on: dates, coupons, order states and refund amounts. */
@RunWith(HostRunner.class)
public class OrderRulesTest {
    final OrderJobsTest orders = new OrderJobsTest();
    /**
     * The same object as orders.app, so closing it once covers both.
     */
    final BookingJobsTest app = orders.app;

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
        // The first click picks two days before today as the start and the second picks one day
        // after as the end, so the range begins in the past.
        for (int ahead : new int[] {-2, 1}) {
            Calendar day = Calendar.getInstance();
            // Each offset is added to today, and the date then goes straight to the adapter's
            // onDayClick with Calendar's zero-based month.
            day.add(Calendar.DAY_OF_MONTH, ahead);
            ((SimpleMonthAdapter) picker.getAdapter()).onDayClick(new SimpleMonthAdapter.CalendarDay(
                    day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        }
        app.tap(calendar.getWindow().getDecorView(), R.id.mCheck);
        // Confirming must show the warning toast and keep the calendar open rather than finish it.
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
        // The fresh order's pay button opens its pay screen, whose coupon row lists the coupons
        // offered for this order.
        Screens.near(orders, id, R.id.mNewOrderPay).performClick();
        Activity pay = app.host.run(1000);
        app.tap(pay.getWindow().getDecorView(), R.id.mPayCouponLayout);
        Activity coupons = app.host.run(1500);
        // listTexts scrolls row by row, so rows not laid out at first are read too.
        List<String> offered = Screens.listTexts(Screens.shown(coupons.getWindow().getDecorView(), R.id.rv));
        assertTrue(offered.toString(), offered.contains("满200.0元使用"));
        // The 200 minimum is within the 560 price, so that coupon is offered; the exchanged coupon
        // needs 800, so it is left out.
        assertFalse(offered.toString(), offered.contains("满800.0元使用"));
    }

    /** The answer of one of the app's requests: null when it went through, else the stand-in's message. */
    static String send(ricky.oknet.modeinterface.NetRequest<?> request) {
        // The raw cast on the next line lets any request share one Outcome of Object; await blocks
        // until the answer arrives, so each wrapper returns only after its request is done.
        NetEnvelopeTest.Outcome<Object> done = new NetEnvelopeTest.Outcome<Object>(true) {};
        ((ricky.oknet.modeinterface.NetRequest) request).execute(done);
        return done.await().failure;
    }

    static String pay(String id) {
        UserPayChangeStateRequest.Req paid = new UserPayChangeStateRequest.Req();
        paid.id = id;
        // Sets status 2 through the request alone, with no pay screen involved.
        paid.status = 2;
        return send(ApiUtils.getUserApi().userChangeState(paid));
    }

    static String cancel(String id) {
        UserOrderCancelRequest.Req cancel = new UserOrderCancelRequest.Req();
        cancel.id = id;
        // Asks for status 6, the state OrderJobsTest sees after cancelling on screen.
        cancel.status = 6;
        return send(ApiUtils.getUserApi().userOrderCancel(cancel));
    }

    static String refund(String id) {
        UserUnSubscribeRequest.Req refund = new UserUnSubscribeRequest.Req();
        refund.id = id;
        // Sends a fixed reason, the same text the refund screen test types.
        refund.reason = "行程有变";
        return send(ApiUtils.getUserApi().userUnSubscribe(refund));
    }

    @Test
    public void onlyUnpaidOrdersCancelAndOnlyPaidOnesAskForARefundAndEachTabListsItsStates() {
        app.login("13800000001");
        String unpaid = OrderJobsTest.bookKimono();
        String paid = OrderJobsTest.bookKimono();
        // The steps depend on their order: the paid order's cancel is refused with a message to
        // ask for a refund, the unpaid one cancels, the paid one is refunded once, and a second
        // refund is refused because of its new state.
        assertEquals(null, pay(paid));
        // Only the end of the message is compared.
        assertTrue(cancel(paid).endsWith("已支付的订单请申请退订"));
        assertEquals(null, cancel(unpaid));
        assertEquals(null, refund(paid));
        assertTrue(refund(paid).endsWith("该订单当前状态不能退订"));
        // Cancelled orders hold status 6 and refund-requested orders hold status 3.
        assertEquals(6, OrderJobsTest.order(unpaid).status);
        assertEquals(3, OrderJobsTest.order(paid).status);
        Class<?>[] tabs = {NewOrderAllFrg.class, NewOrderNoPaylFrg.class, NewOrderPaylFrg.class, NewOrderCancellFrg.class, NewOrderOklFrg.class};
        String[] lists = new String[tabs.length];
        // Opens my orders once per tab index, finds that tab's fragment page and records which of
        // the two orders it lists.
        for (int tab = 0; tab < tabs.length; tab++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderaty.class).putExtra(NewOrderaty.NewOrder_Positino, tab);
            Activity screen = app.host.open(intent);
            app.host.run(2000);
            View page = BrowseJobsTest.tab((NewOrderaty) screen, (Class) tabs[tab]);
            List<View> list = Screens.all(page, R.id.rv); // an empty list gives its place to the empty view
            List<String> ids = list.isEmpty() ? Arrays.asList() : PayAndOrderListJobsTest.shownOrderIds((RecyclerView) list.get(0));
            // Each tab yields "cancelled " if the cancelled order is listed and "refunding" if the
            // refunded one is, so a tab with both gives "cancelled refunding" and a tab with
            // neither gives "".
            lists[tab] = (ids.contains(unpaid) ? "cancelled " : "") + (ids.contains(paid) ? "refunding" : "");
        }
        // all, to pay, paid, cancelled, finished: a refund request shows under all only
        assertEquals(Arrays.asList("cancelled refunding", "", "", "cancelled ", ""), Arrays.asList(lists));
    }

    /** Opens the refund screen of a paid order (the newest paid one, at the top of the list), checks the refund it offers and asks for it. */
    void refundOnScreen(String id, String offered) {
        // Tab 2 is the paid list, where the refund button sits.
        Activity refund = orders.tapInOrders(2, id, R.id.mUnsubscribe);
        View screen = refund.getWindow().getDecorView();
        // The offered amount is compared as shown text, such as "¥ 280.0".
        assertEquals(offered, ((TextView) Screens.shown(screen, R.id.mRefundMoney)).getText().toString());
        app.tap(screen, R.id.mSubmit);
        Screens.tapText(BookingJobsTest.dialogView(), "是");
        app.host.run(1500);
    }

    @Test
    public void theRefundIsHalfWithinAWeekAndNothingWithinADayOfTravel() {
        app.login("13800000001");
        // 3 days is 72 hours ahead and half a day is 12 hours ahead.
        String inThreeDays = OrderJobsTest.bookKimono(3 * 24); // 560
        String inHalfADay = OrderJobsTest.bookKimono(12);
        // Both orders are paid through the request only, then refunded on screen.
        pay(inThreeDays);
        pay(inHalfADay);
        // The order within a day is offered ¥ 0.0; the one three days out is offered ¥ 280.0, half
        // of 560.
        refundOnScreen(inHalfADay, "¥ 0.0");
        refundOnScreen(inThreeDays, "¥ 280.0");
        // Reads the stored order rows directly because refundAmount is checked, and asserts only
        // on the two new orders.
        for (Object row : com.alibaba.fastjson.JSON.parseArray((String) HotelAndReviewJobsTest.standIn("rows", "orders"))) {
            com.alibaba.fastjson.JSONObject order = (com.alibaba.fastjson.JSONObject) row;
            if (order.getString("id").equals(inThreeDays) || order.getString("id").equals(inHalfADay)) {
                assertEquals(3, order.getIntValue("status"));
                // Both orders end in status 3 whatever the amount: 280 for three days ahead and 0
                // for half a day.
                assertEquals(order.getString("id").equals(inThreeDays) ? 280 : 0, order.getDoubleValue("refundAmount"), 0.001);
            }
        }
    }
}
