/*
 * Wraps the single native audio player behind the IVoicePlayer interface. Each public command
 * (prepare, start, stop, release) posts its native call to a per-instance HandlerThread, and the
 * native result code picks one of the on* handlers. Those handlers update the volatile state, the
 * running flag and the callback. The static sCurrInstance marks which instance owns the native
 * player, and preparing another instance releases the previous owner first. Commands run on that
 * thread in posting order, and once playback starts a polling thread watches the native state to
 * report completion.
 */
package net.taldevel.smartgo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.smartgo.govoice.IVoicePlayer;
import net.calviza.core.smartgo.govoice.IVoicePlayerCallback;
import net.taldevel.smartgo.SmartGoImpl;

public class NativePlayer implements IVoicePlayer {

	private static String TAG = "NativePlayer";
	
	/**
	 * Instance that last ran prepare. It is written on handler threads of different instances and
	 * read by release() on any caller thread.
	 */
	private static NativePlayer sCurrInstance = null;
	
	private String mId = null;
	private IVoicePlayerCallback mCallback = null;
	private boolean mRunning = false;
	private Context mContext = null;
	private int mFlag;
	private String mPlayPath = null;
	private Handler mHandler = null;
	private HandlerThread mPlayThread = null;
	/**
	 * Volatile so that getCurrentState, called from the timeout thread and other callers, sees
	 * writes made on the handler thread.
	 */
	private volatile int mSyncedState = STATE_IDLE;
	private IGoBinder mGoBinder = null;

	private NativePlayer(Context cxt, int flag, String playPath) throws Exception {
		mContext = cxt;
		mFlag = flag;
		mSyncedState = STATE_IDLE;
		mPlayPath = playPath;
		// uptimeMillis makes the id unique only to the millisecond. The id also names the thread
		// and is passed to the native create call.
		mId = "player-" + SystemClock.uptimeMillis();
		mGoBinder = (IGoBinder)SmartGoImpl.getModule("GoBinder");
		mPlayThread = new HandlerThread(mId);
		mPlayThread.start();
		mHandler = new Handler(mPlayThread.getLooper());
	}
	
	/**
	 * A null path becomes an empty string before it reaches the native create call. The new
	 * instance does not become current until its prepare task runs.
	 */
	public static synchronized NativePlayer createNativePlayer(Context cxt, int flag, String playPath) throws Exception {
		if(playPath == null)
			playPath = "";
		return new NativePlayer(cxt, flag, playPath);
	}
	
	public static NativePlayer getCurrentInstance() {
		return sCurrInstance;
	}

	@Override
	public IVoicePlayerCallback getCallback() {
		return mCallback;
	}

	@Override
	public void setCallback(IVoicePlayerCallback callback) {
		mCallback = callback;
	}

