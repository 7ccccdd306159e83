/*
 * Shows the same kind of paged order list as NewOrderAllFrg, but with NewUserOrderAdapterCancel
 * and only three row actions: opening the contract, ChartWithGuide from the head, and the view
 * model's showOrHint for the down area. Loading starts from cursor "0" and continues after the
 * last row's updateAt, ten orders per request. A UserOrderUpdate bus event reloads from the first
 * page.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.varyview.CustomerElement;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsCommonRefreshFragment;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.ui.adapter.NewUserOrderAdapterCancel;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;
import net.calviza.taldevel.user.viewmodel.NewOrderCancellFrgVM;

import org.simple.eventbus.Subscriber;

public class NewOrderCancellFrg extends AbsCommonRefreshFragment<NewOrderCancellFrg, NewOrderCancellFrgVM, NewUserOrderBean> {
    NewUserOrderAdapterCancel cancelOrderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_newordernopayl;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {
        cancelOrderAdapter = new NewUserOrderAdapterCancel(mContext, null);
        rv.setAdapter(cancelOrderAdapter);
        cancelOrderAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only these three ids are handled; taps on other child views of a row do nothing
                // here.
                switch (view.getId()) {
                    case R.id.mContractLayout://合同
                        NewOrderUtils.openUrl(mContext, cancelOrderAdapter.getData().get(position));
                        break;

                    case R.id.mNewOrderHead:
                        // Passes only the guide id of the tapped order, not the whole order.
                        NewOrderUtils.ChartWithGuide(mContext, cancelOrderAdapter.getData().get(position).guideId);
                        break;
                    case R.id.mDownLayout:
                        getViewModel().showOrHint(cancelOrderAdapter.getData().get(position));
                        break;
                }
            }
        });

    }

    @Override
    protected CustomerElement onVaryViewElement() {
        // Uses the same empty-state message and image as the all-orders list.
        return CustomerElement.createCustomerElement(null, 0,
                "赶紧去预定更多好玩的玩法吧！",
                R.mipmap.ic_order_noorder);

    }

    @Nullable
    @Override
    public Class<NewOrderCancellFrgVM> getViewModelClass() {
        return NewOrderCancellFrgVM.class;
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected int getLoadItemCount() {
        return 10;
    }

    @Override
    protected void setNewData(List<NewUserOrderBean> data) {
        cancelOrderAdapter.setNewData(data);
    }

    @Override
    protected void addData(List<NewUserOrderBean> data) {
        cancelOrderAdapter.addData(data);
    }

    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Override
    public void onRefreshOrInit() {
        // Cursor "0" with false starts from the first page; onLoadMore passes a real cursor with
        // true.
        getViewModel().refreshDate("0", getLoadItemCount(), false);
    }

    @Override
    public void onLoadMore() {
        // Takes updateAt from the last row as the next-page cursor; with 10 rows it reads index 9.
        NewUserOrderBean orderInfoBean = cancelOrderAdapter.getItem(cancelOrderAdapter.getItemCount() - 1);
        getViewModel().refreshDate(orderInfoBean.updateAt, getLoadItemCount(), true);
    }

    public void notifyDataChanged() {
        cancelOrderAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "UserOrderUpdate")
    public void refreshData(String update) {
        onRefreshOrInit();
    }
}
