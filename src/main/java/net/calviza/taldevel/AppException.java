package net.calviza.taldevel;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;

/**
 * Crash logging of generation A: an uncaught exception is written to a file in /TaldeVel/log
 * (named "<thread>_<time>.log"; LogWorker uploads these files) and then handed to the handler
 * that was the default before.
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private static final String LOG_DIR = "/TaldeVel/log";

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    /**
     * A handler that logs and then passes on to the current default handler; returns the current
     * default itself when that is already an AppException, so repeated installs do not chain.
     */
    public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof AppException) {
            return current;
        }
        return new AppException(current);
    }

    public static String buildError(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        ex.printStackTrace(printer);
        printer.close();
        return writer.toString();
    }

    public static void saveErrorLog(String name, String error) {
        Debuger.logE("AppException", name + ": " + error);
        try {
            File file = new File(FileUtil.createFileDir(LOG_DIR), name + "_" + System.currentTimeMillis() + ".log");
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(error);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveErrorLog(thread.getName(), buildError(ex));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
