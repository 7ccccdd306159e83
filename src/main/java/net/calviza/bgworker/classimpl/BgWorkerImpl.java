/*
 * Module facade for background work, notifications and image picking. Task calls go to the
 * ThreadPoolManager singleton: delayed tasks wait in its map under a generated key until a handler
 * on its handler thread fires. Notification calls forward to a NotifyImpl. onActive creates the
 * notifier and the reporter from the module context.
 */
package net.calviza.bgworker.classimpl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Random;

import net.calviza.bgworker.threadpool.ThreadPoolManager;
import net.calviza.bgworker.ui.aty.ThreadPoolAty;
import net.calviza.bgworker.widget.multiimage.Multi_MultiImageSelectorActivity;
import net.calviza.core.base.GoModule;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.bgworker.RunTask;

public class BgWorkerImpl extends GoModule implements IBgWorker {
    private NotifyImpl mNotifyImpl = null;
    private BgReporter mBgReporter = null;

    @Override
    public String postTask(RunTask task) {
        ThreadPoolManager.getInstance().RunTask(task);
        // Returns the current time in milliseconds as the key; the task is handed straight to the
        // pool and not stored in the map.
        return String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String postTaskDelay(final RunTask task, long time) {
        // The key adds a random 0 to 999 to the current millisecond time, so a clock of 5000 and a
        // draw of 412 give "5412".
        final String key = String.valueOf(System.currentTimeMillis() + new Random().nextInt(1000));
        ThreadPoolManager.getInstance().putMap(key, task);
        // A new Handler on the pool's handler thread runs the delayed lookup there rather than on
        // the caller's thread.
        Handler mHandler = new Handler(ThreadPoolManager.getInstance().getmHandlerThread().getLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Looking the task up only when the delay expires lets removeTask cancel it: a
                // removed key yields null and nothing runs.
                RunTask runTask = ThreadPoolManager.getInstance().getInstanceForMap(key);
                if (runTask!=null){
                    ThreadPoolManager.getInstance().RunTask(runTask, key);
                }
            }
        }, time);
        return key;
    }

    @Override
    public void removeTask(String Key) {

        // Removing the key before the delay ends makes the pending lookup find nothing, so the
        // task is skipped.
        ThreadPoolManager.getInstance().removeForMap(Key);
    }

    @Override
    public Looper getLooper() {
        Looper looper = ThreadPoolManager.getInstance().getLooper();

        return looper;
    }

    @Override
    public String getTag() {
        return BgWorkerImpl.class.getSimpleName();
    }

    @Override
    public void onInstance() {
        //do nothing
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onActive() {
        // Built once the context is available; every postNotify, cancelNotify and cancelAll call
        // below dereferences mNotifyImpl, so those calls must come after onActive.
        mNotifyImpl = new NotifyImpl(getContext());
        mBgReporter = new BgReporter(getContext());
    }

    @Override
    public void onRecycle() {
        //do nothing
    }

    @Override
    public void startTestActivity(Context cxt, Bundle args) {
        ThreadPoolAty.startAty(cxt);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content) {
        return mNotifyImpl.postNotify(notifyId, ticker, title, content);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, Bitmap icon) {
        return mNotifyImpl.postNotify(notifyId, ticker, title, content, icon);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, String iconUrl) {
        return mNotifyImpl.postNotify(notifyId, ticker, title, content, iconUrl);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, PendingIntent pi) {
        return mNotifyImpl.postNotify(notifyId, ticker, title, content, pi);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, Bitmap icon, PendingIntent pi) {
        return mNotifyImpl.postNotify(notifyId, ticker, title, content, icon, pi);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, String iconUrl, PendingIntent pi) {
        return mNotifyImpl.postNotify(notifyId, ticker, title, content, iconUrl, pi);
    }

    @Override
    public void cancelNotify(int id) {
        mNotifyImpl.cancelNotify(id);
    }

    @Override
    public void cancelAll() {
        mNotifyImpl.cancelAll();
    }


    @Override
    public void pickPhoneImage(Activity context, boolean show, boolean single, int count) {
        Intent intent = new Intent(context, Multi_MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", show);
        // select_count_mode is 0 for single selection and 1 for multiple; the result comes back to
        // onActivityResult with request code 2.
        intent.putExtra("select_count_mode", single ? 0 : 1);
        intent.putExtra("max_select_count", count);
        context.startActivityForResult(intent, 2);
    }

    @Override
    public void pickPhoneImageRequestCode(Activity context, boolean show, boolean single, int count, int requestCode, ArrayList<String> mSelectPath) {
        Intent intent = new Intent(context, Multi_MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", show);
        intent.putExtra("select_count_mode", single ? 0 : 1);
        intent.putExtra("max_select_count", count);


        //默认选择

        if(mSelectPath != null && mSelectPath.size()>0){
            intent.putStringArrayListExtra("select_result", mSelectPath);
        }


        context.startActivityForResult(intent, requestCode);
    }

}
