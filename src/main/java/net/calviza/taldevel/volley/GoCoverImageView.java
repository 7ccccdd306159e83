package net.calviza.taldevel.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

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

/**
 * Shows a remote image by trying three sources in order: the in-memory BitmapCache, a file in
 * mImageSaveDirPath, then the network through ImageLoader. Disk reads and writes run on the
 * BackgroundWorker handler, and their results come back through mHandler.
 */
public class GoCoverImageView extends ImageView {
	private static final String TAG = GoCoverImageView.class.getSimpleName();
	private static final int WHAT_SET_BITMAP = 0x100;
	private static final int WHAT_REQUEST_BITMAP = 0x101;
	/**
	 * 10000 ms, so a failed load is retried once, 10 s later.
	 */
	private static final int RETRY_INTERVAL = 10000; // ms
	
    private Handler mHandler;

    /** The URL of the network image to load */
    private String mUrl;

    private ImageLoader.ImageContainer mImageContainer;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int mDefaultImageId;

    /**
     * Bitmap to be used as a placeholder until the network image is loaded.
     */
    private Bitmap mDefaultBitmap;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    private Bitmap mErrorBitmap;
    
    private boolean mLocalUse = false;

    /** Local copy of the ImageLoader. */
    private ImageLoader mImageLoader;

    private Context mContext;
    
    /**
     * 图片加载成功后，如果由于view的宽高有变化，而导致图片需要重新加载，
     * 则在本变量为true时，不再进行加载，本变量在设置新的imageUrl时设置为false
     */
    private boolean mLoadSuccessfully = false;
    /**
     * Limits each URL to one delayed retry. It is reset only when loadNetwordImage sees a
     * different URL from the previous request.
     */
    private boolean hasRetries = false;
    
    private String mImageSaveDirPath = "/TaldeVel/gobarNote";
    private Handler mBackgroundWorkerHandler;
    
