/*
 * Drives hotel search and booking, a guide review with a photo, and a custom-itinerary request,
 * through the screens a traveller uses. Each test reuses one BookingJobsTest for its host, login,
 * tapping, date picking and cleanup, and moves on with timed runs between screens. It checks both
 * what the screens show and what the server recorded, reading the server's rows through standIn by
 * reflection. One test seeds a remembered search through Hawk so the search screen starts from
 * dates in the past.
 */
package net.calviza.taldevel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.util.DateUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;

import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.ui.activity.CustomerLineGuide;
import net.calviza.taldevel.user.ui.activity.CustomerListAty;
import net.calviza.taldevel.user.ui.activity.EvaluateAty;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.model.HotelPersonBean;
import net.calviza.taldevel.user.ui.activity.HotelDetailAty;
import net.calviza.taldevel.user.ui.activity.HotelListChoiceAty;
import net.calviza.taldevel.user.ui.activity.HotelPayAty;
import net.calviza.taldevel.user.ui.activity.HotelReserveAty;
import net.calviza.taldevel.user.ui.activity.HotelSearchSetAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding and booking a hotel, reviewing a guide, and asking for a custom itinerary. */
@RunWith(HostRunner.class)
public class HotelAndReviewJobsTest {
    /**
     * Each test instance gets its own BookingJobsTest, and close hands cleanup to it.
     */
    final BookingJobsTest app = new BookingJobsTest();

    @After
    public void close() {
        app.close();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Opens my orders on a tab and taps the button with this id in the row of the order. */
    Activity tapInOrders(int tab, String orderId, int button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrderaty.class);
        intent.putExtra(NewOrderaty.NewOrder_Positino, tab);
        View orders = screen(app.host.open(intent));
        app.host.run(2000);
        Screens.near(orders, orderId, button).performClick();
        return app.host.run(1000);
    }

