/*
 * Background worker contract that also posts notifications. It exposes a Looper, queues RunTask
 * jobs either now or after a delay, removes them by a String id, and starts phone image picking
 * from an Activity.
 */
package net.calviza.core.bgworker;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;

public interface IBgWorker extends IGoNotify {
    public final static String TAG = "BgWorker";
    public final static int REQUEST_IMAGE = 2;
    public final static String EXTRA_RESULT = "select_result";

    public Looper getLooper();

    public String postTask(RunTask task);

    public String postTaskDelay(final RunTask task, long delayMillis);

    public void removeTask(String sTaskID);

    void pickPhoneImageRequestCode(Activity activity, boolean display_camera, boolean multi_select, int select_count_mode, int mode, ArrayList<String> inResults);

    void pickPhoneImage(Activity activity, boolean display_camera, boolean multi_select, int select_count_mode);
}
