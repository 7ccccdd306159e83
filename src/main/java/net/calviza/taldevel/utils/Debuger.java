/*
 * Sends each message to logcat through one private log method. That method also stamps the message
 * with time, level letter and tag, and appends it to a shared in-memory list capped at 500 lines,
 * dropping the oldest. dumpLog writes that list, after a header, to a file. dumpData recursively
 * copies the app's data folder into a fresh timestamped folder on external storage and reports the
 * outcome to a listener. The list is guarded by its own lock, so logging and dumping may run on
 * different threads.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Generation A's logger: writes to logcat and keeps the latest lines in memory so that they can be
 * dumped to a file (dumpLog); dumpData copies the app's private data to external storage.
 */
public class Debuger {

    private static final String DEFAULT_TAG = "TaldeVel";
    private static final int MAX_LINES = 500;
    /**
     * Shared by every thread that logs; each read and write here holds its monitor.
     */
    private static final LinkedList<String> sLines = new LinkedList<String>();

    public interface DumpDataCompletedListener {
        /**
         * rlt is 0 after a full copy and -1 when any exception stopped it.
         */
        void onCompleted(int rlt);
    }

    public static void logD(String msg) { log(Log.DEBUG, DEFAULT_TAG, msg); }
    public static void logD(String tag, String msg) { log(Log.DEBUG, tag, msg); }
    public static void logI(String msg) { log(Log.INFO, DEFAULT_TAG, msg); }
    public static void logI(String tag, String msg) { log(Log.INFO, tag, msg); }
    public static void logW(String msg) { log(Log.WARN, DEFAULT_TAG, msg); }
    public static void logW(String tag, String msg) { log(Log.WARN, tag, msg); }
    public static void logE(String msg) { log(Log.ERROR, DEFAULT_TAG, msg); }
    public static void logE(String tag, String msg) { log(Log.ERROR, tag, msg); }
    public static void logWTF(String tag, String msg) { log(Log.ASSERT, tag, msg); }

    public static void logException(String tag, Throwable e) {
        log(Log.ERROR, tag, Log.getStackTraceString(e));
    }

    /** Marks the calling method (class.method:line) in the log. */
    public static void mark() {
        // Index 0 is mark itself, so index 1 is the frame that called it.
        StackTraceElement e = new Throwable().getStackTrace()[1];
        log(Log.DEBUG, "mark", e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
    }

    public static void mark(String tag, String msg) {
        log(Log.DEBUG, tag, "mark " + msg);
    }

    private static void log(int level, String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" for logcat.
        Log.println(level, tag, String.valueOf(msg));
        // Level constants run from VERBOSE=2 to ASSERT=7, so level-2 indexes "VDIWEA": DEBUG (3)
        // gives 'D' and ERROR (6) gives 'E'.
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + "VDIWEA".charAt(Math.max(0, level - 2)) + "/" + tag + ": " + msg;
        synchronized (sLines) {
            sLines.add(line);
            // Removing one line after each add keeps at most MAX_LINES, the newest ones.
            if (sLines.size() > MAX_LINES) {
                sLines.removeFirst();
            }
        }
    }

    /** Writes preMsg followed by the kept log lines to filePath. */
    public static void dumpLog(Context context, String preMsg, String filePath) {
        try {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(file);
            writer.write(preMsg);
            // Holding the lock while iterating stops another thread's log call from changing the
            // list mid-loop.
            synchronized (sLines) {
                for (String line : sLines) {
                    writer.write(line);
                    writer.write("\n");
                }
            }
            writer.close();
        } catch (Exception e) {
            Log.w(DEFAULT_TAG, "dumpLog failed", e);
        }
    }

    /** Copies the app's data folder to /TaldeVel/dump on external storage; reports 0 on success. */
    public static void dumpData(Context context, DumpDataCompletedListener listener) {
        int rlt = 0;
        try {
            File src = new File(context.getApplicationInfo().dataDir);
            // The current millisecond in the folder name gives each dump its own folder.
            File dst = FileUtil.createFileDir("/TaldeVel/dump/" + System.currentTimeMillis());
            copy(src, dst);
        } catch (Exception e) {
            logException(DEFAULT_TAG, e);
            rlt = -1;
        }
        if (listener != null) {
            // Called on the caller's thread once the copy ends, whether it succeeded or not.
            listener.onCompleted(rlt);
        }
    }

    private static void copy(File src, File dst) throws Exception {
        if (src.isDirectory()) {
            dst.mkdirs();
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(dst, child.getName()));
                }
            }
        } else {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        }
    }
}
