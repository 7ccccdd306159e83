/*
 * A Thread subclass that can act as its own uncaught exception handler: it saves an error log for
 * the thread, then forwards to the default handler captured when the thread object was built.
 */
package net.calviza.taldevel.background;

import net.calviza.taldevel.AppException;

public class BaseThread extends Thread implements Thread.UncaughtExceptionHandler {

	/**
	 * Read at construction, so this thread does not see a default handler installed later.
	 */
	private UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public BaseThread() {

	}

	public BaseThread(Runnable runnable) {
		super(runnable);
	}

	public BaseThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
		super(group, runnable, threadName, stackSize);
	}

	/**
	 * When no default handler was captured, the exception is neither logged nor forwarded.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mDefaultHandler != null) {
			AppException.saveErrorLog(thread.getName(), AppException.buildError(ex));
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
