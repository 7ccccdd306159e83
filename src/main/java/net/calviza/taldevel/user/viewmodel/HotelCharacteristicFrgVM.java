/*
 * Runs keyword searches for hotel features in pages of size 10, with lastId as the cursor.
 * getNewDataForNet resets the cursor to 0 and replaces the list, and getCommentsSize requests the
 * page after the stored lastId and appends it. Each reply's rows are copied into
 * HotelSearchSpecial beans. lastId then moves to the last bean's id, and canLoad turns false once
 * a page is shorter than size or empty. getLike flips a like on an adapter row.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.HotelSearchSpecial;
import net.calviza.taldevel.user.net.request.UserLikeRequest;
import net.calviza.taldevel.user.net.request.UserSearchCharacteristicequest;
import net.calviza.taldevel.user.ui.adapter.HotelCharacteristicAdapter;
import net.calviza.taldevel.user.ui.fragment.HotelCharacteristicFrg;

import ricky.oknet.utils.Cons;

public class HotelCharacteristicFrgVM extends AbstractViewModel<HotelCharacteristicFrg> {

    /**
     * Paging cursor: 0 before any reply, then the id of the last row of the latest non-empty page.
     */
    private long lastId;
    /**
     * Page size sent with every search, and the threshold below which canLoad turns false.
     */
    public int size = 10;
    /**
     * Reset to true at the start of every search request; set to false after a short or empty
     * page.
     */
    public boolean canLoad = true;

    @Override
    public void onBindView(@NonNull HotelCharacteristicFrg view) {
        super.onBindView(view);
        // The loading view is shown as soon as the fragment binds, before any search runs.
        getView().showLoadingView();
    }

    public void getNewDataForNet(String strText) {
        lastId = 0;//获取新的数据默认id为0（lastId也得重置）
        UserSearchCharacteristicequest.Req req = new UserSearchCharacteristicequest.Req();
        // canLoad is reset so that paging can start again for the new search.
        canLoad = true;
        req.id = lastId;
        req.size = size;
        req.searchWord = strText;
        req.viewUserId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().getSearchCharacteristic(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object o) {
                        handleNewData(fromCache, (List<List<UserSearchCharacteristicequest.Res>>) o);
                    }

                    public void handleNewData(boolean fromCache, @NonNull List<List<UserSearchCharacteristicequest.Res>> list) {
                        // The data view is shown before the reply is checked; an empty reply then
                        // switches to the empty view.
                        getView().showDataView();
                        if (list.size() > 0 && list.get(0) != null && list.get(0).size() > 0) {
                            List<HotelSearchSpecial> datas = new ArrayList<>();
                            for (UserSearchCharacteristicequest.Res t : list.get(0)) {
                                HotelSearchSpecial bean = new HotelSearchSpecial();
                                bean.id = t.id;
                                bean.hasLike = t.hasLike;
                                bean.title = t.title;
                                bean.money = t.price;
                                bean.distance = t.discountType;
                                bean.look = t.views;
                                bean.like = t.likes;
                                bean.name = t.guideName;
                                bean.position = t.cityName;
                                bean.headUrl = t.guideHead;
                                // images holds comma-separated URLs, and only the first one is
                                // kept as the bean's image.
                                String[] urls = t.images.split(",");
                                bean.imageUrl = urls[0];//获取第一张图片地址
                                bean.inType = t.inType;//获取inType类型
                                datas.add(bean);
                            }
                            lastId = datas.get(datas.size() - 1).id;// 将id传给最后一个服务的id，用于查看更多
                            // With size 10, a page of 7 rows sets canLoad to false, while a page
                            // of exactly 10 leaves it true, so one more request can still be made.
                            if (datas.size() < size) {
                                //数据少于size，再下拉就不再请求网络
                                canLoad = false;
                            }
                            getView().setNewData(datas);
                        } else {
                            getView().showEmptyView();
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                        return getView().showErrorView(statusCode, msg);
                    }
                });

    }

    public void getCommentsSize(String strText) {
        UserSearchCharacteristicequest.Req req = new UserSearchCharacteristicequest.Req();
        // canLoad is reset even for a follow-up page; only this reply can set it false again.
        canLoad = true;
        // Unlike getNewDataForNet, lastId is not reset here, so the request continues after the
        // last row already received.
        req.id = lastId;
        req.size = size;
        req.searchWord = strText;
        req.viewUserId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getUserApi().getSearchCharacteristic(req)
                .bind(getView())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean fromCache, @NonNull Object o) {
                        handleMoreData(fromCache, (List<List<UserSearchCharacteristicequest.Res>>) o);
                    }

                    public void handleMoreData(boolean fromCache, @NonNull List<List<UserSearchCharacteristicequest.Res>> list) {

                        // The beans are built the same way as in getNewDataForNet, but they are
                        // appended through loadMoreData instead of replacing the list.
                        if (list.size() > 0 && list.get(0) != null && list.get(0).size() > 0) {
                            List<HotelSearchSpecial> datas = new ArrayList<>();
                            for (UserSearchCharacteristicequest.Res t : list.get(0)) {
                                HotelSearchSpecial bean = new HotelSearchSpecial();
                                bean.id = t.id;
                                bean.hasLike = t.hasLike;
                                bean.title = t.title;
                                bean.money = t.price;
                                bean.distance = t.discountType;
                                bean.look = t.views;
                                bean.like = t.likes;
                                bean.name = t.guideName;
                                bean.position = t.cityName;
                                bean.headUrl = t.guideHead;
                                String[] urls = t.images.split(",");
                                bean.imageUrl = urls[0];//获取第一张图片地址
                                bean.inType = t.inType;//获取inType类型
                                datas.add(bean);
                            }
                            lastId = datas.get(datas.size() - 1).id;// 将id传给最后一个服务的id，用于查看更多
                            if (datas.size() < size) {
                                //数据少于size，再下拉就不再请求网络
                                canLoad = false;
                            }
                            getView().loadMoreData(datas);
                        } else {
                            // An empty page shows a toast, stops the load or refresh indicator and
                            // blocks further loading, and lastId keeps its value.
                            ToastUtils.showToast(WorldApp.getsInstance(), "已无更多数据");
                            getView().stopLoadOrRefresh();
                            canLoad = false;
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                        return getView().showErrorView(statusCode, msg);
                    }
                });
    }

    /**
     * Like toggle on a HotelSearchSpecial row using its like field. An operType of 0 clears
     * hasLike and removes one like if the count is above 0; any other value sets hasLike and adds
     * one.
     */
    public void getLike(long id, final int position, final HotelCharacteristicAdapter adapter, BaseActivity activity) {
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
                    HotelSearchSpecial res = adapter.getItem(position);
                    if (data.get(0).operType == 0) {
                        res.hasLike = 0;
                        if (res.like > 0) {
                            res.like -= 1;
                            res.clickTrigger = false;
                        }

                    } else {
                        res.hasLike = 1;
                        res.like += 1;
                        res.clickTrigger = true;
                    }
                    // The row index is shifted by the adapter's header count before the row is
                    // redrawn.
                    adapter.notifyItemChanged(position + adapter.getHeaderViewsCount());
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                return false;
            }
        });
    }
}
