/*
 * Supplies the panels for a drop-down filter menu with one tab per title. Panel 0 is a two-level
 * country-to-city list, panel 1 a service list and panel 2 a sort list, each built from data
 * stored in dataMap under "cityList", "serviceList" and "sortList". Every selection goes through
 * notifyFilterDone, which passes the chosen bean itself (country, city, service or sort) to the
 * listener, so the listener must tell them apart by type. A country with no cities is reported as
 * soon as it is tapped.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.common.widget.dropdownmenu.adapter.MenuAdapter;
import com.common.widget.dropdownmenu.adapter.SimpleTextAdapter;
import com.common.widget.dropdownmenu.interfaces.OnFilterDoneListener;
import com.common.widget.dropdownmenu.interfaces.OnFilterItemClickListener;
import com.common.widget.dropdownmenu.typeview.DoubleListView;
import com.common.widget.dropdownmenu.typeview.SingleListView;
import com.common.widget.dropdownmenu.util.CommonUtil;
import com.common.widget.dropdownmenu.util.UIUtil;
import com.common.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.model.SortBean;
import net.calviza.taldevel.user.net.request.HomePageResponse;
import net.calviza.taldevel.user.net.request.ServiceDropDownItemRequest;

public class DropMenuAdapter implements MenuAdapter {
    private final Context context;
    private OnFilterDoneListener filterDoneListener;
    /**
     * Values are cast without checks when a panel is built, so a value of the wrong type under one
     * of the three keys throws ClassCastException at that point.
     */
    private HashMap<String, Object> dataMap;
    /**
     * Its length sets the tab count; only positions 0 to 2 get a freshly built panel.
     */
    private String[] menuTitles;

    public DropMenuAdapter(Context context, String[] menuTitles, OnFilterDoneListener onFilterDoneListener, HashMap<String, Object> dataMap) {
        this.context = context;
        this.menuTitles = menuTitles;
        this.filterDoneListener = onFilterDoneListener;
        this.dataMap = dataMap;
    }

    @Override
    public int getMenuCount() {
        return menuTitles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return menuTitles[position];
    }

    @Override
    public int getBottomMargin(int position) {

        // Position 3 gets no bottom margin and every other position gets 140dp.
        return position == 3 ? 0 : UIUtil.dp(context, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Positions 0 to 2 always replace this with a new view. Any other position returns the
        // container's existing child, or null when getChildAt has none at that index.
        View convertView = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                convertView = createCityListView();
                break;
            case 1:
                convertView = createServiceListView();
                break;
            case 2:
                convertView = createSortListView();
                break;
        }
        return convertView;
    }

    /**
     * 服务slide
     */
    private View createServiceListView() {
        // The cast is unchecked; a missing key passes null on to setList.
        final ArrayList<ServiceDropDownItemRequest.Res> serviceList = (ArrayList<ServiceDropDownItemRequest.Res>) dataMap.get("serviceList");


        // init service list
        SingleListView<ServiceDropDownItemRequest.Res> singleListView = new SingleListView<ServiceDropDownItemRequest.Res>(context)
                .adapter(new SimpleTextAdapter<ServiceDropDownItemRequest.Res>(null, context) {
                    @Override
                    public String provideText(ServiceDropDownItemRequest.Res serviceBean) {
                        return serviceItemText(serviceBean);
                    }

                    public String serviceItemText(ServiceDropDownItemRequest.Res serviceBean) {
                        return serviceBean.name;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp = UIUtil.dp(context, 15);
                        // The 15dp padding applies left, top and bottom but not on the right.
                        checkedTextView.setPadding(dp, dp, 0, dp);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<ServiceDropDownItemRequest.Res>() {
                    @Override
                    public void onItemClick(ServiceDropDownItemRequest.Res item) {
                        selectService(item);
                    }

                    public void selectService(ServiceDropDownItemRequest.Res serviceBean) {
                        // The service bean itself is what the listener receives.
                        notifyFilterDone(serviceBean);
                    }
                });
        singleListView.setList(serviceList, -1);
        return singleListView;
    }

    /**
     * 排序slide
     */
    private View createSortListView() {
        // Same unchecked lookup as the service list, under the "sortList" key.
        List<SortBean> sortList = (List<SortBean>) dataMap.get("sortList");

        // init sort list
        SingleListView<SortBean> singleListView = new SingleListView<SortBean>(context)
                .adapter(new SimpleTextAdapter<SortBean>(null, context) {
                    @Override
                    public String provideText(SortBean sortBean) {
                        return sortItemText(sortBean);
                    }

                    public String sortItemText(SortBean sortBean) {
                        return sortBean.name;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp = UIUtil.dp(context, 15);
                        // Uses the same padding as the service rows, so both single lists line up.
                        checkedTextView.setPadding(dp, dp, 0, dp);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<SortBean>() {
                    @Override
                    public void onItemClick(SortBean item) {
                        selectSort(item);
                    }

                    public void selectSort(SortBean sortBean) {
                        // The sort bean itself is what the listener receives.
                        notifyFilterDone(sortBean);
                    }
                });
        singleListView.setList(sortList, -1);
        return singleListView;
    }


    private View createCityListView() {
        // init city menu
        final DoubleListView<HomePageResponse.CountryListBean, HomePageResponse.CountryListBean.CitysBean> cityDoubleListView = new DoubleListView<HomePageResponse.CountryListBean, HomePageResponse.CountryListBean.CitysBean>(context)
                .leftAdapter(new SimpleTextAdapter<HomePageResponse.CountryListBean>(null, context) {
                    @Override
                    public String provideText(HomePageResponse.CountryListBean cityBean) {
                        return countryItemText(cityBean);
                    }

                    public String countryItemText(HomePageResponse.CountryListBean cityBean) {
                        return cityBean.country;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Country rows are indented 44dp, and city rows 30dp, so the two panes
                        // read as separate levels.
                        checkedTextView.setPadding(UIUtil.dp(context, 44), UIUtil.dp(context, 15), 0, UIUtil.dp(context, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<HomePageResponse.CountryListBean.CitysBean>(null, context) {
                    @Override
                    public String provideText(HomePageResponse.CountryListBean.CitysBean cityBean) {
                        return cityItemText(cityBean);
                    }

                    public String cityItemText(HomePageResponse.CountryListBean.CitysBean cityBean) {
                        return cityBean.name;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(context, 30), UIUtil.dp(context, 15), 0, UIUtil.dp(context, 15));
                        // City rows get a white background, in contrast to the left pane's colour
                        // set below.
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<HomePageResponse.CountryListBean, HomePageResponse.CountryListBean.CitysBean>() {
                    @Override
                    public List<HomePageResponse.CountryListBean.CitysBean> provideRightList(HomePageResponse.CountryListBean item, int position) {
                        return citysFor(item, position);
                    }

                    public List<HomePageResponse.CountryListBean.CitysBean> citysFor(HomePageResponse.CountryListBean cityBean, int position) {
                        List<HomePageResponse.CountryListBean.CitysBean> citys = cityBean.citys;
                        // When CommonUtil.isEmpty reports no cities, the selection ends at country
                        // level and the country bean is reported; the empty list is still returned
                        // for the right pane.
                        if (CommonUtil.isEmpty(citys)) {
                            notifyFilterDone(cityBean);
                        }
                        return citys;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<HomePageResponse.CountryListBean, HomePageResponse.CountryListBean.CitysBean>() {
                    @Override
                    public void onRightItemClick(HomePageResponse.CountryListBean item, HomePageResponse.CountryListBean.CitysBean subItem) {
                        selectCity(item, subItem);
                    }

                    public void selectCity(HomePageResponse.CountryListBean cityBean, HomePageResponse.CountryListBean.CitysBean title) {
                        // Only the city bean is reported, not its country.
                        notifyFilterDone(title);
                    }
                });
        // The "cityList" value is cast unchecked, like the other panels' data.
        List<HomePageResponse.CountryListBean> cityList = (List<HomePageResponse.CountryListBean>) dataMap.get("cityList");

        cityDoubleListView.setLeftList(cityList, 0);
        // The right pane is filled from the first country, to match position 0 given to the left
        // list; an empty cityList makes get(0) throw.
        cityDoubleListView.setRightList(cityList.get(0).citys, -1);

        // Shades the country pane so that it stands apart from the white city rows.
        cityDoubleListView.getLeftListView().setBackgroundColor(context.getResources().getColor(R.color.b_c_fafafa));
        return cityDoubleListView;
    }

    /**
     * With no listener set, selections are silently ignored.
     */
    private void notifyFilterDone(Object object) {
        if (null != filterDoneListener) {
            filterDoneListener.onFilterDone(object);
        }
    }
}
