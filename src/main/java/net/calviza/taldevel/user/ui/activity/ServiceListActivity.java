/*
 * Service list screen: a ViewPager of service pages under a drop-down filter menu with city,
 * service-type and sort tabs. Entry extras seed the service type, sub-type and city ids. initPage
 * and initFilterDropDownViewAndTab set up the pager and the menu, and may pre-select a page and
 * label a tab. Each filter choice comes back through onFilterDone. It updates one id, relabels its
 * tab, logs an analytics event and pushes (cityId, serviceSubTypeId, sortId) to every registered
 * listener. The service-type tab is shown only while page 0 is selected.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.util.L;
import com.common.widget.dropdownmenu.DropDownMenu;
import com.common.widget.dropdownmenu.interfaces.OnFilterDoneListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.SortBean;
import net.calviza.taldevel.user.net.request.HomePageResponse;
import net.calviza.taldevel.user.net.request.ServiceDropDownItemRequest;
import net.calviza.taldevel.user.ui.adapter.DropMenuAdapter;
import net.calviza.taldevel.user.ui.adapter.ServiceContainerAdapter;
import net.calviza.taldevel.user.viewmodel.ServiceListAtyVM;

public class ServiceListActivity extends BaseActivity<ServiceListActivity, ServiceListAtyVM> implements IView, OnFilterDoneListener {

    /**
     * Values of serviceTypeId that initFilterDropDownViewAndTab compares against.
     */
    public static final String TYPE_PLANE = "1"; // 接机送机
    public static final String TYPE_CAR = "2"; //到车接送

    public static final String TYPE_SPECIAL = "4";

    @BindView(R.id.services_container)
    ViewPager mServicesContainer;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;

    /**
     * Tab positions passed to DropDownMenu when relabelling or hiding a tab.
     */
    private static final int TAB_CITY = 0;
    private static final int TAB_SERVICE_TYPE = 1;
    private static final int TAB_SORT = 2;
    private static final int INDICATOR_TEXT_COLOR = 0xFF00B5FF;

    private String entryName; // 入口
    private String entryId;
    private String entryServiceType;
    private String entryServiceSubTypeId;
    private String serviceTypeId;
    /**
     * -1 means no city, matching the fallback in getCityId.
     */
    private int cityId = -1;
    private int serviceSubTypeId;
    private int sortId;


    private DropMenuAdapter menuAdapter;
    private List<MultiClassificationSelectListener> selectListeners = new ArrayList<>();

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        //入口
        entryName = extras.getString("from_entry", null);
        // The "-1" defaults make the int getters yield -1 when an extra is absent.
        entryId = extras.getString("from_entry_id", "-1");
        entryServiceType = extras.getString("from_entry_service_type", null);
        entryServiceSubTypeId = extras.getString("from_entry_service_sub_type_id", "-1");
        serviceTypeId = extras.getString("from_entry_service_type_id", "-1");
        // These must run after entryId and entryServiceSubTypeId are read, because the getters
        // parse those fields.
        serviceSubTypeId = getServiceSubTypeId();
        cityId = getCityId();
        // Logs entryId under the label cityId and entryName under the label cityName.
        L.e("bru", "getBundleExtras--->cityId:" + entryId + "&cityName:" + entryName + "\n" + "serviceSubTypeId:" + entryServiceSubTypeId +
                "&serviceType:" + entryServiceType);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }


    public void initFilterDropDownViewAndTab(HashMap<String, Object> map) {
        // The drop-down menu takes its tabs from the view model's category titles plus the given
        // map.
        menuAdapter = new DropMenuAdapter(this, getViewModel().getCategoryTitle(), this, map);
        mDropDownMenu.setMenuAdapter(menuAdapter);
        mDropDownMenu.setiCheck(new DropDownMenu.iCheck() {
            @Override
            public void Check(int i) {
                // Tab index 0 and 1 get their own event ids; any other index falls through to the
                // third id.
                MobclickAgent.onEvent(mContext, i == 0 ? "ac010704" : i == 1 ? "ac010705" : "ac010706");
            }
        });

        // Any exception here is printed and swallowed, so the remaining tab and page setup is
        // skipped.
        try {
            L.e("serviceTypeId", "serviceTypeId->" + serviceTypeId);
            // The city label takes precedence. The service-type tab is labelled only when there is
            // no entry name and serviceTypeId parses to 4. For example, type "4" with
            // entryServiceType "Tours" labels tab 1.
            if (entryName != null) {
                mDropDownMenu.setPositionIndicatorTextAndTextColor(TAB_CITY, entryName, INDICATOR_TEXT_COLOR);
            } else if (entryServiceType != null && getInt(serviceTypeId) == 4) {
                mDropDownMenu.setPositionIndicatorTextAndTextColor(TAB_SERVICE_TYPE, entryServiceType, INDICATOR_TEXT_COLOR);
            }

            // Type "1" opens page 1 and type "2" opens page 2. Both calls pass 1 to
            // applyTabVisibility, so the service-type tab is hidden. Type "4" and unknown types
            // leave the pager where it is.
            if (!TYPE_SPECIAL.equals(serviceTypeId)) {
                if (TYPE_PLANE.equals(serviceTypeId)) {
                    applyTabVisibility(1);
                    mServicesContainer.setCurrentItem(1);
                } else if (TYPE_CAR.equals(serviceTypeId)) {
                    mServicesContainer.setCurrentItem(2);
                    applyTabVisibility(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPage(String[] titles) {
        // Keeps up to three pages on each side of the current one alive.
        mServicesContainer.setOffscreenPageLimit(3);
        mServicesContainer.setAdapter(new ServiceContainerAdapter(getSupportFragmentManager()));
        mServicesContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the service-type tab's visibility in step with the page the user swipes
                // to.
                applyTabVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 服务类型筛选只在第一页显示
    private void applyTabVisibility(int currentItem) {
        // The indicator can be null before the menu adapter is set; in that case nothing changes.
        if (mDropDownMenu.getFixedTabIndicator() != null) {
            if (currentItem == 0) {
                mDropDownMenu.getFixedTabIndicator().setDropMenuItemVisibility(TAB_SERVICE_TYPE, View.VISIBLE);
            } else {
                mDropDownMenu.getFixedTabIndicator().setDropMenuItemVisibility(TAB_SERVICE_TYPE, View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_list;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class getViewModelClass() {
        return ServiceListAtyVM.class;
    }

    @OnClick(R.id.fb_kefu)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_kefu:
                readyGo(UserHelpAty.class);
                break;
        }
    }

    /**
     * Parses with Integer.valueOf and returns -1 on NumberFormatException, which includes null
     * input. For example, "4" gives 4 and "abc" gives -1. A real "-1" gives the same result as bad
     * input.
     */
    public Integer getInt(String nputVal) {
        Integer res;
        try {
            res = Integer.valueOf(nputVal);
        } catch (NumberFormatException e) {
            res = -1;
        }
        return res;
    }

    /**
     * Same parse-or-minus-one rule applied to entryId.
     */
    public Integer getCityId() {
        Integer res;
        try {
            res = Integer.valueOf(entryId);
        } catch (NumberFormatException e) {
            res = -1;
        }
        return res;
    }

    /**
     * Same parse-or-minus-one rule applied to entryServiceSubTypeId.
     */
    public Integer getServiceSubTypeId() {
        Integer res;
        try {
            res = Integer.valueOf(entryServiceSubTypeId);
        } catch (NumberFormatException e) {
            res = -1;
        }
        return res;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and the fb_kefu click handler through
        // ServiceListActivity$$ViewBinder.
        ButterKnife.bind(this);
    }

    @Override
    public void onFilterDone(Object o) {
        // Exactly one branch runs, chosen by the runtime type of o. An object of any other type
        // changes nothing, but the menu is still closed at the end.
        if (o instanceof SortBean) {
            sortId = ((SortBean) o).sortId;
            String name = ((SortBean) o).name;

            mDropDownMenu.setPositionIndicatorTextAndTextColor(TAB_SORT, name, INDICATOR_TEXT_COLOR);
            notifySelectListeners();
            HashMap<String, String> value = new HashMap<>();
            value.put("type", name);
            MobclickAgent.onEvent(mContext, "ac01070601", value);
        } else if (o instanceof HomePageResponse.CountryListBean.CitysBean) {
            // cityId is parsed here with Integer.valueOf directly, without the -1 fallback of
            // getCityId.
            cityId = Integer.valueOf(((HomePageResponse.CountryListBean.CitysBean) o).cityId);
            String name = ((HomePageResponse.CountryListBean.CitysBean) o).name;
            mDropDownMenu.setPositionIndicatorTextAndTextColor(TAB_CITY, name, INDICATOR_TEXT_COLOR);
            notifySelectListeners();
            HashMap<String, String> value = new HashMap<>();
            value.put("type", name);
            MobclickAgent.onEvent(mContext, "ac01070401", value);
        } else if (o instanceof ServiceDropDownItemRequest.Res) {
            serviceSubTypeId = ((ServiceDropDownItemRequest.Res) o).id;
            String name = ((ServiceDropDownItemRequest.Res) o).name;
            mDropDownMenu.setPositionIndicatorTextAndTextColor(TAB_SERVICE_TYPE, name, INDICATOR_TEXT_COLOR);
            notifySelectListeners();
            HashMap<String, String> value = new HashMap<>();
            value.put("type", name);
            MobclickAgent.onEvent(mContext, "ac01070501", value);
        }
        mDropDownMenu.close();
    }

    /**
     * Sends the current three ids, in the order city, sub-type, sort. A listener added twice is
     * called twice.
     */
    private void notifySelectListeners() {
        for (MultiClassificationSelectListener listener : selectListeners) {
            listener.onItemSelect(cityId, serviceSubTypeId, sortId);
        }
    }

    /**
     * Listeners are kept for the activity's lifetime; there is no removal method.
     */
    public void addMultiClassificationSelectListener(MultiClassificationSelectListener listener){
        selectListeners.add(listener);
    }

    /**
     * Varargs receiver. Callers read values[0..2] in the order set by notifySelectListeners.
     */
    public interface MultiClassificationSelectListener{
        /**
         * Each value is an int id, and any of them may be -1 when it was never set.
         */
        void onItemSelect(int... values);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu. Only a second press leaves the screen.
        if (!mDropDownMenu.isClosed()){
            mDropDownMenu.close();
        } else {
            super.onBackPressed();
        }
    }
}
