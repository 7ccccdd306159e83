/*
 * Owns a dedicated HandlerThread named by TAG and a Handler on its looper, so messages sent to
 * that handler are processed one at a time on that background thread. GoRouteHandler passes each
 * message to onMessage, which is empty, and then to the base Handler handling.
 */
package net.calviza.taldevel.goroute;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * goroute 管理者
 * 
 * !!! 所有实现在子线程中完成 !!!
 */
public class GoRouteKeeper {

	public static final String TAG = "GoRouteKeeper";

	private static GoRouteKeeper sInstance = null;

	private Context mContext = null;

	private HandlerThread mThread = null;
	private Looper mLooper = null;
	private Handler mHandler = null;

	private GoRoute mRoute = null;

	/**
	 * Creates the single instance lazily; the context and route from the first call are kept, and
	 * later arguments are ignored.
	 */
	public static GoRouteKeeper getInstance(Context cxt, GoRoute route) {
		if (null == sInstance) {
			sInstance = new GoRouteKeeper(cxt, route);
		}
		return sInstance;
	}

	private GoRouteKeeper(Context cxt, GoRoute route) {
		mContext = cxt;
		mRoute = route;

		mThread = new HandlerThread(TAG);
		mThread.start();

		// getLooper waits until the started thread has prepared its looper, so mHandler can be
		// used as soon as the constructor returns.
		mLooper = mThread.getLooper();
		mHandler = new GoRouteHandler(mLooper);

	}

	Looper getLooper() {
		return mLooper;
	}

	Handler getHandler() {
		return mHandler;
	}

	private void onMessage(Message msg) {

	}

	class GoRouteHandler extends Handler {
		GoRouteHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {

			onMessage(msg);

			super.handleMessage(msg);
		}
	}

}
