/*
 * Keeps one long-lived TCP heartbeat link to a server over NIO channels, sends packets across it
 * with receipt-driven retries, and dispatches the JSON frames it receives. A build request from
 * InetHeartbeat is posted to the handler, which starts a HeartbeatKeeper thread. That thread
 * connects, writes the build frame, and waits for a '$'-terminated reply; on success
 * onHeartbeatBuild installs it as mBeatKeeper, and its read loop starts one MessageHandler thread
 * per decoded string. Outgoing packets become MsgSender threads that write through socketSend and
 * wait for a 701 receipt, which handleMessageSub routes back by package id. mIsHeartbeatBuilt,
 * mBeatKeeper and mCurrMessageBuffer are shared across these threads, and doCheck restarts a
 * silent heartbeat and kills stale keepers.
 */
package net.calviza.taldevel.goroute;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.gohttp.GZIPUtil;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类InetKeeper.java的实现描述：因特网协议监护类 <br>
 * 目的是能够连接因特网，发送消息，接收消息
 * 
 */
public class InetKeeper {

	public static final String TAG = "InetKeeper";// 日志标签
	/**
	 * Joins sender id, message type and message id into a MsgSender key, and MsgSender.run splits
	 * it back into exactly those three parts; for example "u1-s-3-s-m9" splits to "u1", "3" and
	 * "m9".
	 */
	private static final String SPLIT = "-s-";
	/**
	 * Each channel read takes at most 1024 bytes, so a longer frame is built up over several reads
	 * until a chunk ends with '$'.
	 */
	private static final int BUFF_LENGTH = 1024;// socket 大数据包分段读的长度
	/**
	 * These codes pick the branch taken in operateMsgSenderList.
	 */
	private final int ACTION_CLEAN = 0;
	private final int ACTION_ADD = 1;
	private final int ACTION_REMOVE = 2;
	private final int ACTION_FIND = 3;
	private final int ACTION_UPDATE = 4;
	/**
	 * Built lazily by getsInstance and cleared by resetInstance; runningOkey only checks whether
	 * it is set.
	 */
	private static InetKeeper sInstance = null;// 单例的外网代理实例
	/**
	 * Weak references to every HeartbeatKeeper created by MSG_TRY_BUILD_HEARTBEAT. Both adding and
	 * doCheck's walk lock this Vector, so the walk never sees a concurrent add.
	 */
	private static Vector<WeakReference<HeartbeatKeeper>> sHeartbeatKeeperRefs = new Vector<WeakReference<HeartbeatKeeper>>();

	private Context mContext = null;
	private ThisHandler mThisHandler = null;// 本handler
	private InetHeartbeat mBeat = null;// 心跳和身份校验
	private GoRoute mRoute = null;// 主控GoRoute类引用
	private ArrayList<MsgSender> mSenderList = new ArrayList<MsgSender>();// 发送列表
	private HeartbeatKeeper mBeatKeeper = null;
	/**
	 * True from onHeartbeatBuild until onHeartbeatBreak. It blocks a second build while a link is
	 * live, keeps the keeper's read loop running and gates every socketSend.
	 */
	volatile boolean mIsHeartbeatBuilt = false;// 心跳链接是否建立
	volatile boolean mSocketSending = false;
	private SocketReceiveExceptionCatcher mExpCatcher = new SocketReceiveExceptionCatcher();
	/**
	 * Holds a partial frame between select rounds until the text ends with '$'. It is cleared on
	 * build, on break and on a read error, so an old fragment never gets prepended to new data.
	 */
	private volatile String mCurrMessageBuffer = "";

	/**
	 * Time of the last heartbeatReportAlive in elapsedRealtime milliseconds. 0 means no report
	 * yet, and doCheck sets -1 after a restart; both values disable the silence test until the
	 * next report.
	 */
	private long mLastHeartBeatReportTime = 0;

	// 构造方法
	private InetKeeper(Context context, GoRoute route) throws SocketException {
		mContext = context;
		mRoute = route;
		// Handler messages run on the GoRouteKeeper looper, so heartbeat sends and keeper creation
		// triggered through onMessage happen one at a time on that thread.
		mThisHandler = new ThisHandler(mRoute.getGoRouteKeeper().getLooper());
		mThisHandler.sendEmptyMessage(GoRouteKeeperConst.InetKeeper.MSG_INIT);
		// If InetHeartbeat cannot be obtained, mBeat stays null and the next doCheck tries again.
		startHeartBeat();
		Debuger.mark();
	}

	/**
	 * Returns the single instance, building it with the given context and route on the first call
	 * or the first call after resetInstance.
	 */
	static InetKeeper getsInstance(Context context, GoRoute route) throws SocketException {
		if (sInstance == null) {
			sInstance = new InetKeeper(context, route);
		}
		return sInstance;
	}

	static void resetInstance() {
		sInstance = null;
	}

	// 关闭该模块
	void disable() {
		if (mBeat != null) {
			mBeat.stopBeat();
		}
	}

	boolean runningOkey() {// 判断外网组件是否正常
		return sInstance == null ? false : true;
	}

	void onNetworkAbleChanged(boolean able) {
		if (mBeat != null) {
			mBeat.onNetworkAbleChanged(able);
		}
	}

	void onCurrentUsedUserIdChanged() {
		Debuger.logD("GoSync", "GoRoute onCurrentUsedUserIdChanged");
		if (mBeat != null) {
			mBeat.onCurrentUsedUserIdChanged();
		}
	}

	// 将数据包放入发送列表并触发检查发送动作
	synchronized void sendMessageDirect(String senderId, GoRouteMessage msg) {
		// Null messages are ignored. The handshake check runs before queuing, and ADD refuses a
		// sender whose key matches a live one in the list.
		if (msg != null) {
			mRoute.checkIfNeedHandshake();// 检查是否需要强制握手
			MsgSender sender = new MsgSender(senderId, msg);
			operateMsgSenderList(ACTION_ADD, sender, null);
		}
	}

