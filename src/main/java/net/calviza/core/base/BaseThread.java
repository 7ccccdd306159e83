package net.calviza.core.base;

/**
 * Thread of the modules: an exception that escapes run() is logged before the default handler
 * gets it.
 */
public class BaseThread extends Thread implements Thread.UncaughtExceptionHandler {

    private UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public BaseThread() {
        setUncaughtExceptionHandler(this);
    }

    public BaseThread(Runnable runnable) {
        super(runnable);
        setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Debuger.logException(Debuger.TAG_ERR, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
