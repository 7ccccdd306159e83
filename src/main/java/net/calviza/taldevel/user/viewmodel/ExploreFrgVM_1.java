/*
 * Drives the explore screen. loadData sends two independent requests: one for the home page
 * (header banners, service types, a second banner row and a country list) and one for the first
 * page of hot services. Each success callback pushes its result into the bound fragment, and the
 * country list is also written to Hawk. The fragment calls updateHeaderView to wire the header
 * buttons to screens and getLike to flip a like on an adapter row and redraw it. requestCityList
 * hands its request to AccountMgr.jumpTarget and opens one of two screens depending on whether any
 * lines come back.
 */
package net.calviza.taldevel.user.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;

import com.common.frame.AbstractViewModel;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.CustomerListRequest;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;
import net.calviza.taldevel.user.net.request.HomePageResponse;
import net.calviza.taldevel.user.net.request.UserLikeRequest;
import net.calviza.taldevel.user.ui.activity.CustomerLineGuide;
import net.calviza.taldevel.user.ui.activity.CustomerListAty;
import net.calviza.taldevel.user.ui.activity.HotelSearchSetAty;
import net.calviza.taldevel.user.ui.activity.ServiceListActivity;
import net.calviza.taldevel.user.ui.adapter.MainPageItemAdapter;
import net.calviza.taldevel.user.ui.fragment.ExploreFrg_1;
import net.calviza.taldevel.user.ui.widget.banner.BannerItem;

import ricky.oknet.utils.Cons;

/**
 * Explore页面VM类
 *
 */
public class ExploreFrgVM_1 extends AbstractViewModel<ExploreFrg_1> {

    /**
     * Holds the listener given to setHomePageCallback; it is null until that call is made.
     */
    private IHomePageCallback homePageCallback;

    public void setHomePageCallback(IHomePageCallback callback) {
        this.homePageCallback = callback;
    }

    /**
     * Click handlers for service types, cities and both banner rows; each receives the model item
     * behind the tapped view.
     */
    public interface IHomePageCallback {

        void onServerClick(HomePageResponse.ServiceSTypeBean item);

        void onAreaClick(HomePageResponse.CountryListBean.CitysBean item);

        void onHeaderBannerClick(BannerItem t);

        void onContentBannerClick(BannerItem t);
    }

    /**
     * 页面数据加载
     */
    public void loadData() {
        // 获取Banner数据
        loadHomePage();

        // 获取热门服务项目数据
        getHotServerData(false, 0);
    }


    /**
     * 热门服务数据加载
     *
     * @param isRefresh
     */
    public void getHotServerData(boolean isRefresh, final int lastId) {
        // lastId is sent as the paging cursor; loadData passes 0 to ask for the first page.
        ApiUtils.getUserApi().hotServer(new HomePageHotServerRequest.Req(lastId))
                .bind(getView())
                .execute(new JsonCallback() {
                    // The body arrives as a list of lists, and only the first inner list is used
                    // as the page of rows.
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object o) {
                        handleHotServer(fromCache, (List<List<HomePageHotServerRequest.Res>>) o);
                    }

                    public void handleHotServer(boolean fromCache, @NonNull List<List<HomePageHotServerRequest.Res>> list) {
                        // A cached reply is applied only for the first page (lastId 0), while a
                        // network reply is always applied. For example, a cached reply for lastId
                        // 25 is dropped and only the network reply updates the list. An empty
                        // outer list is passed on as an empty list rather than skipped.
                        if (getView() != null && ((fromCache && lastId == 0) || !fromCache)) {
                            getView().setNewHotServerData(isRefresh, list.size() > 0 ? list.get(0) : new ArrayList());
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                        // On failure the fragment shows its error view, and its boolean result is
                        // returned to the callback.
                        return getView().showErrorView(statusCode, msg);
                    }
                });
    }

    /**
     * 获取Banner数据
     */
    private void loadHomePage() {
        ApiUtils.getUserApi().homePage().bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object o) {
                handleHomePage(fromCache, (List<HomePageResponse>) o);
            }

