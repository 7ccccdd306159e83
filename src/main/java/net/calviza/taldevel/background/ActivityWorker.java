package net.calviza.taldevel.background;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.calviza.taldevel.bean.DistrubUnread;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.UnreadEntityMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.utils.Tools;

public class ActivityWorker implements CurrentUserInfos.OnUserInfosChangedListener{
	private Context mContext = null;
	private GoRoute mRoute = null;
	private MessageSender mSender = null;
	private MessageReceiver mReceiver = null;
	private String mUid = "-1"; //当前用户id
	private CurrentUserInfos mCurrentUserInfos = null;
	private static ActivityWorker mActivityWorker = null;
	private SessionDao mDao = null;
	private Vector<WeakReference<ActivityMessageListener>> mListener = new Vector<WeakReference<ActivityMessageListener>>();
	
	private ActivityWorker(Context context){
		mContext = context;
		mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
		mCurrentUserInfos.registerOnUserInfosChangedListener(this);
		mUid  = String.valueOf(mCurrentUserInfos.getId());
		mDao = SessionDao.getInstance();
		main();
	} 
	
	/**
	 * Created lazily. The context of the first call is the one kept; later contexts are ignored.
	 */
	public static ActivityWorker getInstance(Context context){
		if (mActivityWorker == null) {
			mActivityWorker = new ActivityWorker(context);
		}
		return mActivityWorker;
	}
	
	public void main(){
		mRoute = GoRoute.getsInstance(mContext);
		mReceiver = new MyReceiver();
		final MessageFilter filter = new MessageFilter();
		filter.setPriority(100);
		filter.addType(736);
		filter.addType(735);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}
	
	class MyReceiver extends MessageReceiver{

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {
			handleMessage(msg);
			return false;
		}
		
	}
	/**
	 * type为activity的消息处理
	 * @param msg type为activity的消息
	 */
	private void handleMessage(GoRouteMessage msg){
		final int type = msg.getMessageType();
		if (type == 736) {//批量活动离线消息
			final UnreadEntityMessage unreadMessage = UnreadEntityMessage.obtain(msg);
			if (unreadMessage != null) {
				final List<ActivityMessage> list = unreadMessage.getList();
				if (list != null && !list.isEmpty()) {
					//设置活动消息通知
					setUnreadActivityNotify(unreadMessage);
					for (ActivityMessage message : list) {
						if (message != null) {
							// Each message is written and reported on its own. Listeners get one
							// session id and one freshly counted unread total per message.
							int sessionTableId = mDao.writeSessionByActivity(mUid, message);
							onSessionId(sessionTableId);
							int markNumTotal = mDao.getSessionMarkNumTotal(mUid);
							onSessionUnreadTotal(markNumTotal);
						}
					}
				}
			}
		}else if (type == 735) {//普通活动申请消息
			final ActivityMessage message = ActivityMessage.obtain(msg);
			// Messages of type 735 with any other content type are dropped without a session or
			// notification.
			if (message != null && message.getContentType() == ActivityMessage.CONTENT_TYPE_AGREE) {//如果是活动申请消息
				//活动申请消息通知
				NotifyUtil.getMessageReminder(String.valueOf(mCurrentUserInfos.getId()));
				NotifyUtil.sendActivityApplyNotify(mContext,message.getActivityId(),message.getActivityTitle());
				int sessionTableId = mDao.writeSessionByActivity(mUid, message);
				onSessionId(sessionTableId);
				int markNumTotal = mDao.getSessionMarkNumTotal(mUid);
				onSessionUnreadTotal(markNumTotal);
			}
		}
	}
	
