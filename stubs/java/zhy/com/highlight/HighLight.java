/*
 * Working replacement for the HighLight guide library (zhy.com.highlight): dims the window, cuts
 * out the views to point at and shows a tip layout next to each of them.
 */
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures each added view against the anchor's root view, lets its OnPosCallback fill a
 * MarginInfo from the room left to the right and below it, then adds a full-size MaskView holding
 * every inflated tip, pinned right or bottom when that margin is non-zero. anchor must be called
 * before show. Clicking the mask only runs the click callback; remove takes the mask off.
 */
public class HighLight {

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    private static class ViewPosInfo {
        View view;
        int layoutId;
        OnPosCallback callback;
        RectF rect;
        MarginInfo marginInfo;
    }

    private final Context mContext;
    private final List<ViewPosInfo> mInfos = new ArrayList<ViewPosInfo>();
    private View mAnchor;
    private OnClickCallback mClickCallback;
    private FrameLayout mMask;

    public HighLight(Context context) {
        mContext = context;
    }

    /** The view whose window the mask covers. */
    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    /** Points at view, with the tip layoutId placed by callback. */
    public HighLight addHighLight(View view, int layoutId, OnPosCallback callback) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = layoutId;
        info.callback = callback;
        mInfos.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback callback) {
        mClickCallback = callback;
        return this;
    }

    public void show() {
        final ViewGroup root = (ViewGroup) mAnchor.getRootView();
        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        for (ViewPosInfo info : mInfos) {
            int[] loc = new int[2];
            info.view.getLocationInWindow(loc);
            float left = loc[0] - rootLoc[0];
            float top = loc[1] - rootLoc[1];
            info.rect = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            info.marginInfo = new MarginInfo();
            info.callback.getPos(root.getWidth() - info.rect.right,
                    root.getHeight() - info.rect.bottom, info.rect, info.marginInfo);
        }
        mMask = new MaskView(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (ViewPosInfo info : mInfos) {
            View tip = inflater.inflate(info.layoutId, mMask, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            MarginInfo m = info.marginInfo;
            lp.leftMargin = (int) m.leftMargin;
            lp.topMargin = (int) m.topMargin;
            lp.rightMargin = (int) m.rightMargin;
            lp.bottomMargin = (int) m.bottomMargin;
            lp.gravity = (m.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (m.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            mMask.addView(tip, lp);
        }
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
            }
        });
        root.addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (mMask != null && mMask.getParent() != null) {
            ((ViewGroup) mMask.getParent()).removeView(mMask);
        }
        mMask = null;
    }

    /** Dark layer with a hole over each highlighted view. */
    private class MaskView extends FrameLayout {
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            Bitmap layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas layerCanvas = new Canvas(layer);
            layerCanvas.drawColor(0xCC000000);
            for (ViewPosInfo info : mInfos) {
                layerCanvas.drawRoundRect(info.rect, 6, 6, mClearPaint);
            }
            canvas.drawBitmap(layer, 0, 0, null);
            layer.recycle();
        }
    }
}
