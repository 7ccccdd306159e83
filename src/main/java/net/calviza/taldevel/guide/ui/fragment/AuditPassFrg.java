/*
 * Shows services from AuditPassFrgVM in a pull-to-refresh RecyclerView through AuditPassAdapter,
 * with error and empty states passed on to BaseFragment. The view model is asked to reload on
 * pull-to-refresh, the clear click, two event bus tags and account changes. setNewData accepts a
 * loaded list and prepends a header row unless the account has cleared it. setNewData,
 * showErrorView, showEmptyView and closeFL all end the refresh animation, and initView starts no
 * load itself, unlike AuditPassingFrg.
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
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.caccount.AccountMgr;
import net.calviza.taldevel.cbase.BaseFragment;
import net.calviza.taldevel.cui.mask.MaskEnum;
import net.calviza.taldevel.cui.mask.MaskShowInterface;
import net.calviza.taldevel.cui.mask.MaskUtils;
import net.calviza.taldevel.cutils.IAccountChange;
import net.calviza.taldevel.guide.model.ServiceCarBean;
import net.calviza.taldevel.guide.ui.activity.GuideHelpAty;
import net.calviza.taldevel.guide.ui.adapter.AuditPassAdapter;
import net.calviza.taldevel.guide.viewmodel.AuditPassFrgVM;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AuditPassFrg extends BaseFragment<AuditPassFrg, AuditPassFrgVM> implements IAccountChange {

    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    AuditPassAdapter auditPassAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_guide_auditpass;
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
        // The mask callback's judge returns false, and its action posts to the First_GuideListShow
        // tag.
        MaskUtils.forOnceShow(MaskEnum.Guide_First_Show_Create, new MaskShowInterface() {
            @Override
            public boolean maskShowJudge() {
                return false;
            }
            @Override
            public void showSomeThing() {
                EventBus.getDefault().post("refish", "First_GuideListShow");
            }
        });
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // A pull reloads this list and also posts to Guide_Passing_Nopass, which
                // AuditPassingFrg subscribes to, so both lists refresh together.
                getViewModel().getPassService();
                EventBus.getDefault().post("refish", "Guide_Passing_Nopass");
            }
            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                return false;
            }
        });

        auditPassAdapter = new AuditPassAdapter(mContext, null);
        rv.setAdapter(auditPassAdapter);
        auditPassAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mClear://清除
                        MobclickAgent.onEvent(mContext, "ac0405");
                        // Storing this per-account flag stops setNewData from inserting the header
                        // row for this account from then on, and the reload right after redraws
                        // the list without it; for account id 7 the key is guideclear7.
                        Hawk.put("guideclear" + AccountMgr.INSTANCE.getAccount().id, true);
                        getViewModel().getPassService();
                        break;
                    case R.id.mDelete:
                        // The delete dialog gets the service id as a Long, while the detail screen
                        // below gets it as a String.
                        getViewModel().showDeleteDialog(Long.valueOf(auditPassAdapter.getItem(position).serviceId));
                        break;
                    case R.id.mEdit:
                        getViewModel().dealService(auditPassAdapter.getItem(position));
                        break;
                    case R.id.mMainContent:
                        getViewModel().goServiceDetail(String.valueOf(auditPassAdapter.getItem(position).serviceId));
                        break;
                    case R.id.mBg://帮助
                        MobclickAgent.onEvent(mContext, "ac0404");
                        AccountMgr.INSTANCE.jumpTarget(AuditPassFrg.this, GuideHelpAty.class, null, 1);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected boolean isBusAvailable() {
        return true;
    }

    @Nullable
    @Override
    public Class<AuditPassFrgVM> getViewModelClass() {
        return AuditPassFrgVM.class;
    }

    public void setNewData(List<ServiceCarBean> list) {
        // The header row goes in only when this account has no clear flag and the list is not
        // empty, so an empty result never shows a lone header. A three-item list with no flag
        // stored reaches the adapter as four rows, header first, and the caller's own list gains
        // the header too.
        if (!Hawk.get("guideclear" + AccountMgr.INSTANCE.getAccount().id, false) && list.size() != 0) {
            ServiceCarBean bean = new ServiceCarBean();
            bean.setItemType(ServiceCarBean.head);
            list.add(0, bean);
        }
        auditPassAdapter.setNewData(list);
        rlLayout.endRefreshing();
    }

    @Override
    protected void onRetryListener() {
        super.onRetryListener();
        getViewModel().getPassService();
    }

    @Override
    public boolean showErrorView(int code, String msg) {
        // Ends the pull animation and posts CloseCreate whatever the outcome. The base error view
        // is asked for only when the adapter holds no rows, so a failed refresh keeps the existing
        // rows on screen and returns false.
        rlLayout.endRefreshing();
        EventBus.getDefault().post("refish", "CloseCreate");
        return auditPassAdapter.getData().size() == 0 && super.showErrorView(code, msg);
    }

    @Override
    public void showEmptyView(boolean clickable) {
        rlLayout.endRefreshing();
        super.showEmptyView(clickable);
    }

    public void closeFL() {
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    /**
     * Reloads on either guide_pass_nopass or Guide_Pass_Passing, and ignores the message text.
     * AuditPassingFrg also subscribes to Guide_Pass_Passing, so one post refreshes both fragments.
     */
    @Subscriber(tag = "guide_pass_nopass")
    public void refreshDataGuide_Pass_Nopass(String msg) {
        getViewModel().getPassService();
    }

    @Subscriber(tag = "Guide_Pass_Passing")
    public void refreshGuide_Pass_Passing(String msg) {
        getViewModel().getPassService();
    }

    @Override
    public void onChange(AccountMgr.AccountType type) {
        // On logout this shows a non-clickable empty view and posts HintNoService instead of
        // loading.
        if (type.getAccountStatus() == AccountMgr.AccountType.Logout.getAccountStatus()) {
            showEmptyView(false);
            EventBus.getDefault().post("refish", "HintNoService");
        }else {
            // Emptying the adapter first means a failed load for the new account reaches
            // showErrorView with zero rows, so the error view replaces the previous account's
            // services.
            auditPassAdapter.setNewData(new ArrayList<>());
            getViewModel().getPassService();
        }
    }
}
