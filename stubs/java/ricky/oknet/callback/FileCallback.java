// Working replacement for the ricky.oknet HTTP library: a callback that saves the body to a file.
package ricky.oknet.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

import ricky.oknet.OkHttpUtils;

public abstract class FileCallback extends CommonCallback<File> {
    /** Progress is reported at most this often, and once more at the end. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * Runs on the main thread while the file is written.
     *
     * @param totalSize    -1 when the server did not send a length
     * @param progress     currentSize / totalSize, from 0 to 1 (0 when the length is unknown)
     * @param networkSpeed bytes per second since the download started
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long start = System.currentTimeMillis();
        long lastReport = 0;
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS || current == total) {
                    lastReport = now;
                    postProgress(current, total, Math.max(1, now - start));
                }
            }
        }
        return file;
    }

    private void postProgress(final long current, final long total, final long elapsedMs) {
        final float progress = total > 0 ? (float) current / total : 0f;
        final long speed = current * 1000 / elapsedMs;
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
