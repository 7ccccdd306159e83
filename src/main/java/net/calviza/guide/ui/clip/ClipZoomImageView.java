package net.calviza.guide.ui.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture of the clip screen: it can be zoomed with two fingers and moved with one, and
 * always covers the clip box (see ClipImageBorderView). clip() returns the part under the box.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 4f;

    private int mHorizontalPadding;
    private int mBorderViewHeight;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mMinScale;
    private boolean mFitted;
    private float mLastX;
    private float mLastY;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    public void setBorderViewHeight(int borderViewHeight) {
        mBorderViewHeight = borderViewHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mFitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (!mFitted && d != null && getWidth() > 0) {
            float boxWidth = getWidth() - 2 * mHorizontalPadding;
            mMinScale = Math.max(boxWidth / d.getIntrinsicWidth(), (float) mBorderViewHeight / d.getIntrinsicHeight());
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mMinScale) / 2,
                    (getHeight() - d.getIntrinsicHeight() * mMinScale) / 2);
            setImageMatrix(mMatrix);
            mFitted = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepBoxCovered();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                mLastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = currentScale();
        float factor = detector.getScaleFactor();
        float target = Math.max(mMinScale, Math.min(MAX_SCALE * mMinScale, scale * factor));
        factor = target / scale;
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepBoxCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the picture back so that no part of the clip box is left uncovered.
     */
    private void keepBoxCovered() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float boxLeft = mHorizontalPadding;
        float boxRight = getWidth() - mHorizontalPadding;
        float boxTop = (getHeight() - mBorderViewHeight) / 2f;
        float boxBottom = boxTop + mBorderViewHeight;
        float dx = 0;
        float dy = 0;
        if (rect.left > boxLeft) {
            dx = boxLeft - rect.left;
        } else if (rect.right < boxRight) {
            dx = boxRight - rect.right;
        }
        if (rect.top > boxTop) {
            dy = boxTop - rect.top;
        } else if (rect.bottom < boxBottom) {
            dy = boxBottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * The picture under the clip box, as shown on screen.
     */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        int top = (getHeight() - mBorderViewHeight) / 2;
        return Bitmap.createBitmap(bitmap, mHorizontalPadding, top, getWidth() - 2 * mHorizontalPadding,
                mBorderViewHeight);
    }
}
