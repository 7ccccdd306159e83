/*
 * Keeps one lazily created instance that owns a background HandlerThread and a handler bound to
 * its Looper. Classes in this package reach them through getLooper and getHandler to run work off
 * the calling thread. Each delivered message goes to onMessage, whose body is empty, and then to
 * Handler's default handling.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class GoRouteKeeper {
	public static final String TAG = "GoRouteKeeper";

	private Context mContext = null;

	private HandlerThread mThread = null;
	private Looper mLooper = null;
	private Handler mHandler = null;
	private GoRoute mRoute = null;
	
	private static GoRouteKeeper sInstance = null;
	
	private GoRouteKeeper(Context cxt, GoRoute route) {
		mContext = cxt;
		mRoute = route;
		
		mThread = new HandlerThread(TAG);// 创建HandlerThread对象
		mThread.start();
		
		mLooper = mThread.getLooper();
		mHandler = new GoRouteHandler(mLooper);

	}
	
	/**
	 * The arguments are used only on the first call; later calls return the existing instance
	 * unchanged.
	 */
	public static GoRouteKeeper getInstance(Context cxt, GoRoute route) {
		if (sInstance == null) {
			sInstance = new GoRouteKeeper(cxt, route);
		}
		
		return sInstance;
	}
	
	Looper getLooper(){
		return mLooper;
	}

	Handler getHandler(){
		return mHandler;
	}
	
	private void onMessage(Message msg) {
	}
	
	class GoRouteHandler extends Handler  {
		GoRouteHandler(Looper looper) {
	        super(looper);
	    }
		
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg);
			super.handleMessage(msg);
		}
		
	};


}
