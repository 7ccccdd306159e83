/*
 * Base fragment for a RecyclerView inside a RefreshLayout. initView checks both views, picks the
 * refresh header by view type, and routes pull-down to onRefreshOrInit and pull-up to onLoadMore.
 * The first visible moment and the retry action also call onRefreshOrInit. Two flags that
 * subclasses set steer the flow: isLoadMoreEnable gates pull-up loading, and isLoadData, once
 * true, keeps existing rows on screen by suppressing the empty and error views.
 */
package net.calviza.taldevel.cui.refresh.base.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.common.frame.AbstractViewModel;
import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.refresh.base.IRefreshLayoutView;

public abstract class AbsMixRefreshFragment<T extends IView, R extends AbstractViewModel<T>> extends BaseFragment<T, R> implements IRefreshLayoutView {

  @BindView(net.calviza.taldevel.R.id.rv)
  protected RecyclerView rv;
  @BindView(net.calviza.taldevel.R.id.rlLayout)
  protected RefreshLayout rlLayout;

  protected boolean isLoadMoreEnable;
  protected boolean isLoadData;

  @Override
  protected void initView(Bundle savedInstanceState) {

    // Both views must already be bound when initView runs; a layout missing either id stops here.
    if (rlLayout == null) {
      throw new IllegalArgumentException("必须包含id为rlLayout的RefreshLayout控件");
    }

    if (rv == null) {
      throw new IllegalArgumentException("必须包含id为rv的RecyclerView控件");
    }

    // 根据视图类型配置刷新头
    switch (getViewType()) {
      case REFRESH:
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext, false));
        break;
      case LOAD_MORE:
        // LOAD_MORE mode turns pull-down off so only pull-up loading remains.
        rlLayout.setPullDownRefreshEnable(false);
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        break;
      case REFRESH_LOADMORE:
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        break;
    }
    rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
      @Override
      public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
        //下拉刷新
        onRefreshOrInit();
      }

      @Override
      public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
        //上拉加载更多
        if (isLoadMoreEnable) {
          onLoadMore();
          // Returns true only when a load-more request was actually started.
          return true;
        }
        return false;
      }
    });
    // Subclass setup runs after the refresh layout is configured and before the loading view is
    // shown.
    initViewForImpl(savedInstanceState);
    showLoadingView();
  }

  @Override
  protected View getStatusTargetView() {
    return rv;
  }

  @Override
  protected void onFirstUserVisible() {
    onRefreshOrInit();
  }

  @Override
  protected void onUserVisible() {

  }

  @Override
  protected void onUserInvisible() {

  }

  @Override
  public void showDataView() {
    super.showDataView();
    resetRefreshLayout();
  }

  @Override
  public void showEmptyView() {
    // Once data has loaded, an empty result such as an empty load-more page leaves the list
    // visible and only stops the animations.
    if (!isLoadData) {
      super.showEmptyView();
    }
    resetRefreshLayout();
  }

  @Override
  public boolean showErrorView(String msg) {
    resetRefreshLayout();
    if (!isLoadData) {
      return super.showErrorView(msg);
    }
    // false means no error view was shown because the list already holds data.
    return false;
  }

  @Override
  protected void onRetryListener() {
    onRefreshOrInit();
  }

  /**
   * 停止刷新
   */
  @Override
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

  protected abstract void initViewForImpl(Bundle savedInstanceState);
}
