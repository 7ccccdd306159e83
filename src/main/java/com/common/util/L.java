/*
 * Wraps android.util.Log so that each message is prefixed with the calling method and line, and
 * logging can be switched off as a whole. Every v, d, i, w and e call captures a stack trace,
 * stores the caller in shared static fields, then formats and logs. The methods are synchronized
 * so that another thread cannot overwrite those caller fields before buildMessage reads them. The
 * one-argument variants use the caller's source file name as the tag.
 */
package com.common.util;

import android.util.Log;

public final class L {

    /**
     * Levels run from 1 to 6, and MIN_LEVEL equals VERBOSE, so the per-level checks below never
     * skip a message and only LogEnable filters.
     */
    private static final int VERBOSE = 1, DEBUG = VERBOSE + 1, INFO = DEBUG + 1,
            WARN = INFO + 1, ERROR = WARN + 1, ASSERT = ERROR + 1, MIN_LEVEL = VERBOSE;

    private static String callerFile;
    private static String callerMethod;
    private static int callerLine;

    /**
     * Public and mutable: setting it to false turns every logging method into a no-op, including
     * the stack capture.
     */
    public static boolean LogEnable = true;

    private L() {
    }

    public static boolean isDebuggable() {
        return LogEnable;
    }

    private static String buildMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(callerMethod)
                .append(":").append(callerLine).append("]");
        buffer.append(msg);
        return buffer.toString();
    }

    /**
     * Element 0 is the logging method that created the Throwable, so element 1 is the code that
     * called it. Calling through one more helper layer would record the wrong frame.
     */
    private static void recordCaller(StackTraceElement[] stackTrace) {
        callerFile = stackTrace[1].getFileName();
        callerMethod = stackTrace[1].getMethodName();
        callerLine = stackTrace[1].getLineNumber();
    }

    // VERBOSE
    public static synchronized void v(String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (VERBOSE < MIN_LEVEL)
                return;
            Log.v(callerFile, buildMessage(msg));
        }
    }

    public static synchronized void v(String tag, String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (VERBOSE < MIN_LEVEL)
                return;
            Log.v(tag, buildMessage(msg));
        }
    }

    // DEBUG
    public static synchronized void d(String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (DEBUG < MIN_LEVEL)
                return;
            Log.d(callerFile, buildMessage(msg));
        }
    }

    public static synchronized void d(String tag, String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (DEBUG < MIN_LEVEL)
                return;
            Log.d(tag, buildMessage(msg));
        }
    }

    // INFO
    public static synchronized void i(String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (INFO < MIN_LEVEL)
                return;
            Log.i(callerFile, buildMessage(msg));
        }
    }

    public static synchronized void i(String tag, String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (INFO < MIN_LEVEL)
                return;
            Log.i(tag, buildMessage(msg));
        }
    }

    // WARN
    public static synchronized void w(String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (WARN < MIN_LEVEL)
                return;
            Log.w(callerFile, buildMessage(msg));
        }
    }

    public static synchronized void w(String tag, String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (WARN < MIN_LEVEL)
                return;
            Log.w(tag, buildMessage(msg));
        }
    }

    // ERROR
    public static synchronized void e(String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (ERROR < MIN_LEVEL)
                return;
            Log.e(callerFile, buildMessage(msg));
        }
    }

    public static synchronized void e(String tag, String msg) {
        if (isDebuggable()) {
            recordCaller(new Throwable().getStackTrace());
            if (ERROR < MIN_LEVEL)
                return;
            Log.e(tag, buildMessage(msg));
        }
    }
}
