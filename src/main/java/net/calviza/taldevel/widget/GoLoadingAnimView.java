/*
 * Draws a looping loading scene: two copies of one scenery bitmap, hosted as child ImageViews,
 * slide right as a seamless strip, and tourist, loading-indicator and mask bitmaps are painted
 * over them. All bitmaps load once at construction through a shared cache. The scenery bitmap's
 * size fixes this view's measured size and the scale applied to overlay positions, which are given
 * against a 701x477 reference. Three self-reposting runnables drive scenery scrolling, tourist
 * frames and loading frames at their own intervals, and each redraws the view. startAnimation and
 * stopAnimation switch them on and off through mStartAnim, and window attach and detach pause and
 * resume them.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.calviza.taldevel.R;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.utils.Debuger;

public class GoLoadingAnimView extends ViewGroup {

	/**
	 * Alias of this, used by the scroll runnable to remove and re-add its children.
	 */
	private GoLoadingAnimView mInstance;
	private Paint mPaint;

	private Bitmap mSceneryBitmap;
	private Bitmap[] mLoadingBitmaps;
	private Bitmap[] mTouristBitmaps;
	private Bitmap mMaskBitmap;

	private float mTouristBitmapLeft;
	private float mTouristBitmapTop;
	private float mLoadingBitmapLeft;
	private float mLoadingBitmapTop;

	private ImageView[] mSceneryViews;

	private int mWidth;
	private int mHeight;

	/**
	 * Reference canvas size that overlay coordinates and the scroll step are expressed in;
	 * mWidthScale and mHeightScale map it onto the scenery bitmap's actual size.
	 */
	private static final int SCREEN_WIDTH_STANDARD = 701;
	private static final int SCREEN_HEIGHT_STANDARD = 477;
	private float mWidthScale = 0;
	private float mHeightScale = 0;

	private static final int LOADING_BITMAP_NUMBER = 4;
	private static final int TOURIST_BITMAP_NUMBER = 10;

	/**
	 * Frame intervals are in milliseconds, as passed to postDelayed.
	 */
	private static final int SCENERY_SCROLL_FRAME_TIME_DEFAULT = 42;
	private static final int SCENERY_SCROLL_FRAME_DISTANCE_DEFAULT = 2;
	private static final int TOURIST_SCROLL_FRAME_TIME_DEFAULT = 102;
	private static final int LOADING_SCROLL_FRAME_TIME_DEFAULT = 252;

	private int mSceneryScrollFrameTime = SCENERY_SCROLL_FRAME_TIME_DEFAULT;
	private int mSceneryScrollFrameDistance = SCENERY_SCROLL_FRAME_DISTANCE_DEFAULT;
	private int mTouristScrollFrameTime = TOURIST_SCROLL_FRAME_TIME_DEFAULT;
	private int mLoadingScrollFrameTime = LOADING_SCROLL_FRAME_TIME_DEFAULT;

	/**
	 * The frame counters only grow; drawing takes them modulo the frame count, so tourist counter
	 * 13 shows tourist frame 3.
	 */
	private int mTouristBitmapCurrentIndex = 0;
	private int mLoadingBitmapCurrentIndex = 0;

	/**
	 * True while the runnables should keep reposting themselves; it stays true across a detach so
	 * that attach can resume.
	 */
	private boolean mStartAnim = false;

	public GoLoadingAnimView(Context context) {
		this(context, null);
	}

	public GoLoadingAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mInstance = this;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Bitmaps must load first: mWidth comes from the scenery bitmap and is read by the
		// distance step below, and the scenery views display that bitmap.
		initAllBitmaps();
		initSceneryViews(context);
		// Scales the reference 2 px step to the scenery width, e.g. 1402 px wide gives 1402*2/701
		// = 4; integer division gives 0 below 351 px, so the step is raised to 1 to keep the strip
		// moving.
		mSceneryScrollFrameDistance = mWidth * 2 / SCREEN_WIDTH_STANDARD;
		mSceneryScrollFrameDistance = Math.max(mSceneryScrollFrameDistance, 1);
	}

	private void initSceneryViews(Context context) {
		// Two views showing the same bitmap side by side make a strip twice the view's width, so
		// one view can wrap around while the other still covers the visible area.
		mSceneryViews = new ImageView[2];
		mSceneryViews[0] = new ImageView(context);
		mSceneryViews[1] = new ImageView(context);
		mSceneryViews[0].setImageBitmap(mSceneryBitmap);
		mSceneryViews[1].setImageBitmap(mSceneryBitmap);
	}

	private void initAllBitmaps() {
		mMaskBitmap = getResourceBitmap(R.drawable.loading_mask);
		mSceneryBitmap = getResourceBitmap(R.drawable.loading_scenery);
		// The scenery dimensions become the view's fixed size and the base for both scale factors,
		// e.g. 1402x954 gives scales 2.0 and 2.0.
		mWidth = mSceneryBitmap.getWidth();
		mHeight = mSceneryBitmap.getHeight();
		mWidthScale = mWidth / (float) SCREEN_WIDTH_STANDARD;
		mHeightScale = mHeight / (float) SCREEN_HEIGHT_STANDARD;
		initTouristBitmaps();
		initLoadingBitmaps();
	}

	private void initTouristBitmaps() {
		mTouristBitmaps = new Bitmap[TOURIST_BITMAP_NUMBER];
		mTouristBitmaps[0] = getResourceBitmap(R.drawable.loading_tourist1);
		mTouristBitmaps[1] = getResourceBitmap(R.drawable.loading_tourist2);
		mTouristBitmaps[2] = getResourceBitmap(R.drawable.loading_tourist3);
		mTouristBitmaps[3] = getResourceBitmap(R.drawable.loading_tourist4);
		mTouristBitmaps[4] = getResourceBitmap(R.drawable.loading_tourist5);
		mTouristBitmaps[5] = getResourceBitmap(R.drawable.loading_tourist6);
		mTouristBitmaps[6] = getResourceBitmap(R.drawable.loading_tourist7);
		mTouristBitmaps[7] = getResourceBitmap(R.drawable.loading_tourist8);
		mTouristBitmaps[8] = getResourceBitmap(R.drawable.loading_tourist9);
		mTouristBitmaps[9] = getResourceBitmap(R.drawable.loading_tourist10);
		// Reference position 333,183 scaled to the scenery size; with both scales at 2.0 the
		// tourist draws at 666,366.
		mTouristBitmapLeft = 333 * mWidthScale;
		mTouristBitmapTop = 183 * mHeightScale;
	}

	private void initLoadingBitmaps() {
		mLoadingBitmaps = new Bitmap[LOADING_BITMAP_NUMBER];
		mLoadingBitmaps[0] = getResourceBitmap(R.drawable.loading_loading1);
		mLoadingBitmaps[1] = getResourceBitmap(R.drawable.loading_loading2);
		mLoadingBitmaps[2] = getResourceBitmap(R.drawable.loading_loading3);
		mLoadingBitmaps[3] = getResourceBitmap(R.drawable.loading_loading4);
		// Reference position 313,298, scaled the same way as the tourist position.
		mLoadingBitmapLeft = 313 * mWidthScale;
		mLoadingBitmapTop = 298 * mHeightScale;
	}

	/**
	 * Looks up the decoded bitmap in the shared cache, keyed by the resource id as a string, and
	 * decodes and caches it only on a miss; a failed decode returns null and is not cached, so the
	 * next call tries again.
	 */
	private Bitmap getResourceBitmap(int resId) {
		Bitmap bmp = BitmapCache.getInstace().getBitmap(resId + "");
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(getResources(), resId);
			if (bmp != null) {
				BitmapCache.getInstace().putBitmap(resId + "", bmp);
			}
			Debuger.logD("GoLoadingAnimView", "load resource id is " + resId);
		}
		return bmp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and asks for exactly the scenery bitmap's size; the
		// children get the same specs so they fill the view.
		int widthMeasure = MeasureSpec.makeMeasureSpec(mWidth,
				MeasureSpec.EXACTLY);
		int heighMeasure = MeasureSpec.makeMeasureSpec(mHeight,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasure, heighMeasure);
		mSceneryViews[0].measure(widthMeasure, heighMeasure);
		mSceneryViews[1].measure(widthMeasure, heighMeasure);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places and adds the scenery views only on the first layout, the first one just off the
		// left edge and the second covering the view; after that the scroll runnable moves them
		// with offsets.
		if (getChildCount() < 1) {
			mSceneryViews[0].layout(-mWidth, 0, 0, mHeight);
			mSceneryViews[1].layout(0, 0, mWidth, mHeight);
			addView(mSceneryViews[0], 0);
			addView(mSceneryViews[1], 1);
		}
	}

	/**
	 * draws the tourist, loading and mask bitmaps above the scenery views
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Overlays are drawn after super.dispatchDraw so they sit above the scrolling children,
		// and the mask is drawn last, on top of everything.
		canvas.drawBitmap(mTouristBitmaps[mTouristBitmapCurrentIndex
				% TOURIST_BITMAP_NUMBER], mTouristBitmapLeft,
				mTouristBitmapTop, mPaint);
		canvas.drawBitmap(mLoadingBitmaps[mLoadingBitmapCurrentIndex
				% LOADING_BITMAP_NUMBER], mLoadingBitmapLeft,
				mLoadingBitmapTop, mPaint);
		canvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
	}

	/**
	 * Moves both scenery views right by the frame step. Once a view's left edge passes mWidth it
	 * is fully off the right side, so it is laid out directly left of the other view: with width
	 * 700 and the other view at left 4, it goes to -696..4.
	 */
	private Runnable mSceneryScrollRunnable = new Runnable() {
		@Override
		public void run() {
			mSceneryViews[0].offsetLeftAndRight(mSceneryScrollFrameDistance);
			mSceneryViews[1].offsetLeftAndRight(mSceneryScrollFrameDistance);
			if (mSceneryViews[0].getLeft() > mWidth) {
				// The view is removed and re-added at index 0 around the relayout, which keeps it
				// first in drawing order.
				mInstance.removeView(mSceneryViews[0]);
				mSceneryViews[0].layout(
						mSceneryViews[1].getLeft() - mWidth,
						0,
						mSceneryViews[1].getLeft(), mHeight);
				mInstance.addView(mSceneryViews[0], 0);
			} else if (mSceneryViews[1].getLeft() > mWidth) {
				mInstance.removeView(mSceneryViews[1]);
				mSceneryViews[1].layout(
						mSceneryViews[0].getLeft() - mWidth,
						0,
						mSceneryViews[0].getLeft(), mHeight);
				mInstance.addView(mSceneryViews[1], 0);
			}
			invalidate();
			if (true == mStartAnim) {
				postDelayed(mSceneryScrollRunnable, mSceneryScrollFrameTime);
			}
		}
	};

	/**
	 * Advances the tourist frame about every 102 ms; drawing wraps the counter over the ten
	 * frames.
	 */
	private Runnable mTouristScrollRunnable = new Runnable() {
		@Override
		public void run() {
			mTouristBitmapCurrentIndex++;
			invalidate();
			if (true == mStartAnim) {
				postDelayed(mTouristScrollRunnable, mTouristScrollFrameTime);
			}
		}
	};

	/**
	 * Advances the loading frame about every 252 ms, wrapping over four frames when drawn.
	 */
	private Runnable mLoadingScrollRunnable = new Runnable() {
		@Override
		public void run() {
			mLoadingBitmapCurrentIndex++;
			invalidate();
			if (true == mStartAnim) {
				postDelayed(mLoadingScrollRunnable, mLoadingScrollFrameTime);
			}
		}
	};

	/**
	 * start loading animation
	 */
	public void startAnimation() {
		// Each call posts one callback per runnable on top of any already pending;
		// onAttachedToWindow calls stopAnimation first for that reason.
		mStartAnim = true;
		postDelayed(mSceneryScrollRunnable, mSceneryScrollFrameTime);
		postDelayed(mTouristScrollRunnable, mTouristScrollFrameTime);
		postDelayed(mLoadingScrollRunnable, mLoadingScrollFrameTime);
	}

	/**
	 * stop loading animation
	 */
	public void stopAnimation() {
		// Removing the callbacks drops frames already queued, and clearing the flag stops any
		// chain from reposting.
		removeCallbacks(mSceneryScrollRunnable);
		removeCallbacks(mTouristScrollRunnable);
		removeCallbacks(mLoadingScrollRunnable);
		mStartAnim = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A running animation paused by detaching resumes here with a single chain of callbacks.
		if (mStartAnim) {
			stopAnimation();
			startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops queued frames but leaves mStartAnim set, which onAttachedToWindow reads to
		// restart.
		removeCallbacks(mSceneryScrollRunnable);
		removeCallbacks(mTouristScrollRunnable);
		removeCallbacks(mLoadingScrollRunnable);
	}

	/**
	 * destroy all resources, if you want to use loading animation in the future
	 * again, you have to initialize object again
	 */
	private void release() {
		recycleAllBitmaps();
	}

	private void recycleAllBitmaps() {
		// Each recycle step checks for null and isRecycled before recycling and clears the
		// reference afterwards, so repeated calls are harmless.
		if (mSceneryBitmap != null && !mSceneryBitmap.isRecycled()) {
			mSceneryBitmap.recycle();
		}
		mSceneryBitmap = null;
		if (mMaskBitmap != null && !mMaskBitmap.isRecycled()) {
			mMaskBitmap.recycle();
		}
		mMaskBitmap = null;
		recycleLoadingBitmap();
		recycleTouristBitmap();
	}

	private void recycleLoadingBitmap() {
		for (int i = 0; i < LOADING_BITMAP_NUMBER; i++) {
			if (mLoadingBitmaps[i] != null && !mLoadingBitmaps[i].isRecycled()) {
				mLoadingBitmaps[i].recycle();
			}
			mLoadingBitmaps[i] = null;
		}
	}

	private void recycleTouristBitmap() {
		for (int i = 0; i < TOURIST_BITMAP_NUMBER; i++) {
			if (mTouristBitmaps[i] != null
					&& !mTouristBitmaps[i].isRecycled()) {
				mTouristBitmaps[i].recycle();
			}
			mTouristBitmaps[i] = null;
		}
	}

}
