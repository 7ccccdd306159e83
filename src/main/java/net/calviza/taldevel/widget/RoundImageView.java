/*
 * Replaces ImageView's drawing with a circle filled by a bitmap shader. It falls back to the
 * normal drawing when rounding is off or the picture cannot become a bitmap. mPaint and mMatrix
 * are reused on every draw, and the grey setting lives on both the view and the paint.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to a circle filling the view's shorter side (unless
 * setNeedRound(false)), optionally grey and half transparent (setNeedBlackWhiteAlpha).
 */
public class RoundImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private boolean mNeedRound = true;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNeedRound(boolean needRound) {
        mNeedRound = needRound;
        invalidate();
    }

    /** Draws the picture in grey, half transparent (e.g. for someone absent). */
    public void setNeedBlackWhiteAlpha(boolean need) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorFilter filter = need ? new ColorMatrixColorFilter(matrix) : null;
        setColorFilter(filter);
        // Both are needed: the view's filter and alpha act on super.onDraw, and the paint's copies
        // act on the shaded circle.
        mPaint.setColorFilter(filter);
        setImageAlpha(need ? 128 : 255);
        mPaint.setAlpha(need ? 128 : 255);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mNeedRound) {
            super.onDraw(canvas);
            return;
        }
        Drawable drawable = getDrawable();
        int size = Math.min(getWidth(), getHeight());
        // Nothing is drawn before layout, when the size is 0, or without a picture.
        if (drawable == null || size == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // CLAMP repeats the edge pixels beyond the bitmap, but the circle never reaches them,
        // because the bitmap's shorter side is scaled to the diameter.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // centre-crop the picture into the circle
        float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 200x100 bitmap in a 50x50 view scales by 0.5 to 100x50 and shifts by
        // (50-100)/2 = -25 horizontally and 0 vertically.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mPaint);
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is rendered at its intrinsic size
     * into a new ARGB bitmap. One without an intrinsic size, such as a plain colour, gives null.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into an empty area.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
