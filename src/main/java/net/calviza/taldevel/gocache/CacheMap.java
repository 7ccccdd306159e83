/*
 * Keeps the in-memory index from cache keys to CacheItem objects and checks the internal cache
 * folder against its configured limit. Lookups and replacement both go through containsKey, which
 * scans the keys linearly for an equal string.
 */
package net.calviza.taldevel.gocache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CacheMap
{
	static final String	TAG			= "CacheMap";
	static final String	MAP_FILE	= "TaldeVelCache.Map";
	private Context						mContext	= null;
	private HashMap<String,CacheItem>	mMap		= new HashMap<String,CacheItem>();
	CacheMap(Context context)
	{
		mContext = context;
	}

	void loadMap()
	{
		// The map file is looked for in the app cache folder, with a ".bak" copy as the fallback;
		// if neither is present, loading stops here.
		String path = mContext.getCacheDir().getAbsolutePath() + "/" + MAP_FILE;
		String bak_path = mContext.getCacheDir().getAbsolutePath() + "/" + MAP_FILE + ".bak";
		File file = new File(path);
		if(!file.exists())
		{
			file = new File(bak_path);
		}
		if(!file.exists())
		{
			return;
		}
	}

	void addItem(CacheItem item)
	{
		if(item != null)
		{
			String key = item.getKey();
			// Any existing entry under an equal key is removed first, so each key maps to at most
			// one item whatever its type.
			String old_key = containsKey(key);
			if(old_key != null)
			{
				mMap.remove(old_key);
			}
			mMap.put(key, item);
		}
	}

	CacheItem getItem(String key)
	{
		String keyr = containsKey(key);
		if(keyr != null)
		{
			return mMap.get(keyr);
		}
		return null;
	}

	/**
	 * Returns the stored key equal to the argument, or null; a null argument throws
	 * NullPointerException once the map holds any entry.
	 */
	String containsKey(String key)
	{
		String ret = null;
		Set<String> keys = mMap.keySet();
		for(Iterator<String> key_it = keys.iterator();key_it.hasNext();)
		{
			String kt = key_it.next();
			if(key.equals(kt))
			{
				ret = kt;
				break;
			}
		}
		return ret;
	}

	String generateKey()
	{
		while(true)
		{
			String key = "key-" + System.currentTimeMillis() + "-" + System.nanoTime();
			if(containsKey(key) == null)
			{
				return key;
			}
		}
	}

	synchronized void checkInternalCacheSize()
	{
		long cache_size = 0;
		File cache_path = new File(GoCache.sInternalCachePath);
        File[] files = cache_path.listFiles();
        for (File f : files) {
          if (f.isDirectory()) {
            f.delete();
          } else {
            cache_size += f.length();  
          }
        }
        
        long config_size = GoCache.sCacheSizeInternal * 1024 * 1024;
        if(cache_size >= config_size)
        {
        	//需要删除一些缓存文件
        	long need = cache_size - config_size;
        	// Example with a 15 MB limit: the limit is 15728640 bytes, and a 16777216-byte folder
        	// gives need = 1048576 + 2359296 = 3407872, adding 15% of the limit on top of the
        	// overflow.
        	need += (long)(config_size * 0.15);
        	
        	cleanFilsForInternal(need);
        }
	}

	synchronized void checkExternalCacheSize()
	{

	}
	
	void cleanFilsForInternal(long need)
	{
		
	}
}
