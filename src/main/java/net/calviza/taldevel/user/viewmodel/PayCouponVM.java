/*
 * Loads the coupons that can be used for an order and turns them into CouponBean list items for
 * the coupon picker. A loading view is shown from binding until the request answers, and the
 * activity's error view handles failures.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.CouponBean;
import net.calviza.taldevel.user.net.request.PayCouponRequest;
import net.calviza.taldevel.user.ui.activity.PayCouponAty;

import ricky.oknet.utils.Cons;

public class PayCouponVM extends AbstractViewModel<PayCouponAty> {
    @Override
    public void onBindView(@NonNull PayCouponAty aty) {
        super.onBindView(aty);
        getView().showLoadingView();
    }

    /**
     * Only coupons with status 0 and used 0 are kept. If the first inner list is non-empty but
     * none pass, an empty list is still handed to setNewData instead of showing the empty view.
     */
    public void getAllCoupon(String orderid) {
        final List<CouponBean> couponList = new ArrayList<CouponBean>();
        PayCouponRequest.Req req = new PayCouponRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.orderId = orderid;
        ApiUtils.getUserApi().userPayConpan(req).bind(getView()).execute(new JsonCallback<List<List<PayCouponRequest.Res>>>() {
            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return getView().showErrorView(code, message);
            }

            @Override
            public void onSuccess(boolean isFromCache, @NonNull List<List<PayCouponRequest.Res>> resList) {
                getView().showDataView();
                if (resList.size() > 0 && resList.get(0) != null && resList.get(0).size() > 0) {
                    CouponBean mCouponBean = null;
                    for (PayCouponRequest.Res res : resList.get(0)) {
                        if(res.status==0&&res.used ==0){
                            mCouponBean = new CouponBean();
                            mCouponBean.id = res.id;
                            mCouponBean.canPrice = res.canPrice;
                            mCouponBean.createAt = res.createAt;
                            mCouponBean.price = res.price;
                            mCouponBean.endAt = res.endAt;
                            mCouponBean.status = res.status;
                            mCouponBean.type = res.type;
                            mCouponBean.used = res.used;
                            mCouponBean.name = res.name;
                            mCouponBean.code = res.code;
                            // For the kept coupons, the item type follows the price: under 100 is
                            // LOW, under 500 is MIDDLE, and anything else is HIGHT. A price of 250
                            // gives MIDDLE.
                            mCouponBean.setItemType((res.used == 1 ? CouponBean.USED :
                                    (res.status == 1 ? CouponBean.EXPIRED : (res.price < 100 ? CouponBean.LOW : (res.price < 500 ? CouponBean.MIDDLE : CouponBean.HIGHT)))));
                            couponList.add(mCouponBean);
                        }
                    }
                    getView().setNewData(couponList);
                } else {
                    getView().showEmptyView();
                }
            }
        });
    }
}
