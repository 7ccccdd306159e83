/*
 * Base for one-shot JSON requests. A subclass sets its fields in its constructor and calls run().
 * run() calls buildParam() to fill mUrl and mParam. For the post type it then shows a progress
 * dialog and sends mParam. On a response or an error, the body text (or null) goes to parseResult
 * under the shared sLock, and an empty Message carrying mWhat is posted to mHandler. The receiver
 * then reads the outcome through the subclass getters, which return what parseResult stored.
 */
package net.calviza.taldevel.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public abstract class BaseRequest {

	/**
	 * 远程接口Url
	 */
	public String mUrl;

	/**
	 * handler的what
	 */
	public int mWhat = 0;
	/**
	 * handler 用于获取数据
	 */
	public Handler mHandler = null;

	/**
	 * Default request type; subclasses overwrite it before calling run().
	 */
	public String mType = HTTP_POST;

	/**
	 * The same map is kept across repeated run() calls on one instance, so each buildParam
	 * replaces the values under its keys.
	 */
	public HashMap<String, Object> mParam = new HashMap<String, Object>();
	public Context mContext = null;

	public GoProgressDialog mDialog;

	/**
	 * When false, a successful response leaves the dialog showing; the error path cancels it
	 * either way.
	 */
	public boolean isAutoCancelProgress = true;

	/**
	 * Stay at -1 and the default timeout message when parseResult is handed null or leaves them
	 * unchanged.
	 */
	public int mCode = -1;
	public String mCodeResult = "网络异常,已超时";
	private static final String HTTP_FILE = "file";
	public static final String HTTP_GET = "get";
	public static final String HTTP_POST = "post";

	/**
	 * Static, so parseResult calls of every request instance are serialized against each other,
	 * not only within one request.
	 */
	public static Object sLock = new Object();

	public abstract void buildParam();

	public void run() {
		// Runs first so that mUrl and mParam are set before the type branch builds the request
		// from them.
		buildParam();
		if (mType.equals(HTTP_GET)) {
		} else if (mType.equals(HTTP_POST)) {
			// Shows only when the subclass supplied mContext.
			showProgressDialog();
			GoJsonRequest request = new GoJsonRequest(mUrl) {
				@Override
				protected void onJsonResponse(JSONObject response) {
					// A null response reaches parseResult as null, which the subclasses treat like
					// an empty body.
					String result = null;
					if (response != null) {
						result = response.toString();
					}
					// The dialog is closed before parsing and before the handler is notified.
					cancelProgressDialog(isAutoCancelProgress);
					Debuger.logI("lwl", "成功");
					synchronized (sLock) {
						parseResult(result);
					}
					// The message holds only what, so the receiver has to keep a reference to this
					// request to read its result.
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = mWhat;
						mHandler.sendMessage(msg);
					}
				}

				@Override
				protected void onJsonError(GoRequestError response) {
					cancelProgressDialog();
					Debuger.logI("lwl", "异常");
					synchronized (sLock) {
						// The error path parses null, so a subclass keeps the code and result it
						// already had.
						parseResult(null);
					}
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = mWhat;
						mHandler.sendMessage(msg);
					}
				}
			};
			// Params are attached after the callbacks are defined, and perform() then sends the
			// request.
			request.setParams(mParam);
			request.perform();
		} else if (mType.equals(HTTP_FILE)) {
		}
	}

	/**
	 * 返回自定义结果
	 */
	public abstract Object getResult();

	/**
	 * 返回错误码
	 */
	public abstract int getCode();

	/**
	 * 返回错误信息
	 */
	public abstract String getCodeResult();

	/**
	 * 解析返回数据
	 */
	public abstract Object parseResult(String info);

	/**
	 * 显示进度圈
	 */
	private void showProgressDialog() {
		if (mContext != null) {
			mDialog = new GoProgressDialog(mContext);
			mDialog.show();
		}
	}

	/**
	 * 取消进度圈
	 */
	private void cancelProgressDialog(boolean isAutoCancelProgress) {
		// The parameter shadows the field of the same name.
		if (mContext != null && mDialog != null && isAutoCancelProgress) {
			mDialog.cancel();
		}
	}

	/**
	 * 取消进度圈
	 */
	private void cancelProgressDialog() {
		if (mContext != null && mDialog != null) {
			mDialog.cancel();
		}
	}
}
