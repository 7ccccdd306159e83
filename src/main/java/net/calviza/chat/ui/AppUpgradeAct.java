/*
 * Upgrade dialog that downloads an APK with the system DownloadManager and then opens the package
 * installer. initData reads the URL and version from the intent and checks the active network. On
 * Wi-Fi it starts the download at once; on mobile or with no network it shows a prompt whose
 * buttons continue or close. The download is enqueued, and a background thread polls its row and
 * hands progress percentages to a main-thread Handler that moves the bar. A receiver registered in
 * onResume catches the completion broadcast, launches the installer for the downloaded file and
 * finishes the activity.
 */
package net.calviza.chat.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import net.calviza.chat.R;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.widget.ProgressBarDeterminate;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;

/**
 * app升级页面，包括下载，安装
 */
public class AppUpgradeAct extends BaseActivity implements View.OnClickListener {
    public static final String TAG = AppUpgradeAct.class.getSimpleName();

    /**
     * Intent extra keys the caller must set: the URL of the file to download and the version used
     * in the saved file name.
     */
    public static final String DOWN_URL = "down_url";
    public static final String VERSION_CODE = "version_code";

    /**
     * Possible values of mNetType, set by getNetworkType.
     */
    public static final int NETWORKTYPE_INVALID = 0;

    public static final int NETWORKTYPE_MOBILE = 1;
    public static final int NETWORKTYPE_WIFI = 2;

    /**
     * Pause in milliseconds between two progress polls.
     */
    private static final long SLEEP_TIME = 500;
    private static final int WHAT_UPDATE_PROCESS = 1;

    private ProgressBarDeterminate mProgress;
    private TextView mTips;
    private TextView mConfirm;
    private TextView mCancel;

    private View mButtomView;
    private View mLoadingView;

    /**
     * Package-private so the inner runnable and receiver can use them.
     */
    DownloadManager mDownloadManager = null;
    DownloadCompleteReceiver mReceiver = null;

    private String mAppUrl = "";
    private String mAppVersion = "";

