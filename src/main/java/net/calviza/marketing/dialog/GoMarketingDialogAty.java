/*
 * Shows a title-less dialog-style screen with two buttons. One asks the marketing module, fetched
 * by name in onCreate, to show coupons and then closes the screen; the other only closes it.
 * Callers open it through startAty.
 */
package net.calviza.marketing.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import net.calviza.core.marketing.IMarketing;
import net.calviza.marketing.MarketingImpl;
import net.calviza.marketing.R;

public class GoMarketingDialogAty extends Activity {
    private IMarketing imarketing = null;

    public static void startAty(Context context) {
        Intent intent = new Intent(context, GoMarketingDialogAty.class);
        // The new-task flag lets startAty be called with an application or service context, not
        // only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_toregister_success2);
        try {
            imarketing = (IMarketing) MarketingImpl.getModule("Marketing");
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.mGoMark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imarketing.showCoupons(GoMarketingDialogAty.this, null);
                finish();
            }
        });
        findViewById(R.id.mClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
