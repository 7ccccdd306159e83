/*
 * Runs one HTTP request and reports its outcome to the UI. A subclass sets its fields and calls
 * run(), which gets the URL and parameters from buildParam, shows a progress dialog, and posts
 * through the GoHttp module. The reply text, or null on error, goes to parseResult, and then mWhat
 * is sent to mHandler. The static sLock makes parseResult calls from all requests run one at a
 * time.
 */
package net.calviza.user.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.user.UserInfoImpl;
import net.calviza.user.ui.GoProgressDialog;

import org.json.JSONObject;

public abstract class BaseRequest {

	public static final String HTTP_GET = "get";
	public static final String HTTP_POST = "post";
	private static final String HTTP_FILE = "file";

	public String mUrl;
	/** request param */
	public HashMap<String, Object> mParam;
	/** handler tag */
	public int mWhat;
	/** 连接方式 get/post/file */
	public String mType;
    public GoProgressDialog mDialog;
    public Handler mHandler;

	public Context mContext;
	public boolean isAutoCancelProgress = true;

	/**
	 * These defaults stay until parseResult overwrites them, so an empty or failed reply leaves
	 * code -1 with the "network error, timed out" text.
	 */
	public int mCode = -1;
	public String mCodeResult = "网络异常,已超时";

	public BaseRequest() {
		mType = BaseRequest.HTTP_POST;
		mHandler = null;
		mParam = new HashMap<String, Object>();
		mWhat = 0;
		mContext = null;
	}

	public void run() {

		// buildParam runs first, so any subclass field it reads must be set before run() is
		// called.
		buildParam();

		// GET请求
		if (mType.equals(HTTP_GET)) {


		} else if (mType.equals(HTTP_POST)) {
			showProgressDialog();
			IGoHttp gohttp = null;
			try {
				gohttp = (IGoHttp) UserInfoImpl
						.getModule("GoHttp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			gohttp.postGoRequest(mUrl, false, mParam,
					new IGoRequestListener() {

						@Override
						public void onResponse(JSONObject response) {
							String responseStr = null;
							if (response != null) {
								responseStr = response.toString();
							}
							// isAutoCancelProgress applies only here; a request that clears it
							// keeps the dialog open after a reply and must close it itself.
							cancelProgressDialog(isAutoCancelProgress);
							synchronized (sLock) {
								parseResult(responseStr);
							}
							// 如果存在handler，就通知handler界面修改
							if (mHandler != null) {
								// The message carries only mWhat, so the handler tells requests
								// apart by that code and reads their results from the request
								// object.
								Message msg = new Message();
								msg.what = mWhat;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onError(JSONObject lastResponse,
								String info) {
							// On error the dialog always closes, and parseResult gets null, so
							// mCode keeps the value it already held.
							cancelProgressDialog();
							synchronized (sLock) {
								parseResult(null);
							}
							// 如果存在handler，就通知handler界面修改
							if (mHandler != null) {
								Message msg = new Message();
								msg.what = mWhat;
								mHandler.sendMessage(msg);
							}
						}
					});
		} else if (mType.equals(HTTP_FILE)) {

		}

	}

	/**
	 * With no Context, no dialog is created, and both cancel paths then do nothing.
	 */
	private void showProgressDialog() {
		if (mContext != null) {
			mDialog = new GoProgressDialog(mContext);
			mDialog.show();
		}
	}

	private void cancelProgressDialog(boolean isAutoCancelProgress) {
		if (mContext != null && mDialog != null && isAutoCancelProgress) {
			mDialog.cancel();
		}
	}

	// 请求失败时调用
	private void cancelProgressDialog() {
		if (mContext != null && mDialog != null){
			mDialog.cancel();
		}
	}

	/**
	 * 组装参数
	 */
	public abstract void buildParam();

	/**
	 * 解析返回的字符串
	 * 
	 * @param result
	 * @return
	 */
	public abstract Object parseResult(String result);

	/**
	 * 返回结果
	 */
	public abstract Object getResult();

	/**
	 * 获取返回码
	 * 
	 * @return
	 */
	public abstract int getCode();

	/**
	 * 返回code
	 * 
	 * @return
	 */
	public abstract String getCodeResult();

	public static Object sLock = new Object();
}
