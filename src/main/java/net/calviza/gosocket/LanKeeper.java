/*
 * Runs a UDP peer layer for the local network, with two receiving sockets: one on a fixed
 * broadcast port and one on an ephemeral port. Each has a MsgReceiver thread that starts a
 * MsgHandler thread per datagram. The handler dispatches on the "k1" field: fragments are
 * acknowledged and reassembled into MessageContainers before going to the route, receipts are
 * credited to the matching MsgSender, and beats go to LanHeartbeat. Outgoing messages go through
 * sendMessageDirect, which starts one MsgSender thread per message; it sends all fragments, polls
 * for receipts, resends on a schedule and reports the outcome to the listener. The singleton is
 * built by getsInstance, kept alive by doCheck and shut down by disable.
 */
package net.calviza.gosocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.gosocket.NeighbourInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网实体，用于:<br>
 * 
 * 1.侦听邻居节点<br>
 * 2.中转消息<br>
 * 
 */
public class LanKeeper {

	static final String TAG = "LanKeeper";

	/**
	 * 默认广播地址
	 */
	/** The setting taldevel.lan (e.g. 127.255.255.255) points the broadcasts at this machine. */
	public static final String BROADCAST_IP = System.getProperty("taldevel.lan", "255.255.255.255");
	/** Under the setting the app sessions of this machine are the phones of one LAN and share its ports. */
	static final boolean ON_THIS_MACHINE = System.getProperty("taldevel.lan") != null;

	/**
	 * Destination port for broadcast sends and the bind port of the shared broadcast socket;
	 * unicast sends use each neighbour's listened port instead.
	 */
	private static final int BROADCAST_PORT = 39563;

	/**
	 * Joins sender id, message type and message id into the package key; run and prepare split on
	 * it and parse the second part as an int, so a failed parse there skips the listener callback.
	 */
	private static final String SPLIT = "-s-";
	/**
	 * 单例模式
	 */
	private static LanKeeper sInstance = null;

	/**
	 * Used only to obtain the LanHeartbeat instance.
	 */
	private Context mContext = null;

	/**
	 * 执行任务handler
	 */
	private ThisHandler mThisHandler = null;

	/**
	 * 节点侦听任务
	 */
	private LanHeartbeat mBeat = null;

	/**
	 * 路由keeper
	 */
	private GoRoute mRoute = null;

	/**
	 * Every outgoing packet, whether from a sender or a receipt, leaves through this one socket
	 * under socketSend's lock; it is recreated lazily when null.
	 */
	private DatagramSocket mSendSocket = null;
	/**
	 * 接收广播的socket
	 */
	private DatagramSocket mBroadcastReceiveSocket = null;

	/**
	 * Bound to an ephemeral port; getMsgReceivePort advertises that port as "k608" so receipts and
	 * unicast packages come back here.
	 */
	private DatagramSocket mMsgReceiveSocket = null;

	/**
	 * 广播接收器
	 */
	private MsgReceiver mBroadcastReceiver = null;

	/**
	 * 广播接收器
	 */
	private MsgReceiver mBroadcastReceiverSub = null;

	/**
	 * 消息接收器
	 */
	private MsgReceiver mMsgReceiver = null;

	/**
	 * 消息接收器列表
	 */
	private ArrayList<MessageReceiver> mReceivers = new ArrayList<MessageReceiver>();

	/**
	 * 发送消息线程开关
	 */
	private volatile boolean mSendWorkAble = true;

	/**
	 * 待确认消息map
	 */
	private HashMap<String, GoRouteMessage> mPendingMessageMap = new HashMap<String, GoRouteMessage>();

	/**
	 * Active senders, searched by key when a receipt arrives; each sender removes itself when its
	 * run ends.
	 */
	private Vector<MsgSender> mSenderList = new Vector<MsgSender>();

	/**
	 * Partially received incoming messages, one per package key, until they expire.
	 */
	private Vector<MessageContainer> mMessageContainers = new Vector<MessageContainer>();

	/**
	 * Set by ACTION_CLEAN; doCheck cleans again once ten minutes have passed since then.
	 */
	private long mLastCleanMessageContainersTime = 0;

	/**
	 * Collects the fragments of one incoming message by index until all mTotal are present, then
	 * builds the GoRouteMessage.
	 */
	class MessageContainer {

		private String mId = null;

		private int mTotal = 0;

		private long mLastActiveTime = 0;

		private LinkedList<String> mContent = new LinkedList<String>();

		/**
		 * Maps index to fragment text; an index already stored is never overwritten, so resent
		 * copies are ignored.
		 */
		private HashMap<Integer, String> mParts = new HashMap<Integer, String>();

		private String mCheckCode = null;

		private int mCompress = 705;

		MessageContainer(String id, int total, String checkCode, int compress)
				throws Exception {
			// MsgHandler catches this and drops the fragment without storing it.
			if (id == null || total <= 0 || checkCode == null) {
				throw new Exception();
			}
			mId = id;
			mTotal = total;
			mCheckCode = checkCode;
			mCompress = compress;
			mLastActiveTime = SystemClock.elapsedRealtime();
		}

		public String getId() {
			return mId;
		}

