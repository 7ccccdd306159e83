/*
 * Shows three audit-status tabs (passed, under review, not passed) in a pager driven by a sliding
 * tab strip. The child fragments are built once with this fragment. Tagged event-bus messages
 * toggle the create and no-service images, show or clear dots on tabs 1 and 2, and jump to tab 1.
 * They also forward account changes to every child and ask the view model to reload services.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.util.DensityUtil;
import com.common.util.FragmentAdapter;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cutils.IAccountChange;
import net.calviza.taldevel.guide.ui.activity.CreateServiceAty;
import net.calviza.taldevel.guide.viewmodel.TExploreFrgVM;

import org.simple.eventbus.Subscriber;

public class TExploreFrg extends BaseFragment<TExploreFrg, TExploreFrgVM> {
    private String[] tabTitles = new String[]{"审核通过", "审核中", "审核不通过"};
    /**
     * Indexes must line up with tabTitles. accountChange casts each entry to IAccountChange, so
     * each child must implement it.
     */
    private Fragment[] tabFragments = new Fragment[]{new AuditPassFrg(), new AuditPassingFrg(), new AuditNoPassFrg()};
    @BindView(R.id.slidingtablayout)
    SlidingTabLayout slidingtablayout;
    @BindView(R.id.contentPager)
    InterceptViewpager contentPager;
    @BindView(R.id.mCreate)
    ImageView mCreate;
    @BindView(R.id.mNoService)
    ImageView mNoService;


    @Override
    protected void initView(Bundle savedInstanceState) {
        contentPager.setNoScroll(false);
        // The limit equals the tab count (3), so all three child pages stay loaded while the user
        // switches tabs.
        contentPager.setOffscreenPageLimit(tabFragments.length);
        // 创建ViewPager适配器
        FragmentAdapter pagerAdapter = new FragmentAdapter(getChildFragmentManager(), Arrays.asList(tabFragments), Arrays.asList(tabTitles));
        // 配置ViewPager
        contentPager.setAdapter(pagerAdapter);
        // 将ViewPager交给TabLayout处理
        slidingtablayout.setViewPager(contentPager, tabTitles);
        slidingtablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 logs ac0401, tab 1 logs ac0402, and any other index logs ac0403.
                MobclickAgent.onEvent(mContext, position == 0 ? "ac0401" : position == 1 ? "ac0402" : "ac0403");
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_guide_main;
    }

    @Subscriber(tag = "Guideselector1")
    public void JumpToPassing(String msg) {
        slidingtablayout.setCurrentTab(1);
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    @Nullable
    public Class<TExploreFrgVM> getViewModelClass() {
        return TExploreFrgVM.class;
    }

    @OnClick(R.id.mCreate)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCreate:
                // The analytics event is logged before the create-service screen is opened through
                // AccountMgr with request code 1.
                MobclickAgent.onEvent(mContext, "ac0406");
                AccountMgr.INSTANCE.jumpTarget(this, CreateServiceAty.class, null, 1);
                break;
        }
    }

    @Subscriber(tag = "OpenCreate")
    public void ShowCreate(String e) {
        mCreate.setVisibility(View.VISIBLE);
    }

    @Subscriber(tag = "CloseCreate")
    public void CloseCreate(String e) {
        mCreate.setVisibility(View.GONE);
    }

    @Subscriber(tag = "ShowNoService")
    public void ShowNoService(String e) {
        mNoService.setVisibility(View.VISIBLE);
    }

    @Subscriber(tag = "HintNoService")
    public void HintNoService(String e) {
        mNoService.setVisibility(View.GONE);
    }

    /**
     * Marks the not-passed tab (index 2) with a dot offset by 23 and 3. Its size is set to 8dp
     * converted to pixels, and the resize is skipped when the strip returns no message view.
     */
    @Subscriber(tag = "showNoPass")
    public void showNoPass(int e) {
        slidingtablayout.showDot(2);
        slidingtablayout.setMsgMargin(2, 23, 3);
        MsgView msgView = slidingtablayout.getMsgView(2);
        if (msgView != null) {
            UnreadMsgUtils.setSize(msgView, DensityUtil.dip2px(WorldApp.getsInstance(), 8));
        }
    }

    @Subscriber(tag = "HintNoPass")
    public void HintNoPass(int e) {
        slidingtablayout.hideMsg(2);
    }

    @Subscriber(tag = "showPassing")
    public void showPassing(int e) {
        slidingtablayout.showDot(1);
        slidingtablayout.setMsgMargin(1, 37, 3);
        MsgView msgView = slidingtablayout.getMsgView(1);
        if (msgView != null) {
            UnreadMsgUtils.setSize(msgView, DensityUtil.dip2px(WorldApp.getsInstance(), 8));
        }
    }

    @Subscriber(tag = "HintPassing")
    public void HintPassing(int e) {
        slidingtablayout.hideMsg(1);
    }

    @Subscriber(tag = "AccountChange")
    public void accountChange(AccountMgr.AccountType account) {
        // The change is forwarded only when the new status differs from the User type's status, so
        // switching to a User account leaves the children untouched.
        if (account.getAccountStatus() != AccountMgr.AccountType.User.getAccountStatus()) {
            for (int i = 0; i < tabFragments.length; i++) {
                ((IAccountChange) tabFragments[i]).onChange(account);
            }
        }
    }

    @Subscriber(tag = "IsGome")
    public void selectorAllService(String e) {
        // Any message on this tag ignores its payload and asks the view model to reload every
        // service.
        getViewModel().getAllService();
    }

    /**
     * Called directly rather than through the bus: true hides the no-service image and false shows
     * it.
     */
    public void IsGone(boolean isGone) {
        mNoService.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

}
