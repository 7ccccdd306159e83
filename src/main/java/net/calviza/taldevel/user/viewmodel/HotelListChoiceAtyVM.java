/*
 * Drives a hotel list filtered by city and sort order, paged by the id of the last hotel received,
 * plus a separate fetch of all hotel cities. getNewDataForNet starts over from id 0 and replaces
 * the view's list, while getCommentsSize asks for the page after lastHotelId and appends it. Both
 * share the lastHotelId cursor, the size page length and the canLoad flag, so a first-page load
 * should come before further pages for the same city and order. Each hotel is turned into a detail
 * bean with one image and at most six facilities.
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
import net.calviza.taldevel.user.model.HotelListDetailBean;
import net.calviza.taldevel.user.model.HotelSearchBean;
import net.calviza.taldevel.user.model.HotelServiceBean;
import net.calviza.taldevel.user.net.request.UserHotelCityRequest;
import net.calviza.taldevel.user.net.request.UserHotelRequest;
import net.calviza.taldevel.user.ui.activity.HotelListChoiceAty;

import ricky.oknet.utils.Cons;

public class HotelListChoiceAtyVM extends AbstractViewModel<HotelListChoiceAty> {
    /**
     * Set to true at the start of each hotel request and cleared when a page comes back shorter
     * than size or, when appending, empty. It is only written in this class.
     */
    public boolean canLoad = true;
    /**
     * Page length sent with every hotel request, and also the threshold for treating a page as the
     * last one.
     */
    public int size = 10;
    /**
     * Id of the last hotel in the most recent non-empty page; sent as the request id so the next
     * page continues after it, and reset to 0 for a first page.
     */
    private long lastHotelId;


    /**
     * Returns a list that only the request callback fills: cities are added when onSuccess runs,
     * so a caller sees entries only after that has happened. On failure nothing is added and the
     * view is left alone.
     */
    public List<HotelSearchBean> getAllCity() {
        List<HotelSearchBean> mlist = new ArrayList<>();
        UserHotelCityRequest.Req req = new UserHotelCityRequest.Req();
        ApiUtils.getUserApi().getHotelCitys(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean hasNext, @NonNull Object results) {
                        collectAllCities(hasNext, (List<List<UserHotelCityRequest.Res>>) results);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return false;
                    }

                    public void collectAllCities(boolean hasNext, @NonNull List<List<UserHotelCityRequest.Res>> resu) {
                        // Only the first inner list is read; cities keep their server order and
                        // get no item type here.
                        if (resu.size() > 0 && resu.get(0) != null && resu.get(0).size() > 0) {
                            for (UserHotelCityRequest.Res res : resu.get(0)) {
                                HotelSearchBean hotelSearchBean = new HotelSearchBean();
                                hotelSearchBean.cityname = res.cityName;
                                hotelSearchBean.cityId = res.cityId;
                                mlist.add(hotelSearchBean);
                            }
                        } else {
                            // Reached on success with no cities; the toast asks the user to
                            // refresh.
                            ToastUtils.showToast(getView(), "城市地址获取失败,请重新刷新");
                        }
                    }
                });
        return mlist;
    }

    @Override
    public void onBindView(@NonNull HotelListChoiceAty view) {
        super.onBindView(view);
        getView().showLoadingView();
    }

    /**
     * Resets the cursor and canLoad, then requests the first page for the given city id and order
     * value.
     */
    public void getNewDataForNet(long vCityId, int vGenre) {
        lastHotelId = 0;
        List<HotelListDetailBean> list = new ArrayList<>();
        UserHotelRequest.Req req = new UserHotelRequest.Req();
        canLoad = true;
        req.cityId = vCityId;
        req.order = vGenre;
        req.id = lastHotelId;
        req.size = size;
        ApiUtils.getUserApi().queryHotels(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean hasNext, @NonNull Object results) {
                        showHotelList(hasNext, (List<List<UserHotelRequest.Res>>) results);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return getView().showErrorView(errorCode, errorMsg);
                    }

                    public void showHotelList(boolean hasNext, @NonNull List<List<UserHotelRequest.Res>> result) {

                        // The data view is shown before the result is checked, so the empty branch
                        // below runs with it already visible.
                        getView().showDataView();
                        if (result.size() > 0 && result.get(0) != null && result.get(0).size() > 0) {
                            for (UserHotelRequest.Res res : result.get(0)) {
                                HotelListDetailBean hotelListDetailBean = new HotelListDetailBean();
                                // Only the first entry of the comma-separated images string is
                                // kept; for example "a.jpg,b.jpg" gives "a.jpg".
                                hotelListDetailBean.imageUrl = (res.images.split(","))[0];
                                hotelListDetailBean.price = res.price;
                                hotelListDetailBean.id = res.id;
                                hotelListDetailBean.title = res.name;
                                hotelListDetailBean.content = res.townArea;
                                // This local size hides the page-length field only inside the loop
                                // body; the length check after the loop uses the field again.
                                int size = 0;
                                List<HotelServiceBean> arrayList = new ArrayList<>();
                                // Copies at most six facilities in server order: nine facilities
                                // give the first six, four give all four.
                                while ((size < 6) && (size < res.faciList.size())) {
                                    UserHotelRequest.Res.FaciListBean faciListBean = res.faciList.get(size);
                                    HotelServiceBean hotelServiceBean = new HotelServiceBean();
                                    hotelServiceBean.id = faciListBean.id;
                                    hotelServiceBean.loge = faciListBean.logo;
                                    hotelServiceBean.name = faciListBean.name;
                                    arrayList.add(hotelServiceBean);
                                    size++;
                                }
                                hotelListDetailBean.hotelServiceBeens = arrayList;
                                list.add(hotelListDetailBean);
                            }
                            // The cursor moves to the last hotel's id. A page of 7 hotels with
                            // size 10 also clears canLoad, while a full page of 10 leaves it true.
                            lastHotelId = list.get(list.size() - 1).id;
                            if (list.size() < size) {
                                canLoad = false;
                            }
                            getView().setNewData(list);
                        } else if (result.size() == 1 && result.get(0).size() == 0) {
                            getView().showEmptyView();
                        }
                    }
                });
    }

    /**
     * Requests the page after lastHotelId with the given city and order and appends it. It uses
     * whatever cursor the last successful page left, so the arguments should match that earlier
     * load.
     */
    public void getCommentsSize(long vCityId, int vGenre) {
        List<HotelListDetailBean> list = new ArrayList<>();
        UserHotelRequest.Req req = new UserHotelRequest.Req();
        canLoad = true;
        req.cityId = vCityId;
        req.order = vGenre;
        req.id = lastHotelId;
        req.size = size;
        ApiUtils.getUserApi().queryHotels(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean hasNext, @NonNull Object results) {
                        appendHotelList(hasNext, (List<List<UserHotelRequest.Res>>) results);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return getView().showErrorView(errorCode, errorMsg);
                    }

                    public void appendHotelList(boolean hasNext, @NonNull List<List<UserHotelRequest.Res>> list2) {

                        // Hotels are converted exactly as on the first page, with the same
                        // first-image and six-facility limits.
                        if (list2.size() > 0 && list2.get(0) != null && list2.get(0).size() > 0) {
                            for (UserHotelRequest.Res res : list2.get(0)) {
                                HotelListDetailBean hotelListDetailBean = new HotelListDetailBean();
                                hotelListDetailBean.imageUrl = (res.images.split(","))[0];
                                hotelListDetailBean.price = res.price;
                                hotelListDetailBean.id = res.id;
                                hotelListDetailBean.title = res.name;
                                hotelListDetailBean.content = res.townArea;
                                int size = 0;
                                List<HotelServiceBean> arrayList = new ArrayList<>();
                                while ((size < 6) && (size < res.faciList.size())) {
                                    UserHotelRequest.Res.FaciListBean faciListBean = res.faciList.get(size);
                                    HotelServiceBean hotelServiceBean = new HotelServiceBean();
                                    hotelServiceBean.id = faciListBean.id;
                                    hotelServiceBean.loge = faciListBean.logo;
                                    hotelServiceBean.name = faciListBean.name;
                                    arrayList.add(hotelServiceBean);
                                    size++;
                                }
                                hotelListDetailBean.hotelServiceBeens = arrayList;
                                list.add(hotelListDetailBean);
                            }
                            // Advancing the cursor here makes the next call continue after this
                            // page; a short page, such as 3 hotels with size 10, ends paging.
                            lastHotelId = list.get(list.size() - 1).id;
                            if (list.size() < size) {
                                canLoad = false;
                            }
                            // Appends to the view's list instead of replacing it.
                            getView().loadMoreData(list);
                        } else {
                            // An empty or missing page ends paging: the toast reports no more
                            // data, the view's load or refresh indicator is stopped, and canLoad
                            // is cleared.
                            ToastUtils.showToast(WorldApp.getsInstance(), "已无更多数据");
                            getView().stopLoadOrRefresh();
                            canLoad = false;
                        }
                    }
                });
    }

}
