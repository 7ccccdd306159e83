/*
 * Declares four entry points that open a page for a URL from a Context, three of them also taking
 * a Bundle, plus two string constants.
 */
package net.calviza.core.gowebview;

import android.content.Context;
import android.os.Bundle;

public interface IGoWebView {
    String ARG_TITLE = "title";
    String TAG = "GoWebView";

    void showPage(Context context, String url);

    void showPage(Context context, String url, Bundle bundle);

    void showPage2(Context context, String url, Bundle bundle);

    void showPageWithNo(Context context, String url, Bundle INo);
}
