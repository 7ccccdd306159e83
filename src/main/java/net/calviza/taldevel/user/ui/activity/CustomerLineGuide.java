/*
 * Entry screen for custom lines. Its commit button opens CustomerLineAdd, and because the event
 * bus is enabled it finishes itself when CustomerLineConfirm posts customer_close after a
 * successful submit.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;

import org.simple.eventbus.Subscriber;

public class CustomerLineGuide extends BaseActivity implements IView{


    @Override
    protected int getLayoutId() {
        return R.layout.customer_guide_aty;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override protected void initView(Bundle savedInstanceState) {

        findById(R.id.commitBn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                readyGo(CustomerLineAdd.class);
            }
        });
    }

    @Override protected View getStatusTargetView() {
        return null;
    }

    @Override public Class getViewModelClass() {
        return null;
    }

    /**
     * Turns on the event bus for this screen, which the customer_close subscriber below depends
     * on.
     */
    @Override
    protected boolean isBusAvailable()
    {
        return true;
    }

    @Subscriber(tag = "customer_close")
    public void BusFinish(String isclose) {//关闭页面
        this.finish();
    }
}
