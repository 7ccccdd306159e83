/*
 * Decode options for a fetched image: a bitmap config (ARGB_8888 by default), a target width and
 * height, and a scale type.
 */
package net.calviza.core.gohttp;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 定义从网络请求回来的图片在渲染到界面的时候需要有怎样的属性
 * 
 */
public class DecodeImageArgs {
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;
	public int width = 0;
	public int height = 0;
	public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
}
