package net.calviza.taldevel.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.gocache.FileCacheUtil;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.RoundImageView;

/**
 * Round image view that shows either a URL image, loaded through Volley with a disk cache, or a
 * member icon from UserIconHelper, chosen by imageType.
 */
public class GoNetworkImageView extends RoundImageView {
    /** The URL of the network image to load */
    private String mUrl;
    
    private int imageType = IMAGE_TYPE_DEFAULT;
    private String mMemberId;
    private String mMemberIconUrl;
    private Bitmap mDefaultBitmap;
    private Bitmap mErrorBitmap;
    
    public static final int IMAGE_TYPE_DEFAULT = 256; 
    public static final int IMAGE_TYPE_MEMBER_ICON = 257; 
    
	private UserIconHelper.IconDownloadListener mIconDownloadListener = null;
	private static final int WHAT_SET_BITMAP = 256;
	private GetIconThread mGetIconThread = null;
	private static final String TAG = GoNetworkImageView.class.getSimpleName();
    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    private int mDefaultImageId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    /** Local copy of the ImageLoader. */
    private ImageLoader mImageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer mImageContainer;
    
    private Context mContext;
    
    /**
     * While true, onLayout skips URL loading so a local image is not overwritten. It is cleared by
     * setImageUrl and setMemberIconInfo.
     */
    private boolean mLocalUse = false;
    
    private boolean mLoadSuccessfully = false;

    /**
     * Constructs a new ImageView.
     * @param context The {@link Context} that will be used to access the cache.
     */
    public GoNetworkImageView(Context context) {
        // Each constructor chains down to the three-argument one; mContext is needed for GoRoute
        // in URL loading.
        this(context, null);
        mContext = context;
    }
    
    /**
     * Constructs a new ImageView.
     * @param context The {@link Context} that will be used to access the cache.
     */
    public GoNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Constructs a new ImageView.
     * @param context The {@link Context} that will be used to access the cache.
     * @param attrs The {@link AttributeSet} containing the styled attribute values.
     * @param defStyle A defined style value to retrieve from the attribute set.
     */
    public GoNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    public void setImageType(int imageType){
    	this.imageType = imageType;
    }
    
    public void setMemberIconInfo(String memberId, String memberIconUrl){
    	this.mMemberId = memberId;
    	this.mMemberIconUrl = memberIconUrl;
    	mLocalUse = false;
    	mLoadSuccessfully = false;
    	loadMemberIcon();
    }

