/*
 * Unbinds the stored device from the signed-in account. unBindingDevice shows a loading view and
 * sends an unbind request. A success, or a failure whose message contains 80508, leads to
 * showDataAndNavigate, which restores the data view, deletes the stored serial and opens the home
 * activity for the account type.
 */
package net.calviza.taldevel.gosmart.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.common.util.SharePreferenceHelper;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.gosmart.net.request.UnBindOrBindDeviceRequest;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartMainActivity;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.user.ui.activity.MainActivity;

import ricky.oknet.utils.Cons;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class GoSmartMainAtyVM extends AbstractViewModel<GoSmartMainActivity> {

    @Override
    public void onBindView(@NonNull GoSmartMainActivity view) {
        super.onBindView(view);
    }

    /**
     * SmartGo解除绑定设备
     */
    public void unBindingDevice() {
        getView().showLoadingView();
        // Passes flag 0 where binding passes 1, then the serial saved by bindSuccess (or # when
        // missing). The current time in milliseconds, as text, fills the slot that binding fills
        // with the barcode's random code.
        UnBindOrBindDeviceRequest.Req req = new UnBindOrBindDeviceRequest.Req(AccountMgr.INSTANCE.getAccount().id, 0, SharePreferenceHelper.getSharedPreferences(getView(), "sn", "#"), String.valueOf(System.currentTimeMillis()));
        ApiUtils.getUserApi().unBindOrBindDevice(req).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean tagCache, @NonNull Object o) {
                handleUnbindResult(tagCache, (List<List<UnBindOrBindDeviceRequest.Res>>) o);
            }

            public void handleUnbindResult(boolean tagCache, @NonNull List<List<UnBindOrBindDeviceRequest.Res>> result) {
                showDataAndNavigate();
            }

            @Override
            public boolean onFailure(Cons.Error status, int statusCode, @NonNull String errorMsg) {
                if (errorMsg.contains("80508")) {//尚未绑定异常
                    showDataAndNavigate();
                }
                return false;
            }
        });
    }

    private void showDataAndNavigate() {
        getView().showDataView();
        // Once the sn key is removed, device commands built later by GoNetManagerAtyVM fall back
        // to #.
        SharePreferenceHelper.delSharedPreferences(getView(), "sn");
        // Statuses other than User and Guide stay on the current screen.
        if (AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.User.getAccountStatus()) {//游客状态
            getView().readyGo(MainActivity.class);
        } else if (AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.Guide.getAccountStatus()) {
            getView().readyGo(TMainActivity.class);
        }
    }

}
