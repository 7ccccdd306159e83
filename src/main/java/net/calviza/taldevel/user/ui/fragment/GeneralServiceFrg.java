/*
 * Shows a paged service list with pull-to-refresh and load-more. The refresh delegate and
 * onFirstUserVisible ask the view model for pages under the tags "firstLoad", "refresh" and
 * "loadMore", and the results come back through setNewServiceListData. Before each load-more, the
 * delegate records the last row's id in lastId, which getLastId exposes. The overrides of
 * showErrorView and showEmptyView always stop both spinners and show a placeholder only when the
 * adapter has no items.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.caccount.status.IAccountStatus;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;
import net.calviza.taldevel.user.ui.activity.GuaranteeAty;
import net.calviza.taldevel.user.ui.activity.ServiceDetailsActivity;
import net.calviza.taldevel.user.ui.adapter.ServerListAdapter;
import net.calviza.taldevel.user.viewmodel.GeneralServiceFrgVM;

public class GeneralServiceFrg extends BaseFragment<GeneralServiceFrg,GeneralServiceFrgVM> implements
        IView{

    @BindView(R.id.refresh)
    RefreshLayout mSwipeLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

   ServerListAdapter serverAdapter;

    /**
     * Returns the id captured by the most recent load-more, or 0 before any load-more has run.
     */
    public int getLastId() {
        return lastId;
    }

    int lastId;
    /**
     * Set when a load-more page comes back empty and cleared on refresh; while it is set, the
     * load-more delegate sends no request.
     */
    private boolean noMoreData;
    private static final int PAGE_SIZE = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_service;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSwipeLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        mSwipeLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // A pull-to-refresh asks the view model for a replacement page, built from the
                // "refresh" request bean.
                getViewModel().getServiceListData(false, getViewModel().getRequestBean("refresh"));

            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returns true when a load-more request was sent and false when the list is known
                // to be exhausted.
                if (!noMoreData) {
                    // The index skips header rows to reach the last data row; its id must be
                    // stored before the request bean is built.
                    lastId = serverAdapter.getItem(serverAdapter.getItemCount()
                            - serverAdapter.getHeaderViewsCount() - 1).id;

                    getViewModel().getServiceListData(true, getViewModel().getRequestBean("loadMore"));
                    return true;
                } else {
                    return false;
                }
            }
        });
        serverAdapter = new ServerListAdapter(mContext, mRecyclerView);
        serverAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                MobclickAgent.onEvent(mContext, "ac010707");
                Bundle bundle = new Bundle();
                HomePageHotServerRequest.Res res = serverAdapter.getItem(i);
                bundle.putInt("service_list_item_id_for_details", res.id);
                readyGo(ServiceDetailsActivity.class, bundle);
            }
        });
        serverAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The like action uses StartType.All with jumpTarget. The two id checks are
                // separate ifs, so each tap is matched against both.
                if (view.getId() == R.id.heartLL) {
                    MobclickAgent.onEvent(mContext, "ac010708");
                    final HomePageHotServerRequest.Res server = serverAdapter.getItem(position);
                    AccountMgr.INSTANCE.jumpTarget(GeneralServiceFrg.this, new Runnable() {
                        @Override
                        public void run() {
                            getViewModel().getLike(server.id, position, serverAdapter, (BaseActivity) getActivity());
                        }
                    }, IAccountStatus.StartType.All);
                }
                if (view.getId() == R.id.iv_guar) {
                    readyGo(GuaranteeAty.class);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(serverAdapter);

    }
    /**
     * On refresh, noMoreData is cleared and the end marker shows when fewer than 3 rows arrive; 2
     * rows give 2 < 3, so the marker appears. On load-more, an empty page sets both noMoreData and
     * the marker.
     */
    public void setNewServiceListData(boolean isLoadMore, List<HomePageHotServerRequest.Res> resArr) {
        if (resArr != null) {
            if (!isLoadMore) {
               noMoreData = false;
                serverAdapter.setShowFinMoreView(resArr.size()<3?true:false);
                serverAdapter.setNewData(resArr);
                mSwipeLayout.endRefreshing();
            } else {
                noMoreData = resArr.size() == 0 ? true : false;
                serverAdapter.setShowFinMoreView(noMoreData);

                serverAdapter.addData(resArr);
                mSwipeLayout.endLoadingMore();
            }
            // showEmptyView also stops both spinners and shows the placeholder only while the
            // adapter is empty, so it runs after a refresh has replaced the rows.
            if (resArr.size() == 0) {
                showEmptyView();
            }
        }
    }

    @Override
    protected View getStatusTargetView() {
        return mRecyclerView;
    }

    @Override
    protected void onFirstUserVisible() {
        // The first page loads only when the view model reports no item selection, and the loading
        // view is shown before the request.
        if (!getViewModel().hasOnItemSelect()) {
            showLoadingView();
            getViewModel().getServiceListData(false, getViewModel().getRequestBean("firstLoad"));
        }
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
        return GeneralServiceFrgVM.class;
    }
    @Override
    public boolean showErrorView(String error) {
        // Both spinners stop even when rows are present. The && short-circuits, so with existing
        // rows the base error view is skipped, the rows stay visible and false is returned.
        mSwipeLayout.endRefreshing();
        mSwipeLayout.endLoadingMore();
        return serverAdapter.getItemCount() == 0 && super.showErrorView(error);
    }

    @Override
    public void showEmptyView() {
        mSwipeLayout.endRefreshing();
        mSwipeLayout.endLoadingMore();
        // Existing rows stay on screen; the base empty view runs only when the adapter has no
        // items.
        if (serverAdapter.getItemCount() == 0) {
            super.showEmptyView();
        }
    }
}
