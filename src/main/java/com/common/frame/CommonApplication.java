package com.common.frame;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.common.util.GlobalContext;

/**
 * Application base of the common library. It keeps the running instance and hands its context to
 * GlobalContext for code that has no context of its own.
 */
public class CommonApplication extends Application {

    private static CommonApplication sInstance;

    public static CommonApplication getsInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        GlobalContext.I.setContext(this);
    }

    /**
     * True when the running app is a debuggable build. Static, since callers ask it both through
     * the class and through the instance; valid once the application's onCreate has run.
     */
    public static boolean isAppDebug() {
        return (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
