package net.taldevel.gowebview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.LinkedList;

import net.calviza.core.gowebview.IGoWebView;

/**
 * The page-facing functions of the browser's JavaScript bridge. WGJsCallRunner calls them by
 * name with (task id, arguments); each takes its arguments in the order the page passes them.
 * The pull-to-refresh state and title it sets are kept in the current page's GoPageRecord, so
 * that going back restores them.
 */
public class WGJsCallImpl {
    private final Context mContext;
    private final GoBrowser mBrowser;
    private InputMethodManager mImm;

    private boolean mPullDownAble = true;
    private boolean mPullUpAble = false;
    private String mPullDownCallback = "";
    private String mPullUpCallback = "";

    /**
     * The dialog a bridge function has open, if any.
     */
    AlertDialog dialog;

    public WGJsCallImpl(Context cxt, GoBrowser browser, WGJsCallRunner runner) {
        mContext = cxt;
        mBrowser = browser;
    }

    /**
     * args[0]: the text to show.
     */
    public void toast(String jsTaskId, LinkedList<JsCallArg> args) {
        final String show = args.size() > 0 ? args.get(0).mValue : "not thing to show";
        mBrowser.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, show, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * args[0]: the URL to open in a new browser screen.
     */
    public void startWindow(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() > 0) {
            ((IGoWebView) GoWebViewImpl.getModule("GoWebView")).showPage(mContext, args.get(0).mValue);
        }
    }

    public void showSoftInput(String jsTaskId, LinkedList<JsCallArg> args) {
        mBrowser.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(mBrowser.getWebView());
            }
        });
    }

    public void showSoftInput(View view) {
        imm().showSoftInput(view, 0);
    }

    public void hideSoftInput(String jsTaskId, LinkedList<JsCallArg> args) {
        mBrowser.getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        });
    }

    public void hideSoftInput() {
        imm().hideSoftInputFromWindow(mBrowser.getWebView().getWindowToken(), 0);
    }

    private InputMethodManager imm() {
        if (mImm == null) {
            mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return mImm;
    }

    /**
     * args[0]: "true" or "false"; args[1]: the page function to call when pulled down.
     */
    public void setPullDownRefresh(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() == 0) {
            return;
        }
        mPullDownAble = Boolean.valueOf(args.get(0).mValue);
        if (args.size() > 1) {
            mPullDownCallback = args.get(1).mValue;
        }
        mBrowser.getCurrentRecord().mPullDownAble = mPullDownAble;
        mBrowser.getCurrentRecord().mPullDownCallback = mPullDownCallback;
    }

    /**
     * args[0]: "true" or "false"; args[1]: the page function to call when pulled up.
     */
    public void setPullUpRefresh(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() == 0) {
            return;
        }
        mPullUpAble = Boolean.valueOf(args.get(0).mValue);
        if (args.size() > 1) {
            mPullUpCallback = args.get(1).mValue;
        }
        mBrowser.getCurrentRecord().mPullUpAble = mPullUpAble;
        mBrowser.getCurrentRecord().mPullUpCallback = mPullUpCallback;
    }

    public void stopRefresh(String jsTaskId, LinkedList<JsCallArg> args) {
        mBrowser.onStopRefresh();
    }

    /**
     * args[0]: the URL to drop from the browser's history.
     */
    public void removeFromHistory(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() > 0) {
            mBrowser.removeFromHistory(args.get(0).mValue);
        }
    }

    public void clearHistory(String jsTaskId, LinkedList<JsCallArg> args) {
        mBrowser.clearHistory();
    }

    /**
     * args[0]: the page title, shown by the hosting screen.
     */
    public void updateTitle(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() > 0) {
            mBrowser.getCurrentRecord().mTitle = args.get(0).mValue;
            showTitle(args.get(0).mValue);
        }
    }

    private void showTitle(final String title) {
        if (mContext instanceof GoBrowserCallback) {
            mBrowser.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((GoBrowserCallback) mContext).onTitleChange(title);
                }
            });
        }
    }

    /**
     * args[0]: the page function that receives the text; args[1]: the hint.
     */
    public void requestEditBox(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() > 0) {
            final String tag = args.get(0).mValue;
            final String hint = args.size() > 1 ? args.get(1).mValue : null;
            mBrowser.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mBrowser.requestEditBox(tag, hint);
                }
            });
        }
    }

    public void cancelEditBox(String jsTaskId, LinkedList<JsCallArg> args) {
        mBrowser.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mBrowser.cancelEditBox();
            }
        });
    }

    /**
     * args[0]: the page background colour ("#rrggbb").
     */
    public void setPageBgColor(String jsTaskId, LinkedList<JsCallArg> args) {
        if (args.size() > 0) {
            mBrowser.getCurrentRecord().mPageBgColor = args.get(0).mValue;
            mBrowser.OnSetPageBgColor(args.get(0).mValue);
        }
    }

    /**
     * Restores what a page set through the bridge when the browser returns to it.
     */
    void applyPageRecode(GoPageRecord rec) {
        mPullDownAble = rec.mPullDownAble;
        mPullUpAble = rec.mPullUpAble;
        mPullDownCallback = rec.mPullDownCallback;
        mPullUpCallback = rec.mPullUpCallback;
        showTitle(rec.mTitle);
    }

    /**
     * Back to the defaults for a newly loaded page.
     */
    void resetCurentPageRecode() {
        mPullDownAble = true;
        mPullUpAble = false;
        mPullDownCallback = "";
        mPullUpCallback = "";
    }

    public boolean isPullDownAble() {
        return mPullDownAble;
    }

    public boolean isPullUpAble() {
        return mPullUpAble;
    }

    public String getPullDownCallback() {
        return mPullDownCallback;
    }

    public String getPullUpCallback() {
        return mPullUpCallback;
    }

    public void onDistory() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
