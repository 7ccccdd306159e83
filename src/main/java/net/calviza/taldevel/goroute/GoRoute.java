/*
 * Keeps a single process-wide router that connects the app to an Internet channel and a
 * local-network channel, tracks whether the user is online and synced, and hands incoming messages
 * to registered receivers. Internal steps run on a Handler bound to the GoRouteKeeper looper.
 * getsInstance must come first; onListenersPrepared then posts MSG_INIT, which starts both keepers
 * and a health check that repeats every 30 seconds. Route state moves through offline, online,
 * syncing, synced and synced online, driven by setOnOffline, notifySyncBeforeBuild and
 * onRunTimeInfosSynced, with changes reported to state listeners and by broadcast. Receivers,
 * watchers and listeners live in static vectors of weak references, and cleared entries are pruned
 * during dispatch.
 */
package net.calviza.taldevel.goroute;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import net.calviza.taldevel.AppException;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.RouteAble;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.SystemUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.core.gosocket.NeighbourInfo;
import net.calviza.gosocket.GoRouteStateListener;
import net.calviza.gosocket.OnSyncNeedListener;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

public class GoRoute {

	/**
	 * Actions and extra keys for the broadcasts sent by setOnOffline and
	 * sendIntentNotifyServerState; each value is put both into a Bundle and as a direct extra
	 * under the same key.
	 */
	final public static String ACTION_GOROUTE_ON_OFF_LINE_NOTIFY = "net.calviza.taldevel.goroute.ON_OFF_LINE_NOTIFY";
	final public static String ACTION_GOROUTE_SERVER_STATE_CHANGE = "net.calviza.taldevel.goroute.SERVER_STATE_CHANGE";
	final public static String KEY_BUNDLE_IS_ONLINE = "key_is_online";
	final public static String KEY_BUNDLE_OFFLINE_CAUSE = "key_offline_cause";
	final public static String KEY_BUNDLE_STATE = "key_state";

	final public static boolean INET_KEEPER_ON = true;
	final public static boolean LAN_KEEPER_ON = true;

	private Context mContext = null;
	static final String TAG = "GoRoute";

	private GoRouteKeeper mGoRouteKeeper = null;
	private ThisHandler mThisHandler = null;
	private LanKeeper mLanKeeper = null;

	private InetKeeper mInetKeeper = null;
	/**
	 * mCurrentUserId follows the logged-in user in CurrentUserInfos, while mCurrentUsedUserId only
	 * takes that id once all three runtime syncs are confirmed; -1 means none yet, and
	 * setOnOffline sets -128 after a session bound to a user drops.
	 */
	private long mCurrentUserId = -1;
	private long mCurrentUsedUserId = -1;

	/**
	 * Set once MSG_INIT has run; mActiveTime uses elapsedRealtime, and mActiveSystemTime is
	 * wall-clock time written to preferences by each MSG_CHECK.
	 */
	private boolean mIsActived = false;
	private long mActiveTime = -1;
	private long mActiveSystemTime = -1;

	/**
	 * Cache shared by getLocalHostIp and getWifiIpAddress; it holds "unknow" until an address is
	 * found.
	 */
	private String mLocalHostIp = "unknow";

	private ConnectivityManager mConnectManager = null;
	private WifiManager mWifiManager = null;
	/**
	 * Volatile because callers write these on their own threads while the handler thread reads
	 * them; a type of -1 means no active network was seen.
	 */
	private volatile boolean mWifiConnected = true;
	private volatile boolean mNetWorkAble = true;
	private volatile int mNetWorkActiveType = -1;

	private MessageBuffer mMessageBuffer = null;

	private static GoRoute sInstance = null;
	private static Object sInstanceLock = new Object();
	/**
	 * Weak references let registration leave listener lifetimes alone; entries whose referent is
	 * gone are removed whenever the vector is walked.
	 */
	private static Vector<WeakReference<MessageReceiver>> sMessageReceivers = new Vector<WeakReference<MessageReceiver>>();
	private static Vector<WeakReference<NeighbourWatcher>> sNeighboursChangeListeners = new Vector<WeakReference<NeighbourWatcher>>();
	private static Vector<WeakReference<OnSyncNeedListener>> sSyncListeners = new Vector<WeakReference<OnSyncNeedListener>>();
	private static Vector<WeakReference<GoRouteStateListener>> sStateListeners = new Vector<WeakReference<GoRouteStateListener>>();

	private static Vector<WeakReference<MessageSender>> sMessageSenders = new Vector<WeakReference<MessageSender>>();
	/**
	 * elapsedRealtime of the last sender prune; MSG_CHECK prunes again only once more than 60000
	 * ms have passed.
	 */
	private static long sLastCleanMessageSendersTime = 0;
	public static boolean sListenersPrepared = false;

	/**
	 * Set while a neighbour event is being dispatched; the two neighbour callbacks wait on it
	 * before setting it themselves.
	 */
	private volatile boolean sOnNeighbourActiving = false;

	private CurrentUserInfos mUserInfos = null;

	private String mDownloadURL = Const.DOWNLOAD_URL;

	/**
	 * The last server time received, paired with the local wall clock at receipt, both guarded by
	 * mOperaTimeLock so they are always read together.
	 */
	private long mLastGotServerTime = -1;
	private long mMarkServerTime = -1;
	private Object mOperaTimeLock = new Object();

	/**
	 * Action codes that select the branch taken in operateMessageSenders.
	 */
	private final int ACTION_CLEAN = 0;
	private final int ACTION_ADD = 1;
	private final int ACTION_REMOVE = 2;
	private final int ACTION_FIND = 3;
	private final int ACTION_UPDATE = 4;

	public boolean isMessageHandled(String id) {
		return this.mMessageBuffer.isMessageHandled(id);
	}

	/**
	 * Both values are written under the same lock, so getServerTime never pairs a new server time
	 * with an old receipt time.
	 */
	void setServerTime(long t) {
		synchronized (this.mOperaTimeLock) {
			this.mMarkServerTime = t;
			this.mLastGotServerTime = System.currentTimeMillis();
		}
		Debuger.logW(TAG, "current server time is:"
				+ new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
						.format(new Date(this.mMarkServerTime)));
	}

	/**
	 * Estimates the current server time as the last received value plus the local time elapsed
	 * since then; for example, 1,000,000 received at local 5,000 gives 1,003,000 when read at
	 * local 8,000. Throws while offline or before any time was set, because the field starts at
	 * -1.
	 */
	public long getServerTime() throws Exception {
		if ((!this.isOnline()) || this.mMarkServerTime <= 0) {
			throw new Exception("GoRoute is offline now!!!");
		}
		synchronized (this.mOperaTimeLock) {
			return this.mMarkServerTime
					+ (System.currentTimeMillis() - this.mLastGotServerTime);
		}
	}

	/**
	 * Lazy singleton created under sInstanceLock; once it exists, the context passed to later
	 * calls is ignored.
	 */
	public static GoRoute getsInstance(Context cxt) {
		synchronized (sInstanceLock) {
			if (sInstance == null)
				sInstance = new GoRoute(cxt);
			return sInstance;
		}
	}

