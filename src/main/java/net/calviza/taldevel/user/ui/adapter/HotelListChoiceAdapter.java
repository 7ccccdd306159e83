/*
 * Feeds a drop-down filter menu. The tab count and titles come from menuTitles; tab 0 opens a
 * single-choice list of cities and tab 1 a single-choice list of sort options. A pick in either
 * list is passed to the matching callback, if one was given. The lists and callbacks are fixed at
 * construction.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.common.widget.dropdownmenu.adapter.MenuAdapter;
import com.common.widget.dropdownmenu.adapter.SimpleTextAdapter;
import com.common.widget.dropdownmenu.interfaces.OnFilterItemClickListener;
import com.common.widget.dropdownmenu.typeview.SingleListView;
import com.common.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

import net.calviza.taldevel.user.model.HotelSearchBean;
import net.calviza.taldevel.user.model.HotelSortBean;

public class HotelListChoiceAdapter implements MenuAdapter {

    private final Context context;
    private DowmInterface searchCallback;
    private DowmSortInterface sortCallback;
    private List<HotelSearchBean> cityList;
    private List<HotelSortBean> sortList;
    private String[] menuTitles;

    public HotelListChoiceAdapter(Context context, String[] menuTitles, DowmInterface searchCallback, List<HotelSearchBean> cityList, DowmSortInterface sortCallback, List<HotelSortBean> sortList) {
        this.context = context;
        this.menuTitles = menuTitles;
        this.searchCallback = searchCallback;
        this.sortCallback = sortCallback;
        this.cityList = cityList;
        this.sortList = sortList;
    }

    @Override
    public int getMenuCount() {
        // Titles set the tab count, but getView builds content only for tabs 0 and 1.
        return menuTitles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        // Throws if position is outside menuTitles.
        return menuTitles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // For tabs past 1, the container's existing child at that index is returned, which is null
        // if there is none.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                // A new list view is built on every call, so nothing is reused between calls.
                view = buildCityView();
                break;
            case 1:
                view = buildSortView();
                break;
        }
        return view;
    }

    private View buildCityView() {
        // The text adapter starts with no data. Each row shows cityname, and the empty
        // initCheckedTextView leaves the text view as created.
        SingleListView<HotelSearchBean> cityView = new SingleListView<HotelSearchBean>(context)
                .adapter(new SimpleTextAdapter<HotelSearchBean>(null, context) {
                    @Override
                    public String provideText(HotelSearchBean city) {
                        return city.cityname;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                    }
                })
                .onItemClick(new OnFilterItemClickListener<HotelSearchBean>() {
                    @Override
                    public void onItemClick(HotelSearchBean city) {
                        onCitySelected(city);
                    }
                });
        // Rows come from cityList; -1 is passed as the position, which matches no list index.
        cityView.setList(cityList, -1);
        return cityView;
    }

    private View buildSortView() {
        // Follows the same pattern for sorting: rows show each sort's name, and a pick goes to
        // onSortSelected.
        SingleListView<HotelSortBean> citySort = new SingleListView<HotelSortBean>(context)
                .adapter(new SimpleTextAdapter<HotelSortBean>(null, context) {
                    @Override
                    public String provideText(HotelSortBean sort) {
                        return sort.name;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                    }
                })
                .onItemClick(new OnFilterItemClickListener<HotelSortBean>() {
                    @Override
                    public void onItemClick(HotelSortBean sort) {
                        onSortSelected(sort);
                    }
                });
        citySort.setList(sortList, -1);
        return citySort;
    }

    private void onCitySelected(HotelSearchBean city) {
        // Callbacks are optional; if none is set, the pick is dropped.
        if (searchCallback != null) {
            searchCallback.onFilterDone(city);
        }
    }

    private void onSortSelected(HotelSortBean sort) {
        if (sortCallback != null) {
            sortCallback.onFilterDone(sort);
        }
    }


    /**
     * Receives the city picked in tab 0.
     */
    public interface DowmInterface {
        void onFilterDone(HotelSearchBean city);
    }

    /**
     * Receives the sort option picked in tab 1.
     */
    public interface DowmSortInterface {
        public void onFilterDone(HotelSortBean sort);
    }

}