		/**
		 * Returns the assembled message only on the call that supplies the last missing fragment.
		 * With total 3, indices arriving 0, 2, 2, 1 return null, null, null and then the message.
		 * Later copies return null, so each container delivers at most once. It is synchronized
		 * because fragments of one message arrive on separate MsgHandler threads.
		 */
		public synchronized GoRouteMessage addIndex(int index, JSONObject obj) {
			// Refreshed even when the index is rejected, so repeated retransmissions keep the
			// container from expiring.
			mLastActiveTime = SystemClock.elapsedRealtime();
			GoRouteMessage msg = null;
			if (index >= 0 && index < mTotal && obj != null
					&& !mParts.containsKey(index)) {
				mParts.put(index, obj.toString());
				msg = getGoRouteMessage();
			}
			return msg;
		}

		public boolean isOverdue() {
			long currTime = SystemClock.elapsedRealtime();
			// Inactivity limit of 30 * 60 * 1000 = 1,800,000 ms.
			return (currTime - mLastActiveTime) > (30 * 60 * 1000);
		}

		private GoRouteMessage getGoRouteMessage() {
			GoRouteMessage msg = null;
			// Cheap early exit; the loop below still checks that every index from 0 to mTotal-1 is
			// present.
			if (mParts.size() < mTotal) {
				return null;
			}
			mContent.clear();
			for (int i = 0; i < mTotal; i++) {
				String indexContext = mParts.get(i);
				if (indexContext == null) {
					return null;
				}
				mContent.add(indexContext);
			}
			try {
				// On failure null is returned. All indices are already stored, so later copies
				// cannot retrigger assembly, and the container leaves only by cleaning.
				msg = new GoRouteMessage(mContent, mCheckCode, mCompress);
			} catch (Exception e) {
				msg = null;
				e.printStackTrace();
			}

			return msg;
		}
	}

	/**
	 * Single synchronized gate for the container list. ADD returns an existing container with the
	 * same id, or adds the new one and returns null. FIND returns the match or null. CLEAN and
	 * REMOVE return null.
	 */
	private synchronized MessageContainer operateMessageContainers(int action,
			MessageContainer messageContainer, String msgId) {
		MessageContainer container = null;
		switch (action) {
		case ACTION_CLEAN: {
			// Removals are collected first so the list is not changed while it is being iterated.
			ArrayList<MessageContainer> needDel = new ArrayList<MessageContainer>();
			for (MessageContainer temp : mMessageContainers) {
				if (temp != null) {
					if (temp.isOverdue()) {
						needDel.add(temp);
					}
				} else {
					needDel.add(temp);
				}
			}

			for (MessageContainer temp : needDel) {
				mMessageContainers.remove(temp);
			}
			mLastCleanMessageContainersTime = SystemClock.elapsedRealtime();
		}
			break;
		case ACTION_ADD: {
			if (messageContainer == null) {
				return null;
			}
			String id = messageContainer.getId();

			// Checked again under the lock, because two handler threads can both miss in FIND for
			// one package key and each build a container.
			for (MessageContainer temp : mMessageContainers) {
				if (id.equals(temp.getId())) {
					return temp;
				}
			}
			mMessageContainers.add(messageContainer);
		}
			break;
		case ACTION_REMOVE:
			mMessageContainers.remove(messageContainer);
			break;
		case ACTION_FIND: {
			if (msgId == null) {
				return null;
			}

			for (MessageContainer temp : mMessageContainers) {
				if (msgId.equals(temp.getId())) {
					container = temp;
					break;
				}
			}
		}
			break;
		default:
			break;
		}

		return container;
	}

	/**
	 * Synchronized gate for the sender list. ADD ignores a sender whose key is already listed and
	 * returns null in every case. FIND matches on the package key.
	 */
	private synchronized MsgSender operateMsgSenderList(int action,
			MsgSender sender, String senderId) {
		MsgSender msgSender = null;
		switch (action) {
		case ACTION_ADD: {
			if (sender == null) {
				return null;
			}
			String id = sender.getSenderId();

			for (MsgSender temp : mSenderList) {
				if (temp != null && id.equals(temp.getSenderId())) {
					return null;
				}
			}
			mSenderList.add(sender);
		}
			break;
		case ACTION_REMOVE:
			mSenderList.remove(sender);
			break;
		case ACTION_FIND: {
			if (senderId == null) {
				return null;
			}

			for (MsgSender temp : mSenderList) {
				if (senderId.equals(temp.getSenderId())) {
					msgSender = temp;
					break;
				}
			}
		}
			break;
		default:
			break;
		}

		return msgSender;
	}

	/**
	 * One thread per outgoing message. prepare builds the packages, then run steps a string-state
	 * loop until the state starts with "over", reports to the listener and unregisters itself.
	 */
	class MsgSender extends BaseThread {

		/**
		 * Caps the passes of run's loop. Each waiting pass sleeps CHECK_RATE (250 ms), so the
		 * whole wait is about 40 × 250 ms ≈ 10 s.
		 */
		private final int MAX_LOOP = 40;

		private final long CHECK_RATE = 250;

		private IGoSocketMsg mSendMsg = null;

		private LinkedList<JSONObject> mPackages = new LinkedList<JSONObject>();

		private String mSenderId = null;

		private String mKey = null;

