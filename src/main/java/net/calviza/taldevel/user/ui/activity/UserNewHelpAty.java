/*
 * Shows three help pages in a swipeable pager under a sliding tab strip, and is marked deprecated.
 * titles and fragments are parallel arrays: indexes 0, 1 and 2 pair each title with its fragment.
 * initView passes both lists to one FragmentAdapter and the same titles to the tab strip.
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
import net.calviza.taldevel.user.viewmodel.UserNewHelpAtyVM;

@Deprecated
public class UserNewHelpAty extends BaseActivity<UserNewHelpAty, UserNewHelpAtyVM> implements IView {

    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;
    /**
     * Must stay the same length and order as fragments, since both are passed together to the
     * adapter and the tab strip.
     */
    private String[] titles = {"了解", "预定", "意外"};
    /**
     * Built when the activity object is constructed, before initView hands them to the adapter.
     */
    private Fragment[] fragments = new Fragment[]{new UserNewHelpUnderstandFrg(), new UserNewHelpReserveFrg(),
            new UserNewHelpAccidentFrg()};

    @Override
    protected int getLayoutId() {
        return R.layout.aty_usernewhelp;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setNoScroll(false) leaves swiping enabled. An offscreen limit equal to the fragment
        // count, 3, keeps every page alive once created.
        contentPager.setNoScroll(false);
        contentPager.setOffscreenPageLimit(fragments.length);
        contentPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),Arrays.asList(fragments),Arrays.asList(titles)));
        // Attached after the adapter is set, so the tab strip works from a pager that already has
        // its pages and uses the same three titles.
        slidingtablayout.setViewPager(contentPager, titles);

    }

    @Override
    public Class<UserNewHelpAtyVM> getViewModelClass() {
        return UserNewHelpAtyVM.class;
    }
}
