/*
 * Drives the order screens end to end under HostRunner. Each test logs in, books a fresh kimono
 * order through the booking request with bookKimono, opens my orders on a tab with tapInOrders and
 * acts on that order's row. It then checks the screen it reached and the stored order that order()
 * reads back. All tests share one BookingJobsTest helper, whose host runs the app for a given
 * number of milliseconds and returns the activity then showing. The static helpers bookKimono and
 * order are reused by OrderRulesTest and PayAndOrderListJobsTest.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.model.BookPersonSubmitBean;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.net.request.UserAirportNewBookRequest;
import net.calviza.taldevel.user.ui.activity.AllUserCouponAty;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;
import net.calviza.taldevel.user.ui.activity.OrderPayNewAty;
import net.calviza.taldevel.user.ui.activity.UnSubscribeAty;
import net.calviza.taldevel.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Paying, listing, cancelling and refunding orders, and coupons. */
@RunWith(HostRunner.class)
public class OrderJobsTest {
    /**
     * Shared helper for login, tapping and running the app; OrderRulesTest and
     * PayAndOrderListJobsTest reach this same field through their own OrderJobsTest instance, so a
     * single helper is closed per test.
     */
    final BookingJobsTest app = new BookingJobsTest();

    /**
     * JUnit runs this after each test, even a failed one, so the helper is closed every time.
     */
    @After
    public void close() {
        app.close();
    }

    /** A fresh unpaid order of the kimono experience (560) for 20 days (or the given hours) ahead, booked as the booking screen does. */
    static String bookKimono() {
        // 20 days is 480 hours.
        return bookKimono(20 * 24);
    }

    static String bookKimono(int hoursAhead) {
        UserAirportNewBookRequest.Req req = new UserAirportNewBookRequest.Req();
        req.serviceId = "3";
        // The long literal makes the product long: 480 hours gives 480 × 3600000 = 1,728,000,000
        // ms, and int arithmetic would overflow for any hoursAhead above 596.
        req.startTime = System.currentTimeMillis() + hoursAhead * 3600000L;
        req.persons = 1;
        req.times = 1;
        req.phone = "13800000001";
        req.email = "wang@example.com";
        BookPersonSubmitBean traveller = new BookPersonSubmitBean();
        traveller.name = "王小明";
        traveller.cardno = "E12345678";
        traveller.type = 1;
        traveller.sex = 1;
        traveller.birthday = 638000000000L;
        // One traveller, matching persons = 1.
        req.payInfos = Collections.singletonList(traveller);
        NetEnvelopeTest.Outcome<List<UserAirportNewBookRequest.Res>> done = new NetEnvelopeTest.Outcome<List<UserAirportNewBookRequest.Res>>(true) {};
        ApiUtils.getUserApi().userAirportNewB(req).execute(done);
        // await blocks until the request answers; the first result's id is taken as the new
        // order's id, so an empty result list fails here with an index error.
        return done.await().result.get(0).id;
    }

    static NewUserOrderRequest.Res order(String id) {
        // Reads the order list afresh on every call, so assertions see the state after the latest
        // request.
        for (NewUserOrderRequest.Res o : BookingJobsTest.myOrders()) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        // An id missing from the list fails the test instead of returning null.
        throw new AssertionError("no order " + id);
    }

    /** Opens my orders on a tab and taps the button with this id in the row of the order. */
    Activity tapInOrders(int tab, String orderId, int button) {
        // The tab index selects the list: 1 is the unpaid tab and 2 the paid tab, in the order
        // OrderRulesTest's tab array gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderaty.class);
        intent.putExtra(NewOrderaty.NewOrder_Positino, tab);
        View screen = app.host.open(intent).getWindow().getDecorView();
        // Two seconds lets the list load before Screens.near looks for the shown text equal to
        // orderId and climbs to the nearest group holding a shown view with the button id.
        app.host.run(2000);
        Screens.near(screen, orderId, button).performClick();
        // Returns the activity showing after the tap, which callers check for the screen they
        // expect.
        return app.host.run(1000);
    }

