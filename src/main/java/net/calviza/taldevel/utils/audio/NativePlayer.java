/*
 * Wraps the native audio player in objects that each run native calls on their own HandlerThread
 * and report lifecycle changes to a NativePlayerCallback. State reaches an instance three ways:
 * the return codes of prepare, start and stop; broadcasts whose actions carry the instance id; and
 * an 800 ms poll of the native state that begins after a successful start. Each path feeds the
 * synchronized on* methods, which record the new state and fire a callback only when the state
 * actually changes. prepare makes an instance current and releases the previously current one.
 */
package net.calviza.taldevel.utils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.widget.Toast;

import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SystemUtil;

public class NativePlayer {

	/**
	 * syncState compares the native player state code directly with these values.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_TRY_PLAYING = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_COMPLETED = 5;
	public static final int STATE_STOPPING = 6;
	public static final int STATE_STOPPED = 7;
	public static final int STATE_RELEASING = 8;
	public static final int STATE_RELEASED = 9;

	/**
	 * Passed unchanged to createAudioPlayer as playFlag.
	 */
	public static final int FLAG_RECV = 1;
	public static final int FLAG_READ = 3;
	public static final int FLAG_RECV_AND_SAVE = 5;

	private static String TAG = NativePlayer.class.getSimpleName();
	/**
	 * The instance whose prepare ran last; set on its handler thread in prepare and cleared in
	 * onRelease.
	 */
	private static NativePlayer sCurrInstance = null;

	private int mFlag;
	private String mId = null;
	private String mPlayPath;

	private NativePlayerCallback mCallback = null;
	private boolean mRunning = false;
	private Context mContext = null;
	private Handler mHandler = null;
	private HandlerThread mPlayThread = null;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Last state recorded by an on* method or prepare; volatile because the main-thread receiver,
	 * the handler thread and callers all touch it.
	 */
	private volatile int mSyncedState = STATE_IDLE;
	/**
	 * Count of consecutive polls that read STATE_IDLE; any other reading resets it to 0.
	 */
	private int mIdleTimes = 0;
	private Runnable mStateSyncAction = new Runnable() {
		@Override
		public void run() {
			syncState();
		}
	};

	private boolean mIsBroadcastRegistered = false;

	/**
	 * The thread and the receiver are set up at once, so each instance holds both until a release
	 * path quits the looper and unregisters.
	 */
	private NativePlayer(Context cxt, int flag, String playPath) {
		mContext = cxt;
		mFlag = flag;
		mSyncedState = STATE_IDLE;
		mPlayPath = playPath;
		// Broadcast actions are this id followed by an event name, e.g. user 42 at uptime 1000
		// gives id "42-1000" and action "42-1000onStart".
		mId = CurrentUserInfos.getInstance().getId() + "-"
				+ SystemClock.uptimeMillis();
		mPlayThread = new HandlerThread(mId);
		mPlayThread.start();
		mHandler = new Handler(mPlayThread.getLooper());

		registerBroadcast();
	}

	public static synchronized NativePlayer createNativePlayer(Context cxt,
			int flag, String playPath) throws Exception {
		// A null path reaches native code as an empty string.
		String path = playPath == null ? "" : playPath;
		return new NativePlayer(cxt, flag, path);
	}

	public static NativePlayer getCurrentInstance() {
		return sCurrInstance;
	}

	public NativePlayerCallback getCallback() {
		return mCallback;
	}

	private void syncState() {
		// Dropping pending copies first keeps a single poll scheduled, whether this run came from
		// start or from its own reschedule.
		mHandler.removeCallbacks(mStateSyncAction);

		int nowState = AudioHelper.getPlayerState();
		if (nowState == STATE_IDLE) {
			// Post-increment makes the 14th consecutive idle reading (counter 13 > 12) fire, about
			// 11 s at 800 ms per poll.
			if (mIdleTimes++ > 12) {
				onError("too many idles!!!");
				releaseForceSync();
			}
		} else {
			mIdleTimes = 0;
		}

		// Native states without a case here (preparing, stopping, releasing) are ignored; the on*
		// guards also drop repeats.
		if (nowState != mSyncedState) {
			switch (nowState) {
			case STATE_PREPARED:
				onPrepared();
				break;
			case STATE_PLAYING:
				onStart();
				break;
			case STATE_STOPPED:
				onStop();
				break;
			case STATE_COMPLETED:
				onCompleted();
				break;
			case STATE_RELEASED:
				onRelease();
				break;
			default:
				break;
			}
		}

		// Reschedules itself, so polling goes on until removeCallbacks or a quit looper stops it.
		mHandler.postDelayed(mStateSyncAction, 800);
		return;
	}

	public void setCallback(NativePlayerCallback callback) {
		mCallback = callback;
	}

