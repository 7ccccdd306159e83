/*
 * Shows the user's orders in five status tabs, each backed by its own fragment in a pager. Launch
 * extras choose the starting tab and whether finishing should open the home page. initView builds
 * the pager, links the tab strip to it, selects the starting tab and resets stored order messages.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.common.frame.IView;
import com.common.util.FragmentAdapter;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.push.PushDBUtil;
import net.calviza.taldevel.user.ui.fragment.NewOrderAllFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderCancellFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderNoPaylFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderOklFrg;
import net.calviza.taldevel.user.ui.fragment.NewOrderPaylFrg;
import net.calviza.taldevel.user.viewmodel.NewOrderatyVM;

public class NewOrderaty extends BaseActivity<NewOrderaty,NewOrderatyVM> implements IView{
    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;

    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;

    /**
     * Titles and fragments match by index, so both arrays must keep the same length and order:
     * all, awaiting payment, paid, cancelled, completed.
     */
    private String[] tabTitles = {"全部", "待付款", "已付款", "已取消", "已完成"};
    /**
     * One fragment per tab is created along with the activity instance.
     */
    private Fragment[] tabFragments = {new NewOrderAllFrg(), new NewOrderNoPaylFrg(), new NewOrderPaylFrg(), new NewOrderCancellFrg(), new NewOrderOklFrg()};
    private boolean backHome;
    /**
     * Extra key for the starting tab index; the misspelt key must match what launchers put in.
     */
    public static final String NewOrder_Positino = "NewOrder_Positino";
    public int position = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.aty_neworder;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Missing extras default to false and 0, so the screen opens on the first tab and does not
        // go home on finish.
        backHome = extras.getBoolean("back_home", false);
        position = extras.getInt(NewOrder_Positino);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        contentPager.setNoScroll(false);
        // All five pages stay alive offscreen, so switching tabs does not rebuild them.
        contentPager.setOffscreenPageLimit(tabFragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(tabFragments), Arrays.asList(tabTitles)));
        slidingtablayout.setViewPager(contentPager, tabTitles);
        slidingtablayout.setCurrentTab(position);

        // Opening the order list resets the stored order message state.
        PushDBUtil.X.resetOrderMessage();
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // When launched with back_home set, finishing also starts the home page, so leaving the
        // orders lands there.
        if (backHome){
            AccountMgr.INSTANCE.startHomePage(this);
        }
    }

    @Override
    public Class<NewOrderatyVM> getViewModelClass() {
        return NewOrderatyVM.class;
    }
}
