/*
 * Glide passes in the decoded picture; transform draws the mask drawable into an ARGB_8888 bitmap
 * of the picture's own size, then draws the picture over it with SRC_IN, so the mask's alpha
 * decides which pixels stay. getId gives each mask id its own cache key.
 */
package net.calviza.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that cuts a picture to the shape of a drawable (e.g. a chat bubble): the
 * drawable is stretched over the picture and only the picture's pixels under it are kept.
 */
public class MaskTransformation extends BitmapTransformation {
    private final Context mContext;
    private final int mMaskId;

    public MaskTransformation(Context context, int maskId) {
        super(context);
        // Keeps the application context rather than the given one, so a transformation held by
        // Glide does not hold a screen.
        mContext = context.getApplicationContext();
        mMaskId = maskId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The pool hands back a reused bitmap of this size and config, or null when it has none,
        // in which case a new one is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Drawable mask = mContext.getResources().getDrawable(mMaskId);
        // The mask is stretched to the whole picture, e.g. a small bubble drawable drawn over
        // 300x200 becomes 300x200.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps a picture pixel only where the mask already drew, scaled by the mask's
        // alpha, so the bubble's transparent corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // The mask id is part of the key, so one picture cut by two masks gives two cache entries.
        return "MaskTransformation(maskId=" + mMaskId + ")";
    }
}
