/*
 * Drives the native audio recorder through objects that each own a HandlerThread for native calls,
 * a receiver for id-prefixed broadcasts and an 800 ms poll of the native state, which starts as
 * soon as prepare succeeds. The on* methods record state changes and post NativeRecorderCallback
 * events to the handler thread. Taking over the native recorder and creating it happen under the
 * NativeRecorder class lock. The deferred release of the current instance takes the same lock, so
 * neither can run in the middle of the other. Amplitude and file length are read from native code
 * on the caller's thread.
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

public class NativeRecorder {

	/**
	 * syncState compares getRecorderState codes directly with these; from 5 on they differ from
	 * NativePlayer's, since there is no completed state here.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_TRY_RECORD = 3;
	public static final int STATE_RECORDING = 4;
	public static final int STATE_STOPPING = 5;
	public static final int STATE_STOPPED = 6;
	public static final int STATE_RELEASING = 7;
	public static final int STATE_RELEASED = 8;

	/**
	 * Passed unchanged to createAudioRecorder as recFlag.
	 */
	public static final int FLAG_SEND = 0;
	public static final int FLAG_SAVE = 2;
	public static final int FLAG_SAVE_AND_SEND = 4;

	private static String TAG = NativeRecorder.class.getSimpleName();
	/**
	 * Volatile because release reads it without the class lock under which prepare writes it.
	 */
	private static volatile NativeRecorder sCurrInstance = null;

	private int mFlag;
	private String mId = null;
	private String mRecPath;

	private NativeRecorderCallback mCallback = null;
	private boolean mRunning = false;
	private Context mContext = null;
	private HandlerThread mRecordThread = null;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Last state recorded by an on* method or prepare; read by getStatus from any thread.
	 */
	private volatile int mSyncedState = STATE_IDLE;
	private Handler mHandler = null;
	private int mIdleTimes = 0;
	private Runnable mStateSyncAction = new Runnable() {
		@Override
		public void run() {
			syncState();
		}
	};

	private boolean mIsBroadcastRegistered = false;

	private NativeRecorder(Context cxt, int flag, String recPath) {
		mContext = cxt;
		mFlag = flag;
		mRecPath = recPath;
		// Broadcast actions are this id plus an event name, e.g. "42-1000onStop" for user 42 at
		// uptime 1000.
		mId = CurrentUserInfos.getInstance().getId() + "-"
				+ SystemClock.uptimeMillis();
		mRecordThread = new HandlerThread(mId);
		mRecordThread.start();
		mHandler = new Handler(mRecordThread.getLooper());
		mSyncedState = STATE_IDLE;
		registerBroadcast();
	}

	public static synchronized NativeRecorder createNativeRecorder(Context cxt,
			int flag, String recPath) throws Exception {
		// A null path reaches native code as an empty string.
		String path = recPath == null ? "" : recPath;
		return new NativeRecorder(cxt, flag, path);
	}

	public static NativeRecorder getCurrentInstance() {
		return sCurrInstance;
	}

	private void syncState() {
		// Keeps a single poll scheduled, whether it came from prepare or from its own reschedule.
		mHandler.removeCallbacks(mStateSyncAction);

		int nowState = AudioHelper.getRecorderState();
		if (nowState == STATE_IDLE) {
			// The 14th consecutive idle reading (counter 13 > 12), about 11 s of polling, reports
			// an error and forces a release.
			if (mIdleTimes++ > 12) {
				onError("too many idles!!!");
				releaseForceSync();
			}
		} else {
			mIdleTimes = 0;
		}

		// There is no completed case, so completion reaches onCompleted only through a broadcast.
		if (nowState != mSyncedState) {
			switch (nowState) {
			case STATE_PREPARED:
				onPrepared();
				break;
			case STATE_RECORDING:
				onStart();
				break;
			case STATE_STOPPED:
				onStop();
				break;
			case STATE_RELEASED:
				onRelease();
				break;
			default:
				break;
			}
		}

		// Reschedules itself until removeCallbacks or a quit looper stops it.
		mHandler.postDelayed(mStateSyncAction, 800);
		return;
	}

	public void setCallback(NativeRecorderCallback callback) {
		mCallback = callback;
	}

	public void prepare() {
		Debuger.logD(TAG, "prepare()");
		// Set before posting so the PREPARED report that follows differs and fires onPrepared.
		mSyncedState = STATE_PREPARING;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int rlt;
				// The native recorder is freed before the previous current instance is told to
				// release, and this instance becomes current before the new recorder is created.
				synchronized (NativeRecorder.class) {
					AudioHelper.releaseRecorder();
					if (sCurrInstance != null)
						sCurrInstance.onRelease();

					sCurrInstance = NativeRecorder.this;

					rlt = AudioHelper.createAudioRecorder(
							this, mFlag, mRecPath, mId,
							SystemUtil.getUserSerial(mContext));
				}
				if (rlt == 0) {
					onPrepared();
					// Polling starts here, after a successful prepare, not at start.
					mHandler.postDelayed(mStateSyncAction, 800);
				} else {
					onError("prepared failed");
				}
			}
		});
	}

	public void start() {
		Debuger.logD(TAG, "start()");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int rlt = AudioHelper.startRecord();
				if (rlt == 0) {
					onStart();
				} else {
					// RLT_INVALIDE only shows a toast; other failures go to onError.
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
		Debuger.logD(TAG, "stop()");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int rlt = AudioHelper.stopRecord();
				if (rlt == 0) {
					onStop();
				} else {
					// Same handling as start: a toast for RLT_INVALIDE, onError otherwise.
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
		Debuger.logD(TAG, "release()");
		// A non-current instance is torn down at once on the calling thread; the current one
		// defers to the handler thread so queued native calls run first.
		if (sCurrInstance != this) {
			synchronized (this) {
				if (mSyncedState != STATE_RELEASED) {
					mHandler.removeCallbacks(mStateSyncAction);
					unregisterBroadcast();

					if (mCallback != null)
						mCallback.onReleased(this);

					mRunning = false;
					mCallback = null;
					mRecordThread.getLooper().quit();
					mSyncedState = STATE_RELEASED;
				}
			}
		} else {// current recorder is running,so it can't remove it
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (NativeRecorder.class) {
						// Checked again under the lock: if another recorder's prepare became
						// current meanwhile, its native recorder is left alone and only this
						// object is torn down.
						if (sCurrInstance == NativeRecorder.this)
							AudioHelper.releaseRecorder();
						onRelease();
					}
				}
			});
		}
	}

	public void releaseForceSync() {
		// Runs on the calling thread and leaves mSyncedState, mCallback and sCurrInstance
		// unchanged.
		AudioHelper.releaseRecorder();
		mHandler.removeCallbacks(mStateSyncAction);
		mRecordThread.getLooper().quit();
		unregisterBroadcast();
		return;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public int getFlag() {
		return mFlag;
	}

	public String getRecPath() {
		return mRecPath;
	}

	public String getId() {
		return mId;
	}

	private void registerBroadcast() {
		// Runs on the main thread and matches case-insensitively; "audio-test" matches no branch,
		// so it is only logged.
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
	 * The guard lets a transition seen by return code, broadcast and poll fire one posted
	 * callback.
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
						mCallback.onPrepared(NativeRecorder.this);
				}
			});
		}
	}

	synchronized void onStart() {
		// Sets mRunning, which every other transition clears.
		if (mSyncedState != STATE_RECORDING) {
			Debuger.logD(TAG, "onStart");

			mSyncedState = STATE_RECORDING;
			mRunning = true;

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null)
						mCallback.onStarted(NativeRecorder.this);
				}
			});
		}
	}

	void onPause() {

	}

	void onResume() {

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
						mCallback.onStoped(NativeRecorder.this);
				}
			});
		}
	}

	/**
	 * No guard and no state change: every call clears mRunning and posts onCompleted, so repeated
	 * broadcasts give repeated callbacks.
	 */
	synchronized void onCompleted() {

		mRunning = false;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null)
					mCallback.onCompleted(NativeRecorder.this);
			}
		});

	}

	/**
	 * Runs the callback on the reporting thread and leaves the state unchanged.
	 */
	void onError(String cause) {
		Debuger.logD(TAG, "onError:" + cause);

		mRunning = false;
		if (mCallback != null)
			mCallback.onError(this, cause);
	}

	synchronized void onRelease() {
		// The state becomes RELEASED before onReleased runs, so a release made inside the callback
		// returns without repeating; sCurrInstance is cleared only if prepare has not already
		// replaced it.
		if (mSyncedState != STATE_RELEASED) {
			Debuger.logD(TAG, "onRelease");

			mHandler.removeCallbacks(mStateSyncAction);
			unregisterBroadcast();
			mSyncedState = STATE_RELEASED;
			mRunning = false;
			if (mCallback != null)
				mCallback.onReleased(this);

			mCallback = null;
			if (sCurrInstance == this)
				sCurrInstance = null;
			try {
				mRecordThread.getLooper().quit();
			} catch (Exception e) {

			}
		}
	}

	public int getMaxAmplitudeRatio() {
		int amplitude = AudioHelper.recGetMaxAmplitude();
		Debuger.logD(TAG, "amplitude:" + amplitude);
		if (amplitude > 0) {
			// Scales against 32767, the largest signed 16-bit sample, e.g. 16384 gives 50; zero or
			// negative readings give 0.
			return (int) ((amplitude / 32767.0f) * 100);
		}
		return 0;
	}

	public int getStatus() {
		return mSyncedState;
	}

	public static int getRecordFileLengInSecond(String filePath) {
		// Static, so no instance is needed; the value comes straight from the native
		// getRecordFileLeng.
		return AudioHelper.getRecordFileLeng(filePath);
	}
}
