/*
 * Runs the explore home screen: a pull-to-refresh, load-more list of hot services below a header
 * of banners, service types and hot areas. It builds the adapter and header in initViewForImpl and
 * registers itself as the view model's IHomePageCallback. The header's click handlers call back
 * through the methods at the end of the class. Refresh calls loadData, and load-more asks for the
 * page after the last row's id. The view model hands results back through updateHeaderView and
 * setNewHotServerData, which cap the list with MAX_HOT_SERVER_COUNT. The floating button's
 * visibility follows net_connected events and goSmartNameVaild.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.util.L;
import com.common.widget.refreshlayout.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsMixRefreshFragment;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartBroadCastReceiverService;
import net.calviza.taldevel.user.model.SettingBean;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;
import net.calviza.taldevel.user.net.request.HomePageResponse;
import net.calviza.taldevel.user.ui.activity.GuaranteeAty;
import net.calviza.taldevel.user.ui.activity.HotelSearchDestinationAty;
import net.calviza.taldevel.user.ui.activity.HotelSearchSetAty;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.activity.ServiceListActivity;
import net.calviza.taldevel.user.ui.activity.SpecialTopicActivity;
import net.calviza.taldevel.user.ui.activity.UserHelpAty;
import net.calviza.taldevel.user.ui.adapter.MainPageItemAdapter;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;
import net.calviza.taldevel.user.viewmodel.ExploreFrgVM_1;

import org.simple.eventbus.Subscriber;

public class ExploreFrg_1 extends AbsMixRefreshFragment<ExploreFrg_1, ExploreFrgVM_1> implements ExploreFrgVM_1.IHomePageCallback {

    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fb_more)
    ImageView fb_more;
    private MainPageItemAdapter mainPageAdapter;
    /**
     * The cap is compared with getItemCount, which includes the header row, so one header plus 49
     * services already reaches it.
     */
    public final int MAX_HOT_SERVER_COUNT = 50;
    /**
     * Inflated once and handed to the view model on every header update, so header contents are
     * rebuilt in place rather than re-added.
     */
    private View headerView;
    private int lastServerId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explor;
    }

    @Override
    protected void onTitleBarClick(Runnable onLeftIconClick, Runnable onTitleClick, Runnable onRightIconClick) {
        // The three runnables passed in are not used; this override supplies its own. The left
        // icon opens destination search, a title tap scrolls the list to the top, and the right
        // icon logs an event and opens help.
        super.onTitleBarClick(new Runnable() {
            @Override
            public void run() {
                readyGo(HotelSearchDestinationAty.class);
            }
        }, new Runnable() {
            @Override
            public void run() {
                rv.smoothScrollToPosition(0);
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
    protected void initViewForImpl(Bundle savedInstanceState) {
        mainPageAdapter = new MainPageItemAdapter(mContext, rv);
        mainPageAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.heartLL:
                        MobclickAgent.onEvent(mContext, "ac0106");
                        final HomePageHotServerRequest.Res server = mainPageAdapter.getItem(position);
                        // The like request is wrapped in a Runnable and handed to
                        // AccountMgr.jumpTarget with StartType.User. The row position goes along
                        // so the view model can update that row in the adapter.
                        AccountMgr.INSTANCE.jumpTarget(ExploreFrg_1.this, new Runnable() {
                            @Override
                            public void run() {
                                getViewModel().getLike(server.id, position, mainPageAdapter, (BaseActivity) getActivity());
                            }
                        }, IAccountStatus.StartType.User);
                        break;
                    case R.id.iv_guar:
                        readyGo(GuaranteeAty.class);
                        break;
                    case R.id.findMore:
                        MobclickAgent.onEvent(mContext, "ac0107");
                        readyGo(ServiceListActivity.class);
                        break;
                }
            }
        });
        mainPageAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                MobclickAgent.onEvent(mContext, "ac0105");
                Bundle bundle = new Bundle();
                // The row's service id is the only extra the details screen receives, under the
                // key below.
                HomePageHotServerRequest.Res res = mainPageAdapter.getItem(i);
                bundle.putInt("service_list_item_id_for_details", res.id);
                readyGo(ServiceDetailsActivity.class, bundle);
            }
        });
        // The header is inflated with no parent and added before the adapter is attached to the
        // RecyclerView.
        headerView = View.inflate(mContext, R.layout.item_header, null);
        mainPageAdapter.addHeaderView(headerView);
        // Registering here routes the banner, service-type and area clicks that the view model
        // wires into the header back to the callback methods at the end of this class.
        getViewModel().setHomePageCallback(this);
        rv.setAdapter(mainPageAdapter);
        fb_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ac0110");
                Bundle bundle = new Bundle();
                bundle.putString("load_url", "http://" + net.calviza.taldevel.cutils.Cons.GoSmart.HOST + "/index.html");
                readyGo(SpecialTopicActivity.class, bundle);
            }
        });
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "net_connected")
    public void onShowFloatLabel(Boolean show) {
        // Both conditions must hold to show the button; if either is false it is set to GONE, so
        // it takes no layout space.
        fb_more.setVisibility(show && GoSmartBroadCastReceiverService.goSmartNameVaild(mContext) ? View.VISIBLE : View.GONE);
    }

    public void updateHeaderView(List<BannerItem> firstHeaderBanners, List<HomePageResponse.ServiceSTypeBean> serviceTypes,
                                 List<BannerItem> secondHeaderBanners, List<HomePageResponse.CountryListBean> hotArea) {
        // Stops the refresh spinner first. The view model then fills the header view, and
        // notifyDataSetChanged redraws the header row before the screen is marked as loaded.
        rlLayout.endRefreshing();
        getViewModel().updateHeaderView(headerView, this, firstHeaderBanners, serviceTypes, secondHeaderBanners, hotArea);
        mainPageAdapter.notifyDataSetChanged();
        setHasLoadData(true);
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        refreshFloatButton();
        // The floatLL row is re-read from SettingBean on each visibility callback, so a changed
        // floatLabel setting takes effect when the user returns to this screen.
        getRootView().findViewById(R.id.floatLL).setVisibility(SettingBean.getSeting().floatLabel ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onUserVisible() {
        // Repeats the visibility checks from onFirstUserVisible, but without calling super.
        refreshFloatButton();
        getRootView().findViewById(R.id.floatLL).setVisibility(SettingBean.getSeting().floatLabel ? View.VISIBLE : View.GONE);

    }

    private void refreshFloatButton() {
        fb_more.setVisibility(GoSmartBroadCastReceiverService.goSmartNameVaild(mContext) ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public Class<ExploreFrgVM_1> getViewModelClass() {
        return ExploreFrgVM_1.class;
    }

    /**
     * A null list leaves the rows unchanged, though the load-more state below is still recomputed.
     * A refresh replaces all rows and hides the end marker. On load-more, the end marker shows if
     * the new page is empty or if more than 49 non-header rows existed before adding; for example,
     * 50 existing rows give 50 > 49, so the marker is shown.
     */
    public void setNewHotServerData(boolean isLoadMore, List<HomePageHotServerRequest.Res> resArr) {
        if (resArr != null) {
            if (!isLoadMore) {
                mainPageAdapter.setShowFinMoreView(false);
                mainPageAdapter.setNewData(resArr);
                rlLayout.endRefreshing();
            } else {
                boolean isFinishMore = resArr.size() == 0 ? true :
                        mainPageAdapter.getItemCount() - mainPageAdapter.getHeaderViewsCount() > MAX_HOT_SERVER_COUNT - 1 ? true : false;
                mainPageAdapter.setShowFinMoreView(isFinishMore);
                mainPageAdapter.addData(resArr);
                rlLayout.endLoadingMore();
            }
        }
        // Applied after either branch. With one header and 49 services, getItemCount is 50, which
        // is not below 50, so load-more turns off and the end marker is forced on.
        setLoadMoreEnable(isBelowHotServerLimit());
        if (!isBelowHotServerLimit()) { //自己处理显示结尾view
            mainPageAdapter.setShowFinMoreView(true);
        }
    }

    @Override
    public void onRefreshOrInit() {
        getViewModel().loadData();
    }

    @Override
    public void onLoadMore() {
        try {
            // The last service row's index is the item count minus the header count minus one, and
            // that row's id is the cursor for the next page. If that lookup throws
            // ArrayIndexOutOfBoundsException, the catch ends the load-more spinner so it does not
            // keep spinning.
            int lastId = mainPageAdapter.getItem(mainPageAdapter.getItemCount()
                    - mainPageAdapter.getHeaderViewsCount() - 1).id;
            getViewModel().getHotServerData(true, lastId);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            rlLayout.endLoadingMore();
        }
    }

    @Override
    public int getViewType() {
        // Selects the base class mode that supports both pull-to-refresh and load-more, which is
        // what drives onRefreshOrInit and onLoadMore.
        return REFRESH_LOADMORE;
    }

    private boolean isBelowHotServerLimit() {
        return mainPageAdapter.getItemCount() < MAX_HOT_SERVER_COUNT;
    }

    ////////////////////////////////////// IHomePageCallback //////////////////////////////////////////////////////
    @Override
    public void onHeaderBannerClick(BannerItem bannerItem) {
        MobclickAgent.onEvent(mContext, "ac0101");
        // Header banners must carry a FirstSectionBean in t, or this cast throws
        // ClassCastException.
        HomePageResponse.FirstSectionBean data = (HomePageResponse.FirstSectionBean) bannerItem.t;
        // The share list order is title, description, logo, then URL.
        ArrayList<String> shareList = new ArrayList<>();
        shareList.add(data.title);
        shareList.add(data.description);
        shareList.add(data.logo);
        String url = data.objType == 2 && data.url.contains("travelhost.example") && data.url.indexOf("?") >= 0
                ? data.url.substring(0, data.url.indexOf("?")) // 先做特殊处理
                : data.url;
        shareList.add(url);
        SpecialTopicActivity.startAtyWithShare(mContext, data.url, shareList, data.objType);
    }

    @Override
    public void onServerClick(HomePageResponse.ServiceSTypeBean serviceSTypeBean) {
        Bundle bundle = new Bundle();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", serviceSTypeBean.name);
        MobclickAgent.onEvent(mContext, "ac0102", map);
        // Type 5 opens the hotel search screen with no extras. Every other type opens the service
        // list with the sub-type id, type id and name, all passed as strings.
        if (serviceSTypeBean.typeId == 5) {
            readyGo(HotelSearchSetAty.class);
        } else {
            bundle.putString("from_entry_service_sub_type_id", String.valueOf(serviceSTypeBean.id));
            bundle.putString("from_entry_service_type_id", String.valueOf(serviceSTypeBean.typeId));
            bundle.putString("from_entry_service_type", serviceSTypeBean.name);
            readyGo(ServiceListActivity.class, bundle);
        }
        L.e("ExpSer", "type:" + serviceSTypeBean.typeId + "  sType:" + serviceSTypeBean.id + "  name:" + serviceSTypeBean.name);
    }

    @Override
    public void onAreaClick(HomePageResponse.CountryListBean.CitysBean citysBean) {
        Bundle bundle = new Bundle();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", citysBean.name);
        MobclickAgent.onEvent(mContext, "ac0104", map);
        bundle.putString("from_entry", citysBean.name);
        bundle.putString("from_entry_id", citysBean.cityId);
        // A second, per-city event is logged: city id "12" gives the event id "ac010412".
        MobclickAgent.onEvent(mContext, "ac0104" + citysBean.cityId);
        readyGo(ServiceListActivity.class, bundle);
    }

    @Override
    public void onContentBannerClick(BannerItem bannerItem) {
        MobclickAgent.onEvent(mContext, "ac0103");
        // The clicked banner is not read. The view model is asked for the city list with 0L and
        // false.
        getViewModel().requestCityList(this, 0L, false);
    }
}
