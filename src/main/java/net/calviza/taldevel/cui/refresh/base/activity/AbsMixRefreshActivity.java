/*
 * Base for list screens driven by a RefreshLayout and a RecyclerView. initView checks both views
 * and sets up pull-down and load-more from getViewType. It routes layout gestures to
 * onRefreshOrInit and onLoadMore, runs the subclass setup, then shows the loading view and starts
 * the first fetch. Subclasses set the isLoadData and isLoadMoreEnable flags after data arrives.
 * These flags decide whether the empty and error states cover the list, and whether load-more
 * runs.
 */
package net.calviza.taldevel.cui.refresh.base.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cui.refresh.base.IRefreshLayoutView;

public abstract class AbsMixRefreshActivity<T extends IView, R extends AbstractViewModel<T>> extends BaseActivity<T, R> implements IRefreshLayoutView {


    protected boolean isLoadData;
    protected boolean isLoadMoreEnable;

    @BindView(net.calviza.taldevel.R.id.rlLayout)
    protected RefreshLayout rlLayout;
    @BindView(net.calviza.taldevel.R.id.rv)
    protected RecyclerView rv;

    @Override
    protected void initView(Bundle savedInstanceState) {


        // Both views are bound by id, so a layout without rlLayout or rv stops here with an
        // exception.
        if (rlLayout == null) {
            throw new IllegalArgumentException("必须包含id为rlLayout的RefreshLayout控件");
        }

        if (rv == null) {
            throw new IllegalArgumentException("必须包含id为rv的RecyclerView控件");
        }


        switch (getViewType()) {
            case REFRESH:
                rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext, false));
                break;
            case LOAD_MORE:
                // Load-more only: the pull-down gesture is switched off.
                rlLayout.setPullDownRefreshEnable(false);
                rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
                break;
            case REFRESH_LOADMORE:
                rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
                break;

            default:

                break;
        }

        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {


            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                onRefreshOrInit();
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // The return value tells the layout whether loading started, so no request is made
                // after a page came back short.
                boolean b = isLoadMoreEnable;
                if (b) {
                    onLoadMore();
                }
                return b;
            }
        });

        // Subclass setup runs before the loading view and the first fetch.
        initViewForImpl(savedInstanceState);


        showLoadingView();
        onRefreshOrInit();

    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    protected abstract void initViewForImpl(Bundle savedInstanceState);


    @Override
    public void showDataView() {
        super.showDataView();
        resetRefreshLayout();
    }


    @Override
    public void showEmptyView() {
        // 有数据的时候 展示空页面 ，不覆盖原界面  只有初次进入页面 才会出现该页面
        if (!isLoadData) {
            super.showEmptyView();
        }
        resetRefreshLayout();
    }

    @Override
    public boolean showErrorView(String errMsg) {
        resetRefreshLayout();
        // Once data has been shown, the error page is skipped and false is returned, so the list
        // stays visible.
        return !isLoadData && super.showErrorView(errMsg);
    }


    @Override
    protected void onRetryListener() {
        onRefreshOrInit();
    }

    public void resetRefreshLayout() {
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    protected void setLoadMoreEnable(boolean loadMoreEnable) {
        isLoadMoreEnable = loadMoreEnable;
    }

    protected void setHasLoadData(boolean hasLoadData) {
        isLoadData = hasLoadData;
    }
}
