/*
 * Runs a background thread that keeps a heartbeat link alive by handshaking with a fixed routing
 * address and tracking when beats are sent and answered. handshake() connects a SocketChannel,
 * waits up to REQUEST_TIMEOUT for it to become writable, writes an encoded JSON message, and hands
 * the channel to a HandshakeHandler thread. That thread reads until a '$' terminator and parses
 * the reply. On success the handler passes the server's details to InetKeeper.tryBuildHeartbeat,
 * and InetKeeper's mIsHeartbeatBuilt flag then steers the run loop. Each pass of the loop reaps
 * old handlers, then either re-handshakes, rebuilds after missed responses, or asks the keeper to
 * send a beat, and then sleeps.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.consts.Config;
import net.calviza.core.consts.Const;
import net.calviza.core.consts.Protocol;
import net.calviza.core.gosocket.IGoSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 整个心跳通信过程分为两步，第一步是去转发服务器握手，获得具体可连接心跳服务器的ip和端口,
 * 第二步是连接心跳服务器，获得心跳状态码和其它数据.
 * 
 * 整个过程的顺序是:
 * 1 如果当前心跳未建立的情况下才连转发服务器建立连接并握手   
 * 2 的到分配的心跳ip和端口，并连接其 
 * 3 如果连接成功，发送心跳建立.
 */
public class InetHeartbeat extends BaseThread {
	public static final String TAG = "InetHeartbeat";

	/**
	 * Milliseconds; used as the selector wait in handshake and in the handler, and, through
	 * mThreadSleepTime, as the run loop's sleep.
	 */
	public static final long REQUEST_TIMEOUT = 15000;

	/**
	 * Created lazily by getInstance; resetInstance only clears this field and does not stop the
	 * running thread.
	 */
	private static InetHeartbeat sInstance = null;
	private static final String HANDSHAKE_IP = Const.HOST_IP;
	private static final int HANDSHAKE_PORT = Const.GOROUTE_PORT;

	/**
	 * Shared across threads: handshake() adds an entry for each handler it starts, and run()
	 * iterates the list, kills old handlers and removes references whose handler has been
	 * collected.
	 */
	private static Vector<WeakReference<HandshakeHandler>> sHandshakeHandlerRefs = new Vector<WeakReference<HandshakeHandler>>();

	/**
	 * Outcome of the latest handshake stored in mLastHandshakeRlt; SUCCESS only means the request
	 * was written, not that the server accepted it.
	 */
	private static final int HS_RLT_UNKNOW = 0;
	private static final int HS_RLT_SUCCESS = 1;
	private static final int HS_RLT_FAILED = 2;

	/**
	 * Loop flag for run(); cleared only by stopBeat.
	 */
	private volatile boolean mGoOn = true;
	private volatile boolean mNeedSendBeat = false;
	/**
	 * Run loop sleep, fixed at REQUEST_TIMEOUT (15 000 ms) and exposed through getSleepTime.
	 */
	private int mThreadSleepTime = (int) REQUEST_TIMEOUT;

	private Context mContext = null;
	private GoRoute mRoute = null;
	private InetKeeper mInetKeeper = null;

	private volatile long mStartTime = -1;

	private InetHeartbeatArgs mArgs = new InetHeartbeatArgs();

	/**
	 * Channel and selector of the handshake in progress; on success handshake closes only the
	 * selector and leaves the channel open for the HandshakeHandler, which closes it itself.
	 */
	private volatile SocketChannel mHeartbeatChannel = null;
	private volatile Selector mHeartbeatSelector = null;

	/**
	 * SystemClock.elapsedRealtime stamps compared against the loop's now; zero means the event has
	 * not happened yet. The built time is set to -1 on break, which turns the response-timeout
	 * check off.
	 */
	private volatile long mLastHeartbeatRespondTime = 0;
	private volatile long mLastHandshakeTime = 0;
	private volatile long mLastSendBeatTime = 0;
	private volatile long mLastHeartbeatBuiltTime = 0;
	private volatile int mLastHandshakeRlt = HS_RLT_UNKNOW;
	private volatile boolean mNetWorkAble = true;

