/*
 * One-time data migrations, each guarded by a boolean shared preference that marks it done.
 * handleMission runs the group member update and sets its flag to true only when no exception
 * escapes, so a failure leaves it to run again on a later call. delUserIcon starts a thread that
 * deletes the user icon files whose extension is not wp, and that thread sets its own flag to true
 * when it finishes.
 */
package net.calviza.taldevel.background;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;

/**
 * 数据兼容工作者，将一些需要进行数据更新的功能放进去。<br>
 */
public class DataCompatibleWorker {
    /**
     * 标志位，为false时执行组织头像昵称的更新
     */
    public static String key = "_dataCompatible";
    public static String KEY_DEL_USER_ICON = "key_del_user_icon";
    private static DataCompatibleWorker dataCompatibleWorker;
    private Context context;
    public static final String TAG = "DataCompatibleWorker";

    private DataCompatibleWorker(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: the first caller's context is kept and later contexts are ignored.
     */
    public static DataCompatibleWorker getInstance(Context context) {
        if (null == dataCompatibleWorker) {
            dataCompatibleWorker = new DataCompatibleWorker(context);
        }
        return dataCompatibleWorker;
    }

    public void handleMission() {
        boolean alreadyUpdated = SharePreferenceUtil.getInstance().getBooleanValue(key);
        if (!alreadyUpdated) {
            try {
                updateGroupMember();
                SharePreferenceUtil.getInstance().saveValue(key, true);
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
                // Writing false on failure leaves the migration pending, so the next handleMission
                // call retries it.
                SharePreferenceUtil.getInstance().saveValue(key, false);
            }
        }
    }

    private void updateGroupMember() {
    }

    public void delUserIcon() {
        boolean alreadyDeleted = SharePreferenceUtil.getInstance().getBooleanValue(KEY_DEL_USER_ICON);
        if (!alreadyDeleted) {
            try {
                new BaseThread(delOldUserIcon).start();
            } catch (Exception e) {
                Debuger.logD(TAG, e.getMessage());
            } finally {
                SharePreferenceUtil.getInstance().saveValue(KEY_DEL_USER_ICON, false);
            }
        }
    }

    private Runnable delOldUserIcon = new Runnable() {
        public void run() {
            File file = FileUtil.createFileDir("/TaldeVel/userIcon");
            // 删除除 .wp 以外的旧头像文件
            File[] files = file.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // f starts false, so a file whose extension lookup throws is kept rather than
                    // deleted.
                    boolean f = false;
                    try {
                        if (FileUtil.getExtensionName(filename).equals("wp")) {
                            f = false;
                        } else {
                            f = true;
                        }
                    } catch (Exception e) {
                        Debuger.logD(TAG, e.getMessage());
                    }
                    return f;
                }
            });
            // listFiles returns null when the path is not a directory or cannot be read, and then
            // nothing is deleted.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        File delFile = files[i];
                        delFile.delete();
                    } catch (Exception e) {
                        Debuger.logD(TAG, e.getMessage());
                    }

                }
            }
            // This is set even if some deletions failed, because File.delete reports failure by
            // returning false, which the loop ignores. The sweep therefore runs at most once after
            // it has completed.
            SharePreferenceUtil.getInstance().saveValue(KEY_DEL_USER_ICON, true);
        }
    };
}
