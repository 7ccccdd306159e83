/*
 * Shows three help pages under a sliding tab strip. Each title at index i labels the fragment at
 * the same index. initView gives the pager a FragmentAdapter built from both arrays, then attaches
 * the tab strip to the pager with the same titles. The screen reads no extras and has no status
 * target view.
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
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.ui.fragment.UserNewHelpAccidentFrg;
import net.calviza.taldevel.user.ui.fragment.UserNewHelpReserveFrg;
import net.calviza.taldevel.user.ui.fragment.UserNewHelpUnderstandFrg;
import net.calviza.taldevel.user.viewmodel.OrderNewActivityVM;

public class OrderNewActivity extends BaseActivity<OrderNewActivity, OrderNewActivityVM> implements IView {
    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;
    /**
     * Must stay the same length and order as fragments, because the adapter and the tab strip pair
     * them by index.
     */
    private String[] titles = {"了解", "预定", "意外"};
    /**
     * The fragments are created along with the activity instance, one per tab.
     */
    private Fragment[] fragments = {new UserNewHelpUnderstandFrg(), new UserNewHelpReserveFrg(), new UserNewHelpAccidentFrg()};

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        contentPager.setNoScroll(false);
        // A limit equal to the page count (3) means no page is more than the limit away from the
        // current one, so created pages are kept while switching tabs.
        contentPager.setOffscreenPageLimit(fragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(titles)));
        // The pager already has its adapter at this point, so the tab strip can match its three
        // tabs to the pager's pages.
        slidingtablayout.setViewPager(contentPager, titles);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_ordernew;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<OrderNewActivityVM> getViewModelClass() {
        return OrderNewActivityVM.class;
    }

}
