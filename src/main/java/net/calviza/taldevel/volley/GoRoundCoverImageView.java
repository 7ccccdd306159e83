package net.calviza.taldevel.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.gocache.FileCacheUtil;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.RoundImageView;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class GoRoundCoverImageView extends RoundImageView {
    /** The URL of the network image to load */
    private String mUrl;

    private static final String TAG = GoRoundCoverImageView.class.getSimpleName();
    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int mDefaultImageId;

    /**
     * Takes precedence over mDefaultImageId wherever the default image is shown.
     */
    private Bitmap mDefaultBitmap;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    private Bitmap mErrorBitmap;

    /**
     * The most relevant ImageContainer that is currently bound to this imageView.
     */
    private ImageLoader.ImageContainer mImageContainer;

    /** The Image loader to be used to load the images. */
    private ImageLoader mImageLoader;

    /**
     * True while a locally set image is shown; it blocks loading from onLayout.
     */
    private boolean mLocalUse = false;

    private Context mContext;

    /** 是否获取图片成功 */
    private boolean mLoadSuccessfully = false;

    /** 尝试加载图片的次数的 flag*/
    private boolean hasRetries = false;

    /** 尝试加载最高次数的间隔 */
    private static final int RETRY_INTERVAL = 10000;

    /** 图片存放的文件夹路径 */
    private String mImageSaveDirPath = "/TaldeVel/gobarNote";

    private class BitmapHolder {
        String url;
        Bitmap  bitmap;
    }

    /**
     * Built with no Looper argument, so it runs on the thread that constructs the view. Disk
     * results from the background worker are applied here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == WHAT_SET_BITMAP) {
                BitmapHolder holder = (BitmapHolder) msg.obj;
                if (mUrl != null) {
                    // The view may get a new URL while the disk read runs, so a result for an
                    // older URL is dropped.
                    if (holder.url.equals(mUrl)) {
                        setImageBitmap(holder.bitmap);
                        mLoadSuccessfully = true;
                        // The memory-cache key is the MD5 of the URL with the download prefix
                        // removed and trimmed. It must match the key built in loadImageIfNecessary
                        // and onResponse.
                        String url = holder.url
                                .replace(
                                        GoRoute.getsInstance(mContext)
                                                .getDownloadURL(), "");
                        url = MD5Util.getMD5(url.trim());
                        BitmapCache.getInstace().putBitmap(url, holder.bitmap);
                    }
                }
            } else if (msg.what == WHAT_REQUEST_BITMAP) {
                BitmapHolder holder = (BitmapHolder) msg.obj;
                if (mUrl != null) {
                    if (holder.url.equals(mUrl)) {
                        // A disk miss falls through to a network request, but only if the URL is
                        // still current.
                        loadNetwordImage(holder.url);
                    }
                }
            }
        };
    };

    private Handler mBackgroundWorkerHandler = BackgroundWorker.getHandler();

    private static final int WHAT_SET_BITMAP = 256;
    private static final int WHAT_REQUEST_BITMAP = WHAT_SET_BITMAP + 1;

    /**
     * Runs on the background worker. The file name is the URL with the download prefix removed.
     * Nothing is saved when that leaves an empty name.
     */
    private class SaveImageRunnable implements Runnable {
        private Bitmap bitmap;

        private String url;

        public SaveImageRunnable(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }

        @Override
        public void run() {
            String url = this.url
                    .replace(
                            GoRoute.getsInstance(mContext)
                                    .getDownloadURL(), "");
            url = url.trim();
            if (!Tools.isEmpty(url)) {
                FileCacheUtil.saveBitmap(bitmap,
                        FileUtil.createFileDir(mImageSaveDirPath), url);
            }
        }
    }
    
    /**
     * Runs on the background worker. It reads the file named by the same MD5 key. Any decode
     * failure, including OutOfMemoryError, leaves bitmap null and leads to a network request.
     */
    private class GetImageRunnable implements Runnable {
        private String url;

        public GetImageRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            String tempUrl = url
                    .replace(
                            GoRoute.getsInstance(mContext)
                                    .getDownloadURL(), "");

            tempUrl = MD5Util.getMD5(tempUrl.trim());
            File file = new File(FileUtil.createFileDir(mImageSaveDirPath),
                    tempUrl);
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {

            } catch (Throwable e) {

            }
            if (bitmap != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_SET_BITMAP;
                BitmapHolder holder = new BitmapHolder();
                // Carries the original URL, not the stripped key, so the handler can compare it
                // with mUrl.
                holder.url = url;
                holder.bitmap = bitmap;
                msg.obj = holder;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_REQUEST_BITMAP;
                BitmapHolder holder = new BitmapHolder();
                holder.url = url;
                msg.obj = holder;
                mHandler.sendMessage(msg);
            }
        }
    }

    public GoRoundCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    public GoRoundCoverImageView(Context context) {
        this(context, null);
        mContext = context;
    }

    public GoRoundCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Affects later disk reads and writes, so call it before setImageUrl.
     */
    public void setImageSaveDirPath(String imageSaveDirPath) {
        this.mImageSaveDirPath = imageSaveDirPath;
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that
     * calling this will immediately either set the cached image (if available) or the default
     * image specified by setDefaultImageResId()
     * 
     * on the view.
     * 
     * NOTE: If applicable, setDefaultImageResId() and setErrorImageResId() should be called
     * prior to calling this function.
     * 
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Clears mLocalUse so onLayout resumes network loading after setLocalImageBitmap or
        // setLocalImageResource.
        mUrl = url;
        mImageLoader = imageLoader;
        mLocalUse = false;
        mLoadSuccessfully = false;
        loadImageIfNecessary(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }
    
    public void setDefaultBitmap(Bitmap defaultBitmap) {
        mDefaultBitmap = defaultBitmap;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setErrorBitmap(Bitmap mErrorBitmap) {
        this.mErrorBitmap = mErrorBitmap;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // With no measured size and no full wrap-content, loading waits. onLayout calls this again
        // once bounds are known.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }
        if (Tools.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
        } else {
            String tempUrl = mUrl.replace(
                    GoRoute.getsInstance(mContext).getDownloadURL(), "");
            tempUrl = tempUrl.trim();
            // A URL that is only the download prefix becomes empty here. It gets the placeholder
            // and no request.
            if (Tools.isEmpty(tempUrl)) {
                setDefaultImageOrNull();
            } else {
                tempUrl = MD5Util.getMD5(tempUrl);
                Bitmap bitmap = BitmapCache.getInstace().getBitmap(tempUrl);
                if (bitmap != null) {
                    mLoadSuccessfully = true;
                    setImageBitmap(bitmap);
                } else {
                    // The placeholder shows while the disk read runs, and the result arrives
                    // through mHandler.
                    setDefaultImageOrNull();
                    mBackgroundWorkerHandler.post(new GetImageRunnable(mUrl));
                }
            }
        }
    }

    /**
     * Called asynchronously from the handler, so the size and wrap checks are repeated against
     * current bounds.
     */
    private void loadNetwordImage(String url) {
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }
        if (Tools.isEmpty(url)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
        } else {
            // if there was a pending request to load a new image, cancel it.
            if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
                // The same URL is already loaded, so no new request is made.
                if (mImageContainer.getRequestUrl().equals(url)
                                && true == mLoadSuccessfully) {
                    
                    return;
                } else {
                    mImageContainer.cancelRequest();
                    // 清理图片（防止重用）
                    setDefaultImageOrNull();
                    // The retry flag is reset only when the URL changes. A failing URL therefore
                    // gets one retry until it is replaced.
                    if (!mImageContainer.getRequestUrl().equals(url)) {
                        hasRetries = false;
                        mLoadSuccessfully = false;
                    }
                }
            }
            // Load the image from the network.

            // calculate the max image width / height to use while ignoring
            // WRAP_CONTENT dimens.
            int maxWidth = wrapWidth ? 0 : width;
            int maxHeight = wrapHeight ? 0 : height;

            ImageLoader.ImageContainer newContainer = mImageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors for a URL that is no longer current are ignored. The error image
                    // takes precedence over the error resource id.
                    if (mUrl != null) {
                        if (url.equals(mUrl)) {
                            mLoadSuccessfully = false;
                            Debuger.logD(TAG, "loadError, url is " + url);
                            if (mErrorBitmap != null) {
                                setImageBitmap(mErrorBitmap);
                            } else {
                                if (mErrorImageId != 0) {
                                    setImageResource(mErrorImageId);
                                }
                            }
                            // 定时重新加载图片，只重试一次
                            if (!hasRetries) {
                                hasRetries = true;
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mLocalUse) {
                                            loadImageIfNecessary(false);
                                        }
                                    }
                                }, RETRY_INTERVAL);
                            }
                        }
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (mUrl != null) {
                        if (url.equals(mUrl)) {
                            // Volley may call this right away with a null bitmap when the image is
                            // not cached. The default image shows until the real response arrives.
                            if (response.getBitmap() != null) {
                                mLoadSuccessfully = true;
                                setImageBitmap(response.getBitmap());
                                if (!Tools.isEmpty(url)) {
                                    String tempUrl = url
                                            .replace(
                                                    GoRoute.getsInstance(mContext)
                                                            .getDownloadURL(), "");
                                    tempUrl = MD5Util.getMD5(tempUrl.trim());
                                    BitmapCache.getInstace().putBitmap(tempUrl,
                                            response.getBitmap());
                                    // The disk write is posted to the background worker to keep
                                    // file I/O off this thread.
                                    mBackgroundWorkerHandler.post(new SaveImageRunnable(
                                            response.getBitmap(), url));
                                }
                            } else {
                                if (mDefaultBitmap != null) {
                                    setImageBitmap(mDefaultBitmap);
                                } else if (mDefaultImageId != 0) {
                                    setImageResource(mDefaultImageId);
                                }
                            }
                        }
                    }
                }
            }, maxWidth, maxHeight);

            // update the ImageContainer to be the new bitmap container.
            mImageContainer = newContainer;

        }
    }

    /**
     * Precedence is default bitmap, then default resource id, then no image.
     */
    public void setDefaultImageOrNull() {
        if (mDefaultBitmap != null) {
            setImageBitmap(mDefaultBitmap);
        } else {
            if (mDefaultImageId != 0) {
                setImageResource(mDefaultImageId);
            } else {
                setImageBitmap(null);
            }
        }
    }

    /**
     * Sets mLocalUse so later layout passes do not replace this bitmap with the URL image until
     * setImageUrl is called again.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        mLocalUse = true;
        this.setImageBitmap(bitmap);
    }

    public void setLocalImageResource(int resId) {
        mLocalUse = true;
        this.setImageResource(resId);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped while a local image is shown, so a layout pass cannot overwrite it.
        if (!mLocalUse) {
            loadImageIfNecessary(true);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending request is cancelled and the container cleared, so a later layout starts a
        // fresh load.
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

}
