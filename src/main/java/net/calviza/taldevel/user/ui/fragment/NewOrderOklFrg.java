/*
 * Shows a paged, refreshable list of NewUserOrderBean orders, reusing the same layout resource as
 * the other order fragments. Each row offers an evaluate action, guide chat, a details toggle and
 * the contract link. Refresh and load-more both go through the view model's refreshDate. The first
 * page uses the cursor "0", and later pages use the updateAt of the last row already shown.
 * setNewData and addData push each page into the adapter, and a "UserOrderUpdate" bus event
 * restarts from the first page.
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
import net.calviza.taldevel.user.ui.adapter.NewUserOrderAdapterOk;
import net.calviza.taldevel.user.ui.widget.orderutils.NewOrderUtils;
import net.calviza.taldevel.user.viewmodel.NewOrderOklFrgVM;

import org.simple.eventbus.Subscriber;

public class NewOrderOklFrg extends AbsCommonRefreshFragment<NewOrderOklFrg,NewOrderOklFrgVM,NewUserOrderBean> {
    /**
     * Built in initViewForImpl; paging and the bus handler use it, so they assume the view already
     * exists.
     */
    NewUserOrderAdapterOk adapter;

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
        adapter = new NewUserOrderAdapterOk(mContext,null);
        rv.setAdapter(adapter);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mEvaluate:
                        // Logs an Umeng analytics event before the evaluation screen opens, so
                        // each evaluate tap is counted even if that screen is left without
                        // submitting.
                        MobclickAgent.onEvent(mContext,"ac030201");
                        NewOrderUtils.goEvauateAty(mContext,NewOrderOklFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mNewOrderHead:
                        NewOrderUtils.ChartWithGuide(mContext,NewOrderOklFrg.this.adapter.getData().get(position).guideId);
                        break;
                    case R.id.mDownLayout:
                        // The tapped order object itself goes to the view model, not its position.
                        getViewModel().showOrHint(NewOrderOklFrg.this.adapter.getData().get(position));
                        break;
                    case R.id.mContractLayout:
                        NewOrderUtils.openUrl(mContext,NewOrderOklFrg.this.adapter.getData().get(position));
                        break;
                }
            }
        });
    }


    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null,
                0,
                "赶紧去预定更多好玩的玩法吧！",
                R.mipmap.ic_order_noorder);
    }

    @Nullable
    @Override
    public Class<NewOrderOklFrgVM> getViewModelClass() {
        return NewOrderOklFrgVM.class;
    }

    @Override
    protected int getLoadItemCount() {
        // Ten orders are requested per call, for both the first page and each further page.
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
        // Restarts at cursor "0" with false as the flag, whereas onLoadMore sends true.
        getViewModel().refreshDate("0",getLoadItemCount(),false);
    }

    @Override
    public void onLoadMore() {
        // Cursor paging: the newest request continues from the updateAt of the bottom row. An
        // empty list would look up position -1, so a row must already be loaded.
        NewUserOrderBean orderBean = adapter.getItem(adapter.getItemCount()-1);
        getViewModel().refreshDate(orderBean.updateAt, getLoadItemCount(),true);
    }

    public void notifyDataChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Reacts to the "UserOrderUpdate" tag by reloading the first page; the event string itself is
     * unused.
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