		/**
		 * Holds "ready", "sendSuccess" or "socketException" while running; terminal values all
		 * begin with "over", which the run loop tests.
		 */
		private String mState = "ready";

		/**
		 * Counts retries after send exceptions; run allows three before giving up.
		 */
		private int mExceptionTimes = 0;

		private int mTotal = 0;

		/**
		 * Requested receiver ids parsed from the message; compared by size with mReceiverIps to
		 * decide full delivery.
		 */
		private ArrayList<Long> mReceiverIds = new ArrayList<Long>();

		/**
		 * Receiver keys of the form "ip:port", one per neighbour that matched a requested id.
		 */
		private ArrayList<String> mReceiverIps = new ArrayList<String>();

		private HashMap<String, Integer> mPortMap = new HashMap<String, Integer>();

		/**
		 * Fragment index mapped to the receiver keys that acknowledged it; filled by addRspondIp
		 * from handler threads.
		 */
		private HashMap<Integer, ArrayList<String>> mRespondIdMap = new HashMap<Integer, ArrayList<String>>();

		private int mLoopCounts = 0;

		private IMsgSendListener mListener = null;

		MsgSender(IGoSocketMsg msg, IMsgSendListener listener) {
			// mKey is sent as "k601" and echoed in every receipt, which is how a receipt finds
			// this sender through operateMsgSenderList.
			mSenderId = msg.hashCode() + "-" + SystemClock.elapsedRealtime();
			mSendMsg = msg;
			mKey = mSenderId + SPLIT + mSendMsg.getMessageType() + SPLIT
					+ mSendMsg.getMessageId();
			mListener = listener;

			if (mSenderId != null && mSendMsg != null) {
				start();
			}
		}

		/**
		 * Parses ':'-separated receiver ids, resolves them to neighbour keys and builds one JSON
		 * package per fragment. Returns false with listener code 2 when no neighbour matches,
		 * false with code 3 when JSON fails, and false with no callback when the id string is
		 * null.
		 */
		private boolean prepare() {
			boolean prepared = false;
			String theIds = mSendMsg.getMessageReceiverIds();
			if (theIds != null) {
				String[] idArray = theIds.split(":");
				for (String strId : idArray) {
					// Ids of zero or less are skipped; "12:0:7" yields 12 and 7. A non-numeric id
					// throws NumberFormatException, which prepare does not catch.
					long theId = Long.valueOf(strId);
					if (theId > 0) {
						mReceiverIds.add(theId);
					}
				}

				Vector<NeighbourInfo> neighbours = mRoute.getNeighbours();
				for (NeighbourInfo info : neighbours) {
					for (Long receiveId : mReceiverIds) {
						if (receiveId == info.getId()) {
							// Keying on ip plus port keeps two peers on one host apart as separate
							// receivers.
							String receiver = receiverKey(info.getCurrIpAddr(),
									info.getListenedPort());
							mReceiverIps.add(receiver);
							mPortMap.put(receiver,
									info.getListenedPort());
							break;
						}
					}
				}

				if (mReceiverIps.size() > 0) {
					mPackages = new LinkedList<JSONObject>();

					GoRouteMessage theMsg = GoRouteMessage.obtain(mSendMsg);

					LinkedList<String> indexMsgs = theMsg.getMessageForLocal();
					prepared = true;
					try {
						for (int i = 0; i < indexMsgs.size(); i++) {
							JSONObject content = new JSONObject(
									indexMsgs.get(i));
							JSONObject indexPackage = new JSONObject();

							// Each package carries the sender MAC, used by receivers to drop their
							// own broadcasts. It also carries the key, fragment count and index,
							// the reply ip and port, the fragment text, a whole-message check
							// code, a per-fragment check code recomputed on receipt, and the
							// compress flag.
							indexPackage.put("k8",
									mRoute.getMacAddress());
							indexPackage.put("k601", mKey);
							indexPackage.put("k605",
									indexMsgs.size());
							indexPackage.put("k606", i);
							// 700 marks a data fragment; the receiving MsgHandler answers with a
							// 701 receipt.
							indexPackage.put("k1", 700);
							indexPackage.put("k607",
									mRoute.getLocalHostIp());
							indexPackage.put("k608",
									getMsgReceivePort());
							indexPackage.put("k603",
									content.toString());
							indexPackage.put("k602",
									theMsg.generateCheckCode());
							String checkString = GoRouteMessage
									.generateCheckString(content.toString());
							String checkCode = GoRouteMessage
									.generateCheckCode(checkString);
							indexPackage
									.put("k609",
											checkCode);
							indexPackage
									.put("k614",
											mSendMsg.needCompress());
							mPackages.add(indexPackage);
						}
					} catch (JSONException e) {
						prepared = false;
						if (mListener != null) {
							mListener.onSendErrorInLocal(
									3,
									mSendMsg, null);
						}
						e.printStackTrace();
						return false;
					}

					mTotal = mPackages.size();

					// One empty acknowledgement list per index, created before any send, so
					// addRspondIp finds a list; receipts for other indices are dropped.
					for (int i = 0; i < mTotal; i++) {
						mRespondIdMap.put(i, new ArrayList<String>());
					}
				} else {
					try {
						// The split only validates the key before the listener is told that no
						// receiver was reachable.
						String[] strs = mKey.split(SPLIT);
						@SuppressWarnings("unused")
						String s = strs[0];
						@SuppressWarnings("unused")
						int i = Integer.valueOf(strs[1]);
						@SuppressWarnings("unused")
						String s1 = strs[2];
						if (mListener != null) {
							mListener
									.onSendErrorInLocal(
											2,
											mSendMsg, null);
						}
					} catch (Exception e) {
						Debuger.logW(TAG,
								"split sender id exception id=" + mKey);
						e.printStackTrace();
					}

				}
			}

			return prepared;
		}

