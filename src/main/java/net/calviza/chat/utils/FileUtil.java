package net.calviza.chat.utils;

import android.os.Environment;

import java.io.File;

/**
 * Files of the chat module under the external storage folder.
 */
public class FileUtil {

    public static boolean existExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder at the given path below external storage, created when missing.
     */
    public static File createFileDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new file named after the current time, for a camera picture in the given folder.
     */
    public static File cameraImageFile(String path) {
        return new File(createFileDir(path), System.currentTimeMillis() + ".jpg");
    }

    /**
     * The last part of a path or URL.
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
