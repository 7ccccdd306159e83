/*
 * Produces sign codes for strings and keeps the private key they depend on, in one of two modes
 * chosen when the singleton is built. The first call to instance runs init, which tries the native
 * key store through initNative. A non-negative result sets sSecure, and the native methods then do
 * the signing. Otherwise the key and version stored in SharedPreferences are loaded, and signing
 * becomes an MD5 of the content plus that key. All state is held in static fields, and signing,
 * key updates and reset each take sLock so they never interleave.
 */
package net.calviza.taldevel.goroute;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.SystemUtil;

public class SimpleEncrypter {

    static {
        // Both native libraries load when the class initialises, so the native methods below can
        // be called on any later use.
        System.loadLibrary("signature");
        System.loadLibrary("taldevel");
    }
    static final String TAG = "SimpleEncrypter";
    static final String PREF = "SimpleEncrypter";
    /**
     * The two modes persist their versions under separate preference keys, so an update in one
     * mode leaves the other's stored version untouched.
     */
    static final String PREF_SEC_VER = "secure_version";
    static final String PREF_UNSEC_VER = "unsecure_version";
    static final String PREF_KEY = "private_key";
    static final int DEF_SEC_VER = 0;
    /**
     * Default returned by initUnsecure when no unsecure key has been stored yet.
     */
    private static final String PRIVATE_KEY_UNSECURE = "PRIVATE_KEY_PLACEHOLDER";
    
    private static final int NATIVE_UNKNOW = -3;
    private static final int NATIVE_ERROR = -2;
    /**
     * setPrivateKeyNative reports success with this value, so success here is -1 rather than 0.
     */
    private static final int NATIVE_OK = -1;
    
    static int testVersion = 0;
    
    private Context mContext = null;

    private static SimpleEncrypter sInstance = null;
    
    private static boolean sSecure = false;
    private static int sSecureVersion = DEF_SEC_VER;
    private static int sUnsecureVersion = DEF_SEC_VER; 
    private static String UnSecureKey = null;
    /**
     * Stays -1 until initSecure or updatePrivateKeySecure sets it from the native side.
     */
    private static int sCurrUsedSecureVersion = -1;
    
    /**
     * Held by generateSignCode, updatePrivateKey and resetPrivateKey, so a key is never replaced
     * while a sign code is being made from it.
     */
    private static Object sLock = new Object();
    
    private SimpleEncrypter(Context cxt){
    	mContext = cxt;
    	init();
    }
    
    
    /**
     * Builds the singleton once, and only the first call's Context is kept. Every public static
     * entry point calls this first, so init has run before any static state is read.
     */
    public static synchronized void instance(Context cxt){
        if (sInstance == null){
            sInstance = new SimpleEncrypter(cxt);
        }
    }
    
    /**
     * 生成验证码
     */
    public static String generateSignCode(String content) {
        instance(TaldeVel.getInstance());
        String ret = null;
        // Content over 64 characters gets null and a warning. Blank content also yields null
        // further down, in both modes.
        if (content.length() > 64) {
        	Debuger.logW(TAG,"generateSignCode content too long!");
        	ret = null;
        } else {
        	synchronized (sLock) {
        		// Reset reruns init under the same lock, so the mode cannot change between this
        		// check and the signing call.
        		if (sSecure) {
        			ret = sInstance.generateSignCodeSecure(content);
        		} else {
        			ret = sInstance.generateSignCodeUnsecure(content);
        		}
        	}
        }
        
        return ret;
    }
    
    /**
     * 生成验证码通用接口
     */
    public static String generateSignCodeCommon(boolean isSecure, String content){
    	instance(TaldeVel.getInstance());
    	// Unlike generateSignCode, this has no 64-character limit and takes no sLock, and the
    	// caller picks the mode whatever sSecure says.
    	return isSecure ? sInstance.generateSignCodeCommonSecure(content) : sInstance.generateSignCodeCommonUnsecure(content);
    }
    
    
   