		/**
		 * run notices this at its next loop check; state "over" matches neither reporting branch,
		 * so a cancelled send calls no listener method.
		 */
		void cancelSend() {
			mState = "over";
		}

		/**
		 * Returns the full package key, not mSenderId, because receipts and list lookups match on
		 * the key.
		 */
		String getSenderId() {
			return mKey;
		}

		/**
		 * Records at most one acknowledgement per receiver key and index. Synchronized with
		 * checkIfAllReceiversRespond and the snapshot in checkRespond, since handler threads call
		 * it while the sender thread reads.
		 */
		synchronized void addRspondIp(String ip, int index) {
			if (ip == null) {
				return;
			}

			ArrayList<String> list = mRespondIdMap.get(index);
			if (list != null) {
				boolean catched = false;
				for (String addedIp : list) {
					if (addedIp.equals(ip)) {
						catched = true;
						break;
					}
				}

				if (!catched) {
					list.add(ip);
				}
			}
		}

		private void send(String ip, int port, int index) {
			send(ip, port, false, index);
		}

		private void send(int index) {
			send(null, -1, false, index);
		}

		/**
		 * First transmission. With more than 10 receivers every package is broadcast once, so 12
		 * receivers cost one broadcast per fragment instead of 12 unicasts; otherwise each
		 * receiver gets its own copies.
		 */
		private void send() {

			String debugStr = "";
			for (String receiveIp : mReceiverIps) {
				debugStr += "toIp=" + receiveIp + " port="
						+ mPortMap.get(receiveIp) + "\n";
			}
			Debuger.logD(TAG, "send ips:\n" + debugStr);

			if (mReceiverIps.size() > 10) {
				send(null, -1, true, -1);

			} else {
				for (String toIp : mReceiverIps) {
					send(toIp, mPortMap.get(toIp), true, -1);
				}
			}
		}

