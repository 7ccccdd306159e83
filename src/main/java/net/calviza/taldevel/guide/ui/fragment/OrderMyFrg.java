/*
 * Lists the guide's own orders with pull-to-refresh and paged loading, keyed by the signed-in
 * account id read in initView. Refresh, retry and refreshData call refreshDate, whose rows are
 * applied by setNewData. Load-more calls addDate only while the view model's canLoad is set, and
 * setAddData appends the next page. Child clicks on a row go to the view model: the head image
 * opens a chat with the row's user, the money button logs an analytics event and shows a price
 * change, and both detail buttons call showOrHint.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.guide.model.GuideOrderBean;
import net.calviza.taldevel.guide.ui.adapter.GuideOrderAdapter;
import net.calviza.taldevel.guide.viewmodel.OrderMyFrgVM;

public class OrderMyFrg extends BaseFragment<OrderMyFrg, OrderMyFrgVM> {
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.mBg)
    TextView mBg;

    /**
     * Read once per view creation so every refresh and page request uses the same account.
     */
    private long accountId;
    GuideOrderAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_ordermyfrg;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        accountId =  AccountMgr.INSTANCE.getAccount().id;
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // Pull-down reloads from the first page.
                getViewModel().refreshDate(accountId);

            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returns whether loading actually started; when canLoad is off it returns false
                // and no request is sent.
                if (getViewModel().canLoad) {
                    getViewModel().addDate(accountId);
                    return true;
                }
                return false;
            }
        });

        // Starts with no data; the first refreshDate result fills it.
        adapter = new GuideOrderAdapter(mContext, null);
        rv.setAdapter(adapter);
        // Initial load right after the adapter is attached.
        getViewModel().refreshDate(accountId);

        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mHeadImage://聊天
                        // The row's userId picks the chat partner.
                        getViewModel().ChartWithUser(OrderMyFrg.this.adapter.getData().get(position).userId);
                        break;

                    case R.id.mChangeMoney:
                        // Records an analytics event under a fixed event id before opening the
                        // price change.
                        MobclickAgent.onEvent(mContext,"ac05040101");
                        getViewModel().showMoneyChange(OrderMyFrg.this.adapter.getData().get(position));
                        break;
                    // The show and hide detail buttons both go through the same showOrHint call
                    // with the row's order.
                    case R.id.mShowDetail:
                        getViewModel().showOrHint(OrderMyFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mHintDetail:
                        getViewModel().showOrHint(OrderMyFrg.this.adapter.getData().get(position));
                        break;
                }
            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Nullable
    @Override
    public Class<OrderMyFrgVM> getViewModelClass() {
        return OrderMyFrgVM.class;
    }


    @Override
    protected View getStatusTargetView() {
        // Status views such as error and empty are placed over the list.
        return rv;
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().refreshDate(accountId);
    }

    @Override
    public boolean showErrorView(int status, String msg) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // Keeps existing rows visible: the base error view is only shown, and true only returned,
        // when the list is empty.
        return adapter.getData().size() == 0 && super.showErrorView(status, msg);
    }

    public void setNewData(List<GuideOrderBean> data) {
        adapter.setNewData(data);
        // Scrolling to the top after replacing the rows makes a refreshed first page show from its
        // start.
        rv.scrollToPosition(0);
        rlLayout.endRefreshing();
    }

    public void setAddData(List<GuideOrderBean> data) {
        // Appends the next page to the rows already shown, then stops the load-more indicator.
        adapter.addData(data);
        rlLayout.endLoadingMore();
    }

    /**
     * Redraws all rows after the view model has changed order objects in place.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Public entry that lets code outside this fragment trigger the same reload as pull-down.
     */
    public void refreshData(){
        getViewModel().refreshDate(accountId);
    }

    @Override
    public void showEmptyView(boolean isEnableRefresh) {
        super.showEmptyView(isEnableRefresh);
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    public void isShowBg(boolean show) {
        // While the background text shows, pull-down refresh is disabled.
        rlLayout.setPullDownRefreshEnable(!show);
        mBg.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
