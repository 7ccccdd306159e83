/*
 * Demo screen for the background-worker module. Its click handler, chosen by each view's tag,
 * either opens the multi-image picker or posts a notification through the IGoNotify looked up in
 * onCreate, using a local bitmap or a remote image URL. Picker results return in onActivityResult,
 * where they are printed and then cleared. postTestTasks posts immediate and delayed tasks and
 * cancels one of them by the id that postTaskDelay returns.
 */
package net.calviza.bgworker.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.calviza.bgworker.R;
import net.calviza.bgworker.classimpl.BgWorkerImpl;
import net.calviza.bgworker.widget.multiimage.Multi_MultiImageSelectorActivity;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.bgworker.IGoNotify;
import net.calviza.core.bgworker.RunTask;

public class ThreadPoolAty extends BaseActivity {

    public static void startAty(Context context) {
        context.startActivity(new Intent(context, ThreadPoolAty.class));
    }

    public IGoNotify mGoNotify = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_thradpool);
        try {
            // If this lookup throws, the exception is printed and mGoNotify is left null.
            mGoNotify = (IGoNotify) BgWorkerImpl
                    .getModule("BgWorker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void click(View view) {
        // Each clickable view carries a String tag of "0", "1" or "2"; any other tag does nothing.
        String type = (String) view.getTag();
        if (type.equals("0")) {

            Intent intent = new Intent(this, Multi_MultiImageSelectorActivity.class);

            // Turns on the camera and caps the selection at 9. When a previous selection exists,
            // it is passed back so the picker can preselect it.
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 9);
            intent.putExtra("select_count_mode", 1);
            if (mSelectPath != null && mSelectPath.size() > 0) {
                intent.putExtra("select_result", mSelectPath);
            }
            startActivityForResult(intent, REQUEST_IMAGE);


        } else if (type.equals("1")) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.multi_btn_back);
            mGoNotify.postNotify(1, "测试本地资源", "测试本地资源", "测试本地资源", bitmap);
        } else if (type.equals("2")) {
            mGoNotify.postNotify(2, "测试网络资源", "测试网络资源", "测试网络资源", "http://static1.images.example/3510/20150714/z_55a48d69335861436847465.png");
        }
    }

    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Each chosen path is printed, then the list is cleared. Because of this, the next
                // launch finds size 0 and passes no preselection.
                mSelectPath = data.getStringArrayListExtra("select_result");
                new StringBuilder();
                for (String p : mSelectPath) {
                    System.out.println("tester:" + p);
                }

                mSelectPath.clear();
            }
        }
    }


    public void postTestTasks() {

        IBgWorker ibgworker = new BgWorkerImpl();

        ibgworker.postTask(new RunTask() {

            @Override
            public void run() {
                System.out.println("运行１");
            }
        });

        ibgworker.postTask(new RunTask() {

            @Override
            public void run() {
                System.out.println("运行2");
            }
        });

        ibgworker.postTaskDelay(new RunTask() {

            @Override
            public void run() {
                System.out.println("运行2");
            }
        }, 2000);

        // The id returned by this delayed post is the one that removeTask is given below.
        String id = ibgworker.postTaskDelay(new RunTask() {

            @Override
            public void run() {
                System.out.println("运行2");
            }
        }, 2000);

        ibgworker.removeTask(id);

    }
}