	/**
	 * 有新活动消息时，通知栏处理
	 * @param unreadMessage
	 */
	public void setUnreadActivityNotify(UnreadEntityMessage unreadMessage) {
		final List<ActivityMessage> list = unreadMessage.getList();
		if (list != null && !list.isEmpty()) {
			final List<DistrubUnread> distrubList = new ArrayList<DistrubUnread>();
			for (ActivityMessage activity : list) {
				final String activityGroupId = DaoUtil.getActivityId(activity.getActivityId());
				String memberId = "";
				// Picks the member for the do-not-disturb check. It uses the activity's group id
				// unless that equals the current user. Otherwise it uses the sender, unless that
				// is the current user too. E.g. mUid "12" and group id "12" with fromId 34 give
				// "34"; with fromId 12 they give "".
				if (!mUid.equals(activityGroupId)) {
					memberId = activityGroupId;
				}else {
					if (!mUid.equals(String.valueOf(activity.getFromId()))) {
						memberId = String.valueOf(activity.getFromId());
					}
				}
				final DistrubUnread distrub = getDistrubUnread(memberId);
				distrubList.add(distrub);
			}
			// Notifies once for the whole batch, only when the total is positive and
			// isDistrubUnread returns false. The notification shows the last message of the list.
			if (unreadMessage.getTotal() > 0 && !NotifyUtil.isDistrubUnread(distrubList)) {
				NotifyUtil.getMessageReminder(mUid);
				NotifyUtil.sendUnreadActivityNotify(mContext, mUid, list.get(list.size() - 1));
			}
		}
	}
	
	/**
	 * An empty mid yields a DistrubUnread with no fields set. The caller still adds it to the
	 * list.
	 */
	public DistrubUnread getDistrubUnread(String mid) {
		final DistrubUnread info = new DistrubUnread();
		if (!Tools.isEmpty(mid)) {
			info.setUid(mUid);
			info.setMemberId(mid);
			info.setMemberIdType(0);
		}
		return info;
	}
	@Override
	public void onChange() {
		// mUid is refreshed on change and on login, so sessions are written under the current
		// user.
		mUid = String.valueOf(mCurrentUserInfos.getId());
	}
	
	public interface ActivityMessageListener{
		public void onSessionId(int id);
		public void onSessionUnreadTotal(int total);
	}
	
	@Override
	public void onUserLoginCompleted() {
		mUid = String.valueOf(mCurrentUserInfos.getId());
	}
	
	/**
	 * Listeners are held weakly, so one that never unregisters does not stay reachable through
	 * this singleton. Registering the same listener twice gives it two callbacks.
	 */
	public synchronized void registerSessionListener(ActivityMessageListener listener){
		WeakReference<ActivityMessageListener> ref = new WeakReference<ActivityMessageListener>(listener);
		mListener.add(ref);
	}
	
	/**
	 * Removes every reference to this listener, compared by identity, and also drops any cleared
	 * references.
	 */
	public synchronized void unregisterSessionListener(ActivityMessageListener listener){
		ArrayList<WeakReference<ActivityMessageListener>> del = new ArrayList<WeakReference<ActivityMessageListener>>();
		for (WeakReference<ActivityMessageListener> ref : mListener) {
			ActivityMessageListener theListener = ref.get();
			if (theListener != null) {
				if (theListener == listener) {
					del.add(ref);
				}
			}else {
				del.add(ref);
			}
		}
		for (WeakReference<ActivityMessageListener> ref : del) {
			mListener.remove(ref);
		}
	}
	
	public void onSessionId(int id){
		ArrayList<WeakReference<ActivityMessageListener>> del = new ArrayList<WeakReference<ActivityMessageListener>>();
		// Cleared references are collected first and removed after the loop. Removing from the
		// Vector while iterating it would throw ConcurrentModificationException.
		for (WeakReference<ActivityMessageListener> ref : mListener) {
			ActivityMessageListener listener = ref.get();
			if (listener != null) {
				listener.onSessionId(id);
			}else {
				del.add(ref);
			}
		}
		for (WeakReference<ActivityMessageListener> ref : del) {
			mListener.remove(ref);
		}
	}
	
	public void onSessionUnreadTotal(int total){
		ArrayList<WeakReference<ActivityMessageListener>> del = new ArrayList<WeakReference<ActivityMessageListener>>();
		for (WeakReference<ActivityMessageListener> ref : mListener) {
			ActivityMessageListener listener = ref.get();
			if (listener != null) {
				listener.onSessionUnreadTotal(total);
			}else {
				del.add(ref);
			}
		}
		for (WeakReference<ActivityMessageListener> ref : del) {
			mListener.remove(ref);
		}
	}
}
