/*
 * Loads a paged service list for a fragment hosted by ServiceListActivity. Its filters are read
 * from the activity when the view binds and changed later through the activity's
 * multi-classification selection. getRequestBean turns an action name into a request with the
 * current type, sub type, city and sort and a page size of 5; only loadMore uses the fragment's
 * last id as the cursor. getServiceListData sends the request and switches the fragment between
 * rows and the empty view. onItemSelect applies a new selection and reloads from the start, and
 * getLike flips a like on an adapter row.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.common.util.L;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;
import net.calviza.taldevel.user.net.request.UserLikeRequest;
import net.calviza.taldevel.user.ui.activity.ServiceListActivity;
import net.calviza.taldevel.user.ui.adapter.MainPageItemAdapter;
import net.calviza.taldevel.user.ui.fragment.GeneralServiceFrg;

import ricky.oknet.utils.Cons;

public class GeneralServiceFrgVM extends AbstractViewModel<GeneralServiceFrg>
    implements ServiceListActivity.MultiClassificationSelectListener{

    /**
     * Every request asks for 5 items per page.
     */
    private static final int pageSize = 5;
    int serviceType;
    int cityId;
    int subServiceType;
    int sort;
    /**
     * Set to true on the first onItemSelect and never cleared; read through hasOnItemSelect.
     */
    private boolean itemSelected = false;

    /**
     * The host activity is cast to ServiceListActivity, so any other host throws
     * ClassCastException. service_type defaults to 4 when the argument is missing, and the sub
     * type and city come from the activity.
     */
    @Override
    public void onBindView(@NonNull GeneralServiceFrg view) {
        super.onBindView(view);
        ((ServiceListActivity) view.getActivity()).addMultiClassificationSelectListener(this);
        serviceType = view.getArguments().getInt("service_type", 4);
        subServiceType = ((ServiceListActivity) view.getActivity()).getServiceSubTypeId();
        cityId = ((ServiceListActivity) view.getActivity()).getCityId();
    }

    /**
     * An unknown action returns null. Only firstLoad normalizes the sub type. refresh and
     * onItemClick restart at cursor 0 with the current fields, and loadMore continues from the
     * fragment's last id.
     */
    public HomePageHotServerRequest.Req getRequestBean(String action) {
        HomePageHotServerRequest.Req req = null;
        switch (action) {
            case "firstLoad" :
                req = new HomePageHotServerRequest.Req(0, serviceType, resolveSubServiceType(), cityId, sort, pageSize);
                break;
            case "refresh" :
                req = new HomePageHotServerRequest.Req(0, serviceType, subServiceType, cityId, sort, pageSize);
                break;
            case "loadMore" :
                req = new HomePageHotServerRequest.Req(getView().getLastId(), serviceType, subServiceType, cityId, sort, pageSize);
                break;
            case "onItemClick" :
                req = new HomePageHotServerRequest.Req(0, serviceType, subServiceType, cityId, sort, pageSize);
                break;
            default:
                break;
        }
        return req;
    }

    /**
     * Rewrites the subServiceType field itself, not just the returned value. Type 1 keeps sub type
     * 1, type 2 keeps sub type 2, and both map anything else to -1. Type 4 keeps a positive sub
     * type other than 1 or 2 by rereading it from the activity, and otherwise uses -1. For
     * example, type 4 with sub type 2 becomes -1. Other types are left unchanged.
     */
    private int resolveSubServiceType() {
        if (serviceType == 1) {
            subServiceType = subServiceType == 1 ? 1 : -1;
        } else if (serviceType == 2) {
            subServiceType = subServiceType == 2 ? 2 : -1;
        } else if (serviceType == 4) {
            subServiceType = subServiceType > 0 && subServiceType != 1 && subServiceType != 2 ?
                    ((ServiceListActivity) getView().getActivity()).getServiceSubTypeId() : -1;
        }
        return subServiceType;
    }

    /**
     * 获取几个一级频道对应的SType
     *
     * @return
     */
    public int getSTypeByFirst() {
        // Types 1 and 2 map to themselves. Type 4 uses the activity's sub type only when cityId is
        // 0 or below, and otherwise gives 0. Any other type gives 0.
        int sType = 0;

        if(serviceType == 1) {
            sType = 1;
        } else if(serviceType == 2) {
            sType = 2;
        } else if (serviceType == 4) {
            if (cityId <= 0) {
                sType = ((ServiceListActivity) getView().getActivity()).getServiceSubTypeId();
            }
        }
        return sType;
    }
    public int getServiceType() {
        return serviceType;
    }

    public int getCityId() {
        return cityId;
    }

    public int getSubServiceType() {
        return subServiceType;
    }

    public int getSort() {
        return sort;
    }

    public boolean hasOnItemSelect() {
        return itemSelected;
    }
    public void getServiceListData(final boolean isRefresh, final HomePageHotServerRequest.Req req) {
        // Logs the filter fields at error level before each request.
        L.e("GenSerFrg", "type:" + req.type + "  sType:" + req.sType + "  cityId:" + req.cityId +
                "  order:" + req.order);
        ApiUtils.getUserApi().serviceList(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object o) {
                        handleServiceList(fromCache, (List<List<HomePageHotServerRequest.Res>>) o);
                    }


                    public void handleServiceList(boolean fromCache, @NonNull List<List<HomePageHotServerRequest.Res>> list) {
                        // A cached reply is applied only when the request's cursor id is 0; a
                        // network reply is always applied.
                        if (((fromCache && req.id == 0) || !fromCache)) {
                            getView().setNewServiceListData(isRefresh, list.size() > 0 ? list.get(0) : new ArrayList());
                            // An empty or missing page asks for the empty view, which the fragment
                            // shows only when no rows remain.
                            if (list.size() > 0 && list.get(0) != null && list.get(0).size() > 0)
                                getView().showDataView();
                            else
                                getView().showEmptyView();
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                        return getView().showErrorView(statusCode, msg);
                    }
                });
    }

    @Override
    public void onItemSelect(int... values) {
        // values needs at least three entries, in the order city, sub type, sort. The sub type is
        // taken only for service type 4. For example, {12, 7, 2} on type 1 sets city 12 and sort 2
        // and keeps the old sub type.
        itemSelected = true;
        // The loading view is shown first; the reply then switches to the data view or the empty
        // view.
        getView().showLoadingView();
        cityId = values[0];
        if (serviceType == 4)
            subServiceType = values[1];
        sort = values[2];
        getServiceListData(false, getRequestBean("onItemClick"));
    }

    /**
     * 点赞功能
     *
     * @param id
     */
    public void getLike(int id, final int position, final MainPageItemAdapter adapter, BaseActivity activity) {
        // Same like toggle as on the explore page. An operType of 0 clears hasLike and takes one
        // from likes if it is above 0; any other value sets hasLike and adds one. The row is
        // redrawn at its position plus the header count.
        UserLikeRequest.Req req = new UserLikeRequest.Req();
        req.id = id;
        req.userId = AccountMgr.INSTANCE.getAccount().id;

        ApiUtils.getUserApi().UserLike(req).bind(getView()).execute(new DialogCallback(activity) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object o) {
                handleLike(fromCache, (List<UserLikeRequest.Res>) o);
            }

            public void handleLike(boolean fromCache, @NonNull List<UserLikeRequest.Res> data) {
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
                    adapter.notifyItemChanged(position + adapter.getHeaderViewsCount());
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                // Failure is not handled here; false is returned.
                return false;
            }
        });
    }
}
