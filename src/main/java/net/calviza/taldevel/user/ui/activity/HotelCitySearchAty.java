/*
 * Lets the user pick a hotel city from a list loaded by the view model. initView sets up
 * pull-to-refresh, the adapter and an item click handler, then requests the cities. setNewDate
 * replaces the list contents and stops the refresh animation. Tapping an item's title returns that
 * item as the activity result under the cityBean key and closes the screen. The empty, error and
 * retry hooks stop the refresh animations or reload the list.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.HotelSearchBean;
import net.calviza.taldevel.user.ui.adapter.HotelCitySearchAdapter;
import net.calviza.taldevel.user.viewmodel.HotelCitySearchAtyVM;

/**
 * 酒店城市搜索
 */
public class HotelCitySearchAty extends BaseActivity<HotelCitySearchAty, HotelCitySearchAtyVM> implements IView {
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    HotelCitySearchAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().getCitys();
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returning false declines load-more, so the list is only ever fetched as a whole.
                return false;
            }
        });
        // Starts with no data; setNewDate fills it later.
        adapter = new HotelCitySearchAdapter(null);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mTitle:
                        Intent intent = new Intent();
                        // The chosen item goes back to the caller, which reads it from the result
                        // intent under cityBean.
                        intent.putExtra("cityBean", HotelCitySearchAty.this.adapter.getItem(position));
                        HotelCitySearchAty.this.setResult(RESULT_OK, intent);
                        HotelCitySearchAty.this.finish();
                        break;
                }
            }
        });
        // Initial load, without waiting for the user to pull.
        getViewModel().getCitys();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotelcitysearch;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public Class<HotelCitySearchAtyVM> getViewModelClass() {
        return HotelCitySearchAtyVM.class;
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getCitys();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Both animations are stopped because either a refresh or a load-more may have been
        // running.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public boolean showErrorView(int errorCode, String errorMsg) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // The base error view runs only when the list is empty, because && skips super otherwise.
        // For example, a failed refresh with 20 cities already shown keeps the list and returns
        // false.
        return adapter.getData().size() == 0 && super.showErrorView(errorCode, errorMsg);
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
    }

    public void setNewDate(List<HotelSearchBean> data) {
        adapter.setNewData(data);
        rlLayout.endRefreshing();
    }
}
