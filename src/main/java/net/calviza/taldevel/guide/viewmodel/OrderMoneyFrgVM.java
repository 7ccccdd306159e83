/*
 * Loads the logged-in guide's order and earnings summary and its list of rows, and pushes both to
 * the bound OrderMoneyFrg. Binding shows the loading view. In this class, only a successful
 * GetOrderHead switches to the data view. GetOrderBody turns the first inner list of its response
 * into GuideOrderMoneyBean items, or shows the empty background. Both requests are bound to the
 * view and send failures to its error view. Neither method depends on the other, so they can be
 * called in any order.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.GuideOrderMoneyBean;
import net.calviza.taldevel.guide.net.request.GuideMoneyOneRequest;
import net.calviza.taldevel.guide.net.request.GuideMoneyTwoRequest;
import net.calviza.taldevel.guide.ui.fragment.OrderMoneyFrg;

import ricky.oknet.utils.Cons;

public class OrderMoneyFrgVM extends AbstractViewModel<OrderMoneyFrg> {
    @Override
    public void onBindView(@NonNull OrderMoneyFrg v) {
        super.onBindView(v);
        // The loading view stays until a response arrives. Here only GetOrderHead's success calls
        // showDataView, and either request's failure calls showErrorView.
        getView().showLoadingView();
    }

    /**
     * 获取订单头信息
     */
    public void GetOrderHead() {
        GuideMoneyOneRequest.Req req = new GuideMoneyOneRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().getOrderMoneyHead(req).bind(getView()).execute(new JsonCallback<List<GuideMoneyOneRequest.Res>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<GuideMoneyOneRequest.Res> entity) {
                getView().showDataView();
                // Only the first element of the response is read. The header is left unchanged
                // when either value is zero. For example, 3 orders with a price total of 0 keeps
                // whatever the header already showed.
                if (entity.size() > 0) {
                    GuideMoneyOneRequest.Res res = entity.get(0);
                    if (res.orders != 0 && res.prices != 0) {
                        getView().setHead(res.orders, res.prices);
                    }
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return getView().showErrorView(code, message);
            }
        });
    }

    /**
     * 获取订单体数据
     */
    public void GetOrderBody() {
        GuideMoneyTwoRequest.Req req = new GuideMoneyTwoRequest.Req();
        req.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().getOrderMoney(req).bind(getView()).execute(new JsonCallback<List<List<GuideMoneyTwoRequest.Res>>>() {
            @Override
            public void onSuccess(boolean b, @NonNull List<List<GuideMoneyTwoRequest.Res>> entity) {
                List<GuideOrderMoneyBean> list = new ArrayList<>();
                // The response is a list of lists, and only the first inner list is used. Each of
                // its rows is copied field by field into a new bean, and the background is hidden.
                if (entity.size() > 0 && entity.get(0) != null && entity.get(0).size() > 0) {
                    for (GuideMoneyTwoRequest.Res res : entity.get(0)) {
                        GuideOrderMoneyBean bean = new GuideOrderMoneyBean();
                        bean.dayStr = res.dayStr;
                        bean.orders = res.orders;
                        bean.price = res.price;
                        bean.setPrice = res.setPrice;
                        bean.status = res.status;
                        list.add(bean);
                    }
                    getView().setNewData(list);
                    getView().isShowBg(false);
                } else if (entity.size() == 1 && entity.get(0) != null && entity.get(0).size() == 0) {
                    getView().isShowBg(true);
                }
            }

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                return getView().showErrorView(code, message);
            }
        });
    }
}
