/*
 * Builds a plus/minus counter in code: a centred number sits between a left icon that decrements
 * it and a right icon that increments it, both taken from the click_wheel styleable attributes.
 * The count starts at 1, and clicks keep it within minCount and maxCount, 0 and 99 by default.
 * setCount writes a value directly without that check.
 */
package net.calviza.goservice.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.goservice.R;

public class ClickWheel extends FrameLayout implements View.OnClickListener {

    /**
     * Current value shown in mTextView; every change goes through setCount, add or sub, so the
     * text stays in step.
     */
    private int mCount = 1;
    private int maxCount = 99;
    private int minCount = 0;
    private Context mContext;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private TextView mTextView;
    private Drawable mDrawableLeftIcon;
    private Drawable mDrawableResRightIcon;

    public ClickWheel(Context context, AttributeSet attrs, int define) {
        super(context, attrs, define);
        this.mContext = context;
        // Icons are read before init() because init applies them as backgrounds; the TypedArray is
        // recycled once they are taken.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.click_wheel);
        mDrawableLeftIcon = a.getDrawable(R.styleable.click_wheel_leftIcon);
        mDrawableResRightIcon = a.getDrawable(R.styleable.click_wheel_rightIcon);
        a.recycle();
        init();
    }


    public ClickWheel(Context context) {
        this(context, null);
    }


    public ClickWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        RelativeLayout root = new RelativeLayout(mContext);
        ViewGroup.LayoutParams rootparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootparams);
        mLeftIcon = new ImageView(mContext);
        mRightIcon = new ImageView(mContext);
        mTextView = new TextView(mContext);
        mTextView.setText(String.valueOf(mCount));
        // Uses setBackground on newer API levels and the older setBackgroundDrawable otherwise.
        if (Build.VERSION.SDK_INT > 16) {
            mLeftIcon.setBackground(mDrawableLeftIcon);
            mRightIcon.setBackground(mDrawableResRightIcon);
        } else {
            mLeftIcon.setBackgroundDrawable(mDrawableLeftIcon);
            mRightIcon.setBackgroundDrawable(mDrawableResRightIcon);
        }
        // 10 dp converted to pixels, for example 30 px at density 3.0, padding both icons so that
        // each view, and so its clickable area, grows around the drawable.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams lpleftIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpleftIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        lpleftIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLeftIcon.setLayoutParams(lpleftIcon);
        mLeftIcon.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams lpRightIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpRightIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        lpRightIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRightIcon.setLayoutParams(lpRightIcon);
        mRightIcon.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams lpTextview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTextview.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextView.setLayoutParams(lpTextview);
        mTextView.setTextColor(ColorStateList.valueOf(Color.rgb(151, 0x99, 0x9e)));
        root.addView(mLeftIcon);
        root.addView(mTextView);
        root.addView(mRightIcon);
        // Both icons share this view's onClick, which tells them apart by identity.
        mLeftIcon.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        addView(root);

    }

    /**
     * Not clamped to minCount or maxCount; a value outside the range stays, and clicks can only
     * move it back toward the range.
     */
    public void setCount(int count) {
        mCount = count;
        mTextView.setText(String.valueOf(mCount));
    }

    /**
     * Leaves the current count as it is and only limits later increments.
     */
    public void setMax(int count) {
        maxCount = count;
    }

    public void setMin(int count) {
        minCount = count;
    }


    @Override
    public void onClick(View v) {
        if (v == mLeftIcon) {
            sub();
        } else if (v == mRightIcon) {
            add();
        }
    }

    private void sub() {
        // Strictly greater, so the count stops exactly at minCount; at 0 with the default minimum,
        // a left click changes nothing.
        if (mCount > minCount) {
            mCount--;
            mTextView.setText(String.valueOf(mCount));
        }
    }

    private void add() {
        // Stops at maxCount inclusive: from 98 one click reaches 99, and the next does nothing.
        if (mCount < maxCount) {
            mCount++;
            mTextView.setText(String.valueOf(mCount));
        }
    }

    public int getCount() {
        return mCount;
    }
}