	/**
	 * Order matters: the encrypter is set up first, and the keeper has to exist before the handler
	 * because the handler runs on the keeper's looper.
	 */
	private GoRoute(Context cxt) {
		this.mContext = cxt;
		SimpleEncrypter.instance(this.mContext);
		this.mGoRouteKeeper = GoRouteKeeper.getInstance(this.mContext, this);
		this.mUserInfos = CurrentUserInfos.getInstance(this.mContext);
		this.mMessageBuffer = new MessageBuffer(this.mContext, this);
		this.mThisHandler = new ThisHandler(this.mGoRouteKeeper.getLooper());
		// getWifiConnected and getNetworkEnable fetch the ConnectivityManager themselves when the
		// field is still null, so they work before the assignment below.
		this.mWifiConnected = this.getWifiConnected();
		this.mNetWorkAble = this.getNetworkEnable();
		this.mCurrentUserId = this.mUserInfos.getId();
		this.mUserInfos
				.registerOnUserInfosChangedListener(this.mCurrentInfoListener);
		this.mConnectManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If an active network exists, its type is recorded and mNetWorkAble is replaced by the
		// stricter isConnected test, which is the same test checkNetworkStateChanged later
		// compares against.
		NetworkInfo aInfo = this.mConnectManager.getActiveNetworkInfo();
		if (aInfo != null) {
			this.mNetWorkActiveType = aInfo.getType();
			this.mNetWorkAble = (aInfo.isAvailable() && aInfo.isConnected());
		}
		Debuger.mark();
	}

	/**
	 * Quitting the looper stops further handler messages, including the periodic MSG_CHECK, before
	 * the keepers are disabled and the registries emptied.
	 */
	public void disable() {
		this.mGoRouteKeeper.getLooper().quit();
		if (this.mInetKeeper != null)
			this.mInetKeeper.disable();
		if (this.mLanKeeper != null)
			this.mLanKeeper.disable();
		sMessageReceivers.clear();
		sNeighboursChangeListeners.clear();
		sSyncListeners.clear();
		sMessageSenders.clear();
	}

