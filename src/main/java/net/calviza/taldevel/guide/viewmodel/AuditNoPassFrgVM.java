/*
 * Loads the guide's services that failed review, turns each into a ServiceCarBean for the bound
 * fragment, and lets the guide delete, view or re-edit one. getNoPassService asks the tourist API
 * for the current account's list, and a successful delete reloads it by calling getNoPassService
 * again. Results are also posted on the EventBus: a count under tag "showNoPass", or 0 under
 * "HintNoPass" when the list is empty. Every method reaches the fragment through getView(), so
 * each one expects a bound view.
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
import net.calviza.taldevel.guide.net.request.ServiceNoPassRequest;
import net.calviza.taldevel.guide.ui.activity.CreateAirPortAty;
import net.calviza.taldevel.guide.ui.activity.CreateCharteredAty;
import net.calviza.taldevel.guide.ui.activity.CreateSpecialAty;
import net.calviza.taldevel.guide.ui.fragment.AuditNoPassFrg;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.widget.dialog.MaterialDialog;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

/**
 * 审核未通过页面
 */

public class AuditNoPassFrgVM extends AbstractViewModel<AuditNoPassFrg> {
    @Override
    public void onBindView(@NonNull AuditNoPassFrg view) {
        super.onBindView(view);
        // The loading view stays until the first response calls showDataView or showErrorView.
        getView().showLoadingView();
    }

    public void getNoPassService() {
        // Posted with tag "IsGome" before each load, including the reload after a delete.
        EventBus.getDefault().post("showOrHint", "IsGome");
        ServiceNoPassRequest.Req reqParams = new ServiceNoPassRequest.Req();
        reqParams.userId = AccountMgr.INSTANCE.getAccount().id;
        ApiUtils.getTouristApi().GetNoPassService(reqParams).bind(getView()).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object result) {
                // The server reply is a list of lists; only the first inner list is read and any
                // later ones are ignored.
                List<List<ServiceNoPassRequest.Res>> response = (List<List<ServiceNoPassRequest.Res>>) result;
                handleNoPassList(fromCache, response);
            }

            @Override
            public boolean onFailure(Cons.Error error, int source, @NonNull String message) {
                // The fragment's showErrorView decides what to show, and its return value is
                // passed back to the callback.
                return getView().showErrorView(source, message);
            }

            public void handleNoPassList(boolean fromCache, @NonNull List<List<ServiceNoPassRequest.Res>> response) {
                // The reply can arrive after the fragment has unbound; this check drops it in that
                // case.
                if (getView() == null) return;
                getView().showDataView();
                if (response.size() > 0 && response.get(0) != null && response.get(0).size() > 0) {
                    List<ServiceCarBean> serviceCars = new ArrayList<>();
                    for (int i = 0; i < response.get(0).size(); i++) {
                        ServiceNoPassRequest.Res carItem = response.get(0).get(i);
                        ServiceCarBean carBean = new ServiceCarBean();
                        // Only the first of the comma-separated image entries is kept, e.g.
                        // "a.jpg,b.jpg" gives "a.jpg".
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
                    // Caps the posted count at 99: 5 services post 5, and 130 post 99. The list
                    // that is shown still holds every item.
                    EventBus.getDefault().post(serviceCars.size() > 99 ? 99 : serviceCars.size(), "showNoPass");
                    getView().setNewData(serviceCars);
                }else if (response.size() == 1 && response.get(0) != null && response.get(0).size() == 0) {
                    EventBus.getDefault().post(0, "HintNoPass");
                    getView().setNewData(new ArrayList<ServiceCarBean>());
                    getView().closeFL();
                }
            }
        });
    }

    /**
     * "是" closes the dialog and then deletes the service; "否" only closes it.
     */
    public void showDeleteDialog(long id) {
        final MaterialDialog materialDialog =
                new MaterialDialog(getView().getActivity());
        materialDialog.setMessage("你确定要删除此项服务吗").setTitle("提示")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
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
        // The DialogCallback is built with the activity. onFailure returns false, and on success
        // the result string is not used; the list is simply reloaded.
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
                getNoPassService();
            }
        });
    }

    public void goServiceDetail(String id) {
        Bundle mBundle = new Bundle();
        // id must be a decimal int string, since Integer.valueOf throws NumberFormatException
        // otherwise. service_state is true here, as on the in-review page, and false on the passed
        // page.
        mBundle.putInt("service_list_item_id_for_details", Integer.valueOf(id));
        mBundle.putBoolean("service_state", true);
        getView().readyGo(ServiceDetailsActivity.class, mBundle);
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
}
