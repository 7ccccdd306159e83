/*
 * Shows a screen built from three sections that arrive in one response: an image banner, a
 * vertical list of hot themes and a horizontal row of hot road lines. initView wires
 * pull-to-refresh, the road-line adapter and the two "more" links, then shows the loading state
 * and asks the view model for data. Pulling to refresh repeats that same request. onLoad fills
 * each section only when its list is non-empty and always ends the refresh, as the empty and error
 * overrides also do. Taps open detail, topic, search and help screens through readyGo or
 * SpecialTopicActivity.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.frame.IView;
import com.common.util.DensityUtil;
import com.common.util.ImageType;
import com.common.util.ImageUtil;
import com.common.widget.banner.anim.select.ZoomInEnter;
import com.common.widget.banner.widget.Banner.base.BaseBanner;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.user.model.ThemeBean;
import net.calviza.taldevel.user.net.request.ThemeListRequest;
import net.calviza.taldevel.user.ui.activity.HotelSearchDestinationAty;
import net.calviza.taldevel.user.ui.activity.MoreRoadLineAty;
import net.calviza.taldevel.user.ui.activity.MoreThemeAty;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.activity.UserHelpAty;
import net.calviza.taldevel.user.ui.widget.MonitorScrollView;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;
import net.calviza.taldevel.user.ui.widget.banner.SimpleImageBanner;
import net.calviza.taldevel.user.viewmodel.ThemeFrgVM;

public class ThemeFrg extends BaseFragment<IView, ThemeFrgVM> implements IView {

    @BindView(R.id.more_theme)
    TextView moreTheme;
    @BindView(R.id.roadLineRv)
    RecyclerView RoadLineRv;
    @BindView(R.id.more_line)
    TextView moreLine;
    @BindView(R.id.themeContentLL)
    LinearLayout themeContentLL;
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.sc)
    MonitorScrollView sc;
    @BindView(R.id.headerBanner)
    SimpleImageBanner headerBanner;
    /**
     * Adapter for the flattened road-line row. It is created in initView and refilled by onLoad,
     * so it must exist before onLoad runs.
     */
    private BaseQuickAdapter<ThemeBean.HotRoadLine.CountryHotRoadLine> roadLineAdapter;


    @Nullable
    @Override
    public Class<ThemeFrgVM> getViewModelClass() {
        return ThemeFrgVM.class;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext, false));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // Every pull reloads the whole screen through the same view-model call used at
                // start-up.
                ThemeFrg.this.getViewModel().getThemeRequestData();
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returns false without starting any request, so load-more never fetches anything.
                return false;
            }
        });
        // A horizontal layout makes the road lines scroll sideways inside the vertical scroll
        // view.
        RoadLineRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Starts with no data. onLoad later supplies the items through setNewData.
        roadLineAdapter = new BaseQuickAdapter<ThemeBean.HotRoadLine.CountryHotRoadLine>(R.layout.item_theme_line, null) {
            @Override
            protected void convert(BaseViewHolder helper, ThemeBean.HotRoadLine.CountryHotRoadLine item) {
                bindRoadLineItem(helper, item);
            }

            /**
             * 绑定 roadline-recyclerview 的 item
             */
            protected void bindRoadLineItem(BaseViewHolder helper, ThemeBean.HotRoadLine.CountryHotRoadLine item) {
                helper.setText(R.id.place, item.place);
                helper.setText(R.id.eye, item.eyeCount);
                helper.setText(R.id.like, item.likeCount);
                helper.setText(R.id.title, item.title);
                helper.setText(R.id.des, item.des);
                helper.setText(R.id.price, item.price);
                ImageUtil.loadImg((ImageView) helper.getView(R.id.img), item.placeUrl, ImageType.RemoteUrl);

                ImageView label = (ImageView) helper.getView(R.id.label);
                // -1 marks "no label". A labelType that matches none of the three cases leaves it
                // at -1, and the label is then hidden. This keeps a recycled holder from showing
                // an earlier item's image.
                int rs = -1;
                switch (item.labelType) {
                    case Popular:
                        rs = R.mipmap.ic_label_people;
                        break;
                    case Special:
                        rs = R.mipmap.ic_label_price;
                        break;
                    case Suggest:
                        rs = R.mipmap.ic_label_tuijian;
                        break;
                }
                if (rs != -1) {
                    label.setVisibility(View.VISIBLE);
                    label.setImageResource(rs);
                } else {
                    label.setVisibility(View.GONE);
                }
                //控制margin
                View rootView = helper.getView(R.id.root);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                // Items at the row's edges get 8dp on the outer side and 3dp between neighbours,
                // so adjacent cards sit 6dp apart. In a three-item row, item 0 gets start 8 and
                // end 3, item 1 gets 3 and 3, and item 2 gets 3 and 8. A single item gets 8 on
                // both sides. Top and bottom are always 8dp.
                int s = helper.getAdapterPosition() == 0 ? DensityUtil.dip2px(WorldApp.getsInstance(), 8) : DensityUtil.dip2px(WorldApp.getsInstance(), 3);
                int e = helper.getAdapterPosition() == roadLineAdapter.getItemCount() - 1 ?
                        DensityUtil.dip2px(WorldApp.getsInstance(), 8) : DensityUtil.dip2px(WorldApp.getsInstance(), 3);
                lp.setMargins(s, DensityUtil.dip2px(WorldApp.getsInstance(), 8),
                        e, DensityUtil.dip2px(WorldApp.getsInstance(), 8));
                // Setting the params again applies the new margins to the view.
                rootView.setLayoutParams(lp);
            }
        };
        roadLineAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped road line's serverId is the only extra passed to
                // ServiceDetailsActivity.
                bundle.putInt("service_list_item_id_for_details"
                        , ThemeFrg.this.roadLineAdapter.getItem(position).serverId);
                readyGo(ServiceDetailsActivity.class, bundle);
            }
        });
        RoadLineRv.setAdapter(roadLineAdapter);

        setOnNoRepeatClick(moreTheme, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(MoreThemeAty.class);
            }
        });
        setOnNoRepeatClick(moreLine, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(MoreRoadLineAty.class);
            }
        });


        // showDataView is called in onLoad only when road lines arrive. A response with banners or
        // themes but no road lines does not call it there.
        showLoadingView();
        getViewModel().getThemeRequestData();
    }

    @Override
    protected View getStatusTargetView() {
        // Gives the scroll view, not the whole root, to the base class through this hook.
        return sc;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onTitleBarClick(Runnable l, Runnable r, Runnable r2) {
        // The incoming runnables are ignored, and three of the fragment's own go to the base class
        // instead. They open destination search, smooth-scroll the content back to the top, and
        // log an analytics event before opening help.
        super.onTitleBarClick(new Runnable() {
            @Override
            public void run() {
                readyGo(HotelSearchDestinationAty.class);
            }
        }, new Runnable() {
            @Override
            public void run() {
                sc.smoothScrollTo(0, 0);
            }
        }, new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(mContext, "ac0109");
                readyGo(UserHelpAty.class);
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    public void onLoad(ThemeBean data) {
        // The banner is shown only for a non-null, non-empty list and hidden otherwise, so a later
        // response without banners removes it.
        if (data.bannerItems != null && data.bannerItems.size() > 0) {
            headerBanner.setVisibility(View.VISIBLE);
            headerBanner.setSource(data.bannerItems)
                    .setTitleShow(false)
                    .setDelay(15)
                    .setIndicatorGap(12)
                    .setIndicatorShow(true)
                    .setSelectAnimClass(ZoomInEnter.class)
                    .setOnItemClickL(new BaseBanner.OnItemClickL() {
                        @Override
                        public void onItemClick(Object ob, int position) {
                            openBannerItem((BannerItem) ob, position);
                        }

                        void openBannerItem(BannerItem bannerItem, int pos) {
                            // Each banner item must carry a FirstSectionBean in t; any other type
                            // fails this cast.
                            ThemeListRequest.Res.FirstSectionBean tmp = (ThemeListRequest.Res.FirstSectionBean) bannerItem.t;
                            MobclickAgent.onEvent(mContext, "ac0101");
                            ArrayList<String> as = new ArrayList<>();
                            as.add(tmp.title); as.add(tmp.description);
                            as.add(tmp.logo);
                            // The share list holds title, description, logo and share URL, in that
                            // order. For objType 2 URLs that contain the site's host and a '?',
                            // the share URL drops the query, so "a/b?x=1" becomes "a/b". The topic
                            // page itself still opens with the full URL.
                            as.add(tmp.objType == 2 && tmp.url.contains("taldevel.net") && tmp.url.contains("?") ? tmp.url.substring(0, tmp.url.indexOf("?")) : tmp.url);
                            SpecialTopicActivity.startAtyWithShare(mContext, tmp.url, as, tmp.objType);
                        }
                    })
                    .startScroll();
        } else {
            headerBanner.setVisibility(View.GONE);
        }
        if (data.hotThemes != null && data.hotThemes.size() > 0) {
            // Rows are rebuilt on each load, so a refresh does not duplicate them. A null or empty
            // list skips this step and leaves the previous rows in place.
            themeContentLL.removeAllViews();
            for (final ThemeBean.HotTheme hotTheme : data.hotThemes) {
                // Each row inflates its own layout. hotTheme is final so that each row's click
                // listener captures its own theme.
                View itemView = View.inflate(mContext, R.layout.item_fragment_theme, null);
                RoundedImageView img = ButterKnife.findById(itemView, R.id.img);
                TextView title = ButterKnife.findById(itemView, R.id.title);
                ImageUtil.loadImg(img, hotTheme.url, ImageType.RemoteUrl);
                title.setText(hotTheme.title);
                setOnNoRepeatClick(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> s = new ArrayList<>();
                        s.add(hotTheme.title);
                        s.add(hotTheme.des);
                        s.add(hotTheme.logo);
                        // Applies the same share-URL rule as the banner, with webSize as the URL
                        // field.
                        s.add(hotTheme.objType == 2 && hotTheme.webSize.contains("taldevel.net") && hotTheme.webSize.contains("?") ?
                                hotTheme.webSize.substring(0, hotTheme.webSize.indexOf("?")) :
                                hotTheme.webSize);
                        SpecialTopicActivity.startAtyWithShare(mContext, hotTheme.webSize, s, hotTheme.objType);
                    }
                });
                themeContentLL.addView(itemView);
            }
        }
        if (data.hotRoadLines != null && data.hotRoadLines.size() > 0) {

            List<ThemeBean.HotRoadLine.CountryHotRoadLine> adapterData = new ArrayList<>();
            for (ThemeBean.HotRoadLine hotRoadLineItem : data.hotRoadLines) {
                // Flattens the country lines from every group into one row and keeps their order:
                // groups with 2 and 3 lines give 5 items.
                adapterData.addAll(hotRoadLineItem.countryHotRoadLines);
            }
            roadLineAdapter.setNewData(adapterData);
            showDataView();
        }
        // Runs whatever sections arrived, stopping any refresh indicator started by a pull.
        rlLayout.endRefreshing();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // An empty result also stops the refresh indicator.
        rlLayout.endRefreshing();
    }

    @Override
    public boolean showErrorView(String err) {
        // Stops the refresh before delegating, then returns the base class's result unchanged.
        rlLayout.endRefreshing();
        return super.showErrorView(err);
    }
}
