/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, and gives the
 * two children the same horizontal padding and frame height so the drawn frame and the zoomable
 * image agree on the clip region. The frame width comes from the screen width, not from the
 * layout's own measured size. Clipping is delegated to the zoom view.
 */
package net.calviza.goservice.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    private static final int DEFAULT_HORIZONTAL_PADDING_DIP = 0;
    /**
     * A frame height of 190 dip becomes 570 px at density 3.0.
     */
    private static final int DEFAULT_BORDER_VIEW_HEIGHT_DIP = 190;

    /**
     * 水平方向的内边距，决定裁剪区域的宽度
     */
    private int mHorizontalPadding;

    /**
     * 裁剪区域高度
     */
    private int mBorderViewHeight;

    /**
     * 裁剪区域宽度 = 屏幕宽度 - 水平边距*2
     */
    private int mBorderViewWidth;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mZoomImageView, lp);
        // The border view is added second so it is drawn over the image.
        this.addView(mClipImageView, lp);

        // The cast truncates the converted pixel value toward zero.
        mHorizontalPadding =  (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HORIZONTAL_PADDING_DIP,
                this.getResources().getDisplayMetrics());

        mBorderViewHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_VIEW_HEIGHT_DIP,
                this.getResources().getDisplayMetrics());


        // Both children get the same sizes here, and the two setters below repeat this handoff so
        // later changes keep them matched.
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mZoomImageView.setBorderViewHeight(mBorderViewHeight);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setBorderViewHeight(mBorderViewHeight);

        // Width is screen width minus padding on both sides, e.g. 1080 - 0 * 2 = 1080 px.
        // setHorizontalPadding recomputes it the same way.
        mBorderViewWidth = this.getResources().getDisplayMetrics().widthPixels - mHorizontalPadding * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置水平方向的内边距，决定裁剪区域的宽度
     *
     * @param horizontalPadding
     */
    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        mBorderViewWidth = this.getResources().getDisplayMetrics().widthPixels - mHorizontalPadding * 2;

        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
        // requestLayout makes the children lay out again with the new padding.
        requestLayout();
    }

    /**
     * 设置裁剪框的显示位置和大小
     *
     * @param borderViewHeight
     */
    public void setBorderViewHeight(int borderViewHeight) {
        // A height change leaves mBorderViewWidth untouched, because the width depends only on the
        // padding.
        mBorderViewHeight = borderViewHeight;
        mZoomImageView.setBorderViewHeight(mBorderViewHeight);

        mClipImageView.setBorderViewHeight(mBorderViewHeight);

        requestLayout();
    }

    public void setPicBitmap(Bitmap bmp){
        mZoomImageView.setImageBitmap(bmp);
    }

    /**
     * ClipActivity passes this width and the height to BitmapUtil.decode as the target size.
     */
    public int getBorderViewWidth(){
        return mBorderViewWidth;
    }

    public int getBorderViewHeight() {
        return mBorderViewHeight;
    }

    /**
     * 裁剪图片
     *
     * @return
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }
}
