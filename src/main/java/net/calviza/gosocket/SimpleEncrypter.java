/*
 * Produces sign codes for short strings and manages the key behind them, in one of two modes
 * chosen when the singleton is built. Secure mode is chosen when initNative returns a non-negative
 * result; signing and key updates then go to native methods. Otherwise, unsecure mode loads a key
 * and version from SharedPreferences and signs with an MD5 of the content plus that key. Every
 * public static entry point first calls instance with GoRoute.getContext(), so the singleton is
 * created on first use. Signing, key updates and resets run under sLock, and resetPrivateKey wipes
 * the key directories and reruns the mode choice.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import net.calviza.core.base.Debuger;
import net.calviza.taldevel.utils.MD5Util;

public class SimpleEncrypter {

    static final String TAG = "SimpleEncrypter";

    static final int DEF_SEC_VER = 0;

    static {
        // Both libraries are loaded once, with the class; a failure is only logged, so the class
        // still loads.
        try {
            System.loadLibrary("signature");
            System.loadLibrary("taldevel");
        } catch (Throwable e) {
            Debuger.logW("load native lib error!!!");
        }
    }

    private Context mContext = null;

    static final String PREF = "SimpleEncrypter";

    private static SimpleEncrypter sInstance = null;

    /**
     * Set by init; generateSignCode reads it under sLock, while isSecure and getKeyVersion read it
     * without the lock.
     */
    private static boolean sSecure = false;

    private static int sSecureVersion = DEF_SEC_VER;

    private static int sUnsecureVersion = DEF_SEC_VER;

    private static String UnSecureKey = null;

    /**
     * Stays -1 until native init or a secure key update supplies a version.
     */
    private static int sCurrUsedSecureVersion = -1;

    private static Object sLock = new Object();

    /**
     * Only NATIVE_OK is ever compared, and its value is -1, so setPrivateKeyNative returning -1
     * means success.
     */
    private static final int NATIVE_OK = -1, NATIVE_ERROR = -2, NATIVE_UNKNOW = -3;

    private SimpleEncrypter(Context cxt) {
        mContext = cxt;
        init();
    }

    private static final String WAOWOO = "/TaldeVel/waowoo";
    private static final String PRIVATE_KEY_UNSECURE = "^_^>.<--!";

    static final String PREF_SEC_VER = "secure_version";
    static final String PREF_UNSEC_VER = "unsecure_version";
    static final String PREF_KEY = "private_key";

    /**
     * Later calls ignore cxt, so the first context passed is the one kept.
     */
    public static synchronized void instance(Context cxt) {
        if (sInstance == null) {
            sInstance = new SimpleEncrypter(cxt);
        }
    }

    /**
     * Returns null for content longer than 64 characters or blank. content must not be null, since
     * its length is read before any null check. Example: a 65-character string is logged and
     * yields null without taking the lock.
     */
    public static String generateSignCode(String content) {
        instance(GoRoute.getContext());
        String result = null;
        if (content.length() > 64) {
            Debuger.logW(TAG, "generateSignCode content too long!");
        } else {
            synchronized (sLock) {
                if (sSecure) {
                    result = sInstance.generateSignCodeSecure(content);
                } else {
                    result = sInstance.generateSignCodeUnsecure(content);
                }
            }
        }
        return result;
    }

    /**
     * Unlike generateSignCode, the caller picks the path through isSecure rather than the current
     * mode, and there is no length limit and no lock.
     */
    public static String generateSignCodeCommon(boolean isSecure, String content) {
        instance(GoRoute.getContext());
        if (isSecure) {
            return sInstance.generateSignCodeCommonSecure(content);
        } else {
            return sInstance.generateSignCodeCommonUnsecure(content);
        }
    }

    /**
     * Rejects keys over 64 bytes. The secure path needs a non-null md5, which it passes
     * lowercased; the unsecure path decodes the key as UTF-8, ignores md5 and always returns true.
     */
    public static boolean updatePrivateKey(boolean isSecure, int version, byte[] key,
            String md5) {
        instance(GoRoute.getContext());
        boolean result = false;
        if (key.length > 64) {
            Debuger.logW(TAG, "updatePrivateKey key too long!");
        } else {
            synchronized (sLock) {
                if (isSecure) {
                    result = sInstance.updatePrivateKeySecure(version, key, md5.toLowerCase());
                } else {
                    result = sInstance.updatePrivateKeyUnsecure(version, new String(key,
                            Charset.forName("utf-8")));
                }
            }
        }
        return result;
    }

    public static boolean isSecure() {
        instance(GoRoute.getContext());
        return sSecure;
    }

    /**
     * In secure mode, returns the version in use from native init or the last secure update;
     * otherwise, returns the stored unsecure version. The int widens to long.
     */
    public static long getKeyVersion() {
        instance(GoRoute.getContext());
        return sSecure ? sCurrUsedSecureVersion : sUnsecureVersion;
    }

    static int testVersion = DEF_SEC_VER;

    public static void test() {
        instance(GoRoute.getContext());
        sInstance.testImpl();
    }

    /**
     * Stores a new unsecure key built from elapsed realtime, with a version one above the last
     * test call, whatever the current mode and without sLock.
     */
    public void testImpl() {
        String content = (SystemClock.elapsedRealtime()) + "";
        String key = "privateKey-" + content;
        testVersion++;
        String md5 = MD5Util.getMD5(key);
        Debuger.logD(TAG, "test updatePrivateKey version="
                + testVersion + " md5=" + md5);
        updatePrivateKeyUnsecure(testVersion, key);
    }

    /**
     * Native init is tried first; the unsecure values are loaded only if it fails, so in secure
     * mode they are not reloaded.
     */
    private void init() {
        sSecure = initSecure();
        if (!sSecure) {
            initUnsecure();
        }
    }

    private void initUnsecure() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
        // Without stored values, the version is DEF_SEC_VER and the built-in key is used.
        sUnsecureVersion = pref.getInt(PREF_UNSEC_VER, DEF_SEC_VER);
        UnSecureKey = pref.getString(PREF_KEY, PRIVATE_KEY_UNSECURE);
    }

    private boolean existExternalStorage() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    private boolean initSecure() {
        boolean result = false;
        SharedPreferences pref = mContext.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
        // The last committed secure version is handed to initNative as currSecMark.
        sSecureVersion = pref.getInt(PREF_SEC_VER, DEF_SEC_VER);

        File wgDieDir = null;
        File logFile = null;
        // Both branches use the same key directory under getFilesDir. External storage only
        // decides where the log goes, and only the files-dir log is created here.
        if (existExternalStorage()) {
            // the keys and their log stay in the app's private storage, out of other apps' reach
            wgDieDir = new File(mContext.getFilesDir().getAbsolutePath() + "/waowoo");
            logFile = new File(mContext.getFilesDir().getAbsolutePath()
                    + "/waowoo/SimpleEncrypter.log");
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                }
            }
        } else {
            wgDieDir = new File(mContext.getFilesDir().getAbsolutePath() + "/waowoo");
            logFile = new File(mContext.getCacheDir().getAbsolutePath()
                    + "/SimpleEncrypter.log");
        }
        // A plain file occupying the directory path is removed, so mkdirs can create the
        // directory.
        if (wgDieDir.exists() && !wgDieDir.isDirectory()) {
            wgDieDir.delete();
        }
        if (!wgDieDir.exists()) {
            wgDieDir.mkdirs();
        }
        int rlt = initNative(SystemUtil.getSystemVersionCode(),
                wgDieDir.getAbsolutePath(), sSecureVersion, logFile.getAbsolutePath());
        // a non-negative result is the key version currently in use
        if (rlt >= 0) {
            sCurrUsedSecureVersion = rlt;
            result = true;
        }
        return result;
    }

    private String generateSignCodeCommonSecure(String content) {
        if (content == null || content.trim().equals("")) {
            return null;
        }
        String code = generateSignCodeCommonNative(content);
        return code;
    }

    /**
     * Appends a fixed suffix rather than the stored key, so these codes do not change with key
     * updates; null or blank content gives null.
     */
    private String generateSignCodeCommonUnsecure(String content) {
        if (content == null || content.trim().equals("")) {
            return null;
        }
        String code = MD5Util.getMD5(content + "May-Dare-May-Be");
        return code;
    }

    /**
     * The version is persisted and adopted only after the native call reports NATIVE_OK; commit
     * writes synchronously before returning.
     */
    private boolean updatePrivateKeySecure(int version, byte[] key, String md5) {
        boolean result = false;
        if (setPrivateKeyNative(version, key, md5) != NATIVE_OK) {
            Debuger.logW(TAG, "update private Key Failed");
        } else {
            SharedPreferences pref = mContext.getSharedPreferences(PREF,
                    Context.MODE_PRIVATE);
            pref.edit().putInt(PREF_SEC_VER, version).commit();
            sCurrUsedSecureVersion = version;
            result = true;
        }
        return result;
    }

    private boolean updatePrivateKeyUnsecure(int version, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
        // Key and version go into one edit, so they are committed together.
        pref.edit().putString(PREF_KEY, key).putInt(PREF_UNSEC_VER, version).commit();
        sUnsecureVersion = version;
        UnSecureKey = key;
        return true;
    }

    private String generateSignCodeUnsecure(String content) {
        if (content == null || content.trim().equals("")) {
            return null;
        }
        String code = sInstance.generateCodeJava(content);
        return code;
    }

    private String generateSignCodeSecure(String content) {
        if (content == null || content.trim().equals("")) {
            return null;
        }
        String code = sInstance.generateSignCodeNative(content);
        return code;
    }

    private native String generateSignCodeNative(String content);

    public native String getCommonKey();

    private native String generateSignCodeCommonNative(String content);

    private native int setPrivateKeyNative(int seq, byte[] key, String md5);

    private native int initNative(int apiVersion, String prikeyRootDir, int currSecMark,
            String logPath);

    /**
     * Because the current key is appended, any key change through updatePrivateKeyUnsecure changes
     * every code produced afterwards.
     */
    private String generateCodeJava(String content) {
        String str = content + UnSecureKey;
        return MD5Util.getMD5(str);
    }

    /**
     * Deletes depth-first: listFiles returns null for a file or a missing path, which ends the
     * recursion there, and failed deletes are ignored.
     */
    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static void resetPrivateKey() {
        instance(GoRoute.getContext());
        synchronized (sLock) {
            sInstance.resetPrivateKeyImpl();
        }
    }

    /**
     * Empties and recreates both the external and the internal key directory, resets only the
     * secure version to DEF_SEC_VER, then reruns init, so the mode may change. The stored unsecure
     * key and version are kept.
     */
    public void resetPrivateKeyImpl() {
        File wgDieDirExternal = new File(Environment.getExternalStorageDirectory()
                + WAOWOO);
        deleteDir(wgDieDirExternal);
        wgDieDirExternal.mkdirs();

        File wgDieDirInternal = new File(mContext.getFilesDir()
                .getAbsolutePath() + "/waowoo");
        deleteDir(wgDieDirInternal);
        wgDieDirInternal.mkdirs();

        SharedPreferences pref = mContext.getSharedPreferences(PREF,
                Context.MODE_PRIVATE);
        pref.edit().putInt(PREF_SEC_VER, DEF_SEC_VER).commit();

        init();
    }

}
