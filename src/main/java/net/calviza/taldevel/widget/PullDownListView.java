/*
 * Adds pull-to-refresh and load-more to a ListView through a header whose height follows the
 * finger and a tappable footer. onTouchEvent grows the header while the list is at its first
 * position and, on release, either starts a refresh or folds the header away. Reaching the end
 * while scrolling and tapping the footer both go through startLoadMore. mRefreshing and mLoading
 * keep each action from starting twice and keep load-more out during a refresh. The owner clears
 * them with stopRefresh and stopLoadMore.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that refreshes when pulled down at its top and loads more when scrolled to its end
 * (or when its footer is tapped). The owner ends each with stopRefresh / stopLoadMore.
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by half the finger's travel, e.g. a 120 px drag opens it by 60 px.
     */
    private static final float FRICTION = 2.0f;

    private OnPullDownListener mListener;
    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private TextView mFooterView;
    /**
     * 60 dp: releasing with the header at least this tall starts a refresh, and a refreshing
     * header rests at this height.
     */
    private int mHeaderTriggerHeight;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshSliding = true;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    /**
     * -1 means no last position; onTouchEvent then takes the current one, so the first move of a
     * gesture measures zero.
     */
    private float mLastY = -1;

    public PullDownListView(Context context) {
        super(context);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderView.addView(mHeaderText);
        // Starts collapsed; setHeaderHeight also creates the header's layout params, since it has
        // none before being added.
        setHeaderHeight(0);
        // Added as not selectable, so a tap on the header is not an item click.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = mHeaderTriggerHeight / 4;
        mFooterView.setPadding(0, pad, 0, pad);
        mFooterView.setText("点击加载更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterView.setText("点击加载更多");
    }

    /** Whether the header stretches under the finger when the list is pulled down. */
    public void setRefreshSliding(boolean sliding) {
        mRefreshSliding = sliding;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("点击加载更多");
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped, so dragging an open header upward closes it at 0.
        height = Math.max(0, height);
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        mHeaderView.setLayoutParams(params);
        // The label shows whether releasing now would refresh; during a refresh the header sits at
        // the trigger height, so the refreshing text shows.
        if (height >= mHeaderTriggerHeight) {
            mHeaderText.setText(mRefreshing ? "正在刷新..." : "松开刷新");
        } else {
            mHeaderText.setText("下拉刷新");
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams() == null ? 0 : mHeaderView.getLayoutParams().height;
    }

    private void startLoadMore() {
        // This guard stops a footer tap and a scroll to the end from each starting a load, and
        // blocks loading during a refresh.
        if (mPullLoadEnable && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            mFooterView.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull starts only at the top with a downward move, but an open header also
                // shrinks on an upward move. setSelection(0) keeps the header in view, and
                // returning true stops the list from scrolling meanwhile.
                if (mPullRefreshEnable && mRefreshSliding && !mRefreshing
                        && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / FRICTION));
                    setSelection(0);
                    return true;
                }
                break;
            default:
                mLastY = -1;
                // Handles up, cancel and every other action. A header at or past the trigger
                // height starts the refresh, and a shorter one folds away. Without a listener, the
                // header stays open.
                if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= mHeaderTriggerHeight && mListener != null) {
                        mRefreshing = true;
                        setHeaderHeight(mHeaderTriggerHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the footer is the last position. Needing
        // more rows than header and footer stops an empty list from asking for more.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
