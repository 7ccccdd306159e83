/*
 * Lists all of the user's coupons in a pull-to-refresh RecyclerView. Every load goes through
 * AllUserCouponAtyVM.getAllCoupon, triggered by a pull, the first refresh in initView, a retry, or
 * a "user_refresh_coupon" bus event. setNewData fills the adapter and stops the refresh spinner.
 * The error and empty handlers also stop the spinners, and an error replaces the list only while
 * no coupons have been loaded.
 */
package net.calviza.taldevel.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.AllUserCouponBean;
import net.calviza.taldevel.user.ui.adapter.AllUserCouponAdapter;
import net.calviza.taldevel.user.viewmodel.AllUserCouponAtyVM;

import org.simple.eventbus.Subscriber;

/**
 * 描述：用户所有优惠券展示界面
 */

public class AllUserCouponAty extends BaseActivity<AllUserCouponAty, AllUserCouponAtyVM>
        implements IView{
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Created in initView with no data; setNewData and showErrorView both depend on it being set.
     */
    AllUserCouponAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_allusercoupon;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The header holder must be set before beginRefreshing at the end of initView.
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().getAllCoupon();
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returning false means load-more is not used; every refresh reloads the whole
                // list.
                return false;
            }
        });
        //设置展示界面
        adapter=new AllUserCouponAdapter(mContext,null);
        // The adapter is attached before the first refresh so setNewData always has somewhere to
        // put results.
        rv.setAdapter(adapter);
        // Called last so the delegate and adapter already exist when the first load starts.
        rlLayout.beginRefreshing();
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public Class<AllUserCouponAtyVM> getViewModelClass() {
        return AllUserCouponAtyVM.class;
    }

    /**
     * 更新coupon 数据，并刷新
     * @param data
     */
    public void setNewData(List<AllUserCouponBean> data) {
        // Replaces the whole list rather than appending.
        adapter.setNewData(data);
        rlLayout.endRefreshing();
    }

    @Override
    protected boolean isBusAvailable() {
        // Returns true; the tagged Subscriber method below receives events only while this
        // activity is registered on the bus.
        return true;
    }

    @Subscriber(tag = "user_refresh_coupon")
    public void refreshUser_refresh_coupon(String s) {
        // The string payload is ignored; any event with this tag reloads the full list.
        getViewModel().getAllCoupon();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        // Retry reloads through the same path as a pull-to-refresh.
        getViewModel().getAllCoupon();
    }

    @Override
    public boolean showErrorView(int code, String message) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // Because of the short-circuit, super.showErrorView runs only on an empty list: with 3
        // coupons already shown, size is 3, the result is false, and the list stays visible.
        return (adapter.getData().size() == 0 && super.showErrorView(code,message));
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Both spinners are stopped after the base empty view is shown, whichever one was running.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    /**
     * 点击事件
     * @param v
     */
    @OnClick(R.id.mGo)
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.mGo:
                // Opens the screen for getting new coupons.
                readyGo(GetUserCouponAty.class);
                break;
        }
    }
}
