package net.calviza.taldevel.gosmart.ui.activity;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.common.frame.IView;
import com.common.util.L;
import com.common.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import net.calviza.taldevel.R;
import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.gosmart.qrcode.bean.Barcode;
import net.calviza.taldevel.gosmart.qrcode.camera.CameraConfigurationManager;
import net.calviza.taldevel.gosmart.qrcode.camera.PreviewCallback;
import net.calviza.taldevel.gosmart.ui.dialog.GoProgressDialog;
import net.calviza.taldevel.gosmart.viewmodel.GoSmartCaptureAtyVM;

/**
 * Scans the QR code on the Wi-Fi box. The camera is opened on resume and released on pause;
 * preview frames are taken one at a time and decoded on a worker thread. A box code is handed to
 * the view model for binding; any other code is refused and scanning goes on.
 */
public class GoSmartCaptureActivity extends BaseActivity<GoSmartCaptureActivity, GoSmartCaptureAtyVM> implements IView, SurfaceHolder.Callback {

    private static final String TAG = "GoSmartCapture";
    private static final int MSG_DECODE = 1;
    /**
     * Pause before scanning again after a code that is not the box's, so the refusal is not
     * repeated for every frame.
     */
    private static final int RESCAN_DELAY = 2000;

    private SurfaceView surfaceView;
    private boolean hasSurface;
    private Camera camera;
    private CameraConfigurationManager configManager;
    private PreviewCallback previewCallback;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private GoProgressDialog progress;

    private final Runnable requestFrameRunnable = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gosmart_capture;
    }

    @Override
    protected View getStatusTargetView() {
        return null;
    }

    @Override
    public Class<GoSmartCaptureAtyVM> getViewModelClass() {
        return GoSmartCaptureAtyVM.class;
    }

    @Override
    protected void getBundleExtras(@NonNull Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView = findById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        configManager = new CameraConfigurationManager(this);
        previewCallback = new PreviewCallback(configManager);
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    /**
     * Shown by this screen while a scanned box is being bound; the view model dismisses it. When it
     * is dismissed and the screen stays (binding failed), scanning starts again.
     */
    public GoProgressDialog getProgress() {
        if (progress == null) {
            progress = new GoProgressDialog(this, false, false);
            progress.setProgressText("设备绑定中...");
            progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinishing()) {
                        requestFrame();
                    }
                }
            });
        }
        return progress;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        try {
            // Opens the first back-facing camera; null when the device has none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            L.e(TAG, "open camera failed:" + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showToast(mContext, "无法打开相机，请检查相机权限");
            return;
        }
        configManager.initFromCameraParameters(camera);
        configManager.setDesiredCameraParameters(camera);
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            L.e(TAG, "set preview display failed:" + e.getMessage());
            return;
        }
        camera.startPreview();
        requestFrame();
    }

    private void closeCamera() {
        mainHandler.removeCallbacks(requestFrameRunnable);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks the camera for one preview frame, which PreviewCallback passes to the decode thread.
     */
    private void requestFrame() {
        if (camera != null) {
            previewCallback.setHandler(decodeHandler, MSG_DECODE);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Runs on the decode thread. The frame is NV21, whose first width*height bytes are the
     * luminance the reader needs. A QR code is found at any rotation, so the landscape frame is
     * decoded as it is.
     */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        String text = null;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No readable QR code in this frame.
        } finally {
            reader.reset();
        }
        final String result = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A frame decoded after the camera was released is dropped.
                if (camera == null) {
                    return;
                }
                if (result == null) {
                    requestFrame();
                } else {
                    onDecoded(result);
                }
            }
        });
    }

    private void onDecoded(String text) {
        L.d(TAG, "decoded:" + text);
        Barcode barcode = Barcode.parse(text);
        if (barcode.getAction() == Barcode.ACTION_VALUE_ROUTE && !TextUtils.isEmpty(barcode.getDevNo())) {
            getProgress().show();
            getViewModel().bindingDevice(barcode);
        } else {
            ToastUtils.showToast(mContext, "请扫描盒子上的二维码");
            mainHandler.postDelayed(requestFrameRunnable, RESCAN_DELAY);
        }
    }
}
