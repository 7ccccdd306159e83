/*
 * showImage hands its work to a new thread, where load reads the bytes. A local path is read from
 * its file; an http URL is read from a cache file named by the URL's MD5, or else downloaded over
 * HttpURLConnection and stored in that cache. The bytes come back to the main thread through a
 * Handler, which hides the progress view and builds a GifDrawable from them. One instance is
 * shared through getInstance.
 */
package net.calviza.taldevel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Loads a GIF (a local path or an http URL, kept in /TaldeVel/gif by its MD5) off the main
 * thread and shows it in a GifImageView; the progress view shows while it loads.
 */
public class GifUtil {

    private static GifUtil sInstance;
    /**
     * Bound to the main looper so that view changes run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GifUtil(Context context) {
    }

    public static synchronized GifUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GifUtil(context);
        }
        return sInstance;
    }

    public void showImage(final String url, final GifImageView imageView, final View progress) {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    data = load(url);
                } catch (Exception e) {
                    Debuger.logException("GifUtil", e);
                }
                // A final copy is needed for the inner Runnable; it stays null when loading
                // failed.
                final byte[] bytes = data;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            // Hidden on failure too; the image view then keeps whatever it showed.
                            progress.setVisibility(View.GONE);
                        }
                        if (bytes != null) {
                            try {
                                imageView.setImageDrawable(new GifDrawable(bytes));
                            } catch (Exception e) {
                                Debuger.logException("GifUtil", e);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private byte[] load(String url) throws Exception {
        // Anything not starting with "http" is opened as a file path.
        if (!url.startsWith("http")) {
            return read(new FileInputStream(url));
        }
        // The same URL gives the same MD5, so a second request reads the cached file instead of
        // the network.
        File cached = new File(FileUtil.createFileDir("/TaldeVel/gif"), MD5Util.getMD5(url) + ".gif");
        if (cached.exists()) {
            return read(new FileInputStream(cached));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        byte[] data;
        try {
            data = read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
        java.io.FileOutputStream out = new java.io.FileOutputStream(cached);
        try {
            out.write(data);
        } catch (Exception e) {
            // Removes a partly written file so that a later call does not take it for a cached
            // copy.
            cached.delete();
            throw e;
        } finally {
            out.close();
        }
        return data;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
