/*
 * Callbacks the browser sends back to the host app: back-navigation availability, page load start,
 * finish, error and timeout, title, share arguments and background color.
 */
package net.taldevel.gowebview;

import net.calviza.core.share.ShareArgs;

/* 返回主应用的回调 */
public interface GoBrowserCallback {

	void onGoBackAbleChanged(boolean canBack);

	void onWebPageStart(String url);

	void onWebPageFinish(String url);

	void onWebPageError(String url);

	void onWebPageTimeout(String url);

	void onTitleChange(String title);

	void onSetPageShare(ShareArgs shareArgs);

	void onSetPageBgColor(int color);

}
