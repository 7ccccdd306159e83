package net.calviza.taldevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.calviza.core.base.GoContext;
import net.calviza.core.user.IUserInfo;
import net.calviza.guide.ui.aty.GuideListAty;
import net.calviza.order.ui.aty.AllUserOrderAty;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B's jobs behind its launcher, as a logged-in user does them. */
@RunWith(HostRunner.class)
public class ModularJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        new LegacyStartTest().reset();
        GoContext.get(); // the app's modules come up on the main thread
        shadowOf(android.os.Looper.getMainLooper()).idle();
        login("13800000001");
    }

    @After
    public void close() {
        host.close();
    }

    static void login(String mobile) throws Exception {
        com.alibaba.fastjson.JSONObject user = GoRouteTest.post("apis/userLogin", "{\"mobile\":\"" + mobile + "\",\"passwd\":\""
                + net.calviza.taldevel.utils.MD5Util.getMD5("123456").toUpperCase() + "\",\"checkSign\":{},\"publishChannel\":1005}")
                .getJSONArray("item").getJSONObject(0);
        ((IUserInfo) GoContext.get().getModule("UserInfo")).login(user.getLongValue("id"), mobile, null, user.getString("sign"));
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aCityListsItsGuides() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        host.open(new Intent(app, GuideListAty.class).putExtra(GuideListAty.CITYID, 1));
        Activity list = host.run(3000);
        java.util.List<String> rows = Screens.listTexts(Screens.shown(screen(list), R.id.mRecyclerview));
        assertTrue(String.valueOf(rows), rows.contains("金敏"));
    }

    @Test
    public void anOrderIsPaidWithACouponPicked() throws Exception {
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), AllUserOrderAty.class).putExtra(AllUserOrderAty.USERID, 1L);
        host.open(mine);
        Screens.near(screen(host.run(3000)), "京都和服体验 + 茶道", R.id.mPay).performClick();
        Activity pay = host.run(2000);
        // the order's discountPrice is what is left to pay
        assertTrue(Screens.texts(screen(pay)).containsAll(Arrays.asList("合计: ¥560.0", "优惠券: 无", "应付: ¥560.0")));
        Screens.tapText(screen(pay), "选择优惠券");
        Activity pick = host.run(2000);
        Screens.near(screen(pick), "首单立减", R.id.mMainContent).performClick();
        host.run(500); // the host hands the picked coupon back
        assertTrue(Screens.texts(screen(pay)).containsAll(Arrays.asList("优惠券: -¥30.0", "应付: ¥530.0")));
        Screens.tapText(screen(pay), "支付宝支付");
        host.run(2000);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast()); // Alipay's stand-in answers unpaid
        // the coupon went with the pay request: the order now asks 530 with the coupon
        host.open(mine);
        Screens.near(screen(host.run(3000)), "京都和服体验 + 茶道", R.id.mPay).performClick();
        assertTrue(Screens.texts(screen(host.run(2000))).containsAll(Arrays.asList("合计: ¥560.0", "优惠券: -¥30.0", "应付: ¥530.0")));
    }
}
