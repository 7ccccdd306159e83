/*
 * Icon with a corner badge that mirrors NotifyManager counts. A centred ImageView and a top-right
 * TextView share a FrameLayout, and both are sized from the view's larger side on first layout.
 * onNotifyChanged uses the key given at construction to choose a number, a dot or nothing, through
 * setNotify, mark and clearNotify, which callers may also use directly. The listener is registered
 * in the constructor and removed in onDetachedFromWindow.
 */
package net.calviza.launcher.baseViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.calviza.launcher.R;
import net.calviza.launcher.launcherArch.ILauncherView;
import net.calviza.launcher.launcherArch.LauncherView;
import net.calviza.launcher.launcherArch.NotifyManager;

public class NotifyImageIcon extends FrameLayout implements NotifyManager.OnNotifyCountChangedListener {
    private ImageView mImage = null;
    private TextView  mNotify = null;
    private boolean mFirstLayout = true;
    private ShapeDrawable mNotifyCircBg = null;

    /**
     * Selects the onNotifyChanged branch; keys other than chat, order and slidbar leave the badge
     * as callers set it.
     */
    private String mNotifyKey = "oth";

    public NotifyImageIcon(Context context, final String notifyKey) {
        super(context);
        mNotifyKey = notifyKey;

        mImage = new ImageView(context);
        LayoutParams fParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fParams.gravity = Gravity.CENTER;
        mImage.setLayoutParams(fParams);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage);

        // 初始化角标
        mNotify = new TextView(context);
        LayoutParams  fParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fParams1.gravity = Gravity.RIGHT | Gravity.TOP;
        mNotify.setLayoutParams(fParams1);
        mNotify.setText("");
        mNotify.setGravity(Gravity.CENTER);
        mNotify.setTextSize(8);
        mNotify.setTextColor(Color.WHITE);
        addView(mNotify);

        // After this, NotifyManager changes update the badge until the icon is detached.
        // setNotify and mark can also be called directly.
        LauncherView.sImpl.getNotifyManager().regitsterOnNotifyCountChangedListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizes are fixed on the first layout only and come from the larger side: a 100x80 view
        // gives a 90x90 image and a 36x36 badge. Later size changes keep these values.
        if (mFirstLayout) {
            mFirstLayout = false;
            int R = getWidth() > getHeight() ? getWidth(): getHeight();
            LayoutParams lp_img = new FrameLayout.LayoutParams(
                    (int) (R * 0.9), (int) (R * 0.9));
            lp_img.gravity = Gravity.CENTER;
            updateViewLayout(mImage, lp_img);

            FrameLayout.LayoutParams lp_text = new LayoutParams(
                    (int) (R * 0.36), (int) (R * 0.36));
            lp_text.gravity = Gravity.RIGHT | Gravity.TOP;
            updateViewLayout(mNotify, lp_text);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        LauncherView.sImpl.getNotifyManager().unregitsterOnNotifyCountChangedListener(this);
        super.onDetachedFromWindow();
    }

    public void setImageResource(int res) {
        mImage.setImageResource(res);
    }

    /**
     * Counts of 100 or more show an ellipsis, and zero or negative counts hide the badge. Size,
     * colour and background are set again each time because mark() leaves the badge at size 1, in
     * red, on the dot drawable.
     */
    public void setNotify(int number) {
        if (number >= 100) {
            mNotify.setBackgroundResource(R.drawable.launcher_red_mark);
            mNotify.setTextSize(8);
            mNotify.setTextColor(Color.WHITE);
            mNotify.setVisibility(View.VISIBLE);
            mNotify.setText("···");
        } else if (number <= 0) {
            mNotify.setVisibility(View.GONE);
        } else {
            mNotify.setBackgroundResource(R.drawable.launcher_red_mark);
            mNotify.setTextSize(8);
            mNotify.setTextColor(Color.WHITE);
            mNotify.setVisibility(View.VISIBLE);
            mNotify.setText(number + "");
        }
    }

    public void clearNotify() {
        mNotify.setVisibility(View.GONE);
    }

    /**
     * Switches the badge to dot style: the text shrinks to 1sp in red on the dot drawable and
     * stays that way until setNotify restores it.
     */
    public void mark() {
        mNotify.setVisibility(View.VISIBLE);
        mNotify.setText("·");
        mNotify.setTextSize(1);
        mNotify.setTextColor(Color.RED);
        mNotify.setBackgroundResource(R.drawable.launcher_dot_mark);
    }

    @Override
    public void onNotifyChanged(NotifyManager manager) {
        // The chat key shows the numeric count; the order key shows a dot while its count is
        // positive.
        if ("chat".equals(mNotifyKey)) {
            setNotify(manager.getNotifyCount("chat"));
        } else if ("order".equals(mNotifyKey)) {
            if (manager.getNotifyCount("order") > 0) {
                mark();
            } else {
                clearNotify();
            }
        } else if ("slidbar".equals(mNotifyKey)) {
            // The slidbar key starts cleared and gets a dot for a pending register count, or for
            // an order count unless the launcher is showing the guide.
            clearNotify();
            if (manager.getNotifyCount("register") > 0) {
                mark();
            } else if (LauncherView.sImpl.getCurrShowType() != ILauncherView.SHOW_TYPE_GUIDE
                    && manager.getNotifyCount("order") > 0) {
                mark();
            }
        }
    }
}
