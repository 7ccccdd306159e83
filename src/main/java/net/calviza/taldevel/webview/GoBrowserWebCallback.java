/*
 * Intercepts WebView navigation for the embedded browser. URLs that start with the js-call prefix
 * are parsed into a function name, a timeout, a js callback and typed arguments, and are handed to
 * WGJsCallRunner instead of being loaded. Page start, finish and error events are passed on to
 * GoBrowser. The other overrides only log and then defer to the default WebViewClient behaviour.
 */
package net.calviza.taldevel.webview;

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

import net.calviza.taldevel.utils.Debuger;

public class GoBrowserWebCallback extends WebViewClient {
	public static final String TAG = "WebCallback";

	private Context mContext = null;
	private GoBrowser mBrowser = null;
	private WGJsCallRunner mJsCallRunner = null;

	public GoBrowserWebCallback(Context cxt, GoBrowser browser,
			WGJsCallRunner runner) {
		mContext = cxt;
		mBrowser = browser;
		mJsCallRunner = runner;
	}

	/**
	 * Returning true stops the WebView from loading the URL, so only URLs that maybeJsCall accepts
	 * are swallowed and all others load normally.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Debuger.logD(TAG, "shouldOverrideUrlLoading url=" + url + " userAgent="
				+ view.getSettings().getUserAgentString());
		return maybeJsCall(url);

	}

	private boolean maybeJsCall(String url) {
		boolean isAJsCall = false;

		// The prefix check ignores case; the rest of the URL is parsed exactly as written.
		if (url.toLowerCase().startsWith(WGJsCallRunner.JS_CALL_FLAG)) {
			try {
				int pos = url.indexOf(':');

				// Everything after the first colon is split on '&', and the first three parts must
				// be func, timeout and callback in that order, or an exception is thrown and
				// caught below. Example:
				// "taldevel-jscall:func=share&timeout=#&callback=#&string=a%20b" gives func share,
				// timeout 0, no callback and one String argument "a b".
				String[] callArgs = url.substring(pos + 1, url.length()).split(
						"&");

				String callback = "";
				String funcName;
				String timeout;
				// get funcName from url
				if (callArgs[0].split("=")[0]
						.equalsIgnoreCase(WGJsCallRunner.JS_CALL_FUNC)) {
					funcName = callArgs[0].split("=")[1];
					if (funcName.trim().equals(""))
						throw new Exception("func name is empty!");
				} else {
					throw new Exception("not cantain funcName!");
				}

				// get timeout from url
				if (callArgs[1].split("=")[0]
						.equalsIgnoreCase(WGJsCallRunner.JS_CALL_TIMEOUT)) {
					// The -1 limit keeps a trailing empty value, so "timeout=" yields an empty
					// string instead of an index error; a blank value and "#" both mean 0.
					String ts = callArgs[1].split("=", -1)[1];
					if (ts.trim().equals("") || ts.trim().equals("#")) {
						ts = "0";
					}
					timeout = ts;
				} else {
					throw new Exception("not cantain timeout!");
				}

				// get callback from url
				if (callArgs[2].split("=")[0]
						.equalsIgnoreCase(WGJsCallRunner.JS_CALL_CB)) {
					callback = callArgs[2].split("=", -1)[1];
					if (callback.trim().equals("#"))
						callback = "";
				} else {
					throw new Exception("not cantain callback!");
				}
				
				// This is set before the extra arguments and the timeout number are parsed, so a
				// URL that fails there is still consumed but never executed.
				isAJsCall = true;

				// read other args , if any
				int index = 3;
				LinkedList<WGJsCallRunner.JsCallArg> args = new LinkedList<WGJsCallRunner.JsCallArg>();
				while (index < callArgs.length) {
					String str = callArgs[index];
					int p = str.indexOf('=');
					// A part with no '=' or with an empty key aborts the whole call.
					if (p <= 0) {
						throw new Exception("arg do not contains \"=\" !");
					}
					String argKey = str.substring(0, p);
					String argValue = str.substring(p + 1, str.length());
					argValue = argValue.trim();
					// An empty value is stored as "#". Only values under a "string" key, matched
					// without regard to case, are URL-decoded as UTF-8.
					if (argValue.equals(""))
						argValue = "#";
					if (argKey.equalsIgnoreCase("string") && !argValue.equals("#")) {
						argValue = URLDecoder.decode(argValue, "utf-8");
						
					}
					args.add(new WGJsCallRunner.JsCallArg(argKey, argValue));
					index++;
				}

				// Long.valueOf throws for a non-numeric timeout, and the catch below treats that
				// like any other bad format.
				mJsCallRunner.execCall(funcName, Long.valueOf(timeout), callback, args);
			} catch (Exception e) {
				e.printStackTrace();
				Debuger.logW(TAG, "maybe a jscall,but bad format:" + url);
			}
		}

		return isAJsCall;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Debuger.logD(TAG, "onPageStarted");
		mBrowser.onPageStarted(url);
		super.onPageStarted(view, url, favicon);

	}

	public void onPageFinished(WebView view, String url) {
		Debuger.logD(TAG, "onPageFinished");
		mBrowser.onPageFinished(url);
		super.onPageFinished(view, url);

	}

	public void onLoadResource(WebView view, String url) {
		Debuger.logD(TAG, "onLoadResource url=" + view.getUrl() + " userAgent="
				+ view.getSettings().getUserAgentString());
		super.onLoadResource(view, url);
	}

	/**
	 * Does not call super; the error is logged and passed to GoBrowser.
	 */
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Debuger.logW(TAG, "onReceivedError code=" + errorCode + " desc="
				+ description + " url=" + failingUrl);
		mBrowser.onReceivedError(errorCode, description, failingUrl);
	}

	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		Debuger.logD(TAG, "onFormResubmission");
		super.onFormResubmission(view, dontResend, resend);
	}

	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		Debuger.logD(TAG, "doUpdateVisitedHistory");
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Debuger.logD(TAG, "onReceivedSslError");
		super.onReceivedSslError(view, handler, error);
	}

	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		Debuger.logD(TAG, "onReceivedHttpAuthRequest");
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		Debuger.logD(TAG, "shouldOverrideKeyEvent");
		return super.shouldOverrideKeyEvent(view, event);
	}

	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		Debuger.logD(TAG, "onScaleChanged");
		super.onScaleChanged(view, oldScale, newScale);
	}
}
