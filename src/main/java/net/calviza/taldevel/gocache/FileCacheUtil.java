/*
 * Stores and reads cached values as files named by the MD5 of their key, with a writer and a
 * reader for each value kind: bitmaps, byte arrays, strings and JSON-encoded serializable objects.
 * The key-only writers get their folder from getCacheDir(), which may first move the internal
 * folder to external storage. Readers get their path from getCacheDir(String), which prefers a
 * non-empty internal file. Failures are printed and swallowed, so writers return normally and
 * readers return null.
 */
package net.calviza.taldevel.gocache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;

public class FileCacheUtil {
	
	/**
	 * PNG compression is lossless, so the quality argument has no effect. The stream is flushed
	 * only when compression reports success, and it is closed either way.
	 */
	public static void saveBitmap(Bitmap bm,String keyName) {
	    try {
	    	keyName = MD5Util.getMD5(keyName);
	        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
	        String path = getCacheDir() + "/" + keyName;
	        File myCaptureFile = new File(path);
	        myCaptureFile.createNewFile();
	        try {
	            FileOutputStream fos = new FileOutputStream(myCaptureFile);
	            try {
	                if(bm.compress(format, 100, fos))
	                {
	                	fos.flush();
	                }
	            } finally {
	                fos.close();
	            }
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	
	    } catch (IOException e1) {
	        e1.printStackTrace();
	    }
	
	}
	
	/**
	 * This writer uses JPEG and writes into the caller's folder without the size check. getBitmap
	 * looks only in the two cache folders, so it finds these files only when fileDir is one of
	 * them.
	 */
	public static void saveBitmap(Bitmap bm,File fileDir,String keyName) {
	    try {
	    	keyName = MD5Util.getMD5(keyName);
	        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	        String path = fileDir.getAbsolutePath() + "/" + keyName;
	        File myCaptureFile = new File(path);
	        myCaptureFile.createNewFile();
	        try {
	            FileOutputStream fos = new FileOutputStream(myCaptureFile);
	            try {
	                if(bm.compress(format, 100, fos))
	                {
	                	fos.flush();
	                }
	            } finally {
	                fos.close();
	            }
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	
	    } catch (IOException e1) {
	        e1.printStackTrace();
	    }
	
	}
	
	public static void saveByte(byte[] bytes,String keyName)
	{
		keyName = MD5Util.getMD5(keyName);
		String path = getCacheDir() + "/" + keyName;
		File myCaptureFile = new File(path);
        try 
        {
			myCaptureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null str is printed as the text null, so getString later returns "null" rather than null.
	 */
	public static void saveString(String str,String keyName)
	{
		keyName = MD5Util.getMD5(keyName);
		String path = getCacheDir() + "/" + keyName;
		File myCaptureFile = new File(path);
        try 
        {
        	myCaptureFile.createNewFile();
        	FileOutputStream fos = new FileOutputStream(path);
        	PrintStream ps = new PrintStream(fos);
        	// println adds a line separator. getString joins lines with '\n' and drops the
        	// final separator.
        	ps.println(str);
			fos.close();
			ps.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void saveSerializable(Serializable s,String keyName)
	{
		keyName = MD5Util.getMD5(keyName);
		String path = getCacheDir() + "/" + keyName;
		File myCaptureFile = new File(path);
        try 
        {
        	myCaptureFile.createNewFile();
        	FileOutputStream fos = new FileOutputStream(path);
        	PrintStream ps = new PrintStream(fos);
        	// fastjson writes a single line by default, and getSerializable joins the lines it
        	// reads with no separator, so the trailing newline from println is dropped on reading.
        	String str = JSONObject.toJSONString(s);
        	ps.println(str);
			fos.close();
			ps.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static Serializable getSerializable(String keyName)
	{
		Serializable s = null;
		String path = getCacheDir(MD5Util.getMD5(keyName));
        try 
        {
        	StringBuilder sb = new StringBuilder();
        	FileInputStream is = new FileInputStream(path);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String str = null;
			while((str = br.readLine())!=null)
			{
				sb.append(str);
			}
			br.close();
			s = JSONObject.parseObject(sb.toString(), Serializable.class);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Example: "a\nb" is saved as "a\nb\n" and read back as lines "a" and "b", giving "a\nb".
	 * "a\n" is saved as "a\n\n" and read back as "a" and "", giving "a\n" again. readLine also
	 * ends lines at "\r" and "\r\n", which both come back as '\n'.
	 */
	public static String getString(String keyName)
	{
		String string = null;
		String path = getCacheDir(MD5Util.getMD5(keyName));
        try 
        {
        	StringBuilder sb = new StringBuilder();
        	FileInputStream is = new FileInputStream(path);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String str = null;
			boolean first = true;
			while((str = br.readLine())!=null)
			{
				if(!first)
				{
					sb.append('\n');
				}
				sb.append(str);
				first = false;
			}
			br.close();
			string = sb.toString();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return string;
	}
	
	public static byte[] getByte(String keyName)
	{
		byte[] bytes = null;
		String path = getCacheDir(MD5Util.getMD5(keyName));
        try 
        {
        	// read the raw bytes so line breaks and binary data survive
        	FileInputStream is = new FileInputStream(path);
        	// Copies in 1024-byte chunks until read returns -1, so the whole file is held in
        	// memory; a missing file ends in the catch and yields null.
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	byte[] buffer = new byte[1024];
        	int len;
        	while((len = is.read(buffer)) != -1)
        	{
        		bos.write(buffer, 0, len);
        	}
        	is.close();
        	bytes = bos.toByteArray();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bytes;
	}
	
	public static Bitmap getBitmap(String keyName)
	{
		Bitmap bm = null;
		String path = getCacheDir(MD5Util.getMD5(keyName));
        try 
        {
        	BitmapFactory.Options option = new BitmapFactory.Options();
        	// A sample size of 2 halves each dimension, so an 800x600 file comes back as 400x300;
        	// decodeFile returns null for data it cannot decode.
        	option.inSampleSize = 2;
            bm = BitmapFactory.decodeFile(path,option);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * Runs on every key-only write and walks the whole internal folder to size it. When the
	 * internal limit is 0, which initDisk sets when total space reads as 0, any non-empty folder
	 * triggers the move.
	 */
	private static String getCacheDir()
	{
		TaldeVel wg = TaldeVel.getInstance();
		Context context = wg.getApplicationContext();
		
		String internalDirName = context.getCacheDir().getAbsolutePath() + "//TaldeVel/GoCache";
		File internalFile = new File(internalDirName);
		if(!internalFile.exists())
		{
			internalFile.mkdirs();
		}
		
		long internalFileSize = FileUtil.getDirSize(internalFile);

		Debuger.logI("lqy", "internalFileSize=" + internalFileSize + ";sCacheSizeInternal=" + GoCache.sCacheSizeInternal);
		// The limits are in MB. Over the limit, the internal files are moved to external storage and
		// a fresh internal directory is used.
		if(internalFileSize > GoCache.sCacheSizeInternal * 1024 * 1024)
		{
			String sdDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "//TaldeVel/GoCache";
			File sdFile = new File(sdDirName);
			if(!sdFile.exists())
			{
				sdFile.mkdirs();
			}
			long sdFileSize =  FileUtil.getDirSize(sdFile);
			
			// Example with limits of 15 and 50 MB: a 16 MB internal folder plus a 40 MB external
			// one makes 56 MB, which is over 50, so the external folder is wiped before the
			// internal files are moved into it.
			if(internalFileSize + sdFileSize > GoCache.sCacheSizeExternal * 1024 * 1024)
			{
				FileUtil.deleteFile(sdFile);
				sdFile = new File(sdDirName);
				if(!sdFile.exists())
				{
					sdFile.mkdirs();
				}
			}
			File source = new File(internalDirName);
			File target = new File(sdDirName);
			FileUtil.cutFile(source, target);
			// The internal folder is recreated here if it no longer exists after the move; the
			// internal path is returned either way.
			internalFile = new File(internalDirName);
			if(!internalFile.exists())
			{
				internalFile.mkdirs();
			}
		}
		return internalDirName;
	}

	private static String getCacheDir(String keyName)
	{
		TaldeVel wg = TaldeVel.getInstance();
		Context context = wg.getApplicationContext();
		String internalDirName = context.getCacheDir().getAbsolutePath() + "//TaldeVel/GoCache";
		String filePath = internalDirName + "/" + keyName;
		File file = new File(filePath);
		// File.length() is 0 for a missing file, so a missing or empty internal file falls through
		// to the external path, which is returned without checking that it exists.
		if(file != null && file.length() > 0)
		{
			return internalDirName + "/" + keyName;
		}
		String sdDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "//TaldeVel/GoCache";
		return sdDirName + "/" + keyName;
	}
}
