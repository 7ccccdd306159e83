/*
 * Ties a LAN keeper and an internet keeper into one route, tracks online, sync and server state,
 * and publishes every change as a GoBinder event. onInstance builds the helpers and a handler
 * bound to GoRouteKeeper's looper. onReady resolves the UserInfo, BgWorker and GoBinder modules
 * and registers for user and connectivity events. onActive posts MSG_INIT, which starts both
 * keepers and a watchdog that repeats every 30 seconds. The keepers call back into setOnOffline,
 * the server state methods and onMsgReceive, while user sync results arrive as events, are stored
 * in the static result strings and are checked on the handler thread before the user is adopted.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.content.Intent;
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

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import net.calviza.core.base.Debuger;
import net.calviza.core.base.GoModule;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.gosocket.NeighbourInfo;
import net.calviza.core.user.IUserInfo;
import net.calviza.gosocket.ui.TestActivity;

import org.json.JSONObject;

public class GoRoute extends GoModule implements IGoSocket{
	public static final boolean LAN_KEEPER_ON			=true;
	public static final boolean INET_KEEPER_ON			=true;
	static final String TAG	="GoRoute";

	/**
	 * Message codes for onMessage; it runs on the GoRouteKeeper looper thread, so each branch runs
	 * alone and in posting order.
	 */
	private static final int MSG_INIT=1;
	private static final int MSG_LAN_KEEPER_CHECK=2;
	private static final int MSG_INET_KEEPER_CHECK=3;
	private static final int MSG_ON_WIFI_ABLE_CHANGED=4;
	private static final int MSG_ON_CONTAIN_USER_DATA_CHANGED=5;
	private static final int MSG_UPDATE_USER_INFO_CHECK=6;
	private static final int MSG_HANDSHAKE=8;
	private static final int MSG_UPDATE_PRIVATE_KEY=9;

	public static final int SYNC_CURRENT_USER_INFO=1;
	public static final int SYNC_CONTACT=2;
	public static final int SYNC_SESSION=3;

	/**
	 * Result codes stored after the "$" in the sync result strings; only RLT_OK lets
	 * MSG_UPDATE_USER_INFO_CHECK adopt the user.
	 */
	public static final int RLT_OK=0;
	public static final int RLT_ALMOST=1;
	public static final int RLT_ERROR=2;

	public static boolean sListenersPrepared=false;
	/**
	 * elapsedRealtime of the last syncing notice; -1 means no notice since the last reset, and it
	 * also makes the next notice clear the three result strings.
	 */
	private static long sLastInfoSyncTime=-1;
	// format: "<userId>$<result>"
	public static String sSyncCurrUserInfoRlt="";
	public static String sSyncContactRlt="";
	public static String sSyncSessionRlt="";
	private GoRouteKeeper mGoRouteKeeper=null;
	private ThisHandler	mThisHandler=null;
	private	LanKeeper mLanKeeper=null;
	private	InetKeeper mInetKeeper=null;

	/**
	 * mCurrentUserId follows UserInfo's "_id". mCurrentUsedUserId equals it only after an RLT_OK
	 * result for that id, and becomes -128 when a positive id goes offline, so the two differing
	 * means a sync is still needed.
	 */
	private long mCurrentUserId=-1;
	private long mCurrentUsedUserId=-1;
	private boolean mIsActived=false;
	private long mActiveTime=-1;
	private long mActiveSystemTime=-1;
	private String mLocalHostIp="unknow";

	private ConnectivityManager mConnectManager=null;
	private WifiManager mWifiManager=null;
	private volatile boolean mWifiConnected=true;
	private volatile boolean mNetWorkAble=true;
	private volatile int mNetWorkActiveType=-1;

	private MessageBuffer mMessageBuffer=null;
	private IUserInfo mUserInfo=null;
	private IBgWorker mBgWorker=null;
	private IGoBinder mGoBinder=null;

	private String mDownloadURL=Const.DOWNLOAD_URL;

	/**
	 * mMarkServerTime is the last server time received and mLastGotServerTime the local wall-clock
	 * time it arrived; both are written and read under mOperaTimeLock so a new mark is never
	 * paired with an old stamp.
	 */
	private long mLastGotServerTime=-1;
	private long mMarkServerTime=-1;
	private Object mOperaTimeLock=new Object();

    private volatile int mCurrentRouteState=ROUTE_STATE_OFFLINE;
    private volatile boolean mOnLine=false;
    /**
     * elapsedRealtime when setOnOffline last went online, -1 while offline; the watchdog measures
     * unsynced online time from it.
     */
    private volatile long mLastOnLineTime=-1;
    private volatile int mCurrentServerState=STATE_UNKNOW;
    private int mLastActiveWorkType=-1;

	@Override
	public String getTag() {
		return TAG;
	}
	
	@Override
	public void onInstance() {
		SimpleEncrypter.instance(getContext());
		mGoRouteKeeper	=GoRouteKeeper.getInstance(getContext(), this);
		mMessageBuffer	=new MessageBuffer(getContext(),this);
		// Because the handler uses GoRouteKeeper's looper, every posted message is handled on that
		// thread, not the caller's.
		mThisHandler	=new ThisHandler(mGoRouteKeeper.getLooper());

		mWifiConnected=getWifiConnected();
		mNetWorkAble=getNetworkEnable();
		mConnectManager = (ConnectivityManager) getContext().getSystemService( Context.CONNECTIVITY_SERVICE );

		// getWifiConnected has already fetched the manager lazily; the active network then
		// overrides mNetWorkAble with the stricter isConnected test that checkNetworkStateChanged
		// uses, so its first comparison is like with like.
		NetworkInfo networkInfo=mConnectManager.getActiveNetworkInfo();
		if(networkInfo!=null){
			mNetWorkActiveType=networkInfo.getType();
			mNetWorkAble=networkInfo.isAvailable()&&networkInfo.isConnected();
		}

		Debuger.mark();
	}

	@Override
	public void onReady() {
		try {
			mUserInfo = (IUserInfo) getModule("UserInfo");
			mBgWorker	=(IBgWorker)getModule("BgWorker");
			mGoBinder	=(IGoBinder)getModule("GoBinder");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurrentUserId
			=mUserInfo.getUserInfoLong("_id");

		// Registering last means events only arrive once mCurrentUserId has been seeded from
		// UserInfo.
		GoEventFilter filter=new GoEventFilter();
		filter.addWhat("UserInfo_userinfo_changed");
		filter.addWhat("UserInfo_login");
		filter.addWhat("UserInfo_sync_success");
		filter.addWhat("UserInfo_sync_failed");
		filter.addWhat("GoBinder_connectivity_change");
		filter.addWhat("GoBinder_wifi_able_changed");
		filter.addWhat("UserInfo_logout");

		mGoBinder.registerReceiver(mGoEventListener, filter);
	}

    @Override
	public void onActive() {
		onListenersPrepared();
	}

	@Override
	public void onRecycle(){
	}

	@Override
	public void startTestActivity(Context cxt,Bundle args) {
		cxt.startActivity(new Intent(cxt,TestActivity.class));
	}

	public boolean isMessageHandled(String messageId){
		return mMessageBuffer.isMessageHandled(messageId);
	}


	/**
	 * Stores a server timestamp with its local arrival time; getServerTime extrapolates from this
	 * pair.
	 */
	void setServerTime(long serverTime){
		synchronized(mOperaTimeLock){
			mMarkServerTime=serverTime;
			mLastGotServerTime=System.currentTimeMillis();
		}
		Debuger.logW(TAG, "current server time is:"+new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(mMarkServerTime)));
	}
	
	IUserInfo getUserInfo(){
		return mUserInfo;
	}
	
	@Override
	public void sendMessage(int type,IGoSocketMsg msg,IMsgSendListener mslInner) {
		if(type==1){
			if(mLanKeeper!=null){
				mLanKeeper.sendMessageDirect(msg,mslInner);
			}
		}else if(type==2){
			if(mInetKeeper!=null){
				mInetKeeper.sendMessageDirect(msg,mslInner);
			}
		}else{
			if(mLanKeeper!=null){
				mLanKeeper.sendMessageDirect(msg,mslInner);
			}
			if(mInetKeeper!=null){
				mInetKeeper.sendMessageDirect(msg,mslInner);
			}
		}
	}

	@Override
	public long getServerTime() throws Exception{
		if(!isOnline()||mMarkServerTime<=0){
			throw new Exception("GoRoute is offline now!!!");
		}
		synchronized(mOperaTimeLock){
			return mMarkServerTime+(System.currentTimeMillis()-mLastGotServerTime);
		}
	}

	public void disable(){
		// Quitting the looper first stops delivery of anything posted to mThisHandler afterwards,
		// including the watchdog's reschedule; then both keepers are disabled.
		Looper looper=mGoRouteKeeper.getLooper();
		looper.quit();
		if(mInetKeeper!=null){
			mInetKeeper.disable();
		}
		if(mLanKeeper!=null){
			mLanKeeper.disable();
		}
	}

	public void breakConnectionWithServer(){
		// Goes through the handler so the internet keeper hears of the user change on the looper
		// thread.
		mThisHandler.sendEmptyMessage(MSG_ON_CONTAIN_USER_DATA_CHANGED);
	}

	public void checkIfNeedHandshake(){
		mThisHandler.sendEmptyMessage(MSG_HANDSHAKE);
	}

	public void postUpdatePrivateKey(JSONObject object,long delayed){
		// The key payload is verified and applied on the handler thread after the given delay in
		// milliseconds.
		Message message=new Message();
		message.obj=object;
		message.what=MSG_UPDATE_PRIVATE_KEY;
		mThisHandler.sendMessageDelayed(message, delayed);
	}

	@Override
	public boolean getWifiConnected(){
		if(mConnectManager==null) {
			mConnectManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo wifiNetworkInfo=mConnectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifiConnected=wifiNetworkInfo!=null?wifiNetworkInfo.isAvailable()&&wifiNetworkInfo.isConnected():false;
		return wifiConnected;
	}

	boolean getWifiEnableExt(){
		// Reads the radio state, which can be enabled while no network is joined.
		if(mWifiManager==null){
			mWifiManager=(WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
		}
		int wifiState= mWifiManager.getWifiState();
		boolean wifiEnableExt=WifiManager.WIFI_STATE_ENABLED==wifiState;
		return wifiEnableExt;
	}

	@Override
	public boolean getNetworkEnable(){
		if(mConnectManager==null) {
			mConnectManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info=mConnectManager.getActiveNetworkInfo();
		boolean available=info!=null&&info.isAvailable()&&info.isConnectedOrConnecting();
		return available;
	}

	/**
	 * Compares the active type and connected flag with the stored ones, then stores the new pair,
	 * so each change is reported once. E.g. moving from wifi to mobile changes the type and
	 * returns true; losing all networks stores type -1 and able false.
	 */
	boolean checkNetworkStateChanged(){
		if(mConnectManager==null) {
			mConnectManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info=mConnectManager.getActiveNetworkInfo();
		int activeType=-1;
		boolean activeNetworkEnable=false;
		if(info!=null) {
			activeType=info.getType();
			activeNetworkEnable = info.isAvailable() &&info.isConnected();
		}
		boolean isChanged=activeType!=mNetWorkActiveType||activeNetworkEnable!=mNetWorkAble;
		mNetWorkActiveType=activeType;
		mNetWorkAble=activeNetworkEnable;

		Debuger.logW(TAG,"checkNetworkStateChanged type="
				+mNetWorkActiveType
				+" able="+mNetWorkAble
				+" isChanged="+isChanged);
		return isChanged;
	}

	public long getCurrentUsedUserId() {
		return mCurrentUsedUserId;
	}

	GoRouteKeeper getGoRouteKeeper(){
		return mGoRouteKeeper;
	}

	InetKeeper getInetKeeper(){
		return mInetKeeper;
	}

	LanKeeper getLanKeeper(){
		return mLanKeeper;
	}

	/**
	 * Forwards every message to onMessage on the looper it was built with.
	 */
	class ThisHandler extends Handler {
		ThisHandler(Looper l) {
			super(l);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		}
	};

	@Override
	public String getMacAddress(){
		return SystemUtil.getMacAddr(getContext());
	}

	@Override
	public boolean isOnline(){
		return mOnLine;
	}


	@Override
	public boolean isSyncedOnline(){
		try{
			if(mCurrentUserId>0
					&&mCurrentUserId==mInetKeeper.getBeat().getBeatArgs().mCurrBeatUserId){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs the watchdog now; since each run schedules the next, each call starts one more
	 * 30-second cycle.
	 */
	public void warringCheck(){
		mThisHandler.sendEmptyMessage(MSG_LAN_KEEPER_CHECK);
	}
	
	private void onMessage(Message msg){
		switch (msg.what) {
			// Starts both keepers, marks the route active with boot and wall-clock times, and
			// schedules the first watchdog run 15 seconds later.
			case MSG_INIT:
				Debuger.logD("GoSync","GoRoute init");
				if(INET_KEEPER_ON)startInetKeeper();
				if(LAN_KEEPER_ON)startLanKeeper();
				mIsActived=true;
				mActiveTime=SystemClock.elapsedRealtime();
				mActiveSystemTime=System.currentTimeMillis();
				mThisHandler.sendEmptyMessageDelayed(MSG_LAN_KEEPER_CHECK, 15*1000);
				break;
			case MSG_LAN_KEEPER_CHECK:
				// Watchdog: a live keeper gets doCheck, while one that is null or not running okay
				// is disabled, has its singleton reset and is started again.
				long currentTimeFromBoot=SystemClock.elapsedRealtime();
				long currentTimeFromOneHundredYearsAgo=System.currentTimeMillis();
				if(LAN_KEEPER_ON){
					if(mLanKeeper!=null&&mLanKeeper.runningOkey()){
						mLanKeeper.doCheck();
					}else{
						Debuger.logWTF(TAG, "LanKeeper death , restart it!!!");
						if(mLanKeeper!=null){
							mLanKeeper.disable();
						}
						LanKeeper.resetInstance();
						startLanKeeper();
					}
				}

				boolean currentOnline=false;
				if(INET_KEEPER_ON){
					if(mInetKeeper!=null&&mInetKeeper.runningOkey()){
						mInetKeeper.doCheck();
						currentOnline=isOnline();
						// E.g. online since elapsed 100,000 ms and checked at 170,000: 70,000
						// exceeds 60000, so a logged-in but unsynced route has its heartbeat
						// broken for the keeper to rebuild.
						if(currentOnline){
							// online too long without being synced: rebuild the heartbeat
							if(mUserInfo.hasLogin()&&!isSyncedOnline()
									&&currentTimeFromBoot-mLastOnLineTime> 60000){
								mInetKeeper.getBeat().breakHeartbeat();
							}else if(isSyncedOnline()){
							}
						}
					}else{
						Debuger.logWTF(TAG,"InetKeeper death , restart it!!!");
						if(mInetKeeper!=null){
							mInetKeeper.disable();
						}
						InetKeeper.resetInstance();
						startInetKeeper();
						// A freshly started internet keeper is not yet connected, so the route
						// state drops to offline.
						notifyGoRouteStateChanged(ROUTE_STATE_OFFLINE);
					}
				}
				// Rescheduling at the end keeps the watchdog repeating while the looper lives.
				mThisHandler.sendEmptyMessageDelayed(MSG_LAN_KEEPER_CHECK, 30000);
				break;
			case MSG_ON_WIFI_ABLE_CHANGED:
				// Passes the cached flags last stored by onNetworkStateChange and
				// checkNetworkStateChanged, not fresh readings.
				if(LAN_KEEPER_ON&&mLanKeeper!=null){
					mLanKeeper.onWifiAbleChanged(mWifiConnected);
				}
				if(INET_KEEPER_ON&&mInetKeeper!=null){
					mInetKeeper.onNetworkAbleChanged(mNetWorkAble);
				}
				break;

			case MSG_INET_KEEPER_CHECK:
				if(!INET_KEEPER_ON)break;
				// The internet keeper is told only when the active type or connectivity really
				// changed.
				if(mInetKeeper!=null&&checkNetworkStateChanged()){
					mInetKeeper.onNetworkAbleChanged(mNetWorkAble);
				}
				break;
			case MSG_ON_CONTAIN_USER_DATA_CHANGED:
				if(!INET_KEEPER_ON)break;
				if(mInetKeeper!=null){
					mInetKeeper.onCurrentUsedUserIdChanged();
				}
				break;
			case MSG_UPDATE_USER_INFO_CHECK:
				// Adopts the user only if the last result string names the current id with RLT_OK.
				// E.g. "42$0" splits into "42" and "0"; with mCurrentUserId 42 this sets
				// mCurrentUsedUserId to 42, state SYNCED and, once active, tells the internet
				// keeper. An empty string splits into one part and is skipped.
				boolean gotCurrentUserInfos=mCurrentUserId==mCurrentUsedUserId;
				if(!gotCurrentUserInfos){
					String rlt=sSyncCurrUserInfoRlt;
					String[] rcds=rlt.split("\\$");
					if(rcds.length==2&&Long.valueOf(rcds[0])==mCurrentUserId&&(Integer.valueOf(rcds[1])==RLT_OK)){
						if(mCurrentUserId<0){
							Debuger.logW(TAG, "Exception user id on GoRoute synced!!!");
						}else{
							mCurrentUsedUserId=mCurrentUserId;
							notifyGoRouteStateChanged(ROUTE_STATE_SYNCED);
							if(mIsActived){
								mThisHandler.sendEmptyMessage(MSG_ON_CONTAIN_USER_DATA_CHANGED);
							}
							// Clearing the stamp lets the next syncing notice start a fresh cycle.
							sLastInfoSyncTime=-1;
						}
					}else{
						Debuger.logW(TAG, "userId="+mCurrentUserId+" currentUserInfos not synced");
					}
				}
				break;
			case MSG_HANDSHAKE:
				if(mInetKeeper!=null
					&&mInetKeeper.getBeat()!=null){
					mInetKeeper.getBeat().checkIfNeedHandshakeNow();
				}
				break;
			case MSG_UPDATE_PRIVATE_KEY:
				try{
					// Fields are read by fixed keys; the sign code must equal, ignoring case, the
					// one generated from the mac and time fields before the Base64-decoded key
					// reaches updatePrivateKey. Any failure, including a missing key or bad
					// Base64, is caught and only printed.
					JSONObject object=(JSONObject)msg.obj;
					long currTime=object.getLong("k6");
					String signCode=object.getString("k7");
					String keyFile=object.getString("k4201");
					int version=object.getInt("k4202");
					String keyPro=object.getString("k4203");
					String mac=object.getString("k8");
					byte[] keyArray=Base64.decode(keyFile, Base64.DEFAULT);
					String tempSignCode=SimpleEncrypter.generateSignCode(mac+currTime);
					if(!tempSignCode.equalsIgnoreCase(signCode)
							||!SimpleEncrypter.updatePrivateKey(true, version, keyArray, keyPro)){
						Debuger.logW(TAG,"update private key failed");
					}else{
						Debuger.logD(TAG,"update private key success and rebuild heartbeat!");
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
				break;
		}
	}
	
	private void startLanKeeper(){
		if(!LAN_KEEPER_ON)return;
		// Cleared first so a failed getsInstance leaves null, which the next watchdog run treats
		// as dead and retries.
		mLanKeeper=null;
		try {
			mLanKeeper=LanKeeper.getsInstance(getContext(), this);
		} catch (SocketException e) {
			Debuger.logE(TAG, "get LanHeartbeat exception");
			e.printStackTrace();
			mLanKeeper=null;
		}
	}
	private void startInetKeeper(){
		// Same pattern as startLanKeeper: a failure leaves null and the watchdog retries.
		if(!INET_KEEPER_ON)return;
		mInetKeeper=null;
		try {
			mInetKeeper=InetKeeper.getsInstance(getContext(), this);
		} catch (SocketException e) {
			Debuger.logE(TAG, "instance mInetKeeper exception");
			e.printStackTrace();
			mInetKeeper=null;
		}
	}
	@Override
	public String getLocalHostIp() {
		// Returns the cached address if it resolves to a non-loopback address; otherwise scans the
		// interfaces, caches and returns the first non-loopback address of any family, or returns
		// "unknow" without touching the cache.
		try {
			InetAddress address = InetAddress.getByName(mLocalHostIp);
			if (!address.isLoopbackAddress()) return mLocalHostIp;
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		String netALIP="unknow";
		try {
			// first non-loopback address of any interface
			Enumeration<NetworkInterface> netinfo = NetworkInterface.getNetworkInterfaces();
			for (Enumeration<NetworkInterface> en = netinfo; en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress ip=enumIpAddr.nextElement();
					if(ip.isLoopbackAddress())continue;
					mLocalHostIp = ip.getHostAddress().toString();
					return mLocalHostIp;
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
			Debuger.logE(TAG, "get local ip address exception");
		}
		return netALIP;
	}

	/**
	 * Posts GoRoute_receive_msg with the message type in arg1 and the message under "_msg" only
	 * when MessageBuffer.handleMessageEntity returns true.
	 */
	synchronized void onMsgReceive(GoRouteMessage msg){
		Debuger.logD(TAG,"onMsgReceive:"+msg.toString());
		if(mMessageBuffer.handleMessageEntity(msg)){
			GoEvent event=new GoEvent();
			event.what="GoRoute_receive_msg";
			event.arg1=msg.getMessageType();
			Bundle bundle=new Bundle();
			bundle.putSerializable("_msg", msg);
			event.ext=bundle;
			mGoBinder.postEvent(event);
		}
	}

    /**
     * Used only for the state log line.
     */
    private String getStateDesc(int state){
        String r="unknow";
        switch(state){
            case ROUTE_STATE_OFFLINE:
                r="off line";
                break;
            case ROUTE_STATE_TRY_BUILDING:
                r="try building";
                break;
            case ROUTE_STATE_ONLINE:
                r="on line";
                break;
            case ROUTE_STATE_SYNCING:
                r="syncing";
                break;
            case ROUTE_STATE_SYNCED:
                r="synced";
                break;
            case ROUTE_STATE_SYNCED_ONLINE:
                r="synced online";
                break;
        }
        return r;
    }

    void notifyGoRouteStateChanged(int state){
        // Posts only on a real transition, so repeating a state is silent; listeners read the new
        // value through getState.
        if(mCurrentRouteState!=state){
            Debuger.logD("GoSync","GoRouteStateChanged state:"+getStateDesc(state));
            mCurrentRouteState=state;
            mGoBinder.postSimpleEvent("GoRoute_state_changed");
        }
    }

	synchronized void setOnOffline(long usdUserId,boolean isOnline,int offlineCause){
		// Online and offline events fire only when mOnLine flips, but the rest runs on every call.
		boolean notify=mOnLine!=isOnline;
		if(notify){
			if(isOnline){
				mGoBinder.postSimpleEvent("GoRoute_online");
			}else{
				mGoBinder.postSimpleEvent("GoRoute_offline");
			}
		}
		mOnLine=isOnline;
		if(!isOnline){
			mLastOnLineTime=-1;
			sLastInfoSyncTime=-1;
			Debuger.logD("GoSync","GoRoute offline id="+usdUserId);
			// With state SYNCED and id -128 or -1 the state stays SYNCED; every other case goes
			// OFFLINE, e.g. SYNCED with id 7 does.
			if((usdUserId!=-128||mCurrentRouteState!=ROUTE_STATE_SYNCED)
					&&(usdUserId!=-1||mCurrentRouteState!= ROUTE_STATE_SYNCED)) {
				notifyGoRouteStateChanged(ROUTE_STATE_OFFLINE);
			}
			if(usdUserId>0){
                // Makes mCurrentUsedUserId differ from any real user, so a fresh RLT_OK result is
                // needed to sync again.
                mCurrentUsedUserId=-128;
            }
            // Queues MSG_HANDSHAKE so the heartbeat checks whether a handshake is due.
            checkIfNeedHandshake();
		}else{
			Debuger.logD("GoSync","GoRoute online id="+usdUserId);
			mLastOnLineTime=SystemClock.elapsedRealtime();
			// A negative id means the link is up without a user: state ONLINE, plus a sync request
			// if logged in. Any other id means the heartbeat runs for a user: SYNCED_ONLINE and
			// GoRoute_synced.
			if(usdUserId<0) {
				notifyGoRouteStateChanged(ROUTE_STATE_ONLINE);
				if(mUserInfo.hasLogin()) {
					notifySyncBeforeBuild();
				}
			} else{
				sLastInfoSyncTime=-1;
				notifyGoRouteStateChanged(ROUTE_STATE_SYNCED_ONLINE);
				mGoBinder.postSimpleEvent("GoRoute_synced");
			}
        }
    }

	private synchronized void notifySyncBeforeBuild(){
		Debuger.logD("GoSync","try GoRouteStateChanged");
		// Throttled to one notice per 18000 ms, e.g. last at 100,000 and now 110,000 skips, while
		// 120,000 posts; only when logged in and not yet synced.
		long time=SystemClock.elapsedRealtime();
		boolean notSynced=mUserInfo.hasLogin()
				&&mCurrentUserId!=mCurrentUsedUserId&&(sLastInfoSyncTime<=0
				||time-sLastInfoSyncTime>=18000);
		if(notSynced){
			// The first notice after a reset also clears old results so a stale string cannot
			// adopt the user.
			if(sLastInfoSyncTime==-1){
				sSyncCurrUserInfoRlt="";
				sSyncContactRlt="";
				sSyncSessionRlt="";
			}
			sLastInfoSyncTime=time;
			notifyGoRouteStateChanged(ROUTE_STATE_SYNCING);
			mGoBinder.postSimpleEvent("GoRoute_syncing");
		}
	}

	synchronized void onServerStateUnknow(long serverTime){
		// Each server state method posts GoRoute_server_state_changed only when the stored state
		// actually changes.
		if(mCurrentServerState!=STATE_UNKNOW){
			mCurrentServerState=STATE_UNKNOW;
			mGoBinder.postSimpleEvent("GoRoute_server_state_changed");
		}
	}

	synchronized void onServerError(long serverTime){
		if(mCurrentServerState!=STATE_ERROR){
			mCurrentServerState=STATE_ERROR;
			mGoBinder.postSimpleEvent("GoRoute_server_state_changed");
		}
	}

	synchronized void onServerBusy(long serverTime){
		if(mCurrentServerState!=STATE_BUSY){
			mCurrentServerState=STATE_BUSY;
			mGoBinder.postSimpleEvent("GoRoute_server_state_changed");
		}
	}

	synchronized void onServerRefuse(long serverTime){
		if(mCurrentServerState!=STATE_REFUSE){
			mCurrentServerState=STATE_REFUSE;
			mGoBinder.postSimpleEvent("GoRoute_server_state_changed");
		}
	}

	synchronized void onServerOK(long serverTime){
		if(mCurrentServerState!=STATE_OK){
			mCurrentServerState=STATE_OK;
			mGoBinder.postSimpleEvent("GoRoute_server_state_changed");
		}
	}

	synchronized void setDownloadURL(String newURL){
		// Null, blank, or the same URL ignoring case leaves the stored URL unchanged.
		if(newURL==null||newURL.trim().equals(""))return;
		if(newURL.equalsIgnoreCase(mDownloadURL))return;
		mDownloadURL = newURL;
	}

	synchronized void logoutByServer(int reason){
	}

	@Override
	public Vector<NeighbourInfo> getNeighbours(){
		return mLanKeeper!=null?mLanKeeper.getNeighbours():null;
	}

	void onNetworkStateChange(){
		Debuger.logD(TAG,"onNetworkStateChange");
		// The wifi flag is refreshed on the caller's thread; the two messages then run in order on
		// the handler, first forwarding flags to both keepers, then checking the active network.
		mWifiConnected =getWifiConnected();
		mThisHandler.sendEmptyMessage(MSG_ON_WIFI_ABLE_CHANGED);
		mThisHandler.sendEmptyMessage(MSG_INET_KEEPER_CHECK);
	}

	/**
	 * Runs on whatever thread GoBinder delivers on, and writes the static result strings that the
	 * handler thread reads.
	 */
	private GoEventReceiver mGoEventListener=new GoEventReceiver() {
		@Override
		public boolean onGoEvent(GoEvent event) {
			switch(event.what){
				case "UserInfo_userinfo_changed":
				case "UserInfo_login":
					long newId=mUserInfo.getUserInfoLong("_id");
					// Only a real id change resets the sync stamp and results and breaks the
					// heartbeat; any Throwable, e.g. before the internet keeper exists, is
					// swallowed.
					if(mCurrentUserId!=newId){
						mCurrentUserId=newId;
						sLastInfoSyncTime=-1;
						sSyncCurrUserInfoRlt="";
						sSyncContactRlt="";
						sSyncSessionRlt="";
						try {
							mInetKeeper.getBeat().breakHeartbeat();
						}catch (Throwable throwable){
						}
					}
					break;
				case "UserInfo_sync_success":{
					long userId=event.arg1;
					// Results for the already-used id are ignored; otherwise the result is stored
					// as "<id>$<code>", any pending check is removed and a single fresh one is
					// queued.
					if(userId!=mCurrentUsedUserId){
						sSyncCurrUserInfoRlt =userId + "$" + RLT_OK;
						Debuger.logD("GoSync", "GoRoute UserInfos Synced Success!");
						mThisHandler.removeMessages(MSG_UPDATE_USER_INFO_CHECK);
						mThisHandler.sendEmptyMessage(MSG_UPDATE_USER_INFO_CHECK);
					}
					break;
				}case "UserInfo_sync_failed":{
					long userId=event.arg1;
					if(userId!=mCurrentUsedUserId){
						sSyncCurrUserInfoRlt=userId+"$"+RLT_ERROR;
						Debuger.logE("GoSync", "GoRoute UserInfos Synced failed!");
						mThisHandler.removeMessages(MSG_UPDATE_USER_INFO_CHECK);
						mThisHandler.sendEmptyMessage(MSG_UPDATE_USER_INFO_CHECK);
					}
					break;
				}case "GoBinder_connectivity_change":
					 case "GoBinder_wifi_able_changed":
					onNetworkStateChange();
					break;
				case "UserInfo_logout":
					// Logout reaches the internet keeper through the user-data-changed message.
					breakConnectionWithServer();
					break;
			}
			return false;
		}
	};

	synchronized void onNeighbourOnline(Vector<NeighbourInfo> neighbours,NeighbourInfo neighbourNow){
		mGoBinder.postSimpleEvent("GoRoute_neighbours_changed");
	}

	synchronized void onNeighbourOffline(Vector<NeighbourInfo> neighbours,NeighbourInfo neighbourNow){
		mGoBinder.postSimpleEvent("GoRoute_neighbours_changed");
	}

    @Override
    public int getCurrentServerState() {
        return mCurrentServerState;
    }

    @Override
    public int getState() {
        return mCurrentRouteState;
    }

	@Override
	public String getWifiIpAddress(){
		String ip="";
		if(getWifiConnected()){
			if(mWifiManager==null){
				mWifiManager=(WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
			}
			WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
			int tIp = wifiinfo.getIpAddress();
			this.mLocalHostIp=String.format("%d.%d.%d.%d",(tIp & 0xff), (tIp >> 8 & 0xff),(tIp >> 16 & 0xff),(tIp >> 24 & 0xff));
			ip=mLocalHostIp;
		}
		return ip;
	}

	@Override
	public int getWifiSignalStrength(){
		if(mWifiManager==null){
			mWifiManager=(WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
		}
		WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
		// Scales the RSSI into one of 10 levels, 0 to 9.
		return WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 10);
	}

	@Override
	public String getDownloadURL(){
		// Appends to the field itself, so the slash is added only once.
		if(!mDownloadURL.endsWith("/")){
			mDownloadURL+="/";
		}
		return mDownloadURL;
	}
	public void onListenersPrepared(){
		// mIsActived is set only when the handler runs MSG_INIT, so this posts MSG_INIT until that
		// happens.
		if(!mIsActived){
			sListenersPrepared=true;
			mThisHandler.sendEmptyMessage(MSG_INIT);
		}
	}

	@Override
	public void dropMessage(IGoSocketMsg msg) {
		mMessageBuffer.dropMessage(msg);
	}

    @Override
    public long getPrivateKeyVersion() {
        return SimpleEncrypter.getKeyVersion();
    }

    @Override
    public String generatePrivateKeySignCode(String keyProg) {
        return SimpleEncrypter.generateSignCode(keyProg);
    }

    @Override
	public boolean isActive() {
		return mIsActived;
	}

}
