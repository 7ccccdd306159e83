/*
 * Reads one value from a properties file stored as a raw resource, using the application context
 * from TaldeVel; the whole file is parsed again on every call.
 */
package net.calviza.taldevel.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

import net.calviza.taldevel.TaldeVel;

public class RawUtil {

    private static Context getContext(){
        return TaldeVel.getInstance().getApplicationContext();
    }

    public static String getProperties(int rawId, String key){
        String value = null;
        try {
            Context context = getContext();
            InputStream is = new BufferedInputStream(context.getResources().openRawResource(rawId));
            Properties properties = new Properties();
            properties.load(is);
            is.close();
            value = properties.getProperty(key, "");
            // Properties.load on a byte stream decodes as ISO-8859-1, so re-encoding with that
            // charset recovers the original bytes, which are then decoded as UTF-8.
            value = new String(value.getBytes("ISO-8859-1"), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key yields "", while any exception yields null.
        return value;
    }
}