            public void handleHomePage(boolean fromCache, @NonNull List<HomePageResponse> list) {
                // Only element 0 of the reply is read; it carries all four header sections and the
                // country list.
                if (getView() != null) {
                    HomePageResponse response = list.get(0);
                    getView().updateHeaderView(buildFirstSectionBanners(response.firstSection),
                            response.serviceSType,
                            buildSecondSectionBanners(response.secondSection),
                            response.countryList);

                    // The country list is stored in Hawk under the key "country_list" after the
                    // header is filled, replacing any earlier value under that key.
                    Hawk.put("country_list", response.countryList);
                    // The data view is shown only after the header views have been updated.
                    getView().showDataView();
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                return getView().showErrorView(statusCode, msg);
            }
        });
    }

    /**
     * 构建第一板块的广告数据
     *
     * @param list
     * @return
     */
    private List<BannerItem> buildFirstSectionBanners(List<HomePageResponse.FirstSectionBean> list) {
        // Each entry's logo becomes the image URL and its title is kept, and the raw entry is
        // attached as t. A null or empty list gives an empty result, never null.
        List<BannerItem> bannerItems = new ArrayList<>();
        int size = list != null && list.size() > 0 ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            BannerItem bi = new BannerItem();
            HomePageResponse.FirstSectionBean item = list.get(i);
            bi.imgUrl = item.logo;
            // loadType is set to 1 for every banner built here.
            bi.loadType = 1;
            bi.title = item.title;
            bi.t = item;
            bannerItems.add(bi);
        }
        return bannerItems;
    }

    /**
     * 构建第二板块的Banner数据
     *
     * @param list
     * @return
     */
    private List<BannerItem> buildSecondSectionBanners(List<HomePageResponse.SecondSectionBean> list) {
        // Same mapping as buildFirstSectionBanners, applied to second-section entries; null or
        // empty input gives an empty list.
        List<BannerItem> bannerItems = new ArrayList<>();
        int size = list != null && list.size() > 0 ? list.size() : 0;
        for (int i = 0; i < size; i++) {
            HomePageResponse.SecondSectionBean item = list.get(i);
            BannerItem bi = new BannerItem();
            bi.imgUrl = item.logo;
            bi.loadType = 1;
            bi.title = item.title;
            bi.t = item;
            bannerItems.add(bi);
        }
        return bannerItems;
    }

    /**
     * 点赞功能
     *
     * @param id
     */
    public void getLike(int id, final int position, final MainPageItemAdapter adapter, BaseActivity activity) {
        // The user id is read from the current account, so a logged-in account is expected.
        UserLikeRequest.Req req = new UserLikeRequest.Req();
        req.id = id;
        req.userId = AccountMgr.INSTANCE.getAccount().id;

        ApiUtils.getUserApi().UserLike(req).bind(getView()).execute(new DialogCallback(activity) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object o) {
                handleLike(fromCache, (List<UserLikeRequest.Res>) o);
            }

            public void handleLike(boolean fromCache, @NonNull List<UserLikeRequest.Res> data) {
                // An operType of 0 means the like was removed: hasLike becomes 0, and likes drops
                // by one unless it is already 0. Any other operType sets hasLike to 1 and adds
                // one. For example, likes 3 with operType 1 becomes 4, with clickTrigger true.
                if (data.size() > 0) {
                    HomePageHotServerRequest.Res res = adapter.getItem(position);
                    if (data.get(0).operType == 0) {
                        res.hasLike = 0;
                        if (res.likes > 0) {
                            res.likes -= 1;
                            res.clickTrigger = false;
                        }

                    } else {
                        res.hasLike = 1;
                        res.likes += 1;
                        res.clickTrigger = true;
                    }
                    // The adapter index is shifted by the header count, so with one header, row
                    // position 2 redraws adapter item 3.
                    adapter.notifyItemChanged(position + adapter.getHeaderViewsCount());
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                // Failure is not handled here; false is returned to the callback.
                return false;
            }
        });
    }

    /**
     * Wires three header buttons. hotel opens hotel search, special opens the service list with
     * fixed arguments, and privateLine goes through requestCityList with city id 0.
     */
    public void updateHeaderView(View headerView,
                                 final BaseFragment fragment,
                                 List<BannerItem> headerBannerList,
                                 List<HomePageResponse.ServiceSTypeBean> serviceList,
                                 List<BannerItem> areaList,
                                 List<HomePageResponse.CountryListBean> baseAreaList) {
        ButterKnife.findById(headerView, R.id.hotel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.readyGo(HotelSearchSetAty.class);
            }
        });

        ButterKnife.findById(headerView, R.id.special).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The service list screen receives the sub type "0", the type "4" and its title,
                // all as strings in the bundle.
                bundle.putString("from_entry_service_sub_type_id", "0");
                bundle.putString("from_entry_service_type_id", "4");
                bundle.putString("from_entry_service_type", "特色玩法");
                fragment.readyGo(ServiceListActivity.class, bundle);
            }
        });
        ButterKnife.findById(headerView, R.id.privateLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view model's own bound fragment, not the fragment argument, together
                // with city 0 and flag false.
                ExploreFrgVM_1.this.requestCityList(getView(), 0L, false);
            }
        });
    }

    /**
     * The request is not sent directly; it is wrapped in a Runnable and given to
     * AccountMgr.jumpTarget with the User start type. If the first inner list has at least one
     * line, the customer list opens. If that list is empty or missing, the line guide opens.
     */
    public void requestCityList(final BaseFragment fragment, final long cityId, boolean flag) {
        AccountMgr.INSTANCE.jumpTarget(fragment, new Runnable() {
            @Override
            public void run() {
                ApiUtils.getUserApi().getLinesList(new CustomerListRequest.Req(cityId)).bind(getView())
                        .execute(new DialogCallback(fragment.getActivity()) {
                            @Override
                            public void onSuccess(boolean fromCache, @NonNull Object o) {
                                handleCityList(fromCache, (List<List<CustomerListRequest.Res>>) o);
                            }

                            public void handleCityList(boolean fromCache, @NonNull List<List<CustomerListRequest.Res>> list) {
                                // An empty outer list is treated the same as an empty inner list.
                                List<CustomerListRequest.Res> res = list.size() > 0 ? list.get(0) : null;
                                if (res != null && res.size() > 0) {
                                    fragment.readyGo(CustomerListAty.class);
                                } else {
                                    fragment.readyGo(CustomerLineGuide.class);
                                }
                            }

                            @Override
                            public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                                return getView().showErrorView(statusCode, msg);
                            }
                        });
            }
        }, IAccountStatus.StartType.User);
    }
}
