/*
 * Builds and shows status-bar notifications with a custom layout, then plays an optional sound and
 * vibration. Every postNotify overload funnels into one of two full versions that check the
 * nty_able setting. When it is off they return -1 and show nothing; otherwise they call addNotify
 * directly or, for a non-empty icon URL, once the image request finishes, whether it succeeds or
 * fails. addNotify rounds the icons, picks a default launcher intent when none is given, builds
 * the notification for the running SDK level and posts it. playNotify starts a NotifyPlayer thread
 * only when none is running; the thread reads the sound and vibration settings.
 */
package net.calviza.bgworker.classimpl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.widget.RemoteViews;

import net.calviza.bgworker.R;
import net.calviza.core.base.BaseThread;
import net.calviza.core.bgworker.IGoNotify;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IImageRequestListener;
import net.calviza.core.launcher.ILauncher;
import net.calviza.core.user.IUserSettings;

@SuppressWarnings("unchecked")
public class NotifyImpl implements IGoNotify {
    private Context mContext = null;
    private NotificationManager mNotificationManager = null;
    private Vibrator mVibrator = null;
    private SoundPool mPool = null;
    /**
     * Sample ID returned by SoundPool.load for the toast sound; -1 until getSoundPool has loaded
     * it.
     */
    private int mPoolSourceId = -1;
    public static final int VIBRATOR_TIME = 100;
    /**
     * Non-null while a player thread is running; the thread clears it itself, so calls made
     * meanwhile don't start another.
     */
    private volatile NotifyPlayer mNotifyPlayer = null;
    private IUserSettings mUserSettings = null;
    private ILauncher mLauncher = null;
    private volatile int mLastNotifyId = 1;
    private IGoHttp mGoHttp;

    public NotifyImpl(Context context) {
        this.mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A failed lookup is printed, and fields not yet assigned stay null.
        try {
            mUserSettings = (IUserSettings) BgWorkerImpl.getModule("UserInfo");
            mLauncher = (ILauncher) BgWorkerImpl.getModule("Launcher");
            mGoHttp = (IGoHttp) BgWorkerImpl.getModule("GoHttp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSoundPool();
    }

    /**
     * Creates the pool lazily on the first call and loads the sound once; the constructor and
     * NotifyPlayer both call it, so later calls reuse the same pool.
     */
    public SoundPool getSoundPool() {
        if (mPool == null) {
            // API 21 and later build the pool with notification audio attributes; older levels use
            // the legacy constructor with the same ten-stream limit and system stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder poolBuilder = new SoundPool.Builder();
                AudioAttributes.Builder aaBuilder = new AudioAttributes.Builder();
                aaBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
                aaBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                poolBuilder.setMaxStreams(10);
                poolBuilder.setAudioAttributes(aaBuilder.build());
                mPool = poolBuilder.build();
            } else {
                mPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            mPoolSourceId = mPool.load(mContext, R.raw.toast, 1);
        }
        return mPool;
    }

    /**
     * Synchronized so that two notifications arriving together create a single player; a call
     * while one is running plays nothing extra.
     */
    public synchronized void playNotify() {
        if (mNotifyPlayer == null) {
            mNotifyPlayer = new NotifyPlayer();
        }
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content) {
        return postNotify(notifyId, ticker, title, content, (Bitmap) null, null);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, Bitmap icon) {
        return postNotify(notifyId, ticker, title, content, icon, null);
    }

    @Override
    public int postNotify(int notifyId, final String ticker, final String title, final String content, final String iconUrl) {
        return postNotify(notifyId, ticker, title, content, iconUrl, null);
    }

    @Override
    public int postNotify(int notifyId, String ticker, String title, String content, PendingIntent pi) {
        return postNotify(notifyId, ticker, title, content, (Bitmap) null, pi);
    }

    @Override
    public int postNotify(int notifyId, final String ticker, final String title, final String content, final Bitmap icon, final PendingIntent pi) {
        // Returning -1 lets callers pass the result straight to cancelNotify, which ignores -1.
        if (!mUserSettings.getSettingBoolean("nty_able")) {
            notifyId = -1;
        } else {
            addNotify(notifyId, ticker, title, content, pi, icon);
        }
        return notifyId;
    }

    @Override
    public int postNotify(int notifyId, final String ticker, final String contentTitle, final String contentText, final String iconUrl, final PendingIntent pi) {
        if (!mUserSettings.getSettingBoolean("nty_able")) {
            notifyId = -1;
        } else {
            // A null or empty URL skips the download and uses the app icon.
            if(iconUrl == null || "".equals(iconUrl)) {
                addNotify(notifyId, ticker, contentTitle, contentText, pi, null);
            } else {
                // The listener needs a final copy of notifyId; the method returns the ID at once,
                // before the image arrives and the notification appears.
                final int id = notifyId;
                mGoHttp.postImageRequest(iconUrl, true, null, new IImageRequestListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        addNotify(id, ticker, contentTitle, contentText, pi, response);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed download still posts the notification, falling back to the app
                        // icon.
                        addNotify(id, ticker, contentTitle, contentText, pi, null);
                    }
                });
            }
        }
        return notifyId;
    }


