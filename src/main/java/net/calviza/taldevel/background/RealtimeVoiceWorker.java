/*
 * Listens for UDP broadcast datagrams on port 27653 and reports voice packets from other devices
 * with an ACTION_RECEIVEED_RTDATA broadcast. A DataReceiver thread blocks on the socket with a 250
 * ms timeout and places each datagram in a single-slot buffer guarded by mLanLock. A
 * ReceiveDataHandler thread empties that slot, parses the packet and sleeps 380 ms between items,
 * exiting once the slot is empty. Datagrams that arrive while the slot is full are dropped.
 * Listening starts and stops through broadcasts handled by the singleton's own receiver, which
 * answers with started/stopped broadcasts.
 */
package net.calviza.taldevel.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.goroute.LanKeeper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativeRecorder;

public class RealtimeVoiceWorker {
	final private static String BROADCAST_IP = "255.255.255.255";
	final private static int BROADCAST_PORT = 27653;
	
	final private static String TAG = "RealtimeVoiceWorker";
	
	/**
	 * Created on the first getInstance call with the application instance as context.
	 */
	private static RealtimeVoiceWorker sInstance = null;
	
	public static String ACTION_RECEIVEED_RTDATA =
			"net.calviza.taldevel.background.RealtimeVoiceWorker.RECEIVEED_RTDATA";
	
	public static String ACTION_START_LISTEN =
			"net.calviza.taldevel.background.RealtimeVoiceWorker.START_LISTEN";
	public static String ACTION_STOP_LISTEN =
			"net.calviza.taldevel.background.RealtimeVoiceWorker.STOP_LISTEN";
	public static String ACTION_LISTEN_STARTED =
			"net.calviza.taldevel.background.RealtimeVoiceWorker.LISTEN_STARTED";
	public static String ACTION_LISTEN_STOPPED =
			"net.calviza.taldevel.background.RealtimeVoiceWorker.LISTEN_STOPPED";
	
	private Context mContext = null;

	private DatagramSocket mReceiveSocket = null;
	
	private DataReceiver mDataReceiver = null;
	private ReceiveDataHandler mReceiveDataHandler = null;
	
	/**
	 * Single slot: null means empty. DataReceiver fills it only when it is empty, and the handler
	 * clears it after processing.
	 */
	private byte[] mLanBuffer = null;
	private int mLanBufferSize = 0;
	private Object mLanLock = new Object();
	
	private RealtimeVoiceWorker(Context cxt) {
		
		mContext = cxt;
		
		try {
			// If opening fails, DataReceiver gets a null socket and retries the open inside
			// receive().
			mReceiveSocket = LanKeeper.openBroadcastSocket(BROADCAST_PORT);
			mReceiveSocket.setSoTimeout(250);
		} catch (SocketException e) {
			mReceiveSocket = null;
			Debuger.logW(TAG,"mBroadcastReceiveSocket instance falied");
			e.printStackTrace();
		}
		
		if (mDataReceiver == null) {
			mDataReceiver = new DataReceiver(mReceiveSocket);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_START_LISTEN);
		filter.addAction(ACTION_STOP_LISTEN);
		cxt.registerReceiver(mReceiver, filter);
	}
	
