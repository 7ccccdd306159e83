/*
 * Builds a rounded white card dialog entirely in code: a coloured header holding an optional
 * image, the title and the content text, then a row of up to two buttons. The constructor creates
 * and nests every view and applies the default colour through setColor. onCreate later installs
 * that view tree as the window content, and onStart optionally animates it. The setters return the
 * dialog so they can be chained before show(), and each button stays hidden until its listener
 * setter makes it visible.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Card dialog whose upper part is filled with a colour (setColor) and shows an optional image and
 * the title; below it come the content text and up to two buttons, each added by setting its
 * listener. The buttons do not dismiss the dialog themselves.
 */
public class ColorDialog extends Dialog {

    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }

    private final LinearLayout mRoot;
    private final LinearLayout mHeader;
    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mContent;
    private final LinearLayout mButtons;
    private final TextView mNegativeBtn;
    private final TextView mPositiveBtn;
    /**
     * Corner radius in pixels, shared by the card background and the header's two top corners so
     * that their curves line up.
     */
    private final float mRadius;
    private boolean mAnimationEnable;

    public ColorDialog(Context context) {
        super(context);
        // Must come before the setContentView in onCreate, because the platform requires window
        // features to be requested first; without it a system title bar would appear above the
        // card.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dp truncates, so 6 dp at density 1.5 gives 9 pixels.
        mRadius = dp(6);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(mRadius);
        mRoot.setBackground(background);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(dp(16), dp(20), dp(16), dp(16));
        mRoot.addView(mHeader);

        mImage = new ImageView(context);
        mImage.setVisibility(View.GONE);
        mHeader.addView(mImage);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, dp(8), 0, 0);
        mHeader.addView(mTitle);

        // The content text is added to the header, not below it, so it shares the coloured
        // background and starts out white like the title.
        mContent = new TextView(context);
        mContent.setTextColor(Color.WHITE);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(0, dp(8), 0, 0);
        mHeader.addView(mContent);

        mButtons = new LinearLayout(context);
        // The button row stays hidden until setPositiveListener or setNegativeListener shows it,
        // so a dialog without buttons has no empty 48 dp strip.
        mButtons.setVisibility(View.GONE);
        mRoot.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // Creation order fixes layout order: the negative button sits on the left and the positive
        // one on the right.
        mNegativeBtn = createButton(context);
        mPositiveBtn = createButton(context);
        // Applies the default header colour and button text colours; this must run after both
        // buttons exist because setColor writes to them.
        setColor("#00B5FF");
    }

    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row equally among visible buttons; a GONE button
        // takes no share, so a single visible button fills the whole row.
        mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    private int dp(float value) {
        // Converts dp to pixels with the screen density and truncates the fraction, so 280 dp at
        // density 2 gives 560.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The width is fixed at 280 dp and the height follows the content; the views already exist
        // from the constructor, so setters called before show() are already reflected.
        setContentView(mRoot, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background lets the card's rounded corners show instead of the
        // default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show(), so the zoom-in replays each time the dialog appears while
        // the flag is set.
        if (mAnimationEnable) {
            AnimationSet set = new AnimationSet(true);
            // Scales from 70% to full size around the card's centre (pivots at 0.5 of its own
            // size) while fading in, both over 200 ms.
            set.addAnimation(new ScaleAnimation(0.7f, 1f, 0.7f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(200);
            mRoot.startAnimation(set);
        }
    }

    /**
     * Colour of the upper part and of the positive button's text, e.g. "#8ECB54".
     */
    public ColorDialog setColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, which
        // leaves the previous colours in place.
        int color = Color.parseColor(colorString);
        GradientDrawable header = new GradientDrawable();
        header.setColor(color);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded; the header fits the card's top edge and meets the white
        // part squarely.
        header.setCornerRadii(new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0});
        mHeader.setBackground(header);
        // White text would vanish on the white button row, so black is used instead.
        mPositiveBtn.setTextColor(color == Color.WHITE ? Color.BLACK : color);
        // Resets the negative colour on every call, so setNegativeTextColor must be called after
        // setColor to take effect.
        mNegativeBtn.setTextColor(Color.GRAY);
        return this;
    }

    /**
     * Plays a short zoom-in when shown.
     */
    public ColorDialog setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        return this;
    }

    /**
     * Overrides Dialog.setTitle to fill the header's title view, because the window has no title
     * bar; as an override it cannot return the dialog for chaining.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public ColorDialog setTitleTextColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public ColorDialog setContentText(CharSequence content) {
        mContent.setText(content);
        return this;
    }

    public ColorDialog setContentTextColor(String color) {
        mContent.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * Image above the title; 0 shows none.
     */
    public ColorDialog setContentImage(int resId) {
        mImage.setImageResource(resId);
        // setImageResource(0) clears the image, and GONE removes its space so the title moves up.
        mImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ColorDialog setNegativeTextColor(int color) {
        mNegativeBtn.setTextColor(color);
        return this;
    }

    /**
     * Sets the text, shows the button and its row, and replaces any earlier click listener; the
     * listener receives the dialog and must dismiss it itself if needed.
     */
    public ColorDialog setPositiveListener(CharSequence text, final OnPositiveListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(View.VISIBLE);
        mButtons.setVisibility(View.VISIBLE);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ColorDialog.this);
            }
        });
        return this;
    }

    /**
     * Works like setPositiveListener but for the left button; calling both gives two equal halves.
     */
    public ColorDialog setNegativeListener(CharSequence text, final OnNegativeListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(View.VISIBLE);
        mButtons.setVisibility(View.VISIBLE);
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ColorDialog.this);
            }
        });
        return this;
    }
}
