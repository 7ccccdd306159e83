package net.calviza.taldevel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.CRC32;

/**
 * File helpers. Folder paths such as "/TaldeVel/log" are relative to the external storage root.
 */
public class FileUtil {

    public static boolean existExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder at the given path under the external storage root, created when missing. */
    public static File createFileDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory() + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The shared folder of the app, /TaldeVel/TaldeVel, created when missing. */
    public static File getCommonSharedPathDir(Context context) {
        return createFileDir("/TaldeVel/TaldeVel");
    }

    /** A new file name for a camera shot in the given folder. */
    public static File cameraImageFile(String dirPath) {
        return new File(createFileDir(dirPath), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static File cameraImageFile() {
        return cameraImageFile("/TaldeVel/camera");
    }

    /** The part of a path or URL after its last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The part of a file name after its last '.', or "" when it has none. */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }

    /**
     * Image wall file name: <oppositeId>[#<fromId> for groups]_<uid>_<sessionType>_<direction>_<time>.jpg;
     * direction is "0x10" for a picture sent and "0x20" for one received.
     */
    public static String buildImageWallFileName(String uid, String fromId, String oppositeId,
            int sessionType, String direction, long time) {
        String first = sessionType == 1303 ? oppositeId + "#" + fromId : oppositeId;
        return first + "_" + uid + "_" + sessionType + "_" + direction + "_" + time + ".jpg";
    }

    /** A file name for an exported copy of the image at url. */
    public static String createExportFileName(String url) {
        String ext = getExtensionName(getFileName(url));
        return "TaldeVel_" + System.currentTimeMillis() + "." + (ext.length() == 0 ? "jpg" : ext);
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** Removes downloaded upgrade packages from /TaldeVel/download. */
    public static void deleteObsoleteApk() {
        File[] files = createFileDir("/TaldeVel/download").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".apk")) {
                    f.delete();
                }
            }
        }
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static boolean copyFile(File src, File dst) {
        try {
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Moves everything in the source folder into the target folder. */
    public static void cutFile(File source, File target) {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    cutFile(child, new File(target, child.getName()));
                }
            }
            source.delete();
        } else if (!source.renameTo(target)) {
            if (copyFile(source, target)) {
                source.delete();
            }
        }
    }

    /** CRC32 of the file's bytes as a hex string, or null when it can't be read. */
    public static String getFileCRC32(String path) {
        try {
            CRC32 crc = new CRC32();
            InputStream in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
            in.close();
            return Long.toHexString(crc.getValue());
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the whole channel through the buffer, bufSize bytes at a time, as UTF-8 text. */
    public static StringBuffer readFileByLine(int bufSize, FileChannel channel, ByteBuffer buffer)
            throws Exception {
        StringBuffer sb = new StringBuffer();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[bufSize];
        while (channel.read(buffer) != -1) {
            buffer.flip();
            int n = buffer.remaining();
            buffer.get(chunk, 0, n);
            bytes.write(chunk, 0, n);
            buffer.clear();
        }
        channel.close();
        sb.append(new String(bytes.toByteArray(), "UTF-8"));
        return sb;
    }
}