	@Override
	public void prepare() {
		// Set before posting so that callers and the timeout check below see PREPARING at once,
		// even while earlier tasks are still queued.
		mSyncedState = STATE_PREPARING;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Hands over native ownership. The previous owner gets onRelease, which notifies
				// its callback and quits its thread. The native player is then released before it
				// is created again.
				if(sCurrInstance != null && sCurrInstance != NativePlayer.this)
					sCurrInstance.onRelease();
				sCurrInstance = NativePlayer.this;
				AudioHelper.releasePlayer();
				// Report an error if the player is still preparing after the timeout
				Handler outHandler = new Handler(Looper.getMainLooper());
				// Watchdog: 1860 ms from here, on the main thread, it starts a BaseThread that
				// calls onError if the state is still PREPARING. Success moves the state on, so
				// the check then does nothing, and onError itself leaves the state unchanged.
				outHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						new BaseThread(){
							public void run() {
							if( NativePlayer.this.getCurrentState() == STATE_PREPARING )
							{
								NativePlayer.this.onError("播放器繁忙，请稍后再试！");
							}
						}
					}.start();
					}
				}, 1860L);
				
				int errCode = AudioHelper.createAudioPlayer(this, mFlag, mPlayPath, mId, SystemUtil.getUserSerial(mContext));
				
				if(errCode == AudioHelper.RLT_OK)
				{
					onPrepared();
				}else {
					// Resetting to idle also keeps the watchdog from reporting a second error.
					mSyncedState = STATE_IDLE;
					onError("prepared failed");
				}
			}
		});
	}

	@Override
	public void start() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				int errCode = AudioHelper.startPlay();
                if (errCode == AudioHelper.RLT_OK)
                {
                    onStart();
                }else if (errCode == AudioHelper.RLT_INVALIDE)
                {
                	// An invalid-operation result is only shown as a toast; the state and the
                	// callback are untouched.
                	Toast.makeText(mContext, "无效操作！", Toast.LENGTH_SHORT).show();
                } else {
                    onError("start failed");
                }
			}
		});
	}

	@Override
	public void stop() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				int errCode = AudioHelper.stopPlay();
                if (errCode == AudioHelper.RLT_OK)
                {
                    onStop();
                }else if (errCode == AudioHelper.RLT_INVALIDE)
               {
                	Toast.makeText(mContext, "无效操作！", Toast.LENGTH_SHORT).show();
               } else {
                   onError("stop failed");
               }
			}
		});
	}

	@Override
	public void release() {
		// Non-owner: the teardown runs on the calling thread and does not touch the native player.
		// An instance that is already released skips the callback.
		if(sCurrInstance != this)
			synchronized (this) {
				if (mSyncedState != STATE_RELEASED) {
					if (mCallback != null)
						mCallback.onReleased(this);
					mRunning = false;
					mCallback = null;
					mPlayThread.getLooper().quit();
					mSyncedState = STATE_RELEASED;
				}
		}
		else {
			// Owner: the native release and onRelease run on the player thread after any queued
			// commands, and onRelease then quits that thread's looper.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					AudioHelper.releasePlayer();
					onRelease();
				}
			});
		}
	}

	@Override
	public int getCurrentState() {
		return mSyncedState;
	}

	@Override
	public void releaseForceSync() {
		// Releases the native player and quits the looper right away on the calling thread; state,
		// callback and sCurrInstance are left as they are.
		AudioHelper.releasePlayer();
		mPlayThread.getLooper().quit();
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
	public String getPlayPath() {
		return mPlayPath;
	}

	@Override
	public String getId() {
		return mId;
	}

	/**
	 * Each on* transition is guarded, so a repeated notification for the same state does not fire
	 * the callback twice.
	 */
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
		if(mSyncedState != STATE_PLAYING){
			Debuger.logD(TAG, "onStart");
			mSyncedState = STATE_PLAYING;
			mRunning = true;
			
			if (mCallback != null)
				mCallback.onStarted(this);
			// A new poller starts on each transition into PLAYING.
			NativeStateListener listener = new NativeStateListener();
			listener.start();
		}
	}
	
	synchronized void onPause() {
		
	}
	
	synchronized void onResume() {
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
	
	synchronized void onCompleted() {
		if(mSyncedState != STATE_COMPLETED){
			Debuger.logD(TAG, "onCompleted");
			mSyncedState = STATE_COMPLETED;
			
			mRunning = false;
			if (mCallback != null)
				mCallback.onCompleted(this);
		}
	}
	
	/**
	 * The state is left as it is; a failed prepare resets it to 0 before calling this.
	 */
	void onError(String cause) {
		Debuger.logD(TAG, "onError:"+cause);
		mRunning = false;
		
		if (mCallback != null)
			mCallback.onError(this, cause);
	}
	
	synchronized void onRelease() {
		if(mSyncedState != STATE_RELEASED){
			Debuger.logD(TAG, "onRelease");
			if (mCallback != null)
				mCallback.onReleased(this);

			mRunning = false;
			mCallback = null;
			sCurrInstance = null;
			
			mSyncedState = STATE_RELEASED;
			// Quitting the looper drops commands still queued behind this one, and later posts
			// fail, so nothing sent after release reaches the native player.
			mPlayThread.getLooper().quit();
		}
	}
	
	// Polls the native player state until playback completes or the player goes idle/released
	class NativeStateListener extends BaseThread{
		public void run() {
			while (true) {
				// Polls every 500 ms. Native state 5 reports completion once and stops the loop, 0
				// or 9 stop it without a callback, and any other value keeps it polling. An
				// interrupt is only logged and the loop goes on.
				int state = AudioHelper.getPlayerState();
				Debuger.logD(TAG, "NativeStateListener state:"+state);
				if(state == 5){
					onCompleted();
					break;
				}
				if(state == 0 || state == 9)
					break;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
