/*
 * Sets up the main screen's four tabs when bound to MainActivity and, for a signed-in account,
 * fetches the guide device bound to that account. The first device's number is cached in shared
 * preferences under "sn", and a response with no device removes that key instead.
 */
package net.calviza.taldevel.user.viewmodel;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.common.frame.AbstractViewModel;
import com.common.util.L;
import com.common.util.SharePreferenceHelper;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.gosmart.net.request.BindedDeviceRequest;
import net.calviza.taldevel.user.ui.activity.MainActivity;
import net.calviza.taldevel.user.ui.fragment.ExploreFrg_1;
import net.calviza.taldevel.user.ui.fragment.MessageFrg;
import net.calviza.taldevel.user.ui.fragment.MyFrg;
import net.calviza.taldevel.user.ui.fragment.ThemeFrg;

import ricky.oknet.utils.Cons;

public class MainAtyVM extends AbstractViewModel<MainActivity> {
    /**
     * The four arrays are parallel: index i of each gives one tab's title, icons and fragment, so
     * all of them must keep the same length and order.
     */
    private String[] tabTitles = {"主题", "探索", "消息", "我的"};
    private int[] unselectedIcons = {R.mipmap.tab_theme_unselect, R.mipmap.tab_find_unselect, R.mipmap.tab_message_unselect, R.mipmap.tab_me_unselect};
    private int[] selectedIcons = {R.mipmap.tab_theme_select, R.mipmap.tab_find_select, R.mipmap.tab_message_select, R.mipmap.tab_me_select};
    /**
     * The tab fragments are created once, together with this view model, and passed to the
     * activity on each bind.
     */
    private Fragment[] tabFragments = {new ThemeFrg(), new ExploreFrg_1(), new MessageFrg(), new MyFrg()};

    @Override
    public void onBindView(@NonNull MainActivity view) {
        super.onBindView(view);
        view.initPager(tabTitles, selectedIcons, unselectedIcons, tabFragments);

        // An account id of zero or less is treated as not signed in, and no device request is
        // made.
        if(AccountMgr.INSTANCE.getAccount().id > 0){
            getBindDevice();
        }

    }

    /**
     * 获取当前绑定设备
     * */
    public void getBindDevice(){
        ApiUtils.getUserApi()
                .getGuideDevice(new BindedDeviceRequest.Req(AccountMgr.INSTANCE.getAccount().id))
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(boolean isFromCache, @NonNull Object datas) {
                        handleSuccess(isFromCache, (List<List<BindedDeviceRequest.Res>>) datas);
                    }

                    public void handleSuccess(boolean isLocal, @NonNull List<List<BindedDeviceRequest.Res>> datas) {
                        try {

                            // Only the first inner list is read. If it is empty the key is not
                            // written, and the log call below then throws on get(0), so the catch
                            // removes "sn"; an empty outer list ends the same way.
                            if(datas.get(0).size() > 0){
                                SharePreferenceHelper.sharedPreferences(getView(),"sn",datas.get(0).get(0).devNo);
                            }
                            L.e("getBindDevice SN-->",datas.get(0).get(0).devNo);


                        } catch (Exception e) {
                            SharePreferenceHelper.delSharedPreferences(getView(),"sn");
                            L.e("getBindDevice SN-->",  SharePreferenceHelper.getSharedPreferences(getView(),"sn","#"));

                        }
                    }

                    @Override
                    public boolean onFailure(Cons.Error error, int code, @NonNull String msg) {
                        L.e("getBindDevice-->onFailure", msg);
                        // A failed request is only logged, and any stored "sn" is left as it was.
                        return false;
                    }
                });
    }
}
