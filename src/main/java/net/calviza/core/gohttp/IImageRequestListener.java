/*
 * Receives the decoded Bitmap, or an error description on failure.
 */
package net.calviza.core.gohttp;

import android.graphics.Bitmap;

/**
 * 描述:当需要的数据是图片的时候调用此接口
 */
public interface IImageRequestListener {
	public void onResponse(Bitmap bitmap);
	public void onError(String desc);
}