    /**
     * 更新私钥
     */
    public static boolean updatePrivateKey(boolean isSecure, int keyVersion, byte[] key, String keyMd5){
    	instance(TaldeVel.getInstance());
    	boolean ret = false;
    	// Keys longer than 64 bytes are rejected before either mode sees them.
    	if (key.length > 64) {
    		Debuger.logW(TAG, "updatePrivateKey key too long!");
    		ret = false;
    	} else {
    		synchronized (sLock) {
    			if (isSecure) {
    				// The MD5 is lower-cased before it goes to native code.
    				ret = sInstance.updatePrivateKeySecure(keyVersion, key, keyMd5.toLowerCase());
    			} else {
    				// The unsecure mode keeps its key as text, so the bytes are decoded as UTF-8.
    				// This path runs even when sSecure is true.
    				ret = sInstance.updatePrivateKeyUnsecure(keyVersion, new String(key, Charset.forName("utf-8")));
    			}
    		}
    		
    	}
    	
    	return ret;
    }
   
    
   
    
    
    public static boolean isSecure(){
    	instance(TaldeVel.getInstance());
        return sSecure;
    }
    
    public static long getKeyVersion(){
    	instance(TaldeVel.getInstance());
    	// In secure mode this is the native version (-1 if never set); otherwise it is the stored
    	// unsecure version, 0 by default.
    	return sSecure ? sCurrUsedSecureVersion : sUnsecureVersion;
    }
    
    public static void test(){
    	instance(TaldeVel.getInstance());
    	sInstance.testImpl();
    }
    
    /**
     * Stores a generated key ('privateKey-' plus the elapsed realtime) as the unsecure key, using
     * a version one higher on each call, and logs its MD5.
     */
    public void testImpl(){
    	String content = ""+SystemClock.elapsedRealtime();
        String key = "privateKey-" + content;
        testVersion ++;
        String md5 = MD5Util.getMD5(key);
        Debuger.logD(TAG, "test updatePrivateKey version="+testVersion+" md5="+md5);
        updatePrivateKeyUnsecure(testVersion, key);
    }
   
  
    
    
    //---------------------inner Impl---------------
    
    private void init(){
    	// The preference-backed key is loaded only when the native store fails, so in secure mode
    	// UnSecureKey keeps whatever value it already had.
    	sSecure = initSecure();
        if (!sSecure){
        	initUnsecure();
        }
    }
    
    private void initUnsecure(){
        SharedPreferences pref = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        sUnsecureVersion = pref.getInt(PREF_UNSEC_VER, DEF_SEC_VER);
        UnSecureKey = pref.getString(PREF_KEY, PRIVATE_KEY_UNSECURE);
    }
    
    private boolean initSecure(){
    	boolean ret = false;
    	SharedPreferences pref = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// The last version persisted by updatePrivateKeySecure, or 0 if none, is what initNative
		// receives.
		sSecureVersion = pref.getInt(PREF_SEC_VER, DEF_SEC_VER);
		File keysDir = null;
		File logFile = null;
		if (FileUtil.existExternalStorage()) {
        	// the keys and their log stay in the app's private storage, out of other apps' reach
        	keysDir = new File(mContext.getFilesDir().getAbsolutePath() + "/waowoo");
        	logFile = new File(mContext.getFilesDir().getAbsolutePath() + "/waowoo/SimpleEncrypter.log");
        	// Creates the log file and its directory if they are missing. A failure to create the
        	// file is ignored, and the path is still passed on.
        	if(!logFile.exists()){
        		logFile.getParentFile().mkdirs();
        		try {
    				logFile.createNewFile();
    			} catch (IOException e) {
    			}
        	}
        } else {
        	keysDir = new File(mContext.getFilesDir().getAbsolutePath() + "/waowoo");
        	// Without external storage the log goes to the cache directory, while the keys
        	// directory stays under the files directory.
        	logFile = new File(mContext.getCacheDir().getAbsolutePath() + "/SimpleEncrypter.log");
        }
        // A plain file sitting at the keys path is removed so that mkdirs can create the directory
        // in its place.
        if (keysDir.exists() && !keysDir.isDirectory()) {
        	keysDir.delete();
        }
        if (!keysDir.exists()) {
        	keysDir.mkdirs();
        }
        
    	// Example: a stored version of 3 and a result of 3 set sCurrUsedSecureVersion to 3 and
    	// turn secure mode on. A result of -2 leaves secure mode off.
    	int rlt = initNative(SystemUtil.getSystemVersionCode(),keysDir.getAbsolutePath(), sSecureVersion,logFile.getAbsolutePath());
    	if (rlt >= 0){
    		sCurrUsedSecureVersion = rlt;
    		ret = true;
    	}
    	return ret;
    }
    
