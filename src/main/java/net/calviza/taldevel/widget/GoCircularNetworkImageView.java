/*
 * Shows a shape-masked image loaded either by URL through a Volley ImageLoader or by member id
 * through UserIconHelper. On the URL path, setImageUrl and each layout pass call
 * loadImageIfNecessary. That method tries a disk copy first, then asks the loader, saves
 * successful network bitmaps to disk and retries once after an error. On the member path,
 * setMemberIconInfo checks the helper's cache, then starts a GetIconThread that reads or downloads
 * the icon and hands it to mHandler. mLocalUse and mLoadSuccessfully are shared flags that let
 * later calls skip redundant reloads.
 */
package net.calviza.taldevel.widget;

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
import com.pelrevia.shapeimageview.mask.PorterShapeImageView;

import java.io.File;

import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.gocache.FileCacheUtil;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.Tools;

public class GoCircularNetworkImageView extends PorterShapeImageView {
	/**
	 * Any type other than IMAGE_TYPE_DEFAULT makes loadImageIfNecessary return before loading.
	 * With the default type and an empty URL, a layout pass shows the default image instead.
	 */
	public static final int IMAGE_TYPE_DEFAULT = 256;
	public static final int IMAGE_TYPE_MEMBER_ICON = 257;

	private String mUrl;
	private Bitmap mDefaultBitmap;
	private Bitmap mErrorBitmap;
	private int mDefaultImageId;
	private int mErrorImageId;
	private ImageLoader mImageLoader;
	private ImageLoader.ImageContainer mImageContainer;
	private static final String TAG = GoCircularNetworkImageView.class
			.getSimpleName();

	/**
	 * True after a setLocal* call, so onLayout stops reloading over a directly set image.
	 * setImageUrl and setMemberIconInfo clear it.
	 */
	private boolean mLocalUse = false;

	/**
	 * True once a bitmap is shown for the current URL or member. loadImageIfNecessary uses it to
	 * skip re-requesting the same URL.
	 */
	private boolean mLoadSuccessfully = false;

	/**
	 * Ten seconds in milliseconds, the delay before the single automatic retry.
	 */
	private static final int RETRY_INTERVAL = 10 * 1000;

	private static final int WHAT_SET_BITMAP = 256;

	/**
	 * Limits automatic retries to one. It is cleared only when the requested URL changes, so a
	 * failed retry for the same URL does not schedule another.
	 */
	private boolean hasRetries = false;

	private int imageType = IMAGE_TYPE_DEFAULT;
	private Context mContext;

	private String mMemberId;
	private String mMemberIconUrl ;

	public GoCircularNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public GoCircularNetworkImageView(Context context) {
		// Both shorter constructors chain to the three-argument one, which already stores
		// mContext.
		this(context, null);
		mContext = context;
	}

	public GoCircularNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	/**
	 * Loads right away instead of waiting for layout, because the member path does not depend on
	 * the view's size.
	 */
	public void setMemberIconInfo(String memberId, String url) {
		this.mMemberId = memberId;
		this.mMemberIconUrl = url;
		this.mLocalUse = false;
		this.mLoadSuccessfully = false;
		loadMemberIcon();
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		this.mUrl = url;
		this.mImageLoader = imageLoader;
		this.mLocalUse = false;
		this.mLoadSuccessfully = false;
		loadImageIfNecessary(false);
	}

	public void setDefaultImageResId(int defaultImage) {
		this.mDefaultImageId = defaultImage;
	}

	public void setDefaultBitmap(Bitmap defaultBitmap) {
		mDefaultBitmap = defaultBitmap;
	}

	public void setErrorImageResId(int errorImage) {
		this.mErrorImageId = errorImage;
	}

	public void setErrorBitmap(Bitmap errorBitmap) {
		mErrorBitmap = errorBitmap;
	}

