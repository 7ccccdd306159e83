package net.calviza.taldevel.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.Debuger;

public class GoImageView extends RoundedImageView {

    public static String TAG = "GoImageView";
    private static final int DEFAULT_RETRY_INTERVAL = 2000;
    private static final int FIRST_RETRY_INTERVAL = 5000;
    private static final int SECOND_RETRY_INTERVAL = 20000;
    private static final int RETRY_COUNT_MAX = 2;

    /**
     * The URL of the network image to load
     */
    private String mUrl;
    private String localUrl;
    private boolean mLocalUse = false;
    private boolean mLoadSuccessfully = false;
    private Handler mNonUIHandler;
    private Handler mUIHandler;
    private int mRetriesCount = 0;
    private int mMessageId = 0;
    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int mDefaultImageId;
    private Bitmap mDefaultBitmap;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;
    private Bitmap mErrorBitmap;

    /**
     * Local copy of the ImageLoader.
     */
    private ImageLoader mImageLoader;

    /**
     * Current ImageContainer. (either in-flight or finished)
     */
    private ImageLoader.ImageContainer mImageContainer;

    public static final int WHAT_DECODE_BITMAP = 1;
    public static final int WHAT_NO_LOCAL_IMG = 2;

    BitmapFactory.Options options = new BitmapFactory.Options();

    private DisplayMetrics displayMetrics;

    /**
     * 0 means no fixed size, so measuring follows the normal specs.
     */
    private int width = 0;
    private int height = 0;

