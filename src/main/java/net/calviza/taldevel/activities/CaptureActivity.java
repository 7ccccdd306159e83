package net.calviza.taldevel.activities;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import net.calviza.taldevel.bean.Barcode;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.UIHelper;

/**
 * Scan screen (扫一扫): shows the camera and decodes preview frames until a QR code is read. A
 * user's code opens that user's page, a group code the group chat (for members), a web address
 * the browser; the screen then closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final int GROUP_SESSION_TYPE = 1303;

    private SurfaceView mSurfaceView;
    private boolean mHasSurface = false;
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader mReader = new QRCodeReader();

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            mDecodeHandler.obtainMessage(0, size.width, size.height, data).sendToTarget();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
        mSurfaceView.getHolder().addCallback(this);
        mDecodeThread = new HandlerThread("capture-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper(), new Handler.Callback() {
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
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            ToastUtil.makeText("无法打开相机，请检查相机权限");
            return;
        }
        if (mHasSurface) {
            startPreview(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDecodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        mCamera.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /** Runs on the decode thread: a frame without a code asks for the next one. */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        String text = null;
        try {
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        final String result = text;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    requestFrame();
                } else {
                    handleResult(result);
                }
            }
        });
    }

    private void handleResult(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            UIHelper.showGoBrowserPage(this, text);
            finish();
            return;
        }
        String uid = String.valueOf(CurrentUserInfos.getInstance(this).getId());
        Barcode barcode = Barcode.parse(uid, text);
        if (barcode == null) {
            requestFrame();
            return;
        }
        switch (barcode.getAction()) {
            case Barcode.ACTION_VALUE_FRIEND:
                UIHelper.showFriendInfo(this, barcode.getMemberId(), barcode.isNeedRequest()
                        ? FriendInfoActivity.SOURCE_SEARCH : FriendInfoActivity.SOURCE_FRIEND);
                break;
            case Barcode.ACTION_VALUE_GROUP:
                if (barcode.isNeedRequest()) {
                    ToastUtil.makeText("你还不是该群的成员，请让群成员邀请你加入");
                } else {
                    UIHelper.showChat(this, barcode.getGroupId(), GROUP_SESSION_TYPE, "", "");
                }
                break;
            default:
                ToastUtil.makeText("暂时不支持此二维码");
                break;
        }
        finish();
    }
}
