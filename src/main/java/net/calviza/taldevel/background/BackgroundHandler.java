/*
 * Hands every message on its looper to BackgroundWorker.onHandleMessage, then to the default
 * Handler processing.
 */
package net.calviza.taldevel.background;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class BackgroundHandler extends Handler {

	BackgroundHandler(Looper l) {
		super(l);
	}

	@Override
	public void handleMessage(Message msg) {
		BackgroundWorker.onHandleMessage(msg);
		super.handleMessage(msg);
	}

}
