/*
 * Checks at construction whether the cache holds the key under the given type. On a hit it starts
 * this thread; on a miss it hands null to any callback at once, on the calling thread.
 */
package net.calviza.taldevel.gocache;

import net.calviza.taldevel.background.BaseThread;

public class AsyncCacheLoader extends BaseThread
{
	private GoCache.OnCacheLoadCompleted<?>	mCallback	= null;
	private String							mKey		= null;
	private GoCache							mGoCache	= null;
	private int								mType		= 0;

	AsyncCacheLoader(GoCache gocache, String key, int type,GoCache.OnCacheLoadCompleted<?> callback)
	{
		mKey = key;
		mCallback = callback;
		mGoCache = gocache;
		mType = type;
		if (mGoCache.containsKey(key,type))
		{
			start();
		} else
		{
			if (mCallback != null)
			{
				mCallback.onLoadCompleted(null);
			}
		}
	}
	
	@Override
	public void run()
	{
		super.run();
	}

}
