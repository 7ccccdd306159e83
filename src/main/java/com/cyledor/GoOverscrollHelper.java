/*
 * Turns a fling's over-scroll into a short bounce on a PullToRefreshBase. It takes the delta and
 * position along the container's scroll direction and works out where the scroll would land. When
 * that point is more than fuzzyThreshold pixels before 0 or past scrollRange, it calls bounce with
 * the overshoot times scaleFactor.
 */
package com.cyledor;

/**
 * Passes a refreshable view's over-scroll (a fling running past its start or end) on to its
 * pull-to-refresh container, which shows its header or footer briefly.
 */
public final class GoOverscrollHelper {

    static final float DEFAULT_OVERSCROLL_SCALE = 1f;
    static final int DEFAULT_FUZZY_THRESHOLD = 0;

    private GoOverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, int scrollRange, boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, scrollRange, DEFAULT_FUZZY_THRESHOLD,
                DEFAULT_OVERSCROLL_SCALE, isTouchEvent);
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, int scrollRange, int fuzzyThreshold, float scaleFactor,
            boolean isTouchEvent) {
        // Touch scrolls are ignored, so only flings and other non-touch scrolls bounce.
        if (isTouchEvent) {
            return;
        }
        int delta, scroll;
        if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
            delta = deltaX;
            scroll = scrollX;
        } else {
            delta = deltaY;
            scroll = scrollY;
        }
        int newScroll = scroll + delta;
        // A landing point inside the range, or within fuzzyThreshold of either edge, causes no
        // bounce.
        if (newScroll < -fuzzyThreshold) {
            view.bounce((int) (scaleFactor * newScroll));
        } else if (newScroll > scrollRange + fuzzyThreshold) {
            // Example: scrollY 900, deltaY 150 and scrollRange 1000 give newScroll 1050, so with
            // the defaults this calls bounce(50).
            view.bounce((int) (scaleFactor * (newScroll - scrollRange)));
        }
    }
}
