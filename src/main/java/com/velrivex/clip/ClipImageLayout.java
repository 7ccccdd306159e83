/*
 * Stacks a zoomable image view under a border overlay, both filling the layout, and keeps their
 * horizontal padding equal so they agree on the clip area. The padding is derived from the screen
 * width and a radius, and is pushed to both children in the constructor and in setRadius. clip()
 * delegates to the zoom view. setBitmap can first rotate the bitmap by a degree that BitmapUtil
 * reads from a file path.
 */
package com.velrivex.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.Tools;

public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * The default of 100 is overwritten in the constructor by the computed padding.
	 */
	private int mHorizontalPadding = 100;
	private Context mContext;
	private int mRadius = 300;


	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(mZoomImageView,lp);
		// The border view is added second, so it is drawn above the image.
		this.addView(mClipImageView,lp);

		// 根据屏幕宽度和裁剪半径计算水平边距
		mHorizontalPadding = getHorizontalPadding();
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * This only stores the field; neither child sees the new value, so their padding stays as it
	 * was until setRadius runs.
	 */
	public void setHorizontalPadding(int horizontalPadding){
		this.mHorizontalPadding = horizontalPadding;
	}
	public void setRadius(int radius){
		mRadius = radius;
		mHorizontalPadding = getHorizontalPadding();
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	public int getHorizontalPadding()
	{
		WindowManager wm = (WindowManager) mContext .getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int horizontalPadding = 0;

		// For example, a width of 1080 and a radius of 300 give (1080 - 600) / 2 = 240. If the
		// diameter is wider than the screen, the padding stays 0.
		if(mRadius*2<=width){
			horizontalPadding = (width-mRadius*2)/2;
		}
		return horizontalPadding;
	}

	/**
	 * 剪切图片，返回剪切后的bitmap对象
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

	public void setBitmap(Bitmap bitmap)
	{
		mZoomImageView.setImageBitmap(bitmap);
	}

	public void setBitmap(Bitmap bitmap, String path) {

		// A null bitmap is ignored and leaves the current image in place. With an empty path the
		// bitmap is shown as is.
		if (bitmap != null) {
			if (Tools.isEmpty(path)) {
				mZoomImageView.setImageBitmap(bitmap);
			}else{
				int mBitmapDegree = BitmapUtil.getBitmapDegree(path);
				if (mBitmapDegree == 0) {
					mZoomImageView.setImageBitmap(bitmap);
				} else {
					// A nonzero degree shows the rotated bitmap that rotateBitmap returns, in
					// place of the one passed in.
					Bitmap mRotateBitmap = BitmapUtil.rotateBitmap(bitmap,mBitmapDegree);
					mZoomImageView.setImageBitmap(mRotateBitmap);
				}
			}
		}
	}


}