		/**
		 * With the network flag off, the state becomes "overNetworkError" and the run loop ends.
		 * Any exception sets "socketException", which run turns back into "ready", so all packages
		 * are sent again.
		 */
		private void send(String ip, int port, boolean sendAllPkg, int index) {
			if (!mSendWorkAble) {
				mState = "overNetworkError";
				return;
			}

			Debuger.logD(TAG, "send : ip=" + ip + " port=" + port
					+ " sendAllPkg=" + sendAllPkg + " index=" + index);
			try {
				if (sendAllPkg) {
					for (JSONObject pkg : mPackages) {
						byte[] buff = pkg.toString().getBytes();
						// A missing ip or non-positive port selects the broadcast address and
						// BROADCAST_PORT.
						if (ip == null || port <= 0) {
							InetAddress targetAddr = InetAddress
									.getByName(BROADCAST_IP);
							DatagramPacket packet = new DatagramPacket(buff,
									buff.length, targetAddr, BROADCAST_PORT);
							socketSend(packet);
						} else {
							// The receiver key holds "ip:port"; hostOf keeps only the host for
							// address lookup.
							InetAddress targetAddr = InetAddress.getByName(hostOf(ip));
							DatagramPacket packet = new DatagramPacket(buff,
									buff.length, targetAddr, port);
							socketSend(packet);
						}
					}
					// Only whole-set sends set this state; single-index resends leave it unchanged
					// unless they throw.
					mState = "sendSuccess";
				} else {
					// An out-of-range index is routed into the catch, which marks a socket
					// exception.
					if (index > mTotal - 1 || index < 0) {
						throw new Exception();
					}

					byte[] buff = mPackages.get(index).toString().getBytes();
					if (ip == null || port <= 0) {
						InetAddress targetAddr = InetAddress
								.getByName(BROADCAST_IP);
						DatagramPacket packet = new DatagramPacket(buff,
								buff.length, targetAddr, BROADCAST_PORT);
						socketSend(packet);
					} else {
						InetAddress targetAddr = InetAddress.getByName(hostOf(ip));
						DatagramPacket packet = new DatagramPacket(buff,
								buff.length, targetAddr, port);
						socketSend(packet);
					}
				}
			} catch (Exception e) {
				Debuger.logW(TAG, "send msg failed !");
				mState = "socketException";
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			if (prepare()) {
				while (!mState.startsWith("over")) {
					if (++mLoopCounts > MAX_LOOP) {
						mState = "overUnReachAble";
						break;
					}

					if (mState.equalsIgnoreCase("ready")) {
						send();
					} else if (mState.equalsIgnoreCase("socketException")) {
						// Post-increment allows retries at counts 0, 1 and 2; the fourth exception
						// ends as "overUnReachAble".
						if (mExceptionTimes++ < 3) {
							mState = "ready";
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							mState = "overUnReachAble";
							break;
						}
					} else if (mState.equalsIgnoreCase("sendSuccess")) {
						try {
							Thread.sleep(CHECK_RATE);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (checkRespond()) {
							mState = "overSuccess";
							break;
						}
					}
				}

				try {
					String[] strs = mKey.split(SPLIT);
					@SuppressWarnings("unused")
					String s = strs[0];
					@SuppressWarnings("unused")
					int i = Integer.valueOf(strs[1]);
					@SuppressWarnings("unused")
					String s1 = strs[2];

					// Outcome: every receiver acknowledged every fragment means success. At least
					// one acknowledgement of fragment 0 gives code 4, none gives code 2, and a
					// network stop gives code 1. An "overUnReachAble" from exceptions goes through
					// the same checks.
					boolean checkAllReached = checkIfAllReceiversRespond();
					boolean checkAnyReached = mRespondIdMap.get(0).size() > 0;

					if (mListener != null) {

						if (mState.equalsIgnoreCase("overNetworkError")) {
							mListener.onSendErrorInLocal(
									1, mSendMsg,
									null);
						} else if (mState.equalsIgnoreCase("overSuccess")
								|| mState.equalsIgnoreCase("overUnReachAble")) {
							if (checkAllReached) {
								mListener.onSendSuccessInLocal(mSendMsg);
							} else if (checkAnyReached) {
								mListener
										.onSendErrorInLocal(
												4,
												mSendMsg, null);
							} else {
								mListener
										.onSendErrorInLocal(
												2,
												mSendMsg, null);
							}
						}
					}
				} catch (Exception e) {
					Debuger.logE(TAG,
							"split sender id exception id=" + mKey);
					e.printStackTrace();
				}

			}
			// Runs whether or not prepare succeeded, so every sender leaves the list.
			operateMsgSenderList(ACTION_REMOVE, this, null);
		}

		/**
		 * True only if every requested id matched a neighbour and every key acknowledged every
		 * index. With three ids but two neighbours found, it stays false even when both
		 * acknowledge everything.
		 */
		private synchronized boolean checkIfAllReceiversRespond() {

			boolean reached = false;
			if (mReceiverIps.size() == mReceiverIds.size()) {

				for (int i = 0; i < mTotal; i++) {
					ArrayList<String> reachIps = mRespondIdMap.get(i);
					for (String revceiveIp : mReceiverIps) {
						boolean catched = false;
						for (String reachIp : reachIps) {
							if (revceiveIp.equals(reachIp)) {
								catched = true;
								break;
							}
						}

						if (!catched) {
							return reached;
						}
					}
				}
				reached = true;
			}
			return reached;
		}

		/**
		 * Resends happen on passes 8, 16, 24 and 32, roughly every two seconds at 250 ms a pass,
		 * and again on passes 39 and 40.
		 */
		private boolean needResend() {
			return mLoopCounts == 8 || mLoopCounts == 16 || mLoopCounts == 24
					|| mLoopCounts == 32 || mLoopCounts >= 39;
		}

		/**
		 * For each index it finds the receivers not yet acknowledging. On resend passes it
		 * broadcasts that index when more than 10 are missing, otherwise it unicasts to each. It
		 * returns true only when no index lacks anyone. The list is read under the sender's lock
		 * because handler threads add to it.
		 */
		private boolean checkRespond() {
			boolean reslut = true;
			ArrayList<String> unreachList = null;
			int size = 0;
			for (int i = 0; i < mTotal; i++) {

				synchronized (this) {
					unreachList = getUnreachList(mReceiverIps, mRespondIdMap.get(i));
				}
				size = unreachList.size();
				if (size > 10 && needResend()) {
					send(i);
					reslut = false;
				} else if (size == 0) {
					continue;
				} else {
					for (String ip : unreachList) {
						// Every key in mReceiverIps was given a port in prepare, so the lookup is
						// never empty.
						int port = mPortMap.get(ip);
						if (port > 0 && needResend()) {
							send(ip, port, i);
						}
					}
					reslut = false;
				}
			}
			return reslut;
		}
	}

	/**
	 * Host h and port 5000 give "h:5000"; prepare and receipt handling must build keys identically
	 * for acknowledgements to match.
	 */
	private static String receiverKey(String ip, int port) {
		return ip + ":" + port;
	}

	private static String hostOf(String receiver) {
		int split = receiver.lastIndexOf(':');
		// Splits at the last colon, so a host part that itself contains colons stays whole; a
		// string without a usable colon is returned unchanged.
		return split > 0 ? receiver.substring(0, split) : receiver;
	}

	/**
	 * Returns the entries of receiverIps absent from ips, compared case-insensitively; here
	 * catched stays true when no match is found.
	 */
	private ArrayList<String> getUnreachList(ArrayList<String> receiverIps,
			ArrayList<String> ips) {
		ArrayList<String> unreachList = new ArrayList<String>();
		for (String receiveIp : receiverIps) {
			boolean catched = true;
			for (String ip : ips) {
				if (receiveIp.equalsIgnoreCase(ip)) {
					catched = false;
					break;
				}
			}

			if (catched) {
				unreachList.add(receiveIp);
			}
		}

		return unreachList;
	}

	/**
	 * One thread per received datagram; it parses the JSON and dispatches on "k1" so the receiving
	 * loop never waits on processing.
	 */
	class MsgHandler extends BaseThread {

		private String mMsg = null;

		private SocketAddress mAddress = null;

		MsgHandler(String msg, SocketAddress address) {
			mMsg = msg;
			mAddress = address;
			this.start();
		}

		public void run() {
			if (mMsg == null || mMsg.trim().equalsIgnoreCase("")) {
				return;
			}
			Debuger.logD(TAG, "handle a msg=" + mMsg);
			try {
				long t1 = SystemClock.elapsedRealtime();
				JSONObject json = new JSONObject(mMsg);
				String mac = json.getString("k8");
				// Broadcasts also reach the sender, which recognises its own MAC and drops them.
				if (mac.equalsIgnoreCase(mRoute.getMacAddress())) {
					super.run();
					return;
				}
				int msgFor = json.getInt("k1");
				JSONObject msg = null;
				if (700 == msgFor) { // 消息中转

					String ip = json.getString("k607");
					String packageId = json.getString("k601");
					int total = json.getInt("k605");
					int index = json.getInt("k606");
					int port = json.getInt("k608");
					String contentString = json.getString("k603");
					String check_code_total = json
							.getString("k602");
					String check_code_index = json
							.getString("k609");
					String checkCode = GoRouteMessage
							.generateCheckCode(GoRouteMessage
									.generateCheckString(contentString));
					int compress = json
							.getInt("k614");
					int type = json.optInt("k612", 720);
					// A fragment whose recomputed check code differs gets no receipt, so the
					// sender keeps resending it.
					if (check_code_index.equals(checkCode)) {// 校验正确
						msg = new JSONObject();
						msg.put("k1",
								701);
						msg.put("k601", packageId);
						msg.put("k8", mRoute.getMacAddress());
						msg.put("k607",
								mRoute.getLocalHostIp());
						msg.put("k608", getMsgReceivePort());
						msg.put("k605", total);
						msg.put("k606", index);
						// The receipt goes out before the login check and assembly, so the sender
						// stops resending even for fragments dropped below. It echoes the key,
						// index and this node's reply port, so the sender can rebuild the
						// "ip:port" key.
						sendReceipt(ip, port, msg);

						if (type == 720 && !mRoute.getUserInfo().hasLogin()) {//普通消息且当前未登录的话，丢弃
							return;
						}
						
						// FIND, then ADD; ADD hands back any container another handler thread
						// registered in between, and that one is used.
						MessageContainer container = operateMessageContainers(
								ACTION_FIND, null, packageId);
						if (container == null) {
							try {
								container = new MessageContainer(
										packageId,
										total,
										check_code_total,
										compress);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							
							MessageContainer existing = operateMessageContainers(ACTION_ADD, container, null);
							if (existing != null) {
								container = existing;
							}
							GoRouteMessage message = container.addIndex(index, new JSONObject(contentString));
							if(message!=null){
								onMsgReceive(message);
							}
						} else {
							GoRouteMessage message = container.addIndex(index, new JSONObject(contentString));
							if(message!=null){
								onMsgReceive(message);
							}
						}
						
					}
				} else if (701 == msgFor) {// 消息中转应答

					String ip = json.getString("k607");
					String packageId = json.getString("k601");
					int index = json.getInt("k606");
					MsgSender sender = operateMsgSenderList(ACTION_FIND, null,
							packageId);
					Debuger.logD(TAG,
							"receive a receipt: ip=" + ip + " packageId="
									+ packageId);
					if (sender != null) {
						// A missing "k608" gives port -1, and the resulting key matches no
						// receiver key, so the acknowledgement has no effect.
						sender.addRspondIp(receiverKey(ip, json.optInt("k608", -1)), index);
					}
				} else if (507 == msgFor) {
					if (mBeat != null) {
						// 507 packets are passed with their source address to the heartbeat, which
						// tracks neighbours.
						mBeat.onReceiveBeat(mMsg, mAddress);
					}
				}
			} catch (JSONException e) {
				Debuger.logW(TAG, "decode String to json failed");
				e.printStackTrace();
			}
			super.run();
		}

		/**
		 * Unicasts the receipt to the fragment's reply ip and port; it is skipped while the
		 * network flag is off.
		 */
		private void sendReceipt(String ip, int port, JSONObject msg) {
			if (!mSendWorkAble || msg == null) {
				return;
			}

			try {
				InetAddress targetAddr = InetAddress.getByName(ip);
				byte[] buff = msg.toString().getBytes();
				DatagramPacket packet = new DatagramPacket(buff, buff.length,
						targetAddr, port);
				socketSend(packet);
			} catch (Exception e) {
				Debuger.logD(TAG, "send receipt failed !");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 消息接收器
	 */
	class MsgReceiver extends BaseThread {

		/**
		 * Cleared by disAble; the loop exits after the current receive returns, and closing the
		 * socket in disable forces that return.
		 */
		private volatile boolean mAble = true;

		private DatagramSocket mSocket = null;

		private String mType = "normal";

		MsgReceiver(DatagramSocket socket, String type) {
			mType = type;
			mSocket = socket;
			this.setName("LanReceiver-" + type);
			this.start();
		}

		void disAble() {
			mAble = false;
		}

		@Override
		public void run() {
			while (mAble) {
				receive();
			}
			super.run();
		}

		private final int BUFF_LENG = 3 * 1024;

		/**
		 * After an error the socket is null and is reopened by type. "msg" binds a new ephemeral
		 * port and republishes it through mMsgReceiveSocket, changing what getMsgReceivePort
		 * advertises, and "main" rebinds the broadcast port.
		 */
		private void receive() {
			if (mSocket == null) {
				try {
					if (mType.equalsIgnoreCase("msg")) {
						mSocket = new DatagramSocket(0);
						mMsgReceiveSocket = mSocket;
					} else if (mType.equalsIgnoreCase("main")) {
						mSocket = openBroadcastSocket(BROADCAST_PORT);
					} else if (mType.equalsIgnoreCase("sub")) {
					}

				} catch (SocketException e) {
					e.printStackTrace();
					if (mSocket != null) {
						mSocket.close();
						mSocket = null;
					}
					return;
				}
			}
			// Datagrams longer than 3 KB are truncated to the buffer by DatagramSocket.receive.
			byte[] buffer = new byte[BUFF_LENG];
			DatagramPacket packet = new DatagramPacket(buffer, BUFF_LENG);

			try {
				if (mSocket != null) {
					mSocket.receive(packet);
					String msg = new String(buffer, 0, packet.getLength());
					new MsgHandler(msg, packet.getSocketAddress());
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mSocket != null) {
					mSocket.close();
					mSocket = null;
				}
			}
		}
	}

	/**
	 * handler
	 */
	class ThisHandler extends Handler {
		ThisHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The only message ever posted is LOOPER_INIT, which onMessage ignores.
			onMessage(msg);
		}
	}

	/**
	 * 单例
	 */
	static LanKeeper getsInstance(Context context, GoRoute route)
			throws SocketException {
		// A failed constructor throws and leaves sInstance null, so the next call tries again.
		if (sInstance == null) {
			sInstance = new LanKeeper(context, route);
		}
		return sInstance;
	}

	static void resetInstance() {
		// Only drops the reference; sockets and threads are stopped by disable.
		sInstance = null;
	}

	/**
	 * 关闭服务
	 */
	void disable() {
		// Stops the heartbeat, flags both receivers and all senders, then closes the sockets,
		// which unblocks receivers waiting in receive.
		if (mBeat != null) {
			mBeat.stopBeat();
		}
		mBroadcastReceiver.disAble();
		mMsgReceiver.disAble();
		for (MsgSender sender : mSenderList) {
			sender.cancelSend();
		}

		if (mSendSocket != null) {
			mSendSocket.close();
		}
		if (mBroadcastReceiveSocket != null) {
			mBroadcastReceiveSocket.close();
		}
		if (mMsgReceiveSocket != null) {
			mMsgReceiveSocket.close();
		}
	}

	/**
	 * 服务是否正常
	 */
	boolean runningOkey() {

		// Reports only that the singleton exists, not whether sockets or threads are alive.
		return sInstance != null;
	}

	/**
	 * 网络状态改变监听
	 * 
	 * @param able
	 */
	void onWifiAbleChanged(boolean able) {
		// Gates every send and receipt; a sender that hits it ends as "overNetworkError".
		mSendWorkAble = able;
		if (mBeat != null) {
			mBeat.onWifiAbleChanged(able);
		}
	}

	int getMsgReceivePort() {
		// -1 when no message socket exists, which sets a non-positive port in packages and
		// receipts.
		return mMsgReceiveSocket == null ? -1 : mMsgReceiveSocket
				.getLocalPort();
	}

	private LanKeeper(Context context, GoRoute route)
			throws SocketException {
		mContext = context;
		mRoute = route;
		// A failed broadcast bind closes the send socket, and a failed message bind closes both,
		// so a thrown SocketException leaves no receiver threads started.
		mThisHandler = new ThisHandler(mRoute.getGoRouteKeeper().getLooper());
		mThisHandler.sendEmptyMessage(LOOPER_INIT);
		mSendSocket = new DatagramSocket();
		try {
			mBroadcastReceiveSocket = openBroadcastSocket(BROADCAST_PORT);
		} catch (SocketException e) {
			mBroadcastReceiveSocket = null;
			Debuger.logW(TAG,
					"mBroadcastReceiveSocket instance falied");
			e.printStackTrace();
		}

		if (mBroadcastReceiveSocket == null) {
			mSendSocket.close();
			throw new SocketException();
		}

		try {
			mMsgReceiveSocket = new DatagramSocket(0);
		} catch (SocketException e) {
			mSendSocket.close();
			mBroadcastReceiveSocket.close();
			throw e;
		}
		mBroadcastReceiver = new MsgReceiver(mBroadcastReceiveSocket, "main");
		mMsgReceiver = new MsgReceiver(mMsgReceiveSocket, "msg");

		// Initial network flag comes from the route; onWifiAbleChanged updates it later.
		mSendWorkAble = mRoute.getWifiConnected();
		startHeartBeat();
		Debuger.mark();
	}

	/** The socket that hears the broadcasts on this port; the sessions of this machine share it. */
	static DatagramSocket openBroadcastSocket(int port) throws SocketException {
		// Normally an exclusive bind. Under the same-machine setting the socket is created unbound
		// so SO_REUSEADDR can be set before binding, letting several sessions bind one port.
		if (!ON_THIS_MACHINE) {
			return new DatagramSocket(port);
		}
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(port));
		return socket;
	}

	private final int ACTION_CLEAN = 0;

	private final int ACTION_ADD = 1;

	private final int ACTION_REMOVE = 2;

	private final int ACTION_FIND = 3;

	private final int ACTION_UPDATE = 4;

	/**
	 * -1 means no report since the heartbeat last (re)started, so doCheck waits for a first report
	 * before judging it silent.
	 */
	private long mLastHeartBeatReportTime = -1;

	/**
	 * Returns at once; the result arrives through the listener. A null message is ignored.
	 */
	synchronized void sendMessageDirect(IGoSocketMsg msg,
			IMsgSendListener listener) {
		if (msg != null) {
			MsgSender sender = new MsgSender(msg, listener);
			operateMsgSenderList(ACTION_ADD, sender, null);
		}
	}

	/**
	 * 检测服务是否正常运行
	 */
	boolean doCheck() {
		long time = SystemClock.elapsedRealtime();
		// The heartbeat is restarted when missing or silent for five sleep periods; if
		// getSleepTime returned 2000, silence over 10,000 ms triggers it.
		if (mBeat == null
				|| (mLastHeartBeatReportTime > 0 && time
						- mLastHeartBeatReportTime > mBeat.getSleepTime() * 5)) {
			mLastHeartBeatReportTime = -1;
			if (mBeat != null) {
				Debuger
						.logW(TAG, "InetHeartbeat death , restart it !");
				mBeat.stopBeat();
			}
			LanHeartbeat.resetInstance();
			startHeartBeat();
		}

		// Replacement receivers get the stored socket field; if that socket was closed, the first
		// receive fails and the receiver reopens its port.
		if (mBroadcastReceiver != null && !mBroadcastReceiver.isAlive()) {
			Debuger.logW(TAG,
					"mBroadcastReceiver death , restart it");
			mBroadcastReceiver = new MsgReceiver(mBroadcastReceiveSocket,
					"main");
		}

		if (mMsgReceiver != null && !mMsgReceiver.isAlive()) {
			Debuger.logW(TAG, "mMsgReceiver death , restart it");
			mMsgReceiver = new MsgReceiver(mMsgReceiveSocket, "msg");
		}

		long currentTime = SystemClock.elapsedRealtime();
		// Expired containers are removed here at most once per 10 * 60 * 1000 ms.
		if (currentTime - mLastCleanMessageContainersTime > 10 * 60 * 1000) {
			operateMessageContainers(ACTION_CLEAN, null, null);
		}

		return true;
	}

	private final int LOOPER_INIT = 2001;

	private void onMessage(Message msg) {

		int what = msg.what;
		switch (what) {
		case LOOPER_INIT:

			break;

		default:
			break;
		}
	}

	/**
	 * 邻居节点侦听线程心跳反馈
	 */
	void heartbeatReportAlive() {
		// Called by the heartbeat; doCheck compares this time against five of the heartbeat's
		// sleep periods.
		mLastHeartBeatReportTime = SystemClock.elapsedRealtime();
	}

	/**
	 * 开始节点侦听任务
	 */
	private void startHeartBeat() {
		// Cleared first so a failure leaves null, and doCheck then tries again.
		mBeat = null;
		try {
			mBeat = LanHeartbeat.getsInstance(mContext, mRoute, this);
		} catch (SocketException e) {
			Debuger
					.logE(TAG, "get LanHeartbeat exception");
			e.printStackTrace();
			mBeat = null;
		}
	}

	/**
	 * 获取邻居节点集合
	 */
	Vector<NeighbourInfo> getNeighbours() {
		return mBeat != null ? mBeat.getNeighbours() : null;
	}

	/**
	 * Synchronized because sender and handler threads share the one send socket. It recreates the
	 * socket if null and returns false on any failure instead of throwing.
	 */
	synchronized boolean socketSend(DatagramPacket packet) {
		boolean success = false;
		if (mSendSocket == null) {
			try {
				mSendSocket = new DatagramSocket();
			} catch (SocketException e) {
				e.printStackTrace();
				if (mSendSocket != null) {
					mSendSocket.close();
				}
				mSendSocket = null;
				return success;
			}
		}

		if (mSendSocket != null) {
			try {
				mSendSocket.send(packet);
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	private void onMsgReceive(GoRouteMessage msg) {
		Debuger.logD(TAG, "onMsgReceive:" + msg.toString());
		// Every fully assembled message is handed to the route.
		mRoute.onMsgReceive(msg);
	}

	synchronized boolean registerLanMsgReceiver(MessageReceiver receiver) {
		// Any non-null receiver counts as success, and duplicates are not added twice.
		boolean success = false;
		if (receiver != null) {
			success = true;
			if (!mReceivers.contains(receiver)) {
				mReceivers.add(receiver);
			}
		}
		return success;
	}

	synchronized boolean unregisterLanMsgReceiver(MessageReceiver receiver) {
		mReceivers.remove(receiver);
		return true;
	}

	public static final String BUNDLE_MSG_KEY = "msg_key";
}
