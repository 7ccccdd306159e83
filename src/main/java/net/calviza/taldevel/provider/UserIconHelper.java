/*
 * Manages member avatar icons for display: it resolves an icon from the shared BitmapCache, from
 * files in the userIcon directory, or by downloading it. downloadUserIcon posts a
 * RequestUserIconRunnabe to a handler on the BackgroundWorker looper. The runnable queues a
 * TransferManager DownloadRequest, keyed by memberId, that saves to a name ending in .bat.
 * mUserIconDownloadListener receives the result on that same handler and passes it to
 * downloadResult. downloadResult renames the accepted file to its final name, decodes it at icon
 * size, caches it, notifies each registered IconDownloadListener, and deletes the member's other
 * icon files. The showUserIcon overloads either hand a network image view the member id and URL,
 * or load through Volley.
 */
package net.calviza.taldevel.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.BackgroundWorker;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.gofiletransfer.ExecutorDelivery;
import net.calviza.gofiletransfer.FileRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.MD5Util;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;
import net.calviza.taldevel.widget.GoCircularNetworkImageView;

public class UserIconHelper {

    private static final String TAG = UserIconHelper.class.getSimpleName();

    /**
     * Created once by getInstance. It is volatile so the double-checked null test in getInstance
     * sees a fully constructed instance from another thread.
     */
    private static volatile UserIconHelper mInstance = null;

    private static final int USER_ICON_WIDTH_DIP = 36;// 宽
    private static final int USER_ICON_HEIGHT_DIP = 36;// 高
    /**
     * Suffix for files still downloading or not yet moved into place. A finished icon has the same
     * name without it: 42_<md5>.wp.bat becomes 42_<md5>.wp in downloadResult. deleteFailedIconFile
     * and isUserIconFile tell the two kinds apart by this extension.
     */
    private static final String DOWNLOAD_EXTENSION_NAME = ".bat";

    private Context mContext;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    /**
     * Held while listing the member's finished icons, either to decode one (getUserOldIconBitmap)
     * or to delete all but one (deleteUserOldIconFile). This keeps those two passes from running
     * at the same time.
     */
    private ReentrantLock mUserOldIconLock = new ReentrantLock();

    /**
     * Same BitmapCache instance the Volley ImageLoader is built with, but entries put here are
     * keyed by generateIconFileName names.
     */
    private BitmapCache mUserIconCache;

    /**
     * Pixel sizes computed from the 36dip constants and used as decode targets for every disk
     * icon. For example, 36dip at a density of 2.0 gives 72; the int cast truncates any fraction.
     */
    private int mUserIconWidth;
    private int mUserIconHeight;

    // 用户图像保存目录目录
    private String mUserIconDirPath;

    /**
     * 子线程，专门执行下载头像操作的
     */
    private WorkerHandler mWorkerHandler;

    /**
     * 头像下载成功后的回调接口的集合
     */
    private CopyOnWriteArrayList<IconDownloadListener> mIconDownloadListeners;

