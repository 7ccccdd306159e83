/*
 * Static bitmap helpers. decode and decodeBigPicture read a file twice: first only its size, then
 * the pixels at the power-of-two sample that sampleSize picks. getThumbnail is decode with a
 * square bound. getBitmapDegree reads the angle that rotateBitmap applies. The merge methods draw
 * several bitmaps onto a 300 by 300 canvas, and drawCircle clips each one to a circle through a
 * shader. saveBitmap writes a PNG into a directory from FileUtil and deletes the file when writing
 * fails.
 */
package net.calviza.taldevel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap decoding (sampled down to a requested size), rotation from EXIF, rounding and the
 * merged group icons (nine squares, or circles).
 */
public class BitmapUtil {

    /**
     * Side in pixels of both merged icons.
     */
    private static final int MERGED_SIZE = 300;

    /** Decodes the file, sampled so that it is not much larger than reqWidth x reqHeight. */
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the bounds and allocates no pixels; outWidth and outHeight are all
        // that sampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /** Like decode, but in RGB_565 to halve the memory of big photos. */
    public static Bitmap decodeBigPicture(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Two bytes per pixel and no alpha channel, so transparent areas lose their transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getThumbnail(String path) {
        // 100 px is the default square bound for thumbnails.
        return getThumbnail(path, 100);
    }

    public static Bitmap getThumbnail(String path, int size) {
        return decode(path, size, size);
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // A zero or negative bound means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        // Doubles the sample while both halved sides stay at least the requested size. Example:
        // 4000 x 3000 asked at 1000 x 1000 gives 2000 and 1500, so sample becomes 2. The next step
        // gives 1000 and 750, and the height fails, so the result is 2.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The rotation recorded in the photo's EXIF data: 0, 90, 180 or 270. */
    public static int getBitmapDegree(String path) {
        // Any failure to read the file or its tags gives 0, the same as an unrotated photo.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations fall to the default and report 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // A null bitmap or a zero angle returns the input object itself.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The last argument turns on filtering. The result is a new bitmap whose width and height
        // swap for 90 and 270.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // bitmap must not be null. ARGB_8888 keeps the alpha channel that the transparent corners
        // need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps the source pixels only where the white rounded rectangle was drawn, so the
        // corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Up to nine bitmaps in a square grid (2x2 for up to four, else 3x3). */
    public static Bitmap mergeNineRectBitmap(Bitmap[] bitmaps) {
        Bitmap output = Bitmap.createBitmap(MERGED_SIZE, MERGED_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.LTGRAY);
        int count = Math.min(bitmaps.length, 9);
        // One bitmap gets one column, two to four get two, and five or more get three.
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int gap = 4;
        // With three columns the cell is (300 - 16) / 3 = 94 px; with two it is (300 - 12) / 2 =
        // 144 px.
        int cell = (MERGED_SIZE - gap * (columns + 1)) / columns;
        for (int i = 0; i < count; i++) {
            // A null entry is skipped but keeps its grid slot, leaving a grey square.
            if (bitmaps[i] == null) {
                continue;
            }
            // With three columns, i = 4 is column 1, row 1, at left = top = 4 + 1 * (94 + 4) =
            // 102.
            int left = gap + (i % columns) * (cell + gap);
            int top = gap + (i / columns) * (cell + gap);
            canvas.drawBitmap(bitmaps[i], null, new Rect(left, top, left + cell, top + cell), null);
        }
        return output;
    }

    /** Up to five bitmaps as circles: one fills the icon, more are set around its centre. */
    public static Bitmap mergeCircularBitmap(Bitmap[] bitmaps) {
        Bitmap output = Bitmap.createBitmap(MERGED_SIZE, MERGED_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int count = Math.min(bitmaps.length, 5);
        float half = MERGED_SIZE / 2f;
        // With several bitmaps each circle has radius 150 / 2.2, about 68.2 px.
        float radius = count <= 1 ? half : half / 2.2f;
        for (int i = 0; i < count; i++) {
            if (bitmaps[i] == null) {
                continue;
            }
            float cx = half;
            float cy = half;
            if (count > 1) {
                // Starts at the top, a quarter turn back from angle 0, and steps evenly around.
                // Centres sit half - radius from the middle, so each circle touches the edge.
                // Example: with four bitmaps, i = 1 is at angle 0, with its centre near (231.8,
                // 150).
                double angle = 2 * Math.PI * i / count - Math.PI / 2;
                cx = (float) (half + (half - radius) * Math.cos(angle));
                cy = (float) (half + (half - radius) * Math.sin(angle));
            }
            drawCircle(canvas, bitmaps[i], cx, cy, radius);
        }
        return output;
    }

    private static void drawCircle(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
        // Scaled to the circle's diameter, so the whole image fills the circle, stretched if it is
        // not square.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (radius * 2), (int) (radius * 2), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // Moves the shader so the scaled image's corner lines up with the circle's bounding box
        // rather than the canvas origin.
        m.setTranslate(cx - radius, cy - radius);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /** Saves the bitmap as a PNG under /TaldeVel/image and returns the file, or null if it could not be written. */
    public static File saveBitmap(Bitmap bitmap) {
        // The file is named by the current time in milliseconds.
        File file = new File(FileUtil.createFileDir("/TaldeVel/image"), System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // On a false compress result or an exception, the file is deleted and null is
            // returned.
            out.close();
            if (!written) {
                file.delete();
                return null;
            }
        } catch (Exception e) {
            Debuger.logException("BitmapUtil", e);
            file.delete();
            return null;
        }
        return file;
    }
}
