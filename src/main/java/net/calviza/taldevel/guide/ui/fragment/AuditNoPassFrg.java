/*
 * Shows the services that failed audit in a pull-to-refresh list. The view model fetches the data
 * and hands it back through setNewData, showErrorView or showEmptyView, and each of these stops
 * the refresh spinner. A refresh can start from a pull, a retry, either of two event-bus tags or
 * an account change. A pull also posts an event under another tag. Taps on an item's delete, body
 * or edit views are passed to the view model with that item's service id or bean.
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
import net.calviza.taldevel.guide.ui.adapter.AuditNoPassAdapter;
import net.calviza.taldevel.guide.viewmodel.AuditNoPassFrgVM;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AuditNoPassFrg extends BaseFragment<AuditNoPassFrg, AuditNoPassFrgVM> implements IAccountChange {
	AuditNoPassAdapter noPassAdapter;
	@BindView(R.id.rlLayout) RefreshLayout rlLayout;
	@BindView(R.id.rv) RecyclerView rv;

	@Override
	protected int getLayoutId() {
		return R.layout.frg_guide_auditnopass;
	}

	@Override
	protected View getStatusTargetView() {
		return rv;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
		rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
			@Override
			public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
				getViewModel().getNoPassService();
				// The fetch is requested first. Then the tag Guide_Pass_Passing is posted, so its
				// subscribers refresh along with this list.
				EventBus.getDefault().post("refish", "Guide_Pass_Passing");
			}

			@Override
			public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
				// Returning false refuses load-more, so this list is not paged.
				return false;
			}
		});

		noPassAdapter = new AuditNoPassAdapter(mContext);
		rv.setAdapter(noPassAdapter);
		noPassAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Each branch reads the item at the tapped position, so that position must still
				// fall inside the adapter's data.
				switch (view.getId()) {
					case R.id.mDelete:
						getViewModel().showDeleteDialog(Long.valueOf(noPassAdapter.getItem(position).serviceId));
						break;
					case R.id.mMainContent:
						getViewModel().goServiceDetail(noPassAdapter.getItem(position).serviceId + "");
						break;
					case R.id.mEdit:
						getViewModel().dealService(noPassAdapter.getItem(position));
						break;
				}
			}
		});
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
	@Nullable
	public Class<AuditNoPassFrgVM> getViewModelClass() {
		return AuditNoPassFrgVM.class;
	}

	public void setNewData(List<ServiceCarBean> data) {
		noPassAdapter.setNewData(data);
		rlLayout.endRefreshing();
	}

	@Override
	protected void onRetryListener() {
		super.onRetryListener();
		getViewModel().getNoPassService();
	}

	@Override
	public boolean showErrorView(int errorCode, String msg) {
		rlLayout.endRefreshing();
		// When the list is empty, the base error view is shown. If rows are already on screen,
		// they stay and false is returned instead.
		if (noPassAdapter.getData().size() == 0) {
			return super.showErrorView(errorCode, msg);
		} else {
			return false;
		}
	}

	@Override
	public void showEmptyView(boolean isCarExp) {
		rlLayout.endRefreshing();
		super.showEmptyView(isCarExp);
	}

	public void closeFL() {
		rlLayout.endRefreshing();
		rlLayout.endLoadingMore();
	}

	@Override
	protected boolean isBusAvailable() {
		return true;
	}

	@Subscriber(tag = "guide_pass_nopass")
	public void refreshDataGuide_Pass_Nopass(String msg) {
		getViewModel().getNoPassService();
	}

	//刷新数据
	@Subscriber(tag = "Guide_Passing_Nopass")
	public void refreshGuide_Passing_Nopass(String guide_Passing_Nopass) {
		getViewModel().getNoPassService();
	}

	@Override
	public void onChange(AccountMgr.AccountType type) {
		// Account types are compared by status value. A logout switches to the empty view and
		// posts 0 on HintNoPass. Any other change clears the current rows before refetching, so
		// the earlier account's services do not stay on screen.
		if (type.getAccountStatus() == AccountMgr.AccountType.Logout.getAccountStatus()) {//清空
			showEmptyView(false);
			EventBus.getDefault().post(0, "HintNoPass");
		} else {
			//重新加载
			noPassAdapter.setNewData(new ArrayList<ServiceCarBean>());
			getViewModel().getNoPassService();
		}
	}
}
