package net.calviza.qrcode.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import net.calviza.core.base.BaseActivity;
import net.calviza.core.gowebview.IGoWebView;
import net.calviza.qrcode.bean.Barcode;
import net.calviza.qrcode.moduleImpl.QrcodeImpl;
import net.calviza.qrcode.utils.Constants;

/**
 * 扫一扫: shows the camera and decodes its preview frames until a QR code is read. A code of
 * this app's devices (route binding) is returned to the caller as Barcode.KEY_DATA; a web
 * address is opened in the in-app browser; any other text is shown.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera mCamera;
    private final MultiFormatReader mReader = new MultiFormatReader();

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.Qrcode.DECODE_SUCCEEDED:
                    onScanned((String) msg.obj);
                    break;
                case Constants.Qrcode.DECODE_FAILED:
                case Constants.Qrcode.RESTART_PREVIEW:
                    if (mCamera != null) {
                        mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
        mHandler.sendEmptyMessage(Constants.Qrcode.RESTART_PREVIEW);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Decodes one preview frame (NV21: its first width x height bytes are the luminance).
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            mHandler.obtainMessage(Constants.Qrcode.DECODE_SUCCEEDED, result.getText()).sendToTarget();
        } catch (Exception e) {
            mHandler.sendEmptyMessage(Constants.Qrcode.DECODE_FAILED);
        } finally {
            mReader.reset();
        }
    }

    private void onScanned(String text) {
        Barcode barcode = Barcode.parse(null, text);
        if (barcode.getAction() == Barcode.ACTION_VALUE_ROUTE) {
            Intent data = new Intent();
            data.putExtra(Barcode.KEY_DATA, barcode);
            setResult(RESULT_OK, data);
        } else if (barcode.getUrl() != null && barcode.getUrl().length() > 0) {
            ((IGoWebView) QrcodeImpl.getModule("GoWebView")).showPage(this, barcode.getUrl());
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