    @Test
    public void payingByRemittanceWithACouponLowersTheStoredAmount() {
        app.login("13800000001");
        String id = bookKimono();
        Activity pay = tapInOrders(1, id, R.id.mNewOrderPay);
        // The activity's string is the failure message, so a wrong screen is named if one opens
        // instead.
        assertTrue(String.valueOf(pay), pay instanceof OrderPayNewAty);
        View screen = pay.getWindow().getDecorView();
        app.tap(screen, R.id.mPayCouponLayout);
        Activity coupons = app.host.run(1500);
        RecyclerView list = (RecyclerView) Screens.shown(coupons.getWindow().getDecorView(), R.id.rv);
        // The coupon amount is read from the first listed row rather than fixed, so the expected
        // prices follow whichever coupon comes first.
        int off = Integer.parseInt(((TextView) Screens.shown(list.getChildAt(0), R.id.mMoney)).getText().toString());
        list.getChildAt(0).performClick();
        app.host.run(300);
        // The double subtraction yields text like "¥510.0" for a 50 coupon, the form the pay
        // screen must show.
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("¥" + (560.0 - off)));
        // Remittance is chosen and the contract row tapped before pay, the same order of taps the
        // other pay tests use.
        app.tap(screen, R.id.mmPayHuiKuanLayout);
        app.tap(screen, R.id.mPayContractLayout);
        app.tap(screen, R.id.mPay);
        Activity result = app.host.run(2000);
        assertTrue(String.valueOf(result), result instanceof WXPayEntryActivity);
        assertTrue(Screens.texts(result.getWindow().getDecorView()).contains("订单预定成功,请尽快完成汇款"));
        // The stored discounted price drops by the same coupon amount, and the order keeps payType
        // 3 for remittance.
        assertEquals(560 - off, order(id).discountPrice, 0.001);
        assertEquals(3, order(id).payType);
    }

    @Test
    public void alipayAndWechatAnswerUnpaidUntilWechatReportsPaid() {
        app.login("13800000001");
        String id = bookKimono();
        Activity pay = tapInOrders(1, id, R.id.mNewOrderPay);
        View screen = pay.getWindow().getDecorView();
        app.tap(screen, R.id.mPayContractLayout);
        app.tap(screen, R.id.mPay); // Alipay is chosen first
        app.host.run(2000);
        // Alipay fails with one toast; after switching, WeChat fails with a different one.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        app.tap(screen, R.id.mPayWeiXinLayout);
        app.tap(screen, R.id.mPay);
        app.host.run(2000);
        assertEquals("支付失败,请重新尝试支付", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt changes the order: status stays 0 and its pay button still opens
        // the pay screen.
        assertEquals(0, order(id).status);
        assertTrue(tapInOrders(1, id, R.id.mNewOrderPay) instanceof OrderPayNewAty); // still payable

        // WeChat's answer when the payment went through, as WeChat hands it to the app
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        // Error code 0 is the success answer; the extra data carries the order id behind an
        // "order_" prefix, which ties the answer to this order.
        paid.putExtra("_wxapi_baseresp_errcode", 0);
        paid.putExtra("_wxapi_payresp_extdata", "order_" + id);
        app.host.open(paid);
        app.host.run(1500);
        // Once the answer is handled, the order holds status 1 and payType 1.
        assertEquals(1, order(id).status);
        assertEquals(1, order(id).payType);
    }

    @Test
    public void cancellingAnUnpaidOrderMovesItToTheCancelledTab() {
        app.login("13800000001");
        String id = bookKimono();
        // The cancel button asks for confirmation in a dialog, which is confirmed through its "是"
        // text.
        tapInOrders(1, id, R.id.mNewOrderCancel);
        Screens.tapText(BookingJobsTest.dialogView(), "是");
        app.host.run(1500);
        // Cancelling stores status 6, and the cancelled tab at index 3 then lists the id.
        assertEquals(6, order(id).status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderaty.class);
        intent.putExtra(NewOrderaty.NewOrder_Positino, 3);
        View cancelled = app.host.open(intent).getWindow().getDecorView();
        app.host.run(2000);
        assertTrue(Screens.texts(cancelled).contains(id));
    }

    @Test
    public void aPaidOrderWeeksAheadIsRefundedInFull() {
        app.login("13800000001");
        String id = "A1733200000004"; // paid before, ten days ahead
        // Tab 2 lists paid orders, whose rows carry the refund button.
        Activity refund = tapInOrders(2, id, R.id.mUnsubscribe);
        assertTrue(String.valueOf(refund), refund instanceof UnSubscribeAty);
        View screen = refund.getWindow().getDecorView();
        // The full 980 is offered, and the reason field is filled before submitting.
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("¥ 980.0"));
        Screens.type(screen, R.id.mReason, "行程有变");
        app.tap(screen, R.id.mSubmit);
        Screens.tapText(BookingJobsTest.dialogView(), "是");
        app.host.run(1500);
        // After confirming, the order has status 3, the same state a refund request stores in
        // OrderRulesTest.
        assertEquals(3, order(id).status);
    }

    @Test
    public void anExchangedCouponIsListedWithTheOthers() {
        app.login("13800000001");
        // The coupon list is opened first because the exchange screen is reached from it.
        View screen = app.host.open(AllUserCouponAty.class).getWindow().getDecorView();
        app.host.run(1500);
        app.tap(screen, R.id.mGo);
        Activity exchange = app.host.run(500);
        Screens.type(exchange.getWindow().getDecorView(), R.id.mEdit, "WEL50");
        app.tap(exchange.getWindow().getDecorView(), R.id.mBtn);
        app.host.run(2000);
        // The list is opened again so the check sees data loaded after the exchange, not the list
        // shown before it.
        View all = app.host.open(AllUserCouponAty.class).getWindow().getDecorView();
        app.host.run(1500);
        assertTrue(Screens.texts(all).toString(), Screens.texts(all).containsAll(java.util.Arrays.asList("新人礼券", "满300.0元使用")));
    }
}
