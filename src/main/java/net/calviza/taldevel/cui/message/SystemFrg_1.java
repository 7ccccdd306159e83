/*
 * Shows the second message list (request type 1) as a pull-to-refresh list with load-more, filled
 * by SystemVM_1. A refresh asks for the first page with id 0. Load-more sends the id of the last
 * shown item as the cursor for the next page. A PushMessage event, delivered on the main thread,
 * starts the refresh of the layout.
 */
package net.calviza.taldevel.cui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.common.varyview.CustomerElement;

import net.calviza.taldevel.cui.refresh.base.fragment.AbsSingleRefreshFragment;
import net.calviza.taldevel.user.net.request.MessageRequest;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SystemFrg_1 extends AbsSingleRefreshFragment<SystemVM_1, MessageRequest.Res> {
    @Override
    protected int getItemLayoutId() {
        return net.calviza.taldevel.R.layout.item_system;
    }

    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {

    }

    @Override
    public int getViewType() {
        // Both pull-down refresh and load-more are enabled.
        return REFRESH_LOADMORE;
    }

    @Override
    public void onRefreshOrInit() {
        getViewModel().getMessageList(1, 0, false);
    }

    @Override
    public void onLoadMore() {
        // The last adapter item's id is sent as the cursor, so the next page continues after what
        // is already shown.
        MessageRequest.Res res = adapter.getItem(adapter.getItemCount() - 1);
        getViewModel().getMessageList(1, res.id, true);
    }

    @Nullable
    @Override
    public Class<SystemVM_1> getViewModelClass() {
        return SystemVM_1.class;
    }


    @Override
    protected int getLoadItemCount() {
        // Expected page size of five items.
        return 5;
    }


    @Subscriber(mode = ThreadMode.MAIN, tag = "PushMessage")
    public void onReveiverPushMessage(String s) {
        rlLayout.beginRefreshing();
    }

    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null, 0, "暂未有新消息", 0);
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }


}