    @Test
    public void aHotelFoundBySearchIsBookedForTheChosenNightsAndGuests() {
        app.login("13800000001");
        Activity search = app.host.open(HotelSearchSetAty.class);
        app.host.run(500);
        app.tap(screen(search), R.id.mCity);
        Activity cities = app.host.run(1500);
        Screens.tapText(screen(cities), "大阪");
        app.host.run(100);
        app.tap(screen(search), R.id.mPerson);
        Activity persons = app.host.run(500);
        app.tap(screen(persons), R.id.mAdultAddImage);
        app.tap(screen(persons), R.id.mAdultAddImage); // three adults in one room
        app.tap(screen(persons), R.id.mOk);
        app.host.run(100);
        app.tap(screen(search), R.id.mComeLayout);
        // Check-in on day 10 and check-out on day 12 make two nights.
        app.pickDays(search, 10, 12);
        app.tap(screen(search), R.id.mQuery);
        Activity list = app.host.run(1500);
        assertTrue(String.valueOf(list), list instanceof HotelListChoiceAty);
        Screens.tapRow(screen(list), "大阪难波东方酒店");
        Activity detail = app.host.run(1500);
        assertTrue(String.valueOf(detail), detail instanceof HotelDetailAty);
        // only the room for three is offered to three adults in one room
        assertTrue(Screens.texts(screen(detail)).contains("家庭三人房"));
        assertTrue(!Screens.texts(screen(detail)).contains("经济双人房"));
        app.tap(screen(detail), R.id.bookClick);
        Activity reserve = app.host.run(1000);
        assertTrue(String.valueOf(reserve), reserve instanceof HotelReserveAty);
        assertTrue(Screens.texts(screen(reserve)).toString(), Screens.texts(screen(reserve)).contains("¥ 1920.0")); // 960 x 2 nights
        app.tap(screen(reserve), R.id.mSubmit);
        app.host.run(1500);
        // The booking must be confirmed in a yes/no dialog before the pay screen opens.
        Screens.tapText(BookingJobsTest.dialogView(), "是");
        Activity pay = app.host.run(1000);
        assertTrue(String.valueOf(pay), pay instanceof HotelPayAty);
        // The first of my orders is taken as the one just made. times is its 2 nights and
        // totalPrice its 1920, compared within 0.001 because it is a floating-point number.
        NewUserOrderRequest.Res order = BookingJobsTest.myOrders().get(0);
        assertEquals(5, order.serviceType);
        assertEquals(2, order.times);
        assertEquals(1920, order.totalPrice, 0.001);
        java.util.List<View> lastNames = Screens.all(screen(pay), R.id.mLastName);
        // Three adults give three guest rows; only the first row is filled in below.
        assertEquals(3, lastNames.size());
        Screens.type(screen(pay), R.id.mPhone, "13800000001");
        ((android.widget.EditText) lastNames.get(0)).setText("Wang");
        ((android.widget.EditText) Screens.all(screen(pay), R.id.mFirstName).get(0)).setText("Xiaoming");
        app.tap(screen(pay), R.id.mPay); // WeChat is chosen first; it answers unpaid
        app.host.run(2000);
        assertEquals("支付失败,请重新尝试支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, OrderJobsTest.order(order.id).status);
        assertEquals(0, OrderJobsTest.order(order.id).payType); // still payable
        // The first name was typed with a capital, yet the stored order row holds it lower-cased.
        assertTrue(((String) standIn("rows", "orders")).contains("\"xiaoming\"")); // the guest, as sent
    }

    /**
     * Runs without logging in. A query with no city is refused with the choose-a-destination
     * toast, and after a city is picked the same query opens the hotel list.
     */
    @Test
    public void aHotelQueryAsksForTheCityThenSearchesOneRoomForOneAdult() {
        Activity search = app.host.open(HotelSearchSetAty.class);
        app.host.run(500);
        app.tap(screen(search), R.id.mQuery);
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        app.tap(screen(search), R.id.mCity);
        Activity cities = app.host.run(1500);
        Screens.tapText(screen(cities), "大阪");
        app.host.run(500); // the host hands the picked city back
        app.tap(screen(search), R.id.mQuery);
        Activity list = app.host.run(1500);
        assertTrue(String.valueOf(list), list instanceof HotelListChoiceAty);
    }

    @Test
    public void aSearchWithLastWeeksRememberedNightsAsksForACheckInFromToday() {
        HotelPersonBean lastWeek = new HotelPersonBean(); // as last week's search left it
        // Today's midnight is rebuilt by formatting today's date and parsing it back with
        // 00:00:00. Subtracting 7 and 6 days of 86400000 ms gives last week's one-night stay.
        long midnight = DateUtils.strToDateLong(DateUtils.dateToStr(new Date()) + " 00:00:00").getTime();
        lastWeek.comeDate = new Date(midnight - 7 * 86400000L);
        lastWeek.outDate = new Date(midnight - 6 * 86400000L);
        // Stored under the key the search screen reads its remembered settings from, before the
        // screen opens.
        Hawk.put("HotelPersonDetail", lastWeek);
        Activity search = app.host.open(HotelSearchSetAty.class);
        app.host.run(500);
        app.tap(screen(search), R.id.mCity);
        Activity cities = app.host.run(1500);
        Screens.tapText(screen(cities), "大阪");
        app.host.run(500);
        app.tap(screen(search), R.id.mQuery);
        // The query is refused: the search screen stays in front and the toast says check-in must
        // be today or later.
        assertEquals(search, app.host.run(1500));
        assertEquals("入住日期至少是当日", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reviews a finished order with four stars, text and one photo, then checks the stored comment
     * and the share link behind the dialog's share button.
     */
    @Test
    public void aReviewOfTheGuideWithAPhotoIsStoredAndItsCouponCodeIsShared() throws Exception {
        app.login("13800000001");
        String id = "A1731500000002"; // finished, not yet reviewed
        Activity review = tapInOrders(4, id, R.id.mEvaluate);
        assertTrue(String.valueOf(review), review instanceof EvaluateAty);
        ((android.view.ViewGroup) Screens.shown(screen(review), R.id.mTag)).getChildAt(3).performClick(); // four stars
        app.host.run(200);
        Screens.type(screen(review), R.id.mEdit, "路线安排得很好");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        app.tap(screen(review), R.id.mBg);
        Activity picker = app.host.run(500);
        File photo = new File(review.getCacheDir(), "trail.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        // Here the picker really opened, so the result is set on it and it is finished, letting
        // the normal activity-result path deliver the photo.
        picker.setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item))));
        picker.finish();
        app.host.run(300);
        app.tap(screen(review), R.id.mSumbit);
        app.host.run(3000);
        assertEquals(2, OrderJobsTest.order(id).comment); // reviewed
        // The newest comment row is the last one in the stored list.
        JSONObject stored = JSON.parseArray((String) standIn("rows", "comments")).getJSONObject(JSON.parseArray((String) standIn("rows", "comments")).size() - 1);
        assertEquals(id, stored.getString("orderid"));
        assertEquals(4, stored.getIntValue("rating"));
        assertEquals("路线安排得很好", stored.getString("content"));
        // The stored image path must keep the photo's file name at its end.
        assertTrue(stored.getString("images"), stored.getString("images").startsWith("3513/") && stored.getString("images").endsWith("/trail.png"));
        Screens.tap(BookingJobsTest.dialogView(), R.id.mShare);
        app.host.run(1500);
        // The share dialog and its target link are private fields, so they are read by reflection
        // to check the link ends with the expected code.
        Field url = ShareDialog.class.getDeclaredField("targetUrl");
        url.setAccessible(true);
        Field dialog = EvaluateAty.class.getDeclaredField("shareDialog");
        dialog.setAccessible(true);
        assertTrue(String.valueOf(url.get(dialog.get(review))).endsWith("XW2024"));
    }

