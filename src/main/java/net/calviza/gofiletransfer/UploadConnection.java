/*
 * Opens a non-blocking TCP connection to a host and port, polling a selector until the connect
 * completes or a time limit passes, then watches the channel for both read and write readiness.
 * select then runs one round of readiness dispatch, passing received bytes or a writable channel
 * to a listener. On any failure the channel and selector are closed and the connection removes
 * itself from the shared pool. The idle flag is what the pool checks to decide whether an existing
 * connection can be handed out again.
 */
package net.calviza.gofiletransfer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import net.calviza.core.gofiletransfer.RequestError;

public class UploadConnection {
	private SocketChannel mChannel;
	private Selector mSelector;
	private ByteBuffer mReceiveByteBuffer;
	/**
	 * Time limit in milliseconds for select: a run of empty selects lasting at least this long
	 * raises error code "105".
	 */
	public final static long SELECT_EMPTY_TIMEOUT = 5000;
	private boolean isSeletorEmpty = false;
	/**
	 * Set only at the start of a run of empty selects, so the elapsed time includes the 200 ms
	 * sleeps between polls.
	 */
	private long mSeletorTime = 0;
	/**
	 * Set false once the connect finishes; after that the pool sets it false on hand-out and true
	 * on release.
	 */
	private boolean isIdle = true;
	private int mConnectedTimeOut;
	private String mIp;
	private int mPort;

	public UploadConnection(String ip, int port, int connectedTimeOut) throws RequestError {
		mConnectedTimeOut = connectedTimeOut;
		connect(ip, port);
	}

	private void connect(String ip, int port) throws RequestError {
		mIp = ip;
		mPort = port;
		InetSocketAddress serverSocketAddress = null;
		try {
			// The constructor rejects a port outside 0 to 65535 or a null host; any such failure
			// becomes error code "107".
			serverSocketAddress = new InetSocketAddress(ip, port);
		} catch (Exception e) {
			release();
			throw new RequestError("107");
		}

		try {
			mChannel = SocketChannel.open();
			mChannel.configureBlocking(false);
			mSelector = Selector.open();
			// Registered before connect so the selector reports the connect completion.
			mChannel.register(mSelector, SelectionKey.OP_CONNECT);
			mChannel.connect(serverSocketAddress);
			// Cleared then flipped, the buffer starts at position 0 with limit 0, so it holds no
			// readable bytes.
			mReceiveByteBuffer = ByteBuffer.allocate(1024);
			((Buffer) mReceiveByteBuffer).clear();
			((Buffer) mReceiveByteBuffer).flip();
			isSeletorEmpty = false;
			while (true) {
				if (!isSeletorEmpty) {
					mSeletorTime = System.currentTimeMillis();
				}
				// With mConnectedTimeOut 3000, empty polls with 200 ms sleeps repeat from the
				// first empty result until 3000 ms have passed, then error code "103" is raised.
				int number = mSelector.select(mConnectedTimeOut);
				if (number == 0) {
					long nowTime = System.currentTimeMillis();
					int seletorTime = (int) (nowTime - mSeletorTime);
					if (seletorTime >= mConnectedTimeOut) {
						throw new RequestError("103");
					}
					isSeletorEmpty = true;
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				} else {
					isSeletorEmpty = false;
					Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
					while (it.hasNext()) {
						SelectionKey selectionKey = it.next();
						// The selector never clears its selected-key set, so each key is removed
						// here or it would be reported again.
						it.remove();
						if (selectionKey.isConnectable()) {
							SocketChannel channel = (SocketChannel) selectionKey.channel();
							if (channel.isConnectionPending()) {
								try {
									channel.finishConnect();
								} catch (Exception e) {
									throw new RequestError("104");
								}
							}
							isIdle = false;
							// Replaces the interest set, so OP_CONNECT is no longer watched; the
							// method returns on the first connectable key.
							channel.register(mSelector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
							return;
						}
					}
				}
			}

		} catch (RequestError e) {
			// release also drops this object from the pool, so a failed construction leaves
			// nothing pooled.
			release();
			throw e;
		} catch (IOException e) {
			release();
			throw new RequestError(e.toString());
		}

	}

	public boolean isIdle() {
		return isIdle;
	}

	public void setIdle(boolean isIdle) {
		this.isIdle = isIdle;
	}

	public Selector getSelector() {
		return mSelector;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}

	/**
	 * Handles one non-empty batch of ready keys and returns, so the caller must call it
	 * repeatedly; a null listener is raised as an error and the connection is released.
	 */
	public void select(OnChannelHandleListener listener) throws RequestError {
		try {
			if (listener == null) {
				throw new RequestError("OnChannelHandleListener is null");
			} else {
				isSeletorEmpty = false;
				while (true) {
					if (!isSeletorEmpty) {
						mSeletorTime = System.currentTimeMillis();
					}
					int number = mSelector.select(SELECT_EMPTY_TIMEOUT);
					if (number == 0) {
						long nowTime = System.currentTimeMillis();
						int seletorTime = (int) (nowTime - mSeletorTime);
						if (seletorTime >= SELECT_EMPTY_TIMEOUT) {
							throw new RequestError("105");
						}
						isSeletorEmpty = true;
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
						}
					} else {
						isSeletorEmpty = false;
						int readBytes = 0;
						Iterator<SelectionKey> it = mSelector.selectedKeys().iterator();
						while (it.hasNext()) {
							SelectionKey key = it.next();
							it.remove();
							if (key.isReadable()) {
								SocketChannel channel = (SocketChannel) key.channel();
								((Buffer) mReceiveByteBuffer).clear();
								readBytes = channel.read(mReceiveByteBuffer);
								// A result of -1 (end of stream) or 0 is treated as a failure.
								if (readBytes < 1) {
									throw new RequestError("106");
								}
								listener.onReadableChannel(channel, mReceiveByteBuffer, readBytes);
							} else if (key.isWritable()) {
								SocketChannel channel = (SocketChannel) key.channel();
								listener.onWritableChannel(channel);
							}
						}
						break;
					}
				}
			}
		} catch (RequestError e) {
			release();
			throw e;
		} catch (IOException e) {
			release();
			throw new RequestError(e.toString());
		}
	}

	/**
	 * The pool uses a ReentrantLock, so this can run while the same thread holds that lock, as
	 * when a new connection fails inside getUploadConnection.
	 */
	private void release() {
		if (mChannel != null) {
			try {
				mChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mChannel = null;
		}

		if (mSelector != null) {
			try {
				if (mSelector.isOpen()) {
					mSelector.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSelector = null;
		}
		UploadConnectionPool.getInstance().removeUploadConnection(this);
	}

	public interface OnChannelHandleListener {
		public void onReadableChannel(SocketChannel channel, ByteBuffer receiveBuffer, int readCount);
		public void onWritableChannel(SocketChannel channel);
	}

}
