/*
 * Lists HotTheme items for one country, with refresh and load-more, on top of the base
 * single-refresh fragment. initViewForImpl reads the country id from the serialized "country"
 * argument. A refresh requests with cursor 0 and false. Load-more sends the id of the adapter's
 * last item and true.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsSingleRefreshFragment;
import net.calviza.taldevel.user.model.ThemeBean;
import net.calviza.taldevel.user.net.request.ThemeCountryListRequest;
import net.calviza.taldevel.user.viewmodel.ThemeFrgItemVM;

public class MoreThemeFrg extends AbsSingleRefreshFragment<ThemeFrgItemVM, ThemeBean.HotTheme> {


    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Override
    public void onLoadMore() {
        // Uses the last shown item's id as the cursor, so the adapter must already hold at least
        // one item.
        getViewModel().getCountryThemeList(adapter.getItem(adapter.getItemCount() - 1).id, countryId, true);
    }

    @Override
    public void onRefreshOrInit() {
        getViewModel().getCountryThemeList(0, countryId, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fragment_theme;
    }

    @Override
    protected int getLoadItemCount() {
        return 0;
    }

    private int countryId;

    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {
        countryId = ((ThemeCountryListRequest.Res) getArguments().getSerializable("country")).id;
    }

    @Nullable
    @Override
    public Class<ThemeFrgItemVM> getViewModelClass() {
        return ThemeFrgItemVM.class;
    }
}
