/*
 * Drives a keyword hotel search for the hotel list fragment, paged by the id of the last hotel
 * received. getNewDataForNet resets the cursor and replaces the fragment's list with the first
 * page of matches, and getCommentsSize asks for the page after the last hotel shown and appends
 * it. Both read and write the shared lastHotelId cursor and canLoad flag, and they turn each
 * result into a detail bean with its first image and at most six facilities. Failures go to the
 * fragment's error display with the server's code and message.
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
import net.calviza.taldevel.user.model.HotelServiceBean;
import net.calviza.taldevel.user.net.request.UserSearchHotelListequest;
import net.calviza.taldevel.user.ui.fragment.HotelListFrg;

import ricky.oknet.utils.Cons;

public class HotelListFrgVM extends AbstractViewModel<HotelListFrg> {
    /**
     * Set true before each search request; cleared by a page shorter than size or by an empty
     * further page.
     */
    public boolean canLoad = true;
    public int size = 10;
    /**
     * Id of the last hotel in the latest non-empty page, sent as the request id so the next page
     * continues after it; 0 starts a search from the beginning.
     */
    private long lastHotelId;

    @Override
    public void onBindView(@NonNull HotelListFrg view) {
        super.onBindView(view);
        getView().showLoadingView();
    }

    /**
     * Starts a new search for searchName from id 0 with size results per page, and re-enables
     * paging.
     */
    public void getNewDataForNet(final String searchName) {
        lastHotelId = 0;
        UserSearchHotelListequest.Req req = new UserSearchHotelListequest.Req();
        canLoad = true;
        req.id = lastHotelId;
        req.size = size;
        req.searchWord = searchName;
        ApiUtils.getUserApi().getSearchHotelList(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean hasNext, @NonNull Object results) {
                        showSearchResults(hasNext, (List<List<UserSearchHotelListequest.Res>>) results);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return getView().showErrorView(errorCode, errorMsg);
                    }

                    public void showSearchResults(boolean hasNext, @NonNull List<List<UserSearchHotelListequest.Res>> results) {

                        getView().showDataView();
                        List<HotelListDetailBean> list = new ArrayList<>();
                        // Only the first inner list of the response is read, and only when it
                        // exists and has entries.
                        if (results.size() > 0 && results.get(0) != null && results.get(0).size() > 0) {
                            for (UserSearchHotelListequest.Res res : results.get(0)) {
                                HotelListDetailBean hotelListDetailBean = new HotelListDetailBean();
                                // Keeps only the first comma-separated image, so "a.jpg,b.jpg"
                                // gives "a.jpg".
                                hotelListDetailBean.imageUrl = (res.images.split(","))[0];
                                hotelListDetailBean.price = res.price;
                                hotelListDetailBean.id = res.id;
                                hotelListDetailBean.title = res.name;
                                hotelListDetailBean.content = res.townArea;
                                int size = 0;
                                List<HotelServiceBean> arrayList = new ArrayList<>();
                                // The loop's local size hides the page-length field only inside
                                // the for body, capping facilities at six in server order.
                                while ((size < 6) && (size < res.faciList.size())) {
                                    UserSearchHotelListequest.Res.FaciListBean faciListBean = res.faciList.get(size);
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
                            // The cursor takes the last hotel's id. With size 10, a page of 4
                            // clears canLoad, while a full page of 10 keeps it true.
                            lastHotelId = list.get(list.size() - 1).id;
                            if (list.size() < size) {
                                canLoad = false;
                            }
                            getView().setNewData(list);
                        } else {
                            // Here any empty or missing first page shows the empty view.
                            getView().showEmptyView();
                        }
                    }
                });
    }

    /**
     * Continues a search after lastHotelId; the cursor comes from the last successful page, so
     * searchName should match the term that produced it.
     */
    public void getCommentsSize(final String searchName) {
        UserSearchHotelListequest.Req req = new UserSearchHotelListequest.Req();
        canLoad = true;
        req.id = lastHotelId;
        req.size = size;
        req.searchWord = searchName;
        ApiUtils.getUserApi().getSearchHotelList(req).bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean hasNext, @NonNull Object results) {
                        appendSearchResults(hasNext, (List<List<UserSearchHotelListequest.Res>>) results);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errorCode, @NonNull String errorMsg) {
                        return getView().showErrorView(errorCode, errorMsg);
                    }

                    public void appendSearchResults(boolean hasNext, @NonNull List<List<UserSearchHotelListequest.Res>> results) {
                        List<HotelListDetailBean> list2 = new ArrayList<>();
                        if (results.size() > 0 && results.get(0) != null && results.get(0).size() > 0) {
                            for (UserSearchHotelListequest.Res res : results.get(0)) {
                                HotelListDetailBean hotelListDetailBean = new HotelListDetailBean();
                                hotelListDetailBean.imageUrl = (res.images.split(","))[0];
                                hotelListDetailBean.price = res.price;
                                hotelListDetailBean.id = res.id;
                                hotelListDetailBean.title = res.name;
                                hotelListDetailBean.content = res.townArea;
                                int size = 0;
                                List<HotelServiceBean> arrayList = new ArrayList<>();
                                while ((size < 6) && (size < res.faciList.size())) {
                                    UserSearchHotelListequest.Res.FaciListBean faciListBean = res.faciList.get(size);
                                    HotelServiceBean hotelServiceBean = new HotelServiceBean();
                                    hotelServiceBean.id = faciListBean.id;
                                    hotelServiceBean.loge = faciListBean.logo;
                                    hotelServiceBean.name = faciListBean.name;
                                    arrayList.add(hotelServiceBean);
                                    size++;
                                }
                                hotelListDetailBean.hotelServiceBeens = arrayList;
                                list2.add(hotelListDetailBean);
                            }
                            // Moving the cursor lets the next call continue after these results; a
                            // page shorter than size ends paging.
                            lastHotelId = list2.get(list2.size() - 1).id;
                            if (list2.size() < size) {
                                canLoad = false;
                            }
                            // Appends to the fragment's list instead of replacing it.
                            getView().loadMoreData(list2);
                        } else {
                            // No more matches: the toast reports it, the load or refresh indicator
                            // is stopped, and canLoad is cleared.
                            ToastUtils.showToast(WorldApp.getsInstance(), "已无更多数据");
                            getView().stopLoadOrRefresh();
                            canLoad = false;
                        }
                    }
                });
    }
}