	private InetHeartbeat(Context cxt, GoRoute route, InetKeeper inetKeeper)
			throws SocketException {
		this.mContext = cxt;
		this.mRoute = route;
		this.mInetKeeper = inetKeeper;
		this.mStartTime = SystemClock.elapsedRealtime();
		// The thread is started from the constructor, so run() may begin before setName gives it
		// its name.
		this.start();
		this.mInetKeeper.heartbeatReportAlive();
		this.setName(TAG);
		Debuger.mark();
	}

	static InetHeartbeat getInstance(Context cxt, GoRoute route,
			InetKeeper InetKeeper) throws SocketException {
		// When an instance already exists the arguments are ignored; only the first call's
		// context, route and keeper are ever used.
		if (null == sInstance) {
			sInstance = new InetHeartbeat(cxt, route, InetKeeper);
		}
		return sInstance;
	}

	static void resetInstance() {
		sInstance = null;
	}

	/**
	 * Re-handshakes only when the network becomes available and no heartbeat is built; losing the
	 * network just records the flag.
	 */
	void onNetworkAbleChanged(boolean able) {
		this.mNetWorkAble = able;
		if (able) {
			if (!mInetKeeper.mIsHeartbeatBuilt) {
				handshake();
			}
		}
	}

	void onCurrentUsedUserIdChanged() {
		// Tears down any built heartbeat first, so the next handshake carries the id now returned
		// by mRoute.getCurrentUsedUserId.
		this.breakHeartbeat();
		this.handshake();
	}

	/**
	 * 断开心跳
	 */
	void breakHeartbeat() {

		Debuger.logD(
				"GoSync",
				"breakHeartbeat login=" + mRoute.getUserInfo().hasLogin()
						+ " usedId=" + mRoute.getCurrentUsedUserId()
						+ " beatId=" + mArgs.mCurrBeatUserId);

		// Only acts when a heartbeat is built: notifies the keeper, then resets mArgs and sets the
		// built time to -1 through setHeartbeatArgs(false, null).
		if (mInetKeeper.mIsHeartbeatBuilt) {
			mInetKeeper.onHeartbeatBreak();
			this.setHeartbeatArgs(false, null);
		}
	}

	void onRespondBeat() {
		Debuger.logD(TAG, "respondBeat");
		this.mLastHeartbeatRespondTime = SystemClock.elapsedRealtime();
	}

	void onSendBeat() {
		Debuger.logD(TAG, "sendBeat");
		this.mLastSendBeatTime = SystemClock.elapsedRealtime();
	}

	long getSleepTime() {
		return mThreadSleepTime;
	}

	/**
	 * Synchronized on this instance, as is setHeartbeatArgs, so handshakes started by the run
	 * loop, by network callbacks and by handler retries do not interleave.
	 */
	private synchronized void handshake() {
		// Stamped before any early return, so the run loop's 60 s retry window counts from this
		// attempt whether it fails or not.
		this.mLastHandshakeTime = SystemClock.elapsedRealtime();

		Debuger.logD(TAG, "start handshake");

		// A negative user id is only logged; the handshake still proceeds.
		if (mRoute.getCurrentUsedUserId() < 0) {
			Debuger.logW(TAG, "handshake with a unregister user");
		}

		// TRY_BUILDING is announced only when no heartbeat is built and the route state equals 1.
		if (!mInetKeeper.mIsHeartbeatBuilt
				&& mRoute.getState() == 1) {
			mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_TRY_BUILDING);
		}

		String sendData = generateHandshakeMsg(mRoute.getCurrentUsedUserId());

		// A null message means generateHandshakeMsg caught an exception; the attempt counts as
		// failed and no socket is opened.
		if (null == sendData || sendData.trim().equals("")) {
			mLastHandshakeRlt = HS_RLT_FAILED;
			if (!mInetKeeper.mIsHeartbeatBuilt) {
				mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
			}
			return;
		}

