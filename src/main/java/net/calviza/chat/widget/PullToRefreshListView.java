package net.calviza.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its listener for more rows when it is pulled down at its top: a spinner
 * header shows until onRefreshComplete. removeHeaderView() takes the header away for good (no
 * more rows to load). While the layout is "interrupted" (input area open), a size change keeps
 * the last row in sight.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DISTANCE = 120;

    private OnRefreshListener mListener;
    private LinearLayout mHeader;
    private ProgressBar mSpinner;
    private boolean mHasHeader = true;
    private boolean mRefreshing;
    private boolean mInterruptLayout;
    private float mDownY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mSpinner = new ProgressBar(context);
        mHeader.addView(mSpinner, new LinearLayout.LayoutParams(PULL_DISTANCE / 2, PULL_DISTANCE / 2));
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mSpinner.setVisibility(View.GONE);
        addHeaderView(mHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mSpinner.setVisibility(View.GONE);
    }

    public void removeHeaderView() {
        if (mHasHeader) {
            mHasHeader = false;
            removeHeaderView(mHeader);
        }
    }

    public void setInterruptLayout(boolean interrupt) {
        mInterruptLayout = interrupt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0 && ev.getY() - mDownY > PULL_DISTANCE && mHasHeader && !mRefreshing
                        && mListener != null) {
                    mRefreshing = true;
                    mSpinner.setVisibility(View.VISIBLE);
                    mListener.onRefresh();
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mInterruptLayout && getCount() > 0) {
            setSelection(getCount() - 1);
        }
    }
}
