/*
 * Asks the server for the logged-in guide's published services and reports the result to
 * TExploreFrg through IsGone. Unlike the other view models here, binding shows no loading view. A
 * failure returns false and leaves the view as it is.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.net.request.ServiceAllRequest;
import net.calviza.taldevel.guide.ui.fragment.TExploreFrg;

import ricky.oknet.utils.Cons;

public class TExploreFrgVM extends AbstractViewModel<TExploreFrg> {
    /**
     * 获取当前向导所发布的产品
     */
    public void getAllService() {
        ServiceAllRequest.Req req = new ServiceAllRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().GetGuideAllService(req).bind(getView()).execute(new JsonCallback<List<ServiceAllRequest.Res>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<ServiceAllRequest.Res> entity) {
                //size>0
                if (entity.size() > 0 && entity.get(0).serviceCount > 0) {
                    getView().IsGone(true);
                } else if (entity.size() == 1 && entity.get(0).serviceCount == 0) {//size=0
                    getView().IsGone(false);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return false;
            }
        });
    }
}
