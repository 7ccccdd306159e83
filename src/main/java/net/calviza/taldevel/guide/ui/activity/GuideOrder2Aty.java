/*
 * Shows two pages, the user's orders and income, in a view pager driven by a sliding tab bar.
 * getBundleExtras reads the back_home flag before initView wires the adapter, the tab bar and the
 * analytics listener. finish uses that flag to open the home page after closing. Titles and
 * fragments are parallel arrays: index 0 is the order page and index 1 the income page.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.common.frame.IView;
import com.common.util.FragmentAdapter;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.guide.ui.fragment.OrderMoneyFrg;
import net.calviza.taldevel.guide.ui.fragment.OrderMyFrg;
import net.calviza.taldevel.guide.viewmodel.GuideOrder2AtyVM;

/**
 * 订单和收入
 */
public class GuideOrder2Aty extends BaseActivity<GuideOrder2Aty, GuideOrder2AtyVM> implements IView {

    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;

    private boolean backHome;

    private String[] tabTitles = {"我的订单", "我的收入"};
    /**
     * Must keep the same length and order as tabTitles, because the adapter and the tab bar pair
     * them by index.
     */
    private Fragment[] fragments = {new OrderMyFrg(), new OrderMoneyFrg()};

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // A missing extra defaults to false, so finish then only closes this page.
        backHome = extras.getBoolean("back_home", false);
    }

    @Override
    public Class<GuideOrder2AtyVM> getViewModelClass() {
        return GuideOrder2AtyVM.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_order2;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        contentPager.setNoScroll(false);
        // With a limit equal to the page count (2 here), both fragments stay alive while the user
        // switches tabs.
        contentPager.setOffscreenPageLimit(fragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(tabTitles)));

        // The titles given here must match those given to the adapter above, or tabs and pages
        // would disagree.
        slidingtablayout.setViewPager(contentPager, tabTitles);
        slidingtablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Sends one analytics event id for position 0 and the other for every other
                // position.
                MobclickAgent.onEvent(mContext, position == 0 ? "ac050401" : "ac050402");
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Runs on each initView, once the pages and tabs are set up.
        PushDBUtil.X.resetOrderMessage();
    }

    @Override
    public void finish() {
        super.finish();
        // Checked after super.finish so the home page starts as this page closes.
        if (backHome)
            AccountMgr.INSTANCE.startHomePage(this);
    }
}