	// 为心跳检查组件提供尝试创建心跳链接的接口
	void tryBuildHeartbeat(InetHeartbeat.InetHeartbeatArgs args) {
		// Posting the args moves HeartbeatKeeper creation onto the handler thread.
		Message msg = new Message();
		msg.what = GoRouteKeeperConst.InetKeeper.MSG_TRY_BUILD_HEARTBEAT;
		msg.obj = args;
		mThisHandler.sendMessage(msg);
	}

	// 心跳报告存活
	void heartbeatReportAlive() {
		mLastHeartBeatReportTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Throws once the catcher sees a run of closely spaced empty reads; keeper-thread callers let
	 * it propagate into their teardown paths.
	 */
	void hitReceiveEmptyException() throws Exception {
		mExpCatcher.hit();
	}

	void resetReceiveEmptyException() {
		mExpCatcher.reset();
	}

	// 崩溃检测
	boolean doCheck() {

		// Restarts the heartbeat when mBeat is missing, or when it has reported at least once and
		// has been silent for more than five sleep times. For example, with getSleepTime() =
		// 60000, silence longer than 300000 ms triggers a restart.
		long time = SystemClock.elapsedRealtime();

		if (mBeat == null || (mLastHeartBeatReportTime > 0 && time - mLastHeartBeatReportTime > mBeat.getSleepTime() * 5L)) {

			// Setting -1 disables the silence test, so the restart does not repeat on every check
			// before the new heartbeat reports.
			mLastHeartBeatReportTime = -1;

			if (mBeat != null) {
				Debuger.logW(TAG, "InetHeartbeat death , restart it !");
				mBeat.stopBeat();
			}

			// InetHeartbeat's singleton is cleared before startHeartBeat asks getInstance again.
			InetHeartbeat.resetInstance();
			startHeartBeat();
		}

		// Cleared references are collected during the walk and removed afterwards, because
		// removing inside the for-each would break the iterator.
		ArrayList<WeakReference<HeartbeatKeeper>> dels = new ArrayList<WeakReference<HeartbeatKeeper>>();
		HeartbeatKeeper keeper = null;

		synchronized (sHeartbeatKeeperRefs) {
			for (WeakReference<HeartbeatKeeper> ref : sHeartbeatKeeperRefs) {
				keeper = ref.get();

				if (keeper != null) {
					// needKill is true only for keepers whose mGoOn is false and that are older
					// than 46 s.
					if (keeper.needKill()) {
						keeper.kill();
						Debuger.logD(TAG, "killed a HeartbeatKeeper");
					}
				} else {
					dels.add(ref);
				}
			}

			for (WeakReference<HeartbeatKeeper> ref : dels) {
				sHeartbeatKeeperRefs.remove(ref);
				Debuger.logD(TAG, "remove a HeartbeatKeeper ref");
			}

		}

		return true;
	}

	private void onMessage(Message msg) {

		switch (msg.what) {

		// 在线处理
		case GoRouteKeeperConst.InetKeeper.MSG_SEND_HEARTBEAT: {
			// onSendBeat runs only if the beat frame was actually written. mBeat is checked again
			// because doCheck can replace it from another thread.
			if (mBeat == null) break;
			String beatMsg = mBeat.generateHeartbeatMsg();
			if (socketSend(beatMsg)) {
				if (mBeat != null) {
					mBeat.onSendBeat();
				}
			}
			break;
		}
		// 脱机处理
		case GoRouteKeeperConst.InetKeeper.MSG_SEND_HEART_BREAK: {
			if (mBeat != null) {
				socketSend(mBeat.generateHeartbeatBreakMsg());
			}
			break;
		}
		// 创建心跳链接
		case GoRouteKeeperConst.InetKeeper.MSG_TRY_BUILD_HEARTBEAT: {
			// The HeartbeatKeeper constructor starts its own thread when the args are valid. Only
			// a weak reference is kept here; the running thread keeps the object reachable.
			if (msg.obj != null) {
				InetHeartbeat.InetHeartbeatArgs args = (InetHeartbeat.InetHeartbeatArgs) (msg.obj);
				synchronized (sHeartbeatKeeperRefs) {
					sHeartbeatKeeperRefs.add(new WeakReference<HeartbeatKeeper>(new HeartbeatKeeper(args)));
				}
			}
			break;
		}
		}
	}

	/**
	 * Locks the InetKeeper, so heartbeats, receipts and MsgSender packets are written one at a
	 * time. Returns false when no keeper is installed.
	 */
	private synchronized boolean socketSend(String msg) {
		boolean rlt = false;
		if (mBeatKeeper != null) {
			mSocketSending = true;
			rlt = mBeatKeeper.socketSend(msg);
			mSocketSending = false;
		}
		return rlt;
	}

	/**
	 * Called from the keeper thread after a 506 result. Any previous keeper is killed before this
	 * one replaces it, and the partial-frame buffer is cleared for the new connection.
	 * setOnOffline(..., true, ...) then reports the user online, with its exceptions swallowed.
	 */
	synchronized void onHeartbeatBuild(InetHeartbeat.InetHeartbeatArgs args, HeartbeatKeeper keeper) {
		Debuger.logD(TAG, "onHeartbeatBuild");
		mCurrMessageBuffer = "";
		if (mBeatKeeper != null) {
			mBeatKeeper.kill();
		}
		mBeatKeeper = keeper;
		mIsHeartbeatBuilt = true;
		mBeat.setHeartbeatArgs(true, args);
		try {
			mRoute.setOnOffline(mBeat.getBeatArgs().mCurrBeatUserId, true, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also posts MSG_SEND_HEART_BREAK to the handler.
	 */
	synchronized void onHeartbeatBreak() {
		Debuger.logD(TAG, "onHeartbeatBreak");
		// 发送一个通知给服务器端这条脱机信息
		mThisHandler.sendEmptyMessage(GoRouteKeeperConst.InetKeeper.MSG_SEND_HEART_BREAK);
		if (mBeat != null) {
			// The direct send must come before mIsHeartbeatBuilt is cleared, because the keeper's
			// socketSend refuses to write once that flag is false. The 20 ms pause comes before
			// the keeper is killed and its channel closed.
			socketSend(mBeat.generateHeartbeatBreakMsg());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		mIsHeartbeatBuilt = false;
		if (mBeatKeeper != null) {
			mBeatKeeper.kill();
		}
		mBeatKeeper = null;
		mCurrMessageBuffer = "";
		if (mBeat != null) {
			mRoute.setOnOffline(mBeat.getBeatArgs().mCurrBeatUserId, false, -1);
		}
	}

	InetHeartbeat getBeat() {
		return mBeat;
	}

	// 心跳创建 开始发送心跳。
	private void startHeartBeat() {
		// Nulling first means a failed getInstance leaves mBeat null instead of holding the old
		// instance.
		mBeat = null;
		try {
			mBeat = InetHeartbeat.getInstance(mContext, mRoute, this);
		} catch (SocketException e) {
			mBeat = null;
			e.printStackTrace();
		}
	}

	/**
	 * Drains the selected keys and reads each readable channel until a chunk ends with '$' or read
	 * returns 0 or -1, appending the text to mCurrMessageBuffer. Only when the whole buffer ends
	 * with '$' is it decoded and cleared; otherwise null is returned. Example: "abc" then "def$"
	 * in two rounds gives null first, then the decode of "abcdef$".
	 */
	private synchronized String[] socketReceive(Selector selector) {

		String[] rlt = null;
		try {
			Iterator<?> selectorKeys = selector.selectedKeys().iterator();

			SelectionKey key = null;

			while (selectorKeys.hasNext()) {
				key = (SelectionKey) selectorKeys.next();

				// The selector never clears its selected-key set itself; a key left there would be
				// reported again on the next select.
				selectorKeys.remove();

				if (key.isReadable()) {

					StringBuilder buffer = new StringBuilder();

					SocketChannel sc = (SocketChannel) key.channel();

					ByteBuffer rbuffer = ByteBuffer.allocate(BUFF_LENGTH);
					byte[] readBytes = new byte[BUFF_LENGTH];
					String tempStr;

					rbuffer.clear();

					int leng = 0;
					// In non-blocking mode, read returns 0 when no bytes are waiting and -1 at end
					// of stream; both end the loop.
					while ((leng = sc.read(rbuffer)) > 0) {

						rbuffer.flip();
						rbuffer.get(readBytes, 0, leng);
						tempStr = new String(readBytes, 0, leng);
						buffer.append(tempStr);
						rbuffer.clear();

						if (tempStr.endsWith("$")) {// 以$目前是唯一的收取完毕的标志
							break;
						}
					}

					mCurrMessageBuffer += buffer.toString();
					Debuger.logD(TAG, "socketReceive buffer:" + buffer.toString());
					buffer.setLength(0);

					if (mCurrMessageBuffer.endsWith("$")) {
						// 以下要做的事就是把接收到的buffer字符串校验和分包话为JsonString
						String recevieStr = mCurrMessageBuffer;
						mCurrMessageBuffer = "";
						rlt = GoRouteMessage.getDecodeString(recevieStr);
					}
				}

			}

		} catch (IOException e) {
			rlt = null;
			mCurrMessageBuffer = "";
			e.printStackTrace();
			Debuger.logE(TAG, "socketReceive got exception!!!");
		}
		return rlt;
	}

	void sendHeartbeatBreak() {
		mThisHandler.sendEmptyMessage(GoRouteKeeperConst.InetKeeper.MSG_SEND_HEART_BREAK);
	}

	void sendBeat() {
		mThisHandler.sendEmptyMessage(GoRouteKeeperConst.InetKeeper.MSG_SEND_HEARTBEAT);
	}

	// 操作发送列表
	private synchronized MsgSender operateMsgSenderList(int action, MsgSender sender, String signStr) {

		// Synchronized with the other InetKeeper methods, so MsgSender threads and receipt
		// handling see one consistent list.
		switch (action) {
		case ACTION_ADD: {// 添加到列表的动作需要判断列表里是否存在该发送
			if (sender == null) {
				return null;
			}
			// Before adding, the list is pruned from the end of null entries and of senders whose
			// threads have finished.
			for (int i = mSenderList.size() - 1; i >= 0; i--) {
				if (mSenderList.get(i) == null || !mSenderList.get(i).isAlive()) mSenderList.remove(i);
			}
			String id = sender.getSenderId();
			MsgSender osender;
			Iterator<MsgSender> iterator = mSenderList.iterator();
			while (iterator.hasNext()) {
				osender = iterator.next();
				if (osender != null && id.equals(osender.getSenderId()) == true) {
					// 已存在则不再添加
					return null;
				}
			}

			mSenderList.add(sender);// 添加

			return null;
		}
		case ACTION_CLEAN: {// 暂时不使用
			return null;
		}
		// Matches by key; a 701 receipt echoes k601, which prepare fills with the sender's key.
		case ACTION_FIND: {// 查找符合条件的Sender
			if (signStr == null) {
				return null;
			}
			MsgSender rltSender = null;
			Iterator<MsgSender> iterator = mSenderList.iterator();
			while (iterator.hasNext()) {
				rltSender = iterator.next();
				if (signStr.equals(rltSender.getSenderId()) == true) {
					return rltSender;
				}
			}
			return null;
		}
		case ACTION_UPDATE: {// 暂时不用
			return null;
		}
		case ACTION_REMOVE: {
			mSenderList.remove(sender);
			break;
		}
		}

		return null;
	}

	/**
	 * Dispatches a frame on its k1 type. A 700 data packet is decompressed when k614 is 707, and
	 * its check code is recomputed and compared with k602. On a match it is acknowledged with k613
	 * = 702 and then passed to the route; otherwise the reply carries 703, which
	 * MsgSender.checkRespond treats as a resend request.
	 */
	private void handleMessageSub(JSONObject rltObj) throws JSONException {
		int schemeType = rltObj.getInt("k1");

		switch (schemeType) {
		// 心跳回复
		case 501: {
			if (mBeat != null) {
				mBeat.onRespondBeat();
			}
			break;
		}
		// 服务器断开心跳
		case 504: {
			Debuger.logW(TAG, "receive a heartbeat break!!!");
			if (mBeat != null) {
				mBeat.breakHeartbeat();
			}
			break;
		}
		// 下发数据包
		case 700: {
			// A missing key makes getString or getInt throw JSONException, which ends up in
			// handleMessage's catch.
			String packageContent = rltObj.getString("k603");
			// 压缩的内容需要先解压
			int conpressType = rltObj.getInt("k614");
			if (conpressType == 707) {
				packageContent = GZIPUtil.deCompressFromBase64(packageContent);
			}
			String packageId = rltObj.getString("k601");
			String checkCode = rltObj.getString("k602");
			String checkStr = GoRouteMessage.generateCheckString(packageContent);
			
			String currCheckCode = GoRouteMessage.generateCheckCode(checkStr);
			GoRouteMessage receiveMsg = null;
			// The check code is computed from the decompressed content.
			if (checkCode != null && checkCode.equals(currCheckCode)) {
				try {
					receiveMsg = new GoRouteMessage(packageContent, checkCode, conpressType);
				} catch (Throwable e1) {
					receiveMsg = null;
					e1.printStackTrace();
				}
			} else {
				Debuger.logW(TAG, "receive package check code mismatch, id=" + packageId);
			}
			if (receiveMsg != null) {
				// 回复接收标志
				try {
					JSONObject obj = new JSONObject();
					obj.put("k1", 701);
					obj.put("k601", packageId);
					obj.put("k612", receiveMsg.getMessageType());
					obj.put("k613", 702);
					socketSend(obj.toString());
				} catch (Throwable e) {// 如果报错则不做任何操作
					e.printStackTrace();
					Debuger.logW(TAG, "send receipt failed!!!");
				}

				// 继续处理
				mRoute.onMsgReceive(receiveMsg);

			} else {// 解析不通过，则回复重发标识
				try {
					JSONObject obj = new JSONObject();
					obj.put("k1", 701);
					obj.put("k601", packageId);
					obj.put("k613", 703);
					socketSend(obj.toString());
				} catch (Exception e) {// 如果报错则不做任何操作
					e.printStackTrace();
				}
			}
			break;
		}
		// 下发数据包的回执
		case 701: {
			// The receipt result goes to the matching MsgSender, and its onReceiveReceiptResult
			// interrupts the sender's wait; unknown ids are ignored.
			String packageId = rltObj.getString("k601");
			final int rlt = rltObj.getInt("k613");
			MsgSender sender = operateMsgSenderList(ACTION_FIND, null, packageId);
			if (sender != null) {
				sender.onReceiveReceiptResult(rlt);
			}
			break;
		}
		case 3300: {

			// optInt gives 0 when the cause key is absent.
			int cause = rltObj.optInt("k3201", 0);
			Debuger.logW(TAG, "offline by server, cause=" + cause);

			mRoute.logoutByServer(cause);
			break;
		}
		case 4300:
			mRoute.postUpdatePrivateKey(rltObj, 30000L);
			break;
		default:

			break;
		}

	}

	/**
	 * Runs on a MessageHandler thread. Blank or non-JSON text is dropped. A frame without k2 skips
	 * the k22 read too, because getInt throws first, and goes straight to handleMessageSub. Only
	 * status 100 dispatches the frame's content; 101 just reports busy; 102 and 103 break the
	 * heartbeat before reporting.
	 */
	private void handleMessage(String responseStr) {

		if (responseStr == null || responseStr.trim().equals("")) {
			return;
		}

		JSONObject rltObj;
		try {
			rltObj = new JSONObject(responseStr);
		} catch (Exception e1) {
			e1.printStackTrace();
			Debuger.logW(TAG, "msg is not a json msg=" + responseStr);
			return;
		}

		int serverState = -1;

		try {
			serverState = rltObj.getInt("k2");

			// optLong gives -1 when k22 is absent, so the server time is applied only when the
			// value is positive.
			long serverTime = rltObj.optLong("k22", -1);
			if (serverTime > 0) {
				mRoute.setServerTime(serverTime);
			}
		} catch (Exception e) {
			Debuger.logD(TAG, "msg has no status key");
			serverState = -1;
		}

		try {
			if (serverState < 0) {
				// 批量下发包
				handleMessageSub(rltObj);
			} else {
				switch (serverState) {
				// 服务器状态，正常。可以继续处理功能指令。
				// 继续下面的处理
				case 100: {
					mRoute.onServerOK(SystemClock.currentThreadTimeMillis());

					// 批量下发列表
					handleMessageSub(rltObj);
					break;
				}
				// 拒绝服务。结束连接。服务掉线状态。
				case 103: {
					if (mBeat != null) {
						mBeat.breakHeartbeat();
					}
					mRoute.onServerRefuse(SystemClock.currentThreadTimeMillis());
					Debuger.logW(TAG, "server refuse");
					break;
				}
				// 服务器忙，拒绝功能服务要求。稍后重试
				case 101: {
					mRoute.onServerBusy(SystemClock.currentThreadTimeMillis());
					Debuger.logW(TAG, "server busy");
					break;
				}
				// 服务器错误，拒绝功能服务要求。稍后重试。结束连接。服务掉线状态。
				case 102: {
					if (mBeat != null) {
						mBeat.breakHeartbeat();
					}
					mRoute.onServerError(SystemClock.currentThreadTimeMillis());
					Debuger.logW(TAG, "server error");
					break;
				}
				// 未知的状态
				default: {
					Debuger.logW(TAG, "unknow server state");
					break;
				}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Debuger.logException(TAG, e);
		}

	}

	/**
	 * One thread per build attempt, owning its channel and selector. run builds the link, reads
	 * while both mGoOn and mIsHeartbeatBuilt are true, and always closes the channel and selector
	 * at the end.
	 */
	class HeartbeatKeeper extends BaseThread {
		private boolean mGoOn = false;
		private InetHeartbeat.InetHeartbeatArgs mArgs = null;
		private long mCreateAt = 0;
		private boolean mNeedKill = false;
		private SocketChannel mTheChannel = null;
		private Selector mTheSelector = null;

		HeartbeatKeeper(InetHeartbeat.InetHeartbeatArgs args) {
			mArgs = args;
			// With invalid args the thread is never started and mCreateAt stays 0, so needKill
			// measures age from boot.
			if (mArgs.mHeartbeatIp != null && mArgs.mHeartbeatPort >= 0 && mArgs.mHeartbeatRate >= 0 && mArgs.mHeartbeatMissMax >= 0 && mArgs.mHeartbeatToken != null) {

				mCreateAt = SystemClock.elapsedRealtime();
				// 建立心跳在run里面做
				start();
			} else {
				Debuger.logW(TAG, "instance HeartbeatKeeper failed");
			}
			setName("HeartbeatKeeper");
		}

		/**
		 * interrupt wakes a select blocked in this thread. mNeedKill aborts the build loops, and
		 * mGoOn = false ends the read loop.
		 */
		void kill() {
			mNeedKill = true;
			mGoOn = false;
			interrupt();
			System.gc();
		}

		public boolean needKill() {// 检查是否要杀死
			if (!mGoOn) {
				Debuger.logD(TAG, "check if HeartbeatKeeper timeout and need kill");
				long currentTime = SystemClock.elapsedRealtime();
				// 23 * 2 * 1000 = 46000 ms.
				return currentTime - mCreateAt > 23 * 2 * 1000 ? true : false;
			}
			return false;
		}

		/**
		 * Runs only with no live link, a rate between 3 and 300, a non-negative port and a
		 * heartbeat present. The host must resolve to a non-loopback IPv4 address. The channel
		 * connects in blocking mode and then switches to non-blocking. Each wait, for writability
		 * and for every read, is limited to 15 s. Any Throwable closes the channel and selector
		 * and, if no link is built and the route state is 2, reports state 1.
		 */
		private void buildHeartbeat() {

			String data = null;
			if (!mIsHeartbeatBuilt && mArgs.mHeartbeatRate <= 5 * 60 && mArgs.mHeartbeatRate >= 3 && mArgs.mHeartbeatPort >= 0 && mBeat != null) {

				mArgs.mCurrBeatUserId = mRoute.getCurrentUsedUserId();

				Debuger.logD(TAG, "tryBuildHeartbeat usedUserId=" + mArgs.mCurrBeatUserId + " ip=" + mArgs.mHeartbeatIp + " port=" + mArgs.mHeartbeatPort + " rate=" + mArgs.mHeartbeatRate + " missMax=" + mArgs.mHeartbeatMissMax);

				data = mBeat.generateHeartbeatBuildMsg(mArgs.mCurrBeatUserId, mArgs.mHeartbeatToken);

				if (data != null && !data.trim().equals("")) {

					try {
						InetAddress inetAddress = InetAddress.getByName(mArgs.mHeartbeatIp);
						if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {// 判断地址不是本地回环且为IPv4
							// Selector
							mTheSelector = Selector.open();

							// 创建一个SocketChannel 并设置不主动阻塞
							mTheChannel = SocketChannel.open();
							SocketAddress remote = new InetSocketAddress(mArgs.mHeartbeatIp, mArgs.mHeartbeatPort);
							// The channel is still blocking here, so connect returns only once the
							// connection is established or has failed.
							mTheChannel.connect(remote);// 连接socket

							mTheChannel.configureBlocking(false);
							// 将通道注册到selector中
							mTheChannel.register(mTheSelector, SelectionKey.OP_WRITE);
							int leng = 0;
							// 如果serverSocketChannel有选中的就绪事件发生，返回
							leng = mTheSelector.select(15 * 1000);
							if (leng == 0) {
								Debuger.logW(TAG, "tryBuildHeartbeat select write time out");
								throw new Exception("tryBuildHeartbeat select write time out");
							}

							Iterator<?> iterator = mTheSelector.selectedKeys().iterator();

							SelectionKey key = null;
							while (iterator.hasNext()) {

								// Checking mNeedKill between keys lets kill() abort an attempt;
								// the thrown exception leads to the cleanup in the catch.
								if (mNeedKill) {
									Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
									throw new Exception("tryBuildHeartbeat select read time out");
								}

								key = (SelectionKey) iterator.next();
								iterator.remove();

								if (key.isWritable()) {

									SocketChannel sc = (SocketChannel) key.channel();
									if (sc.isConnectionPending()) {
										sc.finishConnect();
									}
									String sendStr = GoRouteMessage.generateSendData(data);
									ByteBuffer buffer = ByteBuffer.wrap(sendStr.getBytes(Charset.forName("utf-8")));
									// The build frame goes out with a single write call.
									sc.write(buffer);
								}

							}

							// 收数据
							mTheChannel.register(mTheSelector, SelectionKey.OP_READ);
							String result = "";
							resetReceiveEmptyException();

							// emptyReceive is set true once any bytes arrive; a readable key that
							// yields no bytes, as at end of stream, counts as an empty hit.
							boolean emptyReceive = false;
							while (true) {
								if (mNeedKill) {
									Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
									throw new Exception("tryBuildHeartbeat select read time out");
								}
								leng = mTheSelector.select(15 * 1000);
								if (leng == 0) {
									Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
									throw new Exception("tryBuildHeartbeat select read time out");
								}
								iterator = mTheSelector.selectedKeys().iterator();
								while (iterator.hasNext()) {
									if (mNeedKill) {
										Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
										throw new Exception("tryBuildHeartbeat select read time out");
									}
									key = (SelectionKey) iterator.next();
									iterator.remove();
									if (key.isReadable()) {
										StringBuilder buffer = new StringBuilder();
										SocketChannel sc = (SocketChannel) key.channel();
										ByteBuffer rbuffer = ByteBuffer.allocate(BUFF_LENGTH);
										byte[] readBytes = new byte[BUFF_LENGTH];
										String tempStr;
										
										emptyReceive = false;

										rbuffer.clear();

										int tleng = 0;
										while ((tleng = sc.read(rbuffer)) > 0) {

											emptyReceive = true;
											
											rbuffer.flip();
											rbuffer.get(readBytes, 0, tleng);
											tempStr = new String(readBytes, 0, tleng);
											buffer.append(tempStr);
											rbuffer.clear();

											if (tempStr.endsWith("$")) {// 以$目前是唯一的收取完毕的标志
												break;
											}
										}
										
										if (!emptyReceive) {
											hitReceiveEmptyException();
										}
										
										result += buffer.toString();
										buffer.setLength(0);
										if (result.endsWith("$") == false) {
											continue;
										} else {
											break;
										}
									}
								}
								String[] rltStrs = null;
								if (result.endsWith("$") == false) {
									// 未收取完整则继续等待
									continue;
								} else {
									// Returns after handing over the reply, whatever the outcome.
									// On failure mGoOn stays false, so run skips its loop and
									// closes the channel.
									rltStrs = GoRouteMessage.getDecodeString(result);
									handleBuildHeartbeatRespond(rltStrs, mTheSelector, mTheChannel);
									return;
								}
							}
						}

					} catch (Throwable e) {
						Debuger.logW(TAG, "tryBuildHeartbeat got Exception");
						if (mTheChannel != null) {
							try {
								mTheChannel.close();
							} catch (IOException e1) {

								e1.printStackTrace();
							}
						}
						if (mTheSelector != null) {
							try {
								mTheSelector.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						e.printStackTrace();

						// 通知状态变更为备用状态
						if (!mIsHeartbeatBuilt && mRoute.getState() == 2) {
							mRoute.notifyGoRouteStateChanged(1);
						}
					}
				}
			}
		}

		/**
		 * Separates the 503 build reply from other frames that came in the same read; strings that
		 * fail to parse are dropped, and if several 503 frames arrive the last one wins. Only k2 =
		 * 100 reaches the k402 result. 506 installs this keeper, 109 resets SimpleEncrypter's
		 * private key, and other results are only logged.
		 */
		private void handleBuildHeartbeatRespond(String[] strs, Selector selector, SocketChannel channel) {
			if (strs == null || strs.length < 1) {
				return;
			}

			JSONObject obj = null;
			boolean iskok = false;
			try {
				ArrayList<JSONObject> serverList = new ArrayList<JSONObject>();
				for (String rltStr : strs) {
					try {

						JSONObject orltObj = new JSONObject(rltStr);
						int stype = orltObj.getInt("k1");
						if (stype == 503) {
							iskok = true;
							obj = orltObj;
						} else {
							serverList.add(orltObj);
						}

					} catch (Throwable e) {

					}
				}

				// 检查头部返回
				if (!iskok) {
					return;
				}

				String respondContent = obj.toString();
				Debuger.logD(TAG, "handleBuildHeartbeatRespond respond:" + respondContent);
				if (obj != null) {
					int serverStatus = obj.getInt("k2");
					switch (serverStatus) {
					case 100:
						if (obj.getInt("k1") != 503) {
							break;
						}

						int result = obj.getInt("k402");

						long serverTime = obj.optLong("k22", -1);
						if (serverTime > 0) {
							mRoute.setServerTime(serverTime);
						}

						switch (result) {

						case 107:
							Debuger.logD(TAG, "build heartbeat failed , token error");
							break;

						case 108:
							Debuger.logD(TAG, "build heartbeat failed , times out error");
							break;

						case 109:
							Debuger.logE(TAG, "build heartbeat failed , sign error");

							SimpleEncrypter.resetPrivateKey();
							break;

						case 106:
							Debuger.logD(TAG, "build heartbeat failed , userId error");
							break;

						case 506:
							if (mBeat != null) {
								mArgs.mHeartbeatChannel = channel;
								mArgs.mHeartbeatSelector = selector;
								// onHeartbeatBuild sets mIsHeartbeatBuilt before mGoOn becomes
								// true; run's loop needs both.
								onHeartbeatBuild(mArgs, this);
								mGoOn = true;

								for (JSONObject recObj : serverList) {
									// Frames that came with the build reply are handled only after
									// success, each on its own thread.
									new MessageHandler(recObj.toString());
								}
							}
							Debuger.logD(TAG, "build heartbeat success");
							break;
						default:
							Debuger.logD(TAG, "build heartbeat failed , unkonw why");
							break;
						}
						break;
					default:
						Debuger.logD(TAG, "build heartbeat server busy or error");
						break;
					}

				}

			} catch (Throwable e) {
				Debuger.logW(TAG, "handleBuildHeartbeatRespond got Exception");
				e.printStackTrace();

				if (!mIsHeartbeatBuilt && mRoute.getState() == 2) {
					mRoute.notifyGoRouteStateChanged(1);
				}
			}

		}

		/**
		 * After a successful build, each select waits up to 3 minutes; 0 means a timeout and the
		 * loop simply selects again. Any exception, including the empty-read throw, breaks the
		 * heartbeat and leaves the loop. Closing a channel or selector that is already closed has
		 * no effect.
		 */
		public void run() {

			buildHeartbeat();

			resetReceiveEmptyException();
			while (mGoOn && mIsHeartbeatBuilt) {

				// Opens a new selector and registers the channel for reading only when none
				// exists; if either step fails the selector stays null and no select happens this
				// round.
				if (mIsHeartbeatBuilt && mTheSelector == null) {
					try {
						mTheSelector = Selector.open();
					} catch (IOException e) {
						if (mTheSelector != null) {
							try {
								mTheSelector.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
						mTheSelector = null;
						e.printStackTrace();
					}

					if (mTheSelector != null && mIsHeartbeatBuilt && mTheChannel != null) {
						try {
							mTheChannel.register(mTheSelector, SelectionKey.OP_READ);
						} catch (ClosedChannelException e) {
							if (mTheSelector != null) {
								try {
									mTheSelector.close();
								} catch (IOException e2) {
									e2.printStackTrace();
								}
							}
							mTheSelector = null;
							e.printStackTrace();
						}
					}
				}

				if (mTheSelector != null && mIsHeartbeatBuilt) {

					try {
						Debuger.logD(TAG, "MsgReceiver do select");
						int leng = mTheSelector.select(3 * 60 * 1000);// 3分钟超时检测时间
						if (leng > 0) {

							// null is returned both for a frame still incomplete and after a read
							// error, and either case counts as an empty hit.
							String[] msgs = socketReceive(mTheSelector);

							if (msgs != null && msgs.length > 0) {
								for (String msg : msgs) {
									new MessageHandler(msg);
								}
							} else {
								hitReceiveEmptyException();
							}
						} else {
							Debuger.logD(TAG, "MsgReceiver select timeout and redo");
						}

					} catch (Exception e) {

						if (mBeat != null) {
							mBeat.breakHeartbeat();
						}
						Debuger.logW(TAG, "selector select got exception!!!!");
						e.printStackTrace();
						mGoOn = false;
						break;
					}
				}

			}

			if (mTheSelector != null) {
				try {
					mTheSelector.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mTheSelector = null;

			if (mTheChannel != null) {
				try {
					mTheChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mTheChannel = null;
			System.gc();

			super.run();
		}

		/**
		 * A non-blocking write may send only part of the buffer, so it repeats until nothing
		 * remains. Returns false when the link is not built or connected, or when a write throws.
		 */
		synchronized boolean socketSend(String data) {
			boolean rlt = false;
			if (mIsHeartbeatBuilt && mTheChannel != null && mTheChannel.isConnected()) {
				String sendStr = GoRouteMessage.generateSendData(data);
				ByteBuffer buffer = ByteBuffer.wrap(sendStr.getBytes(Charset.forName("utf-8")));
				try {
					while (buffer.hasRemaining()) {
						mTheChannel.write(buffer);
					}
				} catch (IOException e) {
					Debuger.logD(TAG, "socketSend got exception!!!");
					e.printStackTrace();
					return rlt;
				}
				Debuger.logD(TAG, "socketSend send data:" + data);
				rlt = true;
			}
			return rlt;
		}

	}


	class ThisHandler extends Handler {
		ThisHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message posted to this handler is passed to onMessage.
			onMessage(msg);
		}
	}

	/**
	 * 在独立线程中处理一条收到的消息
	 */
	class MessageHandler extends BaseThread {
		String mMsgStr = null;

		MessageHandler(String msg) {
			mMsgStr = msg;
			if (mMsgStr == null || !mMsgStr.trim().equals("")) {
				start();
			}
		}

		/**
		 * Parsing and route callbacks happen here, so the receive loop can return to select.
		 */
		public void run() {
			handleMessage(mMsgStr);
			super.run();
		}
	}

	/**
	 * 单条消息的发送线程，负责发送、等待回执和重试
	 */
	class MsgSender extends BaseThread {
		/**
		 * Sends once and then waits up to CHECK_RATE ms for each receipt check. mSendLoop is
		 * pre-incremented, so with MAX_LOOP = 3 the loop body runs at most twice between resets.
		 */
		private final int MAX_LOOP = 3;
		private final long CHECK_RATE = 5L * 1000L;
		private String mSenderId = null;// 单个发送者的唯一识别id
		private GoRouteMessage mSendMsg = null;// 待发送数据包
		private String mKey = null;
		private String mSendPackage = null;

		private boolean mSendSuccess = false;// 成功发送标志
		private int mSendLoop = 0;// 循环次数
		private boolean mAble = true;// 预留的破坏标志
		private volatile int mReceiptResult = -1;// 回执结果

		MsgSender(String senderId, GoRouteMessage msg) {
			mSenderId = senderId;
			mSendMsg = msg;
			// The key doubles as the package id, for example "u1-s-3-s-m9".
			mKey = mSenderId + SPLIT + msg.getMessageType() + SPLIT + msg.getMessageId();
			if (mSenderId != null && !mSenderId.trim().equals("") && mSendMsg != null) {
				start();
			}
		}

		String getSenderId() {
			return mKey;
		}

		/**
		 * Once 702 is recorded, later receipts are ignored, so success is never overwritten.
		 */
		synchronized void onReceiveReceiptResult(int rlt) {
			if (mReceiptResult != 702) {
				mReceiptResult = rlt;
				interrupt();
			}
		}

		// 实际发送过程
		private boolean send() {
			return socketSend(mSendPackage);
		}

		public void disable() {// 破坏机制
			mAble = false;
		}

		/**
		 * Builds the 700 frame: k603 holds the content, Base64 GZIP when needCompress() is 707
		 * (k614 = 707) and plain otherwise (k614 = 705), and k602 holds the check code. A JSON
		 * failure reports error code 3 and returns false.
		 */
		private boolean prepare() {// 准备数据
			JSONObject obj = new JSONObject();
			try {
				obj.put("k601", mKey);
				obj.put("k1", 700);
				if (mSendMsg.needCompress() == 707) {
					String zipString = GZIPUtil.compressToBase64(mSendMsg.getMessageForInternet());
					obj.put("k614", 707);
					obj.put("k603", zipString);
				} else {
					obj.put("k614", 705);
					obj.put("k603", mSendMsg.getMessageForInternet());
				}
				obj.put("k602", mSendMsg.generateCheckCode());

				mSendPackage = obj.toString();

			} catch (JSONException e) {
				String msgId = mKey.split(SPLIT)[0];
				if (msgId != null) {
					mRoute.onSendErrorInInernet(msgId, 3, mSendMsg.getMessageId(), mSendMsg.getMessageType(), null);
				}
				e.printStackTrace();
				mSendPackage = null;
			}
			return mSendPackage == null ? false : true;
		}

		/**
		 * A failed first send reports error code 1. With no receipt, round 1 waits 5 s and fails,
		 * round 2 resends, waits and fails, and then mSendLoop reaches 3 and error code 2 is
		 * reported after about 10 s. A success breaks out with mSendLoop at 1 or 2, so no error is
		 * sent. If disable() was called, the loop stops without either callback.
		 */
		public void run() {
			if (prepare()) {
				mSendSuccess = send();// 发送一次
				if (mSendSuccess) {
					while (mAble && ++mSendLoop < MAX_LOOP) {
						if (!mSendSuccess) {
							mSendSuccess = send();
						}
						if (mSendSuccess) {
							try {
								Thread.sleep(CHECK_RATE);
							} catch (InterruptedException e) {
								// 收到回执时会被中断
							}
							if (mSendSuccess && checkRespond()) {
								try {
									String[] strs = mKey.split(SPLIT);
									String msgId = strs[0];
									// A non-numeric type part, or a sender id that itself contains
									// "-s-", makes parsing throw; the exception is only logged.
									int msgType = Integer.valueOf(strs[1]);
									String msgIntentId = strs[2];
									mRoute.onSendSuccessInInernet(msgId, msgIntentId, msgType);
								} catch (Exception e) {
									Debuger.logE(TAG, "split sender id exception id=" + mKey);
									e.printStackTrace();
								}
								break;
							}
						}
					}
					if (mSendLoop >= MAX_LOOP) {
						try {
							String[] strs = mKey.split(SPLIT);
							String msgId = strs[0];
							int msgType = Integer.valueOf(strs[1]);
							String msgIntentId = strs[2];
							mRoute.onSendErrorInInernet(msgId, 2, msgIntentId, msgType, null);
						} catch (Exception e) {
							Debuger.logE(TAG, "split sender id exception id=" + mKey);
							e.printStackTrace();
						}
						return;
					}
					super.run();
				} else {
					try {
						String[] strs = mKey.split(SPLIT);
						String msgId = strs[0];
						int msgType = Integer.valueOf(strs[1]);
						String msgIntentId = strs[2];
						mRoute.onSendErrorInInernet(msgId, 1, msgIntentId, msgType, null);
					} catch (Exception e) {
						Debuger.logE(TAG, "split sender id exception id=" + mKey);
						e.printStackTrace();
					}
				}
			}
		}

		// 控制是否发送成功
		private boolean checkRespond() {
			// 702 counts as success. 703 clears the result and restarts the attempt count, so the
			// next round resends. Anything else marks the packet unsent for the next round.
			boolean success = false;
			if (mReceiptResult == 702) {// 成功
				success = true;
			} else if (mReceiptResult == 703) {// 重试
				mReceiptResult = -1;
				mSendSuccess = false;
				mSendLoop = 0;// 强制归零
			} else {// 其他都是失败
				// 这里无需处理，让发送方继续重试指定次数即可
				mSendSuccess = false;
			}
			return success;
		}

	}

	/**
	 * Shared by the build and read loops; each resets it before starting. A hit more than 1000 ms
	 * after the previous one restarts the count at 0, otherwise the count grows. Example: hits at
	 * 0, 200, 400, 600, 800 and 1000 ms give counts 0 through 5, and the sixth hit throws.
	 */
	class SocketReceiveExceptionCatcher {
		private long mLastHitTime = -1;
		private int mHitCount = 0;

		public void reset() {
			mLastHitTime = -1;
			mHitCount = 0;
		}

		public void hit() throws Exception {

			long time = SystemClock.elapsedRealtime();

			if (time - mLastHitTime > 1000) {
				mHitCount = 0;
			} else {
				mHitCount++;
			}

			mLastHitTime = time;

			if (mHitCount >= 5) {
				mHitCount = 0;
				Debuger.logW(TAG, "Too much empty read times , Connect may be Exception !!!");
				throw new Exception("Too much empty read times , Connect may be Exception !!!");
			}
		}

	}
}
