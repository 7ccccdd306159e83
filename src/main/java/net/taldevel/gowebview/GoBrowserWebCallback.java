/*
 * Handles the WebView events of one browser page. Page start, finish and error are passed to the
 * owning GoBrowser, and scale changes are stored on GoWebView. Each navigation URL is first
 * checked as a taldevel-jscall command. A command that parses is split into a function name,
 * timeout, callback name and typed arguments, then handed to WGJsCallRunner instead of being
 * loaded. The other overrides only log and defer to WebViewClient.
 */
package net.taldevel.gowebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.LinkedList;

import net.calviza.core.base.Debuger;

/* 浏览器内每个页面的回调 */
public class GoBrowserWebCallback extends WebViewClient {
	public static final String TAG = "WebCallback";
	private Context mContext = null;
	private GoBrowser mBrowser = null;

	private WGJsCallRunner mJsCallRunner = null;

	public GoBrowserWebCallback(Context cxt, GoBrowser browser,
			WGJsCallRunner jsCallRunner) {
		mContext = cxt;
		mBrowser = browser;
		mJsCallRunner = jsCallRunner;
	}

	/*
	 * WG只扩展一个跳转用的URL关键字: taldevel-jscall格式如 :
	 * taldevel-jscall:func=setPullDown
	 * &timeout=0&callback=aaa&string=aaa&int=1&aaa&long=12&boolean=1
	 * 特殊标记#表示null, 其他字符串参数string可能有URL转义, 必须进行decode!!!
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Debuger.logD(
				TAG,
				"shouldOverrideUrlLoading url=" + url + " userAgent="
						+ view.getSettings().getUserAgentString());

		// Returning true stops the WebView from loading the URL; only URLs that parse as a js call
		// return true.
		return maybeJsCall(url);
	}

	private boolean maybeJsCall(String url) {

		boolean isAJsCall = false;

		// The prefix test ignores case, and everything up to the first ':' is skipped.
		if (url.toLowerCase().startsWith("taldevel-jscall")) {

			try {

				int pos = url.indexOf(':');
				String[] callArgs = url.substring(pos + 1, url.length())
						.split("&");

				// 获取调用js的方法名
				if (!callArgs[0].split("=")[0].equalsIgnoreCase("func")) {
					throw new Exception("not cantain funcName!");
				}
				// The first three segments must be func, timeout and callback, in that order. A
				// missing segment, or "func" with no "=value", throws while isAJsCall is still
				// false, so the URL loads normally.
				String func = callArgs[0].split("=")[1];
				if (func.trim().equals("")) {
					throw new Exception("func name is empty!");
				}

				// 获取超时时间
				if (!callArgs[1].split("=")[0].equalsIgnoreCase("timeout")) {
					throw new Exception("not cantain timeout!");
				}
				// The -1 limit keeps the empty value of "timeout=". Plain split("=") would drop it
				// and make [1] out of range. An empty value or "#" both become 0.
				String timeout = callArgs[1].split("=", -1)[1];
				if (timeout.trim().equals("") || timeout.trim().equals("#")) {
					timeout = "0";
				}

				// 获取回调的名字
				if (!callArgs[2].split("=")[0].equalsIgnoreCase("callback")) {
					throw new Exception("not cantain callback!");
				}

				String callback = callArgs[2].split("=", -1)[1];
				if (callback.trim().equals("#")) {
					callback = "";
				}

				// From here on the URL counts as a js call even if later steps fail. A bad
				// argument, a non-numeric timeout or an exception from execCall is only logged,
				// but true is still returned and nothing is loaded.
				isAJsCall = true;// 成功解析了固定头部参数了, 认为是js call

				// 获取回调的参数值
				LinkedList<JsCallArg> args = new LinkedList<JsCallArg>();
				for (int index = 3; index < callArgs.length; index++) {

					String str = callArgs[index];
					int p = str.indexOf('=');
					if (p <= 0) {
						throw new Exception("arg do not contains \"=\" !");
					}

					String argKey = str.substring(0, p);
					String argValue = str.substring(p + 1, str.length());
					argValue = argValue.trim();
					// Empty values become the "#" marker. Only "string" values other than "#" are
					// URL-decoded as UTF-8, so "string=a%20b" becomes "a b"; other types keep
					// their raw text.
					if (argValue.equals("")) {
						argValue = "#";
					}
					if (argKey.equalsIgnoreCase("string")) {
						if (!argValue.equals("#")) {
							argValue = URLDecoder.decode(argValue, "utf-8");
						}
					}

					args.add(new JsCallArg(argKey, argValue));
				}

				// For "taldevel-jscall:func=setPullDown&timeout=#&callback=cb&int=1" this runs
				// setPullDown with timeout 0, callback "cb" and one int argument "1".
				mJsCallRunner.execCall(func, Long.valueOf(timeout), callback,
						args);

			} catch (Exception e) {
				e.printStackTrace();
				Debuger.logW(TAG, "maybe a jscall,but bad format:" + url);
			}
		}

		return isAJsCall;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		Debuger.logD(TAG, "onPageStarted");
		mBrowser.onPageStarted(url);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		Debuger.logD(TAG, "onPageFinished");
		mBrowser.onPageFinished(url);

		super.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Debuger.logD(TAG,
				"onLoadResource url=" + view.getUrl() + " userAgent="
						+ view.getSettings().getUserAgentString());
		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Debuger.logW(TAG, "onReceivedError code=" + errorCode + " desc="
				+ description + " url=" + failingUrl);

		// super is not called, so the error goes to GoBrowser only.
		mBrowser.onReceivedError(errorCode, description, failingUrl);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {

		Debuger.logD(TAG, "onFormResubmission");

		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {

		Debuger.logD(TAG, "doUpdateVisitedHistory");

		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {

		Debuger.logD(TAG, "onReceivedSslError");

		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {

		Debuger.logD(TAG, "onReceivedHttpAuthRequest");

		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

		Debuger.logD(TAG, "shouldOverrideKeyEvent");

		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {

		Debuger.logD(TAG, "onScaleChanged");
		if (view instanceof GoWebView) {
			GoWebView goWebView = (GoWebView) view;
			// Records the new scale so that GoWebView.canScrollVertically uses it instead of
			// getScale().
			goWebView.setGoScale(newScale);
		}
		super.onScaleChanged(view, oldScale, newScale);
	}
}
