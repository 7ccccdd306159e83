/*
 * Re-encodes a bitmap as JPEG and lowers the quality step by step until the bytes fit a size limit
 * or reach a quality floor. It returns the filled buffer, or null when compression throws or runs
 * out of memory.
 */
package net.calviza.goservice.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import net.calviza.core.base.Debuger;

public class ImageUtil {
    public static final String TAG = ImageUtil.class.getSimpleName();

    public static final long IMG_COMPRESS_MIN_SIZE = 150 * 1024;
    public static final int IMG_COMPRESS_MIN_QUALITY = 85;

    public static ByteArrayOutputStream compressImage(Bitmap image) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Quality starts at 100 and falls by 5 per retry, so it tries 95, 90 and 85, then
            // stops. The result can still exceed 150 KB at quality 85.
            while (baos.toByteArray().length > IMG_COMPRESS_MIN_SIZE && options > IMG_COMPRESS_MIN_QUALITY) {
                baos.reset();
                options -= 5;
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
            baos = null;
        } catch (OutOfMemoryError outOfMem) {
            Debuger.logD(TAG, outOfMem.getMessage());
            baos = null;
        }
        return baos;
    }
}
