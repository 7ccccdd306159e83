/*
 * Fetches the orders for the NewOrderCancellFrg list using status 6 and lets a row's detail be
 * toggled. refreshDate copies updateAt and size into the request and calls the user API. On
 * success only the first inner list of the reply becomes NewUserOrderBean rows, which go to
 * setData. On failure the view's showErrorView decides the callback's result.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.net.request.NewUserOrderRequest;
import net.calviza.taldevel.user.ui.fragment.NewOrderCancellFrg;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;

import ricky.oknet.utils.Cons;

public class NewOrderCancellFrgVM extends AbstractViewModel<NewOrderCancellFrg>{


    /**
     * The flag is flipped on the bean the caller passes in; the redraw request makes the change
     * visible.
     */
    public void showOrHint(NewUserOrderBean bean) {
        bean.isDetail = !bean.isDetail;
        getView().notifyDataChanged();
    }

    public void refreshDate(final String updateAt, final int size, final boolean refresh)
    {
        final NewUserOrderRequest.Req req=new NewUserOrderRequest.Req();
        req.updateAt=updateAt;
        req.size=size;
        req.status=6;//已取消
        ApiUtils.getUserApi().NewUserOrders(req)
                .bind(getView())
                .execute(new JsonCallback() {

                    @Override
                    public void onSuccess(boolean isCache, @NonNull Object data) {

                        // The reply is cast to a list of lists without any check, so its shape
                        // must match what the API returns.
                        List<List<NewUserOrderRequest.Res>> arrarray = (List<List<NewUserOrderRequest.Res>>) data;
                        showOrderBeans(isCache, arrarray);

                    }

                    public void showOrderBeans(boolean isCache, @NonNull List<List<NewUserOrderRequest.Res>> list)
                    {
                        List<NewUserOrderBean> dataList=new ArrayList<>();
                        // Example: a reply [[x], [y, z]] gives one bean for x. An empty reply or a
                        // null first list still reaches setData as an empty list.
                        if (list.size()>0)
                        {
                            List<NewUserOrderRequest.Res> arrarray=list.get(0);
                            if (arrarray!=null&&arrarray.size()>0)
                            {
                                for (NewUserOrderRequest.Res entity:arrarray)
                                {
                                    dataList.add(NewOrderUtils.beanForEntity(entity));
                                }
                            }
                        }

                        // refresh is final so the anonymous callback can pass it through to the
                        // view.
                        getView().setData(dataList,refresh);
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int errno, @NonNull String msg) {

                        return getView().showErrorView(errno, msg);
                    }
                });
    }

}
