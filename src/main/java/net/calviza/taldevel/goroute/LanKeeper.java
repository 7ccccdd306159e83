/*
 * Exchanges chat messages with neighbours on the local network over UDP, as a singleton created
 * through getsInstance. Each outgoing message that passes checkIfNeedSend gets a MsgSender thread,
 * which splits it into numbered JSON packages, sends them to each neighbour's ip:port (or
 * broadcasts them when there are more than ten receivers) and waits for per-package receipts,
 * resending missing ones before reporting success or an error code to GoRoute. Two MsgReceiver
 * threads read datagrams from the broadcast port and from an ephemeral message port, and hand each
 * datagram to a new MsgHandler thread. That thread acknowledges content packages, reassembles them
 * in MessageContainers and routes receipts and heartbeats. Each doCheck call restarts a silent
 * heartbeat or dead receivers and purges stale containers.
 */
package net.calviza.taldevel.goroute;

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

import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.core.gosocket.NeighbourInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is held at a time; resetInstance drops it so the next getsInstance builds
 * fresh sockets and threads.
 */
public class LanKeeper{
	static final String TAG = "LanKeeper";
	
	/**
	 * Every node both binds this port for broadcast reception and targets it when broadcasting
	 * packages, so all nodes must agree on it.
	 */
	private static final int BROADCAST_PORT = 39563;
	/** The setting taldevel.lan (e.g. 127.255.255.255) points the broadcasts at this machine. */
	public static final String BROADCAST_IP = System.getProperty("taldevel.lan", "255.255.255.255");
	/** With the setting, the LAN is this machine: its app sessions stand for phones, each with an address and ports of its own. */
	static final boolean ON_THIS_MACHINE = System.getProperty("taldevel.lan") != null;
	
	/*消息体中的parts分割字符*/
	private static final String SPLIT = "-s-";
	
	private static LanKeeper sInstance = null;
	
	public static final String BUNDLE_MSG_KEY = "msg_key";
	

	private Context mContext = null;
	private ThisHandler mThisHandler = null;
	private LanHeartbeat mBeat = null;
	private GoRoute mRoute = null;
	private DatagramSocket mSendSocket = null;
	private DatagramSocket mBroadcastReceiveSocket = null;
	private DatagramSocket mMsgReceiveSocket = null;
	private MsgReceiver mBroadcastReceiver = null;
	/**
	 * 暂未实现
	 */
	private MsgReceiver mBroadcastReceiverSub = null;
	private MsgReceiver mMsgReceiver = null;
	private ArrayList<MessageReceiver> mReceivers = new ArrayList<MessageReceiver>();
	
	/**
	 * Volatile because the MsgSender and MsgHandler threads read it without locking to decide
	 * whether to send at all.
	 */
	private volatile boolean mSendWorkAble = true;
	
	private HashMap<String, GoRouteMessage> mPendingMessageMap = new HashMap<String, GoRouteMessage>();
	
	/**
	 * Active senders, matched by MsgSender.getSenderId (the composite key), so incoming receipts
	 * can find the sender that owns their package id.
	 */
	private Vector<MsgSender> mSenderList = new Vector<MsgSender>();
	
	/**
	 * Partially received incoming messages, one per package id, kept until they sit idle for 30
	 * minutes and a clean removes them.
	 */
	private Vector<MessageContainer> mMessageContainers = new Vector<MessageContainer>();
	/**
	 * Starts at 0, so the first doCheck cleans as soon as the device has been up more than ten
	 * minutes.
	 */
	private long mLastCleanMessageContainersTime = 0;
	
	/**
	 * Action codes shared by operateMsgSenderList and operateMessageContainers; each method
	 * handles only the codes in its own switch and returns null for the rest.
	 */
	private final int ACTION_CLEAN = 0;
	private final int ACTION_ADD = 1;
	private final int ACTION_REMOVE = 2;
	private final int ACTION_FIND = 3;
	private final int ACTION_UPDATE = 4;
	
	/**
	 * -1 means no heartbeat report since the heartbeat was (re)started, which keeps doCheck from
	 * declaring it dead before its first report.
	 */
	private long mLastHeartBeatReportTime = -1;
	
	/**
	 * Creates the singleton on first use; if the constructor throws, sInstance stays null and the
	 * next call tries again.
	 */
	static LanKeeper getsInstance(Context cxt, GoRoute route) throws SocketException{
		if (null == sInstance) {
			sInstance = new LanKeeper(cxt, route);
		}
		return sInstance;
	}
	
	/**
	 * Does not stop threads or close sockets; disable does that.
	 */
	static void resetInstance(){
		sInstance = null;
	}
	
	/**
	 * Stops the heartbeat, clears the receivers' run flags and cancels every sender, then closes
	 * the sockets; closing is what makes a receiver blocked in receive return, after which its
	 * loop sees the cleared flag. Cancelled senders end in state "over", which matches no
	 * reporting branch in run, so no callback fires for them.
	 */
	void disable(){
		if (mBeat != null) {
			mBeat.stopBeat();
		}
		mBroadcastReceiver.disAble();
		mMsgReceiver.disAble();
		for(MsgSender sender: mSenderList){
			sender.cancelSend();
		}
		
		if (null != mSendSocket) {
			mSendSocket.close();
		}
		
		if (null != mBroadcastReceiveSocket) {
			mBroadcastReceiveSocket.close();
		}
		
		if (null != mMsgReceiveSocket) {
			mMsgReceiveSocket.close();
		}
	}
	
