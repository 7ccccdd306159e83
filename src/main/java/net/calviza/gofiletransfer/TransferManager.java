/*
 * Process-wide registry that maps each active request's key to the request, starts each request as
 * it is added, and marks requests cancelled. Requests remove themselves through removeRequest when
 * they finish, so getRequest finds a request only while it is registered.
 */
package net.calviza.gofiletransfer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求管理器，Request在发起前加到该类中，结束后移除
 * 
 */
public class TransferManager {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile TransferManager mInstance = null;

	private Map<Object, FileRequest<?, ?>> mRequestMap;

	public static TransferManager getInstance() {
		if (mInstance == null) {
			synchronized (TransferManager.class) {
				if (mInstance == null) {
					mInstance = new TransferManager();
				}
			}
		}

		return mInstance;
	}

	private TransferManager() {
		mRequestMap = new HashMap<Object, FileRequest<?, ?>>();
	}

	/**
	 * 添加Request到管理器
	 * 
	 * @param request
	 * @return
	 */
	public boolean addRequest(FileRequest<?, ?> request) {

		// Only the same request instance counts as a duplicate; a different request with an equal
		// key replaces the earlier map entry.
		if (mRequestMap.containsValue(request)) {
			return false;
		} else {
			mRequestMap.put(request.getKey(), request);
			// performRequest runs on the caller's thread before addRequest returns.
			request.performRequest();
		}

		return true;
	}

	/**
	 * 通过指定的Key获得对应的Request
	 * 
	 * @param key
	 * @return
	 */
	public FileRequest<?, ?> getRequest(Object key) {
		return mRequestMap.get(key);
	}

	/**
	 * Request标记为结束时调用移除引用，该方法不可被外部调用
	 * 
	 * @param request
	 */
	protected void removeRequest(FileRequest<?, ?> request) {
		mRequestMap.remove(request.getKey());
	}

	/**
	 * 取消Request的请求，该方法不会立即停止Request，Request需要在空闲或每次发起网络请求之前判断canceled来决定是否停止网络请求。
	 * 
	 * @param request
	 */
	public void cancelRequest(FileRequest<?, ?> request) {
		request.setCancel(true);
	}

	/**
	 * 取消所有的Request，见cancelRequest方法
	 * 
	 */
	public void cancelAllRequest() {
		Iterator<FileRequest<?, ?>> iter = mRequestMap.values().iterator();
		while (iter.hasNext()) {
			iter.next().setCancel(true);
		}
		// Once the map is cleared, later finish calls on these requests find nothing to remove.
		mRequestMap.clear();
	}
}
