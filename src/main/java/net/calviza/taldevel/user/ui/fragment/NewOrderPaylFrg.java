/*
 * Shows a paged, refreshable list of NewUserOrderBean orders, with row buttons to unsubscribe,
 * chat with the guide, toggle details or open the contract link. A refresh or first load calls the
 * view model's refreshDate with cursor "0" and a page size of getLoadItemCount(). Load-more sends
 * the last visible order's updateAt as the cursor. Pages come back through setNewData, which
 * replaces the list, or addData, which appends. Posting "UserOrderUpdate" on the event bus
 * triggers a fresh first-page load.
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
import net.calviza.taldevel.user.ui.adapter.NewUserOrderAdapterpay;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;
import net.calviza.taldevel.user.viewmodel.NewOrderPaylFrgVM;

import org.simple.eventbus.Subscriber;

/**
 * 已支付界面
 */
public class NewOrderPaylFrg extends AbsCommonRefreshFragment<NewOrderPaylFrg,NewOrderPaylFrgVM,NewUserOrderBean> {
    /**
     * Only assigned in initViewForImpl; every later use of it relies on that having run.
     */
    NewUserOrderAdapterpay adapter;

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
        // The list starts null and is filled once the first page arrives.
        adapter = new NewUserOrderAdapterpay(mContext,null);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mUnsubscribe:
                        // Opens the unsubscribe flow for the tapped order.
                        NewOrderUtils.goUnSubscribeAty(mContext,NewOrderPaylFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mNewOrderHead:
                        NewOrderUtils.ChartWithGuide(mContext,NewOrderPaylFrg.this.adapter.getData().get(position).guideId);
                        break;
                    case R.id.mDownLayout:
                        getViewModel().showOrHint(NewOrderPaylFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mContractLayout:
                        NewOrderUtils.openUrl(mContext,NewOrderPaylFrg.this.adapter.getData().get(position));
                        break;
                }
            }
        });
    }


    @Override
    protected CustomerElement onVaryViewElement() {
        // Status-view element shown when there are no orders: the booking prompt text and the
        // no-order icon.
        return CustomerElement.createCustomerElement(null,
                0,
                "赶紧去预定更多好玩的玩法吧！",
                R.mipmap.ic_order_noorder);
    }

    @Nullable
    @Override
    public Class<NewOrderPaylFrgVM> getViewModelClass() {
        return NewOrderPaylFrgVM.class;
    }

    @Override
    protected int getLoadItemCount() {
        // Requests are always for 10 orders, whether refreshing or loading more.
        return 10;
    }

    @Override
    protected void setNewData(List<NewUserOrderBean> data) {
        adapter.setNewData(data);
    }

    @Override
    protected void addData(List<NewUserOrderBean> datas) {
        adapter.addData(datas);
    }

    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Override
    public void onRefreshOrInit() {
        // Cursor "0" with false as the third argument; load-more uses true.
        getViewModel().refreshDate("0",getLoadItemCount(),false);
    }

    @Override
    public void onLoadMore() {
        // The bottom row's updateAt serves as the next cursor. With no rows loaded,
        // getItemCount()-1 would be -1, so at least one order must be shown first.
        NewUserOrderBean orderBean = adapter.getItem(adapter.getItemCount()-1);
        getViewModel().refreshDate(orderBean.updateAt, getLoadItemCount(),true);
    }

    public void notifyDataChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads from cursor "0" whenever this tag is posted, ignoring the event text.
     */
    @Subscriber(tag = "UserOrderUpdate")
    public void refreshData(String event){
        onRefreshOrInit();
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }
}
