/*
 * Loads the guide's services that passed review and shows them in the bound fragment as
 * ServiceCarBean items, with the same delete, detail and re-edit actions as the failed-review
 * page. getPassService calls the tourist API for the current account. delete is reached through
 * showDeleteDialog and then reloads the list by calling getPassService. This page posts no item
 * count, but every successful reply posts "refish" with tag "OpenCreate".
 */
package net.calviza.taldevel.guide.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.DialogCallback;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.ServiceCarBean;
import net.calviza.taldevel.guide.net.request.GuideDeleteServiceRequest;
import net.calviza.taldevel.guide.net.request.ServicePassRequest;
import net.calviza.taldevel.guide.ui.activity.CreateAirPortAty;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredAty;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialAty;
import net.calviza.taldevel.guide.ui.fragment.AuditPassFrg;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

/**
 * 审核通过页面
 */

public class AuditPassFrgVM extends AbstractViewModel<AuditPassFrg> {
    @Override
    public void onBindView(@NonNull AuditPassFrg view) {
        super.onBindView(view);
        // Loading shows until the first reply switches the fragment to its data view or its error
        // view.
        getView().showLoadingView();
    }

    public void getPassService() {
        // The same "IsGome" event as the failed-review page, sent before every load.
        EventBus.getDefault().post("showOrHint", "IsGome");
        ServicePassRequest.Req reqParams = new ServicePassRequest.Req();
        reqParams.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().GetPassService(reqParams).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object result) {
                // Only the first inner list of this list-of-lists reply becomes rows.
                List<List<ServicePassRequest.Res>> response = (List<List<ServicePassRequest.Res>>) result;
                handlePassList(fromCache, response);
            }

            @Override
            public boolean onFailure(Cons.Error error, int source, @NonNull String message) {
                // The failure display and its boolean result both come from the fragment.
                return getView().showErrorView(source, message);
            }

            public void handlePassList(boolean fromCache, @NonNull List<List<ServicePassRequest.Res>> response) {
                // Switches to the data view before the list shape is checked, so even a reply that
                // matches neither branch below ends the loading view.
                getView().showDataView();
                // Sent on every successful reply, whether the list is full, empty or of another
                // shape.
                EventBus.getDefault().post("refish", "OpenCreate");
                if (response.size() > 0 && response.get(0) != null && response.get(0).size() > 0) {
                    List<ServiceCarBean> serviceCars = new ArrayList<>();
                    for (int i = 0; i < response.get(0).size(); i++) {
                        ServicePassRequest.Res carItem = response.get(0).get(i);
                        ServiceCarBean carBean = new ServiceCarBean();
                        // Keeps the first comma-separated image, e.g. "x.png,y.png" gives "x.png".
                        carBean.image = carItem.images.split(",")[0];
                        carBean.discountType = carItem.discountType;
                        carBean.price = carItem.price;
                        carBean.serviceId = carItem.id;
                        carBean.status = carItem.status;
                        carBean.createAt = carItem.createAt;
                        carBean.type = carItem.type;
                        carBean.title = carItem.title;
                        serviceCars.add(carBean);
                    }
                    getView().setNewData(serviceCars);
                } else if (response.size() == 1 && response.get(0) != null && response.get(0).size() == 0) {
                    getView().setNewData(new ArrayList<ServiceCarBean>());
                    getView().closeFL();
                }
            }
        });
    }

    public void dealService(ServiceCarBean carBean) {
        // The airport, car and special types open the matching create screen for this serviceId
        // with request code 1; any other type does nothing.
        switch (carBean.type) {
            case ServiceCarBean.SERVICEAIR:
                Bundle bundle1 = new Bundle();
                bundle1.putLong("serviceId", Long.valueOf(carBean.serviceId));
                AccountMgr.INSTANCE.jumpTarget(getView(), CreateAirPortAty.class, bundle1, 1);
                break;
            case ServiceCarBean.SERVICECAR:
                Bundle bundle2 = new Bundle();
                bundle2.putLong("serviceId", Long.valueOf(carBean.serviceId));
                AccountMgr.INSTANCE.jumpTarget(getView(), CreateCharteredAty.class, bundle2, 1);
                break;
            case ServiceCarBean.SERVICESPACE:
                Bundle bundle = new Bundle();
                bundle.putLong("serviceId", Long.valueOf(carBean.serviceId));
                AccountMgr.INSTANCE.jumpTarget(getView(), CreateSpecialAty.class, bundle, 1);
                break;
            default:
                break;
        }
    }

    public void showDeleteDialog(long id) {
        final MaterialDialog materialDialog =
                new MaterialDialog(getView().getActivity());
        materialDialog.setMessage("你确定要删除此项服务吗").setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        // id is captured from the method argument, and the service is deleted only
                        // after "是" closes the dialog.
                        delete(id);
                    }
                }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    public void delete(long id) {
        GuideDeleteServiceRequest.Req param = new GuideDeleteServiceRequest.Req();
        param.id = id;
        param.userId = AccountMgr.INSTANCE.getAccount().id;
        // On failure this returns false; on success the returned string is ignored and the list
        // reloads.
        ApiUtils.getTouristApi().deleteSevice(param).bind(getView()).execute(new DialogCallback(getView().getActivity()) {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object result) {
                String s = (String) result;
                refreshAfterDelete(fromCache, s);
            }

            @Override
            public boolean onFailure(Cons.Error error, int source, @NonNull String message) {
                return false;
            }

            public void refreshAfterDelete(boolean fromCache, @NonNull String result) {
                getPassService();
            }
        });
    }

    public void goServiceDetail(String id) {
        Bundle mBundle = new Bundle();
        // Parses id as an int, so a non-numeric id throws NumberFormatException; service_state is
        // false for passed services.
        mBundle.putInt("service_list_item_id_for_details", Integer.valueOf(id));
        mBundle.putBoolean("service_state", false);
        getView().readyGo(ServiceDetailsActivity.class, mBundle);
    }
}