	/**
	 * Once the route is synced online no handshake check is queued; otherwise the heartbeat
	 * performs the check on the handler thread.
	 */
	public void checkIfNeedHandshake() {
		if (this.mCurrentRouteState != ROUTE_STATE_SYNCED_ONLINE) {
			this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_CHECK_IF_NEED_HANDSHAKE);
		}
	}

	/**
	 * The JSON payload rides in msg.obj and is handled by the MSG_TRY_UPDATE_PRIVATE_KEY branch
	 * after the given delay in milliseconds.
	 */
	public void postUpdatePrivateKey(JSONObject data, long delayed) {
		Message msg = new Message();
		msg.obj = data;
		msg.what = GoRouteKeeperConst.GoRoute.MSG_TRY_UPDATE_PRIVATE_KEY;
		this.mThisHandler.sendMessageDelayed(msg, delayed);
	}

	/**
	 * True only when Wi-Fi info exists and is both available and connected; a device with no Wi-Fi
	 * info gives false.
	 */
	public boolean getWifiConnected() {
		if (this.mConnectManager == null) {
			this.mConnectManager = (ConnectivityManager) this.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo aInfo = this.mConnectManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (aInfo != null) {
			return aInfo.isAvailable() && aInfo.isConnected();
		}
		return false;
	}

	/**
	 * Counts only the fully enabled state, so a radio that is still turning on reports false.
	 */
	boolean getWifiEnableExt() {
		if (this.mWifiManager == null) {
			this.mWifiManager = (WifiManager) this.mContext
					.getSystemService(Context.WIFI_SERVICE);
		}
		int state = this.mWifiManager.getWifiState();
		return WifiManager.WIFI_STATE_ENABLED == state;
	}

	/**
	 * Unlike checkNetworkStateChanged, this also counts a network that is still connecting as
	 * enabled.
	 */
	boolean getNetworkEnable() {
		if (this.mConnectManager == null) {
			this.mConnectManager = (ConnectivityManager) this.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo aInfo = this.mConnectManager.getActiveNetworkInfo();
		return aInfo != null && aInfo.isAvailable()
				&& aInfo.isConnectedOrConnecting();
	}

	/**
	 * Compares the current active network with the cached type and availability, stores the new
	 * values and reports whether either changed. For example, cached type 1 and able, then no
	 * active network, gives type -1 and not able, so it returns true. Because the cache is
	 * updated, a second call with nothing new returns false.
	 */
	boolean checkNetworkStateChanged() {
		if (this.mConnectManager == null) {
			this.mConnectManager = (ConnectivityManager) this.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo aInfo = this.mConnectManager.getActiveNetworkInfo();
		boolean ret = false;
		int actType = -1;
		boolean availd = false;

		if (aInfo != null) {
			actType = aInfo.getType();
			availd = (aInfo.isAvailable() && aInfo.isConnected());
		}

		ret = ((actType != this.mNetWorkActiveType) || (availd != this.mNetWorkAble));

		this.mNetWorkActiveType = actType;
		this.mNetWorkAble = availd;
		Debuger.logW(TAG, "checkNetworkStateChanged type="
				+ this.mNetWorkActiveType + " able=" + this.mNetWorkAble
				+ " isChanged=" + ret);
		return ret;
	}

	long getCurrentUsedUserId() {
		return this.mCurrentUsedUserId;
	}

	GoRouteKeeper getGoRouteKeeper() {
		return this.mGoRouteKeeper;
	}

	InetKeeper getInetKeeper() {
		return this.mInetKeeper;
	}

	LanKeeper getLanKeeper() {
		return this.mLanKeeper;
	}

	int getCurrentUserType() {
		return 1;
	}

	String getMacAddress() {
		return SystemUtil.getMacAddr();
	}

	public boolean isOnline() {
		return this.mOnLine;
	}

	/**
	 * True only when a positive user id matches the heartbeat's current beat user; any exception,
	 * such as a null mInetKeeper, is printed and gives false.
	 */
	public boolean isSyncedOnline() {
		try {
			return this.mCurrentUserId > 0
					&& this.mCurrentUserId == this.mInetKeeper.getBeat()
							.getBeatArgs().mCurrBeatUserId;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Queues an immediate MSG_CHECK on the handler thread.
	 */
	public void warringCheck() {
		this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_CHECK);
	}

	/**
	 * Runs only on the handler thread, so the branches below never overlap with one another.
	 */
	private void onMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		// Installs the app-wide uncaught exception handler, makes CurrentUserInfos a sync
		// listener, starts both keepers and schedules the first health check 15 seconds later.
		case GoRouteKeeperConst.GoRoute.MSG_INIT: // init
			Debuger.logD("GoSync", "GoRoute init");
			Thread.setDefaultUncaughtExceptionHandler(AppException
					.getAppExceptionHandler());
			registerSyncNeedListener(CurrentUserInfos.getInstance());
			startInetKeeper();
			startLanKeeper();
			this.mIsActived = true;
			this.mActiveTime = SystemClock.elapsedRealtime();
			this.mActiveSystemTime = System.currentTimeMillis();
			this.mThisHandler.sendEmptyMessageDelayed(GoRouteKeeperConst.GoRoute.MSG_CHECK, 15000L);
			break;
		// Health check: stamps the create and last-active times into multi-process preferences,
		// prunes dead senders, restarts any keeper that is missing or not running, and schedules
		// itself again after 30 seconds.
		case GoRouteKeeperConst.GoRoute.MSG_CHECK: // warring check
			// perform runtime check
			long currentSystemTime = System.currentTimeMillis();
			SharedPreferences pref = this.mContext.getSharedPreferences(
					"WorldRuntimeState",
					Context.MODE_MULTI_PROCESS);
			pref.edit().putLong("GoRoute_Create_At",
					this.mActiveSystemTime)
					.putLong("GoRoute_Active_At",
							currentSystemTime).commit();
			long currentTime = SystemClock.elapsedRealtime();
			// The stamp starts at 0, so the first check prunes as soon as the device has been up
			// for more than a minute.
			if (currentTime - sLastCleanMessageSendersTime > 60000) {
				this.operateMessageSenders(ACTION_CLEAN, null, null);
			}
			// A null keeper, meaning its start failed, is treated like a dead one: the old one is
			// disabled, its singleton reset and a new one started.
			if (this.mLanKeeper == null || !this.mLanKeeper.runningOkey()) {
				Debuger.logWTF(TAG, "LanKeeper death , restart it!!!");
				if (this.mLanKeeper != null)
					this.mLanKeeper.disable();
				LanKeeper.resetInstance();
				this.startLanKeeper();
			} else {
				this.mLanKeeper.doCheck();
			}
			// A freshly restarted Internet keeper has no channel yet, so the route is reported
			// offline at once.
			if (this.mInetKeeper == null || !this.mInetKeeper.runningOkey()) {
				Debuger.logWTF(TAG, "InetKeeper death , restart it!!!");
				if (this.mInetKeeper != null)
					this.mInetKeeper.disable();
				InetKeeper.resetInstance();
				this.startInetKeeper();
				this.notifyGoRouteStateChanged(ROUTE_STATE_OFFLINE);
			} else {
				this.mInetKeeper.doCheck();
				// If a logged-in user has stayed online but unsynced for over 60000 ms since
				// coming online, the heartbeat is broken to force a rebuild; for example, online
				// at 100000 and checked at 170000 gives 70000, so it breaks. If synced, the state
				// is reasserted.
				if (this.isOnline()) {
					// recovery fault InetKeeper
					if (this.mUserInfos.hasLogin()
							&& (!this.isSyncedOnline())
							&& (currentTime - this.mLastOnLineTime > 60000)) {
						this.mInetKeeper.getBeat().breakHeartbeat();
					} else if (this.isSyncedOnline()) {
						this.notifyGoRouteStateChanged(ROUTE_STATE_SYNCED_ONLINE);
					}
				}
			}
			this.mThisHandler.sendEmptyMessageDelayed(GoRouteKeeperConst.GoRoute.MSG_CHECK, 30000L);
			break;
		// Forwards to the Internet keeper only when checkNetworkStateChanged finds a change in
		// type or availability.
		case GoRouteKeeperConst.GoRoute.MSG_NETWORK_ABLE_CHANGED: // check connection
			if (this.mInetKeeper != null && this.checkNetworkStateChanged()) {
				this.mInetKeeper.onNetworkAbleChanged(this.mNetWorkAble);
			}
			break;
		// Passes on the Wi-Fi flag set by onNetworkStateChange and the network flag as last
		// recorded, without checking the network again.
		case GoRouteKeeperConst.GoRoute.MSG_WIFI_ABLE_CHANGED: // check wifi
			if (this.mLanKeeper != null) {
				this.mLanKeeper.onWifiAbleChanged(this.mWifiConnected);
			}
			if (this.mInetKeeper != null) {
				this.mInetKeeper.onNetworkAbleChanged(this.mNetWorkAble);
			}
			break;
		case GoRouteKeeperConst.GoRoute.MSG_CURRENT_USED_USER_ID_CHANGED: // used user changed
			if (this.mInetKeeper != null) {
				this.mInetKeeper.onCurrentUsedUserIdChanged();
			}
			break;
		// Each result string has the form userId$result. Promotion needs all three to name the
		// current user with result 0, for example "42$0" three times for user 42. An empty string
		// splits into one part and fails the length check, and the first part that fails logs
		// which sync is missing.
		case GoRouteKeeperConst.GoRoute.MSG_CHECK_CHANGE_USERID: // runtime infos synced
			if (this.mCurrentUserId != this.mCurrentUsedUserId) {
				String[] rcds = sSyncCurrUserInfoRlt.split("\\$");
				if (rcds.length == 2
						&& Long.valueOf(rcds[0]).longValue() == this.mCurrentUserId
						&& Integer.valueOf(rcds[1]).intValue() == 0) {
					rcds = sSyncContactRlt.split("\\$");
					if (rcds.length == 2
							&& Long.valueOf(rcds[0]).longValue() == this.mCurrentUserId
							&& Integer.valueOf(rcds[1]).intValue() == 0) {
						rcds = sSyncSessionRlt.split("\\$");
						if (rcds.length == 2
								&& Long.valueOf(rcds[0]).longValue() == this.mCurrentUserId
								&& Integer.valueOf(rcds[1]).intValue() == 0) {
							// Leaves the switch without promotion so a negative id never becomes
							// the used user id.
							if (this.mCurrentUserId < 0) {
								Debuger.logW(TAG,
										"Exception user id on GoRoute synced!!!");
								break;
							}
							// After promotion the Internet keeper is told about the new used id,
							// but only once activated, and the sync timestamp resets so the next
							// sync round starts with cleared results.
							this.mCurrentUsedUserId = this.mCurrentUserId;
							this.notifyGoRouteStateChanged(ROUTE_STATE_SYNCED);
							if (this.mIsActived) {
								this.mThisHandler
										.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_CURRENT_USED_USER_ID_CHANGED);
							}
							sLastInfoSyncTime = -1;
						} else {
							Debuger.logW(TAG, "userId=" + this.mCurrentUserId
									+ " session not synced");
						}
					} else {
						Debuger.logW(TAG, "userId=" + this.mCurrentUserId
								+ " contact not synced");
					}
				} else {
					Debuger.logW(TAG, "userId=" + this.mCurrentUserId
							+ " currentUserInfos not synced");
				}
			}
			break;
		// arg1 carries the value passed to ToastUtil.makeText.
		case GoRouteKeeperConst.GoRoute.MSG_TOAST: // show toast
			ToastUtil.makeText(msg.arg1);
			break;
		case GoRouteKeeperConst.GoRoute.MSG_CHECK_IF_NEED_HANDSHAKE: // check handshake
			if (this.mInetKeeper != null && this.mInetKeeper.getBeat() != null) {
				this.mInetKeeper.getBeat().checkIfNeedHandshakeNow();
			}
			break;
		// Reads the signed key update from the JSON, builds a sign code from the mac string joined
		// with the decimal timestamp and compares it case-insensitively. Because of the &&
		// short-circuit, updatePrivateKey runs only when the signs match. Any missing field, bad
		// Base64 or wrong payload type is caught and printed.
		case GoRouteKeeperConst.GoRoute.MSG_TRY_UPDATE_PRIVATE_KEY: // update private key
			try {
				JSONObject obj = (JSONObject) msg.obj;
				long timeStamp = obj.getLong("k6");
				String sign = obj.getString("k7");
				String newKey = obj.getString("k4201");
				int newVersion = obj.getInt("k4202");
				String md5 = obj.getString("k4203");
				String macAddr = obj.getString("k8");
				byte[] newKeyBytes = Base64.decode(newKey, Base64.DEFAULT);
				String checkSign = SimpleEncrypter.generateSignCode(macAddr
						+ timeStamp);
				if (checkSign.equalsIgnoreCase(sign)
						&& SimpleEncrypter.updatePrivateKey(true, newVersion,
								newKeyBytes, md5)) {
					Debuger.logD(TAG,
							"update private key success and rebuild heartbeat!");
				} else {
					Debuger.logW(TAG, "update private key failed");
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			break;
		}
	}

	/**
	 * On SocketException the field stays null, which the next MSG_CHECK treats as a dead keeper
	 * and restarts.
	 */
	private void startLanKeeper() {
		this.mLanKeeper = null;
		try {
			this.mLanKeeper = LanKeeper.getsInstance(this.mContext, this);
		} catch (SocketException e) {
			Debuger.logE(TAG, "get LanHeartbeat exception");
			e.printStackTrace();
			this.mLanKeeper = null;
		}
	}

	/**
	 * Same handling as startLanKeeper: failure leaves null for the health check to retry.
	 */
	private void startInetKeeper() {
		this.mInetKeeper = null;
		try {
			this.mInetKeeper = InetKeeper.getsInstance(this.mContext, this);
		} catch (SocketException e) {
			Debuger.logE(TAG, "instance mInetKeeper exception");
			e.printStackTrace();
			this.mInetKeeper = null;
		}
	}

	String getLocalHostIp() {
		try {
			// The cached address is reused while it still parses as a non-loopback IPv4 address
			// that is bound to a local interface.
			InetAddress ad = InetAddress.getByName(this.mLocalHostIp);
			if (!ad.isLoopbackAddress()
					&& InetAddressUtils.isIPv4Address(ad.getHostAddress())
					&& NetworkInterface.getByInetAddress(ad) != null)
				return this.mLocalHostIp;
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		// Fallback scan returns and caches the first non-loopback IPv4 address in interface
		// enumeration order; if none exists it returns "unknow" and leaves the cache unchanged.
		String ret = "unknow";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				InetAddress ip = null;
				while (inet.hasMoreElements()) {
					ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						this.mLocalHostIp = ip.getHostAddress().toString();
						return this.mLocalHostIp;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
			Debuger.logE(TAG, "get local ip address exception");
		}
		return ret;
	}

	/**
	 * Delivers only when MessageBuffer.handleMessageEntity returns true. Each receiver that
	 * accepts the message is linked into a chain ordered by descending priority, the chain is
	 * walked head first until a receiver returns true, and cleared references are then removed.
	 */
	synchronized void onMsgReceive(GoRouteMessage msg) {
		Debuger.logD(TAG, "onMsgReceive:" + msg.toString());
		if (this.mMessageBuffer.handleMessageEntity(msg)) {
			synchronized (sMessageReceivers) {
				ArrayList<WeakReference<MessageReceiver>> needDel = new ArrayList<WeakReference<MessageReceiver>>();
				MessageReceiver receiver = null;
				MessageReceiver head = null;
				for (WeakReference<MessageReceiver> ref : sMessageReceivers) {
					receiver = ref.get();
					if (receiver != null) {
						if (receiver.acceptMessage(msg)) {
							// Called on every accepting receiver before it is linked into this
							// delivery's chain.
							receiver.resetSort();
							if (head == null)
								head = receiver;
							else
								head = this.addReceiverForDelivery(head, head,
										receiver);
						}
					} else {
						needDel.add(ref);
					}
				}
				// A receiver that returns true consumes the message, and receivers of lower
				// priority never see it.
				while (head != null) {
					Debuger.logD(TAG,
							"delivery to recever<" + head.getClass()
									+ "> priority=" + head.getPriority()
									+ " msg:" + msg);
					if (head.onMessageReceive(msg.getMessageType(), msg))
						break;
					head = head.getNext();
				}
				for (WeakReference<MessageReceiver> ref : needDel) {
					Debuger.logD(TAG, "delete a recever<" + ref.getClass()
							+ ">");
					sMessageReceivers.remove(ref);
				}
			}
		}
	}

	/**
	 * Recursive insertion into a doubly linked chain sorted by descending priority, returning the
	 * head. A new receiver goes before any existing one of equal priority because of >=. Example:
	 * with chain 5→3, inserting 4 fails against head 5, then beats next 3, giving 5→4→3; inserting
	 * 7 becomes the new head; inserting 1 recurses to 3, finds no next and is appended.
	 */
	private MessageReceiver addReceiverForDelivery(MessageReceiver head,
			MessageReceiver point, MessageReceiver receiver) {
		if (receiver.getPriority() >= head.getPriority()) {
			head.setPrev(receiver);
			receiver.setNext(head);
			return receiver;
		} else if (point.getNext() == null) {
			point.setNext(receiver);
			receiver.setPrev(point);
			return head;
		} else if (receiver.getPriority() >= point.getNext().getPriority()) {
			point.getNext().setPrev(receiver);
			receiver.setNext(point.getNext());
			point.setNext(receiver);
			receiver.setPrev(point);
			return head;
		}
		return this.addReceiverForDelivery(head, point.getNext(), receiver);
	}

	/**
	 * These four callbacks look up the sender by id and forward the result; a sender that was
	 * never registered or has been garbage-collected is skipped without notice.
	 */
	synchronized void onSendErrorInLocal(String senderId, int status,
			String msgId, int type, Bundle data) {
		MessageSender sender = this.operateMessageSenders(ACTION_FIND, null,
				senderId);
		if (sender != null)
			sender.onSendErrorInLocal(status, msgId, type, data);
	}

	synchronized void onSendErrorInInernet(String senderId, int status,
			String msgId, int type, Bundle data) {
		MessageSender sender = this.operateMessageSenders(ACTION_FIND, null,
				senderId);
		if (sender != null)
			sender.onSendErrorInInernet(status, msgId, type, data);
	}

	synchronized void onSendSuccessInLocal(String senderId, String msgId,
			int type) {
		MessageSender sender = this.operateMessageSenders(ACTION_FIND, null,
				senderId);
		if (sender != null)
			sender.onSendSuccessInLocal(msgId, type);
	}

	synchronized void onSendSuccessInInernet(String senderId, String msgId,
			int type) {
		MessageSender sender = this.operateMessageSenders(ACTION_FIND, null,
				senderId);
		if (sender != null)
			sender.onSendSuccessInInernet(msgId, type);
	}

	/**
	 * Acts only on a real change; the new state is stored before the listeners run, synchronously
	 * on the calling thread, while sStateListeners is locked.
	 */
	void notifyGoRouteStateChanged(int state) {
		if (this.mCurrentRouteState != state) {
			Debuger.logD("GoSync", "GoRouteStateChanged state=" + state);
			this.mCurrentRouteState = state;
			synchronized (sStateListeners) {
				ArrayList<WeakReference<GoRouteStateListener>> del = new ArrayList<WeakReference<GoRouteStateListener>>();
				for (WeakReference<GoRouteStateListener> ref : sStateListeners) {
					GoRouteStateListener temp = ref.get();
					if (temp != null) {
						temp.onRouteStateChanged(state);
					} else {
						del.add(ref);
					}
				}
				for (WeakReference<GoRouteStateListener> ref : del) {
					sStateListeners.remove(ref);
				}
			}
		}
	}

	/**
	 * Called by the keepers with the used user id of the channel; a positive id means the channel
	 * is bound to a user.
	 */
	synchronized void setOnOffline(long usedUserId, boolean isOnline,
			int offLineCause) {
		this.mOnLine = isOnline;
		if (!isOnline) {
			this.mLastOnLineTime = -1;
			sLastInfoSyncTime = -1;
			Debuger.logD("GoSync", "GoRoute offline id=" + usedUserId);

			// Offline is reported unless the state is SYNCED and the id is -128 or -1; for
			// example, SYNCED with id -1 fails the second clause, so no notification is sent.
			if ((usedUserId != -128L || this.mCurrentRouteState != ROUTE_STATE_SYNCED)
					&& (usedUserId != -1L || this.mCurrentRouteState != ROUTE_STATE_SYNCED))
				notifyGoRouteStateChanged(ROUTE_STATE_OFFLINE);
			// Only a drop of a user-bound session marks the used id as -128, tells the Internet
			// keeper, asks sync listeners to resync when logged in, and broadcasts the offline
			// cause.
			if (usedUserId > 0) {
				this.mCurrentUsedUserId = -128L;
				this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_CURRENT_USED_USER_ID_CHANGED);
				if (this.mUserInfos.hasLogin()) {
					synchronized (sSyncListeners) {
						ArrayList<WeakReference<OnSyncNeedListener>> needDel = new ArrayList<WeakReference<OnSyncNeedListener>>();
						for (WeakReference<OnSyncNeedListener> ref : sSyncListeners) {
							OnSyncNeedListener listener = ref.get();
							if (listener != null) {
								listener.syncAfterOffLine();
							} else {
								needDel.add(ref);
							}
						}
						for (WeakReference<OnSyncNeedListener> ref : needDel) {
							Debuger.logD(TAG, "delete a sync lisntener <"
									+ ref.getClass() + ">");
							sSyncListeners.remove(ref);
						}
					}
				}
				Intent it = new Intent();
				it.setAction(ACTION_GOROUTE_ON_OFF_LINE_NOTIFY);
				Bundle data = new Bundle();
				data.putBoolean(KEY_BUNDLE_IS_ONLINE, isOnline);
				it.putExtra(KEY_BUNDLE_IS_ONLINE, isOnline);
				// isOnline is false in this branch, so the cause is always added here.
				if (!isOnline) {
					data.putInt(KEY_BUNDLE_OFFLINE_CAUSE, offLineCause);
					it.putExtra(KEY_BUNDLE_OFFLINE_CAUSE, offLineCause);
				}
				it.putExtras(data);
				this.mContext.sendBroadcast(it);
			}
		} else {
			Debuger.logD("GoSync", "GoRoute online id=" + usedUserId);
			this.mLastOnLineTime = SystemClock.elapsedRealtime();
			// A negative id means the channel is up but not yet bound to a user, so the state is
			// ONLINE and a sync round is requested for a logged-in user; a bound id means fully
			// synced online and is broadcast.
			if (usedUserId < 0) {
				this.notifyGoRouteStateChanged(ROUTE_STATE_ONLINE);
				if (this.mUserInfos.hasLogin()) {
					this.notifySyncBeforeBuild();
				}
			} else {
				sLastInfoSyncTime = -1;
				this.notifyGoRouteStateChanged(ROUTE_STATE_SYNCED_ONLINE);
				Debuger.logW("GoRoute Build used id=" + usedUserId);
				Intent it = new Intent();
				it.setAction(ACTION_GOROUTE_ON_OFF_LINE_NOTIFY);
				Bundle data = new Bundle();
				data.putBoolean(KEY_BUNDLE_IS_ONLINE, isOnline);
				it.putExtra(KEY_BUNDLE_IS_ONLINE, isOnline);
				// isOnline is true in this branch, so no cause is added.
				if (!isOnline) {
					data.putInt(KEY_BUNDLE_OFFLINE_CAUSE, offLineCause);
					it.putExtra(KEY_BUNDLE_OFFLINE_CAUSE, offLineCause);
				}
				it.putExtras(data);
				this.mContext.sendBroadcast(it);
			}
		}
	}

	/**
	 * Throttled to one round per 18000 ms: with the last round at 100000, a call at 110000 does
	 * nothing and one at 118000 proceeds. A value of -1 marks a fresh round and clears the three
	 * results; a retry keeps any partial results. It acts only when logged in and the user is not
	 * yet in use.
	 */
	private synchronized void notifySyncBeforeBuild() {
		Debuger.logD("GoSync", "try GoRouteStateChanged");
		long time = SystemClock.elapsedRealtime();
		if (sLastInfoSyncTime <= 0
				|| time - sLastInfoSyncTime >= 18000L) {
			if (this.mUserInfos.hasLogin()
					&& this.mCurrentUserId != this.mCurrentUsedUserId) {
				if (sLastInfoSyncTime == -1) {
					sSyncCurrUserInfoRlt = "";
					sSyncContactRlt = "";
					sSyncSessionRlt = "";
				}
				sLastInfoSyncTime = time;
				this.notifyGoRouteStateChanged(ROUTE_STATE_SYNCING);
				ArrayList<WeakReference<OnSyncNeedListener>> needDel = new ArrayList<WeakReference<OnSyncNeedListener>>();
				synchronized (sSyncListeners) {
					for (WeakReference<OnSyncNeedListener> ref : sSyncListeners) {
						OnSyncNeedListener listener = ref.get();
						if (listener != null) {
							Debuger.logD("GoSync", "notify sync to "
									+ listener.getClass());
							listener.syncBeforeOnLine();
						} else {
							needDel.add(ref);
						}
					}
					for (WeakReference<OnSyncNeedListener> ref : needDel) {
						Debuger.logD(TAG, "delete a sync lisntener <"
								+ ref.getClass() + ">");
						sSyncListeners.remove(ref);
					}
				}
			}
		}
	}

	/**
	 * The message goes to both keepers when present, and each reports back through the sender id
	 * callbacks.
	 */
	private void sendMessageImpl(String senderId, GoRouteMessage msg) {
		Debuger.logD("GoRoute sendMessageImpl msg=" + msg);
		if (this.mInetKeeper != null) {
			this.mInetKeeper.sendMessageDirect(senderId, msg);
		}
		if (this.mLanKeeper != null) {
			this.mLanKeeper.sendMessageDirect(senderId, msg);
		}
	}

	/**
	 * The id comes from the current millisecond and is regenerated until unused. The registry
	 * holds the sender only weakly, so the caller must keep a reference, and recycle removes it
	 * from the registry.
	 */
	public synchronized MessageSender getMessageSender(
			MessageSender.OnSendMessageCompletedListener listener) {
		String id = "sender-" + System.currentTimeMillis();
		while ((this.operateMessageSenders(ACTION_FIND, null, id) != null)) {
			id = "sender-" + System.currentTimeMillis();
		}
		MessageSender sender = new MessageSender(listener, id) {
			@Override
			public void sendMessage(GoRouteMessage msg) {
				GoRoute.this.sendMessageImpl(this.getSenderId(), msg);
			}

			@Override
			public void recycle() {
				GoRoute.this.operateMessageSenders(ACTION_REMOVE, this.getRef(),
						null);
			}
		};
		WeakReference<MessageSender> ref = new WeakReference<MessageSender>(
				sender);
		sender.setRef(ref);
		this.operateMessageSenders(this.ACTION_ADD, ref, null);
		return sender;
	}

	/**
	 * Volatile so state reads from other threads see the latest writes made under the monitor or
	 * on the handler thread.
	 */
	private volatile int mCurrentRouteState = ROUTE_STATE_OFFLINE;
	private volatile boolean mOnLine = false;
	private volatile long mLastOnLineTime = -1;
	private volatile int mCurrentServerState = STATE_UNKNOW;

	/**
	 * Each server state setter broadcasts only on a transition into its state, so repeated reports
	 * of the same state send one intent.
	 */
	synchronized void onServerStateUnknow(long startTime) {
		if (this.mCurrentServerState != STATE_UNKNOW) {
			this.mCurrentServerState = STATE_UNKNOW;
			this.sendIntentNotifyServerState();
		}
	}

	synchronized void onServerError(long startTime) {
		if (this.mCurrentServerState != STATE_ERROR) {
			this.mCurrentServerState = STATE_ERROR;
			this.sendIntentNotifyServerState();
		}
	}

	synchronized void onServerBusy(long startTime) {
		if (this.mCurrentServerState != STATE_BUSY) {
			this.mCurrentServerState = STATE_BUSY;
			this.sendIntentNotifyServerState();
		}
	}

	synchronized void onServerRefuse(long startTime) {
		if (this.mCurrentServerState != STATE_REFUSE) {
			this.mCurrentServerState = STATE_REFUSE;
			this.sendIntentNotifyServerState();
		}
	}

	synchronized void onServerOK(long delay) {
		if (this.mCurrentServerState != STATE_OK) {
			this.mCurrentServerState = STATE_OK;
			this.sendIntentNotifyServerState();
		}
	}

	/**
	 * Null or blank input is ignored, and because the comparison ignores case, a change in letter
	 * case alone is not stored.
	 */
	synchronized void setDownloadURL(String url) {
		if (url != null && !url.trim().equals("")) {
			if (!url.equalsIgnoreCase(this.mDownloadURL)) {
				this.mDownloadURL = url;
			}
		}
	}

	private synchronized void sendIntentNotifyServerState() {
		Intent it = new Intent();
		it.setAction(ACTION_GOROUTE_SERVER_STATE_CHANGE);
		Bundle data = new Bundle();
		data.putInt(KEY_BUNDLE_STATE, this.mCurrentServerState);
		it.putExtra(KEY_BUNDLE_STATE, this.mCurrentServerState);
		it.putExtras(data);
		this.mContext.sendBroadcast(it);
	}

	synchronized void logoutByServer(int cause) {
		Tools.exitApp(this.mContext, cause);
	}

	/**
	 * Synchronized on this while the static vector is walked. CLEAN drops cleared references and
	 * stamps the time; ADD skips a live sender with the same id and returns null either way;
	 * REMOVE matches the reference object; FIND returns the first live sender with the id, or
	 * null.
	 */
	private synchronized MessageSender operateMessageSenders(int action,
			WeakReference<MessageSender> params, String id) {
		switch (action) {
		case ACTION_CLEAN:
			ArrayList<WeakReference<MessageSender>> needDel = new ArrayList<WeakReference<MessageSender>>();
			MessageSender sender = null;
			for (WeakReference<MessageSender> tempRef : sMessageSenders) {
				sender = tempRef.get();
				if (sender == null) {
					needDel.add(tempRef);
				}
			}
			for (WeakReference<MessageSender> temp : needDel) {
				sMessageSenders.remove(temp);
				Debuger.logD(TAG, "clean a sender");
			}
			sLastCleanMessageSendersTime = SystemClock.elapsedRealtime();
			break;
		case ACTION_ADD:
			sender = params.get();
			if (sender == null)
				break;
			String senderId = sender.getSenderId();
			for (WeakReference<MessageSender> tempRef : sMessageSenders) {
				MessageSender existing = tempRef.get();
				if (existing != null
						&& senderId.equals(existing.getSenderId())) {
					// already registered under this id
					return null;
				}
			}
			sMessageSenders.add(params);
			Debuger.logD(TAG, "add a sender id=" + sender.getSenderId());
			break;
		case ACTION_REMOVE:
			sMessageSenders.remove(params);
			break;
		case ACTION_FIND:
			if (id == null)
				break;
			for (WeakReference<MessageSender> tempRef : sMessageSenders) {
				sender = tempRef.get();
				if (sender != null
						&& id.equals(sender.getSenderId())) {
					return sender;
				}
			}
			break;
		}
		return null;
	}

	/**
	 * Null when no LAN keeper is running.
	 */
	public Vector<NeighbourInfo> getNeighbours() {
		return this.mLanKeeper != null ? this.mLanKeeper.getNeighbours() : null;
	}

	/**
	 * The Wi-Fi flag is read on the calling thread before both messages are queued; the Wi-Fi
	 * message runs first and the network message then re-reads the active network.
	 */
	void onNetworkStateChange() {
		Debuger.logD(TAG, "onNetworkStateChange");
		this.mWifiConnected = this.getWifiConnected();
		this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_WIFI_ABLE_CHANGED);
		this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_NETWORK_ABLE_CHANGED);
	}

	/**
	 * Uses the watcher's own reference, so registering the same watcher twice stores one entry;
	 * returns true when already present, and false for a null watcher or a null reference.
	 */
	public boolean registerNeighbourWatcher(NeighbourWatcher watcher) {
		if (watcher != null) {
			WeakReference<NeighbourWatcher> ref = watcher.getRef();
			if (ref != null) {
				if (sNeighboursChangeListeners.contains(ref))
					return true;
				sNeighboursChangeListeners.add(ref);
				return true;
			}
		}
		return false;
	}

	public void unregisterNeighbourWatcher(NeighbourWatcher watcher) {
		WeakReference<NeighbourWatcher> ref = watcher.getRef();
		synchronized (this) {
			sNeighboursChangeListeners.remove(ref);
		}
	}

	/**
	 * Attaches the filter to the receiver and adds a new weak reference, so registering the same
	 * receiver twice leaves two entries; a null receiver or filter returns false.
	 */
	public boolean registerMsgReceiver(MessageReceiver receiver,
			MessageFilter filter) {
		synchronized (sMessageReceivers) {
			if (receiver == null || filter == null)
				return false;
			WeakReference<MessageReceiver> ref = new WeakReference<MessageReceiver>(
					receiver);
			receiver.setFilter(filter);
			Debuger.logD(TAG, "add a recever<" + receiver.getClass() + ">");
			sMessageReceivers.add(ref);
			return true;
		}
	}

	/**
	 * Removes every entry for the receiver along with any cleared references.
	 */
	public void unregisterMsgReceiver(MessageReceiver receiver) {
		synchronized (sMessageReceivers) {
			ArrayList<WeakReference<MessageReceiver>> del = new ArrayList<WeakReference<MessageReceiver>>();
			for (WeakReference<MessageReceiver> ref : sMessageReceivers) {
				MessageReceiver temp = ref.get();
				if (temp == null || temp == receiver) {
					del.add(ref);
				}
			}
			for (WeakReference<MessageReceiver> ref : del) {
				sMessageReceivers.remove(ref);
			}
		}
	}

	/**
	 * No duplicate check is made, so each call adds another entry.
	 */
	public boolean registerSyncNeedListener(OnSyncNeedListener listener) {
		synchronized (sSyncListeners) {
			if (listener != null) {
				WeakReference<OnSyncNeedListener> ref = new WeakReference<OnSyncNeedListener>(
						listener);
				Debuger.logD(TAG, "add a sync listener<" + listener.getClass()
						+ ">");
				sSyncListeners.add(ref);
				return true;
			}
			return false;
		}
	}

	public void unregisterSyncNeedListener(OnSyncNeedListener listener) {
		synchronized (sSyncListeners) {
			ArrayList<WeakReference<OnSyncNeedListener>> del = new ArrayList<WeakReference<OnSyncNeedListener>>();
			for (WeakReference<OnSyncNeedListener> ref : sSyncListeners) {
				OnSyncNeedListener temp = ref.get();
				if (temp == null || temp == listener) {
					del.add(ref);
				}
			}
			for (WeakReference<OnSyncNeedListener> ref : del) {
				sSyncListeners.remove(ref);
			}
		}
	}

	public boolean registerStateListener(GoRouteStateListener listener) {
		synchronized (sStateListeners) {
			if (listener != null) {
				WeakReference<GoRouteStateListener> ref = new WeakReference<GoRouteStateListener>(
						listener);
				Debuger.logD(TAG, "add a state listener<" + listener.getClass()
						+ ">");
				sStateListeners.add(ref);
				return true;
			}
			return false;
		}
	}

	public void unregisterStateListener(GoRouteStateListener listener) {
		synchronized (sStateListeners) {
			ArrayList<WeakReference<GoRouteStateListener>> del = new ArrayList<WeakReference<GoRouteStateListener>>();
			for (WeakReference<GoRouteStateListener> ref : sStateListeners) {
				GoRouteStateListener temp = ref.get();
				if (temp == null || temp == listener) {
					del.add(ref);
				}
			}
			for (WeakReference<GoRouteStateListener> ref : del) {
				sStateListeners.remove(ref);
			}
		}
	}

	/**
	 * Forwards a neighbour coming online to each live watcher in registration order and drops
	 * watchers whose reference has been cleared.
	 */
	synchronized void onNeighbourOnline(Vector<NeighbourInfo> neighbours,
			NeighbourInfo info) {
		ArrayList<WeakReference<NeighbourWatcher>> needDel = new ArrayList<WeakReference<NeighbourWatcher>>();
		while (this.sOnNeighbourActiving)
			;
		// The flag is held during dispatch, and a copy of the vector is iterated so that changes
		// to the watchers do not disturb the iteration.
		this.sOnNeighbourActiving = true;
		try {
			for (WeakReference<NeighbourWatcher> watcher : new ArrayList<WeakReference<NeighbourWatcher>>(sNeighboursChangeListeners)) {
				NeighbourWatcher w = watcher.get();
				if (w != null) {
					w.onNeighbourOnline(neighbours, info);
				} else {
					needDel.add(watcher);
				}
			}
			for (WeakReference<NeighbourWatcher> watcher : needDel) {
				sNeighboursChangeListeners.remove(watcher);
			}
		} finally {
			this.sOnNeighbourActiving = false;
		}
	}

	/**
	 * Same dispatch as onNeighbourOnline, for a neighbour going offline.
	 */
	synchronized void onNeighbourOffline(Vector<NeighbourInfo> neighbours,
			NeighbourInfo info) {
		ArrayList<WeakReference<NeighbourWatcher>> needDel = new ArrayList<WeakReference<NeighbourWatcher>>();
		while (this.sOnNeighbourActiving)
			;
		this.sOnNeighbourActiving = true;
		try {
			for (WeakReference<NeighbourWatcher> watcher : new ArrayList<WeakReference<NeighbourWatcher>>(sNeighboursChangeListeners)) {
				NeighbourWatcher w = watcher.get();
				if (w != null) {
					w.onNeighbourOffline(neighbours, info);
				} else {
					needDel.add(watcher);
				}
			}
			for (WeakReference<NeighbourWatcher> watcher : needDel) {
				sNeighboursChangeListeners.remove(watcher);
			}
		} finally {
			this.sOnNeighbourActiving = false;
		}
	}

	public int getCurrentServerState() {
		return this.mCurrentServerState;
	}

	public int getState() {
		return this.mCurrentRouteState;
	}

	private int mLastActiveWorkType = -1;

	/**
	 * Both callbacks reset the sync results, break the heartbeat so the channel is rebuilt for the
	 * new user, and start a sync round; onChange does this only when the id actually changed.
	 */
	private CurrentUserInfos.OnUserInfosChangedListener mCurrentInfoListener = new CurrentUserInfos.OnUserInfosChangedListener() {

		@Override
		public void onChange() {
			Debuger.logD(TAG, "CurrentUserInfos onChange");
			long newUserId = GoRoute.this.mUserInfos.getId();
			if (newUserId != mCurrentUserId) {
				mCurrentUserId = newUserId;
				sLastInfoSyncTime = -1;
				sSyncCurrUserInfoRlt = "";
				sSyncContactRlt = "";
				sSyncSessionRlt = "";
				if (mInetKeeper != null && mInetKeeper.getBeat() != null) {
					mInetKeeper.getBeat().breakHeartbeat();
				}
				notifySyncBeforeBuild();
			}
		}

		@Override
		public void onUserLoginCompleted() {
			Debuger.logD("GoSync", "GoRoute onUserLoginCompleted");
			mCurrentUserId = GoRoute.this.mUserInfos.getId();
			sLastInfoSyncTime = -1;
			sSyncCurrUserInfoRlt = "";
			sSyncContactRlt = "";
			sSyncSessionRlt = "";
			if (mInetKeeper != null && mInetKeeper.getBeat() != null) {
				mInetKeeper.getBeat().breakHeartbeat();
			}
			notifySyncBeforeBuild();
		}
	};

	/**
	 * The address integer is read low byte first; for example, 0x0101A8C0 formats as 192.168.1.1.
	 * The result also updates the cached local address, and "" is returned when Wi-Fi is not
	 * connected.
	 */
	public String getWifiIpAddress() {
		if (this.getWifiConnected()) {
			if (this.mWifiManager == null) {
				this.mWifiManager = (WifiManager) this.mContext
						.getSystemService(Context.WIFI_SERVICE);
			}
			WifiInfo info = this.mWifiManager.getConnectionInfo();
			int i = info.getIpAddress();
			this.mLocalHostIp = String.format("%d.%d.%d.%d", (i & 0xff),
					(i >> 8 & 0xff), (i >> 16 & 0xff), (i >> 24 & 0xff));
			return this.mLocalHostIp;
		}
		return "";
	}

	/**
	 * calculateSignalLevel with 10 levels maps the RSSI onto 0 to 9.
	 */
	public int getWifiSignalStrength() {
		if (this.mWifiManager == null) {
			this.mWifiManager = (WifiManager) this.mContext
					.getSystemService(Context.WIFI_SERVICE);
		}
		WifiInfo info = this.mWifiManager.getConnectionInfo();
		return WifiManager.calculateSignalLevel(info.getRssi(), 10);
	}

	/**
	 * Appends the trailing slash to the stored field itself, so it is added only once.
	 */
	public String getDownloadURL() {
		if (!this.mDownloadURL.endsWith("/")) {
			this.mDownloadURL += "/";
		}
		return this.mDownloadURL;
	}

	/**
	 * Sets the static flag and posts MSG_INIT only before activation; after MSG_INIT has run,
	 * calls do nothing.
	 */
	public void onListenersPrepared() {
		if (!this.mIsActived) {
			GoRoute.sListenersPrepared = true;
			this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_INIT);
		}
	}

	public void dropMessage(RouteAble msg) {
		this.mMessageBuffer.dropMessage(msg);
	}

	/**
	 * Each result holds userId$result for one sync part, and an empty string means no result yet;
	 * sLastInfoSyncTime is elapsedRealtime of the last sync round, with -1 meaning none.
	 */
	private static long sLastInfoSyncTime = -1;
	public static String sSyncCurrUserInfoRlt = "";
	public static String sSyncContactRlt = "";
	public static String sSyncSessionRlt = "";

	/**
	 * Results for the user already in use are ignored. Otherwise the matching result string is
	 * stored, and any queued check is removed before a new one is sent, so bursts of results cause
	 * one check each time the handler catches up.
	 */
	public void onRunTimeInfosSynced(long userId, int which, int rlt) {
		Debuger.logD(TAG, "onRunTimeInfosSynced which=" + which + " result="
				+ rlt + " syncedId=" + userId + " currentUsedId="
				+ this.mCurrentUsedUserId);
		if (userId != this.mCurrentUsedUserId) {
			if (which == SYNC_CURRENT_USER_INFO) {
				sSyncCurrUserInfoRlt = userId + "$" + rlt;
				if (rlt == RLT_OK)
					Debuger.logD("GoSync", "GoRoute UserInfos Synced Success!");
				else {
					Debuger.logE("GoSync", "GoRoute UserInfos Synced failed!");
				}
			} else if (which == SYNC_CONTACT) {
				sSyncContactRlt = userId + "$" + rlt;
				if (rlt == RLT_OK)
					Debuger.logD("GoSync", "GoRoute Contact Synced Success!");
				else {
					Debuger.logE("GoSync", "GoRoute Contact Synced failed!");
				}
			} else if (which == SYNC_SESSION) {
				sSyncSessionRlt = userId + "$" + rlt;
				if (rlt == RLT_OK)
					Debuger.logD("GoSync", "GoRoute GroupInfo Synced Success!");
				else {
					Debuger.logE("GoSync", "GoRoute GroupInfo Synced failed!");
				}
			}
			this.mThisHandler.removeMessages(GoRouteKeeperConst.GoRoute.MSG_CHECK_CHANGE_USERID);
			this.mThisHandler.sendEmptyMessage(GoRouteKeeperConst.GoRoute.MSG_CHECK_CHANGE_USERID);
		}
	}

	/**
	 * a handler to handle some inner steps
	 *
	 */
	class ThisHandler extends Handler {

		/**
		 * Binds to the keeper's looper, so every onMessage call runs on that thread.
		 */
		ThisHandler(Looper looper) {
			super(looper);
		}

		/**
		 * The base Handler.handleMessage does nothing, so all work is in onMessage.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		}

	}

	/**
	 * getState returns one of these codes; the shown code compares them only for equality.
	 */
	final public static int ROUTE_STATE_UNKNOW = 0; // initial value
	final public static int ROUTE_STATE_OFFLINE = 1; // no system channel online
	final public static int ROUTE_STATE_TRY_BUILDING = 2; // get way and try to
															// build
	final public static int ROUTE_STATE_ONLINE = 3; // build system channel
													// successfully
	final public static int ROUTE_STATE_SYNCING = 4; // channel online and start
														// synchronize infos
	final public static int ROUTE_STATE_SYNCED = 5; // channel online and has
													// synchronized infos
													// successfully
	final public static int ROUTE_STATE_SYNCED_ONLINE = 6; // real online,
															// channel online
															// and has
															// synchronized
															// infos to the
															// channel

	final public static int SYNC_CURRENT_USER_INFO = 1;
	/**
	 * The which argument of onRunTimeInfosSynced takes one of these codes; any other value stores
	 * nothing but still queues a check.
	 */
	final public static int SYNC_CONTACT = 2;
	final public static int SYNC_SESSION = 3;

	/**
	 * Codes held in mCurrentServerState and sent as KEY_BUNDLE_STATE.
	 */
	final public static int STATE_OK = 1;
	final public static int STATE_BUSY = 2;
	final public static int STATE_REFUSE = 3;
	final public static int STATE_ERROR = 4;
	final public static int STATE_UNKNOW = 0;

	/**
	 * The user id check compares results with the literal 0, which equals RLT_OK, so RLT_ALMOST
	 * blocks promotion just like RLT_ERROR.
	 */
	final public static int RLT_OK = 0;
	final public static int RLT_ALMOST = 1;
	final public static int RLT_ERROR = 2;

}
