/*
 * Lets the user pick a destination city from a country and city list that CustomerLineListVM
 * loads, then hands the choice back to the calling screen through setResult. Load-more does
 * nothing, so the whole list comes from the refresh request alone.
 */
package net.calviza.taldevel.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.activity.AbsSingleRefreshActivity;
import net.calviza.taldevel.user.net.request.CountryCityListRequest;
import net.calviza.taldevel.user.viewmodel.CustomerLineListVM;

public class CustomerTargetAty extends AbsSingleRefreshActivity<CustomerLineListVM, CountryCityListRequest.Res>
{

    @Override
    protected int getLayoutId()
    {
        return R.layout.customer_target_aty;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras)
    {

    }

    @Override
    protected void initViewForImpl(Bundle savedInstanceState)
    {

    }

    @Override
    protected int getItemLayoutId()
    {
        return R.layout.item_customer_target;
    }

    @Override
    protected View getStatusTargetView()
    {
        return findViewById(R.id.rlLayout);
    }

    @Override
    public Class<CustomerLineListVM> getViewModelClass()
    {
        return CustomerLineListVM.class;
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
        // Passes this activity itself to the view model along with the request.
        getViewModel().requestCityList(this);
    }

    @Override
    public void onLoadMore()
    {
    }

    /**
     * Puts province under the country key and the city bean under city, returns RESULT_OK and
     * closes. putExtra accepts the bean only because its type is Serializable or Parcelable.
     */
    public void onCityClick(String province, CountryCityListRequest.Res.CitysBean city)
    {
        Intent intent = new Intent();
        intent.putExtra("country", province);
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
