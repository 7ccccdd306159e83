package net.calviza.taldevel.gosmart.qrcode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the camera preview size that best fits the screen and applies it to the camera.
 * The preview size is in the camera's own (landscape) orientation.
 */
public class CameraConfigurationManager {

    private final Context context;
    private Point cameraResolution;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Chooses the supported preview size closest to it. When the camera
     * reports no preview sizes, the resolution stays null and no frames are handed on.
     */
    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The camera sensor is landscape, so the screen is compared with its long side first.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);

        cameraResolution = null;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                bestDiff = diff;
                cameraResolution = new Point(size.width, size.height);
            }
        }
    }

    /**
     * Sets the chosen preview size, continuous focus when the camera has it, and turns the preview
     * upright on a portrait screen.
     */
    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
