/*
 * Runs a contacts sync request outside BaseRequest. The caller sets uid, update time, token, run
 * state and listener, then calls execute(). Each callback wraps the response or error in a Message
 * for MyHandler, which runs on BackgroundWorker's looper. So the listener is called on that
 * thread. arg1 carries the run state read at callback time, not at execute() time.
 */
package net.calviza.taldevel.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.volley.GoJsonRequest;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONObject;

public class PostContactsSync {

	/**
	 * This class only stores and returns these states; callers decide what they mean.
	 */
	public final static int RUN_STATE_START = 100;
	public final static int RUN_STATE_STOP = 101;
	public final static int RUN_STATE_TIMING = 102;

	/**
	 * Private what codes that let MyHandler tell a response from an error.
	 */
	private final static int WHAT_RESPONSE = 0x100;
	private final static int WHAT_ERROR = 0x101;

	private String mUrl;
	private OnContactsSyncListener mListener;

	private GoJsonRequest mRequest;

	private long mUid;
	private long mUpdateTime;
	private String mToken;
	private int mRunState;

	private MyHandler mHandler;

	public PostContactsSync() {
		mUrl = Const.HOST_URL_CONTACT + "Synchronization";
		// One handler per instance, bound to the background looper.
		mHandler = new MyHandler(BackgroundWorker.getLooper());
	}

	/**
	 * An inner class, so it reads the outer instance's current listener.
	 */
	class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A listener that is still null when the message is handled drops the result.
			if (mListener != null) {
				if (msg.what == WHAT_RESPONSE)
					mListener.onResponse((JSONObject) msg.obj, msg.arg1);
				else if (msg.what == WHAT_ERROR)
					mListener.onErrorResponse((GoRequestError) msg.obj, msg.arg1);
			}
		}
	}

	public void setUid(long uid) {
		mUid = uid;
	}

	public void setUpdateTime(long time) {
		mUpdateTime = time;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public int getRunState() {
		return mRunState;
	}

	public void setRunState(int state) {
		mRunState = state;
	}

	public void execute() {
		mRequest = new GoJsonRequest(mUrl) {
			@Override
			protected void onJsonResponse(JSONObject response) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(WHAT_RESPONSE,
							response);
					// mRunState is read when the reply arrives, so a change made after execute()
					// is the value reported.
					msg.arg1 = mRunState;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			protected void onJsonError(GoRequestError err) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(WHAT_ERROR, err);
					msg.arg1 = mRunState;
					mHandler.sendMessage(msg);
				}
			}
		};

		// The params are added after the callbacks are defined, then perform() sends the request.
		mRequest.addParam("userId", mUid);
		mRequest.addParam("updateTime", mUpdateTime);
		mRequest.addParam("token", mToken);
		mRequest.perform();
	}

	public void setOnContactsSyncListener(OnContactsSyncListener l) {
		mListener = l;
	}

	public interface OnContactsSyncListener {
		public void onResponse(JSONObject result, int runState);

		public void onErrorResponse(GoRequestError err, int runState);
	}
}
