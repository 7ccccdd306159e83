/*
 * Plays a short frame animation in an ImageView and then settles on a final picture. updateIcon
 * drives it: it shows one step through execStep and posts the next step on mHandler 120 ms later,
 * stopping after step 8. Steps 1–7 show shared lead-in frames, and step 8 shows a final frame
 * chosen by mFinalNum. Decoded bitmaps are cached lazily in static fields shared by all instances.
 * Every step pushes a reset message 16 s further out, and when that message fires all caches are
 * emptied so the next step decodes again.
 */
package net.calviza.taldevel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.calviza.taldevel.R;

public class JourneyActiveIcon extends ImageView {

	public static final String TAG = "JourneyActiveIcon";

	/**
	 * What-code of the delayed message that empties every static bitmap cache.
	 */
	private static final int MSG_RESET_ICONS = 1000;

	/**
	 * Lead-in frames for steps 1–7, decoded on first use by execStep and shared by all instances
	 * until the reset message nulls them.
	 */
	private static Bitmap sAnimIcon1 = null;
	private static Bitmap sAnimIcon2 = null;
	private static Bitmap sAnimIcon3 = null;
	private static Bitmap sAnimIcon4 = null;
	private static Bitmap sAnimIcon5 = null;
	private static Bitmap sAnimIcon6 = null;
	private static Bitmap sAnimIcon7 = null;

	/**
	 * Final frames for step 8, picked by mFinalNum values 1–18.
	 */
	private static Bitmap sFinalIcon1 = null;
	private static Bitmap sFinalIcon2 = null;
	private static Bitmap sFinalIcon3 = null;
	private static Bitmap sFinalIcon4 = null;
	private static Bitmap sFinalIcon5 = null;
	private static Bitmap sFinalIcon6 = null;
	private static Bitmap sFinalIcon7 = null;
	private static Bitmap sFinalIcon8 = null;
	private static Bitmap sFinalIcon9 = null;
	private static Bitmap sFinalIcon10 = null;
	private static Bitmap sFinalIcon11 = null;
	private static Bitmap sFinalIcon12 = null;
	private static Bitmap sFinalIcon13 = null;
	private static Bitmap sFinalIcon14 = null;
	private static Bitmap sFinalIcon15 = null;
	private static Bitmap sFinalIcon16 = null;
	private static Bitmap sFinalIcon17 = null;
	private static Bitmap sFinalIcon18 = null;

	/**
	 * Final frame for any other mFinalNum, including 0 and negative values.
	 */
	private static Bitmap sFinalIconOth = null;

	/**
	 * Chooses the step-8 frame. Set by the numbered constructors or setFinalNum.
	 */
	private int mFinalNum = 0;
	private long mRate = 26;
	/**
	 * Read only by init, so changing it after construction does not replay the animation by
	 * itself.
	 */
	private boolean mNeedActive = false;

	public JourneyActiveIcon(Context context, int finalNum) {
		super(context);
		mFinalNum = finalNum;
		init();
	}

	public JourneyActiveIcon(Context context, int finalNum,
			boolean isNeedActive) {
		super(context);
		mFinalNum = finalNum;
		mNeedActive = isNeedActive;
		init();
	}

	/**
	 * Does not call init: the scale type is left as inflated, mFinalNum stays 0 and no frame is
	 * shown until activeIcon or setFinalNum is called.
	 */
	public JourneyActiveIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedActive(boolean needActive) {
		mNeedActive = needActive;
	}

