/*
 * Holds a lazily created process-wide instance and routes a cache item to a per-type write method
 * chosen by its type constant.
 */
package net.calviza.taldevel.gocache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

public class DiskWriter
{
	static final String			TAG			= "DiskWriter";
	private static DiskWriter	sInstance	= null;
	
	private Context				mContext	= null;

	private DiskWriter(Context context)
	{
		mContext = context;
	}
	
	static void instance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new DiskWriter(context);
		}
	}
	
	/**
	 * Only the first call, which creates the instance, uses its context; later contexts are
	 * ignored.
	 */
	static DiskWriter getInstance(Context context)
	{
		DiskWriter.instance(context);
		return sInstance;
	}

	synchronized boolean writeToDisk(CacheItem item)
	{
		int type = item.getType();
		switch (type)
		{
		case CacheItem.TYPE_BITMAP:
			writeBitmapToDisk(item);
			break;
		case CacheItem.TYPE_BYTES:
			writeBytesToDisk(item);
			break;
		case CacheItem.TYPE_STRING:
			writeStringToDisk(item);
			break;
		case CacheItem.TYPE_SETIALIZABLE:
			writeSerializableToDisk(item);
			break;
		}
		// Items of an unknown type match no case and still yield true.
		return true;
	}
	
	void writeBytesToDisk(CacheItem<byte[]> item)
	{
		
	}
	
	void writeStringToDisk(CacheItem<String> item)
	{
		
	}
	
	void writeBitmapToDisk(CacheItem<Bitmap> item)
	{
		
	}
	
	void writeSerializableToDisk(CacheItem<Serializable> item)
	{
		
	}
}
