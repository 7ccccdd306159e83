/*
 * Shows a paged, refreshable list of NewUserOrderBean orders in the base class's RecyclerView.
 * Each row has buttons to message the guide, cancel, pay, expand details or open the contract
 * link. A first load or a refresh asks the view model for getLoadItemCount() orders, starting from
 * the cursor "0". Loading more passes the updateAt of the last shown order as the cursor instead.
 * Result pages reach the adapter through setNewData, which replaces the rows, and addData, which
 * appends them. A "UserOrderUpdate" bus event reruns the first-page request.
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
import net.calviza.taldevel.user.ui.adapter.NewUserOrderAdapterNopay;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;
import net.calviza.taldevel.user.viewmodel.NewOrderNoPaylFrgVM;

import org.simple.eventbus.Subscriber;

/**
 * 待支付订单列表
 */
public class NewOrderNoPaylFrg extends AbsCommonRefreshFragment<NewOrderNoPaylFrg,NewOrderNoPaylFrgVM,NewUserOrderBean> {
    /**
     * Created in initViewForImpl, and every other method here dereferences it, so they all depend
     * on the view having been set up first.
     */
    NewUserOrderAdapterNopay adapter;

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
        // Starts with a null list; rows arrive later through setNewData and addData.
        adapter = new NewUserOrderAdapterNopay(mContext,null);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mNewOrderHead:
                        NewOrderUtils.ChartWithGuide(mContext,NewOrderNoPaylFrg.this.adapter.getData().get(position).guideId);
                        break;
                    case R.id.mNewOrderCancel:
                        NewOrderUtils.ServiceCancelDialog(mContext,NewOrderNoPaylFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mNewOrderPay:
                        NewOrderUtils.goPay(mContext,NewOrderNoPaylFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mDownLayout:
                        getViewModel().showOrHint(NewOrderNoPaylFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mContractLayout:
                        NewOrderUtils.openUrl(mContext,NewOrderNoPaylFrg.this.adapter.getData().get(position));
                        break;
                }
            }
        });
    }


    @Override
    protected CustomerElement onVaryViewElement() {
        // Empty-state content for the status view: a prompt to book more activities, shown with
        // the no-order icon.
        return CustomerElement.createCustomerElement(null,
                0,
                "赶紧去预定更多好玩的玩法吧！",
                R.mipmap.ic_order_noorder);
    }

    @Nullable
    @Override
    public Class<NewOrderNoPaylFrgVM> getViewModelClass() {
        return NewOrderNoPaylFrgVM.class;
    }

    @Override
    protected int getLoadItemCount() {
        // Page size for both requests: a refresh asks for 10 orders, and so does each load-more.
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
        // The cursor "0" starts from the top, and the third argument is false here, which sets it
        // apart from onLoadMore's true.
        getViewModel().refreshDate("0",getLoadItemCount(),false);
    }

    @Override
    public void onLoadMore() {
        // The last row's updateAt becomes the cursor for the next request. This needs at least one
        // row loaded, because an empty adapter would make the index -1.
        NewUserOrderBean orderBean = adapter.getItem(adapter.getItemCount()-1);
        getViewModel().refreshDate(orderBean.updateAt, getLoadItemCount(),true);
    }

    public void notifyDataChanged(){
        adapter.notifyDataSetChanged();
    }
    /**
     * Any post on this tag reloads from the first page; the string payload is not read.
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