	public static RealtimeVoiceWorker getInstance() {
		if (sInstance == null) {
			sInstance = new RealtimeVoiceWorker(TaldeVel.getInstance());
		}
		return sInstance;
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// After a STOP the shared socket has been closed, so the new DataReceiver's first
			// receive throws, closes and nulls it, and reopens a fresh socket on the next pass.
			if (act.equals(ACTION_START_LISTEN)) {
				if (mDataReceiver == null) {
					mDataReceiver = new DataReceiver(mReceiveSocket);
				}
				context.sendBroadcast(new Intent(ACTION_LISTEN_STARTED));
			} else if (act.equals(ACTION_STOP_LISTEN)) {
				if (mDataReceiver != null) {
					// interrupt does not unblock DatagramSocket.receive, so the loop ends after
					// the current receive returns, within about 250 ms, and then closes the
					// socket.
					mDataReceiver.disAble();
					mDataReceiver.interrupt();
				}
				mDataReceiver = null;
				context.sendBroadcast(new Intent(ACTION_LISTEN_STOPPED));
			}
		}
	};
	
	private void handleReceiveData(byte[] data, int count) {
		// Expected layout: byte 0 is '$' for a voice packet and bytes 8–23 hold a 16-character id.
		// The buffer is always 3072 bytes, so reading 24 bytes stays in range.
		Debuger.logD(TAG, "handleReceiveData:" + new String(data,0,24));
		char head = (char)data[0];
		Debuger.logD(TAG, "headStr:" + head);
		if (head == '$') {
			int i = 8;
			char[] id = new char[16];
			for (;i < 24;i+=1) {
				id[i - 8] = (char)data[i];
			}
			onReceivedVoiceData(new String(id));
		}
	}
	
	private void onReceivedVoiceData(String id) {
		Debuger.logD(TAG, "onReceivedVoiceData id=" + id);
		NativeRecorder recorderInstance = NativeRecorder.getCurrentInstance();
		// Treated as the phone's own echo when the current recorder's flag is 0 or 4 and its id
		// equals the packet id. A player with flag 1 or 5 counts as already playing.
		if (recorderInstance != null
				&& (recorderInstance.getFlag() == 0
				|| recorderInstance.getFlag() == 4)
				&& recorderInstance.getId().equals(id)) {
			//手机的
			Debuger.logD(TAG, "receive data send by self");
		} else if (NativePlayer.getCurrentInstance() != null 
				&& (NativePlayer.getCurrentInstance().getFlag() 
						== 1
				|| NativePlayer.getCurrentInstance().getFlag()
						== 5 )) {
			//正在播放会已经准备在播放走重传应该没这个必要
			Debuger.logD(TAG, "already playing");
		} else {
			try {
				//收到另一个手机的
				String uId = id.split("-")[0];
				notifyReceivedVoiceData(uId);
			} catch (Throwable e) {
			}
		}
	}
	
	private void notifyReceivedVoiceData(String uId) {
		Debuger.logD(TAG, "notifyReceivedVoiceData user id=" + uId);
		Intent it = new Intent(ACTION_RECEIVEED_RTDATA);
		mContext.sendBroadcast(it);
	}
	
	class ReceiveDataHandler extends BaseThread {
		private volatile boolean mRunning = false;
		ReceiveDataHandler() {
			// Set before start() so DataReceiver sees the handler as running and does not start a
			// second one before run begins.
			mRunning = true;
			start();
		}
		@Override
		public void run() {
			mRunning = true;
			for (;;) {
				synchronized (mLanLock) {
					if (mLanBuffer == null) {
						// Exits once the slot is empty; the next queued datagram makes
						// DataReceiver start a new handler.
						mRunning = false;
						return;
					}
				}
				
				// Read outside the lock because DataReceiver never replaces a non-empty slot.
				handleReceiveData(mLanBuffer, mLanBufferSize);
				
				synchronized (mLanLock) {
					mLanBuffer = null;
				}
				
				try {
					// While this sleeps, the slot is empty and can take the next datagram, which
					// is handled after the pause.
					Thread.sleep(380L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public boolean isRunning() {
			return mRunning;
		}
	}
	
	class DataReceiver extends BaseThread {
		private volatile boolean mAble = true;
		private DatagramSocket mSocket = null;
		DataReceiver(DatagramSocket s) {
			mSocket = s;
			start();
		}
		
		void disAble() {
			mAble = false;
		}
		
		@Override
		public void run() {
			setName(TAG);
			while (mAble) {
				receive();
			}
			
			if (mSocket != null) {
				mSocket.close();
			}
		}
		
		private final int BUFF_LENG = 3072;
		private void receive() {
			if (!mAble) {
				return;
			}
			
			if (mSocket == null) {
				try {
					mSocket = LanKeeper.openBroadcastSocket(BROADCAST_PORT);
					mSocket.setSoTimeout(250);
				} catch (SocketException e) {
					mSocket = null;
					Debuger.logW(TAG,"mBroadcastReceiveSocket instance falied");
					e.printStackTrace();
				}
			}
			
			if (mSocket == null) {
				return;
			}
			
			// A fresh buffer is allocated for each datagram because the slot keeps a reference to
			// the one it stores.
			byte[] buf = new byte[BUFF_LENG];
			DatagramPacket dpk = new DatagramPacket(buf, buf.length);
			
			try {
				mSocket.receive(dpk);
				
				// Re-checked so that a datagram arriving after disAble is not queued.
				if (mAble) {
					synchronized (mLanLock) {
						if (mLanBuffer == null) {
							mLanBuffer = buf;
							mLanBufferSize = dpk.getLength();
						}
					}
					if (mReceiveDataHandler == null || !mReceiveDataHandler.isRunning()) {
		    			mReceiveDataHandler = new ReceiveDataHandler();
		    		}
				}
			} catch (SocketTimeoutException e) {
				// Nothing came within the timeout; run() checks mAble again on the same socket.
			} catch (Exception e) {
				// Any other error closes and nulls the socket so the next receive() opens a new
				// one.
				e.printStackTrace();
				if (mSocket != null) {
					mSocket.close();
				}
				mSocket = null;
			}
		}
	}
	
	/**
	 * Only the receiver registered by the singleton handles this, so it has effect only after
	 * getInstance has run.
	 */
	public static void startListenLan(Context cxt) {
		cxt.sendBroadcast(new Intent(ACTION_START_LISTEN));
	}
	
	public static void stopListenLan(Context cxt) {
		cxt.sendBroadcast(new Intent(ACTION_STOP_LISTEN));
	}
}
