/*
 * Shows a page from a fixed address in a custom web view and uses no view model. When the screen
 * is opened with the back_home extra set, closing it also starts the home page. Before that, the
 * first-launch flag is cleared if it is still set.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cutils.Cons;
import net.calviza.taldevel.user.ui.widget.WGWebView;

public class GuaranteeAty extends BaseActivity{

    private boolean backHome;

    @BindView(R.id.web_view)
    WGWebView web;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Defaults to false, so without the extra, finishing only closes this screen.
        backHome = extras.getBoolean("back_home",false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        web.loadUrl(Cons.HttpUrl.BaoZhang);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        if(backHome){
            openHomePage();
        }
    }

    private void openHomePage() {
        // Marks the first launch as done before going home.
        if (AccountMgr.INSTANCE.isFirstStartApp(mContext)) {
            AccountMgr.INSTANCE.updateFirstStartFlag(mContext);
        }
        AccountMgr.INSTANCE.startHomePage(this);
    }
}
