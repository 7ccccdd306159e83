/*
 * Keeps one TCP heartbeat connection to a server and moves JSON messages over it, with each
 * complete batch ending in "$". A build request is posted to a Handler on the route's looper,
 * which starts a HeartbeatKeeper thread. That thread connects and sends the build message. On an
 * accepted reply it hands its channel to the outer object through onHeartbeatBuild, then keeps
 * reading and starts a MessageHandler thread for each decoded message. Each outgoing message gets
 * a MsgSender thread, which writes through the current keeper's socket and waits for a receipt
 * matched by its key. doCheck restarts a stalled heartbeat and kills keeper threads that never
 * came up.
 */
package net.calviza.gosocket;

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

import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InetKeeper {
	
	public static final String TAG = "InetKeeper";
	
	/**
	 * Handles one incoming message string on its own thread, so messages from one batch run
	 * concurrently with no set order. The constructor starts the thread for a null or non-blank
	 * string; handleMessage returns at once on null.
	 */
	class MessageHandler extends BaseThread{
		
		String mMsgStr = null;
		
		MessageHandler(String msg){
			mMsgStr = msg;
			if(null == mMsgStr || !mMsgStr.trim().equals(""))
				start();
		}
		
		@Override
		public void run() {
			handleMessage(mMsgStr);
			super.run();
		}
		
	}
	
	/**
	 * Thread that owns one heartbeat socket. run first tries to build the link. Only if the server
	 * accepts it and this keeper becomes current does it read from the socket, until a failure or
	 * kill. It then closes its selector and channel.
	 */
	class HeartbeatKeeper extends BaseThread{
		
		/**
		 * Set true only after the server accepts the build; it keeps run's read loop going and
		 * stops needKill from reaping this keeper.
		 */
		private boolean mGoOn = false;
		private InetHeartbeatArgs mArgs = null;
		private long mCreateAt = 0l;
		/**
		 * Checked inside the build loops, so kill aborts a build in progress by throwing, which
		 * takes the normal cleanup path.
		 */
		private boolean mNeedKill = false;
		
		private SocketChannel mTheChannel = null;
		private Selector mTheSelector = null;
		
		/**
		 * If any argument fails its range check the thread is never started and mCreateAt stays 0.
		 * needKill then reports the keeper as expired once elapsed time passes 46 s.
		 */
		HeartbeatKeeper(InetHeartbeatArgs args){
			mArgs = args;
			if(null != mArgs.mHeartbeatIp && mArgs.mHeartbeatPort >= 0 && mArgs.mHeartbeatRate >= 0
					&& mArgs.mHeartbeatMissMax >= 0 && null != mArgs.mHeartbeatToken){
				mCreateAt = SystemClock.elapsedRealtime();
				start();
			} else{
				Debuger.logW(TAG , "instance HeartbeatKeeper failed");
			}
			setName("HeartbeatKeeper");
		}
		
		/**
		 * The interrupt wakes a blocking select. With the flags cleared, the build loop throws on
		 * mNeedKill and the read loop fails its mGoOn condition.
		 */
		void kill(){
			mNeedKill = true;
			mGoOn = false;
			interrupt();
			System.gc();
		}
		
		/**
		 * True only for a keeper not yet running its read loop and created over 46 s ago. For
		 * example, a keeper created at 10000 ms and checked at 56001 ms qualifies, so a build
		 * stuck on its 15 s selects is reaped.
		 */
		public boolean needKill() {
			boolean needsKill = false;
			
			if(!mGoOn){
				Debuger.logD(TAG, "check if HeartbeatKeeper timeout and need kill");
				long currentTime = SystemClock.elapsedRealtime();
				if(currentTime - mCreateAt > 46000L){
					needsKill = true;
				}
			}
			
			return needsKill;
		}

		/**
		 * Runs the build only while no heartbeat is built, the rate is between 3 and 300 inclusive
		 * and an InetHeartbeat exists. Any failure closes the socket objects. If nothing is built
		 * and the route reports state 2, the route is then reported offline.
		 */
		private void buildHeartbeat(){
			boolean needNoticeOnline = false;
				
			if(!mIsHeartbeatBuilt
					&& mArgs.mHeartbeatRate <= 300 && mArgs.mHeartbeatRate >= 3
					&& mArgs.mHeartbeatPort >= 0
					&& null != mBeat){
				
				mArgs.mCurrBeatUserId = mRoute.getCurrentUsedUserId();

				Debuger.logD(TAG, "tryBuildHeartbeat usedUserId=" + mArgs.mCurrBeatUserId
						+ " ip=" + mArgs.mHeartbeatIp + " port=" + mArgs.mHeartbeatPort
						+ " rate=" + mArgs.mHeartbeatRate + " missMax=" + mArgs.mHeartbeatMissMax);
				String data = mBeat.generateHeartbeatBuildMsg(mArgs.mCurrBeatUserId, mArgs.mHeartbeatToken);
				
				if(null != data && !data.trim().equals("")){
					try
					{
						InetAddress address = InetAddress.getByName(mArgs.mHeartbeatIp);
						//检查ip是否为loopback地址
						if(!address.isLoopbackAddress()){
							mTheSelector = Selector.open();
							mTheChannel = SocketChannel.open();
							SocketAddress addr = new InetSocketAddress(mArgs.mHeartbeatIp, mArgs.mHeartbeatPort);
							// connect runs while the channel is still blocking, so the connection
							// is complete before the switch to non-blocking mode.
							mTheChannel.connect(addr);
							mTheChannel.configureBlocking(false);
							mTheChannel.register(mTheSelector, SelectionKey.OP_WRITE);

							// Waits up to 15 s for the socket to become writable; zero ready keys
							// leads to the write-timeout branch, which throws.
							int count = mTheSelector.select(15000L);
							if (count != 0)
							{
								Iterator<SelectionKey> iterator = mTheSelector.selectedKeys().iterator();
								while (iterator.hasNext()){
									if(mNeedKill){
										Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
										throw new Exception("tryBuildHeartbeat select read time out");
									}
									
									SelectionKey key = iterator.next();
									iterator.remove();
									
									if(key.isWritable()){
										SocketChannel channel = (SocketChannel) key.channel();
										if (channel.isConnectionPending())
										{
											channel.finishConnect();
										}
										
										data = GoRouteMessage.generateSendData(data);

										ByteBuffer buffer = ByteBuffer.wrap(data.getBytes(Charset.forName("utf-8")));
										channel.write(buffer);
									}
								}

								// Registering again with the same selector replaces the interest
								// set, so the loop below waits only for readability.
								mTheChannel.register(mTheSelector, SelectionKey.OP_READ);
								
								String buildRespond = "";
								String[] receiveMsgs = null;
								boolean goOn = true;

								// The shared empty-read counter starts from zero for this build. A
								// sixth empty read, each within a second of the one before, throws
								// and aborts the build.
								resetReceiveEmptyException();
								while(goOn){
									if(mNeedKill){
										Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
										throw new Exception("tryBuildHeartbeat select read time out");
									}
									
									// Each wait for reply data has its own 15 s limit, so a reply
									// that arrives in pieces may take several waits.
									count = mTheSelector.select(15000L);
									if(count == 0){
										Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
										throw new Exception("tryBuildHeartbeat select read time out");
									}
									
									iterator = mTheSelector.selectedKeys().iterator();
									
									while (iterator.hasNext()){
										if(mNeedKill){
											Debuger.logW(TAG, "tryBuildHeartbeat select read time out");
											throw new Exception("tryBuildHeartbeat select read time out");
										}
										
										SelectionKey key = iterator.next();
										iterator.remove();
										
										if(key.isReadable()){
											StringBuilder builder = new StringBuilder();
											SocketChannel channel = (SocketChannel) key.channel();
											ByteBuffer buffer = ByteBuffer.allocate(BUFF_LENGTH);
											byte[] readBytes = new byte[BUFF_LENGTH];
											buffer.clear();
											int leng = 0;
											int totalSize = 0;
											// a complete respond ends with "$"
											while ((leng = channel.read(buffer)) > 0){
												totalSize += leng;
												buffer.flip();
												buffer.get(readBytes, 0, leng);
												String str = new String(readBytes, 0, leng);
												builder.append(str);
												if(str.endsWith("$")){
													break;
												} else{
													buffer.clear();
												}
											}
											
											// A readable key that yields no bytes, or end of
											// stream where read returns -1, counts as an empty
											// read.
											if(totalSize <= 0){
												hitReceiveEmptyException();
											}
											
											// Pieces build up across selects until the joined text
											// ends with "$"; only then is it split into separate
											// messages.
											buildRespond += builder.toString();
											if(buildRespond.endsWith("$")){
												receiveMsgs = GoRouteMessage.getDecodeString(buildRespond);
												goOn = false;
												break;
											}
										}
									}
									
									if(!goOn){
										break;
									}
								}
								
								// The selector and channel are still open here; the handler passes
								// them to the outer object if the server accepts the build.
								handleBuildHeartbeatRespond(receiveMsgs, mTheSelector, mTheChannel);
							} else
							{
								Debuger.logW(TAG, "tryBuildHeartbeat select write time out");
								throw new Exception("tryBuildHeartbeat select write time out");
							}
						}
					} catch (Throwable e)
					{
						Debuger.logW(TAG, "tryBuildHeartbeat got Exception");
						if(null != mTheChannel){
							try
							{
								mTheChannel.close();
							} catch (IOException e2){
								e2.printStackTrace();
							}
						}
						if(null != mTheSelector){
							try
							{
								mTheSelector.close();
							} catch (IOException e1){
								e1.printStackTrace();
							}
						}
						e.printStackTrace();
						if(!mIsHeartbeatBuilt && 2 == mRoute.getState()){
							needNoticeOnline = true;
						}
					}
				}
			}
			
			if(needNoticeOnline){
				mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
			}
			
		}
		
		/**
		 * The message whose k1 is 503 becomes the build result, and the last one wins if there are
		 * several. Other messages are held and replayed through MessageHandler only when the build
		 * is accepted. Strings that are not JSON or lack k1 are dropped silently.
		 */
		private void handleBuildHeartbeatRespond(String[] backs , Selector selector , SocketChannel channel){
			if(null != backs && backs.length >= 1){
				JSONObject rltObj = null;
				try
				{
					ArrayList<JSONObject> msgObjs = new ArrayList<JSONObject>();
					for(String str : backs){
						try
						{
							JSONObject obj = new JSONObject(str);
							if(obj.getInt("k1") == 503){
								rltObj = obj;
							} else{
								msgObjs.add(obj);
							}
						} catch (Throwable e){}
					}
					if(null != rltObj){
						Debuger.logD(TAG, "handleBuildHeartbeatRespond respond:" + rltObj.toString());
						int serverState = rltObj.getInt("k2");
						// The build is accepted only when k2 is 100 and k402 is 506. Any other
						// result leaves mGoOn false, so run skips its read loop and closes the
						// socket.
						switch(serverState){
						case 100:
							if(rltObj.getInt("k1") == 503){
								int result = rltObj.getInt("k402");

								long serverTime = rltObj.optLong("k22" , -1);
								if(serverTime > 0){
									mRoute.setServerTime(serverTime);
								}

								switch(result){
								case 506:
									if(null != mBeat){
										
										// The channel and selector are handed over through the
										// args. onHeartbeatBuild then makes this keeper the one
										// socketSend writes through.
										mArgs.mHeartbeatChannel = channel;
										mArgs.mHeartbeatSelector = selector;
										
										onHeartbeatBuild(mArgs, this);
										// mGoOn is set after onHeartbeatBuild, so
										// mIsHeartbeatBuilt is already true when run checks its
										// loop condition.
										mGoOn = true;

										for(JSONObject msgObj : msgObjs){
											new MessageHandler(msgObj.toString());
										}
									}
									Debuger.logD(TAG, "build heartbeat success");
									break;
								case 109:
									Debuger.logE(TAG, "build heartbeat failed , sign error");
									// A sign error clears the stored private key; the build itself
									// is not retried here.
									SimpleEncrypter.resetPrivateKey();
									break;
								case 108:
									Debuger.logD(TAG, "build heartbeat failed , times out error");
									break;
								case 106:
									Debuger.logD(TAG, "build heartbeat failed , userId error");
									break;
								case 107:
									Debuger.logD(TAG, "build heartbeat failed , token error");
									break;
								default:
									Debuger.logD(TAG, "build heartbeat failed , unkonw why");
									break;
								}
							}
							break;
						default:
							Debuger.logD(TAG, "build heartbeat server busy or error");
							break;
						}
					}
				} catch (Throwable e){
					Debuger.logW(TAG, "handleBuildHeartbeatRespond got Exception");
					e.printStackTrace();
					if(!mIsHeartbeatBuilt && 2 == mRoute.getState()){
						mRoute.notifyGoRouteStateChanged(IGoSocket.ROUTE_STATE_OFFLINE);
					}
				}
			}
		}
		
		/**
		 * The selector and channel are closed after the loop however it ends: a select or read
		 * exception, a kill, or the heartbeat marked broken.
		 */
		@Override
		public void run(){
			buildHeartbeat();
			
			resetReceiveEmptyException();
			while(mGoOn && mIsHeartbeatBuilt){
				// If the selector is missing, a new one is opened and the channel registered for
				// reads. On failure the selector stays null and the next pass tries again.
				if(mIsHeartbeatBuilt && null == mTheSelector){
					try
					{
						mTheSelector = Selector.open();
					} catch (IOException e1){
						if(null != mTheSelector){
							try {mTheSelector.close();} catch (IOException e){e.printStackTrace();}
						}
						mTheSelector = null;
						e1.printStackTrace();
					}

					if(null != mTheSelector && mIsHeartbeatBuilt){
						if(null != mTheChannel){
							try
							{
								mTheChannel.register(mTheSelector, SelectionKey.OP_READ);
							} catch (ClosedChannelException e){
								if(null != mTheSelector){
									try {mTheSelector.close();} catch (IOException e1){e1.printStackTrace();}
								}
								mTheSelector = null;
								e.printStackTrace();
							}
						}
					}
				}
				
				if(null == mTheSelector || !mIsHeartbeatBuilt){
					continue;
				}
				
				try{
					Debuger.logD(TAG, "MsgReceiver do select");
					// Waits up to 180 s; a timeout just loops again without counting as an error.
					int rlt = mTheSelector.select(180000L);
					if(rlt <= 0){
						Debuger.logD(TAG, "MsgReceiver select timeout and redo");
						continue;
					}
					// socketReceive returns messages only once the shared buffer ends with "$". A
					// partial frame yields null, which also counts as an empty read here.
					String[] msgs = socketReceive(mTheSelector);
					if(null != msgs && msgs.length > 0){
						for(String msg : msgs){
							new MessageHandler(msg);
						}
					} else{
						hitReceiveEmptyException();
					}
				} catch(Exception e){
					if(null != mBeat){
						mBeat.breakHeartbeat();
					}
					Debuger.logW(TAG, "selector select got exception!!!!");
					e.printStackTrace();
					mGoOn = false;
					break;
				}
			}
			
			if(null != mTheSelector){
				try
				{
					mTheSelector.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
			mTheSelector = null;
			
			if(null != mTheChannel){
				try
				{
					mTheChannel.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
			mTheChannel = null;
			
			System.gc();
			super.run();
		}

		/**
		 * Writes a framed message in full on the calling thread, looping because a non-blocking
		 * channel may take only part of the buffer per call. Returns false without writing when no
		 * heartbeat is built or the channel is not connected, and false on an IOException.
		 */
		synchronized boolean socketSend(String msg){
			boolean sent = false;
			if(mIsHeartbeatBuilt && null != mTheChannel && mTheChannel.isConnected()){
				String sendData = GoRouteMessage.generateSendData(msg);
				ByteBuffer buffer = ByteBuffer.wrap(sendData.getBytes(Charset.forName("utf-8")));
				try
				{
					while(buffer.hasRemaining()){
						mTheChannel.write(buffer);
					}
				} catch (IOException e){
					Debuger.logD(TAG, "socketSend got exception!!!");
					e.printStackTrace();
					return sent;
				}
				sent = true;
				Debuger.logD(TAG, "socketSend send data:" + msg);
			}
			return sent;
		}
	}
	
	/**
	 * Sends one outgoing message on its own thread and waits for the server's receipt, retrying a
	 * limited number of times. Failures reach the listener with code 1 when the first write fails,
	 * 2 when retries run out, or 3 when the package cannot be built.
	 */
	class MsgSender extends BaseThread{
		
		private final int MAX_LOOP = 3;
		private final long CHECK_RATE = 1000l * 5;
		
		private String mSenderId = null;
		private IGoSocketMsg mSendMsg = null;
		private String mKey = null;
		private String mSendPackage = null;
		private boolean mSendSuccess = false;
		private int mSendLoop = 0;
		private boolean mAble = true;
		/**
		 * Written by the receiving thread through onReceiveReceiptResult; -1 means no receipt yet.
		 */
		private volatile int mReceiptResult = -1;
		private IMsgSendListener mListener = null;
		
		/**
		 * The key joins the sender id, message type and message id with SPLIT. For example, hash
		 * 42 at 9000 ms with type 3 and id "a" gives "42-9000-s-3-s-a". It is sent as k601, and
		 * the receipt's k601 must match it for this sender to be found.
		 */
		MsgSender(IGoSocketMsg msg, IMsgSendListener listener){
			mSenderId = msg.hashCode() + "-" + SystemClock.elapsedRealtime();
			mSendMsg = msg;
			mListener = listener;
			mKey = mSenderId + SPLIT + mSendMsg.getMessageType() + SPLIT + mSendMsg.getMessageId();
			if(null != mSenderId 
					&& !mSenderId.trim().equals("")
					&& null != mSendMsg){
				start();
			}
		}
		String getSenderId(){
			return mKey;
		}
		
		/**
		 * Once 702 is stored, later receipts are ignored. The interrupt wakes the sender from its
		 * 5 s sleep so it checks the receipt at once.
		 */
		synchronized void onReceiveReceiptResult(int rlt) {
			if(mReceiptResult != 702){
				mReceiptResult = rlt;
				interrupt();
			}
		}
		
		private boolean send(){
			return socketSend(mSendPackage);
		}
		
		public void disable() {
			mAble = false;
		}
		
		/**
		 * Sets k601 to the key and k1 to 700. k614 is 707 with a gzip-then-Base64 payload when the
		 * message asks for compression, otherwise 705. k603 holds the payload and k602 its check
		 * code. handleMessageSub reads the same fields when receiving.
		 */
		private boolean prepare(){
			JSONObject thePackage = new JSONObject();
			
			GoRouteMessage m = GoRouteMessage.obtain(mSendMsg);
			
			try
			{
				thePackage.put("k601", mKey);
				thePackage.put("k1", 700);
				if(mSendMsg.needCompress() == 707){
					String pkgContent = GZIPUtil.compressToBase64(m.getMessageForInternet());
					thePackage.put("k614", 707);
					thePackage.put("k603", pkgContent);
				} else{
					thePackage.put("k614", 705);
					thePackage.put("k603", m.getMessageForInternet());
				}
				thePackage.put("k602", m.generateCheckCode());
				mSendPackage = thePackage.toString();
			} catch (JSONException e){
				if(null != mListener){
					mListener.onSendErrorInInernet(3, mSendMsg, null);
				}
				e.printStackTrace();
				mSendPackage = null;
			}
			
			return null != mSendPackage;
		}
		
		@Override
		public void run() {
			// With MAX_LOOP 3, the passes after the first write run with mSendLoop 1 and 2, each
			// sleeping up to 5 s before checking the receipt. The third increment gives 3, which
			// ends the loop and reports code 2. A failed write inside the loop skips the sleep but
			// still uses up a pass. If disable clears mAble, the loop ends with no listener call.
			if(prepare()){
				mSendSuccess = send();
				if(mSendSuccess){
					while(mAble && ((++mSendLoop) < MAX_LOOP)){
						if(!mSendSuccess){
							mSendSuccess = send();
						}

						if(!mSendSuccess){
							continue;
						}

						try
						{
							Thread.sleep(CHECK_RATE);
						} catch (InterruptedException e1){}

						if(mSendSuccess && checkRespond()){
							try
							{
								String[] strs = mKey.split(SPLIT);
								String senderId = strs[0];
								int msgType = Integer.valueOf(strs[1]);
								String msgId = strs[2];
								if(null != mListener){
									mListener.onSendSuccessInInernet(
											mSendMsg);
								}
							} catch (Exception e){
								Debuger.logE(TAG, "split sender id exception id=" + mKey);
								e.printStackTrace();
							}
							break;
						}
					}
					
					if(mSendLoop >= MAX_LOOP){

						try
						{
							String[] strs = mKey.split(SPLIT);
							String senderId = strs[0];
							int msgType = Integer.valueOf(strs[1]);
							String msgId = strs[2];
							if(null != mListener){
								mListener.onSendErrorInInernet(2, mSendMsg, null);
							}
						} catch (Exception e){
							Debuger.logE(TAG, "split sender id exception id=" + mKey);
							e.printStackTrace();
						}
						return;
					}
					
					super.run();
				} else{

					try
					{
						String[] strs = mKey.split(SPLIT);
						String senderId = strs[0];
						int msgType = Integer.valueOf(strs[1]);
						String msgId = strs[2];
						if(null != mListener){
							mListener.onSendErrorInInernet(1, mSendMsg, null);
						}
					} catch (Exception e){
						Debuger.logE(TAG, "split sender id exception id=" + mKey);
						e.printStackTrace();
					}
				}
			}
			
		}

		/**
		 * 702 counts as delivered. 703 clears the receipt and resets the pass count, so the next
		 * pass resends with the full retry budget. Any other value, including no receipt yet,
		 * marks the message for resending on the next pass.
		 */
		private boolean checkRespond() {
			boolean rlt = false;
			if(mReceiptResult == 702){
				rlt = true;
			} else if(mReceiptResult == 703){
				mReceiptResult = -1;
				mSendSuccess = false;
				mSendLoop = 0;
				rlt = false;
			} else{
				mSendSuccess = false;
				rlt = false;
			}
			
			return rlt;
		}
		
		
		
	}
	
	/**
	 * Runs onMessage on the route keeper's looper, so build requests and beat sends are handled
	 * one at a time on that thread.
	 */
	class ThisHandler extends Handler{
		ThisHandler(Looper l){
			super(l);
		}
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		};
	}

	/**
	 * One instance is shared by every keeper's build and read loops. Only a gap of over 1 s
	 * between hits resets the count. For example, hits at t, t+200, t+400, t+600, t+800 and t+1000
	 * ms give counts 0 to 5, so the sixth hit throws and resets to 0.
	 */
	class SocketReceiveExceptionCatcher{

		private long mLastHitTime = -1;
		private int mHitCount = 0;
		
		public void reset(){
			mLastHitTime = -1;
			mHitCount = 0;
		}
		
		public void hit() throws Exception{
			
			long time = SystemClock.elapsedRealtime();
			
			if(time - mLastHitTime > 1000L){
				mHitCount = 0;
			} else{
				++mHitCount;
			}

			mLastHitTime = time;

			if(mHitCount >= 5){
				mHitCount = 0;
				Debuger.logW(TAG, "Too much empty read times , Connect may be Exception !!!");
				throw new Exception("Too much empty read times , Connect may be Exception !!!");
			}
			
		}

	}
	
	/**
	 * split treats this separator as a regex, which here matches it literally.
	 */
	private static final String SPLIT = "-s-";
	private static final int BUFF_LENGTH = 1024;
	
	private final int ACTION_CLEAN                = 0;
	private final int ACTION_ADD                  = 1;
	private final int ACTION_REMOVE               = 2;
	private final int ACTION_FIND                 = 3;
	private final int ACTION_UPDATE               = 4;
	
	private static InetKeeper sInstance = null;
	/**
	 * Weak references to every keeper started by a build request. Both users lock the vector while
	 * iterating it.
	 */
	private static Vector<WeakReference<HeartbeatKeeper>> sHeartbeatKeeperRefs = new Vector<WeakReference<HeartbeatKeeper>>();
	private Context mContext = null;
	private ThisHandler mThisHandler = null;
	private InetHeartbeat mBeat = null;
	private GoRoute mRoute = null;
	private ArrayList<MsgSender> mSenderList = new ArrayList<MsgSender>();
	private HeartbeatKeeper mBeatKeeper = null;
	/**
	 * Volatile because keeper threads read it in their loops; set by onHeartbeatBuild and cleared
	 * by onHeartbeatBreak.
	 */
	volatile boolean mIsHeartbeatBuilt = false;
	volatile boolean mSocketSending = false;
	/**
	 * Holds received text across reads until it ends with "$". It is cleared on decode, on a
	 * receive error, and whenever a heartbeat is built or broken.
	 */
	private volatile String mCurrMessageBuffer = "";
	private SocketReceiveExceptionCatcher mExpCatcher = new SocketReceiveExceptionCatcher();
	/**
	 * 0 before any report and -1 after doCheck restarts the heartbeat; doCheck does not treat
	 * either value as stale.
	 */
	private long mLastHeartBeatReportTime = 0l;
	
	/**
	 * The handler must exist before startHeartBeat, because this object is passed to InetHeartbeat
	 * and its build and beat methods post through the handler.
	 */
	private InetKeeper(Context context , GoRoute route) throws SocketException{
		mContext = context;
		mRoute = route;
		mThisHandler = new ThisHandler(mRoute.getGoRouteKeeper().getLooper());
		mThisHandler.sendEmptyMessage(1001);
		startHeartBeat();
		Debuger.mark();
	}
	
	/**
	 * Creates the instance on the first call; later calls ignore their arguments until
	 * resetInstance clears it.
	 */
	static InetKeeper getsInstance(Context cxt , GoRoute route) throws SocketException {
		if(null == sInstance){
			sInstance = new InetKeeper(cxt , route);
		}
		return sInstance;
	}
	
	static void resetInstance(){
		sInstance = null;
	}
	
	void disable(){
		if(null != mBeat){
			mBeat.stopBeat();
		}
	}
	
	boolean runningOkey(){
		return null != sInstance;
	}
	
	void onNetworkAbleChanged(boolean able){
		if(null != mBeat){
			mBeat.onNetworkAbleChanged(able);
		}
	}
	
	void onCurrentUsedUserIdChanged(){
		Debuger.logD("GoSync", "GoRoute onCurrentUsedUserIdChanged");
		if(null != mBeat){
			mBeat.onCurrentUsedUserIdChanged();
		}
	}
	
	/**
	 * The sender's constructor starts its thread, but the sender is added to the list only if no
	 * live sender already holds its key.
	 */
	synchronized void sendMessageDirect(IGoSocketMsg msg , IMsgSendListener listener){
		if(null != msg){
			mRoute.checkIfNeedHandshake();
			MsgSender sender = new MsgSender(msg , listener);
			operateMsgSenderList(ACTION_ADD, sender, null);
		}
	}
	
	/**
	 * onMessage picks this up on the looper thread and creates and starts a HeartbeatKeeper.
	 */
	void tryBuildHeartbeat(InetHeartbeatArgs args){
		Message msg = new Message();
		msg.what = 1004;
		msg.obj = args;
		mThisHandler.sendMessage(msg);
	}
	
	void heartbeatReportAlive(){
		mLastHeartBeatReportTime = SystemClock.elapsedRealtime();
	}

	void hitReceiveEmptyException() throws Exception{
		mExpCatcher.hit();
	}

	void resetReceiveEmptyException(){
		mExpCatcher.reset();
	}

	/**
	 * Restarts the heartbeat when there is none, or when the last alive report is older than five
	 * times the sleep time. For example, a sleep time of 20000 gives a limit of 100000 ms. It then
	 * kills keepers that needKill reports and drops references to collected keepers.
	 */
	boolean doCheck(){

		long time = SystemClock.elapsedRealtime();

		if(null == mBeat ||
				(mLastHeartBeatReportTime > 0 && time - mLastHeartBeatReportTime > mBeat.getSleepTime() * 5L)){

			mLastHeartBeatReportTime = -1;

			if(null != mBeat){
				Debuger.logW(TAG, "InetHeartbeat death , restart it !");
				mBeat.stopBeat();
			}

			InetHeartbeat.resetInstance();
			startHeartBeat();
		}

		ArrayList<WeakReference<HeartbeatKeeper>> dels = new ArrayList<WeakReference<HeartbeatKeeper>>();
		synchronized (sHeartbeatKeeperRefs){
			for(WeakReference<HeartbeatKeeper> ref : sHeartbeatKeeperRefs){
				HeartbeatKeeper keeper = ref.get();
				if(null != keeper){
					if(keeper.needKill()){
						keeper.kill();
						Debuger.logD(TAG, "killed a HeartbeatKeeper");
					}
				} else{
					dels.add(ref);
				}
			}

			// Removal waits until the loop ends, because removing from the vector while iterating
			// it would throw.
			for(WeakReference<HeartbeatKeeper> ref : dels){
				sHeartbeatKeeperRefs.remove(ref);
				Debuger.logD(TAG, "remove a HeartbeatKeeper ref");
			}

			return true;
		}
	}
	
	/**
	 * 1004 starts a keeper for the given arguments, 1005 sends a beat and tells the heartbeat only
	 * if the write succeeded, and 1006 sends a heartbeat break message.
	 */
	private void onMessage(Message msg){
		switch(msg.what){
		case 1004:
			if(null != msg.obj){
				InetHeartbeatArgs args = (InetHeartbeatArgs)msg.obj;
				synchronized (sHeartbeatKeeperRefs){
					sHeartbeatKeeperRefs.add(new WeakReference<HeartbeatKeeper>(new HeartbeatKeeper(args)));
				}
			}
			break;
		case 1005:
			if(null == mBeat) break;
			String beatMsg = mBeat.generateHeartbeatMsg();
			if(socketSend(beatMsg)){
				if(null != mBeat){
					mBeat.onSendBeat();
				}
			}
			break;
		case 1006:
			if(null != mBeat){
				socketSend(mBeat.generateHeartbeatBreakMsg());
			}
			break;
		}
	}

	/**
	 * Writes through the current keeper's socket and returns false when there is none;
	 * mSocketSending is true only during the write.
	 */
	private synchronized boolean socketSend(String msg){
		boolean rlt = false;
		if(null != mBeatKeeper){
			mSocketSending = true;
			rlt = mBeatKeeper.socketSend(msg);
			mSocketSending = false;
		}
		return rlt;
	}
	
	/**
	 * Kills any previous keeper so only one socket is in use. The receive buffer is cleared so a
	 * partial frame from the old socket is not joined to new data, and errors from the route
	 * update are ignored.
	 */
	synchronized void onHeartbeatBuild(InetHeartbeatArgs args, HeartbeatKeeper keeper){

		Debuger.logD(TAG, "onHeartbeatBuild");
		
		mCurrMessageBuffer = "";
		
		if(null != mBeatKeeper){
			mBeatKeeper.kill();
		}
		mBeatKeeper = keeper;
		
		mIsHeartbeatBuilt = true;
		mBeat.setHeartbeatArgs(true, args);
		try
		{
			mRoute.setOnOffline(mBeat.getBeatArgs().mCurrBeatUserId, true, -1);
		} catch (Throwable e)
		{}
	}
	
	/**
	 * The break message goes out before mBeatKeeper is cleared, because socketSend writes only
	 * through the current keeper.
	 */
	synchronized void onHeartbeatBreak(){
		Debuger.logD(TAG, "onHeartbeatBreak");

		if(null != mBeat){
			socketSend(mBeat.generateHeartbeatBreakMsg());
			try{Thread.sleep(20);}catch(InterruptedException e){e.printStackTrace();}
		}
		
		mIsHeartbeatBuilt = false;
		
		if(null != mBeatKeeper){
			mBeatKeeper.kill();
		}
		mBeatKeeper = null;
		
		mCurrMessageBuffer = "";
		try
		{
			mRoute.setOnOffline(mBeat.getBeatArgs().mCurrBeatUserId, false, -1);
		} catch (Throwable e)
		{}
	}
	
	InetHeartbeat getBeat(){return mBeat;}
	
	/**
	 * If creation fails mBeat stays null, and doCheck then treats the heartbeat as dead and tries
	 * again.
	 */
	private void startHeartBeat(){
		mBeat = null;
		try
		{
			mBeat = InetHeartbeat.getInstance(mContext, mRoute, this);
		} catch (SocketException e1)
		{
			mBeat = null;
			e1.printStackTrace();
		}
	}
	
	/**
	 * Appends each readable channel's data to the shared buffer, so a frame split across selects
	 * is joined before decoding. Returns null for a partial frame, or on an IOException, which
	 * also discards the buffer.
	 */
	private synchronized String[] socketReceive(Selector selector){
		String[] msgs = null;
		try
		{
			Iterator<SelectionKey> ite = selector.selectedKeys().iterator();
			while(ite.hasNext()){
				SelectionKey key = ite.next();
				ite.remove();
				if(key.isReadable()){
					StringBuilder builder = new StringBuilder();
					SocketChannel channel = (SocketChannel) key.channel();
					ByteBuffer buffer = ByteBuffer.allocate(BUFF_LENGTH);
					byte[] readBytes = new byte[BUFF_LENGTH];
					buffer.clear();
					int leng = 0;
					while ((leng = channel.read(buffer)) > 0){
						buffer.flip();
						buffer.get(readBytes, 0, leng);
						String str = new String(readBytes, 0, leng);
						builder.append(str);
						if(str.endsWith("$")){
							break;
						} else{
							buffer.clear();
						}
					}
					
					mCurrMessageBuffer += builder.toString();
					
					Debuger.logD(TAG, "socketReceive buffer:" + builder.toString());
					
					// decode only once the buffered data is complete
					if(mCurrMessageBuffer.endsWith("$")){
						msgs = GoRouteMessage.getDecodeString(mCurrMessageBuffer);
						mCurrMessageBuffer = "";
					}
				}
			}
		} catch (IOException e1)
		{
			Debuger.logE(TAG, "socketReceive got exception!!!");
			msgs = null;
			mCurrMessageBuffer = "";
			e1.printStackTrace();
		}
		return msgs;
	}

	void sendHeartbeatBreak(){
		mThisHandler.sendEmptyMessage(1006);
	}

	void sendBeat(){
		mThisHandler.sendEmptyMessage(1005);
	}

	/**
	 * Add prunes entries whose threads have ended, then refuses a sender whose key is already
	 * present. Find returns the sender whose key equals id. Every action returns null except a
	 * successful find.
	 */
	private synchronized MsgSender operateMsgSenderList(int action, MsgSender sender, String id){
		switch(action){
		case ACTION_ADD:
			if(null == sender){return null;}
			for(int i = mSenderList.size() - 1; i >= 0; i--){
				if(null == mSenderList.get(i) || !mSenderList.get(i).isAlive()) mSenderList.remove(i);
			}
			String senderId = sender.getSenderId();
			for(MsgSender temp : mSenderList){
				if(null != temp && senderId.equals(temp.getSenderId()))
					return null;
			}
			mSenderList.add(sender);
			break;
		case ACTION_REMOVE:
			mSenderList.remove(sender);
			break;
		case ACTION_FIND:
			if(null == id){return null;}
			for(MsgSender temp : mSenderList){
				if(id.equals(temp.getSenderId())){
					return temp;
				}
			}
			break;
		}
		return null;
	}
	
	private void handleMessageSub(JSONObject obj) throws JSONException{
		int forWhat = obj.getInt("k1");
		switch(forWhat){
		case 501:
			if(null != mBeat){
				mBeat.onRespondBeat();
			}
			break;
		case 504:
			Debuger.logW(TAG, "receive a heartbeat break!!!");
			if(null != mBeat){
				mBeat.breakHeartbeat();
			}
			break;
		// The receipt goes out before the message reaches the route. k613 is 702 when
		// GoRouteMessage is built from the package and 703 when that fails.
		case 700:
			String packageContent = obj.getString("k603");
			int compress = obj.getInt("k614");
			if(compress == 707){
				packageContent = GZIPUtil.deCompressFromBase64(packageContent);
			}
			String packageId = obj.getString("k601");
			String checkCode = obj.getString("k602");
			String checkStr = GoRouteMessage.generateCheckString(packageContent);
			GoRouteMessage.generateCheckCode(checkStr);
			
			GoRouteMessage receiveMsg = null;
			try
			{
				receiveMsg = new GoRouteMessage(packageContent , checkCode, compress);
			} catch (Throwable e1)
			{
				receiveMsg = null;
				e1.printStackTrace();
			}
			
			if(null != receiveMsg){
				JSONObject receiptObj;
				try
				{
					receiptObj = new JSONObject();
					receiptObj.put("k1", 701);
					receiptObj.put("k601", packageId);
					receiptObj.put("k612", receiveMsg.getMessageType());
					receiptObj.put("k613", 702);

					socketSend(receiptObj.toString());
				} catch (Throwable e){
					e.printStackTrace();
					Debuger.logW(TAG, "send receipt failed!!!");
				}

				mRoute.onMsgReceive(receiveMsg);
			} else{
				JSONObject receiptObj;
				try
				{
					receiptObj = new JSONObject();
					receiptObj.put("k1", 701);
					receiptObj.put("k601", packageId);
					receiptObj.put("k613", 703);
					socketSend(receiptObj.toString());
				} catch (Exception e1){
					e1.printStackTrace();
				}
			}
			break;
		case 701:
			packageId = obj.getString("k601");
			int rlt = obj.getInt("k613");
			
			// The receipt's k601 is the key prepare sent, so this finds the sender while it is
			// still listed.
			MsgSender sender = operateMsgSenderList(ACTION_FIND, null, packageId);
			if(null != sender){
				sender.onReceiveReceiptResult(rlt);
			}
			
			break;
		case 3300:
			int cause = obj.optInt("k3201", 0);
			Debuger.logW(TAG, "offline by server, cause=" + cause);
			mRoute.logoutByServer(cause);
			break;
		case 4300:
			long delay = 1000 * 30;
			mRoute.postUpdatePrivateKey(obj, delay);
			break;
		}
	}
	
	/**
	 * A message without k2 goes straight to handleMessageSub. Status 100 reports the server OK and
	 * then dispatches, 101 only reports busy, and 102 or 103 break the heartbeat before reporting.
	 * Exceptions while handling are logged and not thrown.
	 */
	private void handleMessage(String msg){
		if(null == msg || msg.trim().equals("")) return;
		JSONObject obj;
		try
		{
			obj = new JSONObject(msg);
		} catch (Exception e1)
		{
			e1.printStackTrace();
			Debuger.logW(TAG, "msg is not a json msg=" + msg);
			return;
		}
		
		int serverState = -1;
		try
		{
			serverState = obj.getInt("k2");
			// optLong returns -1 instead of throwing, so only a missing or non-integer k2 leads to
			// the -1 path.
			long serverTime = obj.optLong("k22" , -1);
			if(serverTime > 0){
				mRoute.setServerTime(serverTime);
			}
		} catch (Exception e){
			Debuger.logD(TAG, "msg has no status key");
			serverState = -1;
		}
		
		try
		{
			if(serverState < 0){
				handleMessageSub(obj);
			} else{
				switch(serverState){
				case 100:
					mRoute.onServerOK(SystemClock.currentThreadTimeMillis());
					handleMessageSub(obj);
					break;
				case 101:
					mRoute.onServerBusy(SystemClock.currentThreadTimeMillis());
					Debuger.logW(TAG, "server busy");
					break;
				case 102:
					if(null != mBeat){
						mBeat.breakHeartbeat();
					}
					mRoute.onServerError(SystemClock.currentThreadTimeMillis());
					Debuger.logW(TAG, "server error");
					break;
				case 103:
					if(null != mBeat){
						mBeat.breakHeartbeat();
					}
					mRoute.onServerRefuse(SystemClock.currentThreadTimeMillis());
					Debuger.logW(TAG, "server refuse");
					break;
				default:
					Debuger.logW(TAG, "unknow server state");
					break;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Debuger.logException(TAG, e);
		}
	}
	
}
