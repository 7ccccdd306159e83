/*
 * Shows a hotel list for one city, with a two-header drop-down menu that changes the city and the
 * sort order. The city id and sort order are fields shared by every fetch: the initial load,
 * pull-to-refresh, retry and both filter callbacks all call getNewDataForNet(cityId, order), while
 * load-more calls getCommentsSize(cityId, order). Results come back through setNewData (replace)
 * and loadMoreData (append), and each path ends the refresh or load-more indicator. The back arrow
 * and the back key close an open menu before leaving the screen.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.widget.dropdownmenu.DropDownMenu;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;
import com.common.widget.titlebar.BGATitleBar;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.HotelListDetailBean;
import net.calviza.taldevel.user.model.HotelSearchBean;
import net.calviza.taldevel.user.model.HotelSortBean;
import net.calviza.taldevel.user.ui.adapter.HotelListAdapter;
import net.calviza.taldevel.user.ui.adapter.HotelListChoiceAdapter;
import net.calviza.taldevel.user.viewmodel.HotelListChoiceAtyVM;

/**
 * 描述：酒店列表
 */

public class HotelListChoiceAty extends BaseActivity<HotelListChoiceAty, HotelListChoiceAtyVM> implements IView, HotelListChoiceAdapter.DowmInterface, HotelListChoiceAdapter.DowmSortInterface {

    public static final String CITYID = "CityId";
    public static final String CITYNAME = "cityName";

    @BindView(R.id.dropDownMenu)DropDownMenu dropDownMenu;
    @BindView(R.id.rlLayout)RefreshLayout rlLayout;
    @BindView(R.id.rv)RecyclerView rv;

    /**
     * Static, so every instance shares one list, filled once by the static block below; each
     * option's id (0, 1 or 2) becomes the order sent with fetches.
     */
    static  List<HotelSortBean> sortOptions = new ArrayList<>();
    /**
     * Header index 0 is the city menu and index 1 the sort menu, matching the indices passed to
     * setPositionIndicatorText.
     */
    String headers[] = {"城市","排序" };

    public long cityId;
    public String cityName;
    /**
     * Starts at 0, the id of the first sort option.
     */
    public int order = 0;

    private HotelListAdapter adapter;

    static {
        sortOptions.add(new HotelSortBean("默认排序(浏览高到低)",0));
        sortOptions.add(new HotelSortBean("价格低到高",1));
        sortOptions.add(new HotelSortBean("价格高到低",2));
    }


    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // A missing city id reads as 0 and a missing name as null, as Bundle does for absent keys.
        cityId = extras.getLong(CITYID);
        cityName = extras.getString(CITYNAME);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // This activity is passed twice, once as the city-choice callback and once as the
        // sort-choice callback, together with the view model's city list and the shared sort
        // options.
        dropDownMenu.setMenuAdapter(new HotelListChoiceAdapter(this,headers,this,getViewModel().getAllCity(),this,sortOptions));
        // Replaces the city header's label with the city passed in.
        dropDownMenu.setPositionIndicatorText(0,cityName);
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().getNewDataForNet(cityId,order);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returns whether a further page was requested; false when the view model reports
                // there is no more to load.
                if(getViewModel().canLoad){
                    getViewModel().getCommentsSize(cityId,order);
                    return true;
                }else return  false;
            }
        });

        adapter = new HotelListAdapter(mContext);
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.mMainContent:
                        //跳转到酒店详情
                        HotelDetailAty.startAty((BaseActivity) mContext, ((HotelListDetailBean) (adapter.getItem(position))).id);
                        break;
                }
            }
        });
        rv.setAdapter(adapter);
        // First load when the screen opens, using the city from the extras and order 0.
        getViewModel().getNewDataForNet(cityId,order);

        mTitleBar.setDelegate(new BGATitleBar.SimpleDelegate(){
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                // An open menu is closed instead of finishing, so the first tap only dismisses the
                // menu.
                if(dropDownMenu.isShowing()){
                    dropDownMenu.close();
                }else finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_hotellistchoice;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public Class<HotelListChoiceAtyVM> getViewModelClass() {
        return HotelListChoiceAtyVM.class;
    }

    @Override
    public void onFilterDone(HotelSearchBean bean) {
        dropDownMenu.close();
        dropDownMenu.setPositionIndicatorText(0,bean.cityname);
        this.cityId = bean.cityId;
        getViewModel().getNewDataForNet(cityId,order);
    }

    @Override
    public void onFilterDone(HotelSortBean bean) {
        dropDownMenu.close();
        dropDownMenu.setPositionIndicatorText(1,bean.name);
        order = bean.id;
        getViewModel().getNewDataForNet(cityId,order);
    }

    /**
     * Appends a further page and stops the load-more indicator.
     */
    public void loadMoreData( List<HotelListDetailBean> beans){
        adapter.addData(beans);
        rlLayout.endLoadingMore();
    }

    /**
     * Replaces the whole list and stops the refresh indicator.
     */
    public void setNewData( List<HotelListDetailBean> beans){
        adapter.setNewData(beans);
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getNewDataForNet(cityId,order);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Both indicators are stopped, since an empty result can come from either a refresh or a
        // load-more.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public boolean showErrorView(int errorCode, String errorMsg) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // The error view is shown only when the list holds nothing. For example, if 10 hotels are
        // shown and a load-more fails, the indicators stop, the 10 stay visible and false is
        // returned.
        return adapter.getData().size() == 0 ? super.showErrorView(errorCode,errorMsg) : false;
    }

    /**
     * Ends both indicators without touching the list.
     */
    public void stopLoadOrRefresh(){
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the menu open, back only closes it, and super is skipped so the activity does not
        // finish.
        if(keyCode == KeyEvent.KEYCODE_BACK && dropDownMenu.isShowing()){
            dropDownMenu.close();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
