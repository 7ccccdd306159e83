/*
 * Lists the coupons available for one order and returns the tapped coupon to the caller. The order
 * id comes from the launch intent. PayCouponVM is asked for coupons on start, on pull-to-refresh
 * and on retry. Results arrive through setNewData, which fills the adapter and stops the refresh
 * indicator. Tapping an item sets RESULT_OK with the coupon under _selected_coupon and finishes,
 * and OrderPayNewAty reads that extra back.
 */
package net.calviza.taldevel.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.frame.IView;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.CouponBean;
import net.calviza.taldevel.user.ui.adapter.PayCouponAdapter;
import net.calviza.taldevel.user.viewmodel.PayCouponVM;

public class PayCouponAty extends BaseActivity<PayCouponAty, PayCouponVM> implements IView {
    public static final String ORDERID = "orderId";
    public static final String ORDERPRICE = "OrderPrice";
    private String orderId;

    private PayCouponAdapter couponAdapter;
    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // Reads from getIntent rather than the extras argument, under the same key OrderPayNewAty
        // puts.
        orderId = getIntent().getStringExtra(ORDERID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                getViewModel().getAllCoupon(orderId);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returning false declines load-more, so coupons only ever arrive as a whole list
                // through setNewData.
                return false;
            }
        });
        // Starts with no data, so the list is empty until the first getAllCoupon result reaches
        // setNewData.
        couponAdapter = new PayCouponAdapter(mContext, null);
        rv.setAdapter(couponAdapter);
        getViewModel().getAllCoupon(orderId);
        couponAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent();
                // The coupon of the tapped row goes under the key that OrderPayNewAty's
                // onActivityResult reads.
                i.putExtra("_selected_coupon",couponAdapter.getItem(position));
                setResult(Activity.RESULT_OK,i);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_aty_paycoupon;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    public Class<PayCouponVM> getViewModelClass() {
        return PayCouponVM.class;
    }

    public void setNewData(List<CouponBean> data) {
        couponAdapter.setNewData(data);
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getAllCoupon(orderId);
    }

    @Override
    public boolean showErrorView(int errorCode, String msg) {
        // Both refresh states end so no indicator keeps spinning. The base error view is shown
        // only when no coupons are listed yet; otherwise returning false keeps the current list
        // visible.
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        if(couponAdapter.getData().size()==0){
            return super.showErrorView(errorCode, msg);
        }else{
            return false;
        }
    }
}
