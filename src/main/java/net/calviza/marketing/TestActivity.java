/*
 * Test screen with three buttons that open marketing screens through the IMarketing module. The
 * recommend button opens the invite screen with type 0. The coupons button opens the coupon list
 * with a null second argument.
 */
package net.calviza.marketing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.marketing.IMarketing;

public class TestActivity extends BaseActivity implements View.OnClickListener{
    private Button mRecommend                       =   null;
    private Button mShowCoup                       =   null;
    private  Button mPickCoup                       =   null;
    private IMarketing mImpl                        =   null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.for_test);
        getSupportActionBar().hide();
        mRecommend                      =   (Button) findViewById(R.id.recommend_test);
        mShowCoup                       =   (Button) findViewById(R.id.coupons_test);
        mPickCoup                       =   (Button) findViewById(R.id.pick_coupon_test);
        mRecommend.setOnClickListener(this);
        mShowCoup.setOnClickListener(this);
        mPickCoup.setOnClickListener(this);
    }

    /**
     * The module is looked up again on every click, and a lookup exception is ignored. Each button
     * is recognised by comparing the view reference with the stored field.
     */
    @Override
    public void onClick(View v) {
        try{
            mImpl       = (IMarketing)MarketingImpl.getModule("Marketing");}catch (Exception e){}
        if(v==mRecommend)
        {
            mImpl.showRecommend(this,0);
        }else if(v==mShowCoup)
        {
            mImpl.showCoupons(this,null);
        }else if(v==mPickCoup)
        {
        }
    }

}
