/*
 * Asks the user to confirm clearing the app's cached files, then deletes them off the main thread
 * behind a progress dialog. The worker removes the internal GoCache folder, prunes two external
 * folders of files older than three days, deletes a fixed list of external folders outright, and
 * removes loose files in the external TaldeVel root. When done it posts 1 to mHandler, which shows
 * a toast and closes the progress dialog. mProgressDialog is set in clearCache before the thread
 * starts, so the handler always finds it.
 */
package net.calviza.taldevel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 清除缓存的dialog
 */
public class ClearCacheDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    /**
     * The cancel button's id is cancheBn, matched as written in onClick.
     */
    private Button mClearBn,mCancleBn;
    private GoProgressDialog mProgressDialog;

    public ClearCacheDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        Window wind = this.getWindow();
        wind.setBackgroundDrawableResource(android.R.color.transparent);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wind.setWindowAnimations(android.R.style.Animation_Dialog);
        this.setContentView(R.layout.clear_cache_dialog);
        initView();
    }

    public void initView(){
        mClearBn=(Button)this.findViewById(R.id.clearBn);
        mCancleBn=(Button)this.findViewById(R.id.cancheBn);
        mClearBn.setOnClickListener(this);
        mCancleBn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clearBn:
                clearCache();
                break;

            case R.id.cancheBn:
                this.cancel();
        }
    }
    //点击清楚缓存
    public void clearCache(){
        // Closes the confirmation first; the progress dialog is a separate window and stays up
        // until mHandler gets 1.
        this.cancel();
        mProgressDialog=new GoProgressDialog(mContext,true,false);
        mProgressDialog.show();
        mProgressDialog.setProgressText(R.string.is_clear_cache);
        cacheThread();
    }

    /**
     * Runs off the main thread and posts 1 when done. Order: the internal cache folder is removed
     * whole, then files in the age-pruned folders older than 3 days, then each fixed folder whole,
     * then loose files in the external TaldeVel root.
     */
    public void cacheThread(){
        BaseThread thread = new BaseThread(new Runnable() {
            @Override
            public void run() {
                Context context =TaldeVel.getInstance().getApplicationContext();
                // java.io.File collapses the doubled slash, so this resolves to GoCache under the
                // cache directory.
                String path=context.getCacheDir().getAbsolutePath()+"//TaldeVel/GoCache";
                File file=new File(path);
                if(file.exists()){
                    deleteFile(file);
                }
                // These folders are only pruned: a file goes only when getOutTime reports it older
                // than 3 days.
                List<String> outTimeList= clearOutDir();
                if(outTimeList!=null&& !outTimeList.isEmpty()){
                    for(String itemPath:outTimeList){
                        if(!Tools.isEmpty(itemPath)){
                            File outTime=new File(itemPath);
                            if(outTime.exists()){
                                deleteFile(outTime,3);
                            }
                        }
                    }
                }
                // Each of these folders is removed with all its contents, whatever their age.
                List<String> pathList= clearPath();
                if(pathList!=null&& !pathList.isEmpty()){
                    for(String itemPath:pathList){
                        if(!Tools.isEmpty(itemPath)){
                            File deleteFile=new File(itemPath);
                            if(deleteFile.exists()){
                                deleteFile(deleteFile);
                            }
                        }
                    }
                }
                // Only plain files directly in the root are removed here; subfolders are left to
                // the lists above.
                String destDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/TaldeVel";
                File dir=new File(destDir);
                if(dir.exists()){
                    File[] dirFileList=dir.listFiles();
                    if(dirFileList!=null&&dirFileList.length>0){
                        for(File deleteFile:dirFileList){
                            if(deleteFile.isFile()){
                                deleteFile.delete();
                            }
                        }
                    }
                }
                // Posted only after every deletion step; the handler runs the UI work on the
                // thread that built the dialog.
                mHandler.sendEmptyMessage(1);
            }
        });
        thread.start();
    }

    /**
     * Deletes the direct children, passing subfolders to FileUtil.deleteFile, then the folder
     * itself. The result reflects only the final delete of source_file.
     */
    private boolean deleteFile(File source_file) {
        boolean deleteResult = false;
        if (source_file.isDirectory()) {
            File[] files = source_file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    FileUtil.deleteFile(files[i]);
                } else {
                    files[i].delete();
                }
            }
            // File.delete on a directory fails while anything is left inside, so this succeeds
            // only if every child went.
            deleteResult = source_file.delete();
        } else {
            deleteResult = source_file.delete();
        }
        return deleteResult;
    }

    public List<String> clearPath(){
        List<String> pathList=new ArrayList<String>();
        String pathRoot=Environment.getExternalStorageDirectory().getAbsolutePath();
        pathList.add(pathRoot+"/TaldeVel/images");
        pathList.add(pathRoot+"/TaldeVel/log");
        pathList.add(pathRoot+"/TaldeVel/microMsg/video");
        pathList.add(pathRoot+"/TaldeVel/microMsg/video");
        pathList.add(pathRoot+"/TaldeVel/microMsg/carmera");
        pathList.add(pathRoot+"/TaldeVel/microMsg/map");
        pathList.add(pathRoot+"/TaldeVel/dump");
        pathList.add(pathRoot+"/TaldeVel/tempImage");
        pathList.add(pathRoot+"/TaldeVel/download");
        pathList.add(pathRoot+"/TaldeVel/goWorld");
        pathList.add(pathRoot+"/GoCache");
        pathList.add(pathRoot+"/TaldeVel/gobarNote");
        return pathList;
    }

    /**
     * The folders returned here are pruned by age rather than deleted whole.
     */
    public List<String> clearOutDir(){
        List<String> pathList=new ArrayList<String>();
        String pathRoot=Environment.getExternalStorageDirectory().getAbsolutePath();
        pathList.add(pathRoot+"/TaldeVel/microMsg/voice");
        pathList.add(pathRoot+"/TaldeVel/GoCache");
        return pathList;
    }

    /**
     * Recurses into subfolders, deletes old files, then tries to delete each folder. For a
     * directory, that delete succeeds only if pruning emptied it, so folders that still hold newer
     * files remain.
     */
    public static void deleteFile(File source_file,int dayTime){
        if (source_file.isDirectory()) {
            File[] files = source_file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFile(files[i],dayTime);
                } else {
                    long lastTime=files[i].lastModified();
                    if(getOutTime(dayTime,lastTime)){
                        Debuger.logI("lwl","name="+files[i].getName());
                        files[i].delete();
                    }
                }
            }
            source_file.delete();
        } else {
            long lastTime=source_file.lastModified();
            if(getOutTime(dayTime,lastTime)){
                Debuger.logI("lwl","name="+source_file.getName());
                source_file.delete();
            }
        }
    }

    /**
     * Compares calendar fields in the default time zone, not elapsed time. A different year or
     * month always counts as old. Within the same month, the file is old only if the day
     * difference exceeds dayTime. With dayTime 3 and today the 10th, a file from the 7th gives 3
     * and is kept, while one from the 6th gives 4 and is deleted. On the 1st, a file from the
     * previous month's 30th is deleted.
     */
    public static boolean getOutTime(int dayTime,long fileLastTime){

        boolean re=false;
        long currentTime=System.currentTimeMillis();
        Calendar c=Calendar.getInstance();
        c.setTime(new Date(currentTime));
        int currentYear=c.get(Calendar.YEAR);
        int currentMonth=c.get(Calendar.MONTH);
        int currentDay=c.get(Calendar.DAY_OF_MONTH);

        c.setTime(new Date(fileLastTime));
        int lastYear=c.get(Calendar.YEAR);
        int lastMonth=c.get(Calendar.MONTH);
        int lastDay=c.get(Calendar.DAY_OF_MONTH);
        Debuger.logI("lwl","day="+lastDay);
        if(currentYear!=lastYear){
             re=true;
        }else if(currentMonth!=lastMonth){
            re=true;
        }else{
            int day=currentDay-lastDay;
            if(day>dayTime){
                re=true;
            }
        }
        return re;
    }



    /**
     * Built without a Looper, so it binds to the constructing thread; what 1 is the only message
     * it acts on.
     */
    Handler mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    ToastUtil.makeText(R.string.clear_finish);
                    mProgressDialog.cancel();
                }

            }
        };



}
