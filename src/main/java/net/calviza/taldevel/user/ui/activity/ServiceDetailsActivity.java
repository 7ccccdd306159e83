/*
 * Shows one service's details: images in a banner, title, cities, guide name and job, price with
 * an optional converted currency, description, likes, and two content tabs. The incoming extras
 * decide whether the bottom bar and the edit button are hidden. initView then picks between those
 * two views by account type, and the incoming flag can override that choice by hiding both.
 * notifyBannerChange fills the screen from a response and records the service id that share later
 * puts into its link. Clicks on the bound views are routed by id to the view model, to the login
 * check or to the guarantee screen. setStatusBar waits for layout, then matches the toolbar height
 * to the title bar and recolours the title bar as the app bar scrolls.
 */
package net.calviza.taldevel.user.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.status.StatusBarUtil;
import com.common.widget.SlidingTabLayoutWrapper;
import com.common.widget.banner.anim.select.ZoomInEnter;
import com.common.widget.banner.widget.Banner.base.BaseBanner;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.share.ShareBean;
import net.calviza.taldevel.cui.share.ShareDialog;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.cutils.CurrencyUtils;
import net.calviza.taldevel.cutils.UIUtil;
import net.calviza.taldevel.user.net.request.ServiceDetailsRequest;
import net.calviza.taldevel.user.ui.adapter.ServiceDetailsSubAdapter;
import net.calviza.taldevel.user.ui.fragment.ImageTextDetailsFrg;
import net.calviza.taldevel.user.ui.fragment.TradeGuaranteeFrag;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;
import net.calviza.taldevel.user.viewmodel.ServiceDetailsAtyVM;

