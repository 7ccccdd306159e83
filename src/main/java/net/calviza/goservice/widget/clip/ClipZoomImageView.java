/*
 * Shows a bitmap through an image matrix. On the first layout after each setImageBitmap, onLayout
 * scales it so that it just covers the frame (the same frame that the border view draws) and
 * centres it. Touches feed both the pinch detector and a centroid drag; both change mMatrix and
 * then call keepCovering, so the frame never shows an empty gap. clip renders the view and crops
 * the frame.
 */
package net.calviza.goservice.widget.clip;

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
 * The picture of the clip screen. It starts scaled to cover the clip frame (see
 * ClipImageBorderView), centred; the user zooms it with two fingers and drags it with one, and it
 * always keeps covering the frame. clip() returns the part inside the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Upper zoom limit, as a multiple of the covering scale.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private int mHorizontalPadding;
    private int mBorderViewHeight;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mMinScale = 1f;
    /**
     * Reset by setImageBitmap, so that each new bitmap is placed once, on the next layout that has
     * a size.
     */
    private boolean mPlaced = false;
    private float mLastX;
    private float mLastY;
    /**
     * Pointer count of the last event; a change resets the drag origin.
     */
    private int mLastPointerCount;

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
        mPlaced = false;
        requestLayout();
    }

    private RectF frame() {
        float top = (getHeight() - mBorderViewHeight) / 2f;
        return new RectF(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + mBorderViewHeight);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // The drawable's own bounds mapped through mMatrix give where the picture lies on screen.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Only the X scale is read, which is enough because every scale here is uniform and
        // nothing rotates.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (mPlaced || d == null || getWidth() == 0) {
            return;
        }
        RectF frame = frame();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes the picture cover the frame in both directions. A 600x600 frame
        // and a 1200x800 picture give max(0.5, 0.75) = 0.75, so the picture shows at 900x600.
        mMinScale = Math.max(frame.width() / dw, frame.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2f, (getHeight() - dh * mMinScale) / 2f);
        setImageMatrix(mMatrix);
        mPlaced = true;
    }

    /**
     * Moves the image back so that it covers the frame.
     */
    private void keepCovering() {
        RectF rect = imageRect();
        RectF frame = frame();
        float dx = 0;
        float dy = 0;
        // Because the scale never drops below mMinScale, the picture is at least as large as the
        // frame, so at most one side on each axis can leave a gap.
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = currentScale();
        float factor = detector.getScaleFactor();
        // Clamps the new scale to the range from mMinScale to four times mMinScale. With a minimum
        // of 0.75, scale 2.8 and factor 1.2, the result of 3.36 is cut to 3.0, and the factor
        // becomes 3.0 / 2.8.
        float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_TIMES, scale * factor));
        factor = target / scale;
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepCovering();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        // Uses the mean of all pointers, so a drag with two fingers moves the picture by the
        // movement of their centre.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the centre jumps. Resetting the origin here keeps the
        // picture from jumping with it.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                keepCovering();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With the count back at 0, the next touch always sets a fresh origin.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The picture inside the clip frame, as shown.
     */
    public Bitmap clip() {
        // Draws the whole view at its current size, so this needs a laid-out view. The crop edges
        // are truncated to whole pixels.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF frame = frame();
        return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }
}
