/*
 * Shows the signed-in user's order list with pull-to-refresh and load-more, and hands all fetching
 * and item actions to GuideOrderVM. initView reads the user id, hooks the refresh layout to the
 * view model, creates an empty adapter and asks for the first page. Results come back through
 * setNewData, setAddData, showEmptyView or showErrorView, and each of these ends the refresh or
 * load-more spinner it belongs to. finish opens the home page when the back_home extra was set.
 */
package net.calviza.taldevel.guide.ui.activity;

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
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.guide.model.GuideOrderBean;
import net.calviza.taldevel.guide.ui.adapter.GuideOrderAdapter;
import net.calviza.taldevel.guide.viewmodel.GuideOrderVM;

/**
 * 我的订单
 */
@Deprecated
public class GuideOrderAty extends BaseActivity<GuideOrderAty, GuideOrderVM> implements IView {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    GuideOrderAdapter adapter;
    /**
     * Set only in initView and passed to every view-model fetch, so the page keeps the account id
     * it read at creation.
     */
    private long userId;

    private boolean backHome;


    /**
     * 获取从别的页面传过来的参数
     *
     * @param extras 非空
     */
    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        backHome = extras.getBoolean("back_home", false);
    }

    @Override
    public Class<GuideOrderVM> getViewModelClass() {
        return GuideOrderVM.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_order;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        userId = AccountMgr.INSTANCE.getAccount().id;
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().refreshDate(userId);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // canLoad gates paging: when it is false, no request is made and false is returned
                // to the refresh layout.
                if (getViewModel().canLoad) {
                    getViewModel().addDate(userId);
                    return true;
                }
                return false;
            }
        });
        // Starts with no rows; the first page arrives through setNewData.
        adapter = new GuideOrderAdapter(mContext, null);
        rv.setAdapter(adapter);
        getViewModel().refreshDate(userId);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes adapter.getData(), so the list must match what the adapter
                // shows. mShowDetail and mHintDetail both toggle through showOrHint.
                switch (view.getId()) {
                    case R.id.mHeadImage:
                        // The field is reached through GuideOrderAty.this because the callback's
                        // own parameter is also named adapter.
                        getViewModel().ChartWithUser(GuideOrderAty.this.adapter.getData().get(position).userId);
                        break;
                    case R.id.mChangeMoney:
                        getViewModel().showMoneyChange(GuideOrderAty.this.adapter.getData().get(position));
                        break;
                    case R.id.mShowDetail:
                        getViewModel().showOrHint(GuideOrderAty.this.adapter.getData().get(position));
                        break;
                    case R.id.mHintDetail:
                        getViewModel().showOrHint(GuideOrderAty.this.adapter.getData().get(position));
                        break;
                }
            }
        });
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().refreshDate(userId);
    }

    @Override
    public boolean showErrorView(int errorCode, String message) {
        // Both spinners are stopped because the error may come from either a refresh or a
        // load-more.
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // Short-circuits: with, say, 3 rows already shown it returns false without calling super,
        // so the list stays on screen. Only an empty list falls through to the base error view.
        return adapter.getData().size() == 0 && super.showErrorView(errorCode, message);
    }

    public void setNewData(List<GuideOrderBean> data) {
        adapter.setNewData(data);
        // Jumps to the top because the whole list was replaced.
        rv.scrollToPosition(0);
        rlLayout.endRefreshing();
    }

    public void setAddData(List<GuideOrderBean> data) {
        adapter.addData(data);
        rlLayout.endLoadingMore();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void refreshData() {
        // Reloads the first page for the stored user id, the same request a pull-to-refresh makes.
        getViewModel().refreshDate(userId);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Spinners are ended here too, since an empty result can follow either kind of request.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public void finish() {
        super.finish();
        if (backHome)
            AccountMgr.INSTANCE.startHomePage(this);
    }
}
