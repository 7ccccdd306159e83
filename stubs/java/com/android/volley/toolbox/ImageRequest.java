/*
 * Working replacement for the Volley HTTP library (the app's modified fork; the published Volley
 * lacks the fork's members): only the members the app uses.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * GETs an image and decodes it no larger than the given size (0 = no limit on that side); with
 * CENTER_CROP the image covers the size, otherwise it fits inside it.
 */
public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final ScaleType mScaleType;
    private final Bitmap.Config mConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mScaleType = scaleType;
        mConfig = config;
    }

    /**
     * An OutOfMemoryError while decoding is not caught here, so it reaches the caller. Volley's
     * ImageRequest turns it into a ParseError. Decodes here also skip Volley's shared decode lock,
     * so several can run at once.
     */
    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        double scale = 1;
        if (mMaxWidth > 0 || mMaxHeight > 0) {
            double sx = mMaxWidth > 0 ? (double) width / mMaxWidth : 0;
            double sy = mMaxHeight > 0 ? (double) height / mMaxHeight : 0;
            if (mScaleType == ScaleType.CENTER_CROP && sx > 0 && sy > 0) {
                scale = Math.min(sx, sy);
            } else {
                scale = Math.max(sx, sy);
            }
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = mConfig;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 <= scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return Response.error(new VolleyError("not an image: " + getUrl()));
        }
        if (scale > 1 && (bitmap.getWidth() > width / scale + 1 || bitmap.getHeight() > height / scale + 1)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.max(1, width / scale),
                    (int) Math.max(1, height / scale), true);
        }
        return Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }
}
