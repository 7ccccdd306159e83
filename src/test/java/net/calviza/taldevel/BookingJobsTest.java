/*
 * Books three kinds of service as a logged-in user and checks the stored order. book logs in,
 * opens the service's detail page, taps book, and lets each test fill its own fields through a
 * callback. It then fills the traveller and contact fields, submits, confirms the dialog and
 * returns the pay screen. Orders are read back through the user API, newest first, to check price,
 * count and type.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.widget.calendar.DayPickerView;
import com.common.widget.calendar.SimpleMonthAdapter;

import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.ui.activity.AirportSBookNewAty;
import net.calviza.taldevel.user.ui.activity.CharteredSBookNewAty;
import net.calviza.taldevel.user.ui.activity.SpecialSBookNewAty;
import net.calviza.taldevel.user.ui.activity.OrderPayNewAty;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a service from its detail page, up to the offer to pay. */
@RunWith(HostRunner.class)
public class BookingJobsTest {
    /**
     * One host per test instance, shut after each test.
     */
    final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Every booking uses the seeded password 123456; the screen shown after login is returned.
     */
    Activity login(String mobile) {
        View screen = host.open(NewLoginAty.class).getWindow().getDecorView();
        host.run(500);
        Screens.type(screen, R.id.mNewLoginPhone, mobile);
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        return host.run(3000);
    }

