/*
 * Checks the server for a newer app build and, when one is offered, shows an update dialog that
 * downloads the APK, verifies its signatures and hands it to the system installer. startAutoUpdate
 * fetches the version list, and the inner handleResult decides whether to prompt. The dialog's
 * positive click asks for storage permission before it downloads the file or reuses one already
 * downloaded. The enum's single instance keeps the downloaded file and the file name between
 * calls, so one download serves repeated taps until the dialog's closing action clears it. A
 * forced update also finishes the calling activity when that closing action runs.
 */
package net.calviza.taldevel.cutils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.common.permission.PermissionsManager;
import com.common.permission.PermissionsResultAction;
import com.common.util.L;
import com.common.util.MathUtil;
import com.common.util.SystemTool;
import com.common.util.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.calviza.taldevel.cbase.BaseActivity;
import net.calviza.taldevel.cbase.WorldApp;
import net.calviza.taldevel.cnet.ApiUtils;
import net.calviza.taldevel.cnet.callback.JsonCallback;
import net.calviza.taldevel.user.net.request.CheckVersionRequest;
import net.calviza.taldevel.user.ui.widget.dialog.AutoUpdateDialog;
import net.calviza.taldevel.user.ui.widget.dialog.DialogUtil;

import okhttp3.Request;
import okhttp3.Response;

import ricky.oknet.OkHttpUtils;
import ricky.oknet.callback.FileCallback;
import ricky.oknet.request.BaseRequest;
import ricky.oknet.request.GetRequest;

public enum AutoUpdateUtils {

    /**
     * Sole instance; its fields are shared by every caller, so two checks in flight write the same
     * fileName and downloadedFile.
     */
    I;

    /**
     * Set when a download completes and cleared by the dialog's closing action; while it is
     * non-null, a positive click installs it again instead of downloading.
     */
    private File downloadedFile;

    /**
     * Last path segment of the offered appUrl, overwritten by each check that reaches that step;
     * it names the file saved in the temp folder.
     */
    public String fileName;

    /**
     * Put on download requests so that the closing action can cancel them by this tag.
     */
    private static final String TAG = "AutoUpdateUtils";

