/*
 * Drives the expense book reached from the tool page. After start with phone 13800000002 and 1, it
 * types an entry titled 晚餐 with an amount of 90 and sends it. It then queries gobar/finacial-index
 * for group 1 and checks that the first item of the first list carries that name and a fee of 90.
 */
package net.calviza.taldevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expense book (AccountActivity) from the tool page. */
public class LegacyAccountJobTest extends LegacyTools {
    @Test
    public void expenseBookEntryGoesToTheGroupAndItsLists() throws Exception {
        start("13800000002", 1);
        View root = tool(R.string.financial_management);
        Screens.type(root, R.id.account_title, "晚餐");
        Screens.type(root, R.id.account_money, "90");
        host.run(500);
        Screens.tap(root, R.id.account_send);
        next(740);
        JSONObject item = post(2, token, "gobar/finacial-index", "\"groupId\":\"1\",\"type\":1,\"createAt\":0,\"size\":10")
                .getJSONArray("item").getJSONArray(0).getJSONObject(0);
        assertEquals("晚餐", item.getString("name"));
        // The fee is compared as a double within 0.001, so 90 and 90.0 both pass.
        assertEquals(90, item.getDoubleValue("fees"), 0.001);
    }
}
