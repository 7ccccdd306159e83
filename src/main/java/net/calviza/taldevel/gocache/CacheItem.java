/*
 * Wraps one cached value with its key and type constant, and writes the value to disk through
 * FileCacheUtil as soon as it is built. After that it holds the value only through a soft
 * reference. Reads use the in-memory value while that reference survives and fall back to the disk
 * copy once it is cleared. The type constant decides both the cast and which FileCacheUtil reader
 * and writer are used.
 */
package net.calviza.taldevel.gocache;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;

import net.calviza.taldevel.utils.MD5Util;

public class CacheItem<T> implements Serializable
{
	static final String			TAG					= "GoCache";
	public static final int		OPERATE_NO_THING	= 0;
	public static final int		OPERATE_READING		= 1;
	public static final int		OPERATE_WRITING		= 2;
	public static final int		OPERATE_CHECKING	= 3;
	public static final int		TYPE_UNKNOW			= 0;
	public static final int		TYPE_BITMAP			= 1;
	public static final int		TYPE_BYTES			= 2;
	public static final int		TYPE_STRING			= 3;
	public static final int		TYPE_SETIALIZABLE	= 4;

	private String				mKey				= null;
	private int					mType				= TYPE_UNKNOW;
	private T					mValue				= null;
	private SoftReference<T>	mRef				= null;

	private String				mCatchFile			= null;
	private long				mCreateAt			= 0;
	private long				mGetTimes			= 0;
	private long				mLastGetTime		= 0;
	private String				mFile				= null;
	/**
	 * Read without locking and written under the item's lock; volatile makes each write visible to
	 * readers on other threads.
	 */
	private volatile int		mCurrentOperate		= 0;

	CacheItem(String key, int type, T value)
	{
		mKey = key;
		mType = type;
		mValue = value;
		mRef = new SoftReference<T>(value);
		mCreateAt = System.currentTimeMillis();
		putValueToDisk();
		// FileCacheUtil writes the value under the MD5 of its key in the internal cache folder
		mFile = GoCache.sInternalCachePath + "/" + MD5Util.getMD5(key);
	}

	int getCurrentOperate()
	{
		return mCurrentOperate;
	}

	synchronized void setCurrentOperate(int op)
	{
		mCurrentOperate = op;
	}

	String getKey()
	{
		return mKey;
	}

	int getType()
	{
		return mType;
	}

	/**
	 * Every call counts as a get, even when the result is null. A live serializable value is
	 * passed through a fastjson write and parse, so the caller gets a fresh instance of the same
	 * class rather than the softly held one.
	 */
	T getValue()
	{
		mGetTimes++;
		T obj = mRef.get();
		if(obj != null)
		{
			String temp = null;
			if(mType == TYPE_SETIALIZABLE)
			{
				Serializable s = (Serializable)obj;
				temp = JSONObject.toJSONString(s);
				s = JSONObject.parseObject(temp, s.getClass());
				obj = (T)s;
			}
		}
		else
		{
			obj = getValueFromDisk();
		}
		
		return obj;
	}

	private void putValueToDisk()
	{
		if (mType == TYPE_BITMAP)
		{
			Bitmap bm = (Bitmap) mValue;
			FileCacheUtil.saveBitmap(bm, mKey);
		} else if (mType == TYPE_BYTES)
		{
			byte[] bytes = (byte[]) mValue;
			FileCacheUtil.saveByte(bytes, mKey);
		} else if (mType == TYPE_STRING)
		{
			String str = (String) mValue;
			FileCacheUtil.saveString(str, mKey);
		}else if(mType == TYPE_SETIALIZABLE)
		{
			Serializable s = (Serializable)mValue;
			FileCacheUtil.saveSerializable(s, mKey);
		}
		// Once the value is written, the strong reference is dropped, leaving the soft reference
		// as the only in-memory hold on it.
		mValue = null;
	}

	/**
	 * A type outside the four known constants returns null, as does any read that FileCacheUtil
	 * fails.
	 */
	T getValueFromDisk()
	{
		T t = null;
		if (mType == TYPE_BITMAP)
		{
			t = (T) FileCacheUtil.getBitmap(mKey);
		} else if (mType == TYPE_BYTES)
		{
			byte[] bytes = FileCacheUtil.getByte(mKey);
			t = (T) bytes;
		} else if (mType == TYPE_STRING)
		{
			String str = FileCacheUtil.getString(mKey);
			t = (T) str;
		}else if(mType == TYPE_SETIALIZABLE)
		{
			Serializable s = FileCacheUtil.getSerializable(mKey);
			t = (T)s;
		}
		return t;
	}

	long getSize()
	{
		File file = new File(mFile);
		if (file.exists() && !file.isDirectory())
		{
			return file.length();
		}
		return 0;
	}

	long getScore()
	{
		if (getSize() > 0)
		{
			long now = System.currentTimeMillis();
			int day = (int) ((now - mCreateAt) / (24 * 60 * 60 * 1000));
			long score = day * 1024;
		}
		return 0;
	}

	void onWriteDown()
	{
		mValue = null;
	}
}
