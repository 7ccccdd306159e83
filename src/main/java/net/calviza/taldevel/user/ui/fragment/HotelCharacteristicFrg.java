/*
 * Shows a list of hotel special search results that can be refreshed and paged, and routes taps on
 * child views of each row. A keyword arrives on the HotSearch bus tag, is stored in searchKeyword
 * and is handed to the view model. The same keyword is passed again on pull-to-refresh, retry and
 * load-more. Results come back through setNewData or loadMoreData, and each ends its own spinner;
 * showEmptyView, showErrorView and stopLoadOrRefresh end both. initView must run first, because it
 * creates the adapter that all of these use.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.user.model.HotelSearchSpecial;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.adapter.HotelCharacteristicAdapter;
import net.calviza.taldevel.user.viewmodel.HotelCharacteristicFrgVM;

import org.simple.eventbus.Subscriber;

public class HotelCharacteristicFrg extends BaseFragment<HotelCharacteristicFrg, HotelCharacteristicFrgVM> implements IView {
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    HotelCharacteristicAdapter adapter;
    /**
     * Holds the last keyword from the HotSearch event. It stays null until one arrives, and that
     * null is what refresh, retry and load-more pass before then.
     */
    String searchKeyword;

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().getNewDataForNet(searchKeyword);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // canLoad is read from the view model. Returning false reports that no load-more
                // was started.
                if (getViewModel().canLoad) {
                    getViewModel().getCommentsSize(searchKeyword);
                    return true;
                }
                return false;
            }
        });

        adapter = new HotelCharacteristicAdapter();
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mMainLayout:
                        Bundle u = new Bundle();
                        // HotelCharacteristicFrg.this.adapter reaches the field, because the
                        // callback's adapter parameter shadows it. The item id is concatenated
                        // into a string and parsed back to an int for the bundle passed to
                        // ServiceDetailsActivity.
                        u.putInt("service_list_item_id_for_details", Integer.valueOf("" + HotelCharacteristicFrg.this.adapter.getItem(position).id));
                        readyGo(ServiceDetailsActivity.class, u);
                        break;
                    case R.id.heartLL:
                        // The like request is wrapped in a lambda and handed to
                        // AccountMgr.jumpTarget with the User start type rather than called
                        // directly, so the account manager decides when it runs.
                        AccountMgr.INSTANCE.jumpTarget((BaseActivity) getActivity(), () ->
                                getViewModel().getLike(HotelCharacteristicFrg.this.adapter.getItem(position).id, position, HotelCharacteristicFrg.this.adapter, (BaseActivity) getActivity()), IAccountStatus.StartType.User);
                        break;
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_frg_hotelcharacteristic;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Nullable
    @Override
    public Class<HotelCharacteristicFrgVM> getViewModelClass() {
        return HotelCharacteristicFrgVM.class;
    }

    /**
     * Appends a page and closes only the load-more indicator. setNewData replaces the whole list
     * and closes only the refresh indicator.
     */
    public void loadMoreData(List<HotelSearchSpecial> list) {
        adapter.addData(list);
        rlLayout.endLoadingMore();
    }

    public void setNewData(List<HotelSearchSpecial> list) {
        adapter.setNewData(list);
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getNewDataForNet(searchKeyword);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public boolean showErrorView(int code, String content) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // Both spinners stop first. The error view is then shown only when the list is empty, so a
        // failed page load keeps the items already on screen; when data exists, false is returned
        // and super is never called.
        return adapter.getData().size() == 0 && super.showErrorView(code, content);
    }

    public void stopLoadOrRefresh() {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Subscriber(tag = "HotSearch")
    public void BusFinish(String s) {
        searchKeyword = s;
        getViewModel().getNewDataForNet(s);

    }
}
