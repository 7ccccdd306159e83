/*
 * Strip of circular icons that swell around a focus point. setBeans picks an odd window of 7, 9 or
 * 11 items from mBeans, refreshCurrShowBeans binds them to recycled CricImageView children loaded
 * via Glide, and computeLayoutArgs writes each bean's box, which onLayout applies. Touches move
 * the focus; on release an OverScroller glides it to the nearest slot centre and the listener gets
 * that id. Layout passes keep advancing the scroller, and once it stops the focused bean is
 * remembered and reaching an end slot shifts the window.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Collections;

import net.calviza.launcher.LauncherImpl;
import net.calviza.launcher.R;
import com.common.util.GlideCircleTransform;

public class CricsFuns extends FrameLayout {
    private static final int MAX_SHOW_BEANS = 11; // 必须是奇数
    private UiAdaptInfos mAdaptInfos = null;
    private boolean mFirstLayout = true;
    /**
     * mCurrR is half a slot width and mCurrRate one slot width, both set in onFirstLayout; the
     * focus is clamped to the range from mCurrR to width - mCurrR.
     */
    private float mCurrR = 0.f;
    private ArrayList<CricBean> mBeans = new ArrayList<>();
    private ArrayList<CricBean> mCurrShowBeans = new ArrayList<>();
    private int mCurrShowBeansCount = MAX_SHOW_BEANS;
    private float mCurrRate = 0.f;

    /**
     * Current focus x in pixels, where the icons are largest; after scrolling it rests near a slot
     * centre (a hitX).
     */
    private float mCurrHitX = 0.f;
    /**
     * Bean under the settled focus; kept across setBeans and window shifts so the same item stays
     * selected.
     */
    private CricBean mLastHitBean = null;
    /**
     * Radius cap and floor, captured once after each onFirstLayout reset, with the focus on the
     * middle bean; zero means not yet captured.
     */
    private float mCurrLimitMax = 0.f, mCurrLimitMin = 0.f;
    private OverScroller mScroller = null;
    private ArrayList<CricBean> mTemp = new ArrayList<>();
    private ArrayList<CricImageView> mCacheImageViews = new ArrayList<>();

    private OnShowTagChanged mListener = null;

    public CricsFuns(Context context) {
        super(context);
        mAdaptInfos = new UiAdaptInfos(context);
        mScroller = new OverScroller(context);
    }

    private void setTest() {
        ArrayList<CricBean> beans = new ArrayList<>();
        for (int i = 0; i < MAX_SHOW_BEANS; i++) {
            CricBean b = new CricBean();
            beans.add(b);
        }

        setBeans(beans);
    }

    private CricBean findBeanById(final String id) {
        if (id != null) {
            for (CricBean b: mCurrShowBeans) {
                if (id.equals(b.id)) {
                    return b;
                }
            }
        }

        return null;
    }

    /**
     * Matches within a half-open ±3px band, [hitX-3, hitX+3), so a settle point a pixel or two off
     * a centre still counts; between slots it returns null.
     */
    private CricBean findBeanByHitX(final int beginX) {
        for (CricBean b: mCurrShowBeans) {
            if (beginX >= b.hitX - 3 && beginX < b.hitX + 3) {
                return b;
            }
        }

        return null;
    }

    /**
     * Takes a String id and scrolls the focus to that bean only when the bean is in the current
     * window and not already focused; the listener is not called.
     */
    public void showTag(Object obj) {
        String id = (String) obj;
        CricBean b = findBeanById(id);
        if (b != null && !(mCurrHitX >= b.hitX - 3 && mCurrHitX < b.hitX + 3)) {
            mScroller.startScroll((int) mCurrHitX, 0, (int) (b.hitX - mCurrHitX), 0);
            requestLayout();
        }
    }

    /**
     * Baseline height of the strip: 240px scaled by screen height over 1920, so a 1080px-high
     * screen gives 135.
     */
    private int getLayoutHeight() {
        int mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        float scaleHeight = mScreenHeight / 1920.0f;
        return (int)(240.f * scaleHeight);
    }

    /**
     * Reuses the first cached view when one exists and ignores b; callers rebind with setBean
     * either way.
     */
    private CricImageView getImageView(CricBean b) {
        CricImageView view;
        if (mCacheImageViews.size() > 0) {
            view = mCacheImageViews.get(0);
            mCacheImageViews.remove(0);
        } else {
            view = new CricImageView(getContext(), b);
        }

        return view;
    }

    /**
     * Must run before new children are added, because it snapshots the current children for reuse
     * and then detaches them all.
     */
    private void cacheImageViews() {
        // 收集起来
        mCacheImageViews.clear();
        for (int j = 0; j < getChildCount(); j++) {
            View v = getChildAt(j);
            if (v instanceof CricImageView) {
                mCacheImageViews.add((CricImageView) v);
            }
        }

        // 提交可用
        removeAllViews();
    }

    public void setOnShowTagChangedListener(final OnShowTagChanged listener) {
        mListener = listener;
    }

    /**
     * Lists with fewer than 7 items are ignored. The window size is 7 for 7–8 items, 9 for 9–10
     * items and 11 otherwise.
     */
    public void setBeans(ArrayList<CricBean> beans) {
        if (beans != null && beans.size() >= 7) {
            mBeans.clear();
            mBeans.addAll(beans);

            if (mBeans.size() < 9) {
                mCurrShowBeansCount = 7;
            } else if (mBeans.size() < 11) {
                mCurrShowBeansCount = 9;
            } else {
                mCurrShowBeansCount = 11;
            }

            CricBean historyBean = null;
            // Ids are compared as parsed integers, so both must be numeric strings.
            if (mLastHitBean != null) {
                for (CricBean b: mBeans) {
                    if (Integer.valueOf(b.id).equals(Integer.valueOf(mLastHitBean.id))) {
                        historyBean = b;
                        break;
                    }
                }
            }

            mCurrShowBeans.clear();
            if (historyBean == null) {
                for (int i = 0; i < mCurrShowBeansCount; i++) {
                    mCurrShowBeans.add(mBeans.get(i));
                }
            } else {
                int indexHis = mBeans.indexOf(historyBean);
                // Centres the remembered bean where it can and clamps near the end. With 20 items,
                // a window of 11 and index 17: len = min(2, 5) = 2 and start = 17+2-11+1 = 9, so
                // items 9–19 are shown with the bean in slot 8.
                if (indexHis >= mCurrShowBeansCount / 2) {
                    int len = Math.min(mBeans.size() - indexHis - 1, mCurrShowBeansCount / 2);
                    int start = indexHis + len - mCurrShowBeansCount + 1;
                    int end = start + mCurrShowBeansCount;
                    mCurrShowBeans.clear();
                    for (int i = start; i < end; i++) {
                        mCurrShowBeans.add(mBeans.get(i));
                    }
                } else {
                    // Here indexHis < count/2, so len equals indexHis and start is always 0.
                    int len = Math.min(indexHis, mCurrShowBeansCount / 2);
                    int start = indexHis - len;
                    int end = start + mCurrShowBeansCount;
                    mCurrShowBeans.clear();
                    for (int i = start; i < end; i++) {
                        mCurrShowBeans.add(mBeans.get(i));
                    }
                }
            }

            refreshCurrShowBeans();
        }
    }

    /**
     * Rebinds the window to child views and sets mFirstLayout, so the next onLayout recomputes
     * slot centres and restores the focus.
     */
    private void refreshCurrShowBeans() {
        cacheImageViews();
        for (int i = 0; i < mCurrShowBeansCount; i++) {
            CricBean b = mCurrShowBeans.get(i);
            CricImageView icon = getImageView(b);
            icon.setBean(b);
            addView(icon);

            // Icons are centre-cropped and then made round; the cric mipmap shows while loading
            // and on failure.
            Glide.with(LauncherImpl.getContext())
                    .load(b.icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CenterCrop(getContext()), new GlideCircleTransform(getContext()))
                    .placeholder(net.calviza.launcher.R.mipmap.cric)
                    .error(net.calviza.launcher.R.mipmap.cric)
                    .into(icon);
        }

        mFirstLayout = true;
        requestLayout();
    }

    // 以触点为中心，半径向两侧按曲线递减
    private float genLayoutArgs(int pos, float x) {
        // Recurses from pos down to 0, so one call fills layoutR for every bean up to pos and
        // chains layoutX from left to right; the return value is this bean's right edge.
        if (mCurrShowBeans != null && !mCurrShowBeans.isEmpty()) {
            CricBean b = mCurrShowBeans.get(pos);
            float y = Math.abs(x - b.hitX) / (getWidth() - mCurrRate); // 除以这个值
            y = (float) Math.sqrt(y);
            // With width 1080 and slot 120 the divisor is 960, so a bean 240px from x gets y =
            // sqrt(0.25) = 0.5 and radius 480, and a bean at distance 0 gets 960.
            b.layoutR = (1 - y) * (getWidth() - mCurrRate);

            if (pos == 0) {
                b.layoutX = 0;
            } else {
                b.layoutX = (int) genLayoutArgs(pos - 1, x);
            }

            mCurrShowBeans.get(pos).layoutW = (int) (b.layoutR * 2);
            return b.layoutX + b.layoutW;
        }

        return 0;
    }

    private void computeLayoutArgs(float x) {
        if (mCurrShowBeans.isEmpty()) {
            return;
        }

        // The focus is clamped to the first and last slot centres so the end icons can still peak.
        if (x <= mCurrR) {
            x = mCurrR;
        } else if (x >= getWidth() - mCurrR) {
            x = getWidth() - mCurrR;
        }

        genLayoutArgs(mCurrShowBeansCount - 1, x);

        mTemp.clear();
        mTemp.addAll(mCurrShowBeans);
        Collections.sort(mTemp);
        // c is the largest raw radius and d the fourth largest; this needs at least four beans,
        // which setBeans' minimum of 7 provides.
        float c = mTemp.get(0).layoutR, d = mTemp.get(3).layoutR;
        // The limits are captured only while zero, so after onFirstLayout's centred pass every
        // later pass keeps that cap and floor.
        if (mCurrLimitMax == 0.f) {
            mCurrLimitMax = c;
        }

        if (mCurrLimitMin == 0.f) {
            mCurrLimitMin = d;
        }

        // 半径加和
        float sumLen = 0.f;
        for (int i = 0; i < mCurrShowBeansCount; i++) {
            // Only beans larger than the current fourth-largest keep their own radius; all others
            // get the captured floor.
            if (mCurrShowBeans.get(i).layoutR <= d) {
                mCurrShowBeans.get(i).layoutR = mCurrLimitMin;
            }

            sumLen += (mCurrShowBeans.get(i).layoutR);
        }

        // k scales the radii so the diameters sum to the view width; radii summing to 2700 in a
        // 1080px view give k = 0.2.
        float k = getWidth() / (sumLen * 2);
        float H = mCurrLimitMax * k;
        for (int i = 0; i < mCurrShowBeansCount; i++) {
            CricBean b = mCurrShowBeans.get(i);
            b.layoutR *= k;

            if (i == 0) {
                b.layoutX = 0;
            } else {
                int lastBeanX = mCurrShowBeans.get(i - 1).layoutX;
                b.layoutX = lastBeanX + mCurrShowBeans.get(i - 1).layoutW;
            }

            b.layoutW = (int) (b.layoutR * 2);
            b.layoutH = b.layoutW;
            // Icons sink below the baseline by the square of their radius relative to H. At r = H
            // an icon rests on the baseline; at r = H/2 its top sits only a quarter of its height
            // above it.
            b.layoutY = getLayoutHeight() - (int)(Math.pow(b.layoutR / H, 2) * b.layoutH);
            // An icon with a radius larger than H would float above the baseline, so its bottom is
            // pinned to the baseline instead.
            if (b.layoutY + b.layoutH < getLayoutHeight()) {
                b.layoutY = getLayoutHeight() - b.layoutH;
            }
        }
    }

    /**
     * The slot width uses integer division: 1080 / 9 = 120, so the half-slot is 60 and the centres
     * are 60, 180, … 1020.
     */
    private void onFirstLayout() {
        if (!mCurrShowBeans.isEmpty()) {
            mCurrRate = getWidth() / mCurrShowBeansCount;
            mCurrR = mCurrRate * 0.5f;

            for (int i = 0; i < mCurrShowBeansCount; i++) {
                mCurrShowBeans.get(i).hitX = mCurrR + mCurrRate * i;
            }

            // Resets the limits and recaptures them with the focus on the middle bean, then
            // restores the focus to the remembered bean if it is still in the window, otherwise to
            // the first bean.
            mCurrLimitMax = 0.f;
            mCurrLimitMin = 0.f;
            computeLayoutArgs(mCurrShowBeans.get(mCurrShowBeansCount / 2).hitX);

            if (mLastHitBean == null) {
                mCurrHitX = mCurrShowBeans.get(0).hitX;
            } else {
                CricBean b = findBeanById(mLastHitBean.id);
                if (b != null) {
                    mCurrHitX = b.hitX;
                } else {
                    mCurrHitX = mCurrShowBeans.get(0).hitX;
                }
            }

            computeLayoutArgs(mCurrHitX);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mFirstLayout) {
            onFirstLayout();
            mFirstLayout = false;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CricImageView) {
                CricBean b = ((CricImageView)v).getCricBean();
                v.layout(b.layoutX, b.layoutY, b.layoutX + b.layoutW, b.layoutY + b.layoutH);
            }
        }

        // While the scroller runs, each pass moves the focus one step and posts another layout for
        // the next frame; the children were already placed with the previous pass's boxes.
        if (mScroller.computeScrollOffset()) {
            mCurrHitX = mScroller.getCurrX();

            computeLayoutArgs(mCurrHitX);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        } else {
            // Once scrolling has settled, remembers the focused bean (null between slots) and
            // shifts the window if the focus reached an end slot.
            mLastHitBean = findBeanByHitX((int) mCurrHitX);
            checkEdge();
        }
    }

    /**
     * Moves the window so the focused end bean becomes centred where possible. With index 10 in a
     * window of 9, len = min(10, 4) = 4 and start = 6, so the bean lands in slot 4. The last-slot
     * case uses setBeans' end-aligned formula.
     */
    private void checkEdge() {
        if (mCurrShowBeans.size() > 0) {
            if (mCurrHitX >= mCurrShowBeans.get(0).hitX - 3 && mCurrHitX < mCurrShowBeans.get(0).hitX + 3) {
                int lastHitIndex = mBeans.indexOf(mLastHitBean);
                if (lastHitIndex > 0) {
                    int len = Math.min(lastHitIndex, mCurrShowBeansCount / 2);
                    int start = lastHitIndex - len;
                    int end = start + mCurrShowBeansCount;
                    mCurrShowBeans.clear();
                    for (int i = start; i < end; i++) {
                        mCurrShowBeans.add(mBeans.get(i));
                    }

                    refreshCurrShowBeans();
                }
            } else if (mCurrHitX >= mCurrShowBeans.get(mCurrShowBeansCount - 1).hitX - 3 && mCurrHitX < mCurrShowBeans.get(mCurrShowBeansCount - 1).hitX + 3) {
                int lastHitIndex = mBeans.indexOf(mLastHitBean);
                if (lastHitIndex < mBeans.size() - 1) {
                    int len = Math.min(mBeans.size() - lastHitIndex - 1, mCurrShowBeansCount / 2);
                    int start = lastHitIndex + len - mCurrShowBeansCount + 1;
                    int end = start + mCurrShowBeansCount;
                    mCurrShowBeans.clear();
                    for (int i = start; i < end; i++) {
                        mCurrShowBeans.add(mBeans.get(i));
                    }

                    refreshCurrShowBeans();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events recompute the boxes at the finger without changing mCurrHitX; every
        // event requests a layout and is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                computeLayoutArgs((int) event.getX());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                computeLayoutArgs((int) event.getX());
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: { // Touch弹起时，平滑滚动到tag中心
                float moveToX = event.getX();
                if (moveToX <= mCurrR) {
                    mScroller.startScroll((int) moveToX, 0, (int) (mCurrR - moveToX), 0);
                    moveToX = mCurrR;
                    mCurrHitX = moveToX;
                } else if (moveToX >= getWidth() - mCurrR) {
                    mScroller.startScroll((int) moveToX, 0, (int) (getWidth() - mCurrR - moveToX), 0);
                    moveToX = getWidth() - mCurrR;
                    mCurrHitX = moveToX;
                } else {
                    // The offset past the previous slot centre decides the snap direction. With
                    // slot 120 and half-slot 60, a release at 250 gives (250-60) % 120 = 70, which
                    // is at least 60, so it scrolls +50 to the centre at 300.
                    float wantMoveX = (moveToX - mCurrR) % mCurrRate;
                    mCurrHitX = moveToX;
                    if (wantMoveX >= mCurrRate * 0.5) {
                        mScroller.startScroll((int) moveToX, 0, (int) (mCurrRate - wantMoveX), 0);
                        moveToX = moveToX + mCurrRate - wantMoveX;
                    } else {
                        mScroller.startScroll((int) moveToX, 0, (int)-wantMoveX, 0);
                        moveToX = moveToX - wantMoveX;
                    }
                }

                // The listener gets the id at the snap target right away, before the scroll
                // finishes.
                CricBean b = findBeanByHitX((int) moveToX);
                if (b != null && mListener != null) {
                    mListener.onShowTag(b.id);
                }
                break;
            }
            default:
                break;
        }

        requestLayout();
        return true;
    }

    public interface OnShowTagChanged {
        void onShowTag(final Object tag);
    }
}
