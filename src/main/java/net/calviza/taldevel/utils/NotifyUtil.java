/*
 * Builds and posts status-bar notifications for chat, system, comment, activity, sign-in,
 * accounting and room messages, and plays the sound and vibration that go with them. The
 * message-specific senders look up display names and icons through the DAOs and choose a tap
 * Intent. They then hand off to sendNotificity or sendChatNotify, which post through
 * NotificationManager under a fixed id. Sound comes from one lazily created SoundPool whose state
 * is kept in static fields. getMessageReminder consults the user's stored reminder, sound and
 * vibration switches and the per-member setting read by isDistrub before firing either alert.
 */
package net.calviza.taldevel.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.activities.GoBrowserActivity;
import net.calviza.taldevel.activities.LocationSignActivity;
import net.calviza.taldevel.activities.OwnActivity;
import net.calviza.taldevel.activities.RegistrationDetailsActivity;
import net.calviza.taldevel.bean.DistrubUnread;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.dao.UserInfoDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MemberSettingTable;
import net.calviza.taldevel.db.UserInfoTable;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.CommentMessage;
import net.calviza.taldevel.message.FinancialManageMessage;
import net.calviza.taldevel.message.NotifyMessage;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.message.UnreadSession;
import net.calviza.taldevel.provider.UserIconHelper;

public class NotifyUtil {

	/**
	 * Each id is passed both to notify and as the PendingIntent request code. Notifications that
	 * share an id replace one another and share one tap PendingIntent; the chat, system,
	 * accounting and room senders all use NOTIFY_ID_SESSION.
	 */
	public static final int NOTIFY_ID_SESSION = 1000;
	public static final int NOTIFY_ID_COMMENT = 1001;
	public static final int NOTIFY_ID_APP = 1002;
	public static final int NOTIFY_ID_FRIEND_REQUEST = 1003;
	public static final int NOTIFY_ID_NOTE_NOTICE = 1004;
	public static final int NOTIFY_ID_ACTIVITY = 1005;
	public static final int NOTIFY_ID_SIGN = 1006;

	/**
	 * Shared sound state: mPool is created once by getSoundPool, and mPoolSourceId is the sample
	 * it loads. mPoolLoaded and mPlayOnLoad are read and written under the NotifyUtil.class lock,
	 * so a play requested before loading finishes is deferred to the load callback.
	 */
	private static SoundPool mPool;
	private static int mPoolSourceId;
	private static boolean mPoolLoaded;
	private static boolean mPlayOnLoad;

	/**
	 * Time in milliseconds of the last sound that getNotifySound let through; requests less than
	 * 1500 ms after it are dropped.
	 */
	private static long prevTime = 0;
	public final static String EXTRA_DATA = "data";

