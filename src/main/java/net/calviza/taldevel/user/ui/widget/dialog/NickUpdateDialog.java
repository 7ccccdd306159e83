/*
 * Builds a rounded alert dialog with a title, a single text field and up to three buttons, and
 * returns the trimmed text through getInput. onCreateView stacks the title, the inflated edit
 * field and the button row into mLlContainer in that vertical order. Once the field exists, it
 * calls the ICallback so the caller can set the field's hint. setUiBeforShow then gives the
 * container and buttons rounded backgrounds sized by mCornerRadius.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;

import butterknife.ButterKnife;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

import net.calviza.taldevel.R;

/**
 * 输入框
 */
public class NickUpdateDialog extends BaseAlertDialog<NickUpdateDialog> {

    private ICallback callback;
    private EditText accountEdit;

    public NickUpdateDialog(Context context) {
        super(context);
        mTitleTextColor = Color.parseColor("#DE000000");
        mTitleTextSize = 22f;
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
        mTvTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);
        View view = View.inflate(mContext, R.layout.item_edit, null);
        accountEdit = ButterKnife.findById(view, R.id.accountEdit);
        // The callback must be set before the view is created, because onSetHint is invoked only
        // here; setting it later has no effect on the field.
        if (callback != null) {
            callback.onSetHint(accountEdit);
        }
        mLlContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The buttons are added left, middle, right and pushed to the right end of the row.
        mLlBtns.setGravity(Gravity.RIGHT);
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
        // Runs after the base setup, so these rounded drawables replace any backgrounds the base
        // applied; mCornerRadius is in dp and is converted to pixels first.
        float radius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -2));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -2));
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -2));
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Works only after onCreateView has assigned accountEdit; called earlier, it throws a
     * NullPointerException. Whitespace is trimmed from both ends, so an entry of only spaces
     * yields an empty string.
     */
    public String getInput() {
        return accountEdit.getText().toString().trim();
    }

    public interface ICallback {
        void onSetHint(EditText input);
    }
}
