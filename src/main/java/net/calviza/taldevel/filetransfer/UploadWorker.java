/*
 * Uploads one file, or its compressed copy, to a server in fixed-size packages over a pooled
 * socket connection driven by a selector. run opens the file, sets up the buffers and a
 * connection, then keeps calling select with this worker as listener until the request is
 * cancelled or every package is acknowledged. onWritableChannel asks the request for the next
 * package number, reads that slice of the file and writes it, then switches interest to reading.
 * onReadableChannel gathers reply bytes into a receive package and reports each acknowledged
 * package as progress. finishWorker frees resources, and the worker that finds no others left
 * decides whether the request finishes, succeeds, retries or fails.
 */
package net.calviza.taldevel.filetransfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import net.calviza.taldevel.utils.Debuger;

public class UploadWorker extends TransferWorker implements UploadConnection.OnChannelHandleListener {
	private static final String TAG = UploadRequest.class.getSimpleName();

	/** 重传等待超时：3秒 */
	public static final long REUPLOAD_WAIT_TIMEOUT = 3000;
	private UploadRequest mRequest = null;
	private String mResId = null;
	private RandomAccessFile mRandomAccessFile = null;
	private byte[] mFileBuffer = null;
	private ByteBuffer mSendByteBuffer = null;
	private UploadConnection mUploadConnection = null;
	private Selector mSelector = null;
	private int mConnectedTimeOut = 0;
	private boolean isUploadedComplete = false;
    UploadReceivePackage mReceivePackage = new UploadReceivePackage();

	private long mUploadTime = 0;
	/** 重传等待起始时间记录 */
	private long mReuploadWaitTime = 0;

	/**
	 * The resource id is cached because every log line and every send package header uses it.
	 */
	public UploadWorker(UploadRequest request) {
		mRequest = request;
		mResId = request.getResID();
	}

	@Override
	public void run() {
		try {
			if(mRequest.isCancel()) {
				finishWorker();
				return;
			}

			// compress type 0: the original file is sent uncompressed
			final String filename;
			// getSendPackage makes the same choice of path, so both must stay in step.
			if (mRequest.getCompressType() == 0) {
				filename = mRequest.getFilePath();
			} else {
				filename = mRequest.getCompressFilePath();
			}
			File file = new File(filename);
			mRandomAccessFile = new RandomAccessFile(file, "r");
			mFileBuffer = new byte[mRequest.getPackageSize()];

			// package body plus a 53-byte package header
			mSendByteBuffer = ByteBuffer.allocate(mRequest.getPackageSize() + 53);
			// Clear then flip leaves the limit at 0, so hasRemaining is false and the first
			// writable callback goes straight to fetching a new package instead of sending
			// leftover bytes.
			mSendByteBuffer.clear();
			mSendByteBuffer.flip();

			// The connection timeout comes from the retransfer policy, which may give a different
			// value on a later attempt.
			mConnectedTimeOut = mRequest.getRetransferPolicy().getCurrentTimeout();
			mUploadConnection = UploadConnectionPool.getInstance().getUploadConnection(
					mRequest.getIp(), mRequest.getPort(), mConnectedTimeOut);
			mSelector = mUploadConnection.getSelector();

			while(!mRequest.isCancel() && !isUploadedComplete) {
				mUploadConnection.select(this);
			}

		} catch (RequestError e) {
			mRequest.addRequestErrors(e);
		} catch (IOException ioe) {
			mRequest.addRequestErrors(new RequestError(ioe.toString()));
		} catch(Exception e) {
			mRequest.addRequestErrors(new RequestError(e.toString()));
		}
		// Reached both after a normal exit and after any caught error; errors are recorded on the
		// request first so the last worker can post them.
		finishWorker();
	}