    private UserIconHelper(Context context) {
        mContext = context;
        mQueue = GoVolley.getRequestQueue();
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
        // 用户头像缓存目录
        File file = FileUtil.createFileDir("/TaldeVel/userIcon");

        mUserIconDirPath = file.getAbsolutePath();
        initUserIconCache();
        mUserIconWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, USER_ICON_WIDTH_DIP, context
                        .getResources().getDisplayMetrics());
        mUserIconHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, USER_ICON_HEIGHT_DIP, context
                        .getResources().getDisplayMetrics());

        // Download runnables and the DownloadRequest deliveries both run through this handler, so
        // the runnable's checks and downloadResult execute on the BackgroundWorker thread.
        mWorkerHandler = new WorkerHandler(BackgroundWorker.getLooper());
        // A copy-on-write list lets downloadResult iterate on the worker thread while callers add
        // or remove listeners from other threads.
        mIconDownloadListeners = new CopyOnWriteArrayList<UserIconHelper.IconDownloadListener>();

    }

    private void initUserIconCache() {
        mUserIconCache = BitmapCache.getInstace();
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static UserIconHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserIconHelper.class) {
                if (mInstance == null) {
                    mInstance = new UserIconHelper(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns the route's download URL with one trailing backslash removed. A null or empty base
     * is returned unchanged, and callers prepend the result directly to a relative icon path.
     */
    public String getFileUriBase() {
        String uriBase = GoRoute.getsInstance(TaldeVel.getInstance()).getDownloadURL();
        if (!Tools.isEmpty(uriBase)) {
            if (uriBase.endsWith("\\")){
                uriBase = uriBase.substring(0,uriBase.length() - 1);
            }
        }
        return uriBase;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * 先从cache中 获取头像
     *
     * @param memberId
     * @param iconUrl
     * @return
     */
    public Bitmap getUserIconFromCache(String memberId, String iconUrl) {
        Bitmap bitmap;
        // A null member id, the sentinel "-1", or a null or blank URL means there is nothing to
        // look up, so null is returned without touching the cache.
        if (memberId == null || memberId.equals("-1") || iconUrl == null
                || iconUrl.trim().length() == 0) {
            bitmap = null;
        } else {
            // The key is the same name that downloadResult and getUserNewIconBitmap use when
            // caching, so a hit needs the same member id and the same URL up to its last dot.
            String iconName = generateIconFileName(memberId, iconUrl);
            bitmap = mUserIconCache.getBitmap(iconName);
        }

        return bitmap;
    }

    /**
     * 显示头像，加载到缓存后执行
     *
     * @param networkImageView
     * @param memberId         -1与null时不获取图像
     * @param iconUrl
     */
    public void showUserIcon(GoNetworkImageView networkImageView,
                             String memberId, String iconUrl) {
        // 去掉缩略图后缀
        if (!Tools.isEmpty(iconUrl)){
            // Strips a thumbnail suffix before the extension so the view gets the full-size URL:
            // /a/b_100x100.jpg becomes /a/b.jpg. A URL with no dot or no such suffix is left as
            // is.
            int splitIndex = iconUrl.lastIndexOf(".");
            if (splitIndex == -1) {
            } else {
                String name = iconUrl.substring(0, splitIndex);
                if (name.endsWith("_100x100")){
                    name = name.substring(0,name.length() - "_100x100".length());
                    iconUrl = name + iconUrl.substring(splitIndex);
                }
            }
        }
        // User icons use image type 257 and group icons use 256 (see showGroupIcon). Resource ids
        // are set to 0, and the shared default user bitmap is given as both the default and the
        // error bitmap.
        networkImageView
                .setImageType(257);
        networkImageView.setDefaultImageResId(0);
        networkImageView.setDefaultBitmap(StaticTemporaryData.getInstance()
                .getDefaultUserIcon());
        networkImageView.setErrorImageResId(0);
        networkImageView.setErrorBitmap(StaticTemporaryData.getInstance()
                .getDefaultUserIcon());
        // The view receives the member id and cleaned URL and loads from them itself; this method
        // starts no download.
        networkImageView.setMemberIconInfo(memberId, iconUrl);
    }
    /**
     * 显示头像，加载到缓存后执行
     */
    public void showUserIcon(GoCircularNetworkImageView networkImageView, String memberId, String iconUrl) {
        // Same suffix stripping and defaults as the GoNetworkImageView overload, applied to a
        // circular view.
        if (!Tools.isEmpty(iconUrl)){
            int splitIndex = iconUrl.lastIndexOf(".");
            if (splitIndex == -1) {
            } else {
                String name = iconUrl.substring(0, splitIndex);
                if (name.endsWith("_100x100")){
                     name = name.substring(0,name.length() - "_100x100".length());
                     iconUrl = name + iconUrl.substring(splitIndex);
                }
            }
        }
        networkImageView.setImageType(257);
        networkImageView.setDefaultImageResId(0);
        networkImageView.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
        networkImageView.setErrorImageResId(0);
        networkImageView.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
        networkImageView.setMemberIconInfo(memberId, iconUrl);
    }
    /**
     * 显示头像，加载到缓存后执行
     */
    public void showUserIcon(GoNetworkImageView networkImageView, String memberId, String iconUrl, int resDefaultIcon) {
        // 去掉缩略图后缀
        if (!Tools.isEmpty(iconUrl)){
            int splitIndex = iconUrl.lastIndexOf(".");
            if (splitIndex == -1) {
            } else {
                String name = iconUrl.substring(0, splitIndex);
                if (name.endsWith("_100x100")){
                    name = name.substring(0,name.length() - "_100x100".length());
                    iconUrl = name + iconUrl.substring(splitIndex);
                }
            }
        }
        networkImageView.setImageType(257);
        // Here the caller's drawable resource serves as both the placeholder and the error image,
        // and both default bitmaps are set to null.
        networkImageView.setDefaultImageResId(resDefaultIcon);
        networkImageView.setDefaultBitmap(null);
        networkImageView.setErrorImageResId(resDefaultIcon);
        networkImageView.setErrorBitmap(null);
        networkImageView.setMemberIconInfo(memberId, iconUrl);
    }

    public void showGroupIcon(GoNetworkImageView imageView, String iconUrl) {
        imageView.setDefaultBitmap(StaticTemporaryData.getInstance()
                .getDefaultUserIcon());
        imageView.setErrorBitmap(StaticTemporaryData.getInstance()
                .getDefaultUserIcon());

        imageView.setImageType(256);
        // The raw route download URL is prefixed to a non-empty icon path, without the backslash
        // trimming done by getFileUriBase. A null or empty path is passed through unchanged.
        imageView.setImageUrl(
                !Tools.isEmpty(iconUrl) ? GoRoute.getsInstance(mContext).getDownloadURL() + iconUrl : iconUrl,
                getImageLoader());
    }

    /**
     * 显示头像，加载到缓存后执行
     *
     * @param imageView
     * @param memberId
     * @param iconUrl
     */
    public void showUserIcon(ImageView imageView, String memberId,
                             String iconUrl) {
        // Tries the memory cache first, then any finished icon file on disk for the member, and
        // then a Volley request when there is a URL.
        Bitmap bitmap = getUserIconFromCache(memberId, iconUrl);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Members without an id, or with the sentinel "-1", skip the disk lookup.
            if (Tools.isEmpty(memberId) || memberId.equals("-1")) {
                bitmap = null;
            } else {
                bitmap = getUserOldIconBitmap(memberId);
            }

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

            // An empty URL shows the default user bitmap, even if a disk icon was set just above.
            if (Tools.isEmpty(iconUrl)) {
                imageView.setImageBitmap(StaticTemporaryData.getInstance()
                        .getDefaultUserIcon());
            } else {
                // The full URL is the trimmed download base plus the relative path. default_user
                // serves as both placeholder and error drawable. An exception while starting the
                // request falls back to the default bitmap.
                String s = getFileUriBase() + iconUrl;
                try {
                    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                            imageView, R.drawable.default_user,
                            R.drawable.default_user);
                    mImageLoader.get(s, imageListener);
                } catch (Exception e) {
                    imageView.setImageBitmap(StaticTemporaryData.getInstance()
                            .getDefaultUserIcon());
                }
            }
        }
    }

    /**
     * 下载头像
     *
     * @param memberId
     * @param iconUrl
     */
    public void downloadUserIcon(String memberId, String iconUrl) {
        // Starts a download with no extra listener; results still reach listeners registered
        // earlier.
        downloadUserIcon(memberId, iconUrl, null);
    }

    /**
     * 下载头像
     *
     * @param memberId
     * @param iconUrl
     * @param listener
     */
    public void downloadUserIcon(String memberId, String iconUrl,
                                 IconDownloadListener listener) {

        // Same guard as getUserIconFromCache: nothing is registered or downloaded for a null or
        // "-1" member or a blank URL.
        if (memberId == null || memberId.equals("-1") || iconUrl == null
                || iconUrl.trim().length() == 0) {
            return;
        }

        // The listener stays registered after its result and receives results for every member, so
        // callers filter by key and remove it themselves. Adding the same listener again has no
        // effect.
        if (listener != null) {
            addIconDownloadListener(listener);
        }

        // Requests are keyed by member id, so a pending DownloadRequest for this member prevents a
        // second one from being queued.
        FileRequest<?, ?> request = TransferManager.getInstance().getRequest(memberId);
        if (request == null || !(request instanceof DownloadRequest)) {
            mWorkerHandler.post(new RequestUserIconRunnabe(memberId, iconUrl));
        }
    }

    /**
     * Receives TransferManager callbacks on mWorkerHandler. The key is the member id set with
     * setKey, and the success result is the saved file path.
     */
    private FileResponse.Listener<String, Integer> mUserIconDownloadListener = new FileResponse.Listener<String, Integer>() {

        @Override
        public void onSuccess(Object key, String result) {
            Debuger.logD(TAG, "onSuccess!文件路径：" + result);
            downloadResult(key.toString(), result, true);
        }

        @Override
        public void onProgress(Object key, Integer result) {
        }

        // Any error counts as a failure: it deletes the member's .bat files and calls onError on
        // every listener.
        @Override
        public void onError(Object key, RequestError error) {
            Debuger.logD(TAG, "onError, memberId is " + key.toString() + "; Error: " + error.getMessage());
            downloadResult(key.toString(), null, false);
        }
    };

    /**
     * Decides whether a finished download becomes the member's icon; if it is accepted, the
     * member's other finished icons are deleted at the end.
     */
    public void downloadResult(String memberId, String result, boolean success) {
        if (!success) {
            deleteFailedIconFile(memberId);
            for (IconDownloadListener listener : mIconDownloadListeners) {
                listener.onError(memberId);
            }
        } else {
            // 如果成功后发现有变更前后的头像，就不更新了
            MemberInfoTable memberInfoTable = MemberInfoDao.getInstance()
                    .query(memberId, 0);

            // Handling continues when there is no stored member record, or when the record has a
            // non-empty icon. A record with an empty icon leaves the downloaded file untouched.
            if (memberInfoTable == null
                    || !TextUtils.isEmpty(memberInfoTable.getIcon())) {
                String iconName;
                String downloadedPath;

                // With a record, the expected path is rebuilt from the stored icon URL. If the
                // icon changed while downloading, the paths differ and the result is dropped; for
                // example, a download of /a/b.jpg finishing after the record switched to /a/c.jpg
                // returns here.
                if (memberInfoTable != null) {
                    iconName = generateIconFileName(memberId,
                            memberInfoTable.getIcon());
                    downloadedPath = mUserIconDirPath + "/" + iconName
                            + DOWNLOAD_EXTENSION_NAME;

                    if (!downloadedPath.equals(result)) {
                        return;
                    }
                } else {
                    // Without a record, the final name is taken from the downloaded file by
                    // dropping .bat. A result without that suffix is ignored.
                    boolean isExtension = result
                            .endsWith(DOWNLOAD_EXTENSION_NAME);

                    if (!isExtension) {
                        return;
                    }

                    File f = new File(result);
                    String s = f.getName();
                    iconName = s.substring(0, s.length()
                            - DOWNLOAD_EXTENSION_NAME.length());
                    downloadedPath = result;
                }

                File downloadedFile = new File(downloadedPath);
                File newIconFile = new File(mUserIconDirPath + "/" + iconName);

                // An existing file with the final name is removed first, because File.renameTo can
                // fail when the target already exists.
                if (newIconFile.exists() && newIconFile.isFile()) {
                    newIconFile.delete();
                }

                if (downloadedFile.isFile() && downloadedFile.exists()) {
                    boolean isOkBole = downloadedFile.renameTo(newIconFile);

                    Debuger.logD(TAG, "重命名:" + isOkBole
                            + ";文件路径："
                            + newIconFile.getAbsolutePath());

                    // Listeners are called before the bitmap is cached, and only when decoding
                    // succeeds. A file that cannot be decoded produces neither onResult nor
                    // onError.
                    Bitmap bmp = BitmapUtil.decode(
                            newIconFile.getAbsolutePath(),
                            mUserIconWidth, mUserIconHeight);

                    if (bmp != null) {
                        for (IconDownloadListener listener : mIconDownloadListeners) {
                            listener.onResult(memberId, bmp);
                        }

                        mUserIconCache.putBitmap(iconName, bmp);
                    }
                }
                // Runs even when the rename or the decode did not succeed.
                deleteUserOldIconFile(memberId, iconName);
            }
        }
    }

    /**
     * Builds the disk and cache name as memberId + "_" + MD5 of the URL without its last extension
     * + ".wp". For example, member 42 with /a/b.jpg gives 42_, then the MD5 of /a/b, then .wp.
     */
    public String generateIconFileName(String memberId, String iconUrl) {
        String resName = getUrlResName(iconUrl);
        String key = MD5Util.getMD5(resName);
        String iconName = memberId + "_" + key + ".wp";
        return iconName;
    }

    /**
     * Deletes this member's unfinished .bat downloads. The underscore in the prefix keeps member 4
     * from matching files of member 42. If the directory cannot be listed, listFiles returns null
     * and nothing is deleted.
     */
    private void deleteFailedIconFile(final String memberId) {
        File file = new File(mUserIconDirPath);
        File[] memberIconList = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String fileName = file.getName();
                String extensionName = "."
                        + FileUtil.getExtensionName(fileName);

                return fileName.startsWith(memberId + "_")
                        && extensionName.equals(DOWNLOAD_EXTENSION_NAME);
            }
        });
        if (memberIconList != null && memberIconList.length > 0) {
            int size = memberIconList.length;

            for (int i = 0; i < size; i++) {
                Debuger.logD(TAG, "memberId is" + memberId
                        + "删除文件路径：" + memberIconList[i].getAbsolutePath());
                memberIconList[i].delete();
            }
        }
    }

    private void deleteUserOldIconFile(final String memberId,
                                       final String newIconName) {
        mUserOldIconLock.lock();
        try {
            File file = new File(mUserIconDirPath);
            File[] memberIconList = file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    return isUserIconFile(memberId, file);
                }
            });
            if (memberIconList != null && memberIconList.length > 0) {
                int size = memberIconList.length;

                for (int i = 0; i < size; i++) {
                    // Every finished icon of the member except the named one is removed, whatever
                    // URL it came from.
                    if (!memberIconList[i].getName().equals(newIconName)) {
                        Debuger.logD(TAG, "memberId is" + memberId
                                + "删除旧文件路径：" + memberIconList[i].getAbsolutePath());
                        memberIconList[i].delete();
                    }
                }
            }
        } finally {
            mUserOldIconLock.unlock();
        }

    }

    /**
     * A finished icon of the member has a name that starts with memberId + "_" and an extension other
     * than ".bat". deleteFailedIconFile uses the same prefix with the opposite extension test.
     */
    private boolean isUserIconFile(String memberId, File file) {
        String fileName = file.getName();
        String extensionName = "." + FileUtil.getExtensionName(fileName);

        return fileName.startsWith(memberId + "_")
                && !extensionName.equals(DOWNLOAD_EXTENSION_NAME);
    }

    /**
     * Finds a file by exact name in the icon directory; returns null when it is absent or the
     * directory cannot be listed.
     */
    private File getUserNewIconFile(final String iconName) {
        File memberIconFile = null;

        File file = new File(mUserIconDirPath);
        File[] memberIconList = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.getName().equals(iconName);
            }
        });

        if (memberIconList != null && memberIconList.length > 0) {
            memberIconFile = memberIconList[0];
        }

        return memberIconFile;
    }

    /**
     * 获取新版本头像的bitmap，没有就返回null
     *
     * @param iconName
     * @return
     */
    public Bitmap getUserNewIconBitmap(String iconName) {
        // Decodes the named file at icon size and caches it under that name, so a matching
        // getUserIconFromCache call then hits. Returns null if the file is missing or cannot be
        // decoded.
        Bitmap iconBitmap = null;
        File iconFile = getUserNewIconFile(iconName);

        if (iconFile != null) {
            iconBitmap = BitmapUtil.decode(iconFile.getAbsolutePath(),
                    mUserIconWidth, mUserIconHeight);
        }
        if (iconBitmap != null) {
            mUserIconCache.putBitmap(iconName, iconBitmap);
        }
        return iconBitmap;
    }

    /**
     * Returns the first match in listing order, which File.listFiles does not define. If several
     * finished icons exist, any of them may be returned.
     */
    private File getUserOldIconFile(final String memberId) {
        File memberIconFile = null;

        File file = new File(mUserIconDirPath);

        File[] memberIconList = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return isUserIconFile(memberId, file);
            }
        });
        if (memberIconList != null && memberIconList.length > 0) {
            memberIconFile = memberIconList[0];
        }

        return memberIconFile;
    }

    /**
     * Falls back to whatever finished icon the member has on disk, regardless of URL; the result
     * is not put in the cache.
     */
    private Bitmap getUserOldIconBitmap(String memberId) {
        mUserOldIconLock.lock();
        Bitmap iconBitmap = null;
        try {
            File iconFile = getUserOldIconFile(memberId);

            if (iconFile != null) {
                iconBitmap = BitmapUtil.decode(iconFile.getAbsolutePath(),
                        mUserIconWidth, mUserIconHeight);
            }
        } finally {
            mUserOldIconLock.unlock();
        }

        return iconBitmap;
    }

    /**
     * 保存
     *
     * @param uid
     * @param iconUrl
     * @param bitmap
     */
    public void saveCurrentUserIconBitmapToDisk(String uid, String iconUrl,
                                                Bitmap bitmap) {
        // A locally supplied bitmap is written straight to its final name, skipping the .bat stage
        // that downloads use.
        String iconName = generateIconFileName(uid, iconUrl);
        String savePath = mUserIconDirPath + "/" + iconName;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 90 in memory before writing, so bitmap must be non-null. The
        // file keeps the .wp name from generateIconFileName.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(savePath));
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Removes the user's other finished icons. It sits after the try block, so it also runs
        // when the write threw and the error was only printed.
        deleteUserOldIconFile(uid, iconName);
    }

    /**
     * Returns the URL up to its last dot. Null, blank or dotless input, or a dot at index 0, gives
     * an empty string; /a/b.c.jpg gives /a/b.c.
     */
    private String getUrlResName(String urlRes) {
        String name = "";
        if ((urlRes == null) || (urlRes.trim().length() == 0)) {
            return name;
        }
        int end = urlRes.lastIndexOf(".");
        if (end > 0) {
            name = urlRes.substring(0, end);
        }
        return name;

    }

    /**
     * 检测根据指定路径的图片文件是否能被系统解码，如果被系统解码则认为下载的图片文件没有问题
     *
     * @param path
     * @return
     */
    private boolean isCanDecodePhoto(String path) {
        // Does a full-size decode only to test the file and then discards the bitmap. An
        // OutOfMemoryError also yields false, which makes the runnable delete the file and fetch
        // it again.
        boolean canDecode = false;
        try {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                canDecode = true;
            }
        } catch (Exception e) {
            Debuger.logE("canDecodePhoto", e.toString());
        } catch (OutOfMemoryError e) {
            Debuger.logE("canDecodePhoto", "OutOfMemoryError");
        }
        return canDecode;
    }

    /**
     * Handles no messages; it is used only to post runnables and as the delivery target for
     * download callbacks on BackgroundWorker's looper.
     */
    class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Posted by downloadUserIcon; on the worker thread it decides whether a download is needed and
     * queues it.
     */
    private class RequestUserIconRunnabe implements Runnable {

        private String memberId;
        private String iconUrl;

        public RequestUserIconRunnabe(String memberId, String iconUrl) {
            this.memberId = memberId;
            this.iconUrl = iconUrl;
        }

        @Override
        public void run() {

            FileRequest<?, ?> request = TransferManager.getInstance()
                    .getRequest(memberId);

            // Checked again here because a runnable posted earlier for the same member may have
            // queued a request after downloadUserIcon's check.
            if (request == null || !(request instanceof DownloadRequest)) {
                String iconName = generateIconFileName(memberId, iconUrl);
                File iconFile = getUserNewIconFile(iconName);

                // If the final file decodes, the icon is already present: nothing is downloaded
                // and no listener is called. An undecodable file is deleted and fetched again.
                if (iconFile != null) {
                    boolean canDecode = isCanDecodePhoto(iconFile
                            .getAbsolutePath());

                    if (canDecode) {
                        return;
                    } else {
                        iconFile.delete();
                    }
                }

                // Leftover .bat files for this member are removed before the new download writes
                // its own.
                deleteFailedIconFile(memberId);

                // 下载缩略图
                String url = getFileUriBase() + iconUrl;
                // Fetches the thumbnail by inserting _100x100 before the extension, so /a/b.jpg
                // becomes base + /a/b_100x100.jpg; a URL without a dot is fetched as is. The file
                // is still named after the URL without the suffix.
                int splitIndex = iconUrl.lastIndexOf(".");
                if (splitIndex == -1) {
                } else {
                    String name = iconUrl.substring(0, splitIndex);
                   url = getFileUriBase() + name + "_100x100" + iconUrl.substring(splitIndex);
                }

                // Saving under the final name plus .bat keeps an unfinished download from being
                // taken for a finished icon.
                String savePath = mUserIconDirPath + "/" + iconName
                        + DOWNLOAD_EXTENSION_NAME;

                DownloadRequest downloadRequest = new DownloadRequest(url,   mUserIconDownloadListener);
                 downloadRequest.setExecutorDelivery(new ExecutorDelivery<>(mWorkerHandler));
                 downloadRequest.setSaveFilePath(savePath);
                 // The member id key lets TransferManager.getRequest find this request, and it
                 // comes back as the key in mUserIconDownloadListener.
                 downloadRequest.setKey(memberId);

                TransferManager.getInstance().addRequest(downloadRequest);
            }
        }

    }

    /**
     * Adds the listener only if the list does not already hold an equal one.
     */
    public void addIconDownloadListener(IconDownloadListener listener) {
        if (!mIconDownloadListeners.contains(listener)) {
            mIconDownloadListeners.add(listener);
        }
    }

    public void removeIconDownloadListener(IconDownloadListener listener) {
        if (listener != null) {
            mIconDownloadListeners.remove(listener);
        }
    }

    /**
     * Returns the same value as getUserIconWidth.
     */
    public int getmUserIconWidth() {
        return mUserIconWidth;
    }

    /**
     * Affects only later decodes; the height keeps its computed value, and bitmaps already cached
     * keep their size.
     */
    public void setmUserIconWidth(int mUserIconWidth) {
        this.mUserIconWidth = mUserIconWidth;
    }

    public int getUserIconHeight() {
        return mUserIconHeight;
    }

    public int getUserIconWidth() {
        return mUserIconWidth;
    }

    /**
     * 客户端删除老的群头像
     *
     * @param groupId
     */
    public static void deleteOldGroupIcon(String groupId) {
        // Reads the group's stored icon URL, passing 1 where downloadResult passes 0 for members.
        MemberInfoTable info = MemberInfoDao.getInstance().query(groupId,
                1);
        String url = "";
        if (info != null) {
            url = info.getIcon();
        }

        if (!Tools.isEmpty(url)) {
            // The group icon file is named by the MD5 of the icon path with the download base
            // removed, inside "/TaldeVel/groupIcon".
            String path = url.replace(GoRoute.getsInstance(TaldeVel.getInstance().getApplicationContext()).getDownloadURL(), "");
            path = path.trim();

            if (!Tools.isEmpty(path)) {

                // Deletes the stored group icon file if it exists. A missing record or an empty
                // path deletes nothing.
                File file = new File(
                        FileUtil.createFileDir("/TaldeVel/groupIcon"),
                        MD5Util.getMD5(path));
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 获取用户头像监听器，用于在调用这个类的下载图片方法后，在图片下载完成后收到回调
     */
    public static interface IconDownloadListener {
        /**
         * 在调用这个类的下载方法后，图片下载完成获得bitmap后回调
         *
         * @param key    下载时传入的key
         * @param result 下载成功后生成的bitmap对象
         */
        void onResult(String key, Bitmap result);

        /**
         * 在调用这个类的下载方法后，图片下载失败后回调
         *
         * @param key 下载此图片时传入的key
         */
        void onError(String key);
    }
}