    private  String generateSignCodeCommonSecure(String content){
    	if (content == null || content.trim().equals("")){
    		return null;
    	}
    	return  generateSignCodeCommonNative(content);
    }
    
    private String generateSignCodeCommonUnsecure(String content){
    	if (content == null || content.trim().equals("")){
    		return null;
    	}
    	// Common codes in this mode are an MD5 of the content followed by a fixed salt,
    	// independent of the stored private key.
    	return MD5Util.getMD5(content + "COMMON_SALT_PLACEHOLDER");
    }
    
    
    
    private  boolean updatePrivateKeySecure(int keyVersion, byte[] key, String keyMd5){
    	boolean ret = false;
    	// The version is persisted and made current only when the native side accepts the key;
    	// otherwise both stay unchanged.
    	if (setPrivateKeyNative(keyVersion, key, keyMd5) != NATIVE_OK){
    		Debuger.logW(TAG, "update private Key Failed");
    	} else {
    		SharedPreferences pref = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            // commit writes synchronously, so the next initSecure reads this version.
            pref.edit().putInt(PREF_SEC_VER, keyVersion).commit();
            sCurrUsedSecureVersion = keyVersion;
            ret = true;
    	}
    
    	return ret;
    }
    
    private  boolean updatePrivateKeyUnsecure(int keyVersion, String key){
    	SharedPreferences pref = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    	// Key and version go out in one commit and are then mirrored into the statics. This path
    	// always returns true.
    	pref.edit().putString(PREF_KEY, key).putInt(PREF_UNSEC_VER, keyVersion).commit();
    	sUnsecureVersion = keyVersion;
    	UnSecureKey = key;
    	return true;
    }
    
    private String generateSignCodeUnsecure(String content){
    	if (content == null || content.trim().equals("")){
    		return null;
    	}
        return sInstance.generateCodeJava(content);
    }
    
    private String generateSignCodeSecure(String content){
    	if (content == null || content.trim().equals("")){
    		return null;
    	}
    	return  sInstance.generateSignCodeNative(content);
    }
    
    
    private String generateCodeJava(String content){
    	// Example: content 'abc' with key 'k1' signs as the MD5 of 'abck1'.
    	String str = content + UnSecureKey;
    	return MD5Util.getMD5(str);
    }
    
    /**
     * Deletes depth first because File.delete fails on a directory that still has entries.
     * listFiles returns null for a plain file, which ends the recursion.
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
    	instance(TaldeVel.getInstance());
    	synchronized (sLock) {
    		sInstance.resetPrivateKeyImpl();
    	}
    }
    
    public void resetPrivateKeyImpl(){
    	// Both the external and the internal key directories are emptied and recreated. The stored
    	// secure version then drops to 0, so initNative receives 0. The unsecure key and version
    	// in preferences are left as they are.
    	File keysDirEx = new File(Environment.getExternalStorageDirectory() + "/TaldeVel/waowoo");
    	deleteDir(keysDirEx);
    	keysDirEx.mkdirs();
    	
    	File keysDirInternal = new File(mContext.getFilesDir().getAbsolutePath() + "/waowoo");
    	deleteDir(keysDirInternal);
    	keysDirInternal.mkdirs();
    	
    	SharedPreferences pref = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        pref.edit().putInt(PREF_SEC_VER, 0).commit();
    	// Recomputes sSecure and the versions from scratch, while resetPrivateKey holds sLock.
    	init();
    }
    
    
    
    
    private native String generateSignCodeNative(String content);
    
    /**
     * A non-negative return is the key version in use, and initSecure treats any negative one as
     * failure.
     */
    private native int initNative(int systemVersion,String rootDir,int secureVersion,String logFile);
    
    public native String getCommonKey();
    
    private native String generateSignCodeCommonNative(String content);
    
    /**
     * Returns NATIVE_OK when the key is accepted.
     */
    private native int setPrivateKeyNative(int keyVersion, byte[] key, String keyMd5);
    
}
