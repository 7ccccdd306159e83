package net.calviza.taldevel.gosmart.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 此类为二维码扫瞄实现部分
 * External PreviewCallback interface to the Camera
 */
public class PreviewCallback implements Camera.PreviewCallback {

	private static final String LOG_TAG = PreviewCallback.class.getSimpleName();

	private final  CameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessage;

	public PreviewCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * 通过实例化Handler来获取Preview的event
	 * @param previewHandler Handler to send the Camera preview events to
	 * @param previewMessage The what field of the message to send
	 */
	public void setHandler(Handler previewHandler, int previewMessage) {
		// Arms the callback for a single frame; call it again before each frame you want.
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		// The local copy makes the null check and the send use the same handler.
		Handler thePreviewHandler = previewHandler;
		if (cameraResolution != null && thePreviewHandler != null) {
			// arg1 and arg2 carry the width and height, and obj carries the raw frame bytes.
			Message message = thePreviewHandler.obtainMessage(previewMessage,
					cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			// Cleared after one delivery, so later frames are only logged until setHandler runs
			// again.
			previewHandler = null;
		} else {
			Log.d(LOG_TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
