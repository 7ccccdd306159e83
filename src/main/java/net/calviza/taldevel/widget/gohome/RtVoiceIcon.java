/*
 * A floating icon that signals incoming real-time voice data and plays it when tapped, with
 * mStatus moving through the four states below. receivedVoiceData moves it from hidden to notify
 * and starts a Notifyer thread that pulses the icon's alpha and, while still notifying, hides it
 * after 1200 ms without data. A tap in notify stops LAN listening and shows a spinner;
 * onRTVoiceWorkerStopped then creates and prepares a NativePlayer. Its callbacks start playback
 * and swap the pulse for a Player thread cycling three frames, and stop or error hides the icon
 * and restarts LAN listening. View changes made from worker threads are posted to the view's
 * thread.
 */
package net.calviza.taldevel.widget.gohome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.calviza.taldevel.R;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.RealtimeVoiceWorker;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativePlayerCallback;

public class RtVoiceIcon extends FrameLayout implements OnClickListener,
		NativePlayerCallback {
	private static final int STATE_HIDE = 0;// 隐藏
	private static final int STATE_NOTIFY = 1;// 等待播放
	private static final int STATE_TRY_PLAY = 2;// 尝试接收播放的数据
	private static final int STATE_PLAYING = 3;// 播放

	private Bitmap mStatus1 = null;
	private Bitmap mStatus2 = null;
	private Bitmap mStatus3 = null;
	private Notifyer mNotifyer = null;
	private Player mPlayer = null;
	/**
	 * Uptime in ms of the latest receivedVoiceData call, or -1 before any call; the Notifyer
	 * measures silence against it.
	 */
	private long mLastReceivedTime = -1;

	private NativePlayer mNativePlayer = null;

	public RtVoiceIcon(Context context) {
		super(context);
		initView();
	}

	public RtVoiceIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RtVoiceIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private ImageView mIcon = null;
	private ProgressBar mProgressBar = null;

	/**
	 * Sizes children against a 1080x1920 reference, taking the smaller of the width and height
	 * ratios so the layout fits both axes; on a 540x960 display the scale is 0.5, so the
	 * background is 140 px, the icon 75 px and the spinner 50 px.
	 */
	private void initView() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		float scale1 = screenWidth / 1080f;
		int screenHeight = wm.getDefaultDisplay().getHeight();
		float scale2 = screenHeight / 1920f;
		float scale = scale1 < scale2 ? scale1 : scale2;

		FrameLayout background = new FrameLayout(getContext());
		FrameLayout.LayoutParams backgroundPp = new FrameLayout.LayoutParams(
				(int) (280 * scale), (int) (280 * scale));
		backgroundPp.gravity = Gravity.CENTER;
		background.setLayoutParams(backgroundPp);
		addView(background);

		mIcon = new ImageView(getContext());
		FrameLayout.LayoutParams pp2 = new FrameLayout.LayoutParams(
				(int) (150 * scale), (int) (150 * scale));
		pp2.gravity = Gravity.TOP | Gravity.LEFT;
		mIcon.setLayoutParams(pp2);
		mIcon.setScaleType(ScaleType.FIT_CENTER);
		// Frame 3 is the idle image, also shown while notifying.
		mIcon.setImageBitmap(getStatusIcon(3));
		addView(mIcon);
		
		mProgressBar = new ProgressBar(getContext());
		FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(
				(int)(100*scale),(int) (100 * scale));
		pp.gravity=Gravity.TOP|Gravity.LEFT;
		mProgressBar.setLayoutParams(pp);
		addView(mProgressBar);
		mProgressBar.setVisibility(View.GONE);
		setOnClickListener(this);
	}
	
	/**
	 * Posted so any thread may call it; the spinner replaces the icon while the player is being
	 * set up after a tap.
	 */
	private void showProgress(){
		post(new Runnable() {			
			@Override
			public void run() {
				mProgressBar.setVisibility(View.VISIBLE);
				mIcon.setVisibility(View.GONE);
			}
		});		
	}
	
	private void hideProgress(){
		post(new Runnable() {			
			@Override
			public void run() {
				mProgressBar.setVisibility(View.GONE);
				mIcon.setVisibility(View.VISIBLE);
			}
		});	
	}

	/**
	 * Decodes each frame on first use and caches it; any index other than 1 or 2 yields frame 3.
	 * Both the Player thread and the UI thread call it.
	 */
	private Bitmap getStatusIcon(int index) {
		Bitmap ret = null;
		switch (index) {
		case 1:
			if (mStatus1 == null) {
				mStatus1 = getBitmapByResId(R.drawable.rt_voice1);
			}
			ret = mStatus1;
			break;
		case 2:
			if (mStatus2 == null) {
				mStatus2 = getBitmapByResId(R.drawable.rt_voice2);
			}
			ret = mStatus2;
			break;
		default:
			if (mStatus3 == null) {
				mStatus3 = getBitmapByResId(R.drawable.rt_voice3);
			}
			ret = mStatus3;
			break;
		}
		return ret;
	}

	/**
	 * Any Throwable from decoding, errors included, is swallowed and null is returned, so the icon
	 * can be given a null bitmap.
	 */
	private Bitmap getBitmapByResId(int resId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
		} catch (Throwable e) {

		}
		return bitmap;
	}

	private int mStatus = STATE_HIDE;

	/**
	 * Only the first call while hidden moves to notify and starts the pulse; later calls just
	 * refresh the timestamp that keeps the Notifyer from hiding the icon.
	 */
	public void receivedVoiceData() {
		mLastReceivedTime = android.os.SystemClock.uptimeMillis();
		if (mStatus == STATE_HIDE) {
			mStatus = STATE_NOTIFY;
			activeNotify();
		}
	}

	/**
	 * The posted step restores frame 3, which a Player may have left on screen; any running
	 * Notifyer is ended before a new one starts.
	 */
	public void activeNotify() {
		post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
				hideProgress();
				mIcon.setImageBitmap(getStatusIcon(3));
			};
		});
		if (mNotifyer != null) {
			mNotifyer.done();
		}
		mNotifyer = new Notifyer();
	}

	public void stopNotify() {
		if (mNotifyer != null) {
			mNotifyer.done();
		}
		mNotifyer = null;
	}

	/**
	 * Alpha 250 is set because the Notifyer, stopped just before in onStarted, may have left the
	 * icon dimmed; any previous Player is ended before a new one starts.
	 */
	public void activePlaying() {
		post(new Runnable() {
			public void run() {
				setVisibility(View.VISIBLE);
				hideProgress();
				mIcon.setAlpha(250);
			};
		});
		if (mPlayer != null) {
			mPlayer.done();
		}
		mPlayer = new Player();
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.done();
		}
		mPlayer = null;
	}

	/**
	 * Runs entirely on the view's thread: stops both animation threads, returns to hidden so the
	 * next receivedVoiceData can notify again, and resumes LAN listening.
	 */
	public void hide() {
		post(new Runnable() {
			public void run() {
				stopNotify();
				stopPlaying();
				setVisibility(View.GONE);
				mStatus = STATE_HIDE;
				RealtimeVoiceWorker.startListenLan(getContext());
			};
		});
	}

	/**
	 * Pulse thread started by its constructor: every 120 ms it posts the current alpha, then steps
	 * it by 25 from 50 up to 250 and back, so 50, 75 … 250 flips the step to -25 and it descends
	 * to 50.
	 */
	class Notifyer extends BaseThread {
		boolean mAble = true;

		Notifyer() {
			start();
		}

		private void done() {
			mAble = false;
			// The interrupt cuts a sleep short; the loop then ends on the cleared flag.
			interrupt();
		}

		int mAlpha = 50;
		int mStep = 25;

		@Override
		public void run() {
			while (mAble) {
				if (mStatus == STATE_NOTIFY) {
					if (android.os.SystemClock.uptimeMillis()
							- mLastReceivedTime > 1200) {
						// hide is only posted, so this loop can call it again before the state
						// changes; the posted hide calls stopNotify, which ends this thread.
						hide();
					}
				}
				post(new Runnable() {
					@Override
					public void run() {
						mIcon.setAlpha(mAlpha);
						mIcon.invalidate();
					}
				});
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mAlpha += mStep;

				if (mAlpha >= 250 && mStep > 0) {
					mStep = -25;
				} else if (mAlpha <= 50 && mStep < 0) {
					mStep = 25;
				}
			}
		}
	}

	/**
	 * Cycles frames 1, 2, 3, 1 … every 250 ms until done is called.
	 */
	class Player extends BaseThread {
		Player() {
			start();
		}

		boolean mAble = true;

		private void done() {
			mAble = false;
			interrupt();
		}

		int mIndex = 1;

		@Override
		public void run() {
			while (mAble) {
				final Bitmap icon = getStatusIcon(mIndex);
				post(new Runnable() {
					@Override
					public void run() {
						mIcon.setImageBitmap(icon);
						mIcon.invalidate();
					}
				});
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mIndex = mIndex + 1;
				if (mIndex > 3) {
					mIndex = 1;
				}
			}
		}
	}

	/**
	 * Acts only in try-play, which only onClick sets; if setup throws, it shows a toast and hides,
	 * which restarts LAN listening.
	 */
	public void onRTVoiceWorkerStopped() {
		if (mStatus == STATE_TRY_PLAY) {
			try {
				mNativePlayer = NativePlayer.createNativePlayer(getContext(),
						AudioManager.STREAM_SYSTEM, null);
				mNativePlayer.setCallback(this);
				// Playback is started from onPrepared, and the playing state is set in onStarted.
				mNativePlayer.prepare();
			} catch (Exception e) {
				Toast.makeText(getContext(), "\u6b63\u5728\u51c6\u5907\u64ad\u653e\uff0c\u8bf7\u7a0d\u7b49...", Toast.LENGTH_SHORT)
						.show();
				hide();
			}
		}
	}

	/**
	 * In notify a tap stops LAN listening and waits in try-play; while playing a tap stops the
	 * player, whose onStoped callback hides the view and releases it. Taps in other states do
	 * nothing.
	 */
	@Override
	public void onClick(View arg0) {
		Debuger.logD("onClick");
		if (mStatus == STATE_NOTIFY) {
			RealtimeVoiceWorker.stopListenLan(getContext());
			mStatus = STATE_TRY_PLAY;
			showProgress();
		} else if (mStatus == STATE_PLAYING) {
			if (mNativePlayer != null) {
				mNativePlayer.stop();
			}
		}
	}

	public void destory() {
		if (mNativePlayer != null) {
			mNativePlayer.release();
		}
	}

	@Override
	public void onPrepared(NativePlayer nativePlayer) {
		nativePlayer.start();
	}

	@Override
	public void onStarted(NativePlayer nativePlayer) {
		mStatus = STATE_PLAYING;
		stopNotify();
		activePlaying();
	}

	@Override
	public void onPaused(NativePlayer nativePlayer) {

	}

	@Override
	public void onResume(NativePlayer nativePlayer) {

	}

	/**
	 * A tap and onCompleted both stop the player, so both paths end here with the view hidden and
	 * the player released.
	 */
	@Override
	public void onStoped(NativePlayer nativePlayer) {
		hide();
		nativePlayer.release();
	}

	@Override
	public void onCompleted(NativePlayer nativePlayer) {
		nativePlayer.stop();
	}

	@Override
	public void onError(NativePlayer nativePlayer, String cause) {
		hideProgress();
		nativePlayer.release();
		hide();
		Toast.makeText(getContext(), "\u8bed\u97f3\u64ad\u653e\u9519\u8bef:"+cause, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clearing the field means later taps, destory and reset see no player.
	 */
	@Override
	public void onReleased(NativePlayer nativePlayer) {
		RealtimeVoiceWorker.startListenLan(getContext());
		mNativePlayer = null;
	}

	public void reset() {
		if (mNativePlayer != null) {
			mNativePlayer.release();
		}
	}
}