    private int addNotify(int notifyId, String ticker, String title, String content, PendingIntent pi, Bitmap icon) {
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);//isClearable 是否可清除
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setOngoing(false);
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notify_remoute_view);
        remoteViews.setTextViewText(R.id.titleText, title);
        remoteViews.setTextViewText(R.id.contentText, content);
        Bitmap app = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        // The corner radius passed is the bitmap's own width, for example 48 for a 48-pixel-wide
        // icon.
        app = getRoundedCornerBitmap(app, app.getWidth());//app图标加圆角
        if (icon != null) {
            Bitmap roundedCornerBitmap = getRoundedCornerBitmap(icon, icon.getWidth());
            if (roundedCornerBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iconImage, roundedCornerBitmap);
            } else {
                remoteViews.setImageViewBitmap(R.id.iconImage, app);
            }
        } else {
            remoteViews.setImageViewBitmap(R.id.iconImage, app);
        }
        remoteViews.setImageViewBitmap(R.id.appIcon, app);
        builder.setContent(remoteViews);

        PendingIntent contentIntent = pi;
        // notifyId doubles as the PendingIntent request code, so each ID keeps its own default
        // intent, and FLAG_UPDATE_CURRENT refreshes its extras when the ID is reused.
        if (contentIntent == null) {//如果为空，则走默认的跳转
            Intent intent = mLauncher.getIntentForLauncher(mContext, null);
            contentIntent = PendingIntent.getActivity(mContext, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);
        Notification nt = null;
        // API 16 and later use build(), API 11 to 15 use the older getNotification(), and earlier
        // levels fill the Notification fields by hand with the same ticker, intent and layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nt = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            nt = builder.getNotification();
        } else {
            nt = new Notification();
            nt.when = System.currentTimeMillis();
            nt.icon = R.drawable.ic_launcher;
            nt.tickerText = ticker;
            nt.flags |= Notification.FLAG_AUTO_CANCEL;
            nt.contentIntent = contentIntent;
            nt.contentView = remoteViews;
        }

        // Posting with an ID that is already shown replaces that notification.
        mNotificationManager.notify(notifyId, nt);
        playNotify();
        return notifyId;
    }

    @Override
    public void cancelNotify(int id) {
        // -1 marks a notification that was never shown because notifications were disabled.
        if (-1 != id) {
            mNotificationManager.cancel(id);
        }
    }

    @Override
    public void cancelAll() {
        mNotificationManager.cancelAll();
    }

    /**
     * One-shot thread that plays the sound and vibrates according to the current settings, then
     * keeps mNotifyPlayer set for one second so notifications within that second stay silent.
     */
    class NotifyPlayer extends BaseThread {
        NotifyPlayer() {
            this.start();
        }

        @Override
        public void run() {
            if (mUserSettings.getSettingBoolean("nty_sound")) {
                SoundPool pool = getSoundPool();
                pool.play(mPoolSourceId, 1.0f, 1.0f, 1, 0, (float) 1.0);
            }
            if (mUserSettings.getSettingBoolean("nty_vb")) {
                mVibrator.vibrate(VIBRATOR_TIME);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the field after the pause lets the next playNotify create a new player.
            mNotifyPlayer = null;
        }
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @param round  圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float round) {
        // 获取这个图片的宽和高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建一个和原始图片一样大小位图
        Bitmap roundConcerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建带有位图roundConcerImage的画布
        Canvas canvas = new Canvas(roundConcerImage);
        // 创建画笔
        Paint paint = new Paint();
        // 创建一个和原始图片一样大小的矩形
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);

        // 去锯齿
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The paint color only shapes the mask; the image's pixels replace it in the draw below.
        paint.setColor(0xff424242);
        // 画出一个圆角矩形
        canvas.drawRoundRect(rectF, round, round, paint);
        // 设置两张图片相交时的模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the source bitmap only where the rounded rectangle was drawn, so the image
        // takes the rectangle's shape and the corners stay clear.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundConcerImage;
    }
}
