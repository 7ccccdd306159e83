package net.calviza.taldevel.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks photos before they are sent: decoded to at most 1280 px, turned upright, and saved as
 * a JPEG of at most about 200 KB.
 */
public class ImageUtil {

    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    /** JPEG bytes of the bitmap, at a lower quality until they fit in MAX_BYTES. */
    public static ByteArrayOutputStream compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    public static File getSaveImage(String path) {
        return getSaveImage(path, BitmapUtil.getBitmapDegree(path), "/TaldeVel/image");
    }

    /** The compressed copy of the photo at path, rotated by degree, saved in dirPath. */
    public static File getSaveImage(String path, int degree, String dirPath) {
        Bitmap bitmap = BitmapUtil.decode(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return new File(path);
        }
        bitmap = BitmapUtil.rotateBitmap(bitmap, degree);
        File file = new File(FileUtil.createFileDir(dirPath), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            compressImage(bitmap).writeTo(out);
        } catch (Exception e) {
            Debuger.logException("ImageUtil", e);
            file.delete();
            return new File(path);
        }
        return file;
    }
}
