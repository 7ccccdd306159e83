/*
 * Loads a web page for one service id into a web view, but only once the fragment first becomes
 * visible to the user. It tears the web view down when the fragment's view is destroyed.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.common.frame.IView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.ui.widget.WGWebView;
import net.calviza.taldevel.user.viewmodel.TradGuaranteeFrgVM;

public class TradeGuaranteeFrag extends BaseFragment<TradeGuaranteeFrag, TradGuaranteeFrgVM> implements IView {

    @BindView(R.id.web_view)
    WGWebView web;

    int serviceId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Holds -1 when the caller passed no "service_id", and that -1 is then appended to the URL
        // as it is.
        serviceId = getArguments().getInt("service_id", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_guarantee;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {
        // The id is appended directly to the base URL, so id 42 gives the base followed by "42".
        web.loadUrl(Cons.HttpUrl.getGoCare() + serviceId);
    }


    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Nullable
    @Override
    public Class getViewModelClass() {
        return TradGuaranteeFrgVM.class;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (web != null) {
            // Detaches the web view from its parent before destroying it, then nulls the field.
            // The null check keeps a second call from repeating this.
            ViewGroup parent = (ViewGroup) web.getParent();
            parent.removeView(web);
            web.destroy();
            web = null;
        }
    }
}