    public GoCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBackgroundWorkerHandler = BackgroundWorker.getHandler();
        // A Handler built without a Looper binds to the constructing thread's looper, so bitmaps
        // posted from the background worker are applied on that thread.
        mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_SET_BITMAP) {
					BitmapHolder bitmapHolder = (BitmapHolder) msg.obj;
					// Each message carries the URL it was started for, and a result for a URL that
					// has since been replaced is dropped.
					if (mUrl != null && bitmapHolder.url.equals(mUrl)) {
						setImageBitmap(bitmapHolder.bitmap);
			            mLoadSuccessfully = true;
			            
			            /* 把bitmap保存到BitmapCache */
			            String filenameMD5 = bitmapHolder.url.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
			            filenameMD5 = MD5Util.getMD5(filenameMD5.trim());
			            BitmapCache.getInstace().putBitmap(filenameMD5, bitmapHolder.bitmap);
					}
				} else if (msg.what == WHAT_REQUEST_BITMAP) {
					BitmapHolder bitmapHolder = (BitmapHolder) msg.obj;
					if (mUrl != null && bitmapHolder.url.equals(mUrl)) {
						// The disk read found nothing usable, so fall through to the network.
						loadNetwordImage(bitmapHolder.url);
					}
				}
			}
        	
        };
        mContext = context;
    }
    
    public GoCoverImageView(Context context) {
        this(context, null);
        mContext = context;
    }

    public GoCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

	/**
	 * Both the disk read and the disk write use this directory, so set it before the first
	 * setImageUrl.
	 */
	public void setImageSaveDirPath(String path) {
		mImageSaveDirPath = path;
	}
	
    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link GoCoverImageView#setDefaultImageResId(int)} on the view.
     * 
     * NOTE: If applicable, {@link GoCoverImageView#setDefaultImageResId(int)} and
     * {@link GoCoverImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        
        // Lets onLayout load again after a setLocalImage call.
        mLocalUse = false;
        // Without this reset, a new URL could be skipped as already loaded.
        mLoadSuccessfully = false;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {

        mDefaultImageId = defaultImage;
    }
    
    public void setDefaultBitmap(Bitmap bitmap) {
        mDefaultBitmap = bitmap;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }
    
    public void setErrorBitmap(Bitmap bitmap) {
        mErrorBitmap = bitmap;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        // Checks only the memory cache here and schedules a disk read on a miss. The network is
        // reached only after that read fails.
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (Tools.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        
        // 去除掉mUrl中掐头的部分作为保存到磁盘上的文件名
        String filenameMD5 = mUrl.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
        filenameMD5 = filenameMD5.trim();
        // A URL that is only the download prefix, or the prefix plus whitespace, leaves an empty
        // name, so the placeholder stays and nothing is fetched.
        if (Tools.isEmpty(filenameMD5)) {
        	setDefaultImageOrNull();
        	return;
        }
        filenameMD5 = MD5Util.getMD5(filenameMD5);
        
        /* 从BitmapCache中识别一下 */
        Bitmap cachedBitmap = BitmapCache.getInstace().getBitmap(filenameMD5);
    	if (cachedBitmap != null) {
            /* 成功加载 */
            mLoadSuccessfully = true;
    		setImageBitmap(cachedBitmap);
    	} else {
    		// Every call that misses the memory cache posts a new disk read, including calls from
    		// onLayout.
    		setDefaultImageOrNull();
    		/* Get image from disk through the background worker */
    		mBackgroundWorkerHandler.post(new GetImageRunnable(mUrl));
    	}
        
    }
    
    /**
     * Reached through WHAT_REQUEST_BITMAP after a disk miss, on mHandler's thread.
     */
    private void loadNetwordImage(final String url) {
        int width = getWidth();
        int height = getHeight();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (Tools.isEmpty(url)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        
        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(url) && true == mLoadSuccessfully) {
                // if the same URL was already loaded successfully, return.
                return;
            } else {
                // otherwise cancel the pre-existing request.
            	mImageContainer.cancelRequest();
                
                setDefaultImageOrNull();
                // For the same URL, hasRetries stays set, so a second failure schedules no further
                // retry.
                if (!mImageContainer.getRequestUrl().equals(url)) {
                	hasRetries = false;
                	mLoadSuccessfully = false;
                }
            }
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        // For ImageLoader, a bound of 0 means that dimension is not limited.
        int maxHeight = wrapHeight ? 0 : height;
        
        // Load the image from the network.
        ImageLoader.ImageContainer newContainer = mImageLoader.get(url,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mUrl != null && url.equals(mUrl)) {
                            mLoadSuccessfully = false;
                            
                            Debuger.logD(TAG, "loadError, url is " + url);
                            if (mErrorBitmap != null) {
                                setImageBitmap(mErrorBitmap);
                            } else if (mErrorImageId != 0) {
                                setImageResource(mErrorImageId);
                            }
                            
                            // The retry restarts from the memory cache and the disk before going
                            // back to the network.
                            if (!hasRetries) {
                            	hasRetries = true;
                            	// try to request once after RETRY_INTERVAL
                            	GoCoverImageView.this.postDelayed(new Runnable() {
									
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

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (mUrl != null && url.equals(mUrl)) {
                        	
                            // ImageLoader may call this at once with a null bitmap while the
                            // request is still running, so a placeholder is shown then.
                            if (response.getBitmap() != null) {
                                mLoadSuccessfully = true;
                                setImageBitmap(response.getBitmap());
                                if (!Tools.isEmpty(url)) {
                                    // 把bitmap保存到BitmapCache
                                    String filenameMD5 = url.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
                                    filenameMD5 = MD5Util.getMD5(filenameMD5.trim());
	                                BitmapCache.getInstace().putBitmap(filenameMD5, response.getBitmap());
	                                
	                                // 在后台线程中把图片保存到本地磁盘文件中
	                                mBackgroundWorkerHandler.post(new SaveImageRunnable(response.getBitmap(), url));
                                }
                            } else if (mDefaultBitmap != null) {
                                setImageBitmap(mDefaultBitmap);
                            } else if (mDefaultImageId != 0) {
                                setImageResource(mDefaultImageId);
                            }
                        }
                    }
                }, maxWidth, maxHeight);

        // update the ImageContainer to be the new bitmap container.
        mImageContainer = newContainer;
    }
    
    /**
     * Precedence is the default bitmap, then the default resource id, then an empty image.
     */
    public void setDefaultImageOrNull() {
        if (mDefaultBitmap != null) {
            setImageBitmap(mDefaultBitmap);
        } else if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
    
    public void setLocalImageBitmap(Bitmap bitmap) {
        // Keeps onLayout from replacing this image with the URL's image until the next
        // setImageUrl.
        mLocalUse = true;
        setImageBitmap(bitmap);
    }
    
    public void setLocalImageResource(int resId) {
        mLocalUse = true;
        setImageResource(resId);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mLocalUse) {
            loadImageIfNecessary(true);
        }
        
    }

    @Override
    protected void onDetachedFromWindow() {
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
        // Redraws after the view's drawable state changes.
        invalidate();
    }
    
    /**
     * Pairs a result with the URL it was loaded for. The bitmap is left null in
     * WHAT_REQUEST_BITMAP messages.
     */
    private class BitmapHolder {
    	String url;
		Bitmap bitmap;
    }
    
    private class GetImageRunnable implements Runnable{
    	private String url;
    	public GetImageRunnable(String url) {
    		this.url = url;
    	}
		@Override
		public void run() {
			/* 去除掉mUrl中掐头的部分作为保存到磁盘上的文件名 */
            String filenameMD5 = url.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
            filenameMD5 = MD5Util.getMD5(filenameMD5.trim());
			/* Get image from disk */
			File file = new File(FileUtil.createFileDir(mImageSaveDirPath), filenameMD5);
			Bitmap bitmap = null;
			try {
				// Any decode failure, including OutOfMemoryError, leaves bitmap null and is
				// treated like a missing file, which triggers a network fetch.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			} catch (OutOfMemoryError e) {
			} catch (Throwable e) {
			}

			if (bitmap != null) {
				 Message msg = mHandler.obtainMessage();
				 msg.what = WHAT_SET_BITMAP;
				 BitmapHolder bitmapHolder = new BitmapHolder();
				 bitmapHolder.url = url;
				 bitmapHolder.bitmap = bitmap;
				 msg.obj = bitmapHolder;
				 // The bitmap is handed to mHandler rather than set here, so the view is only
				 // touched on its own thread.
				 mHandler.sendMessage(msg);
			} else {
				
				/* 图片不存在或图片文件被删除，重新获取图片  */
				 Message msg = mHandler.obtainMessage();
				 msg.what = WHAT_REQUEST_BITMAP;
				 BitmapHolder bitmapHolder = new BitmapHolder();
				 bitmapHolder.url = url;
				 msg.obj = bitmapHolder;
				 mHandler.sendMessage(msg);
			}
		}
    }
    
    private class SaveImageRunnable implements Runnable {
    	private Bitmap bitmap;
    	private String url;
    	
    	public SaveImageRunnable(Bitmap bitmap, String url) {
    		this.bitmap = bitmap;
    		this.url = url;
    	}
    	
		@Override
		public void run() {
            // 去除掉mUrl中掐头的部分作为保存到磁盘上的文件名
            String filename = url.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
            filename = filename.trim();
            // Nothing is written when stripping the prefix leaves an empty name.
            if (!Tools.isEmpty(filename)) {
	            FileCacheUtil.saveBitmap(bitmap, FileUtil.createFileDir(mImageSaveDirPath), filename);
            }
		}
    	
    }
}
