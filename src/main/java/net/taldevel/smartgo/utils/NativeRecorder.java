/*
 * Wraps the single native audio recorder behind IVoiceRecorder, in the same shape as the player.
 * Commands are posted to a per-instance HandlerThread, native result codes pick an on* handler,
 * and those handlers update the volatile state, the running flag and the callback. The static
 * sCurrInstance marks the owner of the native recorder, and the handoff between instances runs
 * under the NativeRecorder class lock. Amplitude and file-length queries call the native layer
 * directly on the caller's thread.
 */
package net.taldevel.smartgo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.widget.Toast;

import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.smartgo.govoice.IVoiceRecorder;
import net.calviza.core.smartgo.govoice.IVoiceRecorderCallback;
import net.taldevel.smartgo.SmartGoImpl;

public class NativeRecorder implements IVoiceRecorder {

	private static String TAG = "IVoiceRecorder";

	/**
	 * Volatile because release() reads it on caller threads while handler threads write it under
	 * the class lock.
	 */
	private static volatile NativeRecorder sCurrInstance = null;

	private String mId = null;
	private IVoiceRecorderCallback mCallback = null;
	private boolean mRunning = false;
	private Context mContext = null;
	private GoEventReceiver mReceiver = null;
	private int mFlag;
	private String mRecPath = null;
	private volatile int mSyncedState = STATE_IDLE;
	private Handler mHandler = null;
	private HandlerThread mRecorderThread = null;
	private int mIdleTimes = 0;
	private IGoBinder mGoBinder = null;

	private NativeRecorder(Context cxt, int flag, String recPath) throws Exception {
		mContext = cxt;
		mFlag = flag;
		mRecPath = recPath;
		mId = "recorder-" + SystemClock.uptimeMillis();
		mGoBinder = (IGoBinder)SmartGoImpl.getModule("GoBinder");
		mSyncedState = STATE_IDLE;
		mRecorderThread = new HandlerThread(mId);
		mRecorderThread.start();
		mHandler = new Handler(mRecorderThread.getLooper());
		// Runs on every construction, before this instance owns the native recorder.
		AudioHelper.setRecorderVolumeScale(1);
		
	}

	public static synchronized NativeRecorder createNativeRecorder(Context cxt, int flag, String recPath) throws Exception {
		if(recPath==null)
			recPath="";
		return new NativeRecorder(cxt, flag, recPath);
	}

	public static NativeRecorder getCurrentInstance() {
		return sCurrInstance;
	}

	@Override
	public void setCallback(IVoiceRecorderCallback callback) {
		mCallback = callback;
	}

	@Override
	public IVoiceRecorderCallback getCallback() {
		return mCallback;
	}

