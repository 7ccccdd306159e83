/*
 * Contract the Application implements so GoContext can start module loading, look up modules by
 * tag, and tell when preload has finished.
 */
package net.calviza.core.base;

import android.app.Activity;

import java.util.LinkedList;

public interface IModuleManager {
    public final static String TAG = "ModuleManager";
    /**
     * Evaluates to ModuleManager_preload_completed.
     */
    public final static String GOEVENT_PRELOAD_COMPLETED = TAG + "_preload_completed";

    public final static int RLT_OK = 0;
    public final static int RLT_EOP = -1;

    public int moduleManagerInitAsync();

    public GoModule getModule(String tag);

    public boolean hasLoadModule(String tag);

    public boolean isPreloadCompleted();

    public LinkedList<String> getLoadableModuleTag();

    public void lunchTests(Activity activity);
}
