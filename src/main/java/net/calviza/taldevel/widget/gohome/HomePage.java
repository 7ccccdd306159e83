/*
 * Base class for the pages of the home screen: a vertical layout with a title stub on top and a
 * content stub below that takes the remaining space. Sizes are scaled against a 1080 by 1920
 * reference screen. prepareToShow fills the stubs lazily. It adds a hidden progress view, asks the
 * subclass for the title view at once, then posts the creation of the content view to the main
 * thread, after which onViewCreated runs. The subclass reports that loading is done through
 * setLoadingDone, which tells the owning GoHome. The lifecycle hooks here only log, and notify
 * counts are passed on to mHome.
 */
package net.calviza.taldevel.widget.gohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.calviza.taldevel.R;
import net.calviza.taldevel.utils.Debuger;

/**
 * 首页page
 * 
 * 
 */
public abstract class HomePage extends LinearLayout {
    private static final String TAG = "HomePage";
    private Context mContext = null;
    private Activity mActivity = null;

    private FrameLayout mTitleStub = null;
    private FrameLayout mContentStub = null;

    protected GoHome mHome = null;

    /**
     * Guards for prepareToShow: mIsPreparing is set before the content view is posted and cleared
     * after it is built, and mIsPrepared is only ever set to true, so preparation runs at most
     * once.
     */
    private volatile boolean mIsPrepared = false;
    private volatile boolean mIsPreparing = false;

    private volatile boolean mShowing = false;

    /**
     * Filled in init from the display size; mScaleHeight also sizes the title in setTitleVisible.
     */
    private float mScreenHeight = 0;
    private float mScreenWidth = 0;
    private float mScale = 0;
    private float mScaleWidth = 0;
    private float mScaleHeight = 0;
    private int mTitleHeight = 0;
    private int mTitleWidth = 0;
    private int mContentHeight = 0;
    private int mContentWidth = 0;

    private View mTitleView = null;
    private View mContentView = null;

    private LayoutInflater mInflater = null;

    private boolean mIsTitleVisible = true;

    /**
     * Only the layout height of the title stub changes; any title view inside it stays attached.
     */
    public final void setTitleVisible(boolean visible) {
        mIsTitleVisible = visible;
        ViewGroup.LayoutParams params = mTitleStub.getLayoutParams();
        if (mIsTitleVisible) {
            // The title is 150 units of the 1920-pixel reference height, so a screen 1280 pixels
            // tall gives 150 * 1280 / 1920 = 100 pixels.
            params.height = (int) (150 * mScaleHeight);
        } else {

            // if not visible height =0;
            params.height = 0;
        }
        // Applying the params again makes the layout measure the stub with its new height.
        updateViewLayout(mTitleStub, params);
    }

    /**
     * The tag is the page key that setLoadingDone passes back to mHome.
     */
    public HomePage(Activity context, GoHome home, String tag) {
        super(context);
        mContext = context;
        mActivity = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setTag(tag);
        mHome = home;
        init();
    }

    private void init() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        mScreenHeight = wm.getDefaultDisplay().getHeight();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScaleWidth = mScreenWidth / 1080f;
        // The scale factors are ratios to a 1080 by 1920 design, and mScale takes the smaller one:
        // on a 1080 by 1800 screen, mScaleWidth is 1, mScaleHeight is 0.9375 and mScale is 0.9375.
        mScaleHeight = mScreenHeight / 1920f;
        mScale = (mScaleWidth < mScaleHeight) ? mScaleWidth : mScaleHeight;

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        if (mTitleStub == null) {
            mTitleStub = new FrameLayout(mContext);
            // During construction mIsTitleVisible still holds its initial true, so the title
            // always starts 150 * mScaleHeight high.
            if (mIsTitleVisible) {
                mTitleHeight = (int) (150 * mScaleHeight);
            } else {
                mTitleHeight = 0;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, mTitleHeight);
            mTitleStub.setLayoutParams(params);
            mTitleStub.setBackgroundColor(Color.rgb(0, 179, 239));
        }
        addView(mTitleStub);

