/*
 * Lists the user's orders in a paged list that can be refreshed, ten per request, using
 * NewUserOrderAdapter. onRefreshOrInit loads from cursor "0", and onLoadMore continues after the
 * last shown order's updateAt. Results arrive through setNewData, which replaces the list, or
 * addData, which appends to it. Taps on parts of an order row go to NewOrderUtils or the view
 * model, chosen by view id. A bus event tagged UserOrderUpdate reloads from the start.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.varyview.CustomerElement;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsCommonRefreshFragment;
import net.calviza.taldevel.user.model.NewUserOrderBean;
import net.calviza.taldevel.user.ui.adapter.NewUserOrderAdapter;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;
import net.calviza.taldevel.user.viewmodel.NewOrderAllFrgVM;

import org.simple.eventbus.Subscriber;

public class NewOrderAllFrg extends AbsCommonRefreshFragment<NewOrderAllFrg, NewOrderAllFrgVM, NewUserOrderBean> {
    NewUserOrderAdapter orderAdapter;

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
        // The adapter starts with no data; rows appear once setNewData or addData is called.
        orderAdapter = new NewUserOrderAdapter(mContext, null);
        rv.setAdapter(orderAdapter);
        orderAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, so each branch acts on the order in
                // the tapped row.
                switch (view.getId()) {
                    case R.id.mContractLayout://合同
                        NewOrderUtils.openUrl(mContext, orderAdapter.getData().get(position));
                        break;
                    case R.id.mEvaluate:
                        MobclickAgent.onEvent(mContext, "ac030201");
                        NewOrderUtils.goEvauateAty(mContext, orderAdapter.getData().get(position));
                        break;
                    case R.id.mUnsubscribe:
                        NewOrderUtils.goUnSubscribeAty(mContext, orderAdapter.getData().get(position));
                        break;
                    case R.id.mNewOrderHead:
                        NewOrderUtils.ChartWithGuide(mContext, orderAdapter.getData().get(position).guideId);
                        break;
                    case R.id.mNewOrderPay:
                        NewOrderUtils.goPay(mContext, orderAdapter.getData().get(position));
                        break;
                    case R.id.mNewOrderCancel:
                        NewOrderUtils.ServiceCancelDialog(mContext, orderAdapter.getData().get(position));
                        break;
                    case R.id.mDownLayout:
                        getViewModel().showOrHint(orderAdapter.getData().get(position));
                        break;
                }
            }
        });

    }

    @Override
    protected CustomerElement onVaryViewElement() {
        // Empty state for a list with no orders, showing a message and an image; the first two
        // arguments are left null and 0.
        return CustomerElement.createCustomerElement(null, 0,
                "赶紧去预定更多好玩的玩法吧！",
                R.mipmap.ic_order_noorder);

    }

    @Nullable
    @Override
    public Class<NewOrderAllFrgVM> getViewModelClass() {
        return NewOrderAllFrgVM.class;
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
        orderAdapter.setNewData(data);
    }

    @Override
    protected void addData(List<NewUserOrderBean> data) {
        orderAdapter.addData(data);
    }

    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Override
    public void onRefreshOrInit() {
        // Cursor "0" with false here, compared with the last row's updateAt with true in
        // onLoadMore, is what separates a first-page load from a follow-on page.
        getViewModel().refreshDate("0", getLoadItemCount(), false);
    }

    @Override
    public void onLoadMore() {
        // The last row's updateAt becomes the next-page cursor. For example, if the adapter
        // reports 10 items, this reads index 9 and asks for ten more after it.
        NewUserOrderBean orderInfoBean = orderAdapter.getItem(orderAdapter.getItemCount() - 1);
        getViewModel().refreshDate(orderInfoBean.updateAt, getLoadItemCount(), true);
    }

    public void notifyDataChanged() {
        orderAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "UserOrderUpdate")
    public void refreshData(String update) {
        onRefreshOrInit();
    }
}
