/*
 * Shows theme listings with one tab per country. The country list is requested on start and on
 * retry. Each country becomes a MoreThemeFrg that receives its country record, and the fragments
 * are attached to the pager behind the tab strip. A null or empty first list shows the empty view,
 * and a failed request shows the error view.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.common.frame.IView;
import com.common.widget.InterceptViewpager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.ThemeCountryListRequest;
import net.calviza.taldevel.user.ui.fragment.MoreThemeFrg;

import ricky.oknet.utils.Cons;

//更多主题
public class MoreThemeAty extends BaseActivity implements IView {
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    @BindView(R.id.pager)
    InterceptViewpager pager;

    @Override
    public Class getViewModelClass() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with the route-line screen, which binds the same tab and pager ids.
        return R.layout.activity_more_theme;
    }

    @Override
    protected View getStatusTargetView() {
        return findViewById(R.id.content);
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loading starts here; no launch extras are read.
        getCountryList();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getCountryList();
    }

    public void getCountryList() {
        showLoadingView();
        //获取国家列表
        ApiUtils.getUserApi().getThemeCountryList(new ThemeCountryListRequest.Req())
                .bind(this).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean sync, @NonNull Object array) {
                // The response is a list of lists, and only its first element is used.
                handleCountryList(sync, (List<List<ThemeCountryListRequest.Res>>) array);
            }

            @Override
            public boolean onFailure(Cons.Error code, int codeV, @NonNull String msg) {
                return showErrorView(codeV, msg);
            }
        });
    }


    public void handleCountryList(boolean sync, @NonNull List<List<ThemeCountryListRequest.Res>> data) {
        //获取国家返回
        showDataView();
        List<ThemeCountryListRequest.Res> cits = data.get(0);
        if (cits != null && cits.size() > 0) {
            String[] arrStr = new String[cits.size()];
            // A fresh fragment list on each call means a reload does not add pages after old ones.
            ArrayList<Fragment> arrList = new ArrayList<>();
            for (int index = 0; index < cits.size(); index++) {
                ThemeCountryListRequest.Res res = cits.get(index);
                arrStr[index] = res.name;
                MoreThemeFrg moreThemeFrg = new MoreThemeFrg();
                Bundle bundle2 = new Bundle();
                // The country record is passed to its fragment as a serializable argument under
                // the "country" key.
                bundle2.putSerializable("country", res);
                moreThemeFrg.setArguments(bundle2);
                arrList.add(moreThemeFrg);
            }
            // Every country page stays alive offscreen, so switching tabs does not rebuild it.
            pager.setOffscreenPageLimit(arrList.size());
            tab.setViewPager(pager, arrStr, this, arrList);
            // With a single country the tab strip is hidden.
            tab.setVisibility(arrStr.length == 1 ? View.GONE : View.VISIBLE);
        } else {
            showEmptyView(sync);
        }
    }

}
