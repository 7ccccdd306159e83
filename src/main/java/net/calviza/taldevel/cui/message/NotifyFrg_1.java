/*
 * Shows the notification list (request type 2) through the single-list refresh fragment, with
 * refresh and load-more enabled. Rows use the item_notify layout, and fetching is done by
 * NotifyVM_1.
 */
package net.calviza.taldevel.cui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.common.varyview.CustomerElement;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsSingleRefreshFragment;
import net.calviza.taldevel.user.net.request.MessageRequest;

public class NotifyFrg_1 extends AbsSingleRefreshFragment<NotifyVM_1, MessageRequest.Res> {
    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {

    }

    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Nullable
    @Override
    public Class<NotifyVM_1> getViewModelClass() {
        return NotifyVM_1.class;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_notify;
    }



    @Override
    protected int getLoadItemCount() {
        return 5;
    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Override
    protected CustomerElement onVaryViewElement() {
        return CustomerElement.createCustomerElement(null,
                0, "暂未有新消息", 0);
    }

    @Override
    public void onRefreshOrInit() {
        // A refresh or first load asks for type 2 from id 0, so the reply replaces the list.
        getViewModel().getMessageList(
                2, 0, false);
    }

    @Override
    public void onLoadMore() {
        // The last loaded item's id is the cursor for the next page.
        MessageRequest.Res lastItem = adapter.getItem(adapter.getItemCount() - 1);
        getViewModel().getMessageList(
                2, lastItem.id, true);
    }
}