	/**
	 * @return false:本类的单例为null
	 */
	boolean runningOkey(){
		return sInstance != null;
	}
	
	/**
	 * While false, senders end with a network error on their next send and MsgHandler sends no
	 * receipts.
	 */
	void onWifiAbleChanged(boolean able){
		mSendWorkAble = able;
		if (mBeat != null) {
			mBeat.onWifiAbleChanged(able);
		}
	}

	/**
	 * Advertised to peers as k608 in packages and receipts; -1 when no message socket exists.
	 */
	int getMsgReceivePort(){
		return mMsgReceiveSocket == null ? -1 : mMsgReceiveSocket.getLocalPort();
	}
	
	/**
	 * 检查消息是否需要在局域网发送
	 * @param msg
	 * @return
	 */
	boolean checkIfNeedSend(GoRouteMessage msg){
		if (msg.getMessageType() != 720) {
			Debuger.logW(TAG, "not a chat message , send give up");
			return false;
		}
		
		// Only ids whose fifth colon-separated field is 1304 go over the LAN, e.g. "a:b:c:d:1304"
		// passes; an id with fewer than five fields or a non-numeric fifth field throws out of
		// this method.
		String[] sizeArray = msg.getMessageId().split(":");
		int type = Integer.valueOf(sizeArray[4]);
		if(type != 1304){
			return false;
		}
		
		String ids = msg.getMessageReceiverIds();
		// A blank receiver list or "0" names no concrete receiver, so there is nothing to send
		// locally.
		if(ids == null || ids.trim().equals("") || ids.trim().equals("0")){
			Debuger.logW(TAG, "with no receiver ids , send give up");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Rejected messages are reported at once as error 2 under the caller's senderId; an accepted
	 * one gets a MsgSender, which starts its own thread in its constructor and is then listed so
	 * receipts can reach it.
	 */
	synchronized void sendMessageDirect(String senderId, GoRouteMessage msg){
		if(msg == null) return;
		if(!checkIfNeedSend(msg)) {
			mRoute.onSendErrorInLocal(senderId,
					2,
					msg.getMessageId(),
					msg.getMessageType(), null);
			return;
		}
		MsgSender sender = new MsgSender(senderId, msg);
		operateMsgSenderList(ACTION_ADD, sender, null);
	}
	
	/**
	 * Always returns true; its work is the restarts and cleaning it triggers.
	 */
	boolean doCheck(){
		long time = SystemClock.elapsedRealtime();
		// Restarts when there is no heartbeat, or when it has reported before but has been silent
		// longer than five times getSleepTime(); e.g. a sleep time of 2000 gives a limit of 10000.
		if (mBeat == null || (mLastHeartBeatReportTime > 0 && (time - mLastHeartBeatReportTime) > mBeat.getSleepTime()*5)) {
			mLastHeartBeatReportTime = -1;
			if (mBeat != null) {
				Debuger.logW(TAG, "InetHeartbeat death , restart it !");
				mBeat.stopBeat();
			}
			LanHeartbeat.resetInstance();
			startHeartBeat();
		}
		
		if (mBroadcastReceiver != null && !mBroadcastReceiver.isAlive()) {
			Debuger.logW(TAG, "mBroadcastReceiver death , restart it");
			// The replacement reuses the same socket; if that socket was closed, its first receive
			// throws, it nulls its socket and reopens the broadcast port on the next pass.
			mBroadcastReceiver = new MsgReceiver(mBroadcastReceiveSocket, "main");
		}
		
		if (mMsgReceiver != null && !mMsgReceiver.isAlive()) {
			Debuger.logW(TAG, "mMsgReceiver death , restart it");
			mMsgReceiver = new MsgReceiver(mMsgReceiveSocket, "msg");
		}
		
		long currentTime = SystemClock.elapsedRealtime();
		// Cleans at most once every ten minutes (600000 ms of elapsed realtime).
		if (currentTime - mLastCleanMessageContainersTime > 10*60*1000) {
			operateMessageContainers(ACTION_CLEAN, null, null);
		}
		
		return true;
	}
	
	/**
	 * Sockets open in the order send, broadcast, message; on a failure the ones already open are
	 * closed before the SocketException leaves, so a failed construction keeps no port bound.
	 */
	private LanKeeper(Context context, GoRoute route) throws SocketException{
		mContext = context;
		mRoute = route;
		mThisHandler = new ThisHandler(mRoute.getGoRouteKeeper().getLooper());
		mThisHandler.sendEmptyMessage(GoRouteKeeperConst.LanKeeper.MSG_INIT);
		
		mSendSocket = new DatagramSocket();
		try {
			mBroadcastReceiveSocket = openBroadcastSocket(BROADCAST_PORT);
		} catch (SocketException e) {
			mBroadcastReceiveSocket = null;
			Debuger.logW(TAG, "mBroadcastReceiveSocket instance falied");
			e.printStackTrace();
		}
		
		if (mBroadcastReceiveSocket == null) {
			mSendSocket.close();
			throw new SocketException();
		}
		
		try {
			// Port 0 lets the system pick a free port; that port is what getMsgReceivePort
			// advertises to peers.
			mMsgReceiveSocket = new DatagramSocket(0);
		} catch (SocketException e) {
			mSendSocket.close();
			mBroadcastReceiveSocket.close();
			throw e;
		}
		
		mBroadcastReceiver = new MsgReceiver(mBroadcastReceiveSocket, "main");
		mMsgReceiver = new MsgReceiver(mMsgReceiveSocket, "msg");
		
		// Seeded from the current Wi-Fi state so senders respect it before the first
		// onWifiAbleChanged arrives.
		mSendWorkAble = mRoute.getWifiConnected();
		startHeartBeat();
		
		Debuger.mark();
	}
	
	/** The socket that hears the broadcasts on this port; the sessions of this machine share it. */
	public static DatagramSocket openBroadcastSocket(int port) throws SocketException {
		if (!ON_THIS_MACHINE) {
			return new DatagramSocket(port);
		}
		// Created unbound because address reuse only takes effect if enabled before bind; it lets
		// several sessions on this machine bind the same broadcast port.
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(port));
		return socket;
	}
	
	private void onMessage(Message msg){
		int what = msg.what;
	}
	
	/**
	 * Records the latest heartbeat report; doCheck measures silence from this time.
	 */
	void heartbeatReportAlive(){
		mLastHeartBeatReportTime = SystemClock.elapsedRealtime();
	}
	
	/**
	 * On failure mBeat stays null, which makes the next doCheck try again.
	 */
	private void startHeartBeat(){
		
		mBeat = null;
		try {
			mBeat = LanHeartbeat.getsInstance(mContext, mRoute, this);
		} catch (SocketException e) {
			Debuger.logE(TAG, "get LanHeartbeat exception");
			e.printStackTrace();
			mBeat = null;
		}
	}
	
	Vector<NeighbourInfo> getNeighbours(){
		// Null when no heartbeat is running.
		return mBeat != null ? mBeat.getNeighbours() : null;
	}

	/**
	 * Synchronized on the keeper, so every sender and handler thread shares one send socket one
	 * packet at a time; the socket is created lazily when null. Returns false if it cannot be
	 * created or send throws an IOException; callers here ignore the result, so a lost packet
	 * shows only as a missing receipt.
	 */
	synchronized boolean socketSend(DatagramPacket packet){
		boolean result = false;
		
		if (null == mSendSocket) {
			try {
				mSendSocket = new DatagramSocket();
			} catch (SocketException e) {
				e.printStackTrace();
				if (null != mSendSocket) {
					mSendSocket.close();
				}
				mSendSocket = null;
				return result;
			}
		}
		
		if (null != mSendSocket) {
			try {
				mSendSocket.send(packet);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the entries of receiverIps absent from ips, ignoring case; e.g. receivers [A:1, B:2]
	 * with acknowledgements [a:1] gives [B:2].
	 */
	private ArrayList<String> getUnreachList(ArrayList<String> receiverIps, ArrayList<String> ips){
		ArrayList<String> list = new ArrayList<String>();
		for(String receiveIp : receiverIps){
			boolean catched = true;
			for(String ip : ips){
				if(receiveIp.equalsIgnoreCase(ip)){
					catched = false;
					break;
				}
			}
			
			if(catched) list.add(receiveIp);
		}
		
		return list;
	}
	
	private static String receiverKey(String ip, int port){
		return ip + ":" + port;
	}
	
	private static String hostOf(String receiver){
		int split = receiver.lastIndexOf(':');
		return split > 0 ? receiver.substring(0, split) : receiver;
	}
	
	/**
	 * Runs under the keeper lock; ADD skips a sender whose composite key is already listed, and
	 * FIND matches that key, which is the package id receipts carry.
	 */
	private synchronized MsgSender operateMsgSenderList(int action, MsgSender sender, String id){
		switch (action) {
		case ACTION_ADD:
			if(sender == null) return null;
			String senderId = sender.getSenderId();
			for(MsgSender temp:mSenderList){
				if(temp != null && senderId.equals(temp.getSenderId())){
					return null;
				}
			}
			mSenderList.add(sender);
			return null;
		case ACTION_REMOVE:
			mSenderList.remove(sender);
			return null;
		case ACTION_FIND:
			if(id == null) return null;
			for(MsgSender temp: mSenderList){
				if(id.equals(temp.getSenderId())){
					return temp;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * ADD returns the listed container with the same id instead of adding another, so two handler
	 * threads that both missed on FIND for one package id still fill a single container.
	 */
	private synchronized MessageContainer operateMessageContainers(int action, MessageContainer container, String id){
		switch (action) {
		// CLEAN drops null entries and containers idle over 30 minutes, then stamps the time
		// doCheck compares against.
		case ACTION_CLEAN:
			ArrayList<MessageContainer> needDel = new ArrayList<MessageContainer>();
			for(MessageContainer temp : mMessageContainers){
				if (temp != null) {
					if (temp.isOverdue()) {
						needDel.add(temp);
					}
				}else{
					needDel.add(temp);
				}
			}
			
			for(MessageContainer temp : needDel){
				mMessageContainers.remove(temp);
			}
			mLastCleanMessageContainersTime = SystemClock.elapsedRealtime();
			return null;
		case ACTION_ADD:
			if(container == null) return null;
			String containerId = container.getId();
			for(MessageContainer temp:mMessageContainers){
				if(containerId.equals(temp.getId())){
					return temp;
				}
			}
			mMessageContainers.add(container);
			return null;
		case ACTION_REMOVE:
			mMessageContainers.remove(container);
			return null;
		case ACTION_FIND:
			if(id == null) return null;
			for(MessageContainer temp: mMessageContainers){
				if(id.equals(temp.getId())){
					return temp;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Runs on the MsgHandler thread whose part completed the message.
	 */
	private void onMsgReceive(GoRouteMessage msg){
     	Debuger.logD(TAG, "onMsgReceive:" + msg.toString());
		mRoute.onMsgReceive(msg);
	}
	//Observer模式
	synchronized boolean registerLanMsgReceiver(MessageReceiver receiver){
		if(receiver != null){
			if(!mReceivers.contains(receiver)){
				mReceivers.add(receiver);
			}
			return true;
		}else{
			return false;
		}
	}
	
	synchronized boolean unregisterLanMsgReceiver(MessageReceiver receiver){
		mReceivers.remove(receiver);
		return true;
	}
	
	/**
	 * Bound to the GoRouteKeeper looper passed in by the constructor, so onMessage runs on that
	 * thread.
	 */
	class ThisHandler extends Handler{
		ThisHandler(Looper l){
			super(l);
		}
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			onMessage(msg);
		}
	}
	
	/**
	 * Gathers the numbered parts of one incoming message until every index from 0 to mTotal-1 is
	 * present.
	 */
	class MessageContainer{
		private String mId = null;
		private int mTotal = 0;
		private long mLastActiveTime = 0;
		private HashMap<Integer, String> mContent = new HashMap<Integer, String>();
		private String mCheckCode = null;
		private int mCompress = 705;
		
		/**
		 * A null id or check code or a non-positive total throws, which makes the handler drop the
		 * package.
		 */
		MessageContainer(String id, int total, String checkCode, int compress) throws Exception{
			if(id == null
					|| total <= 0
					|| checkCode == null){
				throw new Exception();
			}
			mId = id;
			mTotal = total;
			mCheckCode = checkCode;
			mCompress = compress;
			mLastActiveTime = SystemClock.elapsedRealtime();
		}
		
		public String getId(){
			return mId;
		}
		
		/**
		 * Refreshes the idle time even for rejected parts, so retransmissions keep the container
		 * alive. Out-of-range, null and duplicate parts return null; once full, every later part
		 * is a duplicate, so the message is returned at most once, on the call that fills the last
		 * slot.
		 */
		public synchronized GoRouteMessage addIndex(int index, JSONObject obj){
			mLastActiveTime = SystemClock.elapsedRealtime();
			if(index < 0 || index >= mTotal || obj == null || mContent.containsKey(index)){
				return null;
			}
			mContent.put(index, obj.toString());
			return getGoRouteMessage();
		}
		
		/**
		 * Overdue after 30 minutes (1800000 ms) without an addIndex call.
		 */
		public boolean isOverdue(){
			long currTime = SystemClock.elapsedRealtime();
			return (currTime - mLastActiveTime) > 30*60*1000;
		}
		
		/**
		 * Rebuilds the message from the parts in index order; null while a part is missing or when
		 * the GoRouteMessage constructor throws.
		 */
		private GoRouteMessage getGoRouteMessage(){
			if (mContent.size() < mTotal) {
				return null;
			}
			LinkedList<String> content = new LinkedList<String>();
			for (int i = 0; i < mTotal; i++) {
				String indexContext = mContent.get(i);
				if (indexContext == null) {
					return null;
				}
				content.add(indexContext);
			}
			
			GoRouteMessage message = null;
			try {
				message = new GoRouteMessage(content, mCheckCode, mCompress);
			} catch (Exception e) {
				message = null;
				e.printStackTrace();
			}
			
			return message;
		}
	}
	
	/**
	 * Handles one received datagram on its own thread, started in the constructor, so parsing and
	 * replying never hold up the receive loop.
	 */
	class MsgHandler extends BaseThread{
		private String mMsg = null;
		private SocketAddress mAddress = null;
		MsgHandler(String msg, SocketAddress address){
			mMsg = msg;
			mAddress = address;
			start();
		}
		
		@Override
		public void run(){
			if (mMsg == null || mMsg.trim().equalsIgnoreCase("")) {
				return;
			}
			Debuger.logD(TAG, "handle a msg=" + mMsg);
			try {
				long timeReceiveInMj = SystemClock.elapsedRealtime();
				JSONObject json = new JSONObject(mMsg);
				// Packages carrying this device's own MAC in k8 are ignored, which drops what it
				// broadcast and then heard on its own broadcast port.
				String mac = json.getString("k8");
				
				if(!mac.equalsIgnoreCase(mRoute.getMacAddress())){
					int msgFor = json.getInt("k1");
					if(700 == msgFor){
						//消息内容包
						String ip = json.getString("k607");
						String packageId = json.getString("k601");
						int total = json.getInt("k605");
						int index = json.getInt("k606");
						int port = json.getInt("k608");
						String contentString = json.getString("k603");
						String check_code_total = json.getString("k602");
						String check_code_index = json.getString("k609");
						// Recomputes the part's check code from its content and compares it to
						// k609; a mismatching part gets no receipt, so the sender will resend it.
						String checkCode = GoRouteMessage.generateCheckCode(GoRouteMessage.generateCheckString(contentString));
						
						int compress = json.getInt("k614");
						
						//check code
						if (check_code_index.equals(checkCode)) {
							//verify ok
							JSONObject msg = new JSONObject();
							// The receipt echoes package id and index and gives this node's ip and
							// message port, from which the sender builds the responder key.
							msg.put("k1", 701);
							msg.put("k601", packageId);
							msg.put("k8", mRoute.getMacAddress());
							msg.put("k607", mRoute.getLocalHostIp());
							msg.put("k608", getMsgReceivePort());
							msg.put("k605", total);
							msg.put("k606", index);
							//先返回确认
							sendReceipt(ip, port , msg);
							
							// The receipt goes out before assembly, so parts of an already
							// finished message are acknowledged again but not delivered twice, as
							// addIndex rejects duplicates.
							MessageContainer container = operateMessageContainers(ACTION_FIND, null, packageId);
							
							if (container == null) {
								try {
									container = new MessageContainer(packageId, total, check_code_total, compress);
								} catch (Exception e) {
									e.printStackTrace();
									return;
								}
								// Another handler may have added a container for this id in the
								// meantime; if so this part goes into that one.
								MessageContainer existing = operateMessageContainers(ACTION_ADD, container, null);
								if (existing != null) {
									container = existing;
								}
								GoRouteMessage message = container.addIndex(index, new JSONObject(contentString));
								if (message != null) {
									onMsgReceive(message);
								}	
							}else{
								GoRouteMessage message = container.addIndex(index, new JSONObject(contentString));
								if (message != null) {
									onMsgReceive(message);
								}
							}
						}
					}else if(701 == msgFor){
						//回执
						String ip = json.getString("k607");
						String packageId = json.getString("k601");
						int index = json.getInt("k606");
						MsgSender sender = operateMsgSenderList(ACTION_FIND, null, packageId);
						Debuger.logD(TAG, "receive a receipt: ip=" + ip + " packageId=" + packageId);
						if(sender != null){
							// The responder is keyed by its ip and advertised port (k608, -1 if
							// absent) and counts only if that equals a key prepare built from
							// neighbours.
							sender.addRspondIp(receiverKey(ip, json.optInt("k608", -1)), index);
						}
					}else if(507 == msgFor){
						//心跳
						if (mBeat != null) {
							// Heartbeats are passed on as the raw text with the sender's socket
							// address.
							mBeat.onReceiveBeat(mMsg, mAddress);
						}
					}
				}
			} catch (JSONException e) {
				Debuger.logW(TAG, "decode String to json failed");
				e.printStackTrace();
			}
			
			super.run();
		}
		
		
		/**
		 * Skipped while Wi-Fi is marked unusable; failures are only logged, leaving the sender to
		 * resend the part.
		 */
		private void sendReceipt(String ip, int port, JSONObject msg){
			if (!mSendWorkAble) return;
			if (msg == null) return;
			
			try {
				InetAddress targetAddr = InetAddress.getByName(ip);
				byte[] buff = msg.toString().getBytes();
				DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, port);
				socketSend(packet);
			} catch (Exception e) {
				Debuger.logD(TAG, "send receipt failed !");
				e.printStackTrace();
			}catch(Throwable e){
				throw e;
			}
		}
	}
	
	/**
	 * Loops receive until disAble clears mAble; after any receive failure the socket is dropped
	 * and reopened on the next pass.
	 */
	class MsgReceiver extends BaseThread{
		private volatile boolean mAble = true;
		private DatagramSocket mSocket = null;
		private String mType = "normal";
		
		MsgReceiver(DatagramSocket socket, String type){
			mType = type;
			mSocket = socket;
			setName("LanReceiver-" + type);
			start();
		}
		
		void disAble(){
			mAble = false;
		}
		
		@Override
		public void run(){
			while (mAble) {
				receive();
			}
			super.run();
		}
		
		/**
		 * Datagrams longer than 3072 bytes are cut to this size, so their JSON fails to parse and
		 * they are dropped.
		 */
		private final int BUFF_LENG = 3072;
		private void receive(){
			if (null == mSocket) {
				try {
					if (mType.equalsIgnoreCase("msg")) {
						// A reopened message socket gets a new system-chosen port, stored in
						// mMsgReceiveSocket so later packages and receipts advertise it.
						mSocket = new DatagramSocket(0);
						mMsgReceiveSocket = mSocket;
					}else if(mType.equalsIgnoreCase("main")){
						mSocket = openBroadcastSocket(BROADCAST_PORT);
					}else if(mType.equalsIgnoreCase("sub")){
						
					}
				} catch (SocketException e) {
					e.printStackTrace();
					if (null != mSocket) {
						mSocket.close();
					}
					mSocket = null;
					return;
				}
			}
			
			byte[] buffer = new byte[BUFF_LENG];
			DatagramPacket packet = new DatagramPacket(buffer, BUFF_LENG);
			try{
				if(mSocket != null){
					mSocket.receive(packet);
					// Decodes with the platform default charset, matching the getBytes() encoding
					// on the sending side.
					String msg = new String(buffer, 0, packet.getLength());
					new MsgHandler(msg, packet.getSocketAddress());
				}
			}catch(Exception e){
				e.printStackTrace();
				
				if (null != mSocket) {
					mSocket.close();
				}
				mSocket = null;
			}
		}
	}
	
	/**
	 * Sends one message on its own thread as a state machine: "ready" sends every part,
	 * "sendSuccess" polls receipts every 250 ms and resends gaps, "socketException" retries, and
	 * any state starting with "over" ends the loop.
	 */
	class MsgSender extends BaseThread{
		/**
		 * With every send succeeding, 40 passes mean one send pass plus 39 waits of 250 ms, about
		 * 9750 ms before giving up.
		 */
		private final int MAX_LOOP = 40;
		private final long CHECK_RATE = 250;
		//发送内容
		private GoRouteMessage mSendMsg = null;
		//根据内容生成的一系列需要发的消息体
		private LinkedList<JSONObject> mPackages = new LinkedList<JSONObject>();
		//发送者id，来自外部，这个id在失败和成功的回调中会被用到
		private String mSenderId = null;
		//根据发送者和消息判断而成，发送事件中的唯一标识
		private String mKey = null;
		//当前状态
		private String mState = "ready";
		//统计sendmsg错误的次数
		private int mExceptionTimes = 0;
		//mPackages的size
		private int mTotal = 0;
		
		//消息所有接收者的id列表
		private ArrayList<Long> mReceiverIds = new ArrayList<Long>();
		//在局域网内找到的可以通信的接收者的IP列表
		private ArrayList<String> mReceiverIps = new ArrayList<String>();
		//和上面一一对应
		private HashMap<String, Integer> mPortMap = new HashMap<String, Integer>();
		//记录某一段消息包被哪些IP接收到过，key为packages的index
		private HashMap<Integer, ArrayList<String>> mRespondIdMap = new HashMap<Integer, ArrayList<String>>();
		
		private int mLoopCounts = 0;
		
		MsgSender(String id, GoRouteMessage msg){
			mSenderId = id;
			mSendMsg = msg;
			// Composite key senderId-s-type-s-messageId, e.g. "s1-s-720-s-m9"; it is the package
			// id (k601) and the sender-list key, and run splits it back, which assumes neither id
			// contains the separator.
			mKey = mSenderId + SPLIT + mSendMsg.getMessageType() + SPLIT + mSendMsg.getMessageId();
			if (mSenderId != null && mSendMsg != null) {
				start();
			}
		}
		
		/**
		 * Resolves receiver ids to neighbour ip:port keys and builds one JSON package per local
		 * part. False stops run without sending: after error 2 when no receiver resolves, error 3
		 * when a part is not valid JSON, and with no report when the message has no receiver ids.
		 */
		private boolean prepare(){
			String theIds = mSendMsg.getMessageReceiverIds();
			if (theIds != null) {
				String ids[] = theIds.split(":");
				for(String strId : ids){
					// Ids are colon-separated and must be numeric; only positive ones are kept.
					long theId = Long.valueOf(strId);
					if(theId > 0){
						mReceiverIds.add(theId);
					}
				}
				
				Vector<NeighbourInfo> neighbours = mRoute.getNeighbours();
				// The inner break adds each neighbour at most once, when its id matches any wanted
				// receiver.
				for(NeighbourInfo info : neighbours){
					for(Long receiveId : mReceiverIds){
						if (receiveId.longValue() == info.getId()) {
							String receiver = receiverKey(info.getCurrIpAddr(), info.getListenedPort());
							mReceiverIps.add(receiver);
							mPortMap.put(receiver, info.getListenedPort());
							break;
						}
					}
				}
				
				if (mReceiverIps.size() > 0) {
					//do nothing ，continue
				}else{
					try {
						String[] strs = mKey.split(SPLIT);
						String senderId = strs[0];
						int type = Integer.valueOf(strs[1]);
						String msgId = strs[2];
						mRoute.onSendErrorInLocal(senderId,
								2,
								msgId,
								type, null);
					} catch (Exception e) {
						Debuger.logW(TAG, "split sender id exception id=" + mSenderId);
						e.printStackTrace();
					}
					return false;
				}
			}else{
				return false;
			}
			
			mPackages = new LinkedList<JSONObject>();
			LinkedList<String> indexMsgs = mSendMsg.getMessageForLocal();
			try{
				for (int index = 0; index < indexMsgs.size(); index++) {
					JSONObject content = new JSONObject(indexMsgs.get(index));
					JSONObject indexPackage = new JSONObject();
					// Each part carries the whole-message check code (k602) for reassembly, its
					// own check code (k609) for the per-part test, and the reply address k607/k608
					// the receipt is sent to.
					indexPackage.put("k8", mRoute.getMacAddress());
					indexPackage.put("k601", mKey);
					indexPackage.put("k605", indexMsgs.size());
					indexPackage.put("k606", index);
					indexPackage.put("k1", 700);
					indexPackage.put("k607", mRoute.getLocalHostIp());
					indexPackage.put("k608", getMsgReceivePort());
					indexPackage.put("k603", content.toString());
					indexPackage.put("k602", mSendMsg.generateCheckCode());
					String checkString = GoRouteMessage.generateCheckString(content.toString());
					String checkCode = GoRouteMessage.generateCheckCode(checkString);
					indexPackage.put("k609", checkCode);
					indexPackage.put("k614", mSendMsg.needCompress());
					mPackages.add(indexPackage);
				}
			}catch(JSONException e){
				String senderId = mKey.split(SPLIT)[0];
				if (senderId != null) {
					mRoute.onSendErrorInLocal(senderId,
							3,
							mSendMsg.getMessageId(),
							mSendMsg.getMessageType(), null);
				}
				e.printStackTrace();
				return false;
			}
			
			// Every index starts with an empty acknowledgement list; addRspondIp ignores indexes
			// not set up here.
			mTotal = mPackages.size();
			for(int index = 0; index < mTotal; index++ ){
				mRespondIdMap.put(index, new ArrayList<String>());
			}
			
			return true;
		}
		
		void cancelSend(){
			mState = "over";
		}
		
		/**
		 * Returns the composite key, not the raw sender id; receipts and the sender list both
		 * match on it.
		 */
		String getSenderId(){
			return mKey;
		}

		/**
		 * Duplicates and unknown indexes are ignored. Synchronized with checkRespond and
		 * checkIfAllReceiversRespond, which read these lists on the sender thread while handler
		 * threads call this.
		 */
		synchronized void addRspondIp(String ip, int index){
			if(ip == null) return;
			
			ArrayList<String> list = mRespondIdMap.get(index);
			if(list == null) return;
			
			for(String addedIp : list){
				if(addedIp.equals(ip)){
					return;
				}
			}
			
			list.add(ip);
		}
		
		private void send(String ip, int port, int index){
			send(ip, port, false, index);
		}
		
		private void send(int index){
			send(null, -1, false, index);
		}
		
		private void send(){
			String debugStr = "";
			for(String receiveIp : mReceiverIps){
				debugStr = debugStr + "toIp=" + receiveIp + " port=" + String.valueOf(mPortMap.get(receiveIp) + "\n");
			}
			Debuger.logD(TAG, "send ips:\n" + debugStr);
			// More than ten receivers get one broadcast of all parts instead of a unicast copy
			// each.
			if(mReceiverIps.size() > 10){
				send(null, -1, true, -1);
			}else{
				for(String toIp : mReceiverIps){
					send(toIp, mPortMap.get(toIp), true, -1);
				}
			}
		}
		
		/**
		 * Sends all parts (index ignored) or a single part; a null ip or non-positive port
		 * broadcasts. Sending all parts moves to "sendSuccess", any exception including an
		 * out-of-range index moves to "socketException", and Wi-Fi off moves to
		 * "overNetworkError".
		 */
		private void send(String ip, int port, boolean sendAllPkg, int index){
			if (!mSendWorkAble) {
				mState = "overNetworkError";
				return;
			}
			Debuger.logD(TAG, "send : ip=" + ip + " port=" + port + " sendAllPkg=" + sendAllPkg + " index="+index);
			try {
				if(sendAllPkg){
					for(JSONObject pkg : mPackages){
						byte[] buff = pkg.toString().getBytes();
						if(ip == null || port <= 0){
							InetAddress targetAddr = InetAddress.getByName(BROADCAST_IP);
				    		DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, BROADCAST_PORT);
				    		socketSend(packet);
						}else{
							InetAddress targetAddr = InetAddress.getByName(hostOf(ip));
							DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, port);
				    		socketSend(packet);
						}
					}
					mState = "sendSuccess";
				}else{
					if(index > mTotal - 1 || index < 0){
						throw new Exception();
					}
					
					JSONObject pkg = mPackages.get(index);
					byte[] buff = pkg.toString().getBytes();
					if(ip == null || port <= 0){
						InetAddress targetAddr = InetAddress.getByName(BROADCAST_IP);
			    		DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, BROADCAST_PORT);
			    		socketSend(packet);
					}else{
						InetAddress targetAddr = InetAddress.getByName(hostOf(ip));
			    		DatagramPacket packet = new DatagramPacket(buff, buff.length, targetAddr, port);
			    		socketSend(packet);
					}
				}
				
			} catch (Exception e) {
				Debuger.logW(TAG, "send msg failed !");
				mState = "socketException";
				e.printStackTrace();
			}catch(Throwable e){
				throw e;
			}
		}
		
		@Override
		public void run(){
			if(prepare()){
				while (!mState.startsWith("over")) {
					// Pre-increment: passes 1 to 40 run, and the 41st ends the loop as
					// unreachable.
					if(++mLoopCounts > MAX_LOOP){
						mState = "overUnReachAble";
						break;
					}
					
					if(mState.equalsIgnoreCase("ready")){
						send();
					}else if(mState.equalsIgnoreCase("socketException")){
						// Three retries with 200 ms pauses (counts 0, 1, 2); the fourth failure
						// ends as unreachable. Each retry also uses up a loop pass.
						if(mExceptionTimes++ < 3){
							mState = "ready";
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						mState = "overUnReachAble";
						break;
					}else if(mState.equalsIgnoreCase("sendSuccess")){
						try {
							Thread.sleep(CHECK_RATE);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Stays in "sendSuccess" and waits again until every part is acknowledged
						// by every resolved receiver.
						if(!checkRespond()) continue;
						mState = "overSuccess";
						break;
					}
					
				}
				
				try{
					String[] strs = mKey.split(SPLIT);
					String senderId = strs[0];
					int type = Integer.valueOf(strs[1]);
					String msgId = strs[2];
					// Full acknowledgement gives success, at least one acknowledgement of part 0
					// gives error 4, none gives error 2, and Wi-Fi loss gives error 1.
					boolean checkAllReached = checkIfAllReceiversRespond();
					boolean checkAnyReached = true;
					if(mRespondIdMap.get(0).size() <= 0) checkAnyReached = false;
					if(mState.equalsIgnoreCase("overNetworkError")){
						mRoute.onSendErrorInLocal(senderId,
								1,
								msgId,
								type, null);
					}else if(mState.equalsIgnoreCase("overSuccess")
							|| mState.equalsIgnoreCase("overUnReachAble")){
						if(checkAllReached){
							mRoute.onSendSuccessInLocal(senderId, msgId, type);
						}else if(checkAnyReached){
							mRoute.onSendErrorInLocal(senderId,
									4,
									msgId,
									type, null);
						}else{
							mRoute.onSendErrorInLocal(senderId,
									2,
									msgId,
									type, null);
						}
					}
				}catch(Exception e){
					Debuger.logE(TAG, "split sender id exception id=" + mKey);
					e.printStackTrace();
				}
				
			}
			// Removed in every case, including a failed prepare, so later receipts for this key
			// find no sender.
			operateMsgSenderList(ACTION_REMOVE, this, null);
		}
		
		/**
		 * True only if every wanted id resolved to a receiver (equal counts) and every receiver
		 * appears in every part's acknowledgement list; e.g. two ids with only one neighbour found
		 * never yields full success.
		 */
		private synchronized boolean checkIfAllReceiversRespond(){
			boolean result = false;
			if(mReceiverIps.size() == mReceiverIds.size()){
				for(int index = 0; index < mTotal; index++){
					ArrayList<String> reachIps = mRespondIdMap.get(index);
					for(String revceiveIp : mReceiverIps){
						boolean catched = false;
						for(String reachIp : reachIps){
							if(revceiveIp.equals(reachIp)){
								catched = true;
								break;
							}
						}
						
						if(!catched) return result;
					}
				}
				result = true;
			}
			return result;
		}
		
		private boolean needResend(){
	        // With MAX_LOOP 40, resends fall on passes 8, 16, 24 and 32 and on every pass from 39
	        // on; other passes only check.
	        return mLoopCounts == (MAX_LOOP / 5 ) 
	        		|| mLoopCounts == (MAX_LOOP / 5 * 2) 
	        		|| mLoopCounts == (MAX_LOOP / 5 * 3) 
	        		|| mLoopCounts == (MAX_LOOP / 5 * 4) 
	        		|| mLoopCounts >= (MAX_LOOP - 1);
		}
		
		/**
		 * True when no part lacks an acknowledgement. A part missing from more than ten receivers
		 * is broadcast, otherwise unicast to each missing receiver, and only on resend passes; the
		 * missing list is copied under the sender lock, so receipts arriving during resends do not
		 * disturb the scan.
		 */
		private boolean checkRespond(){
			boolean result = true;
			for(int index = 0; index < mTotal; index++){
				ArrayList<String> list;
				synchronized (this) {
					list = getUnreachList(mReceiverIps, mRespondIdMap.get(index));
				}
				int size = list.size();
				if(size > 10 && needResend()){
					send(index);
					result = false;
				}else if(size != 0){
					for(String ip : list){
						int port = mPortMap.get(ip);
						if(port > 0 && needResend()){
							send(ip, port, index);
						}
					}
					result = false;
				}
			}
			return result;
		}
	}
}