    /**
     * Sends a custom-itinerary request for one city, three days and two adults. It checks the
     * confirm screen, the stored request and the list row saying the trip is being made.
     */
    @Test
    public void aCustomItineraryRequestIsSentAndListedAsInTheMaking() {
        app.login("13800000001");
        Activity guide = app.host.open(CustomerLineGuide.class);
        app.host.run(300);
        app.tap(screen(guide), R.id.commitBn);
        Activity add = app.host.run(500);
        app.tap(screen(add), R.id.fl_target);
        Activity targets = app.host.run(1500);
        Screens.tapText(screen(targets), "京都");
        app.host.run(200);
        app.tap(screen(add), R.id.mAddImage);
        app.tap(screen(add), R.id.mAddImage); // three days
        app.tap(screen(add), R.id.mAddImage1); // two adults
        Screens.type(screen(add), R.id.et_more, "想住温泉旅馆");
        app.tap(screen(add), R.id.commitBn);
        Activity confirm = app.host.run(500);
        assertTrue(Screens.texts(screen(confirm)).toString(), Screens.texts(screen(confirm)).containsAll(Arrays.asList("3天", "2位成年人", "想住温泉旅馆")));
        app.tap(screen(confirm), R.id.commitBn);
        Activity list = app.host.run(2000);
        assertTrue(String.valueOf(list), list instanceof CustomerListAty);
        com.alibaba.fastjson.JSONArray lines = JSON.parseArray((String) standIn("rows", "customLines"));
        JSONObject line = lines.getJSONObject(lines.size() - 1);
        // The chosen city is sent as its id in string form.
        assertEquals("5", line.getString("cityIds"));
        assertEquals(3, line.getIntValue("days"));
        assertEquals(2, line.getIntValue("adults"));
        assertEquals("想住温泉旅馆", line.getString("otherNeed"));
        assertTrue(Screens.texts(screen(list)).toString(), Screens.texts(screen(list)).contains("京都3日游制作中"));
    }

    /** Calls the stand-in server the runner started (it lives outside the app's sandbox). */
    static Object standIn(String method, String... args) {
        try {
            Object server = ClassLoader.getSystemClassLoader().loadClass(HostRunner.class.getName()).getMethod("server").invoke(null);
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            // The cast to Object[] passes the strings as separate arguments instead of as a single
            // array argument.
            return server.getClass().getMethod(method, types).invoke(server, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