        if (mContentStub == null) {
            mContentStub = new FrameLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the content stub take all the height left under the title.
            params.weight = 1;
            mContentStub.setLayoutParams(params);
            mContentStub.setBackgroundColor(Color.WHITE);
        }
        addView(mContentStub);
    }

    /**
     * Returns the height set in init; setTitleVisible changes the params of the stub but not this
     * field.
     */
    public int getTitleHeight() {
        return mTitleHeight;
    }

    /**
     * The base page has no bubble and returns null; the method is not final, so a page type can
     * return its own.
     */
    public HomeBubble getHomeBubble() {
        return null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    void prepareToShow() {
        // Both flags must be false, so a second call does nothing, whether the content is still
        // posted or already built.
        if (!mIsPreparing && !mIsPrepared) {
            mProgress = mInflater.inflate(R.layout.go_async_progress, null,
                    false);
            FrameLayout.LayoutParams paramsProgress = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsProgress.gravity = Gravity.CENTER;
            mProgress.setLayoutParams(paramsProgress);
            // The progress view starts GONE and appears only when showProgress is called.
            mProgress.setVisibility(GONE);
            mContentStub.addView(mProgress);
            mIsPreparing = true;
            if (mTitleView == null) {
                // Unlike the content view, the title view is built at once, and a null result just
                // leaves the title stub empty.
                mTitleView = onCreateTitleView(mTitleStub, mInflater);
                if (mTitleView != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    mTitleView.setLayoutParams(params);
                    mTitleStub.addView(mTitleView);
                }
            }

            loadContentView();
        }
    }

    void loadContentView() {

        if (mContentView == null) {
            // Creating the content is posted to the main looper instead of run inline, so it
            // happens on a later pass of the UI thread, after prepareToShow has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    mContentView = onCreateContentView(mContentStub, mInflater);

                    // The progress view is taken out and added again after the content view so
                    // that it ends up as the last child, drawn above the content when shown.
                    mContentStub.removeView(mProgress);
                    if (mContentView != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        mContentView.setLayoutParams(params);

                        mContentStub.addView(mContentView);
                    }
                    // mIsPrepared is set even when onCreateContentView returns null, so
                    // preparation is not tried again.
                    mIsPrepared = true;
                    mContentStub.addView(mProgress);
                    // onViewCreated runs only after the content is attached and the page counts as
                    // prepared; mIsPreparing is cleared last.
                    onViewCreated();
                    mIsPreparing = false;
                }
            });
        }

    }

    /***
     * 加载完成，子类页面要调用此方法来设置页面准备完成
     */
    protected final void setLoadingDone() {
        // Hides this page's own progress first, then the home's progress, then passes on the page
        // tag so the home knows which page is ready.
        hideProgress();
        mHome.hideAsyncProgress();
        mHome.onPagePrepared((String) getTag());
    }

    private View mProgress = null;

    /**
     * mProgress stays null until prepareToShow inflates it, so calls before then do nothing.
     */
    protected void showProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(VISIBLE);
        }

    }

    protected void hideProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(GONE);
        }
    }

    /**
     * mHome keeps the counts under the given key; this page only passes them on.
     */
    protected void setNotifyCount(String key, int count) {
        mHome.setNotify(key, count);
    }

    protected void clearNotifyCount(String key) {
        mHome.clearNotify(key);
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    protected abstract View onCreateTitleView(ViewGroup parent,
                LayoutInflater inflater);
    /***
     * 此方法不能做任何耗时的操作，要耗时的操作请onViewCreated方法中进行
     */
    protected abstract View onCreateContentView(ViewGroup parent,
                LayoutInflater inflater);

    protected abstract void onViewCreated();

    protected abstract void onCreate(Bundle savedInstanceState);

    protected void onDestroy() {
        Debuger.logD(TAG, "onDestroy");
    };

    protected void onStart() {
        Debuger.logD(TAG, "onStart");
    };

    protected void onStop() {
        Debuger.logD(TAG, "onStop");
    };

    protected void onPause() {
        Debuger.logD(TAG, "onPause");
    };

    protected void onResume() {
        Debuger.logD(TAG, "onResume");
    };

    protected abstract void recycle();

    protected void onSaveInstanceState(Bundle outState) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns false, meaning the key was not handled; pages override this to consume keys.
     */
    protected boolean onKeyUp(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Like the preparation flags, mShowing is volatile, so isPageShowing sees the latest value
     * written on any thread.
     */
    protected void onPageShow() {
        mShowing = true;
    }

    protected void onPageHide() {
        mShowing = false;
    }

    protected boolean isPageShowing() {
        return mShowing;
    }
}