	/**
	 * Limits automatic retries after a load error to one per URL.
	 */
	private boolean hasRetries = false;

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link GoNetworkImageView#setDefaultImageResId(int)} on the view.
     * 
     * NOTE: If applicable, {@link GoNetworkImageView#setDefaultImageResId(int)} and
     * {@link GoNetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        mLocalUse = false;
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
    
    public void setDefaultBitmap(Bitmap bitmap){
    	mDefaultBitmap = bitmap;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }
    
    public void setErrorBitmap(Bitmap bitmap){
    	this.mErrorBitmap = bitmap;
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
        // Both sides zero means the view is not measured yet; layout will call again.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
        	return;
        }

        // This comes after the bounds check. Member icons never load through layout, only through
        // setMemberIconInfo.
        if(imageType != IMAGE_TYPE_DEFAULT){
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
            // A matching URL is skipped only after a successful load. A failed or pending load is
            // cancelled and requested again, which is what makes the delayed retry work.
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
            	// the same URL has already been loaded, nothing to do.
            	if(true == mLoadSuccessfully){
            		return;
            	}
            	
                mImageContainer.cancelRequest();
                
                setDefaultImageOrNull();
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
                // a different URL starts with a fresh retry and load state.
                hasRetries = false;
                mLoadSuccessfully = false;
            }
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        
        // Try the on-disk cache before going to the network.
        if(!Tools.isEmpty(mUrl)){
	        // The cache key is the URL with every occurrence of the route's download base removed,
	        // then trimmed. For example, with base B and URL B + "a/b.png", the key is "a/b.png",
	        // so the cached copy does not depend on the base.
	        String path = mUrl.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
	        path = path.trim();
			if(!Tools.isEmpty(path)){
		        File next_file2 = new File(FileUtil.createFileDir("/TaldeVel/groupIcon"), MD5Util.getMD5(path));
				// decodeFile yields null for a missing or unreadable file, which falls through to
				// the network.
				Bitmap bm = BitmapFactory.decodeFile(next_file2.getAbsolutePath());
				if(null != bm){
					mLoadSuccessfully = true;
					// A disk hit returns without a container; any previous request was already
					// cancelled above.
					setImageBitmap(bm);
					return;
				}
			}
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        ImageLoader.ImageContainer newContainer = mImageLoader.get(mUrl,
                new ImageLoader.ImageListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadSuccessfully = false;
						Debuger.logD(TAG, "loadError, url is " + mUrl);
			            if (mErrorBitmap != null) {
			            	setImageBitmap(mErrorBitmap);
			            } else if (mErrorImageId != 0) {
			                setImageResource(mErrorImageId);
			            }
			            // retry once after a delay
			            if(!hasRetries){
			            	hasRetries = true;
			            	postDelayed(new Runnable() {
			            		
			            		@Override
			            		public void run() {
			            			if(!mLocalUse){
			            				loadImageIfNecessary(false);
			            			}
			            		}
			            	}, 10000);
			            }
					}
			
					@Override
					public void onResponse(final ImageLoader.ImageContainer response,
						boolean isImmediate) {
			            // If this was an immediate response that was delivered inside of a layout
			            // pass do not set the image immediately as it will trigger a requestLayout
			            // inside of a layout. Instead, defer setting the image by posting back to
			            // the main thread.
			            if (isImmediate && isInLayoutPass) {
			                // Re-entering with isImmediate false lets the posted call set the
			                // bitmap normally.
			                post(new Runnable() {
			                    @Override
			                    public void run() {
			                        onResponse(response, false);
			                    }
			                });
			                return;
			            }
			
			            // A null bitmap means the image is not ready yet. The placeholder stays
			            // until the real response arrives.
			            if (response.getBitmap() != null) {
			            	mLoadSuccessfully = true;
			                setImageBitmap(response.getBitmap());
			                
			                // store the downloaded image in the on-disk cache
			        		if(!Tools.isEmpty(mUrl)){
			        			// This key must be derived exactly as in the disk lookup above, or
			        			// images saved here are never found again.
			        			String path = mUrl.replace(GoRoute.getsInstance(mContext).getDownloadURL(), "");
			        			path = path.trim();
								if(!Tools.isEmpty(path)){
									// The file written here must be the MD5 name that the lookup
									// above opens in the same directory.
									FileCacheUtil.saveBitmap(response.getBitmap(), FileUtil.createFileDir("/TaldeVel/groupIcon"), path);
								}
			        		}
			            } else if (mDefaultBitmap != null) {
			            	setImageBitmap(mDefaultBitmap);
			            } else if (mDefaultImageId != 0) {
			                setImageResource(mDefaultImageId);
			            }
					}
        }, maxWidth, maxHeight);
				
				// update the ImageContainer to be the new bitmap container.
				mImageContainer = newContainer;
    }
    
