/*
 * Provides the app's HTTP module. onInstance publishes the object as the static instance, builds a
 * Volley RequestQueue with a disk cache and three network threads, and runs a gzip round-trip
 * check once. Each post method wraps a URL, cache flag, parameters or decode arguments, and a
 * listener in a request object, calls perform on it, and returns a unique tag. Passing that tag to
 * cancelRequestedByTag cancels the matching requests in the shared queue. getRequestQueue returns
 * null until onInstance has run.
 */
package net.calviza.gohttp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.UUID;

import net.calviza.core.base.GoModule;
import net.calviza.core.gohttp.DecodeImageArgs;
import net.calviza.core.gohttp.IBaseRequestListener;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.gohttp.IImageRequestListener;
import net.calviza.gohttp.ui.TestActivity;

public class GoVolley extends GoModule implements IGoHttp {

	/**
	 * Subfolder of the app cache directory where DiskBasedCache keeps responses.
	 */
	private final static String CACHE_DIR = "volley";

	/**
	 * Number of network dispatcher threads the queue starts; further requests wait in the queue
	 * until a thread is free.
	 */
	private final static int NETWORK_THREAD_POOL_SIZE = 3;

	/**
	 * Possible values of sIsSupportGzip: UNKNOW (0) means the check has not run yet, while YES and
	 * NO are its stored outcome.
	 */
	public static final int SUPPORT_GZIP_NO = 2;

	public static final int SUPPORT_GZIP_UNKNOW = 0;

	public static final int SUPPORT_GZIP_YES = 1;

	/**
	 * Assigned in onInstance; until then getInstance and getRequestQueue both return null.
	 */
	private static GoVolley sInstance = null;

	/**
	 * Shared by the whole process; once it leaves UNKNOW, checkIfSupportGzip returns it without
	 * repeating the check.
	 */
	private static int sIsSupportGzip = SUPPORT_GZIP_UNKNOW;

	private RequestQueue mRequestQueue = null;

	/**
	 * Builds the queue from a DiskBasedCache in the cache subfolder, a BasicNetwork over the given
	 * stack (a new HurlStack when null), and NETWORK_THREAD_POOL_SIZE dispatcher threads.
	 */
	@SuppressWarnings("deprecation")
	private RequestQueue newRequestQueue(Context context, HttpStack stack) {
		// Uses the app's private cache folder. A mkdirs failure is swallowed so that the
		// existence check below decides which folder is used.
		File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		if (!cacheDir.exists()) {
			try {
				cacheDir.mkdirs();
			} catch (Throwable thr) {
			}
		}
		// Falls back to the same private cache path when the folder could not be created.
		if (!cacheDir.exists()) {
			cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		}

		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			String userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (stack == null) {
			stack = new HurlStack();
		}

		Network network = new BasicNetwork(stack);

		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
				network, NETWORK_THREAD_POOL_SIZE);
		// start launches the cache and network dispatcher threads, so the returned queue is
		// already processing requests.
		queue.start();

		return queue;
	}

	public static GoVolley getInstance() {
		return sInstance;
	}

	public static RequestQueue getRequestQueue() {
		return sInstance != null ? sInstance.getThisRequestQueue() : null;
	}

	private RequestQueue getThisRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * The round trip runs only while the stored state is UNKNOW: it compresses the UTF-8 bytes of
	 * a fixed string, decompresses them and compares. A null from either step, or a mismatch,
	 * stores NO; a match stores YES.
	 */
	public static int checkIfSupportGzip() {
		int result = SUPPORT_GZIP_UNKNOW;
		if (sIsSupportGzip == result) {
			String testStr = "this_is_test_string";
			byte[] testData = GZIPUtil.compress(testStr.getBytes(Charset
					.forName("utf-8")));
			if (testData != null) {
				testData = GZIPUtil.decompress(testData);
				if (testData != null) {
					if (testStr.equals(new String(testData, Charset
							.forName("utf-8")))) {
						result = SUPPORT_GZIP_YES;
						sIsSupportGzip = result;
					} else {
						result = SUPPORT_GZIP_NO;
						sIsSupportGzip = result;
					}
				} else {
					result = SUPPORT_GZIP_NO;
					sIsSupportGzip = result;
				}
			} else {
				result = SUPPORT_GZIP_NO;
				sIsSupportGzip = result;
			}
		} else {
			result = sIsSupportGzip;
		}
		return result;
	}

	@Override
	public String getTag() {
		return "GoHttp";
	}

	@Override
	public void onInstance() {
		sInstance = this;
		// Passing null as the stack makes newRequestQueue use a HurlStack.
		mRequestQueue = newRequestQueue(getContext(), null);
		mRequestQueue.start();
		// Runs the check here so later checkIfSupportGzip calls only read the stored result.
		checkIfSupportGzip();
	}

	@Override
	public void onReady() {

	}

	@Override
	public void onActive() {

	}

	@Override
	public void onRecycle() {

	}

	@Override
	public void startTestActivity(Context cxt, Bundle args) {
		cxt.startActivity(new Intent(cxt, TestActivity.class));
	}

	/**
	 * Parameters are attached only when the map is non-null and non-empty. The returned tag is the
	 * value cancelRequestedByTag hands to the queue.
	 */
	@Override
	public String postGoRequest(String url, boolean needCache,
			HashMap<String, Object> parms, IGoRequestListener listener) {
		GoJsonRequest request = new GoJsonRequest(url, needCache, listener);
		if (parms != null && !parms.isEmpty()) {
			request.setParams(parms);
		}
		request.perform();
		final String tag = genarateRequestTag();
		request.setTagForRequest(tag);
		return tag;
	}

	@Override
	public String postBaseRequest(String url, boolean needCache,
			HashMap<String, Object> parms, IBaseRequestListener listener) {
		GoStringRequest request = new GoStringRequest(url, needCache, listener);
		if (parms != null && !parms.isEmpty()) {
			request.setParams(parms);
		}
		request.perform();
		final String tag = genarateRequestTag();
		request.setTagForRequest(tag);
		return tag;
	}

	/**
	 * Same flow as the other post methods, but takes DecodeImageArgs instead of a parameter map.
	 */
	@Override
	public String postImageRequest(String url, boolean needCache,
			DecodeImageArgs decodeArgs, IImageRequestListener listener) {
		GoImageRequest request = new GoImageRequest(url, needCache, listener,
				decodeArgs);
		request.perform();
		final String tag = genarateRequestTag();
		request.setTagForRequest(tag);
		return tag;
	}

	@Override
	public void cancelRequestedByTag(String requestTag) {
		// mRequestQueue is only set in onInstance, so this must be called after the module has
		// been instanced.
		mRequestQueue.cancelAll(requestTag);
	}

	private String genarateRequestTag() {
		// The tag is "requestTag:" followed by epoch milliseconds and a random UUID, so tags made
		// in the same millisecond still differ.
		return "requestTag:" + System.currentTimeMillis() + ":"
				+ UUID.randomUUID();
	}
}
