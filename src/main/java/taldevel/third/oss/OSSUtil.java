/*
 * Uploads local files to an OSS bucket through one shared client and reports progress, success and
 * failure to a caller's callback through mainHandler. init builds the client once from access-key
 * credentials and an endpoint, and uploadFile relies on it, since it reads client and bucket. Each
 * path becomes its own asynchronous put under a key prefixed by type and the current day. Results
 * gather in a per-call map, and one success is posted once every path is stored. A failure cancels
 * the last-started put and reports a Failure status, guarded by the shared failed flag.
 */
package taldevel.third.oss;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description:OSS
 */

public enum OSSUtil {

    /**
     * The single constant makes one process-wide instance, so client, bucket, debug and failed are
     * shared by every caller and every batch.
     */
    Instance;

    /**
     * Used unless the taldevel.host system property is set in init.
     */
    private final static String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";

    /**
     * The four type values allowed by Type, each used as the first path segment of an object key.
     */
    public final static String head = "3509";

    public final static String comment = "3513";

    public final static String service = "3514";

    public final static String tourist = "3515";

    private final static String logTag = "OSSUtil:";

    private final static String failMessage = "上传文件失败，请重试";

    private String bucket;

    private boolean debug;

    /**
     * Stays null until an init call passes the credential check; later init calls return early
     * once it is set.
     */
    private OSSClient client;

    /**
     * Built when the enum loads, on the looper of that thread; every IFileCallback method is
     * invoked through it.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Set only by notifyFailure and cleared at the start of each uploadFile, so later failures in
     * a batch post no second Failure.
     */
    private boolean failed;

    private OSSAsyncTask<PutObjectResult> uploadTask;

    public enum UploadStatus {
        None, Uploading, Success, Failure
    }

    public interface IFileCallback {
        void onSuccess(@NonNull Map<String, String> resultMap);

        void onStatus(UploadStatus status, @Nullable String message);
    }

    @StringDef({head, comment, service, tourist})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * A new formatter per call gives keys like type/yyyyMMdd/ with the device's current local day,
     * using '/' as the Android separator.
     */
    private String buildObjectPrefix(@Type String type) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return type + File.separator + sdf.format(date) + File.separator;
    }

    /**
     * Must run before uploadFile. An empty key, secret or bucket leaves client null, and a second
     * call after success keeps the first bucket and debug values.
     */
    public void init(Application app, String accessKeyId, String accessKeySecret, String bucketName, boolean debug) {
        if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(bucketName)) {
            if (debug) {
                Log.d(logTag, "oss init error，please check manifest config");
            }
            return;
        }

        if (client != null) {
            return;
        }

        bucket = bucketName;
        this.debug = debug;

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // Socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        if (this.debug) {
            OSSLog.enableLog();
        }

        // The application context is used so the client does not hold on to a shorter-lived
        // context.
        // The setting "taldevel.host" points uploads at another object store, such as the stand-in
        // server on this machine (an address by IP needs the Host header given).
        String host = System.getProperty("taldevel.host");
        if (host != null) {
            conf.setIpWithHeader(android.net.Uri.parse(host).getAuthority());
        }
        client = new OSSClient(app.getApplicationContext(), host != null ? host : endpoint, credentialProvider, conf);
    }

    /**
     * Starts one asynchronous put per path and returns at once. With no paths, no task starts and
     * no callback fires.
     */
    public void uploadFile(final @Type String type, final IFileCallback iFileCallback, final String... filePaths) {
        // Reset so a failure from an earlier batch does not suppress this batch's Failure report.
        failed = false;
        uploadTask = null;
        // Keyed by local path, so a path given twice yields one entry and the size check below
        // never reaches filePaths.length.
        final ConcurrentHashMap<String, String> resultsMap = new ConcurrentHashMap<>(filePaths.length);
        // Ensures onSuccess is posted at most once even if two completion callbacks see the full
        // map together.
        final AtomicBoolean successPosted = new AtomicBoolean(false);
        // After the loop it holds the last put started in this batch, which onFailure cancels.
        final AtomicReference<OSSAsyncTask<PutObjectResult>> lastTask = new AtomicReference<>();

        for (final String filePath : filePaths) {
            final File file = new File(filePath);
            // The key reuses only the file name, so two paths with the same name on the same day
            // and type map to one object.
            final String objectKey = buildObjectPrefix(type) + file.getName();

            PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                    if (debug) {
                        Log.d("OSSUtil:PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                    // Progress events carry sizes only to the debug log; the callback gets a bare
                    // Uploading status on each event.
                    if (iFileCallback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iFileCallback.onStatus(UploadStatus.Uploading, null);
                            }
                        });
                    }
                }
            });

            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    if (debug) {
                        Log.d("OSSUtil:PutObject", "UploadSuccess");
                        Log.d("OSSUtil:ETag", result.getETag());
                        Log.d("OSSUtil:RequestId", result.getRequestId());
                    }
                    // Records the uploaded path against its object key, the pair the caller
                    // receives in resultMap.
                    if (request.getUploadFilePath().equals(filePath)) {
                        resultsMap.put(request.getUploadFilePath(), request.getObjectKey());
                    }
                    // Success fires when the last of, say, three puts completes and the map holds
                    // three entries, whichever thread that is.
                    if (resultsMap.size() == filePaths.length && iFileCallback != null
                            && successPosted.compareAndSet(false, true)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iFileCallback.onSuccess(resultsMap);
                                iFileCallback.onStatus(UploadStatus.Success, null);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                    // Only the most recently started put is cancelled; other puts still in flight
                    // continue and may complete.
                    OSSAsyncTask<PutObjectResult> batchTask = lastTask.get();
                    if (batchTask != null) {
                        batchTask.cancel();
                    }
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        if (debug) {
                            clientException.printStackTrace();
                        }
                    }
                    if (serviceException != null) {
                        // 服务异常
                        if (debug) {
                            Log.e("OSSUtil:ErrorCode", serviceException.getErrorCode());
                            Log.e("OSSUtil:RequestId", serviceException.getRequestId());
                            Log.e("OSSUtil:HostId", serviceException.getHostId());
                            Log.e("OSSUtil:RawMessage", serviceException.getRawMessage());
                        }
                    }
                    if (!failed && iFileCallback != null) {
                        // A service-only error is wrapped in a ClientException so notifyFailure
                        // handles a single exception type.
                        if (clientException != null || serviceException != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyFailure(iFileCallback, clientException != null ? clientException : new ClientException(serviceException));
                                }
                            });
                        }
                    }
                }
            };

            OSSAsyncTask<PutObjectResult> task = client.asyncPutObject(put, completedCallback);
            lastTask.set(task);
            uploadTask = task;
        }
    }

    /**
     * In debug the raw exception message reaches the caller; otherwise the fixed failMessage is
     * shown.
     */
    private synchronized void notifyFailure(IFileCallback iFileCallback, ClientException clientException) {
        failed = true;
        if (debug) {
            iFileCallback.onStatus(UploadStatus.Failure, clientException.getMessage());
        } else {
            iFileCallback.onStatus(UploadStatus.Failure, failMessage);
        }
    }
}
