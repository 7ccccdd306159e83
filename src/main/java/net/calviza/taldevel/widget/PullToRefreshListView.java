package net.calviza.taldevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Chat list with a loading header at its top: scrolling up to the header asks the listener for
 * older items (onRefresh); onRefreshComplete allows the next ask, removeHeaderView ends them when
 * there is nothing older.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private LinearLayout mHeaderView;
    private boolean mHasHeader = true;
    private boolean mRefreshing = false;
    private boolean mInterruptLayout = false;
    private int mScrollState = SCROLL_STATE_IDLE;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(0, pad, 0, pad);
        mHeaderView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        addHeaderView(mHeaderView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    /**
     * Empties the loading header for good: there is nothing older to load. It stays the list's
     * first position, so the last item stays at getCount() of the adapter (smoothScrollToPosition
     * past the last position scrolls on and on).
     */
    public void removeHeaderView() {
        if (mHasHeader) {
            mHasHeader = false;
            mHeaderView.removeAllViews();
            mHeaderView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * While set (the input method is coming up), a change of the list's size keeps its last item
     * in view instead of leaving the scroll position where it was.
     */
    public void setInterruptLayout(boolean interrupt) {
        mInterruptLayout = interrupt;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mInterruptLayout && h < oldh && getCount() > 0) {
            // in this layout pass: a posted selection would ask for another pass, and the chat
            // root view lays its content out full and then shortened in every pass
            setSelection(getCount() - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mHasHeader && !mRefreshing && firstVisibleItem == 0
                && mScrollState != SCROLL_STATE_IDLE && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh();
        }
    }
}