	/**
	 * When called from onLayout, isInLayoutPass is true; an immediate cache hit then has its
	 * bitmap set after the pass.
	 */
	void loadImageIfNecessary(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();
		boolean wrap = false;
		boolean heightWrap = false;
		if (getLayoutParams() != null) {
			wrap = (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT);
			heightWrap = (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		boolean isFullyWrapContent = ((wrap) && (heightWrap)) ? true : false;
		// Before the first layout the size is 0x0. Unless both dimensions are wrap_content, the
		// request waits for onLayout, which has real sizes.
		if ((width == 0) && (height == 0) && (!isFullyWrapContent)) {
			return;
		}

		if (imageType != IMAGE_TYPE_DEFAULT) {
			return;
		}

		// An empty URL cancels any pending request and falls back to the default image.
		if (TextUtils.isEmpty(this.mUrl)) {
			if (mImageContainer != null) {
				mImageContainer.cancelRequest();
				mImageContainer = null;
			}
			setDefaultImageOrNull();
			return;
		}

		// If the same URL already loaded, nothing is done. Otherwise the old request is cancelled
		// and the default is shown while reloading.
		if ((mImageContainer != null)
				&& (mImageContainer.getRequestUrl() != null)) {
			if ((mImageContainer.getRequestUrl().equals(this.mUrl))
					&& (true == mLoadSuccessfully)) {
				return;
			} else {
				mImageContainer.cancelRequest();
				setDefaultImageOrNull();
				if (!mImageContainer.getRequestUrl().equals(this.mUrl)) {
					hasRetries = false;
					mLoadSuccessfully = false;
				}
			}
		}

		// A wrap_content dimension is passed as 0, which Volley treats as no size limit for
		// decoding.
		if (wrap)
			width = 0;
		if (heightWrap)
			height = 0;

		// The disk copy under /TaldeVel/groupIcon is tried before the network. Its file name is the
		// MD5 of the URL with the download host prefix removed.
		if (!Tools.isEmpty(mUrl)) {
			String url = mUrl.replace(GoRoute.getsInstance(mContext)
					.getDownloadURL(), "");
			url = url.trim();
			if (!Tools.isEmpty(url)) {
				// If the download URL is D, then D + "x/a.png" gives the key "x/a.png". replace
				// strips every occurrence of D, not only the leading one.
				File file = new File(FileUtil.createFileDir("/TaldeVel/groupIcon"),
						MD5Util.getMD5(url));
				Bitmap localBitmap = BitmapFactory.decodeFile(file
						.getAbsolutePath());
				if (localBitmap != null) {
					mLoadSuccessfully = true;
					setImageBitmap(localBitmap);
					return;
				}
			}
		}

		// Keeping the container lets a later call compare URLs or cancel this request.
		ImageLoader.ImageContainer newContainer = mImageLoader.get(this.mUrl,
				new ImageLoader.ImageListener() {
					public void onErrorResponse(VolleyError error) {
						mLoadSuccessfully = false;
						Debuger.logD(TAG, "loadError, url is " + mUrl);
						if (mErrorBitmap != null) {
							setImageBitmap(mErrorBitmap);
						} else if (mErrorImageId != 0) {
							setImageResource(mErrorImageId);
						}

						// The retry runs on the view's message queue, so it is dropped if the view
						// detaches first.
						if (!hasRetries) {
							hasRetries = true;
							postDelayed(new Runnable() {

								@Override
								public void run() {
									loadImageIfNecessary(false);
								}
							}, RETRY_INTERVAL);
						}

					}

					public void onResponse(final ImageLoader.ImageContainer response,
							boolean isImmediate) {
						// An immediate response during layout is reposted and replayed with
						// isImmediate false, so setImageBitmap is not called inside the layout
						// pass.
						if ((isImmediate) && (isInLayoutPass)) {
							post(new Runnable() {
								@Override
								public void run() {
									onResponse(response, false);

								}
							});
							return;
						}

						// Volley delivers a null bitmap for an immediate cache miss, so the
						// default stays visible until the network response arrives.
						if (response.getBitmap() != null) {
							mLoadSuccessfully = true;
							setImageBitmap(response.getBitmap());
							// Passes the same stripped key, and the same directory the disk lookup
							// reads, to FileCacheUtil.saveBitmap.
							if (!Tools.isEmpty(mUrl)) {
								String url = mUrl.replace(GoRoute
										.getsInstance(mContext)
										.getDownloadURL(), "");
								url = url.trim();
								if (!Tools.isEmpty(url)) {
									FileCacheUtil.saveBitmap(
											response.getBitmap(),
											FileUtil.createFileDir("/TaldeVel/groupIcon"),
											url);
								}
							}
						} else if (mDefaultBitmap != null) {
							setImageBitmap(mDefaultBitmap);
						} else if (mDefaultImageId != 0) {
							setImageResource(mDefaultImageId);
						}
					}
				}, width, height);
		this.mImageContainer = newContainer;
	}

	/**
	 * A default bitmap takes precedence over a resource id; with neither, the image is cleared.
	 */
	public void setDefaultImageOrNull() {
		if (this.mDefaultBitmap != null) {
			setImageBitmap(this.mDefaultBitmap);
		} else if (this.mDefaultImageId != 0) {
			setImageResource(this.mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	public void setLocalImageBitmap(Bitmap imageBitmap) {
		mLocalUse = true;
		setImageBitmap(imageBitmap);
	}

	public void setLocalImageDrawable(Drawable drawable) {
		mLocalUse = true;
		setImageDrawable(drawable);
	}

	public void setLocalImageResource(int resId) {
		mLocalUse = true;
		setImageResource(resId);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Skipped after a local image was set, so layout passes cannot overwrite it.
		if (!mLocalUse) {
			loadImageIfNecessary(true);
		}
	}

	/**
	 * Cancels the request, clears the image and unregisters the download listener, so no callback
	 * reaches a detached view.
	 */
	protected void onDetachedFromWindow() {
		if (this.mImageContainer != null) {
			this.mImageContainer.cancelRequest();
			setImageBitmap(null);
			this.mImageContainer = null;
		}
		if (this.mIconDownloadListener != null) {
			UserIconHelper.getInstance(getContext())
					.removeIconDownloadListener(this.mIconDownloadListener);
		}
		super.onDetachedFromWindow();
	}

	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	/**
	 * Pairs a bitmap with the member id it was fetched for.
	 */
	private class BitmapHolder {
		String memberId;
		Bitmap bitmap;
	}

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so bitmaps from worker
	 * threads are applied there. A result is dropped if mMemberId has since changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_SET_BITMAP) {
				BitmapHolder holder = (BitmapHolder) msg.obj;
				if ((mMemberId != null)
						&& (holder.memberId.equals(mMemberId))) {
					setImageBitmap(holder.bitmap);
					mLoadSuccessfully = true;
				}
			}
			return ;
		}

	};

	/**
	 * Created lazily by GetIconThread, shared by later downloads and removed in
	 * onDetachedFromWindow.
	 */
	private UserIconHelper.IconDownloadListener mIconDownloadListener = null;
	private GetIconThread mGetIconThread = null;

	class GetIconThread extends BaseThread {
		private String memberId;
		private String memberIconUrl ;
		/**
		 * Read only once, right after the file name is built. A thread cancelled later still posts
		 * its result, and mHandler's member-id check discards results for another member.
		 */
		private boolean isCancel = false;

		public GetIconThread(String memberId, String url) {
			this.memberId = memberId;
			this.memberIconUrl = url;
		}

		public String getMemberIconUrl() {
			return memberIconUrl;
		}

		public void setMemberIconUrl(String memberIconUrl) {
			this.memberIconUrl = memberIconUrl;
		}

		public void cancel() {
			isCancel = true;
		}

		@Override
		public void run() {
			UserIconHelper userIcon = UserIconHelper
					.getInstance(getContext());
			String iconFileName = userIcon.generateIconFileName(memberId,
					memberIconUrl);
			if (isCancel) {
				return;
			}

			// Uses the disk file first. Otherwise it downloads through the helper, whose callbacks
			// also route through setBitmap.
			Bitmap localBitmap = userIcon.getUserNewIconBitmap(iconFileName);
			if (localBitmap != null) {
				setBitmap(memberId, localBitmap);
			} else {
				if (mIconDownloadListener == null) {
					mIconDownloadListener = new UserIconHelper.IconDownloadListener() {

						@Override
						public void onResult(String memberId, Bitmap bmp) {
							setBitmap(memberId, bmp);
						}

						@Override
						public void onError(String memberId) {
							// A failed download only clears the flag; whatever image is shown
							// stays.
							mLoadSuccessfully = false;
						}
					};
				}
				UserIconHelper.getInstance(getContext()).downloadUserIcon(
						memberId, memberIconUrl, mIconDownloadListener);
			}

		}

		/**
		 * Packs the result into a message so the bitmap is set on the handler's thread.
		 */
		private void setBitmap(String memberId, Bitmap bitmap) {
			Message msg  = mHandler.obtainMessage();
			msg.what = WHAT_SET_BITMAP;
			BitmapHolder holder = new BitmapHolder();
			holder.memberId = memberId;
			holder.bitmap = bitmap;
			msg .obj = holder;
			mHandler.sendMessage(msg);
		}
	}
	
	private void loadMemberIcon() {
		Bitmap bitmap = UserIconHelper.getInstance(getContext())
				.getUserIconFromCache(this.mMemberId, mMemberIconUrl);
		if (bitmap != null) {
			// A cache hit goes through setLocalImageBitmap, so mLocalUse stops layout passes from
			// replacing it.
			setLocalImageBitmap(bitmap);
		} else {
			setDefaultImageOrNull();

			// No fetch is started for an empty id, the id "-1" or an empty URL; the default image
			// remains.
			if ((!Tools.isEmpty(this.mMemberId))
					&& (!this.mMemberId.equals("-1"))
					&& (!Tools.isEmpty(this.mMemberIconUrl))) {

				// A running thread for the same URL is kept only after a successful load;
				// otherwise it is cancelled before a new one starts.
				if (mGetIconThread != null) {
					if ((true == mLoadSuccessfully)
							&& (mGetIconThread.getMemberIconUrl().equals(this.mMemberIconUrl))) {
						return;
					} else {
						mGetIconThread.cancel();
					}
				}
				mGetIconThread = new GetIconThread(this.mMemberId,
						this.mMemberIconUrl);
				mGetIconThread.start();
			}
		}

	}
}
