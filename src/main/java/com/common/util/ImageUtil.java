/*
 * Loads images into ImageView widgets through Glide, turns paths and names into loadable URLs, and
 * has two file helpers. loadImg and loadRoundImg share one flow. An empty source shows a
 * placeholder and returns; otherwise the ImageType value chooses between a string path, normalized
 * by getFuckLocalUrl or getFuckUrl, and an integer resource id. saveFile writes a bitmap as a JPEG
 * under external storage, and getBytes reads a whole file into memory.
 */
package com.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.common.R;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Fallback drawable used whenever the caller passes anything other than exactly one
     * placeholder id.
     */
    public final static ColorDrawable DEF_HOLDER = new ColorDrawable(Color.parseColor("#DCDDE1"));

    public static void loadImg(@NonNull ImageView imageView, Object imgSrcUrlOrId, @ImageType int sourceType, @DrawableRes int... placeHolders) {
        // String.valueOf makes any object testable, so null, "" or an object whose toString is
        // empty all count as no image.
        if (imgSrcUrlOrId == null || TextUtils.isEmpty(String.valueOf(imgSrcUrlOrId))) {
            imageView.setBackgroundDrawable(null);
            // Exactly one placeholder id is honoured; passing none, or two or more, falls back to
            // DEF_HOLDER.
            if (placeHolders.length == 1) {
                imageView.setImageResource(placeHolders[0]);
            } else {
                imageView.setImageDrawable(DEF_HOLDER);
            }
            return;
        }

        // Only the default FIT_CENTER is switched to CENTER_CROP; any other scale type the caller
        // set is kept.
        if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (sourceType != ImageType.ResId) {
            String imgSrc = imgSrcUrlOrId.toString();
            Object target = sourceType == ImageType.LocalPath ? getFuckLocalUrl(imgSrc) : getFuckUrl(imgSrc);
            DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext())
                    .load((String) target)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // A RoundedImageView is given no Glide placeholder at all.
            if (!(imageView instanceof RoundedImageView)) {
                if (placeHolders.length == 1) {
                    builder.placeholder(placeHolders[0]);
                } else {
                    builder.placeholder(DEF_HOLDER);
                }
            }
            builder.into(imageView);
        } else {
            try {
                // The source must be an Integer or a numeric string. Anything else throws
                // NumberFormatException, which is swallowed, so the view keeps its previous
                // content.
                Glide.with(imageView.getContext())
                        .load(Integer.valueOf(imgSrcUrlOrId.toString()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)  //设置缓存
                        .centerCrop()
                        .into(imageView);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public static void loadRoundImg(@NonNull ImageView imageView, Object imgSrcUrlOrId, @ImageType int sourceType, @DrawableRes int... placeHolders) {
        if (imgSrcUrlOrId == null || TextUtils.isEmpty(String.valueOf(imgSrcUrlOrId))) {
            imageView.setBackgroundDrawable(null);
            if (placeHolders.length == 1) {
                // A RoundedImageView shows the raw resource. Any other view gets the resource
                // through Glide with GlideCircleTransform, so the placeholder is also circular.
                if (imageView instanceof RoundedImageView)
                    imageView.setImageResource(placeHolders[0]);
                else
                    Glide.with(imageView.getContext())
                            .load(Integer.valueOf(placeHolders[0]))
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(imageView.getContext())})
                            .into(imageView);
            } else {
                imageView.setImageDrawable(DEF_HOLDER);
            }
            return;
        }

        if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (sourceType != ImageType.ResId) {
            String imgSrc = imgSrcUrlOrId.toString();
            Object target = sourceType == ImageType.LocalPath ? getFuckLocalUrl(imgSrc) : getFuckUrl(imgSrc);
            DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext())
                    .load((String) target)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // CircleImageView is left out of GlideCircleTransform; every other view gets the
            // circular transform.
            if (!(imageView instanceof CircleImageView))
                builder.transform(new BitmapTransformation[]{new GlideCircleTransform(imageView.getContext())});

            if (!(imageView instanceof RoundedImageView)) {
                if (placeHolders.length == 1) {
                    builder.placeholder(placeHolders[0]);
                } else {
                    // The default placeholder for a round load is this mipmap resource, while the
                    // empty-source branch above still uses DEF_HOLDER.
                    builder.placeholder(R.mipmap.ic_circle_holder);
                }
            }
            builder.into(imageView);
        } else {
            try {
                Glide.with(imageView.getContext())
                        .load(Integer.valueOf(imgSrcUrlOrId.toString()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)  //设置缓存
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(imageView.getContext())})
                        .into(imageView);
            } catch (NumberFormatException ignored) {
            }
        }
    }


    public static String getFuckLocalUrl(String url) {
        url = TextUtils.isEmpty(url) ? null : url;
        if (url != null)
            url = url.startsWith("file") ? url : "file://" + url;
        return url;
    }

    /**
     * Empty becomes null. Values starting with "http" are returned as is, including https. Others
     * are appended to the image host (the upload store: the setting "taldevel.host" when given), so
     * "a/b.png" becomes the host prefix followed by "a/b.png".
     */
    public static String getFuckUrl(String url) {
        url = TextUtils.isEmpty(url) ? null : url;
        if (url != null)
            url = url.startsWith("http") ? url : System.getProperty("taldevel.host", "http://img.imagehost.example") + "/" + url;
        return url;
    }

    public static String saveFile(Bitmap bm, String picName) {
        String dirPath = Environment.getExternalStorageDirectory().toString();
        // The target is DCIM/Camera under the external storage root; mkdir creates only the last
        // directory level.
        File dir = new File(dirPath + "/DCIM/Camera/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        BufferedOutputStream fOut = null;
        // An existing file with the same picName is replaced, since FileOutputStream truncates by
        // default.
        File file = new File(dirPath + "/DCIM/Camera/" + picName);
        try {
            fOut = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns null when the file cannot be opened for writing.
            return null;
        }
        // Quality 100 is the highest JPEG quality setting.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even if flushing or closing failed, because that exception is only
        // printed.
        return file.getAbsolutePath();
    }

    /**
     * Reads the file in 1000-byte chunks into a growing buffer. It returns null if opening or
     * reading throws, including when the file is missing.
     */
    public static byte[] getBytes(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("e", "IOException");
        }
        return buffer;
    }

}
