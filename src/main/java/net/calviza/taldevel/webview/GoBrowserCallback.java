/*
 * Callback interface the embedded browser uses to report page start, finish, error and timeout,
 * back-navigation changes, title changes and the page background color.
 */
package net.calviza.taldevel.webview;

/**
 * 内嵌网页状态回调
 */
public interface GoBrowserCallback {
    /**
     * 页面开始加载回调
     */
    public void onWebPageStart(String newUrl);

    /**
     * 是否可后退的变更通知
     */
    public void onGoBackAbleChanged(boolean goBackAble);

    /**
     * 页面加载完成回调
     */
    public void onWebPageFinish(String newUrl);

    public void onWebPageError(String newUrl);

    public void onWebPageTimeout(String newUrl);

    public void onTitleChange(String newTitle);

    public void onSetPageBgColor(int color);
}
