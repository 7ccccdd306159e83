/*
 * Redeems a coupon code for the current account, with the request bound to the activity and run
 * through a DialogCallback. A reply with at least one entry records an analytics event and posts
 * "Refresh" on the default EventBus under the tag "user_refresh_coupon". It then closes the
 * activity. An empty reply or a failure leaves the screen open.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.user.net.request.UserGetCouponRequest;
import net.calviza.taldevel.user.ui.activity.GetUserCouponAty;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

public class GetUserCouponAtyVM extends AbstractViewModel<GetUserCouponAty> {
    public void getCoupon(String code) {
        UserGetCouponRequest.Req req = new UserGetCouponRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        req.code = code;

        ApiUtils.getUserApi().GetCoupon(req).bind(getView()).execute(new DialogCallback(getView()) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object o) {
                handleCoupon(fromCache, (List<UserGetCouponRequest.Res>) o);
            }

            public void handleCoupon(boolean fromCache, @NonNull List<UserGetCouponRequest.Res> data) {
                if (data.size() > 0) {

                    MobclickAgent.onEvent(getView(), "acs03030101");

                    // Subscribers for the "user_refresh_coupon" tag are notified before the screen
                    // finishes.
                    EventBus.getDefault().post(
                            "Refresh",
                            "user_refresh_coupon"
                            );
                    getView().finish();
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int statusCode, @NonNull String msg) {
                return false;
            }
        });
    }
}