	public static SoundPool getSoundPool() {
		if (mPool == null) {
			// Allows up to 10 simultaneous streams on the system audio stream.
			mPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					synchronized (NotifyUtil.class) {
						// SoundPool reports success with status 0. mPlayOnLoad is cleared whatever
						// the status, so a request still pending when a load fails is dropped
						// rather than kept.
						mPoolLoaded = status == 0;
						if (mPoolLoaded && mPlayOnLoad) {
							soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
						}
						mPlayOnLoad = false;
					}
				}
			});
			// The load is asynchronous, so until the callback sets mPoolLoaded, plays must go
			// through mPlayOnLoad, as getNotifySound does.
			mPoolSourceId = mPool.load(TaldeVel.getInstance()
					.getApplicationContext(), R.raw.toast, 1);
		}
		return mPool;
	}

	/**
	 * Unlike getNotifySound, this method neither throttles nor checks mPoolLoaded. new Handler()
	 * binds to the calling thread's Looper, so it must be called on a thread that has one, such as
	 * the main thread.
	 */
	public static void getSound() {
		getSoundPool();
		if (mPool != null) {
			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Plays at full left and right volume, priority 1, no loop and normal rate.
					mPool.play(mPoolSourceId, 1f, 1f, 1, 0, 1f);
				}
			}, 80);
		}
	}

	/**
	 * notifyTitle is the ticker text, and title and content fill the expanded view.
	 * FLAG_AUTO_CANCEL removes the notification once it is tapped. Because of FLAG_UPDATE_CURRENT,
	 * reposting with the same id swaps the new Intent's extras into the existing PendingIntent.
	 */
	public static void sendNotificity(int notifyId, Context context,
			String notifyTitle, String title, String content, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.notify;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, notifyTitle, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, content, contentIntent);
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * Same as the six-argument version, except that the notification is auto-cancelled on tap only
	 * when isCancel is true. Otherwise it stays until it is cleared, for example by clearNotify
	 * with the same id.
	 */
	public static void sendNotificity(int notifyId, Context context,
			String notifyTitle, String title, String content, Intent intent,
			boolean isCancel) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.notify;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, notifyTitle, when);
		if (isCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, content, contentIntent);
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * Uses the notify_chat_view layout instead of the standard title and text. It shows the
	 * sender's rounded avatar, or default_user when the bitmap is null or rounding returns null,
	 * next to the rounded app icon. notifyTitle serves only as ticker text.
	 */
	public static void sendChatNotify(int notifyId, Context context,
			String notifyTitle, String title, String content, Intent intent,
			Bitmap bitmap) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.notify;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, notifyTitle, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动销毁通知信息
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.notify_chat_view);
		remoteViews.setTextViewText(R.id.titleText, title);
		remoteViews.setTextViewText(R.id.contentText, content);

		if (bitmap != null) {
			Bitmap roundBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap,
					bitmap.getWidth());
			if (roundBitmap != null) {
				remoteViews.setImageViewBitmap(R.id.iconImage, roundBitmap);
			} else {
				remoteViews.setImageViewResource(R.id.iconImage,
						R.drawable.default_user);
			}
		} else {
			remoteViews.setImageViewResource(R.id.iconImage,
					R.drawable.default_user);
		}

		Bitmap bitmapApp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		bitmapApp = BitmapUtil.getRoundedCornerBitmap(bitmapApp,
				bitmapApp.getWidth());
		if (bitmapApp != null) {
			remoteViews.setImageViewBitmap(R.id.appIcon, bitmapApp);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * Removes whatever notification is currently posted under notifyId.
	 */
	public static void clearNotify(Context context, int notifyId) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notifyId);
	}

	public static void sendNotifyService(int notifyId, Context context,
			String notifyTitle, String title, String content, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.notify;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, notifyTitle, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Uses getService instead of getActivity, so tapping starts a service with the intent
		// rather than an activity.
		PendingIntent contentIntent = PendingIntent.getService(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, content, contentIntent);
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * 前台通知
	 * 
	 * @param notifyId
	 * @param context
	 * @param notifyTitle
	 * @param title
	 * @param content
	 */
	public static void sendNotificity(int notifyId, Context context,
			String notifyTitle, String title, String content) {
		// Posts with an empty Intent, so the tap PendingIntent names no component, action or
		// extras.
		Intent intent = new Intent();
		sendNotificity(notifyId, context, notifyTitle, title, content, intent);
	}

	public static void getNotifySound() {
		long now = System.currentTimeMillis();
		// Calls within 1500 ms of the last accepted one are ignored, and prevTime moves only on
		// acceptance. For example, if a call at time t is accepted, one at t+1200 is dropped and
		// one at t+1600 plays.
		if (now - prevTime >= 1500L) {
			prevTime = now;
			getSoundPool();
			if (mPool != null) {
				synchronized (NotifyUtil.class) {
					// If the sample has not finished loading, the request is kept in mPlayOnLoad
					// and the load callback plays it.
					if (mPoolLoaded) {
						mPool.play(mPoolSourceId, 1f, 1f, 1, 0, 1f);
					} else {
						mPlayOnLoad = true;
					}
				}
			}
		}
	}

	public static void getVibrator() {
		Vibrator vibrator = (Vibrator) TaldeVel.getInstance()
				.getApplicationContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 ms through the application context's vibrator service.
		vibrator.vibrate(100);
	}

	/**
	 * Alerts fire only when messageReminder is 1, and then sound and vibration each need their own
	 * switch equal to 1. When no row is stored for uid, both fire.
	 */
	public static void getMessageReminder(String uid) {
		UserInfoDao dao = UserInfoDao.getInstance();
		UserInfoTable table = dao.query(uid);
		if (table != null) {
			int reminder = table.getMessageReminder();
			if (reminder == 1) {
				int sound = table.getSound();
				if (sound == 1) {
					getNotifySound();
				}
				int vibrator = table.getVibrator();
				if (vibrator == 1) {
					getVibrator();
				}
			}
		} else {
			getNotifySound();
			getVibrator();
		}
	}

	/**
	 * Same as getMessageReminder(uid), but both alerts are also suppressed when isDistrub returns
	 * true for this member, whether or not a settings row exists.
	 */
	public static void getMessageReminder(String uid, String memberId,
			int memberIdType) {
		UserInfoDao dao = UserInfoDao.getInstance();
		UserInfoTable table = dao.query(uid);
		if (table != null) {
			int reminder = table.getMessageReminder();
			if (reminder == 1 && !isDistrub(uid, memberId, memberIdType)) {
				int sound = table.getSound();
				if (sound == 1) {
					getNotifySound();
				}
				int vibrator = table.getVibrator();
				if (vibrator == 1) {
					getVibrator();
				}
			}
		} else {
			if (!isDistrub(uid, memberId, memberIdType)) {
				getNotifySound();
				getVibrator();
			}
		}
	}

	/**
	 * Returns true only when a settings row exists for the key built from uid, memberId and
	 * memberIdType and its disturb value is 2704. A null, 0 or any other value, a missing row, or
	 * an empty memberId all give false.
	 */
	public static boolean isDistrub(String uid, String memberId,
			int memberIdType) {
		boolean isDistrub = false;
		if (Tools.isEmpty(memberId)) {
			return isDistrub;
		}
		MemberSettingDao setDao = MemberSettingDao.getInstance();
		Map<String, Object> where = new HashMap<String, Object>();
		String primaryKey = MemberSettingTable.createPrimaryKey(uid, memberId,
				memberIdType);
		where.put("primaryKey", primaryKey);
		MemberSettingTable setTable = (MemberSettingTable) setDao.queryForFirst(where);
		if (setTable != null) {
			if (setTable.getDisturb() == null
					|| setTable.getDisturb().intValue() == 0) {
				isDistrub = false;
			} else if (setTable.getDisturb().intValue() == 2704) {
				isDistrub = true;
			}
		}
		return isDistrub;
	}

	/**
	 * Returns true for a null or empty list; otherwise it returns the negation of
	 * setDao.isHavingDistrub over all the listed keys.
	 */
	public static boolean isDistrubUnread(List<DistrubUnread> unreads) {

		boolean isDistrub = false;

		if (unreads == null || unreads.isEmpty()) {
			return !isDistrub;
		}
		MemberSettingDao setDao = MemberSettingDao.getInstance();

		String primaryKeys = "";

		for (DistrubUnread unread : unreads) {
			if (unread != null) {
				String uid = unread.getUid();
				String memberId = unread.getMemberId();
				int memberType = unread.getMemberIdType();
				String primaryKey = MemberSettingTable.createPrimaryKey(uid,
						memberId, memberType);
				// Builds a quoted, comma-separated key list: keys k1 and k2 give "'k1','k2',", and
				// the substring below strips the final comma to give "'k1','k2'".
				primaryKeys += "'" + primaryKey + "'" + ",";
			}
		}
		primaryKeys = primaryKeys.substring(0, primaryKeys.length() - 1);

		isDistrub = setDao.isHavingDistrub(primaryKeys);

		return !isDistrub;
	}

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param mNotificationManager
	 * @param progress
	 *            当前进度
	 * @param maxProgress
	 *            最大进度
	 */
	public static void showProgressNotify(int notifyId, Context context,
			NotificationManager mNotificationManager, int progress,
			int maxProgress, String notifyTitle) {
		// Delegates with an empty Intent as the tap target.
		Intent intent = new Intent();
		showProgressNotify(notifyId, context, mNotificationManager, progress,
				maxProgress, notifyTitle, intent);
	}

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param mNotificationManager
	 * @param progress
	 *            当前进度
	 * @param maxProgress
	 *            最大进度
	 */
	public static void showProgressNotify(int notifyId, Context context,
			NotificationManager mNotificationManager, int progress,
			int maxProgress, String notifyTitle, Intent intent) {
		Notification notification = new Notification(R.drawable.notify,
				notifyTitle, System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		contentView.setProgressBar(R.id.downloadbar, maxProgress, progress,
				false);

		// The percentage is truncated, not rounded: progress 37 of maxProgress 120 gives 0.3083,
		// which shows as "30%".
		float result = (float) progress / (float) maxProgress;
		int resultInt = (int) (result * 100);

		contentView.setTextViewText(R.id.result, resultInt + "%");
		notification.icon = R.drawable.notify;

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		// On completion the flags are overwritten, not OR-ed, with FLAG_AUTO_CANCEL, and the
		// default sound plays. Earlier updates post silently and are replaced by the next post
		// with the same id.
		if (progress == maxProgress) {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			mNotificationManager.notify(notifyId, notification);
		} else {
			mNotificationManager.notify(notifyId, notification);
		}

	}

	/**
	 * Sets the member type to 0 for a single chat and 1 otherwise. The other party's id is
	 * resolved with DaoUtil.getToId before the name and icon are looked up.
	 */
	public static void sendSessionNotify(Context context, String memberId,
			ChatMessage message) {
		String sessionId = message.getSessionId();
		int memberIdType = 0;

		if (!DaoUtil.isSingleChat(sessionId)) {
			memberIdType = 1;
		}

		String toId = DaoUtil.getToId(memberId, sessionId);

		MemberInfoDao dao = MemberInfoDao.getInstance();
		MemberInfoTable table = dao.query(toId, memberIdType);

		Intent intent = showMenu(context, "_session");
		String content = message.getDisplaySessionContent();
		String title = "";
		Bitmap bitmap = null;
		if (table != null) {
			if (!Tools.isEmpty(table.getName())) {
				title = table.getName();
			}
			String icon = table.getIcon();
			if (!Tools.isEmpty(icon)) {

				// Type-1 members load their icon from a file under /TaldeVel/groupIcon named by
				// the MD5 of the icon string. Other members try the user icon cache first, then
				// the file named by generateIconFileName. When no bitmap results, sendChatNotify
				// falls back to default_user.
				if (table.getMemberIdType().intValue() == 1) {
					String fileName = MD5Util.getMD5(icon);
					File file = new File(
							FileUtil.createFileDir("/TaldeVel/groupIcon"),
							fileName);
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				} else {

					UserIconHelper helper = UserIconHelper
							.getInstance(context);
					bitmap = helper.getUserIconFromCache(table.getMemberId(),
							icon);
					if (bitmap == null) {
						String fileName = helper.generateIconFileName(
								table.getMemberId(), icon);
						bitmap = helper.getUserNewIconBitmap(fileName);
					}
				}

			}
		}
		// The display content serves as both ticker and body. The title stays "" when there is no
		// member row or name.
		sendChatNotify(NOTIFY_ID_SESSION, context, content, title, content,
				intent, bitmap);
	}

	/**
	 * Notifies only for the last unread message of the last session in the list. A null or empty
	 * message list throws inside the try; the exception is printed and nothing is posted.
	 */
	public static void sendUnreadSessionNotify(Context context,
			String memberId, ArrayList<UnreadSession> unreadSessions) {
		if (unreadSessions == null || unreadSessions.isEmpty()) {
			return;
		}
		UnreadSession session = unreadSessions.get(unreadSessions.size() - 1);
		try {
			List<ChatMessage> unchatList = session.getLastUnreadMessages();
			ChatMessage message = unchatList.get(unchatList.size() - 1);
			sendSessionNotify(context, memberId, message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void sendUnreadActivityNotify(Context context,
			String memberId, ActivityMessage message) {
		if (message != null) {

			Intent intent = showMenu(context, "_session");
			String notifyTitle = "[活动申请]活动群主回复";
			// Content type 5740 switches to the second label. The label is both ticker and body,
			// and the activity title is the heading, or the label again when the title is empty.
			if (message.getContentType() == 5740) {
				notifyTitle = "[活动同意]活动申请人加入";
			}
			String title = message.getActivityTitle();
			if (Tools.isEmpty(title)) {
				title = notifyTitle;
			}
			sendNotificity(NOTIFY_ID_SESSION, context, notifyTitle, title,
					notifyTitle, intent);
		}
	}

	/**
	 * 系统消息通知
	 * 
	 * @param context
	 * @param message
	 */
	public static void sendSystemSessionNotify(Context context,
			NotifyMessage message) {
		Intent intent = showMenu(context, "_session");
		// The message content serves as both ticker and body.
		sendNotificity(NOTIFY_ID_SESSION, context, message.getContent(),
				message.getTitle(), message.getContent(), intent);

	}

	public static void sendCommentNotify(Context context,
			CommentMessage message, String title) {
		// Tapping opens OwnActivity directly. NOTIFY_ID_COMMENT keeps this notification separate
		// from session notifications.
		Intent intent = new Intent(context, OwnActivity.class);

		sendNotificity(NOTIFY_ID_COMMENT, context, message.getContent(), title,
				message.getContent(), intent);
	}

	public static void sendActivityMessageNotify(Context context,
			String actionId) {
		Intent intent = new Intent(context, RegistrationDetailsActivity.class);
		// The activity id travels to RegistrationDetailsActivity in the "action_id" extra.
		intent.putExtra("action_id", actionId);
		sendNotificity(NOTIFY_ID_ACTIVITY, context, "活动申请", "活动通知", "活动申请",
				intent);
	}

	public static void sendActivityApplyNotify(Context context,
			String groupId, String title) {
		// A groupId of "42" gives Const.GO_BAR_URL + "active-detail?actId=42", which
		// GoBrowserActivity receives in the "_bundle_url" extra.
		String url = Const.GO_BAR_URL + "active-detail?actId=" + groupId;
		Intent intent = new Intent(context, GoBrowserActivity.class);
		intent.putExtra("_bundle_url", url);
		sendNotificity(NOTIFY_ID_ACTIVITY, context, "活动申请",
				Tools.isEmpty(title) ? "活动通知" : title, "活动申请通过", intent);
	}

	public static void sendSignMessageNotify(Context context, String signId,
			String title) {
		Intent intent = new Intent(context, LocationSignActivity.class);
		// The sign id travels in the "extra_key_group_id" extra.
		intent.putExtra("extra_key_group_id", signId);
		sendNotificity(NOTIFY_ID_SIGN, context, "签到通知", "签到通知", title, intent);
	}

	public static void sendAccountMessageNotify(Context context,
			String memberId, FinancialManageMessage message) {
		int memberIdType = 1;
		MemberInfoDao dao = MemberInfoDao.getInstance();
		// Looks up the group name with member type 1 from the message's group id. The content is a
		// fixed prefix plus the description, used as both ticker and body.
		MemberInfoTable table = dao.query(message.getGroupId(), memberIdType);

		Intent intent = showMenu(context, "_session");

		String content = "[记账]" + message.getManageDesc();
		String title = "";

		if (table != null) {
			if (!Tools.isEmpty(table.getName())) {
				title = table.getName();
			}
		}
		sendNotificity(NOTIFY_ID_SESSION, context, content, title, content,
				intent);

	}

	public static void sendAccountMessageDeleteNotify(Context context,
			String memberId, FinancialManageMessage message) {
		int memberIdType = 1;
		MemberInfoDao dao = MemberInfoDao.getInstance();
		MemberInfoTable table = dao.query(message.getGroupId(), memberIdType);

		Intent intent = showMenu(context, "_session");

		// Follows the same steps as sendAccountMessageNotify with a different fixed prefix.
		String content = "[记账删除]" + message.getManageDesc();
		String title = "";

		if (table != null) {
			if (!Tools.isEmpty(table.getName())) {
				title = table.getName();
			}
		}
		sendNotificity(NOTIFY_ID_SESSION, context, content, title, content,
				intent);
	}

	public static void sendRoomAssignMessageNotify(Context context,
			String memberId, RoomAssignMessage message) {
		int memberIdType = 1;
		MemberInfoDao dao = MemberInfoDao.getInstance();
		MemberInfoTable table = dao.query(message.getGroupId(), memberIdType);

		Intent intent = showMenu(context, "_session");
		// The content is the fixed prefix alone; the message supplies only the group id used to
		// find the title.
		String content = "[分房]";
		String title = "";

		if (table != null) {
			if (!Tools.isEmpty(table.getName())) {
				title = table.getName();
			}
		}
		sendNotificity(NOTIFY_ID_SESSION, context, content, title, content,
				intent);
	}

	/**
	 * Builds an implicit Intent with action "net.calviza.taldevel.main.activity" and puts the tab
	 * name in the "key_detault_tab" extra. Every caller here passes "_session".
	 */
	private static Intent showMenu(Context context, String tab) {
		Intent intent = new Intent();
		intent.setAction("net.calviza.taldevel.main.activity");
		intent.putExtra("key_detault_tab", tab);
		return intent;
	}

}