    /**
     * Id returned by enqueue; it stays 0 until a download has been queued.
     */
    private long mDownId = 0;
    private int mNetType = NETWORKTYPE_INVALID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_upgrade);
        // Touching outside the dialog-style window does not close it, so the user must use the
        // buttons.
        setFinishOnTouchOutside(false);
        initView();
        initData();
        Debuger.logD(TAG, "----------------Thread.currentThread().getId():" + Thread.currentThread().getId());
    }

    private void initView() {
        mProgress = (ProgressBarDeterminate) findViewById(R.id.progress);
        mTips = (TextView) findViewById(R.id.message);

        mConfirm = (TextView) findViewById(R.id.accept);
        mCancel = (TextView) findViewById(R.id.cancel);

        mButtomView = findViewById(R.id.ll_buttom_layout);
        mLoadingView = findViewById(R.id.ll_loading_layout);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // A 0–100 range matches the percentage computed by the polling thread.
        mProgress.setMax(100);
        mProgress.setProgress(0);
    }

    private void initData(){
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mReceiver = new DownloadCompleteReceiver();
        mAppUrl = getIntent().getStringExtra(DOWN_URL);
        mAppVersion = getIntent().getStringExtra(VERSION_CODE);
        getNetworkType();
        if(mNetType == NETWORKTYPE_WIFI){
            startDown();
        }else if(mNetType == NETWORKTYPE_MOBILE){
            mLoadingView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            // On a mobile network nothing downloads until the user presses confirm, which calls
            // startDown.
            mTips.setText("当前使用移动网络，是否继续下载?");
            mButtomView.setVisibility(View.VISIBLE);
        }else{
            mLoadingView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            // With no network, the confirm button only closes the screen (see onClick).
            mTips.setText("当前网络不可用");
            mButtomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an empty URL nothing happens and the screen keeps showing whatever it showed before.
     */
    private void startDown(){
        if(!EUtils.isEmpty(mAppUrl)){
            mLoadingView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button row's space in the layout.
            mButtomView.setVisibility(View.INVISIBLE);
            setDownLoad();
        }
    }
    /**
     * 判断当前网络类型。
     */
    private void getNetworkType(){
        ConnectivityManager connManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if(activeNetInfo == null){
            mNetType = NETWORKTYPE_INVALID;
        }else {
            // Type names other than WIFI and MOBILE leave mNetType at its initial
            // NETWORKTYPE_INVALID, so such networks get the "network unavailable" prompt.
            String typeName = activeNetInfo.getTypeName().toUpperCase();
            if (typeName.equals("WIFI")) {
                mNetType = NETWORKTYPE_WIFI;
            } else if (typeName.equals("MOBILE")) {
                mNetType = NETWORKTYPE_MOBILE;
            }
            Debuger.logD(TAG, "-------------NetType=" + typeName);
        }
    }

    private void setDownLoad() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mAppUrl));
        // Both network types are allowed because on mobile data the user has already confirmed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        String fileName = "TaldeVel_" + mAppVersion + ".apk";

        // Saved in the public Downloads folder; for example, version "12" gives TaldeVel_12.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        mDownId = mDownloadManager.enqueue(request);
        // The polling thread is only started for a positive download id.
        if(mDownId > 0){
            new BaseThread(new DownStatusRunable(mDownId)).start();
        }

    }

    class DownStatusRunable implements Runnable{
        private long downId = 0;
        private int status = 0;

        public DownStatusRunable(long downId) {
            this.downId = downId;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("AppDownloadThread");
            Debuger.logD(TAG, "----------------Thread.currentThread().getId():" + Thread.currentThread().getId());
            Cursor cursor = null;
            // DownloadManager status codes are PENDING 1, RUNNING 2, PAUSED 4, SUCCESSFUL 8 and
            // FAILED 16, so the loop ends on success or on failure.
            while(status < DownloadManager.STATUS_SUCCESSFUL){
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downId);
                    cursor = mDownloadManager.query(query);
                    int totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int sofarIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // If the download's row no longer exists, polling stops.
                    if(!cursor.moveToFirst()){
                        break;
                    }
                    long total = cursor.getLong(totalIndex);
                    long so_far = cursor.getLong(sofarIndex);
                    status = cursor.getInt(statusIndex);
                    // Example: 3,000,000 of 12,000,000 bytes gives 25; a total of zero or less,
                    // such as an unknown size, gives 0 and so avoids dividing by zero.
                    long percentL = total > 0 ? so_far * 100 / total : 0;
                    int percent = (int)percentL;
                    Debuger.logD(TAG, "-----------percent----:" + percentL);
                    // Progress is sent through the Handler because views may only be changed on
                    // the UI thread.
                    Message msg = mHandler.obtainMessage(WHAT_UPDATE_PROCESS);
                    msg.arg1 = percent;
                    mHandler.sendMessage(msg);
                    Thread.sleep(SLEEP_TIME);
                    Debuger.logD(TAG, "-----------so far----:" + so_far);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // The cursor is closed after each poll, since a new one is opened on every
                    // pass.
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }
            cursor.close();
        }
    }
    @Override
    public void onClick(View v) {
        // Cancel closes the screen; confirm closes it when there is no network and otherwise
        // starts the download.
        if(v == mCancel){
            finish();
        }else if(v == mConfirm){
            if(mNetType == NETWORKTYPE_INVALID){
                finish();
            }else{
                startDown();
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can update
     * mProgress.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT_UPDATE_PROCESS:
                    Debuger.logD(TAG, "-------------setProgress=" + msg.arg1);

                    mProgress.setProgress(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Inner receiver that reacts to the system's download-complete broadcast.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //这里可以取得下载的id，这样就可以知道哪个文件下载完成了。适用与多个下载任务的监听
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                // The id defaults to -1 when the broadcast has no id extra.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Uri downUri = mDownloadManager.getUriForDownloadedFile(downId);
                // If there is no URI for the finished download, the installer is skipped but the
                // activity still finishes.
                if(downUri != null){
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The APK MIME type makes the system route this intent to the package
                    // installer.
                    install.setDataAndType(downUri, "application/vnd.android.package-archive");
                    mContext.startActivity(install);
                }
                finish();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered when the screen resumes so the completion broadcast reaches
        // this activity.
        registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards unregistering the receiver when the activity is destroyed.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

}
