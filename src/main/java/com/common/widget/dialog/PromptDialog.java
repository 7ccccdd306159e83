/*
 * Builds a white rounded dialog in code as a vertical stack: a round coloured sign, the title, the
 * content and a full-width button. The constructor creates all views and applies the default look
 * through setDialogType(-1). setDialogType later recolours the sign circle and the button text
 * together. onCreate installs the view tree in a transparent 280 dp window, and onStart optionally
 * plays a zoom-in; setters return the dialog for chaining before show().
 */
package com.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a coloured sign, a title, the content and one button. The dialog type picks
 * the colour and sign: 0 info, 1 help, 2 wrong, 3 success, 4 warning; any other value gives the
 * default blue info look. The button does not dismiss the dialog itself.
 */
public class PromptDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    /**
     * Parallel to TYPE_SIGNS: index n gives the circle and button colour of dialog type n. Both
     * arrays must stay the same length, because setDialogType checks only this one's bounds.
     */
    private static final int[] TYPE_COLORS = {0xFF2196F3, 0xFF9C27B0, 0xFFE53935, 0xFF43A047, 0xFFFF9800};
    private static final String[] TYPE_SIGNS = {"i", "?", "×", "✓", "!"};
    private static final int DEFAULT_COLOR = 0xFF00B5FF;

    private final LinearLayout mRoot;
    private final TextView mSign;
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mPositiveBtn;
    private boolean mAnimationEnable;

    public PromptDialog(Context context) {
        super(context);
        // Requested before the setContentView in onCreate, as the platform requires, so no system
        // title bar appears.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mRoot.setPadding(dp(16), dp(20), dp(16), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        mRoot.setBackground(background);

        mSign = new TextView(context);
        mSign.setGravity(Gravity.CENTER);
        mSign.setTextColor(Color.WHITE);
        mSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // A 48 dp square with the oval background set in setDialogType is drawn as a circle with
        // the sign centred in it.
        mRoot.addView(mSign, new LinearLayout.LayoutParams(dp(48), dp(48)));

        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, dp(12), 0, 0);
        mRoot.addView(mTitle);

        mContent = new TextView(context);
        mContent.setTextColor(0xFF666666);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(0, dp(8), 0, dp(8));
        mRoot.addView(mContent);

        mPositiveBtn = new TextView(context);
        mPositiveBtn.setGravity(Gravity.CENTER);
        mPositiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Hidden until setPositiveListener gives it text and a listener.
        mPositiveBtn.setVisibility(View.GONE);
        mRoot.addView(mPositiveBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        // An out-of-range type selects the default colour and sign, so a dialog that never calls
        // setDialogType still shows a sign.
        setDialogType(-1);
    }

    private int dp(float value) {
        // dp to pixels with the fraction truncated: 6 dp at density 1.5 is 9 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRoot, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window makes only the rounded card background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each show(), so the 200 ms scale-from-70% and fade-in replay every time
        // while the flag is set.
        if (mAnimationEnable) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new ScaleAnimation(0.7f, 1f, 0.7f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(200);
            mRoot.startAnimation(set);
        }
    }

    public PromptDialog setDialogType(int dialogType) {
        // Known types are 0 to 4: type 2 takes TYPE_COLORS[2] and TYPE_SIGNS[2], while -1 or 7
        // fall back to DEFAULT_COLOR and "i".
        boolean known = dialogType >= 0 && dialogType < TYPE_COLORS.length;
        int color = known ? TYPE_COLORS[dialogType] : DEFAULT_COLOR;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        mSign.setBackground(circle);
        mSign.setText(known ? TYPE_SIGNS[dialogType] : "i");
        // The button text takes the same colour as the sign, so the two always change together.
        mPositiveBtn.setTextColor(color);
        return this;
    }

    /**
     * Plays a short zoom-in when shown.
     */
    public PromptDialog setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        return this;
    }

    /**
     * Dialog.setTitle is not overridden here, so this is the way to fill the title view.
     */
    public PromptDialog setTitleText(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        mContent.setText(content);
        return this;
    }

    /**
     * Each call replaces the button text and its click listener; the listener receives the dialog
     * and decides whether to dismiss it.
     */
    public PromptDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(PromptDialog.this);
            }
        });
        return this;
    }
}
