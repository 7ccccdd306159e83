/*
 * Lists CountryHotRoadLine items for one city, with refresh and load-more, using the base
 * single-refresh fragment. initViewForImpl takes the city id from the serialized "city" argument.
 * A refresh asks the view model with cursor 0 and false. Load-more passes the last adapter item's
 * id and true, so each page continues after the last row shown.
 */
package net.calviza.taldevel.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cui.refresh.base.fragment.AbsSingleRefreshFragment;
import net.calviza.taldevel.user.model.ThemeBean;
import net.calviza.taldevel.user.net.request.ThemeCityListRequest;
import net.calviza.taldevel.user.viewmodel.RoadLineFrgItemVM;

/**
 * 更多路线Frag
 */
public class MoreRoadLineFrg extends AbsSingleRefreshFragment<RoadLineFrgItemVM, ThemeBean.HotRoadLine.CountryHotRoadLine> {

    @Override
    public int getViewType() {
        return REFRESH_LOADMORE;
    }

    @Override
    public void onLoadMore() {
        // Needs at least one item in the adapter, since the last item's id is the paging cursor.
        getViewModel().getCityListWithCountryId(adapter.getItem(adapter.getItemCount() - 1).id, cityId, true);
    }

    @Override
    public void onRefreshOrInit() {
        getViewModel().getCityListWithCountryId(0L, cityId, false);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_theme_line_road_list;
    }

    @Override
    protected int getLoadItemCount() {
        return 0;
    }

    private int cityId;

    @Override
    protected void initViewForImpl(Bundle savedInstanceState) {
        cityId = ((ThemeCityListRequest.Res) getArguments().getSerializable("city")).id;
    }

    @Nullable
    @Override
    public Class<RoadLineFrgItemVM> getViewModelClass() {
        return RoadLineFrgItemVM.class;
    }
}