	@Override
	public void prepare() {
		Debuger.logD(TAG, "prepare()");

		// Set before posting so that getStatus reports PREPARING at once. Unlike the player, a
		// failed create leaves the state at PREPARING.
		mSyncedState = STATE_PREPARING;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int errCode;
				// The class lock keeps the native release, the owner handoff and the native create
				// from interleaving with another recorder's prepare or owner release.
				synchronized (NativeRecorder.class) {
					AudioHelper.releaseRecorder();
					if(sCurrInstance != null)
						sCurrInstance.onRelease();
					sCurrInstance = NativeRecorder.this;
					errCode = AudioHelper.createAudioRecorder(this, mFlag, mRecPath, mId, SystemUtil.getUserSerial(mContext));
				}
				if(errCode != AudioHelper.RLT_OK){
					onError("prepared failed");
				}
				else
					onPrepared();
			}
		});
	}

	@Override
	public void start() {
		Debuger.logD(TAG, "start()");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int errCode = AudioHelper.startRecord();
				if(errCode == AudioHelper.RLT_OK){
					onStart();
				}else if (errCode == AudioHelper.RLT_INVALIDE)
				{
                	Toast.makeText(mContext, "无效操作！", Toast.LENGTH_SHORT).show();
                }
				else
					onError("start failed");
			}
		});
	}

	@Override
	public void stop() {
		Debuger.logD(TAG, "stop()");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int errCode = AudioHelper.stopRecord();
				if(errCode == AudioHelper.RLT_OK){
					onStop();
				}else if (errCode == AudioHelper.RLT_INVALIDE)				
				{
                	Toast.makeText(mContext, "无效操作！", Toast.LENGTH_SHORT).show();
                } else
					onError("stop failed");
			}
		});
	}

	@Override
	public void release() {
		Debuger.logD(TAG, "release()");
		// Non-owner release runs synchronously and leaves the native recorder alone. The thread is
		// quit even when the state was already RELEASED.
		if(sCurrInstance != this)
			synchronized (this) {
				if (mSyncedState != STATE_RELEASED) {
					if (mCallback != null)
						mCallback.onReleased(this);

					mRunning = false;
					mCallback = null;

					mSyncedState = STATE_RELEASED;
				}
				mRecorderThread.quit();
		}
		else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (NativeRecorder.class) {
						// Checked again under the lock, because another recorder may have become
						// owner between posting and running. In that case only this instance's
						// Java state is torn down.
						if (sCurrInstance == NativeRecorder.this)
							AudioHelper.releaseRecorder();
						onRelease();
					}
					mRecorderThread.quit();
				}
			});
		}
	}

	@Override
	public void releaseForceSync() {
		// Releases only the native side, on the calling thread; state, callback, thread and
		// sCurrInstance are unchanged.
		AudioHelper.releaseRecorder();
	}
	
	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public int getFlag() {
		return mFlag;
	}

	@Override
	public String getRecPath() {
		return mRecPath;
	}

	@Override
	public String getId() {
		return mId;
	}


	synchronized void onPrepared() {
		if(mSyncedState != STATE_PREPARED){

			Debuger.logD(TAG, "onPrepared");

			mSyncedState = STATE_PREPARED;
			mRunning = false;
			
			if (mCallback != null)
				mCallback.onPrepared(this);
		}
	}

	synchronized void onStart() {
		if(mSyncedState != STATE_RECORDING){

			Debuger.logD(TAG, "onStart");
			mSyncedState = STATE_RECORDING;
			mRunning = true;
			
			if (mCallback != null)
				mCallback.onStarted(this);
		}
	}

	void onPause() {
	}

	void onResume() {
	}

	synchronized void onStop() {
		if(mSyncedState != STATE_STOPPED){

			Debuger.logD(TAG, "onStop");
			mSyncedState = STATE_STOPPED;
			mRunning = false;
			
			if (mCallback != null)
				mCallback.onStoped(this);
		}
	}

	/**
	 * Unlike the other handlers, this one neither checks nor changes the state, so every call
	 * fires the callback.
	 */
	synchronized void onCompleted() {
		mRunning = false;
		
		if (mCallback != null)
			mCallback.onCompleted(this);
	}

	void onError(String cause) {
		Debuger.logD(TAG, "onError:"+cause);

		mRunning = false;
		
		if (mCallback != null)
			mCallback.onError(this, cause);
	}

	synchronized void onRelease() {
		if(mSyncedState != STATE_RELEASED){
			Debuger.logD(TAG, "onRelease");
			
			mSyncedState = STATE_RELEASED;
			mRunning = false;
			
			if (mCallback != null)
				mCallback.onReleased(this);
			mCallback = null;
			// Cleared only while this instance is still the owner, so releasing a displaced
			// recorder cannot drop the new owner.
			if (sCurrInstance == this)
				sCurrInstance = null;

		}
	}

	@Override
	public int getMaxAmplitudeRatio() {
			
		// Scales the native peak to a percentage of 32767 and truncates it: 16384 gives 50, 32767
		// gives 100, and zero or a negative value gives 0.
		int amplitude = AudioHelper.recGetMaxAmplitude();
		Debuger.logD(TAG, "amplitude:"+amplitude);
		if(amplitude<=0)
			return 0;
		else
			return (int) (amplitude / 32767.0f*100.0f);
	}
	
	@Override
	public int getStatus() {
		return mSyncedState;
	}
	
	@Override
	public int getRecordFileLengInSecond(String recPath) {
		// Measures the path passed in, not this recorder's own recPath.
		return AudioHelper.getRecordFileLeng(recPath);
	}


}
