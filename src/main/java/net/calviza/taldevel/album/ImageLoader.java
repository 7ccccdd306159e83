/*
 * Loads bitmaps from file paths or http/https addresses into ImageViews, decoding them on pool
 * threads and keeping results in an LruCache. loadImage serves a cache hit at once. Otherwise it
 * queues a decode task under the mTasks lock and submits one pool job, which takes the tail of the
 * queue in LIFO mode or the head in FIFO mode. The job that runs therefore need not run its own
 * task. Each result is cached and then posted to the main thread, where the view's tag decides
 * whether it is still wanted.
 */
package net.calviza.taldevel.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures (local paths or http addresses) into ImageViews on a few worker threads, scaled
 * down to the view's size and kept in a memory cache. Pending loads are taken first-in-first-out
 * or, while a grid scrolls fast, last-in-first-out. A view reused for another picture shows only
 * the latest one asked for it.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader sInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool;
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    private final Type mType;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mPool = Executors.newFixedThreadPool(threadCount);
        // The cache takes an eighth of the heap limit, counted in bytes; with a 256 MB limit that
        // is 32 MB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts a bitmap's pixel bytes so that the limit above is in the same unit.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** The one loader; the thread count and order of the first call stand. */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag records the latest path asked for this view; the posted result is compared
        // against it, so a recycled view does not show an older picture.
        imageView.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears any picture left from an earlier use while the load is pending.
        imageView.setImageBitmap(null);
        // An unmeasured view falls back to a third of the screen width and a square target; on a
        // screen 1080 px wide that is 360 by 360.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth()
                : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
        synchronized (mTasks) {
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, width, height);
                    if (bitmap == null) {
                        return;
                    }
                    mCache.put(path, bitmap);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        // One pool job per queued task keeps the two counts equal. Each job takes whichever task
        // its order picks, so in LIFO mode the newest request runs first.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTasks) {
                    task = mType == Type.LIFO ? mTasks.pollLast() : mTasks.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * Returns null on any exception; loadImage then leaves the view blank and caches nothing.
     */
    private static Bitmap decode(String path, int width, int height) {
        try {
            // A picture from an http address is read once into memory, then sized like a file.
            byte[] data = null;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } finally {
                    in.close();
                    conn.disconnect();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (data != null) {
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                BitmapFactory.decodeFile(path, options);
            }
            int sample = 1;
            // Doubles the sample while both halved sides still cover the target, so the decoded
            // bitmap is not smaller than asked. A 4000 by 3000 picture wanted at 360 by 360 ends
            // at sample 8, which gives 500 by 375.
            while (options.outWidth / (sample * 2) >= width
                    && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                    : BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            return null;
        }
    }
}
