/*
 * Screen with two tabs, each shown as a fragment in a pager and labelled by a sliding tab strip.
 * initView builds the pager adapter from the fixed titles and fragments arrays. The two arrays
 * must keep the same length and order, because tab 0 pairs with JapanFrg and tab 1 with KoreaFrg.
 * The mReleaseOk button posts an EventBus event whose tag depends on the tab currently shown.
 */
package net.calviza.taldevel.guide.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.FragmentAdapter;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.ui.fragment.JapanFrg;
import net.calviza.taldevel.guide.ui.fragment.KoreaFrg;
import net.calviza.taldevel.guide.viewmodel.CreateSpecialItem5AtyVM;

import org.simple.eventbus.EventBus;

public class CreateSpecialItem5Aty extends BaseActivity<CreateSpecialItem5Aty, CreateSpecialItem5AtyVM> implements IView {

    private String[] titles = {"日本", "韩国"};
    /**
     * These fragment instances are created with the activity and handed to the adapter, in the
     * same order as titles.
     */
    private Fragment[] fragments = {new JapanFrg(), new KoreaFrg()};
    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        contentPager.setNoScroll(false);
        // The off-screen limit equals the number of fragments (2 here), so every page is kept
        // alive when the user switches tabs.
        contentPager.setOffscreenPageLimit(fragments.length);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), Arrays.asList(fragments), Arrays.asList(titles));
        contentPager.setAdapter(fragmentAdapter);
        slidingtablayout.setViewPager(contentPager, titles);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_createspecialitem5;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }



    @Override
    public Class<CreateSpecialItem5AtyVM> getViewModelClass() {
        return CreateSpecialItem5AtyVM.class;
    }


    @OnClick(R.id.mReleaseOk)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReleaseOk:
                // The current tab index picks the tag: 0, the first title, posts "update" tagged
                // JapanClose, and any other index posts it tagged KoreaClose.
                if (slidingtablayout.getCurrentTab()==0){
                    EventBus.getDefault().post("update","JapanClose");
                }else {
                    EventBus.getDefault().post("update","KoreaClose");
                }


                break;
        }
    }
}
