package net.calviza.taldevel.start;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's download manager (android.app.DownloadManager; a Robolectric shadow, named in
 * robolectric.properties): a download the app enqueues gets an id from 1 on, is pending with its
 * size unknown (-1), and is fetched over HTTP into its destination on a thread of its own; the
 * manager's queries report its total size, bytes so far and status as it goes, and its end is
 * broadcast (ACTION_DOWNLOAD_COMPLETE).
 */
@Implements(DownloadManager.class)
public class Downloads extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        synchronized (ShadowDownloadManager.class) {
            if ((long) ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
                ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
            }
        }
        long id = super.enqueue(request);
        ShadowRequest download = shadowOf(request);
        download.setStatus(DownloadManager.STATUS_PENDING);
        download.setTotalSize(-1);
        new Thread(() -> {
            fetch(download);
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }, "download " + id).start();
        return id;
    }

    private static void fetch(ShadowRequest download) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                int code = connection.getResponseCode();
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            download.setTotalSize(connection.getContentLengthLong());
            download.setStatus(DownloadManager.STATUS_RUNNING);
            File file = new File(download.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    download.setBytesSoFar(download.getBytesSoFar() + n);
                }
            }
            download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            download.setStatus(DownloadManager.STATUS_FAILED);
        }
    }
}
