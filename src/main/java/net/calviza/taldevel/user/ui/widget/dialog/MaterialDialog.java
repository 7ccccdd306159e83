/*
 * Builds a message dialog in code, with no layout file. It is a white rounded vertical panel
 * holding the title, the message, and a right-aligned row with the negative button before the
 * positive one. Every setter, show and dismiss first calls build. build creates the views and the
 * Dialog once and afterwards returns early, so setters may come in any order, before or after
 * show. The title and both buttons start hidden and appear only through their setters. The message
 * view is never hidden, even when empty.
 */
package net.calviza.taldevel.user.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Material-style message dialog: title, message and up to two text buttons at the bottom right.
 * A button appears once it is set; its listener runs on click and the dialog stays open until
 * dismiss is called. The views are made on first use, so a screen may make one before it is
 * attached (as a field).
 */
public class MaterialDialog {
    /**
     * Opaque ARGB colour used for the text of both buttons.
     */
    private static final int BUTTON_COLOR = 0xFF00B5FF;

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    /**
     * Pixels per dp, read in build. dp multiplies by it, so dp would give 0 before build has run.
     */
    private float mDensity;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    private MaterialDialog build() {
        // Later calls keep the views made the first time, so text and listeners set earlier are
        // kept.
        if (mDialog != null) {
            return this;
        }
        Context context = mContext;
        // Must come before the first dp call below, which reads mDensity.
        mDensity = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(16), dp(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        root.setBackground(background);

        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF212121);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);

        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF757575);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setPadding(0, dp(16), dp(8), dp(16));
        root.addView(mMessage);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added in this order, so the negative button sits to the left of the positive one in the
        // end-aligned row.
        mNegativeButton = createButton(context, buttons);
        mPositiveButton = createButton(context, buttons);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fixes the panel at 290 dp wide, while its height follows the content.
        mDialog.setContentView(root, new ViewGroup.LayoutParams(dp(290), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clears the window's own background so only the rounded white panel shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    private TextView createButton(Context context, LinearLayout parent) {
        TextView button = new TextView(context);
        button.setTextColor(BUTTON_COLOR);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setPadding(dp(8), dp(10), dp(8), dp(10));
        button.setVisibility(View.GONE);
        parent.addView(button);
        return button;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8.
        return (int) (value * mDensity + 0.5f);
    }

    public MaterialDialog setTitle(CharSequence title) {
        // build() returns this, so mTitle already exists here and the next line can use it
        // directly.
        build().mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        build().mMessage.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        build().mPositiveButton.setText(text);
        // Calling again replaces the text and the listener of the same button.
        mPositiveButton.setOnClickListener(listener);
        mPositiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        build().mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(listener);
        mNegativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Because build runs first, show works even if no setter was called; the dialog then shows
     * only an empty message.
     */
    public void show() {
        build().mDialog.show();
    }

    /**
     * Calling dismiss before show still builds the views, then dismisses a dialog that is not
     * showing.
     */
    public void dismiss() {
        build().mDialog.dismiss();
    }
}
