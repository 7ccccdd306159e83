/*
 * Serves as Volley's image cache and as a general keyed cache for bitmaps, byte arrays, strings
 * and serializable objects. The single instance first sizes the internal and external cache
 * folders in initDisk, which fills the static paths and MB limits that FileCacheUtil and CacheMap
 * read. It then builds the CacheMap index. Each put wraps the value in a CacheItem, which writes
 * it to disk on the calling thread, and stores it in the map. Each get looks the key up and
 * returns the value only when the stored type matches.
 */
package net.calviza.taldevel.gocache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.calviza.taldevel.utils.Debuger;

public class GoCache implements ImageLoader.ImageCache
{
	static final String							TAG					= "GoCache";
	private static GoCache						sInstance			= null;

	/**
	 * Internal cache limit in MB, chosen by initDisk from the volume's total size; 0 when that
	 * size reads as 0.
	 */
	public static int sCacheSizeInternal = 0;
	
	/**
	 * External counterpart of sCacheSizeInternal, with the same units and the same zero case.
	 */
	public static int sCacheSizeExternal = 0;
	
	public static String sInternalCachePath = null;
	public static String sExternalCachePath = null;
	private Context								mContext			= null;
	private CacheMap							mCacheMap			= null;
	
	private ArrayList<WeakReference<AsyncCacheLoader>> mAsyncLoaders = new ArrayList<WeakReference<AsyncCacheLoader>>();
	private GoCache(Context context)
	{
		// initDisk must run before any CacheItem is built, since the item's file path is made from
		// sInternalCachePath.
		mContext = context;
		initDisk();
		DiskWriter.instance(context);
		mCacheMap = new CacheMap(context);
		mCacheMap.loadMap();
	}

