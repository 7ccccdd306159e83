/*
 * Lists the user's custom lines with pull-to-refresh and load-more paging through
 * CustomerMyListVM. A refresh scrolls to the top and requests from id 0. Load-more requests again
 * starting from the id of the last row shown. A new intent delivered to an existing instance
 * triggers the same refresh, and the commit button opens CustomerLineAdd.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.common.varyview.CustomerElement;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.activity.AbsSingleRefreshActivity;
import net.calviza.taldevel.user.net.request.CustomerListRequest;
import net.calviza.taldevel.user.viewmodel.CustomerMyListVM;

public class CustomerListAty extends AbsSingleRefreshActivity<CustomerMyListVM, CustomerListRequest.Res>
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.customer_list_aty;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras)
    {

    }

    @Override
    protected void initViewForImpl(Bundle savedInstanceState)
    {
        setOnNoRepeatClick(findById(R.id.commitBn), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                readyGo(CustomerLineAdd.class);
            }
        });
    }

    @Override
    protected int getItemLayoutId()
    {
        return R.layout.item_customer_customer;
    }

    @Override
    protected View getStatusTargetView()
    {
        return findViewById(R.id.rlLayout);
    }

    @Override
    public Class<CustomerMyListVM> getViewModelClass()
    {
        return CustomerMyListVM.class;
    }


    @Override
    protected int getLoadItemCount()
    {
        return 0;
    }

    @Override
    public int getViewType()
    {
        return LOAD_MORE;
    }

    @Override
    public void onRefreshOrInit()
    {
        // Resets the scroll position so a refresh always starts at the first row, then asks for
        // the first page with id 0 and the load-more flag false.
        rv.scrollToPosition(0);
        getViewModel().requestCityList(0L, false);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest launch, and the list is then reloaded
        // exactly as on a pull-to-refresh.
        setIntent(intent);
        onRefreshOrInit();
    }

    @Override
    public void onLoadMore()
    {
        // Paging is keyed by id: if the last row has id 42, the next request is
        // requestCityList(42, true).
        CustomerListRequest.Res item = adapter.getItem(adapter.getItemCount() - 1);
        getViewModel().requestCityList(item.id, true);
    }

    @Override
    protected CustomerElement onVaryViewElement()
    {
        // Shown in place of the list when it has no rows.
        return CustomerElement.createCustomerElement(null, 0, "还没有定制，赶紧定制吧！", 0);
    }
}
