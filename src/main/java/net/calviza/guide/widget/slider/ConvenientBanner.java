/*
 * Holds a ViewPager with one page per item of mData, each made by a new holder from the creator,
 * and a row of dots above it at the bottom. Page changes update the dots through a page listener.
 * Turning is a Runnable that moves to the next page and then posts itself again after the
 * interval, for as long as mTurning is set.
 */
package net.calviza.guide.widget.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner: one page per data item, made by the holders of a CBViewHolderCreator, a row
 * of dots showing the current page, and turning to the next page (round) every few seconds
 * between startTurning and stopTurning.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * Where the dot row sits along the bottom; the last value is also the default.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<ImageView> mDots = new ArrayList<ImageView>();
    private List<T> mData = new ArrayList<T>();
    private int[] mIndicatorIds;
    private long mTurningTime;
    private boolean mTurning;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Posts itself again after each turn, so only one chain must run; startTurning stops the old
     * chain first.
     */
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mData.size() > 0) {
                // Wraps round to the first page: with three items, page 2 goes to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mData.size());
                postDelayed(this, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        // The adapter reads this list on every call, so it is the caller's list and not a copy.
        mData = data;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a new holder; destroyItem only removes the view, so nothing is
                // reused.
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, mData.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Reports the page position. The position is captured when the page is
                            // made.
                            mOnItemClickListener.onItemClick(position);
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
        });
        // The number of dots depends on the data, so indicators set earlier are rebuilt for the
        // new list.
        if (mIndicatorIds != null) {
            setPageIndicator(mIndicatorIds);
        }
        return this;
    }

    /**
     * Two drawables: the dot of the other pages and the dot of the current page.
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        mIndicatorIds = pageIndicatorIds;
        mIndicator.removeAllViews();
        mDots.clear();
        // One dot per data item. Before setPages the list is empty and no dots are made.
        for (int i = 0; i < mData.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            mIndicator.addView(dot);
            mDots.add(dot);
        }
        // Marks the current page right away instead of waiting for the next page change.
        showDots(mViewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        // The cast holds because the dot row was added with this layout's own LayoutParams in the
        // constructor.
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        mIndicator.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> startTurning(long turningTime) {
        // Stops any chain already running, so that calling this twice does not turn pages twice as
        // fast.
        stopTurning();
        mTurning = true;
        mTurningTime = turningTime;
        postDelayed(mTurnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        // Removes the pending post; clearing the flag also ends a run that has already started.
        removeCallbacks(mTurnTask);
    }

    private void showDots(int current) {
        for (int i = 0; i < mDots.size(); i++) {
            // Index 1 marks the current page and index 0 marks the others. With no indicators set,
            // mDots is empty and nothing is read.
            mDots.get(i).setImageResource(mIndicatorIds[i == current ? 1 : 0]);
        }
    }
}
