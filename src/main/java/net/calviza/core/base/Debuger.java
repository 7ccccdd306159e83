package net.calviza.core.base;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Log helper of the modules, and the debug menu's data dump: it copies the app's private data
 * (databases, preferences, files) to external storage so that it can be read off the phone.
 */
public class Debuger {
    public static final String TAG = "TaldeVel";
    public static final String TAG_ERR = "TaldeVel_err";

    public interface DumpDataCompletedListener {
        /**
         * @param rlt 0 when the data was copied, -1 otherwise
         */
        void onCompleted(int rlt);
    }

    public static void logD(String msg) {
        logD(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logI(String msg) {
        logI(TAG, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logW(String msg) {
        logW(TAG, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logE(String msg) {
        logE(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logWTF(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, Log.getStackTraceString(e));
    }

    /**
     * Logs the class, method and line that called it.
     */
    public static void mark() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, "mark " + caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }

    /**
     * Copies the app's data folder to TaldeVel/dump on external storage and reports the result.
     * It does file work, so call it off the main thread.
     */
    public static void dumpData(Context context, DumpDataCompletedListener listener) {
        int rlt = 0;
        try {
            File src = new File(context.getApplicationInfo().dataDir);
            File dst = new File(Environment.getExternalStorageDirectory(), "TaldeVel/dump");
            copy(src, dst);
        } catch (IOException e) {
            logException(TAG_ERR, e);
            rlt = -1;
        }
        if (listener != null) {
            listener.onCompleted(rlt);
        }
    }

    private static void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            String[] names = src.list();
            if (names != null) {
                for (String name : names) {
                    copy(new File(src, name), new File(dst, name));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
