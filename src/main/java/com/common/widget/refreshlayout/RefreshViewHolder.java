package com.common.widget.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header and footer views of a RefreshLayout. The header shows the pull state and a spinner while
 * refreshing; the footer shows a spinner while more data loads. When loading more is disabled the
 * layout never asks the delegate to load more.
 */
public class RefreshViewHolder {
    private final boolean mLoadingMoreEnabled;
    private final int mRefreshHeight;
    private final LinearLayout mHeaderView;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final LinearLayout mFooterView;

    public RefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        mLoadingMoreEnabled = loadingMoreEnabled;
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(0xFF999999);
        mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
        mHeaderView.addView(mHeaderProgress);
        mHeaderView.addView(mHeaderText);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinimumHeight((int) (48 * density));
        TextView footerText = new TextView(context);
        footerText.setTextColor(0xFF999999);
        footerText.setPadding((int) (8 * density), 0, 0, 0);
        footerText.setText("加载中...");
        mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        mFooterView.addView(footerText);
        changeToIdle();
    }

    public boolean isLoadingMoreEnabled() {
        return mLoadingMoreEnabled;
    }

    /**
     * Header height in pixels at which a release starts refreshing; also the height kept while
     * refreshing.
     */
    public int getRefreshHeight() {
        return mRefreshHeight;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void changeToIdle() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
    }

    public void changeToPullDown() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("下拉刷新");
    }

    public void changeToReleaseRefresh() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText("释放立即刷新");
    }

    public void changeToRefreshing() {
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText("正在刷新...");
    }
}
