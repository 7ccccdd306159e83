/*
 * Prepares the filter data for the service list screen. onBindView fills filterData with the
 * cached country list and a fixed sort list, starts the drop-down request for type 4 and sets up
 * the three tabs. The filter drop-down is built later, when the response callback adds
 * "serviceList" to the same filterData map and passes it to the view.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.SortBean;
import net.calviza.taldevel.user.net.request.HomePageResponse;
import net.calviza.taldevel.user.net.request.ServiceDropDownItemRequest;
import net.calviza.taldevel.user.ui.activity.ServiceListActivity;

import ricky.oknet.utils.Cons;

public class ServiceListAtyVM extends AbstractViewModel<ServiceListActivity> {
    /**
     * Tab labels handed to initPage when the view is bound.
     */
    private String[] tabTitles = new String[]{"特色玩法", "接机送机", "包车游玩"};
    private String[] categoryTitles;
    private HashMap<String, Object> filterData;
    private List<HomePageResponse.CountryListBean> countryList;
    private ArrayList<ServiceDropDownItemRequest.Res> serviceList;

    @Override
    public void onBindView(@NonNull ServiceListActivity view) {
        super.onBindView(view);
        categoryTitles = new String[]{"目的地", "服务类型", "排序"};
        filterData = new HashMap<>();

        //更新筛选城市数据
        countryList = (List<HomePageResponse.CountryListBean>)Hawk.get("country_list");
        filterData.put("cityList", countryList);
        filterData.put("sortList", buildSortList());
        getServiceDropDownItem(4);
        getView().initPage(tabTitles);
    }

    public String[] getCategoryTitle() {
        return categoryTitles;
    }

    /**
     * Labels and sort codes are paired by index, e.g. "按价格从低到高" gets 1, so both arrays must stay
     * the same length and order.
     */
    private List<SortBean> buildSortList() {
        List<SortBean> bean = new ArrayList<>();
        String[] sortType = new String[]{"默认排序", "按喜欢从高到低", "按浏览从高到低", "按价格从低到高", "按价格从高到低"};
        int[] sortValue = new int[]{0, 4, 6, 1, 2};
        for (int i = 0; i < sortType.length; i++) {
            bean.add(new SortBean(sortType[i], sortValue[i]));
        }
        return bean;
    }

    //获取服务类型信息
    public void getServiceDropDownItem(final int type) {
        ApiUtils.getUserApi().serviceDropDownItem(new ServiceDropDownItemRequest.Req(type)).bind(getView())
                .execute(new JsonCallback<List<List<ServiceDropDownItemRequest.Res>>>() {
                    @Override
                    public void onSuccess(boolean isEmpty, @NonNull List<List<ServiceDropDownItemRequest.Res>> list) {
                        // A new list is built on each response, replacing any earlier one once it
                        // is stored in filterData.
                        serviceList = new ArrayList<>();

                        // Same as !isEmpty || type == 4. For other types an empty result leaves
                        // the existing filters untouched. When it passes, the first inner list is
                        // read if the response contains one.
                        if ((isEmpty && type == 4) || !isEmpty) {
                            //更新筛选服务类型及附属
                            if (!list.isEmpty()) {
                                // Only the first inner list of the response is used; any further
                                // inner lists are ignored.
                                for (ServiceDropDownItemRequest.Res res : list.get(0)) {
                                    serviceList.add(res);
                                }
                            }

                            filterData.put("serviceList", serviceList);
                            //加载下拉筛选数据
                            getView().initFilterDropDownViewAndTab(filterData);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        // Error display is left to the view, and its result is returned as the
                        // callback's result.
                        return getView().showErrorView(code, msg);
                    }
                });
    }


}
