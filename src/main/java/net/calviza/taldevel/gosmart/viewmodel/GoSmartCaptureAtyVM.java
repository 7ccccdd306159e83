/*
 * Binds a scanned device to the signed-in account, then routes the user to their home screen.
 * bindingDevice sends a bind request built from the barcode. A success, or a failure whose message
 * contains 80507, leads to bindSuccess, which stores the device serial, posts EventBus events and
 * opens the home activity for the account type. It then dismisses the progress dialog and finishes
 * the capture screen. Other failures only dismiss the progress dialog.
 */
package net.calviza.taldevel.gosmart.viewmodel;

import android.support.annotation.NonNull;

import com.common.frame.AbstractViewModel;
import com.common.util.SharePreferenceHelper;

import java.util.List;

import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.cui.mask.MaskEnum;
import net.calviza.taldevel.cui.mask.MaskShowInterface;
import net.calviza.taldevel.cui.mask.MaskUtils;
import net.calviza.taldevel.gosmart.net.request.UnBindOrBindDeviceRequest;
import net.calviza.taldevel.gosmart.qrcode.bean.Barcode;
import net.calviza.taldevel.gosmart.ui.activity.GoSmartCaptureActivity;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.user.ui.activity.MainActivity;

import org.simple.eventbus.EventBus;

import ricky.oknet.utils.Cons;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class GoSmartCaptureAtyVM extends AbstractViewModel<GoSmartCaptureActivity> {

    @Override
    public void onBindView(@NonNull GoSmartCaptureActivity view) {
        super.onBindView(view);
    }

    /**
     * SmartGo二维码扫描绑定设备
     *
     * @param barcode
     */
    public void bindingDevice(final Barcode barcode) {
        // The second argument is 1 here, while the unbind path in GoSmartMainAtyVM passes 0 to the
        // same request type; the barcode supplies the device number and the random code.
        UnBindOrBindDeviceRequest.Req req = new UnBindOrBindDeviceRequest.Req(AccountMgr.INSTANCE.getAccount().id, 1, barcode.getDevNo(), barcode.getRanCode());
        ApiUtils.getUserApi().unBindOrBindDevice(req).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean tagCache, @NonNull Object o) {
                // handleBindResult ignores the list contents and binds using the barcode's device
                // number.
                handleBindResult(tagCache, (List<List<UnBindOrBindDeviceRequest.Res>>) o);
            }

            public void handleBindResult(boolean tagCache, @NonNull List<List<UnBindOrBindDeviceRequest.Res>> result) {
                bindSuccess(barcode.getDevNo());
            }

            @Override
            public boolean onFailure(Cons.Error status, int statusCode, @NonNull String errorMsg) {
                if (errorMsg.contains("80507")) {
                    bindSuccess(barcode.getDevNo());
                } else {
                    getView().getProgress().dismiss();
                }
                return false;
            }
        });
    }

    public void bindSuccess(String deviceSn) {
        // Saved under the sn key that GoNetManagerAtyVM reads to build device commands and that
        // GoSmartMainAtyVM deletes on unbind.
        SharePreferenceHelper.sharedPreferences(getView(), "sn", deviceSn);
        EventBus.getDefault().post(true, "show_red_indicator_for_bind");
        // Only the User and Guide statuses navigate; any other status goes straight to dismissing
        // and finishing.
        if (AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.User.getAccountStatus()) {//游客状态
            getView().readyGo(MainActivity.class, null);
            MaskUtils.forOnceShow(MaskEnum.User_First_Show_Device, new MaskShowInterface() {
                @Override
                public boolean maskShowJudge() {
                    return false;
                }

                @Override
                public void showSomeThing() {
                    EventBus.getDefault().post("refish", "First_UserDeviceShow");
                }
            });
        } else if (AccountMgr.INSTANCE.getAccountStatus() == AccountMgr.AccountType.Guide.getAccountStatus()) {
            getView().readyGo(TMainActivity.class, null);
            MaskUtils.forOnceShow(MaskEnum.Guide_First_Show_Device, new MaskShowInterface() {
                @Override
                public boolean maskShowJudge() {
                    return false;
                }

                @Override
                public void showSomeThing() {
                    EventBus.getDefault().post("refish", "First_GuideDeviceShow");
                }
            });
        }
        // These run for every account status, after any navigation has been started.
        getView().getProgress().dismiss();
        getView().finish();
        EventBus.getDefault().post("", "open_wifiMgr");
    }
}
