/*
 * Builds its three items in code inside a RelativeLayout. The left and right items hug the edges,
 * the title is centred over the whole bar, and all three share one click listener that routes to
 * the Delegate by identity. The constructor fills text and icons from XML attributes read through
 * WidgetAttrs, then hides each side item that has neither text nor an icon. setRightDrawable
 * repeats that check for the right item; the title is never hidden.
 */
package com.common.widget.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.common.widget.WidgetAttrs;

/**
 * Title bar with a left item, a centred title and a right item, each a CheckedTextView that can
 * carry text and an icon. Clicks go to the Delegate. In XML the items can be filled with
 * app:common_widget_titleText, common_widget_leftText, common_widget_rightText,
 * common_widget_leftDrawable, common_widget_rightDrawable and common_widget_titleDrawable. A side
 * item with neither text nor icon is hidden.
 */
public class BGATitleBar extends RelativeLayout implements View.OnClickListener {

    public interface Delegate {
        void onClickLeftCtv();

        void onClickTitleCtv();

        void onClickRightCtv();
    }

    /**
     * Delegate with empty callbacks; override the ones needed.
     */
    public static class SimpleDelegate implements Delegate {
        @Override
        public void onClickLeftCtv() {
        }

        @Override
        public void onClickTitleCtv() {
        }

        @Override
        public void onClickRightCtv() {
        }
    }

    private final CheckedTextView mLeftCtv;
    private final CheckedTextView mTitleCtv;
    private final CheckedTextView mRightCtv;
    private Delegate mDelegate;

    public BGATitleBar(Context context) {
        this(context, null);
    }

    public BGATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp of side padding for the left and right items; the title gets none.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        mLeftCtv = createCtv(context, 15, padding);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftCtv, leftParams);

        mRightCtv = createCtv(context, 15, padding);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightCtv, rightParams);

        // Added last, so it is drawn above the side items. It is centred in the whole bar, not in
        // the space between the side items.
        mTitleCtv = createCtv(context, 17, 0);
        mTitleCtv.setSingleLine(true);
        mTitleCtv.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleCtv, titleParams);

        mLeftCtv.setText(WidgetAttrs.getText(context, attrs, "common_widget_leftText"));
        // Side items keep their icon to the left of their text, while setTitleDrawable puts the
        // title's icon on the right.
        mLeftCtv.setCompoundDrawablesWithIntrinsicBounds(WidgetAttrs.getResourceId(attrs, "common_widget_leftDrawable"), 0, 0, 0);
        mRightCtv.setText(WidgetAttrs.getText(context, attrs, "common_widget_rightText"));
        mRightCtv.setCompoundDrawablesWithIntrinsicBounds(WidgetAttrs.getResourceId(attrs, "common_widget_rightDrawable"), 0, 0, 0);
        mTitleCtv.setText(WidgetAttrs.getText(context, attrs, "common_widget_titleText"));
        setTitleDrawable(WidgetAttrs.getResourceId(attrs, "common_widget_titleDrawable"));
        // Must come after the text and icons are set, since it checks both.
        updateSideVisibility(mLeftCtv);
        updateSideVisibility(mRightCtv);
    }

    private CheckedTextView createCtv(Context context, int textSizeSp, int horizontalPadding) {
        CheckedTextView ctv = new CheckedTextView(context);
        ctv.setGravity(Gravity.CENTER);
        ctv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        ctv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // The gap between icon and text is a third of the side padding: about 4 dp for the side
        // items and 0 for the title.
        ctv.setCompoundDrawablePadding(horizontalPadding / 3);
        ctv.setOnClickListener(this);
        return ctv;
    }

    private void updateSideVisibility(CheckedTextView ctv) {
        // Only the left compound slot is checked, because that is where the side items keep their
        // icons.
        boolean empty = TextUtils.isEmpty(ctv.getText()) && ctv.getCompoundDrawables()[0] == null;
        ctv.setVisibility(empty ? GONE : VISIBLE);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setTitleText(CharSequence text) {
        mTitleCtv.setText(text);
    }

    /**
     * Shows the drawable to the right of the title; 0 removes it.
     */
    public void setTitleDrawable(int resId) {
        mTitleCtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setRightDrawable(int resId) {
        mRightCtv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        // Runs the hide check again: clearing the icon with 0 hides the item if it has no text,
        // and setting an icon shows it again.
        updateSideVisibility(mRightCtv);
    }

    public CheckedTextView getTitleCtv() {
        return mTitleCtv;
    }

    @Override
    public void onClick(View v) {
        // Without a delegate, clicks are dropped.
        if (mDelegate == null) {
            return;
        }
        // Compares by reference with the three items built in the constructor; any other view is
        // ignored.
        if (v == mLeftCtv) {
            mDelegate.onClickLeftCtv();
        } else if (v == mTitleCtv) {
            mDelegate.onClickTitleCtv();
        } else if (v == mRightCtv) {
            mDelegate.onClickRightCtv();
        }
    }
}
