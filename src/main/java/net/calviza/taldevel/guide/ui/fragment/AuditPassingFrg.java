/*
 * Lists services from AuditPassingFrgVM in a pull-to-refresh RecyclerView through
 * AuditPassingAdapter, with no header row and one click action: a tap on mMainContent opens that
 * service's detail. Loading starts in initView and runs again on pull, retry, three event bus tags
 * and account changes, each passing a true or false flag to getPassingService. setNewData,
 * showErrorView and showEmptyView each end the refresh animation.
 */
package net.calviza.taldevel.guide.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cutils.IAccountChange;
import net.calviza.taldevel.guide.model.ServiceCarBean;
import net.calviza.taldevel.guide.ui.adapter.AuditPassingAdapter;
import net.calviza.taldevel.guide.viewmodel.AuditPassingFrgVM;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AuditPassingFrg extends BaseFragment<AuditPassingFrg, AuditPassingFrgVM> implements IAccountChange {

    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    AuditPassingAdapter auditPassingAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_guide_auditpassing;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // Pull-to-refresh, the first load, retry and the Guide_Pass_Passing_Nopass tag
                // pass true, while the other two tags and the account-change reload below pass
                // false.
                getViewModel().getPassingService(true);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                return false;
            }
        });

        auditPassingAdapter = new AuditPassingAdapter(mContext);
        rv.setAdapter(auditPassingAdapter);
        auditPassingAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mMainContent:
                        getViewModel().goServiceDetail(String.valueOf(auditPassingAdapter.getItem(position).serviceId));
                        break;
                    default:
                        break;
                }
            }
        });
        // Placed after the adapter is created, since setNewData and showErrorView dereference
        // auditPassingAdapter.
        getViewModel().getPassingService(true);

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Nullable
    @Override
    public Class<AuditPassingFrgVM> getViewModelClass() {
        return AuditPassingFrgVM.class;
    }

    public void setNewData(List<ServiceCarBean> list) {
        // Replaces the rows exactly as given; unlike AuditPassFrg, no header row is inserted.
        auditPassingAdapter.setNewData(list);
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getPassingService(true);
    }

    @Override
    public boolean showErrorView(int code, String msg) {
        rlLayout.endRefreshing();
        // When rows are already shown, a failure leaves them in place and returns false without
        // calling the base error view.
        return auditPassingAdapter.getData().size() == 0 && super.showErrorView(code, msg);
    }


    @Override
    public void showEmptyView(boolean clickable) {
        rlLayout.endRefreshing();
        super.showEmptyView(clickable);
    }

    @Subscriber(tag = "Guide_Pass_Passing_Nopass")
    public void refreshData(String type) {
        getViewModel().getPassingService(true);
    }

    /**
     * AuditPassFrg also handles Guide_Pass_Passing, and its pull-to-refresh posts
     * Guide_Passing_Nopass, so either tag keeps both lists in step.
     */
    @Subscriber(tag = "Guide_Pass_Passing")
    public void refreshGuide_Pass_Passing(String type) {
        getViewModel().getPassingService(false);
    }

    @Subscriber(tag = "Guide_Passing_Nopass")
    public void refreshGuide_Passing_Nopass(String type) {
        getViewModel().getPassingService(false);
    }



    public void closeFL() {
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public void onChange(AccountMgr.AccountType type) {

        // Logout shows the empty view and posts the Integer 0 to HintPassing. Other account
        // changes clear the rows first, so a failed reload for the new account can reach the error
        // view.
        if (type.getAccountStatus() == AccountMgr.AccountType.Logout.getAccountStatus()) {
            showEmptyView(false);
            EventBus.getDefault().post(0, "HintPassing");
        }else {
            auditPassingAdapter.setNewData(new ArrayList<>());
            getViewModel().getPassingService(false);
        }
    }
}
