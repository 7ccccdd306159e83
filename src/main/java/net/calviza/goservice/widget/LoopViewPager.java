/*
 * Wraps the caller's PagerAdapter in a LoopAdapter that adds a copy page at each end when there
 * are at least two pages. The view translates positions both ways, so callers and their listeners
 * see only real positions. A listener added in the instance initializer sends the pager from a
 * copy back to the page it copies once scrolling stops. setAdapter must run before setCurrentItem,
 * because that method and the listeners use mLoopAdapter.
 */
package net.calviza.goservice.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages go round: after the last page comes the first, before the first the
 * last. With two or more pages the adapter is shown between a copy of its last page and a copy of
 * its first; when paging stops on a copy the pager jumps to the page it copies. Positions given
 * and reported (current item, page selected) are the adapter's own. With boundary caching the
 * copies' pages are kept through a jump instead of being made again.
 */
public class LoopViewPager extends ViewPager {
    private LoopAdapter mLoopAdapter;
    private boolean mBoundaryCaching = false;

    {
        // The jump from a copy to the page it copies, whether or not a listener is added.
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int inner = LoopViewPager.super.getCurrentItem();
                if (state == SCROLL_STATE_IDLE && mLoopAdapter.isCopy(inner)) {
                    // The jump has smoothScroll set to false, so the user sees no movement,
                    // because the copy shows the same page.
                    LoopViewPager.super.setCurrentItem(mLoopAdapter.toInner(mLoopAdapter.toReal(inner)), false);
                }
            }
        });
    }

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept on the view as well, so that a value set before setAdapter is passed on to the adapter
     * when it is made.
     */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        if (mLoopAdapter != null) {
            mLoopAdapter.mBoundaryCaching = flag;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = new LoopAdapter(adapter);
        mLoopAdapter.mBoundaryCaching = mBoundaryCaching;
        super.setAdapter(mLoopAdapter);
        // Starts on real page 0, which is inner 1 when looping.
        super.setCurrentItem(mLoopAdapter.toInner(0), false);
    }

    @Override
    public int getCurrentItem() {
        return mLoopAdapter != null ? mLoopAdapter.toReal(super.getCurrentItem()) : super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mLoopAdapter.toInner(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            // Starts at -1, so the first selection is always reported.
            private int mLastReal = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(mLoopAdapter.toReal(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int real = mLoopAdapter.toReal(position);
                // Landing on a copy and then jumping to its page selects the same real page twice,
                // once for inner 4 and once for inner 1 when there are three pages. This check
                // reports it only once.
                if (real != mLastReal) {
                    mLastReal = real;
                    listener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;
        private final SparseArray<Object> mKept = new SparseArray<Object>();
        boolean mBoundaryCaching;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        private boolean loops() {
            return mAdapter.getCount() > 1;
        }

        /**
         * Turns an inner position into a real one. With count 3: inner 0 gives ((-1 % 3) + 3) % 3
         * = 2, inner 4 gives 0, and inner 2 gives 1. The extra "+ count" keeps the remainder
         * non-negative for inner 0.
         */
        int toReal(int inner) {
            if (!loops()) {
                return inner;
            }
            int count = mAdapter.getCount();
            return ((inner - 1) % count + count) % count;
        }

        /**
         * Looping shifts every real page by one to leave room for the leading copy. With fewer
         * than two pages, positions pass through unchanged.
         */
        int toInner(int real) {
            return loops() ? real + 1 : real;
        }

        boolean isCopy(int inner) {
            return loops() && (inner == 0 || inner == getCount() - 1);
        }

        /**
         * True for both copies and for the two pages they copy. With three pages these are inners
         * 0, 1, 3 and 4.
         */
        private boolean isEdge(int inner) {
            return loops() && (inner <= 1 || inner >= getCount() - 2);
        }

        @Override
        public int getCount() {
            return loops() ? mAdapter.getCount() + 2 : mAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = toReal(position);
            if (mBoundaryCaching) {
                // An object kept by destroyItem for this real page is reused instead of asking the
                // adapter for a new one.
                Object kept = mKept.get(real);
                if (kept != null) {
                    mKept.remove(real);
                    return kept;
                }
            }
            return mAdapter.instantiateItem(container, real);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int real = toReal(position);
            // Edge pages are kept by real position instead of destroyed, so a copy and its page
            // can hand over their object during one update.
            if (mBoundaryCaching && isEdge(position)) {
                mKept.put(real, object);
            } else {
                mAdapter.destroyItem(container, real, object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Anything still kept when the update ends was not reused, so it is destroyed for real
            // here. Kept objects never outlive one update pass.
            for (int i = 0; i < mKept.size(); i++) {
                mAdapter.destroyItem(container, mKept.keyAt(i), mKept.valueAt(i));
            }
            mKept.clear();
            mAdapter.finishUpdate(container);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }
    }
}
