// Working replacement for the FlycoDialog library: an alert dialog with a title, a content text
// and up to three buttons (left, middle, right). The views are made here; subclasses arrange them
// in onCreateView, and setUiBeforShow applies the texts, colours and click listeners.
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnRight;
    protected TextView mTvBtnMiddle;

    protected String mTitle;
    protected int mTitleTextColor = Color.BLACK;
    protected float mTitleTextSize = 17;
    protected String mContent;
    protected int mContentTextColor = Color.DKGRAY;
    protected float mContentTextSize = 15;
    protected int mBtnNum = 2;
    protected String mBtnLeftText = "取消";
    protected String mBtnRightText = "确定";
    protected String mBtnMiddleText = "继续";
    protected int mLeftBtnTextColor = Color.DKGRAY;
    protected int mRightBtnTextColor = Color.DKGRAY;
    protected int mMiddleBtnTextColor = Color.DKGRAY;
    protected float mBtnTextSize = 15;
    protected float mCornerRadius = 3;
    protected int mBgColor = Color.WHITE;
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");

    protected OnBtnClickL mOnBtnLeftClickL;
    protected OnBtnClickL mOnBtnRightClickL;
    protected OnBtnClickL mOnBtnMiddleClickL;

    public BaseAlertDialog(Context context) {
        super(context);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = new TextView(context);
        mTvBtnLeft.setGravity(Gravity.CENTER);
        mTvBtnMiddle = new TextView(context);
        mTvBtnMiddle.setGravity(Gravity.CENTER);
        mTvBtnRight = new TextView(context);
        mTvBtnRight.setGravity(Gravity.CENTER);
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T titleTextSize(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    /** One text names the middle button, two the left and right, three left, right, middle. */
    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        mBtnNum = btnTexts.length;
        if (btnTexts.length == 1) {
            mBtnMiddleText = btnTexts[0];
        } else {
            mBtnLeftText = btnTexts[0];
            mBtnRightText = btnTexts[1];
            if (btnTexts.length > 2) {
                mBtnMiddleText = btnTexts[2];
            }
        }
        return (T) this;
    }

    /** Listeners in the same order as btnText. The dialog is not dismissed by a click. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length == 1) {
            mOnBtnMiddleClickL = onBtnClickLs[0];
        } else {
            mOnBtnLeftClickL = onBtnClickLs[0];
            mOnBtnRightClickL = onBtnClickLs[1];
            if (onBtnClickLs.length > 2) {
                mOnBtnMiddleClickL = onBtnClickLs[2];
            }
        }
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(mTitleTextSize);
        // FlycoDialog shows a default title unless it is turned off with isTitleShow(false). This
        // stub has no default title and hides the title view while mTitle is null.
        mTvTitle.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(mContentTextSize);

        setupBtn(mTvBtnLeft, mBtnLeftText, mLeftBtnTextColor, mBtnNum >= 2, mOnBtnLeftClickL);
        setupBtn(mTvBtnRight, mBtnRightText, mRightBtnTextColor, mBtnNum >= 2, mOnBtnRightClickL);
        setupBtn(mTvBtnMiddle, mBtnMiddleText, mMiddleBtnTextColor, mBtnNum != 2, mOnBtnMiddleClickL);
    }

    private void setupBtn(TextView btn, String text, int color, boolean shown, final OnBtnClickL l) {
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(mBtnTextSize);
        btn.setVisibility(shown ? View.VISIBLE : View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a FlycoDialog button click dismisses the dialog. Here such
                // a click does nothing, so a button without a listener leaves the dialog open.
                if (l != null) {
                    l.onBtnClick();
                }
            }
        });
    }
}