    public GoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        // background handler used to decode local images off the UI thread
        mNonUIHandler = new Handler(BackgroundWorker.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // With no looper argument, this handler binds to the constructing thread's looper, so
        // results are applied on the thread that created the view.
        mUIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_DECODE_BITMAP:
                        BitmapHolder holder = (BitmapHolder) msg.obj;
                        // The view may have been rebound to another local path while the decode
                        // ran, so a result is applied only if its path still matches the current
                        // one.
                        if (holder.getLocalImage().equals(localUrl)) {
                            setImageBitmap(holder.getBitmap());
                        }
                        break;
                    case WHAT_NO_LOCAL_IMG:
                        // The local decode produced nothing, so the view falls back to a network
                        // load of mUrl.
                        loadImageIfNecessary(false);
                    default:
                        break;
                }
            }
        };

    }

    private Context mContext;

    public GoImageView(Context context) {
        this(context, null);
    }

    public GoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Display metrics are skipped in the layout editor, and measureParams depends on them.
        if (!isInEditMode()) {
            displayMetrics = mContext.getResources().getDisplayMetrics();
        }
    }

    /**
     * 根据重试次数获得重试时间
     *
     * @param retriesCount
     * @return 重试时间
     */
    private int getRetriesIntervalTime(int retriesCount) {
        int time = DEFAULT_RETRY_INTERVAL;
        if (retriesCount == 1) {
            time = FIRST_RETRY_INTERVAL;
        } else if (retriesCount == RETRY_COUNT_MAX) {
            time = SECOND_RETRY_INTERVAL;
        }
        return time;
    }

    /**
     * 测量长宽
     *
     * @param width
     * @param height
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        // requestLayout makes onMeasure apply the new fixed size.
        requestLayout();
    }

    /**
     * Picks a display size from the image's aspect: square gives 150x150 dp, wider than tall gives
     * 150 wide by 100 high, and taller than wide gives 100 wide by 150 high. At density 2.0, a
     * landscape image becomes 300x200 px. The view must already have layout params and display
     * metrics.
     */
    private ViewGroup.LayoutParams measureParams(BitmapFactory.Options options) {

        ViewGroup.LayoutParams params = getLayoutParams();

        float initH = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
        float initW = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);

        float tempW = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);

        if (options.outWidth == options.outHeight) {
            params.height = (int) initH;
            params.width = (int) initW;
        } else if (options.outWidth > options.outHeight) {
            params.height = (int) tempW;
            params.width = (int) initW;
        } else {
            params.height = (int) initW;
            params.width = (int) tempW;
        }

        return params;
    }

    /**
     * Sets URL of the image that should be loaded into this view. When local use is requested,
     * the local image is taken from the cache or decoded in the background; otherwise the
     * network image is loaded.
     *
     * @param url                      The URL that should be loaded into this ImageView.
     * @param localImageUrl            The localURL that should be loaded into this ImageView.
     * @param localUse                 use local first
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, String localImageUrl, Boolean localUse, ImageLoader imageLoader) {
        mUrl = url;
        localUrl = localImageUrl;
        mImageLoader = imageLoader;
        mLocalUse = localUse;

        if (mLocalUse) {
            // An old network request is cancelled so its response cannot replace the local image.
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            // A cache hit is shown at once. A miss is decoded on the BackgroundWorker looper and
            // delivered through mUIHandler.
            Bitmap cacheBitmap = BitmapCache.getInstace().getBitmap(localImageUrl);
            if (cacheBitmap != null) {
                setImageBitmap(cacheBitmap);
            } else {
                DecodeImageRunnable decodeImageRunnable = new DecodeImageRunnable(localImageUrl);
                mNonUIHandler.post(decodeImageRunnable);
            }
        } else {
            loadImageIfNecessary(false);
        }
    }

    /**
     * Pairs a decoded bitmap with the path it came from, so the UI handler can drop results for a
     * path the view no longer shows.
     */
    private class BitmapHolder  {
        String localImage;
        Bitmap bitmap;

        public String getLocalImage() {
            return localImage;
        }

        public void setLocalImage(String localImage) {
            this.localImage = localImage;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapHolder(String localImage, Bitmap bitmap) {
            this.localImage = localImage;
            this.bitmap = bitmap;
        }
    }

    private class DecodeImageRunnable implements Runnable {

        String localImage;

        public DecodeImageRunnable(String localImage) {
            this.localImage = localImage;
        }

        @Override
        public void run() {

            //获取长宽信息
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // allocating pixels, which is all measureParams needs.
            BitmapFactory.decodeFile(localImage, options);

            // This writes the chosen size into the view's own LayoutParams object, and the same
            // width and height cap the decoded bitmap size.
            ViewGroup.LayoutParams params = measureParams(options);
            Bitmap decodedBitmap = BitmapUtil.decode(localImage, params.width, params.height);
            Message msg = mUIHandler.obtainMessage();
            if (decodedBitmap == null) {
                msg.what = WHAT_NO_LOCAL_IMG;
            } else {
                // The decoded bitmap is cached under its file path, so the next setImageUrl for
                // the same path is served without decoding.
                BitmapCache.getInstace().putBitmap(localImage,decodedBitmap);
                BitmapHolder bitmapHolder = new BitmapHolder(localImage, decodedBitmap);

                msg.what = WHAT_DECODE_BITMAP;
                msg.obj = bitmapHolder;
            }

            mUIHandler.sendMessage(msg);
        }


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

    public void setErrorBitmap(Bitmap errorBitmap) {
        mErrorBitmap = errorBitmap;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false;
        boolean wrapHeight = false;

        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;

        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // A size of 0x0 means layout has not run yet. onLayout calls back here once bounds exist.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // The same URL that has not yet succeeded falls through, so it is cancelled and
            // requested again while keeping its retry count.
            if (mImageContainer.getRequestUrl().equals(mUrl) && true == mLoadSuccessfully) {
                // if the same URL was already loaded successfully, return.
                return;
            } else {
                // otherwise cancel the pre-existing request.
                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
                if (!mImageContainer.getRequestUrl().equals(mUrl)) {
                    //每换一次url 就需要重置重试的数据
                    mRetriesCount = 0;
                    mLoadSuccessfully = false;
                }
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        ImageLoader.ImageContainer newContainer = mImageLoader.get(mUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Marking the failure makes a later call with the same URL issue a new
                        // request instead of returning early.
                        mLoadSuccessfully = false;

                        Debuger.logD(TAG, "loadError, url is " + mUrl);
                        // Show the error image if one was provided.
                        if (mErrorImageId != 0) {
                            setImageResource(mErrorImageId);
                        } else if (mErrorBitmap != null) {
                            setImageBitmap(mErrorBitmap);
                        }
                        // At most RETRY_COUNT_MAX (2) retries per URL. The count is reset only
                        // when the URL changes.
                        if (mRetriesCount < RETRY_COUNT_MAX) {
                            mRetriesCount++;
                            // postDelayed runs the retry on the UI thread through this view.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadImageIfNecessary(false);
                                }
                            }, getRetriesIntervalTime(mRetriesCount));
                        }
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // If this was an immediate response that was delivered inside of a layout
                        // pass do not set the image immediately as it will trigger a requestLayout
                        // inside of a layout. Instead, defer setting the image by posting back to
                        // the main thread.
                        if (isImmediate && isInLayoutPass) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }
                        // A null bitmap means the request is still in flight, so a placeholder is
                        // shown until the real response arrives.
                        if (response.getBitmap() != null) {
                            mLoadSuccessfully = true;
                            setImageBitmap(response.getBitmap());
                        } else if (mDefaultImageId != 0) {
                            setImageResource(mDefaultImageId);
                        } else if (mDefaultBitmap != null) {
                            setImageBitmap(mDefaultBitmap);
                        }
                    }
                }, maxWidth, maxHeight);

        // update the ImageContainer to be the new bitmap container.
        mImageContainer = newContainer;
    }

    public void setDefaultImageOrNull() {
        // A default resource ID takes precedence over a default bitmap. With neither set, the
        // image is cleared.
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else if (mDefaultBitmap != null) {
            setImageBitmap(mDefaultBitmap);
        } else {
            setImageBitmap(null);
        }
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        mLocalUse = true;
        setImageBitmap(bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // In local mode, layout passes never start a network load. setLocalImageBitmap sets this
        // flag so a later layout does not replace the local bitmap.
        if (!mLocalUse) {
            loadImageIfNecessary(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed size from setWidthAndHeight overrides the parent's specs, but only when both
        // values are nonzero.
        if (width != 0 && height != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            // The container is cleared so that reattaching the view and laying it out again starts
            // a fresh load.
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that state-dependent drawing is refreshed.
        invalidate();
    }
}