		try {

			mHeartbeatSelector = Selector.open();
			mHeartbeatChannel = SocketChannel.open();

			@SuppressWarnings("resource")
			SocketAddress addr = new InetSocketAddress(HANDSHAKE_IP,
					HANDSHAKE_PORT);

			// SocketChannel.open returns a blocking channel, so connect waits until connected or
			// throws. Non-blocking mode is set only afterwards, because registering with a
			// selector requires it.
			mHeartbeatChannel.connect(addr);
			mHeartbeatChannel.configureBlocking(false);

			mHeartbeatChannel.register(mHeartbeatSelector,
					SelectionKey.OP_WRITE);
			// 设置超时，避免一直阻塞线程
			int select = mHeartbeatSelector.select(REQUEST_TIMEOUT);
			// select returns 0 once the timeout elapses; the throw leads to the catch, which
			// closes both resources and reports OFFLINE if no heartbeat is built.
			if (select == 0) {
				Debuger.logW(TAG, "handshake select write time out");
				throw (new Exception("handshake select write time out"));
			}

			Set<SelectionKey> keys = mHeartbeatSelector.selectedKeys();
			Iterator<SelectionKey> keyIt = keys.iterator();

			while (keyIt.hasNext()) {
				SelectionKey key = keyIt.next();
				// Removed from the selected set so that a later select can report the key again.
				keyIt.remove();
				if (key.isWritable()) {
					SocketChannel curr = (SocketChannel) key.channel();
					// Needed only for a pending non-blocking connect; after the blocking connect
					// above this is normally false.
					if (curr.isConnectionPending())
						curr.finishConnect();
					curr.configureBlocking(false);

					String encodedData = GoRouteMessage.generateSendData(sendData);

					ByteBuffer sendBuff = ByteBuffer.wrap(encodedData
							.getBytes(Charset.forName("utf-8")));
					curr.write(sendBuff);

					// The handler starts its own thread in its constructor and takes over this
					// channel to read the reply; only a weak reference to it is kept here.
					sHandshakeHandlerRefs.add(new WeakReference<HandshakeHandler>(
							new HandshakeHandler(curr)));

					mLastHandshakeRlt = HS_RLT_SUCCESS;

					Debuger.logD(TAG, "do handshake ip=" + HANDSHAKE_IP + " port="
							+ HANDSHAKE_PORT + " send data:" + sendData);
					break;
				}
			}

			// Only the selector is closed; the channel stays open for the handler, which registers
			// it with its own selector.
			try {
				mHeartbeatSelector.close();
			} catch (Exception se) {
				se.printStackTrace();
			}
			mHeartbeatSelector = null;

		} catch (Throwable e) {
			if (null != mHeartbeatChannel) {
				try {
					mHeartbeatChannel.close();
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
			mHeartbeatChannel = null;

			if (null != mHeartbeatSelector) {
				try {
					mHeartbeatSelector.close();
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
			mHeartbeatSelector = null;

			Debuger.logW(TAG, "handshake got exception");
			e.printStackTrace();
			mLastHandshakeRlt = HS_RLT_FAILED;

			// OFFLINE is reported only while no heartbeat is built, so a failed re-handshake does
			// not mark a working link offline.
			if (!mInetKeeper.mIsHeartbeatBuilt) {
				mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
			}
		}
	}

	/**
	 * Ends the run loop (mGoOn false plus an interrupt to cut the sleep short), breaks any built
	 * heartbeat, then closes and nulls the handshake channel and selector. HandshakeHandler
	 * threads that are still running are not touched.
	 */
	void stopBeat() {
		Debuger.logW(TAG, "heartbeat thread time out,stopBeat then restart!");
		mGoOn = false;
		this.interrupt();
		this.breakHeartbeat();

		if (null != mHeartbeatChannel) {
			try {
				mHeartbeatChannel.close();
			} catch (Exception se) {
				se.printStackTrace();
			}
		}
		mHeartbeatChannel = null;

		if (null != mHeartbeatSelector) {
			try {
				mHeartbeatSelector.close();
			} catch (Exception se) {
				se.printStackTrace();
			}
		}
		mHeartbeatSelector = null;
	}

	/**
	 * k6 holds the wall-clock milliseconds, and k7 a sign code over the MAC string followed by
	 * that same value, so both must come from the one now. Any exception leaves send null, which
	 * handshake treats as a failed attempt.
	 */
	String generateHandshakeMsg(long uid) {

		String send = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("k1", 300);
			obj.put("k3", uid);

			String mac = mRoute.getMacAddress();

			obj.put("k8", mac);
			obj.put("k19", SimpleEncrypter.isSecure());
			obj.put("k18", SimpleEncrypter.getKeyVersion());

			long now = System.currentTimeMillis();

			obj.put("k6", now);

			String signCode = SimpleEncrypter.generateSignCode(mac
					+ String.valueOf(now));

			obj.put("k7", signCode);

			obj.put("k21", Config.PUBLISH_CHANNEL);

			send = obj.toString();
		} catch (Exception e) {
			Debuger.logW(TAG, "generateHandshakeMsg failed");
			e.printStackTrace();
		}

		return send;
	}

	/**
	 * Signed like the handshake (MAC plus the k6 timestamp), and it also carries the token from
	 * the handshake reply and device details. Only JSONException is caught, so an exception from
	 * the other helper calls propagates to the caller.
	 */
	String generateHeartbeatBuildMsg(long uid, String token) {

		String send = null;
		JSONObject obj = new JSONObject();
		try {

			obj.put("k1", 502);
			obj.put("k3", uid);

			obj.put("k19", SimpleEncrypter.isSecure());
			obj.put("k18", SimpleEncrypter.getKeyVersion());

			long now = System.currentTimeMillis();

			String mac = mRoute.getMacAddress();

			obj.put("k6", now);

			String signCode = SimpleEncrypter.generateSignCode(mac
					+ String.valueOf(now));

			obj.put("k7", signCode);

			obj.put("k5", token);

			obj.put("k12", Protocol.Common.VALUE_OS_TYPE_ANDROID);
			obj.put("k13", SystemUtil.getSystemVersionName());
			obj.put("k14", SystemUtil.getPhoneMobile());
			obj.put("k8", mac);
			obj.put("k9", mRoute.getUserInfo().getUserInfoInt("_type"));
			obj.put("k11", SystemUtil.getNetworkType(mContext));

			obj.put("k20", Config.VERSION_NO);
			obj.put("k21", Config.PUBLISH_CHANNEL);

			send = obj.toString();
		} catch (JSONException e) {
			Debuger.logW(TAG, "generateHeartbeatBuildMsg failed");
			e.printStackTrace();
		}

		return send;
	}

	/**
	 * Carries only k1 and the version code from VersionUtil; returns null on a JSON error.
	 */
	String generateHeartbeatMsg() {

		String send = null;
		JSONObject obj = new JSONObject();
		try {

			obj.put("k1", 500);

			obj.put("k20", VersionUtil.getVersionCode(mContext));

			send = obj.toString();
		} catch (JSONException e) {
			Debuger.logW(TAG, "generateHeartbeatMsg failed");
			e.printStackTrace();
		}

		return send;
	}

	String generateHeartbeatBreakMsg() {

		String send = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("k1", 504);

			send = obj.toString();
		} catch (JSONException e) {
			Debuger.logW(TAG, "generateHeartbeatBreakMsg failed");
			e.printStackTrace();
		}

		return send;
	}

	/**
	 * On build, adopts the caller's object, so args must be non-null, and stamps the build time
	 * that opens the response-timeout window. On break, mArgs is reset in place, so anyone holding
	 * it from getBeatArgs sees the cleared values.
	 */
	synchronized void setHeartbeatArgs(boolean isBuild,
			InetHeartbeatArgs args) {
		if (isBuild) {
			this.mLastHeartbeatBuiltTime = SystemClock.elapsedRealtime();
			this.mRoute.setDownloadURL(args.mDownloadURL);
			this.mArgs = args;
			if (args.mCurrBeatUserId < 0) {
				Debuger.logW(TAG, "beat with a unregister user id="
						+ args.mCurrBeatUserId);
			} else {
				Debuger.logD(TAG, "beat with user id=" + args.mCurrBeatUserId);
			}
		} else {
			Debuger.logW(TAG, "InetHeartbeat break!!!");
			this.mLastHeartbeatBuiltTime = -1;
			this.mArgs.reset();
		}
	}

	/**
	 * Returns the live field, not a copy; its contents change on every build and break.
	 */
	public InetHeartbeatArgs getBeatArgs() {
		return mArgs;
	}

	/**
	 * Handshakes on the calling thread when no heartbeat is built; this can block for the connect
	 * and up to REQUEST_TIMEOUT for the select.
	 */
	public void checkIfNeedHandshakeNow() {
		if (!mInetKeeper.mIsHeartbeatBuilt) {
			handshake();
		}
	}

	public void run() {
		while (mGoOn) {
			long now = SystemClock.elapsedRealtime();

			mInetKeeper.heartbeatReportAlive();

			// References are gathered first and removed after the loop, so the Vector is not
			// modified while it is iterated.
			ArrayList<WeakReference<HandshakeHandler>> delRefs = new ArrayList<WeakReference<HandshakeHandler>>();

			for (WeakReference<HandshakeHandler> ref : sHandshakeHandlerRefs) {
				HandshakeHandler hndl = ref.get();
				if (null != hndl) {
					// Handlers older than 30 s are flagged and interrupted; their references stay
					// until the handler object is collected.
					if (hndl.needKill()) {
						hndl.kill();
					}
				} else {
					delRefs.add(ref);
				}
			}

			for (WeakReference<HandshakeHandler> ref : delRefs) {
				sHandshakeHandlerRefs.remove(ref);
			}

			// switch (1) always enters case 1 and falls through. Each case either acts and breaks
			// or drops to the next check, so at most one action runs per pass, in priority order:
			// handshake retry, then response timeout, then sending a beat.
			switch (1) {
			case 1: {// 握手请求超时
				// Retries at most every 60 s while unbuilt; handshakes started elsewhere also
				// stamp mLastHandshakeTime and so push this retry back.
				if (!mInetKeeper.mIsHeartbeatBuilt && (now - mLastHandshakeTime) > 60000) {
					handshake();
					break;
				}
			}
			case 2: {// 心跳应答超时
				// The window starts at the later of the build time and the last response. With
				// rate 3 and miss max 10 it is 3*10*1000 = 30 000 ms; going past it breaks the
				// heartbeat and starts a fresh handshake.
				if (null != mArgs
						&& mInetKeeper.mIsHeartbeatBuilt
						&& mLastHeartbeatBuiltTime > 0
						&& (now - ((mLastHeartbeatBuiltTime > mLastHeartbeatRespondTime) ? mLastHeartbeatBuiltTime
								: mLastHeartbeatRespondTime)) > (mArgs.mHeartbeatRate
								* mArgs.mHeartbeatMissMax * 1000)) {
					Debuger.logW(TAG,"heartbeat respond times out,rebuild it!");

					breakHeartbeat();
					handshake();
					mRoute.onServerStateUnknow(now);
					break;
				}
			}
			default: {// 发送心跳
				// A beat is due once mHeartbeatRate seconds have passed since onSendBeat last
				// stamped mLastSendBeatTime; the check runs once per loop pass.
				if (null != mArgs && mInetKeeper.mIsHeartbeatBuilt
						&& (now - mLastSendBeatTime) >= (mArgs.mHeartbeatRate * 1000)) {
					mInetKeeper.sendBeat();
				}
			}
			}

			// 休眠线程
			try {
				// An interrupt from stopBeat ends the sleep early, and the loop then rechecks
				// mGoOn.
				Thread.sleep(mThreadSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}// while
	}

	/**
	 * 握手处理线程，在建立了tcp并发送并等待
	 * 
	 */
	class HandshakeHandler extends BaseThread {
		/**
		 * Codes for mResult, set while the reply is parsed and acted on at the end of
		 * handleHandshakeRespond: build, report offline, or re-handshake.
		 */
		private final int RLT_SUCCESS = 0;
		private final int RLT_FAIL_AND_GIVEUP = 1;
		private final int RLT_FAIL_AND_TRY_AGAIN = 2;
		private final int RLT_UNKNOW = 3;
		private SocketChannel mSocketChannel = null;

		private boolean mAble = true;

		/**
		 * Read chunk size; longer replies are gathered over several reads until one ends in '$'.
		 */
		private int BUFF_LENGTH = 1024;

		private String mHeartbeatIp = null;
		private int mHeartbeatPort = -1;
		/**
		 * Defaults that the k204 and k205 fields of a successful reply replace; the run loop
		 * multiplies the rate by 1000, so it is in seconds.
		 */
		private int mHeartbeatRate = 3;
		private int mMissMax = 10;

		private int mResult = RLT_UNKNOW;

		private String mToken = null;

		private String mDownloadURL = null;

		/**
		 * Creation time checked by needKill; the outer run loop kills handlers older than 30 s.
		 */
		private long mCreateAt = 0;

		/**
		 * Starts its own thread only for a non-null channel.
		 */
		HandshakeHandler(SocketChannel socket) {
			this.mSocketChannel = socket;
			this.mCreateAt = SystemClock.elapsedRealtime();
			if (null != mSocketChannel) {
				start();
			}
		}

		/**
		 * mAble is checked before each select and each key; the interrupt wakes a blocked select
		 * so the thread reaches that check.
		 */
		public void kill() {
			mAble = false;
			this.interrupt();
		}

		public boolean needKill() {
			long now = SystemClock.elapsedRealtime();
			return ((now - mCreateAt) > 30000) ? true
					: false;
		}

		public void run() {
			Selector reader = null;
			try {
				reader = Selector.open();
				mSocketChannel.configureBlocking(false);
				mSocketChannel.register(reader, SelectionKey.OP_READ);
				String receive = "";
				// Resets the keeper's empty-receive counter before reading; each readable key
				// calls hitReceiveEmptyException afterwards.
				mInetKeeper.resetReceiveEmptyException();
				while (true) {
					if (!this.mAble) {
						throw new Exception("HandshakeHandler work time out");
					}
					// 设置超时，避免一直阻塞线程
					int select = reader.select(REQUEST_TIMEOUT);
					// No data within 15 s aborts the handshake; the catch reports OFFLINE if no
					// heartbeat is built and the route state equals 2.
					if (select == 0) {
						// 15秒没有读到数据,放弃
						Debuger.logW(TAG, "HandshakeHandler select read time out");
						throw (new Exception("HandshakeHandler select read time out"));
					}

					Set<SelectionKey> keys = reader.selectedKeys();
					Iterator<SelectionKey> keyIterator = keys.iterator();

					while (keyIterator.hasNext()) {
						if (!this.mAble) {
							throw new Exception("HandshakeHandler work time out");
						}
						SelectionKey key = keyIterator.next();
						keyIterator.remove();
						if (key.isReadable()) {
							StringBuilder stringBuilder = new StringBuilder();
							SocketChannel curr = (SocketChannel) key.channel();
							ByteBuffer receiveBuff = ByteBuffer
									.allocate(BUFF_LENGTH);
							byte[] temp = new byte[BUFF_LENGTH];
							int length = 0;
							int recvSize = 0;
							receiveBuff.clear();// 改变状态 变为写入

							// Reads until the channel has no more data (0), the peer has closed
							// (-1), or a chunk ends in '$'; each chunk is decoded with the
							// platform default charset.
							while ((length = curr.read(receiveBuff)) > 0) {
								recvSize += length;
								// 切换为读取模式
								receiveBuff.flip();
								receiveBuff.get(temp, 0, length);
								String recv = new String(temp, 0, length);
								stringBuilder.append(recv);
								if (recv.endsWith("$")) {
									break;
								}
								// 清空缓冲区，继续写入
								receiveBuff.clear();
							}

							mInetKeeper.hitReceiveEmptyException();

							// Text is accumulated across selects, so a reply split over several
							// readiness events is joined before the '$' check.
							receive = receive + stringBuilder.toString();
							if (receive.endsWith("$")) {
								break;
							}
						}
					}// while
					if (receive.endsWith("$")) {
						// getDecodeString splits the terminated text, and only its first element
						// is parsed as the reply JSON.
						String[] temp = GoRouteMessage
								.getDecodeString(receive);
						String receiveMsg = temp[0];
						handleHandshakeRespond(receiveMsg);
						break;
					}
				}// while
			} catch (Throwable e) {
				Debuger.logW(TAG, "handle handshake got exception!!!");
				e.printStackTrace();
				// Any failure, including kill() and timeouts, reports OFFLINE only if no heartbeat
				// is built and the route state equals 2.
				if (!mInetKeeper.mIsHeartbeatBuilt
						&& mRoute.getState() == 2) {
					mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
				}
			} finally {
				// The channel handed over by handshake is closed here in every case, success
				// included, once the reply has been handled.
				if (mSocketChannel != null) {
					try {
						mSocketChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mSocketChannel = null;

				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			super.run();
		}

		/**
		 * Parses the reply in layers: k2 must be 100, then k1 must be 301, then k201 picks the
		 * outcome. If k2 is 100 but k1 is something else, mResult stays RLT_UNKNOW and nothing
		 * follows.
		 */
		private void handleHandshakeRespond(String respond) {
			Debuger.logD(TAG, "handleHandshakeRespond respond=" + respond);
			if (null != respond && !respond.trim().equals("")) {

				try {
					JSONObject receive = new JSONObject(respond);
					int server_state = receive.getInt("k2");
					switch (server_state) {
					case 100: {
						int from = receive.getInt("k1");
						switch (from) {
						case 301: {
							int statusCode = receive.getInt("k201");

							// Optional field; a missing or non-positive value leaves the route's
							// server time unchanged.
							long serverTime = receive.optLong("k22", -1);
							if (serverTime > 0) {
								mRoute.setServerTime(serverTime);
							}

							switch (statusCode) {
							case 302: {
								// getInt and getString throw on a missing field, which lands in
								// the catch below and reports OFFLINE instead of success.
								mHeartbeatIp = receive.getString("k202");
								mHeartbeatPort = receive.getInt("k203");
								mHeartbeatRate = receive.getInt("k204");
								mMissMax = receive.getInt("k205");
								mToken = receive.getString("k5");
								mDownloadURL = receive.getString("k206");

								mResult = RLT_SUCCESS;
								Debuger.logD(TAG, "handshake success:" + "mHeartbeatIp="
										+ mHeartbeatIp + " mHeartbeatPort="
										+ mHeartbeatPort + " mMissMax="
										+ mMissMax
										+ " mDownloadURL=" + mDownloadURL);
								break;
							}
							case 104:
							case 105:
								Debuger.logD(TAG, "handshake failed , passwd error");
								mResult = RLT_FAIL_AND_GIVEUP;
								break;
							case 106:
								// uid不存在，丢弃
								Debuger.logD(TAG, "handshake failed , userId error");
								mResult = RLT_FAIL_AND_GIVEUP;
								break;
							case 108:
								// 时间戳错误，丢弃
								Debuger.logD(TAG, "handshake failed , times out error");
								mResult = RLT_FAIL_AND_GIVEUP;
								break;
							case 109:
								Debuger.logD(TAG, "handshake failed , sign error");
								// Resets SimpleEncrypter's key and then falls through to a retry.
								SimpleEncrypter.resetPrivateKey();
								mResult = RLT_FAIL_AND_TRY_AGAIN;
								break;
							default:
								Debuger.logD(TAG, "handshake failed , unkonw why");
								mResult = RLT_FAIL_AND_TRY_AGAIN;
								break;
							}
							break;
						}
						}
						break;
					}
					default: {
						Debuger.logD(TAG, "server busy or error , try again");
						mResult = RLT_FAIL_AND_TRY_AGAIN;
						break;
					}
					}

					// On success the parsed address, rate, miss count, token and download URL go
					// into a new InetHeartbeatArgs, which is passed to the keeper to build the
					// heartbeat.
					if (mResult == RLT_SUCCESS) {
						InetHeartbeatArgs args = new InetHeartbeatArgs();
						args.mHeartbeatIp = mHeartbeatIp;
						args.mHeartbeatPort = mHeartbeatPort;
						args.mHeartbeatRate = mHeartbeatRate;
						args.mHeartbeatMissMax = mMissMax;
						args.mHeartbeatToken = mToken;
						args.mDownloadURL = mDownloadURL;
						mInetKeeper.tryBuildHeartbeat(args);
					} else if (mResult == RLT_FAIL_AND_GIVEUP) {
						if (!mInetKeeper.mIsHeartbeatBuilt
								&& mRoute.getState() == 2) {
							mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
						}
						// 握手彻底失败，放弃
					} else if (mResult == RLT_FAIL_AND_TRY_AGAIN) {
						// 握手失败或异常,重新握手
						handshake();
					}
				} catch (Exception e) {
					Debuger.logW(TAG, "handleHandshakeRespond got Exception");
					e.printStackTrace();
					if (!mInetKeeper.mIsHeartbeatBuilt
							&& mRoute.getState() == 2) {
						mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
					}
				}
			} else {
				// An empty reply only sets RLT_FAIL_AND_GIVEUP; unlike the parsed give-up path, it
				// reports nothing.
				mResult = RLT_FAIL_AND_GIVEUP;
			}
		}
	}
}