	public void prepare() {
		// Set before posting so that a later PREPARED report differs from the stored state and
		// fires onPrepared.
		mSyncedState = STATE_PREPARING;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A different current instance is released first, then the native player is
				// released before this instance's player is created.
				if (sCurrInstance != null && sCurrInstance != NativePlayer.this)
					sCurrInstance.onRelease();

				sCurrInstance = NativePlayer.this;

				AudioHelper.releasePlayer();

				int rlt = AudioHelper.createAudioPlayer(
						this, mFlag, mPlayPath, mId,
						SystemUtil.getUserSerial(mContext));
				if (rlt == 0) {
					onPrepared();
				} else {
					onError("prepared failed");
				}
			}
		});
	}

	public void start() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int rlt = AudioHelper.startPlay();
				if (rlt == 0) {
					onStart();
					// Polling starts only after a successful native start; an RLT_INVALIDE result
					// just shows a toast with no error callback.
					mHandler.post(mStateSyncAction);
				} else {
					if (rlt == AudioHelper.RLT_INVALIDE) {
						Toast.makeText(mContext, "无效操作！", Toast.LENGTH_SHORT)
								.show();
					} else {
						onError("start failed");
					}

				}
			}
		});
	}

	public void stop() {
		// stop leaves the poll running, so syncState can still report a later completion or
		// release.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int rlt = AudioHelper.stopPlay();
				if (rlt == 0) {
					onStop();
				} else {
					if (rlt == AudioHelper.RLT_INVALIDE) {
						Toast.makeText(mContext, "无效操作！", Toast.LENGTH_SHORT)
								.show();
					} else {
						onError("stop failed");
					}
				}
			}
		});
	}

	public void release() {
		// A non-current instance is torn down at once on the calling thread without touching the
		// native player; the current one posts releasePlayer and onRelease so they run after
		// native calls already queued.
		if (sCurrInstance != this) {
			synchronized (this) {
				if (mSyncedState != STATE_RELEASED) {
					mHandler.removeCallbacks(mStateSyncAction);
					unregisterBroadcast();

					if (mCallback != null)
						mCallback.onReleased(this);

					mRunning = false;
					mCallback = null;
					mPlayThread.getLooper().quit();
					mSyncedState = STATE_RELEASED;
				}
			}
		} else {// current player is running,so it can't remove it
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					AudioHelper.releasePlayer();
					onRelease();
				}
			});
		}
	}

	public int getCurrentState() {
		return mSyncedState;
	}

	public void releaseForceSync() {
		// Runs on the calling thread and leaves mSyncedState, mCallback and sCurrInstance
		// unchanged.
		AudioHelper.releasePlayer();
		mHandler.removeCallbacks(mStateSyncAction);
		mPlayThread.getLooper().quit();
		unregisterBroadcast();

		return;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public int getFlag() {
		return mFlag;
	}

	public String getPlayPath() {
		return mPlayPath;
	}

	public String getId() {
		return mId;
	}

	private void registerBroadcast() {
		// Runs on the main thread; actions are matched case-insensitively against the id-prefixed
		// names, and "audio-test" matches no branch, so it is only logged.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Debuger.logD(TAG, "receive action=" + action);

				if (action.equalsIgnoreCase(mId + "onPrepared")) {
					onPrepared();
				} else if (action.equalsIgnoreCase(mId + "onStart")) {
					onStart();
				} else if (action.equalsIgnoreCase(mId + "onStop")) {
					onStop();
				} else if (action.equalsIgnoreCase(mId + "onCompleted")) {
					onCompleted();
				} else if (action.equalsIgnoreCase(mId + "onRelease")) {
					onRelease();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("audio-test");

		filter.addAction(mId + "onPrepared");
		filter.addAction(mId + "onStart");
		filter.addAction(mId + "onStop");
		filter.addAction(mId + "onCompleted");
		filter.addAction(mId + "onRelease");

		mContext.registerReceiver(mReceiver, filter);
		mIsBroadcastRegistered = true;
	}

	private void unregisterBroadcast() {
		// The flag stays set if unregistering throws, so a later call tries again.
		if (mIsBroadcastRegistered) {
			try {
				mContext.unregisterReceiver(mReceiver);
				mIsBroadcastRegistered = false;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized and guarded so that one transition reported by a return code, a broadcast and
	 * the poll fires a single callback, which is posted to the handler thread.
	 */
	synchronized void onPrepared() {
		if (mSyncedState != STATE_PREPARED) {
			Debuger.logD(TAG, "onPrepared");

			mSyncedState = STATE_PREPARED;
			mRunning = false;

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback != null)
						mCallback.onPrepared(NativePlayer.this);
				}
			});
		}
	}

	/**
	 * Sets mRunning, which every other transition clears.
	 */
	synchronized void onStart() {
		if (mSyncedState != STATE_PLAYING) {
			Debuger.logD(TAG, "onStart");

			mSyncedState = STATE_PLAYING;
			mRunning = true;

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mCallback != null)
						mCallback.onStarted(NativePlayer.this);
				}
			});
		}
	}

	synchronized void onPause() {

	}

	synchronized void onResume() {

	}

	synchronized void onStop() {
		if (mSyncedState != STATE_STOPPED) {
			Debuger.logD(TAG, "onStop");

			mSyncedState = STATE_STOPPED;
			mRunning = false;

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null)
						mCallback.onStoped(NativePlayer.this);
				}
			});
		}
	}

	synchronized void onCompleted() {
		if (mSyncedState != STATE_COMPLETED) {
			Debuger.logD(TAG, "onCompleted");

			mSyncedState = STATE_COMPLETED;
			mRunning = false;

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null)
						mCallback.onCompleted(NativePlayer.this);
				}
			});
		}
	}

	/**
	 * Neither synchronized nor posted: the callback runs on the reporting thread, and the stored
	 * state is left as it was.
	 */
	void onError(String cause) {
		Debuger.logD(TAG, "onError:" + cause);

		mRunning = false;
		if (mCallback != null)
			mCallback.onError(this, cause);
	}

	/**
	 * onReleased runs on the calling thread before the callback is cleared; the looper quits last,
	 * after which posts to mHandler no longer run.
	 */
	synchronized void onRelease() {
		if (mSyncedState != STATE_RELEASED) {
			Debuger.logD(TAG, "onRelease");

			mHandler.removeCallbacks(mStateSyncAction);
			unregisterBroadcast();

			if (mCallback != null)
				mCallback.onReleased(this);

			mRunning = false;
			mCallback = null;
			sCurrInstance = null;
			mSyncedState = STATE_RELEASED;
			mPlayThread.getLooper().quit();
		}
	}
}