    /**
     * @param activity
     * @param isCheck 是否点击检测按钮
     */
    public void startAutoUpdate(final BaseActivity activity, final boolean isCheck) {

        // The request is bound to the activity, and its result arrives as a list that handleResult
        // below works through.
        ApiUtils.getUserApi().checkVersion(new CheckVersionRequest.Req()).bind(activity).execute(new JsonCallback() {
            @Override
            public void onSuccess(boolean fromCache, @NonNull Object obj) {
                // The raw List cast is unchecked; each element is then read as a
                // CheckVersionRequest.Res.
                handleResult(fromCache, (List) obj);


            }

            @Override
            public boolean onFailure(ricky.oknet.utils.Cons.Error error, int code, @NonNull String msg) {

                // Returns false for a check started by the button and true for an automatic one;
                // the error and the message are not read here.
                return !isCheck;
            }

            public void handleResult(boolean fromCache, @NonNull List<CheckVersionRequest.Res> list) {

                // An empty list ends the check without any toast, even when the user pressed the
                // check button.
                if (list.size() <= 0) {
                    return;
                }

                // Only the first entry is considered.
                final CheckVersionRequest.Res res = list.get(0);
                // No prompt when the offered versionNum is not above the installed version code or
                // there is no download URL; for example, offered 12 against installed 12 stops
                // here.
                if (res.versionNum <= SystemTool.getAppVersionCode(activity)
                        || TextUtils.isEmpty(res.appUrl)) {
                    // Only a check the user started reports that nothing new was found; automatic
                    // checks stay silent.
                    if (isCheck) {
                        ToastUtils.showToast(WorldApp.getsInstance(), "暂未发现新版本");
                    }

                    return;
                }

                StringBuilder message = new StringBuilder();
                if (res.fileSize > 0) {
                    // Bytes become megabytes: 5242880 / 1024 / 1024 = 5.0, which is then passed to
                    // MathUtil.floatTransfer together with 2.
                    message.append("大小：").append(MathUtil.floatTransfer(res.fileSize / 1024.0f / 1024.0f, 2)).append("M").append("\n");
                }

                if (!TextUtils.isEmpty(res.versionInfo)) {
                    message.append("更新内容：").append("\n").append(res.versionInfo);
                }

                // With neither a size nor release notes, no dialog and no toast appear, even for a
                // newer version.
                if (TextUtils.isEmpty(message.toString())) {
                    return;
                }

                // Takes the text after the last '/', so a URL ending in "/app-v2.apk" gives
                // "app-v2.apk".
                fileName = extractFileName(res.appUrl);
                if (fileName == null) {
                    return;
                }

                try {
                    // Upgrade type 1 marks a forced update; it is passed to the dialog and to
                    // setPosEnable, and it decides whether the closing action finishes the
                    // activity.
                    final boolean isForceUpdate = res.upgradeType == 1;

                    // Runs on the dialog's positive button; write permission is requested first
                    // because the APK is saved to external storage.
                    DialogUtil.IPosClick click = new DialogUtil.IPosClick() {
                        @Override
                        public void onCall(final AutoUpdateDialog dialog) {
                            //获取读写SDKS存储的权限
                            PermissionsManager.getInstance()
                                    .requestPermissionsIfNecessaryForResult(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            new PermissionsResultAction() {
                                                @Override
                                                public void onGranted() {
                                                    // A file already downloaded is installed again
                                                    // rather than fetched twice.
                                                    if (downloadedFile != null) {
                                                        installApk(activity, downloadedFile);
                                                    } else {

                                                        GetRequest request = (GetRequest) OkHttpUtils
                                                                .get(res.appUrl)
                                                                .tag(TAG);

                                                        // Saved in a temp folder under the external storage
                                                        // directory, using the fileName from the current
                                                        // check.
                                                        request.execute(new DownloadFileCallBack
                                                                (Environment.getExternalStorageDirectory() + "/temp",
                                                                        fileName) {
                                                            @Override
                                                            public void downloadProgress(long currentSize, long totalSize,
                                                                                         float progress, long networkSpeed) {
                                                                // Keeps the base class's progress logging.
                                                                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                                                // Shows the percentage to two decimals: progress
                                                                // 0.12345 gives round(1234.5) = 1235, and 1235 / 100
                                                                // gives 12.35.
                                                                dialog.getTitleBtn().setText("已下载：" + Math.round(progress * 10000) * 1f / 100f + "%");
                                                                // The positive button is turned off while bytes
                                                                // arrive, so a second tap cannot start another
                                                                // download.
                                                                dialog.setPosEnable(isForceUpdate, false);
                                                                dialog.getPosBtn().setText("等待...");
                                                            }

                                                            @Override
                                                            public void onResponse(boolean isFromCache, File file,
                                                                                   Request request, Response response) {
                                                                // Remembered, so that a later positive click
                                                                // installs this file without downloading it again.
                                                                downloadedFile = file;
                                                                dialog.setPosEnable(isForceUpdate, true);
                                                                dialog.getPosBtn().setText("安装");
                                                                // Installs at once; pressing the button afterwards
                                                                // reaches the downloadedFile branch and opens the
                                                                // installer again.
                                                                installApk(activity, file);
                                                            }

                                                            @Override
                                                            public void onSimpleError(ricky.oknet.utils.Cons.Error error, String errorMsg) {
                                                                super.onSimpleError(error, errorMsg);
                                                                // A failed download switches the positive button back
                                                                // on so the user can start it again.
                                                                dialog.setPosEnable(isForceUpdate, true);
                                                                // downloadedFile is still null at this point, so the
                                                                // retry goes down the download branch again.
                                                                dialog.getPosBtn().setText("重试");
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onDenied(String permission) {

                                                }
                                            });
                        }
                    };

                    // The Runnable passed last is the dialog's closing action; DialogUtil decides
                    // when it runs.
                    DialogUtil.showTextDialogForAutoUpdate(activity, isForceUpdate, message.toString(), click,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Cancels every request tagged TAG, which covers any download
                                    // started from this dialog.
                                    OkHttpUtils.getInstance().cancelTag(TAG);
                                    // Forgets the file, so the next update dialog downloads it
                                    // afresh.
                                    downloadedFile = null;
                                    if (isForceUpdate) {
                                        // A forced update finishes the activity 200 ms later,
                                        // posted to the library's delivery handler rather than run
                                        // at once.
                                        OkHttpUtils.getInstance().getDelivery().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.finish();
                                            }
                                        }, 200);
                                    }
                                }
                            });
                } catch (WindowManager.BadTokenException e) {
                    // Android throws this when a dialog is shown for an activity whose window is
                    // gone; the update offer is then dropped and only the trace is printed.
                    e.printStackTrace();
                }
            }
        });
    }

    private void installApk(Context mContext, File file) {
        if (file.exists() && isSignedAsInstalledApp(mContext, file)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    private boolean isSignedAsInstalledApp(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        try {
            // Reads the package name and signatures from the downloaded archive without installing
            // it; null means the file could not be parsed.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects an archive that has no signatures or whose package name differs from this
            // app's.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // The two are compared as sets, so order does not matter and both sides must hold
            // exactly the same signatures.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding this app's own package counts as a failed check.
            return false;
        }
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, because
     * lastIndexOf gives -1 and -1 + 1 is 0; null only if substring throws.
     */
    private String extractFileName(String url) {
        String result = null;
        try {
            result = url.substring(url.lastIndexOf("/") + 1);
            result.contains(".apk");
        } catch (Exception ignore) {

        }

        return result;
    }


    /**
     * FileCallback that saves into saveFileDir under download_file_name; its hooks do nothing
     * except log progress through L, and the anonymous subclass above overrides them.
     */
    public static class DownloadFileCallBack extends FileCallback {

        public DownloadFileCallBack(String saveFileDir, String download_file_name) {
            super(saveFileDir, download_file_name);

        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // Logs total size, current size, progress and speed, in that order.
            L.d("downloadProgress -- " +
                    totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
        }

        @Override
        public void onResponse(boolean isFromCache, File file, Request request, Response response) {

        }

        @Override
        public void onSimpleError(ricky.oknet.utils.Cons.Error error, String errorMsg) {
        }
    }
}
