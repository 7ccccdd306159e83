/*
 * Reads files bundled in the app's assets: properties files as whole maps or single values, asset
 * file descriptors, raw input streams, and the lines of the "emoji" asset. Every method catches
 * its I/O errors, prints the stack trace, and returns an empty or null result instead of throwing.
 * The html.properties and toast.mp3 names are fixed shortcuts onto the general getters.
 */
package net.calviza.user.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings(value = "unused")
public class AssetsUtil {

    private static final String FILE_PREFIX = "file_";

    public static final String HTML_FILE = "html.properties";

    public static final String TOAST_FILE = "toast.mp3";

    public static Map<String, String> getProperties(Context context, String fileName) {
        Map<String, String> map = new HashMap<String, String>();
        AssetManager manager = context.getAssets();
        try {
            InputStream is = manager.open(fileName);
            Properties properties = new Properties();
            properties.load(is);
            for (Object key : properties.keySet()) {
                String value = properties.get(key).toString();
                // Properties.load reads the stream as ISO-8859-1. Turning each value's characters
                // back into those bytes and decoding them as UTF-8 recovers text that was saved in
                // UTF-8. Keys are not converted.
                String value1 = new String(value.getBytes("ISO-8859-1"), "utf-8");
                map.put(key.toString(), value1);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns "" for a missing key and null when the file cannot be opened or read, since result
     * changes from null only inside the try.
     */
    public static String getProperties(Context context, String fileName, String key) {
        String result = null;
        AssetManager manager = context.getAssets();
        try {
            InputStream is = manager.open(fileName);
            Properties properties = new Properties();
            properties.load(is);
            result = properties.getProperty(key, "");
            result = new String(result.getBytes("ISO-8859-1"), "utf-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getHtmlProperties(Context context, String key) {
        String fileName = HTML_FILE;
        return getProperties(context, fileName, key);
    }

    /**
     * An integer key is looked up by its decimal string; for example, 12 looks up "12".
     */
    public static String getHtmlProperties(Context context, int key) {
        String fileName = HTML_FILE;
        return getProperties(context, fileName, String.valueOf(key));
    }

    /**
     * AssetManager.openFd works only for assets stored uncompressed. For any other asset it
     * throws, and null is returned.
     */
    public static AssetFileDescriptor getAssetFile(Context context, String fileName) {
        AssetFileDescriptor afd = null;
        AssetManager manager = context.getAssets();
        try {
            afd = manager.openFd(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return afd;
    }

    /**
     * The returned descriptor is the one inside the AssetFileDescriptor, whose start offset marks
     * where the asset's data begins. Returns null whenever getAssetFile does.
     */
    public static FileDescriptor getFileDesc(Context context, String fileName) {
        FileDescriptor fd = null;
        AssetFileDescriptor afd = getAssetFile(context, fileName);
        if (afd != null) {
            fd = afd.getFileDescriptor();
        }
        return fd;
    }

    /**
     * The caller owns the returned stream and must close it. Returns null when the asset cannot be
     * opened.
     */
    public static InputStream getInputStream(Context context, String fileName) {
        InputStream is = null;
        AssetManager manager = context.getAssets();
        try {
            is = manager.open(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public static AssetFileDescriptor getNotifySound(Context context) {
        return getAssetFile(context, TOAST_FILE);
    }

    /**
     * Reads the "emoji" asset as UTF-8, one list entry per line without line terminators. An empty
     * file gives an empty list and a read error gives null. The finally block closes the stream in
     * both cases.
     */
    public static List<String> getEmojiFile(Context mContext) {
        List<String> list;
        InputStream in = null;
        try {
            list = new ArrayList<String>();
            in = mContext.getResources().getAssets().open("emoji");

            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String str = null; (str = br.readLine()) != null; ) {
                list.add(str);
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
