/*
 * Comment list for one guide with pull-to-refresh and load-more. The refresh layout's callbacks
 * and the retry hook ask CommentsAtyVM for data. The view model answers through setNewData,
 * loadMoreData, showEmptyView or showErrorView, and each of these ends the matching refresh
 * animation. The first page is requested at the end of initView, after the adapter exists.
 */
package net.calviza.taldevel.user.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.common.frame.IView;
import com.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.common.widget.refreshlayout.RefreshHolderUtil;
import com.common.widget.refreshlayout.RefreshLayout;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.user.model.CommentBean;
import net.calviza.taldevel.user.ui.adapter.CommentAdapter;
import net.calviza.taldevel.user.viewmodel.CommentsAtyVM;

/**
 * Description:评价列表页
 */
@Deprecated
public class CommentsActivity extends BaseActivity<CommentsActivity, CommentsAtyVM> implements IView {

    /**
     * Extras key for the guide id. The value must be stored as a Long, because getBundleExtras
     * casts it and unboxes it.
     */
    public static final String GUIDEID = "guideId";

    @BindView(R.id.rlLayout)
    RefreshLayout rlLayout;

    @BindView(R.id.rv)
    RecyclerView rv;

    private long guideId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {
        // A missing key makes the unboxing throw a NullPointerException, so callers must always
        // put this extra.
        guideId = (long) extras.get(GUIDEID);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initView(Bundle savedInstanceState) {
        rlLayout.setRefreshViewHolder(RefreshHolderUtil.getHolder(mContext));
        rlLayout.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from the first page for the same guide.
                getViewModel().getNewDate(guideId);
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                // Returning false when the view model's canLoad flag is off tells the layout that
                // no load started, so no load-more indicator stays showing.
                if (getViewModel().canLoad) {
                    getViewModel().getCommentsSize(guideId);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The adapter starts with no data and also supplies the divider paint and margins below.
        adapter = new CommentAdapter(mContext, null);
        rv.setAdapter(adapter);
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .paintProvider(adapter)
                .marginProvider(adapter)
                .build();
        rv.addItemDecoration(decoration);
        // Initial load. Its reply goes through setNewData, which needs the adapter created above.
        getViewModel().getNewDate(guideId);
    }

    @Override
    public Class<CommentsAtyVM> getViewModelClass() {
        return CommentsAtyVM.class;
    }

    @Override
    protected View getStatusTargetView() {
        return rv;
    }

    @Override
    protected void onRetryListener() {//重试监听器
        super.onRetryListener();
        // Retrying after an error view repeats the first-page load.
        getViewModel().getNewDate(guideId);
    }

    private CommentAdapter adapter;

    public void setNewData(List<CommentBean> data) {
        adapter.setNewData(data);
        // Replaces the list and stops the pull-to-refresh animation.
        rlLayout.endRefreshing();
    }

    public void loadMoreData(List<CommentBean> data) {
        adapter.addData(data);
        // Appends a page and stops the load-more animation.
        rlLayout.endLoadingMore();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Both animations are stopped because either kind of request can end with an empty result.
        rlLayout.endRefreshing();
        rlLayout.endLoadingMore();
    }

    @Override
    public boolean showErrorView(int errorCode, String message) {
        rlLayout.endLoadingMore();
        rlLayout.endRefreshing();
        // The base error view is shown only when the list is empty. With comments already shown,
        // false is returned and the existing items stay visible.
        return adapter.getData().size() == 0 ? super.showErrorView(errorCode, message) : false;
    }
}
