/*
 * Shows a list of topic items as full-width pages that the user drags sideways, using three child
 * Page views placed side by side: previous to the left of the visible area, current in it, and
 * next to the right. setShowBean copies the items, and fillPageContent fills the three pages from
 * the items around mCurrShowIndex. Touch moves scroll the whole container with the finger. On
 * release, an OverScroller animates to the nearest page boundary, and computeScroll applies its
 * position frame by frame. Each Page shows an image, loaded by Glide from a URL built on the
 * socket module's download base, plus name, title and description text.
 */
package net.calviza.launcher.launcherArch;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.guide.bean.QueryTopicCityBean;
import net.calviza.launcher.LauncherImpl;
import net.calviza.launcher.R;

/**
 * Launcher页面内容管理器
 */

public class PageContainer extends FrameLayout {
    /**
     * Marks that no pointer is being tracked; it is only the starting value of mActivePointerId
     * here.
     */
    private static final int INVALID_POINTER = -1;

    /**
     * 保存启动页的展示内容的结合
     */
    private List<QueryTopicCityBean.ItemEntity> mBeanList = new ArrayList<>();

    /**
     * 用于复用的Page列表
     */
    private ArrayList<Page> mPages = new ArrayList<>();

    /**
     * 当前的Page
     */
    private Page mCurrPage = null;

    /**
     * 上一Page
     */
    private Page mPrevPage = null;

    /**
     * 下一Page
     */
    private Page mNextPage = null;

    /**
     * 第一次布局的标记
     */
    private boolean mFirstLayout = true;

    /**
     * 当前touch的pointerId
     */

    private int mActivePointerId = INVALID_POINTER;

    /**
     * touch时的最初的X坐标
     */
    private float mTouchDownX = 0.0F;

    /**
     * touch时的最初的Y坐标
     */
    private float mTouchDownY = 0.0F;

    /**
     * touch时running的X坐标
     */
    private float mTouchMoveX = 0.0F;

    /**
     * touch时running的Y坐标
     */
    private float mTouchMoveY = 0.0F;

    /**
     * 页面变换时的scroller
     */
    private OverScroller mScroller = null;

    /**
     * 当前页面的布局坐标
     */
    private int mCurrPageLayoutX = 0;

    /**
     * Module looked up in the constructor; fillContent prepends its download URL to each item's
     * logo path.
     */
    private IGoSocket mSocket = null;

    /**
     * 当前展示的是第几个Page
     */
    private int mCurrShowIndex = 0;

    public PageContainer(@NonNull Context context) {
        super(context);
        try {
            // A failed lookup is only printed, so construction goes on and mSocket stays null.
            mSocket = (IGoSocket)LauncherImpl.getModule("GoRoute");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each page must be added before the next getReusePage call, because reuse picks pages
        // with no parent. If the first page were not yet attached, the same page would come back
        // twice.
        mCurrPage = getReusePage();
        addView(mCurrPage);
        mPrevPage = getReusePage();
        addView(mPrevPage);
        mNextPage = getReusePage();
        addView(mNextPage);
        mScroller = new OverScroller(context);
    }

    /**
     * 设置页面展示内容
     *
     * @param beanList 对应的bean列表实例
     */
    public void setShowBean(List<QueryTopicCityBean.ItemEntity> beanList) {
        // Null or empty input is ignored, so the pages keep whatever they showed before. A real
        // list is copied, so later changes to the caller's list do not reach the pages.
        if (beanList != null && !beanList.isEmpty()) {
            mBeanList.clear();
            mBeanList.addAll(beanList);
            mCurrShowIndex = 0;
            fillPageContent();
        }
    }

    /**
     * 首次执行布局
     */
    private void onFirstLayout() {
        // Captured once, so the previous page keeps the width seen at the first layout even if the
        // container is resized later.
        mCurrPageLayoutX = getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mFirstLayout) {
            onFirstLayout();
            mFirstLayout = false;
        }
        // Pages are placed in unscrolled coordinates: previous at [-width, 0], current at [0,
        // width] and next at [width, 2*width]. Scrolling the container by plus or minus one width
        // brings a neighbour into view.
        mPrevPage.layout(-mCurrPageLayoutX, 0, 0, getHeight());

        mCurrPage.layout(0, 0, getWidth(), getHeight());

        mNextPage.layout(getWidth(), 0, getWidth() * 2, getHeight());
    }


    private void fillPageContent() {
        if (!mBeanList.isEmpty()) {
            // The fill is posted to run on the UI thread after the current message rather than
            // immediately.
            post(new Runnable() {
                @Override
                public void run() {

                    mCurrPage.fillContent(mBeanList.get(mCurrShowIndex));
                    mCurrPage.setTag(mBeanList.get(mCurrShowIndex));

                    // Neighbours are filled only when an item exists. For 3 items at index 0, the
                    // current page gets item 0 and the next page gets item 1, while the previous
                    // page is left as it was.
                    if (mCurrShowIndex - 1 >= 0) {
                        mPrevPage.fillContent(mBeanList.get(mCurrShowIndex - 1));
                        mPrevPage.setTag(mBeanList.get(mCurrShowIndex - 1));
                    }

                    if (mCurrShowIndex + 1 <= mBeanList.size() - 1) {
                        mNextPage.fillContent(mBeanList.get(mCurrShowIndex + 1));
                        mNextPage.setTag(mBeanList.get(mCurrShowIndex + 1));
                    }
                }
            });
        }
    }