	/**
	 * The context passed on the first call is kept; later arguments are ignored.
	 */
	public static GoCache getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new GoCache(context);
		}
		return sInstance;
	}

	void initDisk()
	{
		String internalCachePath = mContext.getCacheDir().getAbsolutePath() + "//TaldeVel/GoCache";
		String externalCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "//TaldeVel/GoCache";
		
		long internal_free_sapce = 0;
		long internal_total_sapce = 0;
		long internal_usable_sapce = 0;
		
		long external_free_sapce = 0;
		long external_total_sapce = 0;
		long external_usable_sapce = 0;
		File internalCacheDirFile = new File(internalCachePath);
		// A regular file sitting at the folder path is deleted so that mkdirs can create the
		// directory there.
		if(internalCacheDirFile.exists() && !internalCacheDirFile.isDirectory())
		{
			internalCacheDirFile.delete();
		}
		if(!internalCacheDirFile.exists())
		{
			internalCacheDirFile.mkdirs();
		}
		if(internalCacheDirFile.exists() )
		{
			sInternalCachePath = internalCacheDirFile.getAbsolutePath();
		}
		else
		{
			// Left null when the folder could not be created.
			sInternalCachePath = null;
		}
		
		File externalCacheDirFile = new File(externalCachePath);
		if(externalCacheDirFile.exists() && !externalCacheDirFile.isDirectory())
		{
			externalCacheDirFile.delete();
		}
		if(!externalCacheDirFile.exists())
		{
			externalCacheDirFile.mkdirs();
		}
		if(externalCacheDirFile.exists() )
		{
			sExternalCachePath = externalCacheDirFile.getAbsolutePath();
		}
		else
		{
			sExternalCachePath = null;
		}
		
		//判断是否有internal存储区固化空间
		internal_free_sapce = internalCacheDirFile.getFreeSpace();
		internal_free_sapce = internal_free_sapce/1048576;
		
		internal_total_sapce = internalCacheDirFile.getTotalSpace();
		internal_total_sapce = internal_total_sapce/1048576;
		
		internal_usable_sapce = internalCacheDirFile.getUsableSpace();
		internal_usable_sapce = internal_usable_sapce/1048576;
		
		// Total space is compared in whole MB; for example, a 3000 MB volume is under 4092 but not
		// under 2048, so it gets a 100 MB internal limit.
		if(internal_total_sapce == 0)
		{
			sCacheSizeInternal = 0;
		}
		else
		{
			if(internal_total_sapce < 1024)
			{
				sCacheSizeInternal = 15;
			}
			else if(internal_total_sapce < 2048)
			{
				sCacheSizeInternal = 30;
			}
			else if(internal_total_sapce < 4092)
			{
				sCacheSizeInternal = 100;
			}
			else
			{
				sCacheSizeInternal = 180;
			}
		}
		Debuger.logD(TAG,"internal path="+sInternalCachePath);
		Debuger.logD(TAG,"internalZone infos: total=" + internal_total_sapce + "MB free=" + internal_free_sapce + "MB useable" + internal_usable_sapce +"MB catchSize="+sCacheSizeInternal+"MB");
		
		
		external_free_sapce = externalCacheDirFile.getFreeSpace();
		external_free_sapce = external_free_sapce/1048576;
		
		external_total_sapce = externalCacheDirFile.getTotalSpace();
		external_total_sapce = external_total_sapce/1048576;
		
		external_usable_sapce = externalCacheDirFile.getUsableSpace();
		external_usable_sapce = external_usable_sapce/1048576;
		
		// External storage uses the same total-size tiers with larger limits; for example, a 1500
		// MB volume gets 150 MB.
		if(external_total_sapce == 0)
		{
			sCacheSizeExternal = 0;
		}
		else
		{
			if(external_total_sapce < 1024)
			{
				sCacheSizeExternal = 50;
			}
			else if(external_total_sapce < 2048)
			{
				sCacheSizeExternal = 150;
			}
			else if(external_total_sapce < 4092)
			{
				sCacheSizeExternal = 300;
			}
			else
			{
				sCacheSizeExternal = 500;
			}
		}
		Debuger.logD(TAG,"external path="+sExternalCachePath);
		Debuger.logD(TAG,"externalZone infos: total=" + external_total_sapce + "MB free=" + external_free_sapce + "MB useable" + external_usable_sapce +"MB catchSize="+ sCacheSizeExternal + "MB");
	}

	/**
	 * A key stored under a different type counts as absent.
	 */
	public boolean containsKey(String key,int type)
	{
		CacheItem val = mCacheMap.getItem(key);
		if(val != null && val.getType() == type)
		{
			return true;
		}
		return false;
	}

	@Override
	public Bitmap getBitmap(String key)
	{
		
		// On a miss or a type mismatch Volley receives null; a hit that is reread from disk comes
		// back downsampled by FileCacheUtil.getBitmap.
		CacheItem val = mCacheMap.getItem(key);
		if(val != null && val.getType() == CacheItem.TYPE_BITMAP)
		{
			CacheItem<Bitmap> item = (CacheItem<Bitmap>)val;
			return item.getValue();
		}
		return null;
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap)
	{
		// Null or blank keys are ignored. Otherwise, building the CacheItem writes the bitmap to
		// disk synchronously, and the new item replaces any earlier item of any type under that
		// key.
		if(key == null || key.trim().equals(""))
		{
			return;
		}
		CacheItem<Bitmap> item = new CacheItem<Bitmap>(key,CacheItem.TYPE_BITMAP,bitmap);
		mCacheMap.addItem(item);
	}
	
	public byte[] getBytes(String key)
	{
		CacheItem val = mCacheMap.getItem(key);
		if(val != null && val.getType() == CacheItem.TYPE_BYTES)
		{
			CacheItem<byte[]> item = (CacheItem<byte[]>)val;
			return item.getValue();
		}
		return null;
	}
	
	public void putBytes(String key,byte[] bytes)
	{
		if(key == null || key.trim().equals(""))
		{
			return;
		}
		CacheItem<byte[]> item = new CacheItem<byte[]>(key,CacheItem.TYPE_BYTES,bytes);
		mCacheMap.addItem(item);
	}
	
	public String getString(String key)
	{
		CacheItem val = mCacheMap.getItem(key);
		if(val != null && val.getType() == CacheItem.TYPE_STRING)
		{
			CacheItem<String> item = (CacheItem<String>)val;
			return item.getValue();
		}
		return null;
	}
	
	public void putString(String key,String value)
	{
		if(key == null || key.trim().equals(""))
		{
			return;
		}
		CacheItem<String> item = new CacheItem<String>(key,CacheItem.TYPE_STRING,value);
		mCacheMap.addItem(item);
	}
	
	public Serializable getSerializable(String key)
	{
		CacheItem val = mCacheMap.getItem(key);
		if(val != null && val.getType() == CacheItem.TYPE_SETIALIZABLE)
		{
			CacheItem<Serializable> item = (CacheItem<Serializable>)val;
			return item.getValue();
		}
		return null;
	}
	
	public void putSerializable(String key,Serializable obj)
	{
		if(key == null || key.trim().equals(""))
		{
			return;
		}
		CacheItem<Serializable> item = new CacheItem<Serializable>(key,CacheItem.TYPE_SETIALIZABLE,obj);
		mCacheMap.addItem(item);
	}
	
	/**
	 * The loader decides in its constructor whether to start or to report null, so that choice is
	 * made before it is listed. The list holds it only weakly and does not keep it alive.
	 */
	public void getCacheAsync(String key,int type,OnCacheLoadCompleted<?> callback)
	{
		AsyncCacheLoader loader = new AsyncCacheLoader(this,key,type,callback);
		WeakReference<AsyncCacheLoader> loader_ref = new WeakReference<AsyncCacheLoader>(loader);
		mAsyncLoaders.add(loader_ref);
	}
	
	/**
	 * Receives null from AsyncCacheLoader when the key is missing or is stored under another type.
	 */
	public interface OnCacheLoadCompleted<T>
	{
		void onLoadCompleted(T value);
	}
	
	
}
