/*
 * Runs pay and order-list flows that need more than the order rows: paying by card through a web
 * page in SpecialTopicActivity, the share offer on the pay result, loading the next page of my
 * orders, opening a contract, and downloading a finished line's proposal. Results are checked on
 * screen, in the web view's last loaded address through Robolectric's shadow, and in the stored
 * rows that HotelAndReviewJobsTest.standIn returns for orders and shares. It reuses OrderJobsTest
 * for booking and tapping in my orders, and its shared helper app is closed after each test.
 */
package net.calviza.taldevel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.start.HostRunner;
import net.calviza.taldevel.user.net.request.UserAliPayNewRequest;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.ui.activity.CustomerListAty;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.activity.NewOrderaty;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.fragment.MyFrg;
import net.calviza.taldevel.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying by card on the web page and sharing the result, paging my orders and their contracts, and a finished line's proposal. */
@RunWith(HostRunner.class)
public class PayAndOrderListJobsTest {
    final OrderJobsTest orders = new OrderJobsTest();
    final BookingJobsTest app = orders.app;

    @After
    public void close() {
        app.close();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The address the screen's web view was asked to load. */
    static String loaded(Activity page, int id) {
        // The view with this id is a container whose first child is the WebView; its shadow
        // reports the last address it was told to load.
        return shadowOf((WebView) ((ViewGroup) Screens.shown(screen(page), id)).getChildAt(0)).getLastLoadedUrl();
    }

    static boolean sharedFor(String orderId) {
        // A share counts for the order only if some stored share row has busId equal to the order
        // id.
        for (Object row : JSON.parseArray((String) HotelAndReviewJobsTest.standIn("rows", "shares"))) {
            if (orderId.equals(((JSONObject) row).getString("busId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payingByCardOnTheWebPagePaysTheOrderAndOnlyASharedResultIsCounted() throws Exception {
        app.login("13800000001");
        String id = OrderJobsTest.bookKimono();
        Activity pay = orders.tapInOrders(1, id, R.id.mNewOrderPay);
        // Card pay is chosen and the contract row tapped before pay, which opens the web page
        // instead of a pay app.
        app.tap(screen(pay), R.id.mPayXinYongKaLayout);
        app.tap(screen(pay), R.id.mPayContractLayout);
        app.tap(screen(pay), R.id.mPay);
        Activity page = app.host.run(1500);
        assertTrue(String.valueOf(page), page instanceof SpecialTopicActivity);
        // Only the end of the address is compared, which holds the order id in its query.
        assertTrue(loaded(page, R.id.wg_webview).endsWith("/pay/card?orderId=" + id)); // the page is fetched and pays the order
        // Going back from the page brings up the result screen; by then the pay screen is
        // finishing and the order stores payType 4.
        page.onBackPressed();
        Activity result = app.host.run(2000);
        assertTrue(String.valueOf(result), result instanceof WXPayEntryActivity);
        assertTrue(Screens.texts(result.getWindow().getDecorView()).contains("订单支付成功"));
        assertTrue(pay.isFinishing());
        assertEquals(4, OrderJobsTest.order(id).payType);
        assertTrue(OrderJobsTest.order(id).status == 1 || OrderJobsTest.order(id).status == 2);

        // The share offer is kept so it can be tapped again and checked for closing at the end.
        View offer = BookingJobsTest.dialogView();
        Screens.tap(offer, R.id.mShare);
        app.host.run(300);
        // The first attempt fails with a toast and stores no share row.
        app.tap(BookingJobsTest.dialogView(), R.id.mWeixin); // no share app here: the share fails
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sharedFor(id));
        Screens.tap(offer, R.id.mShare);
        app.host.run(300);
        // WeChat reports the share done, as the share app would
        Field dialog = WXPayEntryActivity.class.getDeclaredField("shareDialog");
        dialog.setAccessible(true);
        Field listener = ShareDialog.class.getDeclaredField("shareListener");
        listener.setAccessible(true);
        ((UMShareListener) listener.get(dialog.get(result))).onResult(SHARE_MEDIA.WEIXIN);
        app.host.run(1500);
        // Only this success stores a share for the order, and the offer is then no longer shown.
        assertTrue(sharedFor(id));
        assertFalse(offer.isShown());
    }

    /** The user's order ids as the stand-in orders them, newest change first. */
    static List<String> storedOrderIds() {
        List<JSONObject> mine = new ArrayList<>();
        for (Object row : JSON.parseArray((String) HotelAndReviewJobsTest.standIn("rows", "orders"))) {
            // Keeps only the rows whose userId is 1.
            if (((JSONObject) row).getLongValue("userId") == 1) {
                mine.add((JSONObject) row);
            }
        }
        // Comparing b before a sorts by updateAt descending, so a row with updateAt 200 comes
        // before one with 100 and the first id is the most recently changed order.
        mine.sort((a, b) -> Long.compare(b.getLongValue("updateAt"), a.getLongValue("updateAt")));
        List<String> ids = new ArrayList<>();
        mine.forEach(o -> ids.add(o.getString("id")));
        return ids;
    }

    static List<String> shownOrderIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out rows, so rows scrolled off screen
        // count too.
        for (Object bean : ((BaseQuickAdapter<?>) list.getAdapter()).getData()) {
            ids.add(((NewUserOrderBean) bean).orderId);
        }
        return ids;
    }

    @Test
    public void myOrdersLoadTheNextPageFromTheLastOrdersUpdateTime() {
        app.login("13800000001");
        // At least 11 stored orders make sure a second page exists beyond the first 10.
        while (storedOrderIds().size() < 11) {
            OrderJobsTest.bookKimono();
        }
        // Opens with no tab extra, and the first page must equal the ten newest stored ids in the
        // same order.
        View screen = screen(app.host.open(NewOrderaty.class));
        app.host.run(2000);
        RecyclerView list = (RecyclerView) Screens.shown(screen, R.id.rv);
        List<String> stored = storedOrderIds();
        assertEquals(stored.subList(0, 10), shownOrderIds(list));
        // The large scroll reaches the list's end and loads the next page; the shown ids must then
        // match up to 20 stored ids, or all of them when fewer are stored.
        list.scrollBy(0, 100000);
        app.host.run(2000);
        assertEquals(stored.subList(0, Math.min(20, stored.size())), shownOrderIds(list));
    }

    @Test
    public void theContractOfAnOrderPaidByTransferOpensInTheWebView() throws Exception {
        app.login("13800000001");
        String id = OrderJobsTest.bookKimono();
        // The order is set to transfer (payType 3) with coupon "0" through the request, without
        // the pay screen.
        UserAliPayNewRequest.Req transfer = new UserAliPayNewRequest.Req();
        transfer.orderId = id;
        transfer.couponId = "0";
        transfer.payType = 3;
        NetEnvelopeTest.Outcome<Object> done = new NetEnvelopeTest.Outcome<Object>(true) {};
        ApiUtils.getUserApi().userAliPayNew(transfer).execute((NetEnvelopeTest.Outcome) done);
        // Waits for the answer so that the order list opened next already reflects the transfer.
        done.await();
        // The contract button sits on the order's row in tab 1, the unpaid tab.
        Activity page = orders.tapInOrders(1, id, R.id.mContractLayout);
        assertTrue(String.valueOf(page), page instanceof SpecialTopicActivity);
        String url = loaded(page, R.id.wg_webview);
        JSONObject stored = null;
        // If no row has this id, stored stays null and the comparison below fails.
        for (Object row : JSON.parseArray((String) HotelAndReviewJobsTest.standIn("rows", "orders"))) {
            if (id.equals(((JSONObject) row).getString("id"))) {
                stored = (JSONObject) row;
            }
        }
        assertEquals(stored.getString("contractUrls"), url);
        // Fetching the contract address must return a PNG image.
        assertEquals("image/png", new URL(url).openConnection().getContentType());
    }

    @Test
    public void aFinishedLinesProposalIsDownloadedAndOpenedAsAPdf() throws Exception {
        app.login("13800000001");
        Activity home = app.host.open(MainActivity.class);
        app.host.run(2000);
        // The customer entry sits on the My tab of the main screen and opens the list of lines.
        Screens.tap(BrowseJobsTest.tab((MainActivity) home, MyFrg.class), R.id.mCustomer);
        Activity list = app.host.run(1500);
        assertTrue(String.valueOf(list), list instanceof CustomerListAty);
        assertTrue(Screens.texts(screen(list)).toString(), Screens.texts(screen(list)).contains("东京、大阪6日游已完成"));
        // The storage permission is granted before the download is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.near(screen(list), "东京、大阪6日游已完成", R.id.btn_xingcheng).performClick();
        Intent open = null;
        // The opening intent does not appear at once, so this polls up to 100 times, idling the
        // main looper and sleeping 20 ms each time, about two seconds in all, until a started
        // activity is recorded.
        for (int i = 0; i < 100 && open == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(open);
        // The intent must view the file as a PDF; its data path names the saved file "1.pdf", and
        // the toast shows that file's absolute path.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File file = new File(open.getData().getPath());
        assertEquals("1.pdf", file.getName());
        assertEquals("文件位于：" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Reading as US-ASCII is enough because the markers and hex strings checked are plain
        // ASCII.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.trim().endsWith("%%EOF"));
        // The Chinese text is searched for in the hex form that hex builds, not as characters.
        assertTrue(pdf.contains(hex("第6天：大阪")) && pdf.contains(hex("报价：¥12800")));
    }

    /** Text as a PDF string in the UCS-2 encoding the proposal uses. */
    static String hex(String text) {
        // Each char becomes four uppercase hex digits inside angle brackets, so "A" gives "<0041>"
        // and two characters give eight digits; a char outside the basic plane comes as two
        // surrogate chars and gets a group for each.
        StringBuilder out = new StringBuilder("<");
        for (char ch : text.toCharArray()) {
            out.append(String.format("%04X", (int) ch));
        }
        return out.append('>').toString();
    }
}
