/*
 * View model for the coupon list screen. It fetches the account's coupons, keeps only usable ones,
 * and gives each a display item type. The loading view is shown on bind, and the response then
 * replaces it with the list, the empty view or the error view.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.AllUserCouponBean;
import net.calviza.taldevel.user.net.request.PayCouponRequest;
import net.calviza.taldevel.user.ui.activity.AllUserCouponAty;

import ricky.oknet.utils.Cons;

public class AllUserCouponAtyVM extends AbstractViewModel<AllUserCouponAty> {
    /**
     * Shows loading as soon as the activity binds, before any request is made.
     */
    @Override
    public void onBindView(@NonNull AllUserCouponAty view) {
        super.onBindView(view);
        getView().showLoadingView();
    }

    public void getAllCoupon() {
        // Filled inside the callback. If every coupon is filtered out, the view gets an empty list
        // through setNewData rather than the empty view.
        final List<AllUserCouponBean> dataList = new ArrayList<>();

        PayCouponRequest.Req request = new PayCouponRequest.Req();

        request.userId = AccountMgr.INSTANCE.getAccount().id;

        ApiUtils.getUserApi().userPayConpan(request).bind(getView()).execute(new JsonCallback<List<List<PayCouponRequest.Res>>>() {
            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<List<PayCouponRequest.Res>> content) {
                handleCoupons(isFromCache, content);
            }

            public void handleCoupons(boolean isFromCache, @NonNull List<List<PayCouponRequest.Res>> content) {
                // The data view is shown first, then replaced with the empty view when nothing
                // usable is present.
                AllUserCouponAtyVM.this.getView().showDataView();

                // Only the first inner list is read, and only coupons with status 0 and used 0 are
                // kept. An empty outer list, or a first inner list that is null or empty, shows
                // the empty view.
                if (content.size() > 0 && content.get(0) != null && content.get(0).size() > 0) {
                    for (PayCouponRequest.Res result : content.get(0)) {

                        //只取状态为0且未使用的优惠券
                        if (result.status == 0 && result.used == 0) {
                            AllUserCouponBean allUserCouponBean = new AllUserCouponBean();

                            allUserCouponBean.id = result.id;
                            allUserCouponBean.canPrice = result.canPrice;
                            allUserCouponBean.createAt = result.createAt;
                            allUserCouponBean.price = result.price;
                            allUserCouponBean.endAt = result.endAt;
                            allUserCouponBean.status = result.status;
                            allUserCouponBean.type = result.type;
                            allUserCouponBean.used = result.used;
                            allUserCouponBean.name = result.name;
                            allUserCouponBean.code = result.code;

                            //按使用状态、状态和金额决定条目类型
                            int itemType = result.used == 1 ? AllUserCouponBean.USED
                                    : (result.status == 1 ? AllUserCouponBean.EXPIRED
                                    : (result.price < 100 ? AllUserCouponBean.LOW
                                    : (result.price < 500 ? AllUserCouponBean.MIDDLE
                                    : AllUserCouponBean.HIGHT)));

                            allUserCouponBean.setItemType(itemType);

                            dataList.add(allUserCouponBean);
                        }
                    }

                    AllUserCouponAtyVM.this.getView().setNewData(dataList);
                } else {
                    AllUserCouponAtyVM.this.getView().showEmptyView();
                }
            }

            @Override
            public boolean onFailure(@NonNull Cons.Error error, int code, @NonNull String msg) {
                // Failure handling is handed to the activity, and its showErrorView result is
                // returned.
                return AllUserCouponAtyVM.this.getView().showErrorView(code, msg);
            }

        });

    }

}