	private void finishWorker() {
		release();
		// The worker removes itself before the check, so it does not count as a remaining worker.
		mRequest.removeTransferWorker(this);
		
		if (true == mRequest.hasTransferWorkerRemaining()) {
			return;
		}
		
		if (mRequest.isCancel()) {          			// 用户取消、系统停止
			Debuger.logD(TAG, mResId + ": Request is canceled!");
			mRequest.finish();
		} else if (mRequest.isUploadedComplete()) {	// 上传成功
			mRequest.postSuccess(mRequest.getResUrl());
		} else {                                    	// 上传失败
			// If the policy allows another attempt, the upload state is saved before the request
			// starts again; otherwise the collected errors are posted.
			boolean bTry = mRequest.getRetransferPolicy().retransferTry();
			if (bTry) {
				mRequest.saveUploadInfoTable();
				mRequest.performRequest();
			} else {
				mRequest.postError(mRequest.getRequestErrors());
			}
		}
	}

	@Override
	public void onReadableChannel(SocketChannel sc, ByteBuffer byteBuffer, int readLen) {
		try {
			byteBuffer.flip();
			// Only the first readLen bytes of the backing array are copied. After parsing,
			// interest goes back to writing so the next package can be sent.
			byte[] b  = Arrays.copyOfRange(byteBuffer.array(), 0, readLen);
			Debuger.logD(TAG, "readable length " + readLen);
			parseReceiveBytes(b);
			sc.register(mSelector, SelectionKey.OP_WRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * A reply may arrive split across reads or packed together with the next one. byteCountIfNeed
     * gives how many bytes the current package still lacks. For example, if it lacks 20 bytes and
     * 50 arrive, 20 complete it, it is parsed, and the other 30 are parsed again as the start of
     * the next reply. With fewer bytes than needed, all of them are buffered until the next read.
     */
    private void parseReceiveBytes(byte[] bytes) {
		int avilableLen = bytes.length;
		if (mReceivePackage.isValidPackage()) {
			parseReceivePackage(mReceivePackage);
			parseReceiveBytes(Arrays.copyOfRange(bytes, 0, avilableLen));
		} else {
			final int bytesLen = mReceivePackage.byteCountIfNeed();
			if (avilableLen >= bytesLen) {
				mReceivePackage.write(bytes, 0, bytesLen);
				parseReceivePackage(mReceivePackage);
				parseReceiveBytes(Arrays.copyOfRange(bytes, bytesLen, avilableLen));
			} else {
				mReceivePackage.write(bytes, 0, avilableLen);
			}
		}
	}
	
	/**
	 * A reply with error code 0 counts as an acknowledged package. The package is reset so the
	 * next reply starts empty; if parse throws, the reset is skipped and the exception is only
	 * printed.
	 */
	private void parseReceivePackage(UploadReceivePackage receivePackage) {
        try {
			receivePackage.parse();

			if(0 == receivePackage.getErrorCode()) {
				postUploadProgress(mReceivePackage.mPackageNumber);
			}
			receivePackage.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	private void postUploadProgress(int packetNo) {
		mRequest.successUploadedPackage(mReceivePackage.mPackageNumber);
		// The multiplication is done in long so large files do not overflow; for example, 3,000 of
		// 12,000 bytes uploaded gives 25.
		int pro = (int)(mRequest.getUploadedSize() * 100L / mRequest.getFileSize());
		mRequest.postProgress(pro);
	}

	@Override
	public void onWritableChannel(SocketChannel sc) {
		try {
			// A package left partly written by an earlier call is finished first. Interest stays
			// on writing until the buffer drains, then turns to reading to wait for the reply.
			if(mSendByteBuffer.hasRemaining()) {
				int wl = sc.write(mSendByteBuffer);
				Debuger.logD(TAG, mResId + ": hasRemaining " + wl);
				if(mSendByteBuffer.hasRemaining()) {
					sc.register(mSelector, SelectionKey.OP_WRITE);
				} else {
					sc.register(mSelector, SelectionKey.OP_READ);
				}
			} else {
				int packetNo = mRequest.nextPackageNumber();
				// -1 means there is no package to send right now: either all are acknowledged, or
				// the rest are sent and still waiting for replies.
				if (-1 == packetNo) {
					if(mRequest.isUploadedComplete()) {
						Debuger.logD(TAG, mResId + ": Upload Successed!");
						// Setting this flag ends the select loop in run.
						isUploadedComplete = true;
					} else {
						// The first call with nothing to send only stamps the start time, giving a
						// wait of 0. A later call at least 3000 ms after that resets the flags of
						// unacknowledged packages so they are sent again, and clears the stamp.
						// Until then both read and write interest stay on, so replies can still
						// arrive.
						long waitedTime = System.currentTimeMillis() - mReuploadWaitTime;
						if (0 == mReuploadWaitTime) {
							mReuploadWaitTime = System.currentTimeMillis();
							waitedTime = System.currentTimeMillis() - mReuploadWaitTime;
						}
						if (waitedTime >= REUPLOAD_WAIT_TIMEOUT) {
							Debuger.logD(TAG, mResId + ": resetRemainingPackageFlags!");
							mRequest.resetRemainingPackageFlags();
							mReuploadWaitTime = 0;
							sc.register(mSelector, SelectionKey.OP_WRITE);
						} else {
							sc.register(mSelector, SelectionKey.OP_WRITE | SelectionKey.OP_READ);
						}
					}
				} else {
					long curTime = System.currentTimeMillis();
					if (0 == mUploadTime) {
						mUploadTime = curTime;
					}
					
					// throttle sending to the configured upload rate
					int gap = (int)(curTime - mUploadTime);
					if (gap < mRequest.getUploadRate()) {
						int wt = mRequest.getUploadRate() - gap;
						Thread.sleep(wt);
					}

					UploadSendPackage usp = getSendPackage(packetNo);
					byte[] data = usp.getBytes();

					mSendByteBuffer.clear();
					mSendByteBuffer.put(data);
					mSendByteBuffer.flip();
					
					int wl = sc.write(mSendByteBuffer);
					
					Debuger.logD(TAG, mResId + ": write " + wl);
					sc.register(mSelector, SelectionKey.OP_WRITE);
					
					if(mSendByteBuffer.hasRemaining()) {
						sc.register(mSelector, SelectionKey.OP_WRITE);
					} else {
						sc.register(mSelector, SelectionKey.OP_READ);
					}

					// The time taken before the sleep is stored, so the sleep itself does not add
					// to the next gap.
					mUploadTime = curTime;
				}
			}
		} catch(Exception e) {
			// Any failure while writing closes the channel.
			try {
				sc.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	private UploadSendPackage getSendPackage(int packetNo) {
		UploadSendPackage usp = new UploadSendPackage();
		usp.setPackageCount(mRequest.getPackageCount());
		usp.setPackageNumber(packetNo);
		usp.setResID(mResId);
		usp.setFileSuffix(mRequest.getFileSuffix());
		usp.setResourceType(mRequest.getResType());
		usp.setCompressType(mRequest.getCompressType());

		String filename = mRequest.getCompressFilePath();
		if (mRequest.getCompressType() == 0) {
			filename = mRequest.getFilePath();
		}
		
		// The body buffer is shared by all packages; the length read tells how much of it is
		// valid, and the last package may be shorter than the package size.
		int len = getFileContent(filename, mFileBuffer, packetNo, mRequest.getPackageSize());
		usp.setBodyLength(len);
		usp.setBody(mFileBuffer);
		
		return usp;
	}

	private int getFileContent(String filename, byte[] buffer, int packetNo, int packetSize) {
		// The offset is computed in long; for example, package 3 with a size of 8192 starts at
		// byte 24576. The read uses the file already opened in run.
		long offset = (long) packetNo * packetSize;
		int bytesRead = -1;
		try {
			mRandomAccessFile.seek(offset);
			bytesRead = mRandomAccessFile.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		// The result is -1 at end of file or when the seek or read fails.
		return bytesRead;
	}

	/**
	 * Each field is set to null once freed, so a second call does nothing.
	 */
	private void release() {
		if (null != mRandomAccessFile) {
			try {
				mRandomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRandomAccessFile = null;
		}
		
		mFileBuffer = null;
		if(mUploadConnection != null) {
			// The connection goes back to the pool rather than being closed here.
			UploadConnectionPool.getInstance().releaseUploadConnection(mUploadConnection);
			mUploadConnection = null;
		}
	}
}
