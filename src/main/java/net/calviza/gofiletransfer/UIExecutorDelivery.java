/*
 * Lazily created singleton delivery built on a Handler bound to the main Looper and used as the
 * default by every request. getMainLooper lets the first call come from any thread.
 */
package net.calviza.gofiletransfer;

import android.os.Handler;
import android.os.Looper;

/**
 * 默认结果分发类，定义运行在UIThread
 */
public class UIExecutorDelivery extends ExecutorDelivery {

	private static UIExecutorDelivery mInstance = null;

	public static UIExecutorDelivery getInstance() {
		if (mInstance == null) {
			synchronized (UIExecutorDelivery.class) {
				if (mInstance == null) {
					mInstance = new UIExecutorDelivery(new Handler(Looper.getMainLooper()));
				}
			}
		}

		return mInstance;
	}

	private UIExecutorDelivery(Handler handler) {
		super(handler);
	}
}
