/*
 * Shows the guide's order-income list under a pull-to-refresh layout, with a header carrying an
 * order count and a money total. refish asks the view model for the header and the list body.
 * setHead and setNewData take the results, and both stop the refresh spinner. Load-more is
 * switched off, and isShowBg swaps in a background text while disabling pull-down.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.guide.model.GuideOrderMoneyBean;
import net.calviza.taldevel.guide.ui.adapter.GuideOrderMoneyAdapter;
import net.calviza.taldevel.guide.viewmodel.OrderMoneyFrgVM;

public class OrderMoneyFrg extends BaseFragment<OrderMoneyFrg,OrderMoneyFrgVM> {

    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.mBg)
    TextView mBg;

    GuideOrderMoneyAdapter adapter;
    /**
     * Handed to the adapter in initView, so the list has non-null data before the first load
     * returns.
     */
    List<GuideOrderMoneyBean> orders =  new ArrayList<>();
    public long userId;
    /**
     * Inflated lazily by setHead; null means no header is attached yet, and initView resets it so
     * a recreated view gets a fresh header.
     */
    private View headView;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_aty_ordermoneyfrg;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userId = AccountMgr.INSTANCE.getAccount().id;
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
               refish();
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returning false means load-more never starts on this list.
                return false;
            }
        });
        adapter =new GuideOrderMoneyAdapter(mContext);
        headView = null;
        rv.setAdapter(adapter);
        adapter.setNewData(orders);
        // First load as soon as the view is set up.
        refish();
    }

    /**
     * The header and body requests are sent together; each result path ends the refresh on its
     * own.
     */
    public void refish() {
        getViewModel().GetOrderHead();
        getViewModel().GetOrderBody();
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
    public Class<OrderMoneyFrgVM> getViewModelClass() {
        return OrderMoneyFrgVM.class;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    public void  setNewData(List<GuideOrderMoneyBean> data){
        adapter.setNewData(data);
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    public void setHead(int order, double money) {
        // The header is added only once, and later calls rewrite the same view, so repeated
        // refreshes never stack headers.
        if (headView == null) {
            headView = View.inflate(mContext, R.layout.item_guide_orderhead,null);
            adapter.addHeaderView(headView);
        }
        View view = headView;
        TextView mOrder  = (TextView) view.findViewById(R.id.mOrder);
        // Plain concatenation: order 3 gives "3单", and money 12.5 gives "￥12.5元", while 10 gives
        // "￥10.0元".
        mOrder.setText(order+"单");
        TextView mMoney  = (TextView) view.findViewById(R.id.mMoney);
        mMoney.setText("￥"+money+"元");
        // A full notify is needed because only the header's texts changed.
        adapter.notifyDataSetChanged();
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        // Retry reloads both the header and the body.
        refish();
    }

    @Override
    public boolean showErrorView(int status, String msg) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // Short-circuits so the base error view appears only when the list is empty; with rows
        // present it returns false and the rows stay visible.
        return adapter.getData().size() == 0 && super.showErrorView(status, msg);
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
