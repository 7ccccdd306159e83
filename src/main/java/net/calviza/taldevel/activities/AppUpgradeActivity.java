/*
 * Reads the APK location, an HTML description and a version code from the launching intent and
 * shows them as a dialog. Confirm first checks for an APK already saved for that version code and
 * installs it. If none is saved, it queues a DownloadRequest with TransferManager, shows progress
 * in notification 1002, installs the saved file on success and deletes it on error. The dialog
 * closes right after queuing, and Cancel just closes it.
 */
package net.calviza.taldevel.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.AppUpgradeListener;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.ValuesUtil;

/**
 * 应用更新对话框
 */
public class AppUpgradeActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private NotificationManager mManager;
    private Button mConfirmBn, mCancelBn;
    private TextView mDescText;    //详细描述
    private String mApkPath;    //下载路径
    private String mDescInfo;    //详细描述
    private String mVersionCode = "";    		//版本号
    /**
     * Upper bound shown in the progress notification; the listener's progress values are displayed
     * against it.
     */
    private int mProgressMax = 100;
    public static final String ACTION_APP = "net.taldevel.app.update";
    public static final String EXTRA_APK_URL = "apkUrl";
    public static final String EXTRA_APK_DESC = "desc";
    public static final String EXTRA_APK_VERSION_CODE = "version_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        setContentView(R.layout.dialog_update_version);
        getIntents();
        initView();
    }

    public void getIntents() {
        Intent intent = getIntent();
        mApkPath = intent.getStringExtra(EXTRA_APK_URL);
        mDescInfo = intent.getStringExtra(EXTRA_APK_DESC);
        mVersionCode = intent.getStringExtra(EXTRA_APK_VERSION_CODE);
    }

    public void initView() {
        mConfirmBn = (Button) findViewById(R.id.dialog_confirm);
        mCancelBn = (Button) findViewById(R.id.dialog_cancel);

        mConfirmBn.setOnClickListener(this);
        mCancelBn.setOnClickListener(this);

        mDescText = (TextView) findViewById(R.id.desc_text);
        if (!Tools.isEmpty(mDescInfo)) {
            try {
                // Errors from parsing the HTML are caught, so a malformed description leaves the
                // text view empty instead of crashing.
                mDescText.setText(Html.fromHtml(mDescInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_confirm:
                confirmBn();
                break;
            case R.id.dialog_cancel:
                cancelBn();
                break;
        }
    }

    public void cancelBn() {
        finish();
    }

    public void confirmBn() {
        // A null or empty version code becomes "" so the save path is always built from a string.
        mVersionCode = Tools.isEmpty(mVersionCode) ? "" : mVersionCode;
        final String saveFilePath = AppUpgradeListener.getSaveFilePath(mVersionCode);
        if (AppUpgradeListener.isExistApk(saveFilePath)) {
            UIHelper.installApk(mContext, saveFilePath);
        } else {
            FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
                @Override
                public void onSuccess(Object key, String result) {
                    // result is the path of the finished file, which is handed to the installer.
                    UIHelper.installApk(mContext, result);
                }

                @Override
                public void onProgress(Object key, Integer process) {
                    //根据返回的进度更新通知栏进度
                    String content = ValuesUtil.getString(R.string.down_notifica);
                    // Reusing id 1002 on every call updates the same notification in place instead
                    // of posting a new one per progress step.
                    NotifyUtil.showProgressNotify(1002, mContext, mManager, process, mProgressMax, content);
                }

                @Override
                public void onError(Object key, RequestError error) {
                    // Deleting the file on error keeps isExistApk from treating a partial download
                    // as complete on the next confirm.
                    AppUpgradeListener.deleteFile(saveFilePath);
                }
            };
            DownloadRequest req = new DownloadRequest(mApkPath, listener);
            req.setSaveFilePath(AppUpgradeListener.getSaveFilePath(mVersionCode));
            TransferManager.getInstance().addRequest(req);
            // The dialog closes right away while the download continues in TransferManager; later
            // callbacks use the captured mContext and mManager.
            finish();
        }
    }
}