    Activity openService(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class);
        // The detail page reads the service id from this extra.
        intent.putExtra("service_list_item_id_for_details", id);
        host.open(intent);
        return host.run(2000);
    }

    /** Taps the day that lies the given number of days ahead in the calendar screen, then hands its result back. */
    Activity pickDays(Activity caller, int... daysAhead) {
        // The calendar screen was opened by the caller's tap just before this call.
        Activity calendar = host.run(500);
        DayPickerView picker = (DayPickerView) Screens.shown(calendar.getWindow().getDecorView(), R.id.pickerView);
        for (int ahead : daysAhead) {
            // Each offset is added to today's date, so the picked days follow the real clock; 10
            // days ahead can fall in the next month, and Calendar.add carries the month and year
            // over.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, ahead);
            ((SimpleMonthAdapter) picker.getAdapter()).onDayClick(new SimpleMonthAdapter.CalendarDay(
                    day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        }
        // Only a range is confirmed with mCheck; a single day is handed back without it.
        if (daysAhead.length > 1) {
            Screens.tap(calendar.getWindow().getDecorView(), R.id.mCheck);
        }
        // The screen returned is the one shown after the calendar closes, normally the caller.
        return host.run(300);
    }

    /** Taps, then lets the app run a moment (the click handlers take one tap per frame). */
    void tap(View screen, int id) {
        Screens.tap(screen, id);
        host.run(200);
    }

    static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    static void fillTraveller(View screen, String name, String passport) {
        Screens.type(screen, R.id.mName, name);
        Screens.tap(screen, R.id.mPassportCardLayout);
        Screens.type(screen, R.id.mCard, passport);
        ((TextView) Screens.shown(screen, R.id.mBirthday)).setText("1990-03-04");
    }

    /** The user's orders as the stand-in lists them, newest first. */
    static List<NewUserOrderRequest.Res> myOrders() {
        NetEnvelopeTest.Outcome<List<List<NewUserOrderRequest.Res>>> all = new NetEnvelopeTest.Outcome<List<List<NewUserOrderRequest.Res>>>(true) {};
        ApiUtils.getUserApi().NewUserOrders(new NewUserOrderRequest.Req()).execute(all);
        // The first inner list holds the orders.
        return all.await().result.get(0);
    }

    /** Books from the service's detail page: the screen is filled by fill, then submitted and payment is offered. */
    Activity book(int serviceId, java.util.function.Consumer<Activity> fill) {
        login("13800000001");
        Activity details = openService(serviceId);
        tap(details.getWindow().getDecorView(), R.id.ll_book);
        Activity book = host.run(1000);
        View screen = book.getWindow().getDecorView();
        fill.accept(book);
        fillTraveller(screen, "王小明", "E12345678");
        Screens.type(screen, R.id.mPhone, "13800000001");
        Screens.type(screen, R.id.mEmail, "wang@example.com");
        tap(screen, R.id.mSubmitPay);
        host.run(2000);
        tap(dialogView(), R.id.mEnsure);
        // Submitting shows a confirm dialog; after mEnsure the screen shown is the pay offer.
        return host.run(2000);
    }

    @Test
    public void airportPickupAndDropOffIsStoredAndOffersToPay() {
        Activity pay = book(1, book -> {
            assertTrue(String.valueOf(book), book instanceof AirportSBookNewAty);
            tap(book.getWindow().getDecorView(), R.id.mSendPort); // pickup and drop-off
            tap(book.getWindow().getDecorView(), R.id.mTime);
            pickDays(book, 10);
        });
        assertTrue(String.valueOf(pay), pay instanceof OrderPayNewAty);
        NewUserOrderRequest.Res order = myOrders().get(0);
        assertEquals(12, order.childType);
        assertEquals(760, order.totalPrice, 0.001); // 380 twice
        List<String> texts = Screens.texts(pay.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(order.id) && texts.contains("护照") && texts.contains("接送机"));
    }

    @Test
    public void charterCarForADateRangeCostsOneDayPriceADay() {
        Activity pay = book(2, book -> {
            assertTrue(String.valueOf(book), book instanceof CharteredSBookNewAty);
            tap(book.getWindow().getDecorView(), R.id.mTime1);
            // Days 5 to 7 inclusive are three days, so times is 3 and the price is 3 times 1280.
            pickDays(book, 5, 7);
        });
        assertTrue(String.valueOf(pay), pay instanceof OrderPayNewAty);
        NewUserOrderRequest.Res order = myOrders().get(0);
        assertEquals(2, order.serviceType);
        assertEquals(3, order.times);
        assertEquals(3 * 1280, order.totalPrice, 0.001);
        assertTrue(Screens.texts(pay.getWindow().getDecorView()).contains(order.id));
    }

    @Test
    public void specialExperienceOnOneDayIsStored() {
        Activity pay = book(3, book -> {
            assertTrue(String.valueOf(book), book instanceof SpecialSBookNewAty);
            tap(book.getWindow().getDecorView(), R.id.mAddImage);
            // Adding a traveller makes a second form; the parent of the second mName is its root,
            // so fillTraveller fills that form only.
            View second = (View) Screens.all(book.getWindow().getDecorView(), R.id.mName).get(1).getParent();
            fillTraveller(second, "王小红", "E7654321");
            tap(book.getWindow().getDecorView(), R.id.mTime);
            pickDays(book, 3);
        });
        assertTrue(String.valueOf(pay), pay instanceof OrderPayNewAty);
        NewUserOrderRequest.Res order = myOrders().get(0);
        assertEquals("京都和服体验 + 茶道", order.productName);
        // Both travellers count, so the order is for two persons.
        assertEquals(2, order.persons);
        assertEquals(560, order.totalPrice, 0.001);
    }

    @Test
    public void aTravellerWithoutABirthdayIsAskedToCompleteTheForm() {
        login("13800000001");
        tap(openService(3).getWindow().getDecorView(), R.id.ll_book);
        Activity book = host.run(1000);
        // Here the birthday is left unset, unlike in fillTraveller.
        View screen = book.getWindow().getDecorView();
        Screens.type(screen, R.id.mName, "王小明");
        Screens.type(screen, R.id.mCard, "E12345678");
        tap(screen, R.id.mTime);
        pickDays(book, 3);
        tap(screen, R.id.mSubmitPay);
        // Submitting with the birthday missing is refused with a toast and sends nothing.
        assertEquals("请完善预订人信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