	/**
	 * Called after the field initializers, so mHandler already exists. A positive finalNum with
	 * needActive plays the full sequence; otherwise only the final frame is shown.
	 */
	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		if (mNeedActive && mFinalNum > 0) {
			updateIcon(1);
		} else {
			updateIcon(8);
		}
	}

	/**
	 * Always replays from step 1, whatever mNeedActive holds. Each call starts its own chain of
	 * posted steps, and earlier chains are not cancelled.
	 */
	public void activeIcon() {
		updateIcon(1);
	}

	/**
	 * Jumps straight to step 8, so the new final frame shows at once with no lead-in frames.
	 */
	public void setFinalNum(int num) {
		this.mFinalNum = num;
		updateIcon(8);
	}

	/**
	 * Steps run at 120 ms intervals: step 1 at 0 ms, step 8 at about 840 ms, and the step 9 posted
	 * at about 960 ms returns here at once. Because each step re-arms the reset, the caches are
	 * cleared about 16 s after the last step runs.
	 */
	private void updateIcon(final int step) {
		if (step > 8) {
			return;
		}
		execStep(step);
		// The runnable captures step, so each post advances the chain by exactly one.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateIcon(step + 1);
			}
		}, 120L);

		// Removing before sending keeps a single pending reset, so the 16 s countdown restarts on
		// every step instead of piling up.
		mHandler.removeMessages(MSG_RESET_ICONS);
		mHandler.sendEmptyMessageDelayed(MSG_RESET_ICONS, 16000L);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread building the view, so the steps
	 * and reset run on that thread. One instance's reset clears the caches for every instance;
	 * views already showing a bitmap keep their own reference to it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESET_ICONS:
				// release bitmap
				sAnimIcon1 = null;
				sAnimIcon2 = null;
				sAnimIcon3 = null;
				sAnimIcon4 = null;
				sAnimIcon5 = null;
				sAnimIcon6 = null;
				sAnimIcon7 = null;
				
				sFinalIcon1 = null;
				sFinalIcon2 = null;
				sFinalIcon3 = null;
				sFinalIcon4 = null;
				sFinalIcon5 = null;
				sFinalIcon6 = null;
				sFinalIcon7 = null;
				sFinalIcon8 = null;
				sFinalIcon9 = null;
				sFinalIcon10 = null;
				sFinalIcon11 = null;
				sFinalIcon12 = null;
				sFinalIcon13 = null;
				sFinalIcon14 = null;
				sFinalIcon15 = null;
				sFinalIcon16 = null;
				sFinalIcon17 = null;
				sFinalIcon18 = null;

				sFinalIconOth = null;
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * If decoding throws an Exception, the current value of sAnimIcon1 is returned instead, which
	 * may be null. A null result leaves the cache slot empty, so the next call tries again.
	 */
	private Bitmap getBitmapByResId(int redId) {
		try {
			return BitmapFactory.decodeResource(getResources(), redId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sAnimIcon1;
	}

	/**
	 * Public and usable without the timer. Steps outside 1–8 change nothing.
	 */
	public void execStep(int step) {
		switch (step) {
		case 1:
			// Decodes only on a cache miss, which happens on the first use or after a reset.
			if (sAnimIcon1 == null) {
				sAnimIcon1 = getBitmapByResId(R.drawable.journey_icon_anim_pre1);
			}
			setImageBitmap(sAnimIcon1);
			break;
		case 2:
			if (sAnimIcon2 == null) {
				sAnimIcon2 = getBitmapByResId(R.drawable.journey_icon_anim_pre2);
			}
			setImageBitmap(sAnimIcon2);
			break;
		case 3:
			if (sAnimIcon3 == null) {
				sAnimIcon3 = getBitmapByResId(R.drawable.journey_icon_anim_pre3);
			}
			setImageBitmap(sAnimIcon3);
			break;
		case 4:
			if (sAnimIcon4 == null) {
				sAnimIcon4 = getBitmapByResId(R.drawable.journey_icon_anim_pre4);
			}
			setImageBitmap(sAnimIcon4);
			break;
		case 5:
			if (sAnimIcon5 == null) {
				sAnimIcon5 = getBitmapByResId(R.drawable.journey_icon_anim_pre5);
			}
			setImageBitmap(sAnimIcon5);
			break;
		case 6:
			if (sAnimIcon6 == null) {
				sAnimIcon6 = getBitmapByResId(R.drawable.journey_icon_anim_pre6);
			}
			setImageBitmap(sAnimIcon6);
			break;
		case 7:
			if (sAnimIcon7 == null) {
				sAnimIcon7 = getBitmapByResId(R.drawable.journey_icon_anim_pre7);
			}
			setImageBitmap(sAnimIcon7);
			break;
		case 8:
			// Example: mFinalNum 5 shows journey_icon_anim_final5, while 0 or 19 falls through to
			// the default.
			switch (mFinalNum) {
			case 1:
				if (sFinalIcon1 == null) {
					sFinalIcon1 = getBitmapByResId(R.drawable.journey_icon_anim_final1);
				}
				setImageBitmap(sFinalIcon1);
				break;
			case 2:
				if (sFinalIcon2 == null) {
					sFinalIcon2 = getBitmapByResId(R.drawable.journey_icon_anim_final2);
				}
				setImageBitmap(sFinalIcon2);
				break;
			case 3:
				if (sFinalIcon3 == null) {
					sFinalIcon3 = getBitmapByResId(R.drawable.journey_icon_anim_final3);
				}
				setImageBitmap(sFinalIcon3);
				break;
			case 4:
				if (sFinalIcon4 == null) {
					sFinalIcon4 = getBitmapByResId(R.drawable.journey_icon_anim_final4);
				}
				setImageBitmap(sFinalIcon4);
				break;
			case 5:
				if (sFinalIcon5 == null) {
					sFinalIcon5 = getBitmapByResId(R.drawable.journey_icon_anim_final5);
				}
				setImageBitmap(sFinalIcon5);
				break;
			case 6:
				if (sFinalIcon6 == null) {
					sFinalIcon6 = getBitmapByResId(R.drawable.journey_icon_anim_final6);
				}
				setImageBitmap(sFinalIcon6);
				break;
			case 7:
				if (sFinalIcon7 == null) {
					sFinalIcon7 = getBitmapByResId(R.drawable.journey_icon_anim_final7);
				}
				setImageBitmap(sFinalIcon7);
				break;
			case 8:
				if (sFinalIcon8 == null) {
					sFinalIcon8 = getBitmapByResId(R.drawable.journey_icon_anim_final8);
				}
				setImageBitmap(sFinalIcon8);
				break;
			case 9:
				if (sFinalIcon9 == null) {
					sFinalIcon9 = getBitmapByResId(R.drawable.journey_icon_anim_final9);
				}
				setImageBitmap(sFinalIcon9);
				break;
			case 10:
				if (sFinalIcon10 == null) {
					sFinalIcon10 = getBitmapByResId(R.drawable.journey_icon_anim_final10);
				}
				setImageBitmap(sFinalIcon10);
				break;
			case 11:
				if (sFinalIcon11 == null) {
					sFinalIcon11 = getBitmapByResId(R.drawable.journey_icon_anim_final11);
				}
				setImageBitmap(sFinalIcon11);
				break;
			case 12:
				if (sFinalIcon12 == null) {
					sFinalIcon12 = getBitmapByResId(R.drawable.journey_icon_anim_final12);
				}
				setImageBitmap(sFinalIcon12);
				break;
			case 13:
				if (sFinalIcon13 == null) {
					sFinalIcon13 = getBitmapByResId(R.drawable.journey_icon_anim_final13);
				}
				setImageBitmap(sFinalIcon13);
				break;
			case 14:
				if (sFinalIcon14 == null) {
					sFinalIcon14 = getBitmapByResId(R.drawable.journey_icon_anim_final14);
				}
				setImageBitmap(sFinalIcon14);
				break;
			case 15:
				if (sFinalIcon15 == null) {
					sFinalIcon15 = getBitmapByResId(R.drawable.journey_icon_anim_final15);
				}
				setImageBitmap(sFinalIcon15);
				break;
			case 16:
				if (sFinalIcon16 == null) {
					sFinalIcon16 = getBitmapByResId(R.drawable.journey_icon_anim_final16);
				}
				setImageBitmap(sFinalIcon16);
				break;
			case 17:
				if (sFinalIcon17 == null) {
					sFinalIcon17 = getBitmapByResId(R.drawable.journey_icon_anim_final17);
				}
				setImageBitmap(sFinalIcon17);
				break;
			case 18:
				if (sFinalIcon18 == null) {
					sFinalIcon18 = getBitmapByResId(R.drawable.journey_icon_anim_final18);
				}
				setImageBitmap(sFinalIcon18);
				break;
			default:
				if (sFinalIconOth == null) {
					sFinalIconOth = getBitmapByResId(R.drawable.journey_icon_anim_oth);
				}
				setImageBitmap(sFinalIconOth);
				break;
			}
			break;
		default:
			break;
		}

	}
}
