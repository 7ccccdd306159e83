/*
 * Four ways to choose between network and cache when refresh isn't forced.
 */
package com.taldevel.conf;

/**
 * 非强制刷新情况下，获取缓存有效数据的方式。如图片等
 * 
 */
public enum CacheType {
	ONLY_NETWORK,
	/**
	 * 只从缓存取数据
	 */

	ONLY_CACHED,
	/**
	 * 先从缓存取，取不到，用ONLY_NETWORK方式取
	 */
	CACHED_ELSE_NETWORK,
	/**
	 * 用ONLY_NETWORK方式取，取不到则从缓存取
	 */
	NETWORK_ELSE_CACHED
}
