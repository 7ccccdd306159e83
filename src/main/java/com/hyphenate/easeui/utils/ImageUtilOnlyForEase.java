/*
 * Images are loaded into views with Glide, saved to storage, and read back as bytes. Both load
 * methods choose between the two completion helpers using the ImageType flag, then apply full disk
 * caching and a grey placeholder. The save and read helpers print errors and return null instead
 * of throwing.
 */
package com.hyphenate.easeui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 专注于图片的统一类
 */

public class ImageUtilOnlyForEase {

    /**
     * 加载网络图片或者本地图片
     */
    public static void loadImg(ImageView imageView, String url, @ImageType int type) {
        // With an empty URL the method returns early, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Glide.with(imageView.getContext())
                .load(type == ImageType.LocalPath ? getFuckLocalUrl(url) : getFuckUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(new ColorDrawable(Color.parseColor("#D8D8D8")))
                .into(imageView);
    }


    /**
     * 加载圆形图片
     */
    public static void loadRoundImg(ImageView imageView, String url, @ImageType int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(type == ImageType.LocalPath ? getFuckLocalUrl(url) : getFuckUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(imageView.getContext())})
                .placeholder(new ColorDrawable(Color.parseColor("#D8D8D8")))
                .into(imageView);
    }

    /**
     * 补全为可用的本地URL
     */
    public static String getFuckLocalUrl(String url) {
        String finalUrl = url;

        if (!url.startsWith("file")) {
            finalUrl = "file://" + url;
        }

        return finalUrl;
    }

    /**
     * 补全为可用的网络URL
     */
    public static String getFuckUrl(String url) {
        String finalUrl = url;

        // Any value starting with "http", including "https", is kept as is. Anything else, such as
        // "avatar/1.png", gets the fixed image host prefixed.
        if (!url.startsWith("http")) {
            finalUrl = "http://img.example/" + url;
        }

        return finalUrl;
    }

    /**
     * 保存图片到本地
     */
    public static String saveFile(Bitmap bm, String fileName) {
        // Files go to DCIM/Camera on external storage. mkdir creates only that last directory
        // level.
        String localpath = Environment.getExternalStorageDirectory().toString();
        File dirFile = new File(localpath + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(localpath + "/DCIM/Camera/" + fileName);
        BufferedOutputStream bos = null;
        try {
            // FileOutputStream truncates an existing file with the same name, so it is
            // overwritten.
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null tells the caller the file could not be opened.
            return null;
        }
        // JPEG at quality 100 is used regardless of the bitmap's source format.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even if flush or close failed.
        return myCaptureFile.getAbsolutePath();
    }


    /**
     * The file is read in 1000-byte chunks; for example, a 2500-byte file takes reads of 1000,
     * 1000 and 500 bytes before read returns -1. An IOException makes the method return null.
     */
    public static byte[] getBytes(File file) {
        byte[] buffer = null;
        byte[] temp = new byte[1000];
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            int n;
            while ((n = fis.read(temp)) != -1) {
                bos.write(temp, 0, n);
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