public class ServiceDetailsActivity extends BaseActivity<ServiceDetailsActivity, ServiceDetailsAtyVM> implements IView {
    /**
     * Extras key read by getBundleExtras to fill serviceState.
     */
    public static final String GUIDE_SERVICE_STATE = "service_state";
    @BindView(R.id.contentBanner)
    net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner contentBanner;
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinator;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayoutWrapper mSlidingTabs;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.iv_head)
    CircleImageView mHeadImage;
    @BindView(R.id.tv_price)
    TextView mPrice;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_job)
    TextView mJob;
    @BindView(R.id.tv_describe)
    TextView mDescribe;
    @BindView(R.id.likeLL)
    LinearLayout likeLL;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.rl_bottom)
    View mBottom;
    @BindView(R.id.btn_edit)
    Button mGuideEdit;
    @BindView(R.id.currencyLL)
    View currencyLL;
    @BindView(R.id.currency_money)
    TextView currency_money;
    @BindView(R.id.currency_symbol)
    TextView currency_symbol;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appLL)
    AppBarLayout appLL;
    @BindView(R.id.bannerLL)
    View bannerLL;
    @BindView(R.id.titleBarLL)
    LinearLayout titleBarLL;
    @BindView(R.id.cityLL)
    LinearLayout cityLL;
    @BindView(R.id.cityContain)
    View cityContain;

    private ShareDialog shareDialog;

    private boolean serviceState = true;//为true时隐藏底部栏和编辑按钮
    private int serviceId;//当前service ID

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Bundle.getBoolean returns false for a missing key, so a caller that omits the key
        // replaces the initial true with false and both views stay eligible to show.
        serviceState = extras.getBoolean(GUIDE_SERVICE_STATE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An account status that matches neither branch leaves both views at whatever visibility
        // the layout gives them.
        if (AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.User.getAccountStatus() ||
                AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.Logout.getAccountStatus()) {
            mGuideEdit.setVisibility(View.GONE);
            mBottom.setVisibility(View.VISIBLE);
        } else if (AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.Guide.getAccountStatus()) {
            mBottom.setVisibility(View.GONE);
            mGuideEdit.setVisibility(View.VISIBLE);
        }
        // Runs after the account check on purpose, so a true flag hides both views whichever
        // branch ran.
        if (serviceState) {
            mBottom.setVisibility(View.GONE);
            mGuideEdit.setVisibility(View.GONE);
        }

        // The first callback passed is null; the second expands the app bar fully, and the third
        // records an analytics event and then builds the share dialog.
        onTitleBarClick(null, new Runnable() {
            @Override
            public void run() {
                appLL.setExpanded(true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(mContext, "ac010502");
                share();
            }
        });
    }

    /**
     * Fills the screen from one response. The title gets a city prefix only when cityName is
     * non-empty, so a city "X" with title "T" gives "【X】T". The like count is shown as text, and
     * the heart icon shows the selected image only when hasLike equals 1.
     */
    public void notifyBannerChange(ServiceDetailsRequest.Res res) {
        // Kept for share, which appends it to the detail link; before the first response it is 0.
        serviceId = res.id;

        // The banner's items are built by the view model from the response images, and the title
        // overlay is turned off. The click callback passes each item to a handler whose body is
        // empty.
        contentBanner
                .setSource(getViewModel().getViews(res.images))
                .setTitleShow(false).setDelay(15L).setIndicatorGap(12f).setIndicatorShow(true)
                .setSelectAnimClass(ZoomInEnter.class)
                .setOnItemClickL(new BaseBanner.OnItemClickL() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        handleItemClick((BannerItem) o, position);
                    }

                    public void handleItemClick(BannerItem item, int position) {

                    }
                }).startScroll();

        //名字显示前缀
        mTitle.setText(TextUtils.isEmpty(res.cityName) ? res.title : "【" + res.cityName + "】" + res.title);
        //城市
        if (TextUtils.isEmpty(res.cityNames)) {
            cityContain.setVisibility(View.GONE);
        } else {
            // The previous city items are removed next, so calling this again with a new response
            // does not stack a second set of cities.
            cityContain.setVisibility(View.VISIBLE);
            //显示城市
            cityLL.removeAllViews();
            // Each comma-separated name becomes one inflated item; "A,B" gives two items, and
            // trailing empty pieces are dropped by String.split.
            String[] split = res.cityNames.split(",");
            for (String s : split) {
                View inflate = View.inflate(mContext, R.layout.item_server_city, null);
                TextView city = ButterKnife.findById(inflate, R.id.city);
                city.setText(s);
                cityLL.addView(inflate);
            }
        }
        mName.setText(res.guideName);
        mJob.setText(res.guideProfession);
        // Shows the raw price; the converted amount goes in the separate currency row below.
        mPrice.setText(String.valueOf(res.price));
        // The currency row appears only when the currency style is switched on; the symbol and the
        // converted amount are filled in either way.
        currencyLL.setVisibility(CurrencyUtils.I.isShowCurrencyStyle() ? View.VISIBLE : View.GONE);
        UIUtil.setText(currency_symbol, CurrencyUtils.I.getTargetAmoutSymbol(null));
        UIUtil.setText(currency_money, CurrencyUtils.I.getTargetAmountFromRMB(res.price) + "");
        // The title bar gets the plain title, without the city prefix used in mTitle.
        mTitleBar.setTitleText(res.title);
        // An empty or null description hides the view instead of leaving a blank gap.
        if (TextUtils.isEmpty(res.description)) {
            mDescribe.setVisibility(View.GONE);
        } else {
            mDescribe.setVisibility(View.VISIBLE);
            mDescribe.setText(res.description);
        }
        ((TextView) likeLL.findViewById(R.id.tv_love)).setText(String.valueOf(res.likes));
        ((ImageView) likeLL.findViewById(R.id.iv_love)).setImageResource(
                res.hasLike == 1 ? R.mipmap.love_sel : R.mipmap.ic_server_detail_like);
        //FragmentViewPager
        setupTabs(res);
    }

    /**
     * Builds a new adapter and two new fragments on every call. The fragments share one arguments
     * Bundle whose service id comes from the view model, not from the response.
     */
    private void setupTabs(ServiceDetailsRequest.Res res) {
        final ArrayList<BaseFragment> frgs = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("service_id", getViewModel().getServiceId());
        ImageTextDetailsFrg imgdetailFrg = new ImageTextDetailsFrg();
        imgdetailFrg.setArguments(bundle);
        TradeGuaranteeFrag tradeguaranteeFrag = new TradeGuaranteeFrag();
        tradeguaranteeFrag.setArguments(bundle);
        Collections.addAll(frgs, imgdetailFrg, tradeguaranteeFrag);
        // Titles are given in the same order as the fragments, so tab i labels fragment i.
        final String[] titles = {"图文详情", "出行须知"};

        ServiceDetailsSubAdapter pagerAdapter = new ServiceDetailsSubAdapter(getSupportFragmentManager(), frgs, Arrays.asList(titles));
        mViewpager.setAdapter(pagerAdapter);
        // The sliding tabs are given the pager, the titles, this activity and the fragment list so
        // that they line up with the adapter's pages.
        mSlidingTabs.setViewPager(mViewpager, titles, this, frgs);

        // Choosing a different tab collapses the app bar; choosing the current tab again changes
        // nothing.
        mSlidingTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //切换标签时收起appBar
                appLL.setExpanded(false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Gives code outside the activity access to the bound avatar view.
     */
    public ImageView getHeadImage() {
        return mHeadImage;
    }

    /**
     * 分享
     */
    public void share() {
        // Builds the share data with a fixed title and text and a link made of the detail URL base
        // plus serviceId. The dialog is kept in a field so onActivityResult can pass results to
        // it.
        final ShareBean shareBean = new ShareBean();
        shareBean.title = "加入走天下,更多出色达人与您同行！";
        shareBean.content = "下载安装走天下APP,注册成功后即可获得走天下出行优惠券哦！";
        shareBean.HttpUrl = Cons.HttpUrl.serviceDetail() + serviceId;
        shareDialog = new ShareDialog(mContext, shareBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_details;
    }

    @Override
    protected View getStatusTargetView() {
        // The coordinator layout is the view the base class uses for status bar handling.
        return mCoordinator;
    }

    @Override
    public Class<ServiceDetailsAtyVM> getViewModelClass() {
        return ServiceDetailsAtyVM.class;
    }

    /**
     * The id list must match the views given click listeners during binding, because every one of
     * them lands in this method.
     */
    @OnClick({R.id.btn_edit, R.id.guriv, R.id.guardLL, R.id.ll_contact_me, R.id.ll_book, R.id.guideLL, R.id.likeLL})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.likeLL:
                ///验证登录，如果通过去回调
                AccountMgr.INSTANCE.jumpTarget(this, new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(mContext, "ac010503");
                        // The like view itself is passed along with the service id.
                        getViewModel().getLike(getViewModel().getServiceId(), likeLL);
                    }
                }, IAccountStatus.StartType.All);
                break;
            case R.id.btn_edit:
                getViewModel().editService();
                break;
            case R.id.ll_book:
                MobclickAgent.onEvent(mContext, "ac010508");
                getViewModel().goWhatService();
                break;
            case R.id.ll_contact_me:
                MobclickAgent.onEvent(mContext, "ac010509");
                getViewModel().connectGuide();
                break;
            case R.id.guideLL:
                MobclickAgent.onEvent(mContext, "ac010502");
                getViewModel().GoGuideDetail();
                break;
            // Both the guardLL row and the guriv view open the same guarantee screen.
            case R.id.guardLL:
            case R.id.guriv:
                readyGo(GuaranteeAty.class);
                break;
        }
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        // Runs after the base retry handling and asks the view model to load the data again.
        getViewModel().getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareDialog stays null until share has run, so results that arrive earlier are not
        // forwarded.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Last colour applied to the title bar, used as the start of the collapse animation; it starts
     * at 0, which is fully transparent.
     */
    private int currentBarColor;
    public static final int OFFSET = 200;

    @Override
    protected void setStatusBar() {
        // Makes the status bar translucent over the root view, so the title bar draws under it.
        StatusBarUtil.setTranslucentForRootView(this, findViewById(R.id.root));
        // Posting defers the work until after layout, when titleBarLL has a real height instead of
        // 0.
        titleBarLL.post(new Runnable() {
            @Override
            public void run() {
                //toolbar高度与titleBarLL一致
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
                params.height = titleBarLL.getHeight();
                toolbar.setLayoutParams(params);
            }
        });

        // The scroll listener is added only after the banner has been laid out, so the divisions
        // by its height do not use 0.
        bannerLL.post(new Runnable() {
            @Override
            public void run() {
                //根据滚动偏移改变标题栏背景色
                appLL.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                        // The fraction scrolled is measured against the banner height, with a
                        // floor of 0.2. For a 400 px banner, an offset of -100 gives 0.25 and -40
                        // gives 0.1, which is raised to 0.2.
                        float rate = Math.abs(offset) / ((float) bannerLL.getHeight());
                        if (rate < 0.2f) {
                            rate = 0.2f;
                        }
                        // Converts the fraction to an alpha byte: 0.25 gives (int)(63.75) = 63,
                        // and the floor of 0.2 gives 51.
                        final int alpha = (int) (rate * 0xFF);
                        final int value;
                        // When the bar is fully collapsed, the colour animates over 200 ms from
                        // the last applied colour to c1. ArgbEvaluator blends each channel
                        // separately rather than treating the colour as one integer.
                        if (appLL.getTotalScrollRange() == Math.abs(offset)) {
                            value = mContext.getResources().getColor(R.color.c1);
                            ValueAnimator anim = ObjectAnimator.ofInt(titleBarLL, "backgroundColor", currentBarColor, value);
                            anim.setDuration(200);
                            anim.setEvaluator(new ArgbEvaluator());
                            anim.start();
                        } else {
                            // While the bar is not fully collapsed, the title bar is black at the
                            // computed alpha and is set at once without animating.
                            value = Color.argb(alpha, 0x00, 0x00, 0x00);
                            titleBarLL.setBackgroundColor(value);
                        }
                        // Stored so that the next collapse animation starts from the colour now on
                        // screen.
                        currentBarColor = value;
                    }
                });
            }
        });
    }
}
