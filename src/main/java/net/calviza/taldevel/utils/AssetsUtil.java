/*
 * Reads files packaged in the app's assets: properties files become string maps or single values,
 * other files become raw streams or file descriptors, and the "emoji" asset becomes a list of
 * lines. Transfer errors are also turned into text looked up in html.properties. Every method
 * except getEmojiFile opens assets through the application context of the TaldeVel singleton. I/O
 * failures are printed, not thrown, so callers receive an empty map, an empty string or null
 * instead.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.calviza.taldevel.TaldeVel;
import net.calviza.core.gofiletransfer.RequestError;

public class AssetsUtil {

    public static final String HTML_FILE = "html.properties";

    public static final String TOAST_FILE = "toast.mp3";

    /**
     * Depends on the TaldeVel instance already existing, since every asset lookup except
     * getEmojiFile goes through it.
     */
    private static Context getContext() {
        return TaldeVel.getInstance().getApplicationContext();
    }

    public static Map<String, String> getProperties(String file) {
        Map<String, String> map = new HashMap<String, String>();
        AssetManager am = getContext().getAssets();
        try {
            InputStream is = am.open(file);
            Properties properties = new Properties();
            properties.load(is);
            Set<Object> keys = properties.keySet();
            Iterator<Object> iter = keys.iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Object val = properties.get(key);
                // Properties.load(InputStream) reads bytes as ISO-8859-1. Re-encoding to
                // ISO-8859-1 and then decoding as UTF-8 turns a UTF-8 value written unescaped back
                // into its real characters, e.g. a three-byte Chinese character read as three
                // Latin-1 chars becomes one character again.
                String valCN = new String(val.toString().getBytes("ISO-8859-1"), "utf-8");
                map.put(key.toString(), valCN);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception stops the loop, the map keeps any entries added before it, and may be
        // empty.
        return map;
    }

    public static String getProperties(String file, String key) {
        // Each call reopens and reparses the whole file. A missing key gives "" through the
        // default, while a file that cannot be opened leaves the result null.
        String value = null;
        AssetManager am = getContext().getAssets();
        try {
            InputStream is = am.open(file);
            Properties properties = new Properties();
            properties.load(is);
            value = properties.getProperty(key, "");
            value = new String(value.getBytes("ISO-8859-1"), "utf-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getHtmlProperties(String key) {
        return getProperties(HTML_FILE, key);
    }

    public static String getHtmlProperties(int key) {
        // Numeric keys are looked up by their decimal text, e.g. 103 becomes "103".
        return getProperties(HTML_FILE, String.valueOf(key));
    }

    public static AssetFileDescriptor getAssetFile(String file) {
        AssetFileDescriptor assetFileDescriptor =  null;
        AssetManager am = getContext().getAssets();
        try {
            // openFd only works for assets stored uncompressed in the package. A compressed or
            // missing asset throws, and that exception is caught here, so the method returns null.
            assetFileDescriptor = am.openFd(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assetFileDescriptor;
    }

    /**
     * The descriptor lies inside the package, so a reader needs its start offset and length too
     * (for example MediaPlayer.setDataSource(fd, offset, length)); the caller closes it. Returns
     * null when the asset cannot be opened.
     */
    public static AssetFileDescriptor getFileDesc(String file) {
        return getAssetFile(file);
    }

    public static InputStream getInputStream(String file) {
        InputStream inputStream = null;
        AssetManager am = getContext().getAssets();
        try {
            // The caller owns the returned stream and must close it; null means the asset could
            // not be opened.
            inputStream = am.open(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static AssetFileDescriptor getNotifySound() {
        // Follows the same rules as getAssetFile, so the result is null when toast.mp3 cannot be
        // opened as a descriptor.
        return getAssetFile(TOAST_FILE);
    }
    
    /**
     * Joined with the error's trailing code to form an html.properties key, e.g. "file_103".
     */
    private static final String FILE_PREFIX = "file_";

    public static List<String> getEmojiFile(Context context){
    	InputStream in = null;
    	try {
			// Uses the context passed in rather than the application context. Each UTF-8 line of
			// the "emoji" asset becomes one entry, empty lines included, and the whole result is
			// null after an I/O failure.
			List<String> list = new ArrayList<String>();
			in = context.getResources().getAssets().open("emoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str = null;
			while((str= br.readLine()) != null) {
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

    /**
     * 获取文件错误描述
     * @return 错误描述
     */
    public static String getFileErrorDetail(RequestError error){
        // An error whose string form is empty gives "".
        String detail = "";
        String text = error.toString();
        String message = error.getMessage();
        if (!Tools.isEmpty(text)) {
            // E.g. "RequestError: 103" splits on ":" into two parts, and the last part, " 103",
            // trimmed, gives "file_103". Text with no colon is used whole.
            String[] resArr = text.split(":");
            // The last part is the code ("103"), or the text of an I/O failure, which has no entry.
            String key = FILE_PREFIX + resArr[resArr.length - 1].trim();

            // A missing key yields "". If html.properties cannot be read, the result is null.
            detail = AssetsUtil.getHtmlProperties(key);
        }

        return detail;
    }
}
