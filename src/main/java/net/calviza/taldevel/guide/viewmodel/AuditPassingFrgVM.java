/*
 * Loads the guide's services that are still under review and shows them in the bound fragment as
 * ServiceCarBean items, with a detail screen for each item. getPassingService fetches the current
 * account's list. It reports the count on the EventBus under "showPassing", capped at 99, or posts
 * 0 under "HintPassing" when the list is empty.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.guide.model.ServiceCarBean;
import net.calviza.taldevel.guide.net.request.ServicePassingRequest;
import net.calviza.taldevel.guide.ui.fragment.AuditPassingFrg;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

/**
 * 审核中页面
 */

public class AuditPassingFrgVM extends AbstractViewModel<AuditPassingFrg> {
 @Override
 public void onBindView(@NonNull AuditPassingFrg view) {
  super.onBindView(view);
  getView().showLoadingView();
 }
 public void getPassingService(boolean isRefresh) {
  // A refresh first posts "Refresh" with tag "guide_pass_nopass"; a first load does not.
  if(isRefresh){
   EventBus.getDefault().post("Refresh", "guide_pass_nopass");
  }
  ServicePassingRequest.Req reqParams = new ServicePassingRequest.Req();
  reqParams.userId = AccountMgr.INSTANCE.getAccount().id;

  ApiUtils.getTouristApi().GetPassingService(reqParams).bind(getView()).execute(new JsonCallback() {
   @Override
   public void onSuccess(boolean fromCache, @NonNull Object result) {
    List<List<ServicePassingRequest.Res>> response = (List<List<ServicePassingRequest.Res>>) result;
    handlePassingList(fromCache, response);
   }

   @Override
   public boolean onFailure(Cons.Error error, int source, @NonNull String message) {
    return getView().showErrorView(source, message);
   }

   public void handlePassingList(boolean fromCache, @NonNull List<List<ServicePassingRequest.Res>> response) {
    getView().showDataView();
    // Only the first inner list is turned into rows, and each row keeps its first comma-separated
    // image.
    if(response.size()>0&&response.get(0)!=null &&response.get(0).size()>0) {
     List<ServiceCarBean> serviceCars = new ArrayList<>();
     for (int i = 0; i < response.get(0).size(); i++) {
      ServicePassingRequest.Res carItem = response.get(0).get(i);
      ServiceCarBean carBean = new ServiceCarBean();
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
     // The count is capped: 42 services post 42, and 150 post 99.
     EventBus.getDefault().post(serviceCars.size() > 99 ? 99 : serviceCars.size(), "showPassing");
     getView().setNewData(serviceCars);
     // Returning here keeps the empty-list check below from running after a full list.
     return;
    }
    // Only a reply of exactly one empty inner list clears the rows and calls closeFL.
    if (response.size() == 1 && response.get(0) != null && response.get(0).size() == 0) {
     EventBus.getDefault().post(0, "HintPassing");
     getView().setNewData(new ArrayList<ServiceCarBean>());
     getView().closeFL();
    }
   }
  });
 }
 public void goServiceDetail(String id) {

  Bundle mBundle = new Bundle();
  // id must parse as an int; service_state is true, as on the failed-review page.
  mBundle.putInt("service_list_item_id_for_details", Integer.valueOf(id));
  mBundle.putBoolean("service_state",true);
  getView().readyGo(ServiceDetailsActivity.class, mBundle);
 }
}
