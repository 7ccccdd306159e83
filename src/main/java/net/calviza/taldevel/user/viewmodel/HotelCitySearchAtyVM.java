/*
 * Loads the hotel city list for the city search screen and turns it into list rows. Binding the
 * view puts it in its loading state; getCitys then sends one city request and, on success,
 * switches the view to its data state and hands it the rows, or on failure passes the error code
 * and message to the view's error display.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.HotelSearchBean;
import net.calviza.taldevel.user.net.request.UserHotelCityRequest;
import net.calviza.taldevel.user.ui.activity.HotelCitySearchAty;

import ricky.oknet.utils.Cons;

public class HotelCitySearchAtyVM extends AbstractViewModel<HotelCitySearchAty> {
    @Override
    public void onBindView(@NonNull HotelCitySearchAty view) {
        super.onBindView(view);
        // The loading state is shown as soon as the view is bound, before any request is sent.
        getView().showLoadingView();
    }

    public void getCitys() {
        // The request object is sent as built by default, with no fields set here.
        UserHotelCityRequest.Req req = new UserHotelCityRequest.Req();
        ApiUtils.getUserApi().getHotelCitys(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean hasNext, @NonNull Object results) {
                        // The response is a list of lists; only its first inner list is read
                        // below.
                        showCityList(hasNext, (List<List<UserHotelCityRequest.Res>>) results);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return getView().showErrorView(errorCode, errorMsg);
                    }

                    public void showCityList(boolean hasNext, @NonNull List<List<UserHotelCityRequest.Res>> resu) {
                        getView().showDataView();
                        // Rows are built only when the first inner list exists and has entries;
                        // otherwise the data view stays shown, no rows are set, and a no-more-data
                        // toast appears.
                        if (resu.size() > 0 && resu.get(0) != null && resu.get(0).size() > 0) {
                            List<HotelSearchBean> list = new ArrayList<>();

                            for (UserHotelCityRequest.Res res : resu.get(0)) {
                                HotelSearchBean hotelCityBean = new HotelSearchBean();
                                hotelCityBean.cityname = res.cityName;
                                hotelCityBean.cityId = res.cityId;
                                hotelCityBean.setItemType(1);
                                list.add(hotelCityBean);
                            }

                            // A footer row with item type 2 and no city id is added after the city
                            // rows (item type 1), so two cities give three items.
                            HotelSearchBean hotelSearchBean = new HotelSearchBean();
                            hotelSearchBean.cityname = "更多地点还在添加中......";
                            hotelSearchBean.setItemType(2);
                            list.add(hotelSearchBean);
                            getView().setNewDate(list);
                        } else {
                            ToastUtils.showToast(WorldApp.getsInstance(), "已无更多数据");
                        }
                    }
                });
    }
}
