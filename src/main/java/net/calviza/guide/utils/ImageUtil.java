/*
 * Compresses a Bitmap to JPEG in memory, lowering quality step by step until the output fits a
 * size threshold or a quality floor is reached.
 */
package net.calviza.guide.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import net.calviza.core.base.Debuger;

/**
 * 压缩图片等的工具类
 */
public class ImageUtil {

    public static final String TAG = ImageUtil.class.getSimpleName();
    // 最小压缩阀值，小于该阀值不再继续压缩，该数据用于compressImage函数
    public static final long IMG_COMPRESS_MIN_SIZE = 150 * 1024;
    /**
     * Quality floor: the loop stops once quality drops to this value, even if the output is still
     * too large.
     */
    public static final int IMG_COMPRESS_MIN_QUALITY = 85;


    /**
     * 将Bitmap实例压缩为JPEG文件
     *
     * @param image Bitmap实例
     */
    public static ByteArrayOutputStream compressImage(Bitmap image) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int options = 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);        // 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
            // Example: if every pass stays above 153600 bytes, quality goes 100, 95, 90, 85 and
            // the loop ends there, so at most four encodings are made.
            while (baos.toByteArray().length > IMG_COMPRESS_MIN_SIZE && options > IMG_COMPRESS_MIN_QUALITY) {
                baos.reset();                                                 // 重置baos即清空baos
                options -= 5;                                                 // 每次都减少5
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);     // 这里压缩options%，把压缩后的数据存放到baos中
            }
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
            baos = null;
        } catch (OutOfMemoryError e) {
            Debuger.logD(TAG, e.getMessage());
            baos = null;
        }
        // Null after any exception, such as from a null image, or after an OutOfMemoryError, so
        // callers must check before use.
        return baos;
    }


}
