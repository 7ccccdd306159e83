/*
 * Stacks a zoomable image view under a border view, both filling the layout. Both children always
 * get the same horizontal padding and frame height, so the drawn frame and the crop region match.
 * Frame width is not measured. It is the screen width in pixels minus twice the padding,
 * recomputed whenever the padding changes. Cropping is delegated to the zoom view.
 */
package net.calviza.guide.ui.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 可以显示一个图片，用户缩放或拖动，裁剪框内的图片生成bitmap
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * These defaults are in dip and are converted to pixels in the constructor. With 0 padding the
     * frame spans the full screen width.
     */
    private static final int DEFAULT_HORIZONTAL_PADDING_DIP = 0;
    private static final int DEFAULT_BORDER_VIEW_HEIGHT_DIP = 190;
    private int mHorizontalPadding;
    private int mBorderViewHeight;
    private int mBorderViewWidth;
    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first, so the border view added next is drawn on top of the image.
        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);

        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_HORIZONTAL_PADDING_DIP, getResources().getDisplayMetrics());
        // For example, at density 2.0 the 190 dip height becomes 380 px. The int cast drops any
        // fraction.
        mBorderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_BORDER_VIEW_HEIGHT_DIP, getResources().getDisplayMetrics());

        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mZoomImageView.setBorderViewHeight(mBorderViewHeight);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setBorderViewHeight(mBorderViewHeight);
        // For example, a 1080 px wide screen with 0 padding gives a 1080 px wide frame.
        mBorderViewWidth = getResources().getDisplayMetrics().widthPixels - mHorizontalPadding * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Takes pixels, not dip. It updates the cached width and both children, then requests a new
     * layout.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        mBorderViewWidth = getResources().getDisplayMetrics().widthPixels - this.mHorizontalPadding * 2;
        this.mZoomImageView.setHorizontalPadding(this.mHorizontalPadding);
        this.mClipImageView.setHorizontalPadding(this.mHorizontalPadding);
        requestLayout();
    }

    /**
     * Takes pixels and passes them to both children. The frame width is unaffected.
     */
    public void setBorderViewHeight(int mBorderViewHeight) {
        this.mBorderViewHeight = mBorderViewHeight;
        this.mZoomImageView.setBorderViewHeight(this.mBorderViewHeight);
        this.mClipImageView.setBorderViewHeight(this.mBorderViewHeight);
        requestLayout();
    }

    public void setPicBitmap(Bitmap bm) {
        this.mZoomImageView.setImageBitmap(bm);
    }

    /**
     * ClipActivity reads this to size the decoded picture, so padding changed after decoding does
     * not change that size.
     */
    public int getBorderViewWidth() {
        return mBorderViewWidth;
    }

    public int getBorderViewHeight() {
        return mBorderViewHeight;
    }

    /**
     * 裁剪图片
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

}
