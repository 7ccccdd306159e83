package com.common.widget.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.widget.WidgetAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager over a data list plus a bar along the bottom holding an optional title and
 * the indicator from the subclass. After startScroll the pages advance every few seconds (5 by
 * default), wrapping from the last page back to the first; touching the banner pauses this.
 * Subclasses build each page in onCreateItemView and may fill the title in onTitleSlect.
 * In XML, app:common_widget_isCornerIV="true" sets isCornerIV for subclasses that round images.
 *
 * @param <E> item type
 * @param <T> the concrete banner type, returned by the chained setters
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(Object item, int position);
    }

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();
    protected boolean isCornerIV;

    private final ViewPager mViewPager;
    private final LinearLayout mBar;
    private final TextView mTitleTv;
    private View mIndicatorView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDelaySeconds = 5;
    private boolean mTitleShow = true;
    private boolean mIndicatorShow = true;
    private boolean mBarShowWhenLast = true;
    private boolean mScrolling;
    private OnItemClickL mOnItemClickL;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
            mHandler.postDelayed(this, mDelaySeconds * 1000);
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        isCornerIV = WidgetAttrs.getBoolean(attrs, "common_widget_isCornerIV", false);

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });

        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER);
        int padding = dp2px(10);
        mBar.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBar, barParams);

        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(0xFFFFFFFF);
        mTitleTv.setSingleLine(true);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        mBar.addView(mTitleTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Builds the view of the page at position.
     */
    public abstract View onCreateItemView(int position);

    /**
     * Builds the indicator shown in the bar, for the current data.
     */
    protected abstract View onCreateIndicator();

    /**
     * Marks the indicator of the selected page.
     */
    protected abstract void setCurrentIndicator(int position);

    /**
     * Fills the bar's title for the selected page; shows nothing by default.
     */
    public void onTitleSlect(TextView tv, int position) {
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setSource(List<E> list) {
        mDatas = list;
        return self();
    }

    /**
     * Seconds between automatic page changes.
     */
    public T setDelay(long delaySeconds) {
        mDelaySeconds = delaySeconds;
        return self();
    }

    public T setTitleShow(boolean titleShow) {
        mTitleShow = titleShow;
        return self();
    }

    public T setIndicatorShow(boolean indicatorShow) {
        mIndicatorShow = indicatorShow;
        return self();
    }

    /**
     * Whether the bottom bar stays visible on the last page.
     */
    public T setBarShowWhenLast(boolean barShowWhenLast) {
        mBarShowWhenLast = barShowWhenLast;
        return self();
    }

    /**
     * Padding of the bottom bar, in dp.
     */
    public T barPadding(float left, float top, float right, float bottom) {
        mBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return self();
    }

    /**
     * Page change effect, created from its public no-argument constructor.
     */
    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            mViewPager.setPageTransformer(true, transformerClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return self();
    }

    public T setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
        return self();
    }

    /**
     * Shows the data from the first page and starts the automatic page changes when there is more
     * than one page.
     */
    public void startScroll() {
        mViewPager.setAdapter(new InnerAdapter());
        if (mIndicatorView != null) {
            mBar.removeView(mIndicatorView);
        }
        mIndicatorView = onCreateIndicator();
        mBar.addView(mIndicatorView);
        onPageChanged(0);
        mScrolling = mDatas.size() > 1;
        mHandler.removeCallbacks(mScrollTask);
        if (mScrolling) {
            mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
        }
    }

    private void onPageChanged(int position) {
        mTitleTv.setVisibility(mTitleShow ? VISIBLE : GONE);
        if (mTitleShow && position < mDatas.size()) {
            onTitleSlect(mTitleTv, position);
        }
        mIndicatorView.setVisibility(mIndicatorShow ? VISIBLE : GONE);
        setCurrentIndicator(position);
        boolean last = position == mDatas.size() - 1;
        mBar.setVisibility((mTitleShow || mIndicatorShow) && (mBarShowWhenLast || !last) ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrolling) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeCallbacks(mScrollTask);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mScrollTask);
                    mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            mHandler.removeCallbacks(mScrollTask);
            mHandler.postDelayed(mScrollTask, mDelaySeconds * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollTask);
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class InnerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = onCreateItemView(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(mDatas.get(position), position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
