/*
 * Adds reorder and delete gestures to a ListView by watching its touch events. A long press, only
 * while a drop listener is set, dims the row and records its position; moves are swallowed while
 * that drag lasts, and lifting the finger reports the from and to positions. Without a drag,
 * lifting after a horizontal travel of more than half the list's width reports the row touched at
 * the start. Positions given to listeners have the header count subtracted.
 */
package com.pelrevia.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered and removed by touch: a long press picks a row up and it
 * is dropped where the finger is lifted (DropListener.drop(from, to)); swiping a row sideways by
 * more than half the list's width removes it (RemoveListener.remove(which)).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    /**
     * Data position of the row being dragged, or INVALID_POSITION when no drag is under way.
     */
    private int mDragPosition = INVALID_POSITION;
    private int mSwipePosition = INVALID_POSITION;
    private float mDownX;
    private View mDragView;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDropListener == null) {
                    return false;
                }
                mDragPosition = position - getHeaderViewsCount();
                mDragView = view;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mSwipePosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Swallows moves during a drag so the list does not scroll under the finger.
                if (mDragPosition != INVALID_POSITION) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragPosition != INVALID_POSITION) {
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    int from = mDragPosition;
                    // Restores the row's alpha before the listener runs, so a listener that
                    // reorders the data redraws an undimmed row.
                    endDrag();
                    if (to != INVALID_POSITION) {
                        // Clamps to the data rows: with 2 headers, 1 footer and 13 views in all, a
                        // drop on the footer (12) becomes 9 and a drop on a header becomes 0.
                        to = Math.max(0, Math.min(to - getHeaderViewsCount(), getCount()
                                - getHeaderViewsCount() - getFooterViewsCount() - 1));
                        if (to != from) {
                            mDropListener.drop(from, to);
                        }
                    }
                    return true;
                }
                // A drag takes precedence, since this swipe test runs only when no drag was
                // active; with a 1080 px wide list the finger must travel more than 540 px.
                if (mRemoveListener != null && mSwipePosition != INVALID_POSITION
                        && Math.abs(ev.getX() - mDownX) > getWidth() / 2f) {
                    int which = mSwipePosition - getHeaderViewsCount();
                    mSwipePosition = INVALID_POSITION;
                    mRemoveListener.remove(which);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
        }
        mDragView = null;
        mDragPosition = INVALID_POSITION;
    }
}