    /**
     * Returns the first pooled page that is not attached to a parent, or else creates, pools and
     * returns a new page that fills the container and is centred.
     */
    private Page getReusePage() {
        for (Page p : mPages) {
            if (p.getParent() == null) {
                return p;
            }
        }
        Page one = new Page(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        one.setLayoutParams(lp);
        mPages.add(one);
        return one;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for the gesture keeps the later events of the same gesture coming here.
        // The false returns below occur when the tracked pointer cannot be found in the event.
        final int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex = -1;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                mTouchDownX = x;
                mTouchDownY = y;
                break;

            }
            case MotionEvent.ACTION_MOVE: {
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex >= 0) {
                    // Scrolls against the finger's horizontal travel since the last move, or since
                    // touch down before any move has been seen, so the pages follow the finger. For
                    // example, down at 100 and then a move to 130 gives scrollBy(-30, 0).
                    scrollBy((int) (((mTouchMoveX > 0.0F)? mTouchMoveX : mTouchDownX) - MotionEventCompat.getX(ev, pointerIndex)), 0);
                    mTouchMoveX = MotionEventCompat.getX(ev, pointerIndex);
                    mTouchMoveY = MotionEventCompat.getY(ev, pointerIndex);
                } else {
                    return false;
                }

                break;

            }
            // A newly pressed finger becomes the one whose movement drives the scroll.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                if (pointerIndex >= 0) {
                    mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                } else {
                    return false;
                }
                break;

            }
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex >= 0) {
                    // Gets the distance past the last whole page. For width 1000 and scrollX 700,
                    // currScale is 700, which is more than 500, so the scroll runs 300 more to
                    // 1000. For scrollX -300, currScale is 300, so it scrolls back +300 to 0.
                    // Values of exactly half a width snap back toward zero.
                    float currScale = Math.abs(getScrollX()) % getWidth();
                    if (currScale > getWidth() / 2) {
                        if (getScrollX() > 0.0F) {
                            mScroller.startScroll((int)getScrollX(), 0,
                                    getWidth() - (int)currScale, 0);
                        } else {
                            mScroller.startScroll((int)getScrollX(), 0,
                                    (int)currScale - getWidth(), 0);
                        }
                    } else {
                        if (getScrollX() > 0.0F) {
                            mScroller.startScroll((int)getScrollX(), 0,
                                    -(int)currScale, 0);
                        } else {
                            mScroller.startScroll((int)getScrollX(), 0,
                                    (int)currScale, 0);
                        }

                    }
                    // Starts drawing so that computeScroll runs and steps the scroller.
                    invalidate();

                    // The -1 values make the next move's delta start from the new touch-down X,
                    // since the check there needs mTouchMoveX to be greater than 0.
                    mTouchDownX = -1.0F;
                    mTouchDownY = -1.0F;
                    mTouchMoveX = -1.0F;
                    mTouchMoveY = -1.0F;
                } else {
                    return false;
                }
                break;


        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller is still running, each frame moves to its current X. postInvalidate
        // then asks for another frame, so computeScroll keeps being called until the animation
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }


    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        // When the tracked finger lifts, tracking moves to the other of the first two pointers.
        // The last move position is kept, so the next delta is measured from where the old finger
        // was.
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev,
                    newPointerIndex);
        }
    }


    /**
     * One full-size page: a vertical panel with a background, an image area with name and title
     * centred over the image, and a description below.
     */
    class Page extends FrameLayout {

        public Page(@NonNull Context context) {
            super(context);
            pannel = new LinearLayout(context);
            LayoutParams fLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            fLayoutParams.gravity = Gravity.CENTER;
            pannel.setLayoutParams(fLayoutParams);
            addView(pannel);
            pannel.setOrientation(LinearLayout.VERTICAL);
            pannel.setBackgroundResource(R.drawable.launcher_pager_bg);


            FrameLayout bg = new FrameLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both children wrap their content, so the weights split only the leftover height
            // between them, 0.7 to the image area and 0.3 to the description.
            layoutParams.weight = 0.7f;
            bg.setLayoutParams(layoutParams);
            pannel.addView(bg);

            desc = new TextView(context);
            LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descLp.weight = 0.3f;
            desc.setLayoutParams(descLp);
            desc.setTextColor(Color.BLACK);
            desc.setTextSize(12);
            pannel.addView(desc);

            img = new ImageView(context);
            LayoutParams imgLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .MATCH_PARENT);
            imgLp.gravity = Gravity.CENTER;
            img.setLayoutParams(imgLp);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bg.addView(img);


            // Added after the image in the same FrameLayout, so the name and title draw over the
            // image.
            LinearLayout wrap = new LinearLayout(context);
            LayoutParams wrapLp = new LayoutParams(LayoutParams
                    .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            wrapLp.gravity = Gravity.CENTER;
            wrap.setLayoutParams(wrapLp);
            wrap.setOrientation(LinearLayout.VERTICAL);
            bg.addView(wrap);

            name = new TextView(context);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            name.setLayoutParams(nameLp);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.BLACK);
            name.setTextSize(18);
            wrap.addView(name);

            title = new TextView(context);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title.setLayoutParams(titleLp);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setTextSize(12);
            wrap.addView(title);


        }

        public void fillContent(QueryTopicCityBean.ItemEntity bean) {
            // The image URL is the socket's download base joined to the item's logo path. Glide
            // caches on disk with DiskCacheStrategy.ALL.
            Glide.with(getContext()).load(mSocket.getDownloadURL() + bean.logo).diskCacheStrategy
                    (DiskCacheStrategy.ALL).into(img);
            name.setText(bean.name);
            title.setText(bean.title);
            desc.setText(bean.description);
        }

        LinearLayout pannel;
        TextView desc;
        ImageView img;
        TextView name;
        TextView title;

    }
}
