/*
 * Builds the selectable city list from the first city group returned by the route-city request and
 * marks cities chosen earlier, then turns the adapter's checked items back into comma-joined id
 * and name strings. getAllCity reads the earlier selection from Hawk under "reSetTimeStr" and
 * hands the marked list to the fragment. getAllChoise builds a SpecialRouteBean in the same
 * comma-joined form from the adapter's checked items.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.RouteCityBean;
import net.calviza.taldevel.guide.model.SpecialRouteBean;
import net.calviza.taldevel.guide.net.request.AllRouteCityRequest;
import net.calviza.taldevel.guide.ui.adapter.CreateSpecialItem52Apadter;
import net.calviza.taldevel.guide.ui.fragment.KoreaFrg;

import ricky.oknet.utils.Cons;

public class KoreaFrgVM extends AbstractViewModel<KoreaFrg> {
    /**
     * 获取城市列表
     */
    public void getAllCity() {
        AllRouteCityRequest.Req req = new AllRouteCityRequest.Req();
        ApiUtils.getTouristApi().GetGuideAllCityList(req).bind(getView())
                .execute(new JsonCallback<List<List<AllRouteCityRequest.Res>>>() {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull List<List<AllRouteCityRequest.Res>> data) {
                        onKoreaCitiesLoaded(isFromCache, data);
                    }

                    public void onKoreaCitiesLoaded(boolean isFromCache, @NonNull List<List<
                            AllRouteCityRequest.Res>> data) {
                        // Only the first inner entry is used, so one is enough. A missing or empty
                        // outer entry leaves the fragment unchanged.
                        if (data.size() > 0 && data.get(0) != null && data.get(0).size() > 0) {
                            // When nothing is stored under this key, a new SpecialRouteBean is
                            // used instead.
                            SpecialRouteBean routeBean = Hawk.get("reSetTimeStr", new
                                    SpecialRouteBean());
                            List<RouteCityBean> beans = new ArrayList<>();
                            List<AllRouteCityRequest.Res.CitysBean> cityList = data.get(0).get(0).citys;
                            for (AllRouteCityRequest.Res.CitysBean city : cityList) {
                                RouteCityBean bean = new RouteCityBean();
                                bean.id = city.cityId;
                                bean.name = city.name;
                                // A city is checked when its id is one of the entries in the stored
                                // comma-joined id string.
                                if (("," + routeBean.idStr + ",").contains("," + bean.id + ",")) {
                                    // Padding with commas avoids partial matches. With idStr
                                    // "12,40", id 4 looks for ",4," in ",12,40," and is not
                                    // checked.
                                    bean.check = true;
                                }
                                beans.add(bean);
                            }
                            getView().setNewDate(beans);
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        // A failure returns false, and the fragment's list stays as it was.
                        return false;
                    }
                });
    }

    /**
     * 获取所有选中的城市
     */

    public SpecialRouteBean getAllChoise(CreateSpecialItem52Apadter adapter) {
        SpecialRouteBean bean = new SpecialRouteBean();
        bean.idStr = "";
        bean.nameStr = "";
        // Visits the adapter's items in order, so each id keeps the same position as its name in
        // the two strings.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).check) {
                bean.idStr = bean.idStr + adapter.getItem(i).id + ",";
                bean.nameStr = bean.nameStr + adapter.getItem(i).name + ",";
            }
        }
        // Removes the comma appended after the last checked entry: ids 5 and 9 give "5,9," and
        // then "5,9", and the names are trimmed the same way.
        bean.idStr = bean.idStr.substring(0, bean.idStr.length() - 1);
        bean.nameStr = bean.nameStr.substring(0, bean.nameStr.length() - 1);
        return bean;
    }
}
