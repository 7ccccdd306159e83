package com.common.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-down-to-refresh and load-more container. The first child from XML is the content (a list,
 * a scroll view...). The holder's header sits above it and grows while the user pulls down at the
 * top of the content; releasing past the refresh height starts refreshing. Swiping up when the
 * content cannot scroll further down asks the delegate to load more, and the holder's footer shows
 * below the content until endLoadingMore.
 */
public class RefreshLayout extends LinearLayout {

    public interface RefreshLayoutDelegate {
        void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout);

        /**
         * Returns whether loading more was started; only then is the footer shown.
         */
        boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout);
    }

    private RefreshViewHolder mHolder;
    private RefreshLayoutDelegate mDelegate;
    private boolean mPullDownRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mPulling;
    private final int mTouchSlop;
    private float mDownY;
    private float mPullStartY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContentView();
        // The content takes the space left by the header and the footer.
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    public void setRefreshViewHolder(RefreshViewHolder holder) {
        if (mHolder != null) {
            removeView(mHolder.getHeaderView());
            removeView(mHolder.getFooterView());
        }
        mHolder = holder;
        addView(holder.getHeaderView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshing ? holder.getRefreshHeight() : 0));
        addView(holder.getFooterView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        holder.getFooterView().setVisibility(mLoadingMore ? VISIBLE : GONE);
        if (mRefreshing) {
            holder.changeToRefreshing();
        }
    }

    public void setDelegate(RefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setPullDownRefreshEnable(boolean enable) {
        mPullDownRefreshEnable = enable;
    }

    /**
     * Shows the header in its refreshing state and tells the delegate, unless already refreshing.
     */
    public void beginRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mHolder != null) {
            setHeaderHeight(mHolder.getRefreshHeight());
            mHolder.changeToRefreshing();
        }
        if (mDelegate != null) {
            mDelegate.onRefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        mRefreshing = false;
        if (mHolder != null) {
            setHeaderHeight(0);
            mHolder.changeToIdle();
        }
    }

    public void endLoadingMore() {
        mLoadingMore = false;
        if (mHolder != null) {
            mHolder.getFooterView().setVisibility(GONE);
        }
    }

    private void beginLoadingMore() {
        if (mHolder == null || !mHolder.isLoadingMoreEnabled() || mRefreshing || mLoadingMore || mDelegate == null) {
            return;
        }
        if (mDelegate.onRefreshLayoutBeginLoadingMore(this)) {
            mLoadingMore = true;
            mHolder.getFooterView().setVisibility(VISIBLE);
        }
    }

    /**
     * The first child that is neither the header nor the footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHolder == null || (child != mHolder.getHeaderView() && child != mHolder.getFooterView())) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        return mPullDownRefreshEnable && mHolder != null && !mRefreshing && !mLoadingMore
                && content != null && !content.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        View header = mHolder.getHeaderView();
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A swipe up at the end of the content asks for more.
                View content = getContentView();
                if (mDownY - ev.getY() > mTouchSlop && content != null && !content.canScrollVertically(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop && canPullDown()) {
            mPulling = true;
            mPullStartY = ev.getY();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: watch it ourselves so a pull can start here.
                mPullStartY = ev.getY();
                return canPullDown();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    if (ev.getY() - mPullStartY > mTouchSlop && canPullDown()) {
                        mPulling = true;
                        mPullStartY = ev.getY();
                    }
                    return mPulling;
                }
                // The header follows half of the finger's travel.
                int height = Math.max(0, (int) ((ev.getY() - mPullStartY) / 2));
                setHeaderHeight(height);
                if (height >= mHolder.getRefreshHeight()) {
                    mHolder.changeToReleaseRefresh();
                } else {
                    mHolder.changeToPullDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mHolder.getHeaderView().getLayoutParams().height >= mHolder.getRefreshHeight()) {
                        beginRefreshing();
                    } else {
                        setHeaderHeight(0);
                        mHolder.changeToIdle();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
