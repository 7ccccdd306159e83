/*
 * Sets up the guide's main screen. On binding, it passes the tab titles, icons and fragments to
 * initPager. When the account id is positive, it then fetches the bound device. getBindDevice
 * stores the first device number in shared preferences under "sn" or removes that key.
 * guideInfoIsOk opens GuideEditOwnAty when the profile check reports incomplete or fails.
 * Otherwise it marks the account profileComplete and saves it.
 */
package net.calviza.taldevel.guide.viewmodel;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.common.frame.AbstractViewModel;
import com.common.util.L;
import com.common.util.SharePreferenceHelper;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.model.Account;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.gosmart.net.request.BindedDeviceRequest;
import net.calviza.taldevel.guide.ui.activity.GuideEditOwnAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.guide.ui.fragment.TExploreFrg;
import net.calviza.taldevel.guide.ui.fragment.TMessageFrg;
import net.calviza.taldevel.guide.ui.fragment.TMyFrg;
import net.calviza.taldevel.user.net.request.UserInfoompletenessRequestCCheck;

import ricky.oknet.utils.Cons;

public class TMainAtyVM extends AbstractViewModel<TMainActivity> {

    /**
     * The four arrays are matched by index: 0 is the service tab with TExploreFrg, 1 messages with
     * TMessageFrg, 2 "mine" with TMyFrg.
     */
    private String[] tabTitles = {"服务", "消息", "我的"};
    private int[] unselectedIcons = {
            R.mipmap.tab_service_unselect,
            R.mipmap.tab_speech_unselect,
            R.mipmap.tab_more_unselect};

    private int[] selectedIcons = {
            R.mipmap.tab_service_select,
            R.mipmap.tab_speech_select,
            R.mipmap.tab_more_select};

    /**
     * The fragments are created when the view model is constructed, not when it is bound.
     */
    private Fragment[] fragments = {new TExploreFrg(), new TMessageFrg(), new TMyFrg()};


    @Override
    public void onBindView(@NonNull TMainActivity view) {
        super.onBindView(view);
        view.initPager(tabTitles, unselectedIcons, selectedIcons, fragments);
        // A positive id decides whether the device is fetched. This request is not bound to the
        // view, unlike the other requests here.
        if (AccountMgr.INSTANCE.getAccount().id > 0) {
            getBindDevice();
        }
    }

    /**
     * 获取绑定的设备
     */
    public void getBindDevice() {
        ApiUtils.getUserApi().getGuideDevice(new BindedDeviceRequest.Req(AccountMgr.INSTANCE.getAccount().id)).execute(new JsonCallback<List<List<BindedDeviceRequest.Res>>>() {

            @Override
            public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                // A failure only logs, so any "sn" value stored earlier is kept.
                L.e("getBindDevice-->onFailure", message);
                return false;
            }

            @Override
            public void onSuccess(boolean b, @NonNull List<List<BindedDeviceRequest.Res>> entity) {
                // A non-empty first list stores its first devNo. If that list is empty, the log
                // line's get(0) throws. An empty outer list throws at the size check. Either
                // exception lands in the catch, which removes "sn".
                try {
                    if (entity.get(0).size() > 0) {
                        SharePreferenceHelper.sharedPreferences(getView(), "sn", entity.get(0).get(0).devNo);
                    }
                    L.e("getBindDevice SN-->", entity.get(0).get(0).devNo);
                } catch (Exception e) {
                    SharePreferenceHelper.delSharedPreferences(getView(), "sn");
                }
            }
        });
    }

    /**
     * An ok value of 0 opens the edit screen with the account id under "Guideid". Any other value
     * sets profileComplete and saves the account through updateAccount. An empty list throws, and
     * the exception is only printed.
     */
    public void guideInfoIsOk() {
        ApiUtils.getUserApi().guideInfoIsOk(new UserInfoompletenessRequestCCheck.Req(AccountMgr.INSTANCE.getAccount().id))
                .execute(new JsonCallback<List<UserInfoompletenessRequestCCheck.Res>>() {
                    @Override
                    public void onSuccess(boolean b, @NonNull List<UserInfoompletenessRequestCCheck.Res> entity) {
                        try {
                                //信息未填写,跳转到编辑页面
                            if (entity.get(0).ok == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("Guideid", AccountMgr.INSTANCE.getAccount().id);
                                getView().readyGo(GuideEditOwnAty.class, bundle);
                            } else {
                                Account account = AccountMgr.INSTANCE.getAccount();
                                account.profileComplete = true;
                                AccountMgr.INSTANCE.updateAccount(account);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String message) {
                        // A failed check also opens the edit screen with the same "Guideid" extra.
                        Bundle bundle = new Bundle();
                        bundle.putLong("Guideid", AccountMgr.INSTANCE.getAccount().id);
                        getView().readyGo(GuideEditOwnAty.class, bundle);
                        return false;
                    }
                });
    }
}