    /**
     * Fallback order is default bitmap, then default resource, then no image.
     */
    public void setDefaultImageOrNull() {
        if(mDefaultBitmap != null) {
        	setImageBitmap(mDefaultBitmap);
        } else if(mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * Local setters mark the image as owned by the caller so layout passes leave it alone.
     */
    public void setLocalImageBitmap(Bitmap bm){
    	mLocalUse = true;
    	setImageBitmap(bm);
    }
    
    public void setLocalImageDrawable(Drawable drawable) {
    	mLocalUse = true;
    	setImageDrawable(drawable);
    }

    public void setLocalImageResource(int rid){
    	mLocalUse = true;
    	setImageResource(rid);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        if(!mLocalUse){
        	loadImageIfNecessary(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            // Clearing the container as well lets a later layout reload the image.
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        
        if(mIconDownloadListener != null){
        	UserIconHelper.getInstance(getContext()).removeIconDownloadListener(mIconDownloadListener);
        }
        
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
    
    /**
     * A cache hit is shown as a local image. Otherwise the placeholder is shown and a download
     * starts, unless the id is empty or "-1" or there is no icon URL.
     */
    private void loadMemberIcon(){
    	String memberId = mMemberId;
    	
    	Bitmap bitmap = UserIconHelper.getInstance(getContext()).getUserIconFromCache(memberId, mMemberIconUrl);
    	if (null != bitmap) {
    		setLocalImageBitmap(bitmap);
    	} else {
        	setDefaultImageOrNull();
            if(!Tools.isEmpty(mMemberId) && !mMemberId.equals("-1") && !Tools.isEmpty(mMemberIconUrl)){
            	if(mGetIconThread != null) {
                	if(true == mLoadSuccessfully 
                			&& mGetIconThread.getMemberIconUrl().equals(mMemberIconUrl)) {
                    	return;
                	} 
            		// Cancelling only sets a flag that run() checks once, before fetching. A
            		// thread already past that check still delivers, and the handler's member
            		// check filters it.
            		mGetIconThread.cancel();
            	}
        		mGetIconThread = new GetIconThread(mMemberId, mMemberIconUrl);
        		mGetIconThread.start();
            }
    	}
        
    }
    
    private class BitmapHolder{
    	String memberId;
    	Bitmap bitmap;
    }
    
    /**
     * Created with no Looper argument, it runs on the thread that constructed the view. Bitmaps
     * posted from GetIconThread are therefore applied there, not on the worker.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == WHAT_SET_BITMAP){
    			BitmapHolder holder = (BitmapHolder)msg.obj;
    			// only apply the icon if it still belongs to the current member
    			if(null != mMemberId && holder.memberId.equals(mMemberId)) {
        			setImageBitmap(holder.bitmap);
        			mLoadSuccessfully = true;
    			}
    		}
    	};
    };
    
    class GetIconThread extends BaseThread{
    	private String memberId;
    	private String memberIconUrl;
    	private boolean isCancel = false;
    	
		public GetIconThread(String memberId,
				String memberIconUrl) {
			super();
			this.memberId = memberId;
			this.memberIconUrl = memberIconUrl;
		}
		
		public String getMemberIconUrl() {
			return memberIconUrl;
		}

		public void setMemberIconUrl(String memberIconUrl) {
			this.memberIconUrl = memberIconUrl;
		}

		public void cancel(){
			isCancel = true;
		}

		@Override
		public void run() {
			UserIconHelper userIconHelper = UserIconHelper.getInstance(getContext());
			String iconName = userIconHelper.generateIconFileName(memberId, memberIconUrl);
        	if(!isCancel){
        		Bitmap bitmap = userIconHelper.getUserNewIconBitmap(iconName);
        		if(bitmap != null){
        			setBitmap(memberId, bitmap);
        		}else{
        			// Created once per view and reused. onDetachedFromWindow unregisters it.
        			if(mIconDownloadListener == null){
        				mIconDownloadListener = new UserIconHelper.IconDownloadListener() {
        					
        					@Override
        					public void onResult(String memberId, Bitmap bmp) {
        						setBitmap(memberId, bmp);
        					}
        					
        					@Override
        					public void onError(String memberID) {
        						// On failure the placeholder stays; only the success flag is
        						// cleared.
        						mLoadSuccessfully = false;
        					}
        				};
        			}
        			
        			UserIconHelper.getInstance(getContext()).downloadUserIcon(memberId, memberIconUrl, mIconDownloadListener);
        		}
        	}
		}
		
		/**
		 * Carries the member id with the bitmap so the handler can reject stale results.
		 */
		private void setBitmap(String memberId, Bitmap bitmap){
        	Message msg = mHandler.obtainMessage();
        	msg.what = WHAT_SET_BITMAP;
        	BitmapHolder holder = new BitmapHolder();
        	holder.memberId = memberId;
        	holder.bitmap = bitmap;
        	msg.obj = holder;
        	mHandler.sendMessage(msg);
		}
		
    }
    
}
