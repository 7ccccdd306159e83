/*
 * Alert dialog built on the flyco BaseAlertDialog fields. The constructor sets text colors and
 * sizes, onCreateView stacks the title, the content and a right-aligned row of three buttons, and
 * setUiBeforShow gives the container and the buttons rounded backgrounds. Accessors hand out the
 * right button as the positive one and the left button as the negative one; DialogUtil uses the
 * left one to hide it in forced mode.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class AutoUpdateDialog extends BaseAlertDialog<AutoUpdateDialog> {

    public AutoUpdateDialog(Context context) {
        super(context);
        // These are only defaults that later builder calls replace; for example, DialogUtil's
        // titleTextSize(15) turns the 22 set here into 15.
        mTitleTextColor = Color.parseColor("#DE000000");
        mTitleTextSize = 22;
        mContentTextColor = Color.parseColor("#8a000000");
        mContentTextSize = 16;
        mLeftBtnTextColor = Color.parseColor("#383838");
        mRightBtnTextColor = Color.parseColor("#468ED0");
        mMiddleBtnTextColor = Color.parseColor("#00796B");
    }

    @Override
    public View onCreateView() {
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(0));
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Views appear in the order they are added: title first, then content, then the button
        // row.
        mLlContainer.addView(mTvTitle);

        mTvContent.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20));
        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvContent);

        // 控制按钮布局
        mLlBtns.setGravity(Gravity.RIGHT);
        // The row shows the buttons left, middle, right, packed against its right edge.
        mLlBtns.addView(mTvBtnLeft);
        mLlBtns.addView(mTvBtnMiddle);
        mLlBtns.addView(mTvBtnRight);
        mTvBtnLeft.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        mTvBtnRight.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        mTvBtnMiddle.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        mLlBtns.setPadding(dp2px(20), dp2px(0), dp2px(10), dp2px(10));

        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();

        // This runs after super.setUiBeforShow, so these corner drawables are the ones left on the
        // views. mCornerRadius is in dp, converted once and shared by the container and all three
        // buttons.
        float radius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));

        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -2));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -2));
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -2));
    }

    public TextView getPosBtn() {
        return mTvBtnRight;
    }

    public TextView getNeBtn() {
        return mTvBtnLeft;
    }

    public TextView getTitleBtn() {
        return mTvTitle;
    }

    public void setPosEnable(boolean visible, boolean enable) {
        mTvBtnRight.setEnabled(enable);
    }

}
