/*
 * Uploads one file to a server as numbered packages over a pooled non-blocking socket, acting as
 * one of possibly several workers that share an UploadRequest. run opens the file (the compressed
 * copy unless compression is none), borrows a connection and keeps calling select. Each select
 * calls back onWritableChannel to send the next package or onReadableChannel to take in replies,
 * and the channel is re-registered for OP_WRITE or OP_READ so that writes and reads alternate.
 * Replies are assembled in mReceivePackage, and each accepted package advances the request's
 * progress. When the loop ends, finishWorker releases resources and, if this is the last worker,
 * finishes, reports success, retries or reports the errors.
 */
package net.calviza.gofiletransfer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import net.calviza.core.base.Debuger;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.db.UploadInfoTable;

public class UploadWorker extends TransferWorker implements UploadConnection.OnChannelHandleListener {
    private static final String TAG = UploadRequest.class.getSimpleName();

    //RandomAccessFile
    private RandomAccessFile mRandomAccessFile;

    private UploadRequest mRequest;

    /**
     * Scratch body buffer sized to one package; getSendPackage refills it for every package.
     */
    private byte[] mFileBuffer;

    private String mResId;

    /**
     * Set only when the request reports all packages uploaded, which ends the select loop in run.
     */
    private boolean isUploadedComplete = false;

    /**
     * Kept between reads because one reply may arrive split across several reads.
     */
    UploadReceivePackage mReceivePackage = new UploadReceivePackage();
    /**
     * Time of the last package write in milliseconds; 0 means nothing has been written yet.
     */
    private long mUploadTime = 0;

    private UploadConnection mUploadConnection;
    private Selector mSelector;
    /**
     * Holds the encoded package being sent; bytes still remaining mean an earlier write is
     * unfinished.
     */
    private ByteBuffer mSendByteBuffer;

    private int mConnectedTimeOut;

    public UploadWorker(UploadRequest request) {
        mRequest = request;
        mResId = request.getResID();
    }

    @Override
    public void run() {
        try {
            if (mRequest.isCancel()) {
                finishWorker();
                return;
            }

            String filePath = mRequest.getCompressFilePath();
            // The original file is read only when no compression is used; otherwise the compressed
            // copy is sent.
            if (mRequest.getCompressType() == UploadInfoTable.COMPRESS_TYPE_NONE) {
                filePath = mRequest.getFilePath();
            }

            File file = new File(filePath);
            mRandomAccessFile = new RandomAccessFile(file, "r");

            // 53 bytes of package header in front of the body
            mFileBuffer = new byte[mRequest.getPackageSize()];
            mSendByteBuffer = ByteBuffer.allocate(53 + mRequest.getPackageSize());
            // Clearing then flipping leaves position and limit at 0, so the first writable event
            // finds nothing remaining and fetches a package instead of sending stale bytes.
            mSendByteBuffer.clear();
            mSendByteBuffer.flip();

            mConnectedTimeOut = mRequest.getRetransferPolicy().getCurrentTimeout();
            mUploadConnection = UploadConnectionPool.getInstance().getUploadConnection(
                    mRequest.getIp(),
                    mRequest.getPort(),
                    mConnectedTimeOut);
            mSelector = mUploadConnection.getSelector();
            // Each select call hands readiness to this worker's callbacks; cancellation is checked
            // only between calls.
            while (!mRequest.isCancel() && !isUploadedComplete) {
                mUploadConnection.select(this);
            }
        } catch (RequestError e) {
            mRequest.addRequestErrors(e);
        } catch (IOException e) {
            mRequest.addRequestErrors(new RequestError(e.toString()));
        } catch (Exception e) {
            mRequest.addRequestErrors(new RequestError(e.toString()));
        }
        // Also runs after any caught exception, so the request always learns that this worker has
        // ended.
        finishWorker();
    }

    private void finishWorker() {
        release();
        boolean isLastWorker;
        // Removal and the check for remaining workers happen under the request's lock, so the
        // check sees the removals of workers that have already finished.
        synchronized (mRequest) {
            mRequest.removeTransferWorker(this);
            isLastWorker = true != mRequest.hasTransferWorkerRemaining();
        }
        if (isLastWorker) {
            if (mRequest.isCancel()) {
                Debuger.logD(TAG, mResId + ": Request is canceled!");
                mRequest.finish();
            } else if (mRequest.isUploadedComplete()) {
                mRequest.postSuccess(mRequest.getResUrl());
            } else {
                // retransferTry decides whether another attempt is allowed; if so, progress is
                // saved to the table before the request is performed again.
                boolean isRecovery = mRequest.getRetransferPolicy().retransferTry();
                if (isRecovery) {//Try to retransfer.
                    mRequest.saveUploadInfoTable();
                    mRequest.performRequest();
                } else {
                    mRequest.postError(mRequest.getRequestErrors());
                }
            }
        }
    }

    @Override
    public void onReadableChannel(SocketChannel channel, ByteBuffer byteBuffer, int length) {
        try {
            byteBuffer.flip();
            // Copies the first length bytes of the backing array; flip does not move data, so this
            // relies on the read having started at index 0.
            byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), 0, length);
            Debuger.logD(TAG, "readable length " + length);
            parseReceiveBytes(bytes);
            // After a reply the channel is switched back to writing so the next package can go
            // out.
            channel.register(mSelector, SelectionKey.OP_WRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds mReceivePackage exactly the bytes it still needs and recurses on the rest. Example: if
     * it needs 10 and 25 arrive, 10 complete it, it is parsed and reset, and the other 15 start
     * the next reply; if only 6 arrive they are kept until the next read.
     */
    private void parseReceiveBytes(byte[] bytes) {
        int byteCount = bytes.length;
        if (mReceivePackage.isValidPackage()) {
            parseReceivePackage(mReceivePackage);
            parseReceiveBytes(Arrays.copyOfRange(bytes, 0, byteCount));
        } else {
            int bytesLen = mReceivePackage.byteCountIfNeed();
            if (byteCount >= bytesLen) {
                mReceivePackage.write(bytes, 0, bytesLen);
                parseReceivePackage(mReceivePackage);
                parseReceiveBytes(Arrays.copyOfRange(bytes, bytesLen, byteCount));
            } else {
                mReceivePackage.write(bytes, 0, byteCount);
            }
        }
    }

    private void parseReceivePackage(UploadReceivePackage receivePackage) {
        try {
            receivePackage.parse();
            // Error code 0 marks the package as accepted, and only then is it counted.
            if (receivePackage.getErrorCode() == 0) {
                postUploadProgress(mReceivePackage.mPackageNumber);
            }
            // Reset follows every parsed reply, whatever its error code, so the next bytes begin a
            // new package.
            receivePackage.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postUploadProgress(int packageNumber) {
        mRequest.successUploadedPackage(mReceivePackage.mPackageNumber);
        // Percentage of uploaded bytes. Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25;
        // the 100L keeps the multiplication in long arithmetic.
        int progress = (int) (mRequest.getUploadedSize() * 100L / mRequest.getFileSize());
        mRequest.postProgress(progress);
    }

    @Override
    public void onWritableChannel(SocketChannel channel) {
        try {
            // Bytes left over from a partial write are sent before any new package is read.
            if (mSendByteBuffer.hasRemaining()) {
                int length = channel.write(mSendByteBuffer);
                Debuger.logD(TAG, mResId + ": hasRemaining " + length);
                if (mSendByteBuffer.hasRemaining()) {
                    channel.register(mSelector, SelectionKey.OP_WRITE);
                } else {
                    channel.register(mSelector, SelectionKey.OP_READ);
                }
            } else {
                int packageNumber = mRequest.nextPackageNumber();
                // -1 means no package is waiting to be sent, so either every package is
                // acknowledged or some sent ones are still unacknowledged.
                if (-1 == packageNumber) {
                    if (mRequest.isUploadedComplete()) {
                        Debuger.logD(TAG, mResId + ": Upload Successed!");
                        isUploadedComplete = true;
                    } else {
                        long currentTime = System.currentTimeMillis();
                        // mReuploadWaitTime marks when the wait for acknowledgements began; 0
                        // means no wait is in progress.
                        if (0 == mReuploadWaitTime) {
                            mReuploadWaitTime = currentTime;
                        }
                        // After 3000 ms without completion, the unacknowledged packages are
                        // flagged to be sent again and the timer is cleared. Example: waiting
                        // since 10000 ms, at 13000 ms they are reset.
                        if (currentTime - mReuploadWaitTime >= REUPLOAD_WAIT_TIMEOUT) {
                            Debuger.logD(TAG, mResId + ": resetRemainingPackageFlags!");
                            mRequest.resetRemainingPackageFlags();
                            mReuploadWaitTime = 0;
                            channel.register(mSelector, SelectionKey.OP_WRITE);
                        } else {
                            // Interest in both operations lets late replies be read while the wait
                            // keeps being checked.
                            channel.register(mSelector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                        }
                    }
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (0 == mUploadTime) {
                        mUploadTime = currentTime;
                    }
                    int runTime = (int) (currentTime - mUploadTime);
                    // The upload rate acts as the minimum gap in milliseconds between package
                    // writes. Example: rate 50 with the last write 20 ms ago sleeps 30 ms on the
                    // selector thread.
                    if (runTime < mRequest.getUploadRate()) {
                        int restTime = mRequest.getUploadRate() - runTime;
                        Thread.sleep(restTime);
                    }
                    // The package must be encoded before the next getSendPackage call, because its
                    // body shares mFileBuffer.
                    UploadSendPackage sendPackage = getSendPackage(packageNumber);
                    byte[] sendBytes = sendPackage.getBytes();
                    mSendByteBuffer.clear();
                    mSendByteBuffer.put(sendBytes);
                    mSendByteBuffer.flip();
                    int length = channel.write(mSendByteBuffer);
                    Debuger.logD(TAG, mResId + ": write " + length);
                    channel.register(mSelector, SelectionKey.OP_WRITE);
                    // A partial write keeps write interest; a full write waits for the reply.
                    if (mSendByteBuffer.hasRemaining()) {
                        channel.register(mSelector, SelectionKey.OP_WRITE);
                    } else {
                        channel.register(mSelector, SelectionKey.OP_READ);
                    }
                    // The time is read again after any sleep, so the next interval is measured
                    // from the actual write.
                    mUploadTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            // On failure the channel is closed, and the exception is printed rather than passed on
            // to run.
            try {
                channel.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Fills header fields from the request and reads the body for packageNumber; bodyLength tells
     * how much of the shared buffer is valid, since the last package can be shorter.
     */
    private UploadSendPackage getSendPackage(int packageNumber) {
        UploadSendPackage sendPackage = new UploadSendPackage();
        sendPackage.setPackageCount(mRequest.getPackageCount());
        sendPackage.setPackageNumber(packageNumber);
        sendPackage.setResID(mResId);
        sendPackage.setFileSuffix(mRequest.getFileSuffix());
        sendPackage.setResourceType(mRequest.getResType());
        sendPackage.setCompressType(mRequest.getCompressType());

        String filePath = mRequest.getCompressFilePath();
        if (mRequest.getCompressType() == UploadInfoTable.COMPRESS_TYPE_NONE) {
            filePath = mRequest.getFilePath();
        }
        int bufferLen = getFileContent(filePath, mFileBuffer, packageNumber, mRequest.getPackageSize());
        sendPackage.setBodyLength(bufferLen);
        sendPackage.setBody(mFileBuffer);
        return sendPackage;
    }

    /**
     * Reads one package of the file into the given buffer.
     *
     * @return the number of bytes read, or -1 on failure or end of file
     */
    private int getFileContent(String filePath, byte[] bodyBytes, int packageNumber, int packageSize) {
        int bufferLen = -1;
        // The cast to long comes before the multiply so offsets in large files don't overflow int.
        // Example: package 2 of a 10000-byte file with packageSize 4096 starts at 8192, and the
        // read returns 1808.
        long offset = (long) packageNumber * packageSize;
        try {
            mRandomAccessFile.seek(offset);
            bufferLen = mRandomAccessFile.read(bodyBytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bufferLen;
    }

    /**
     * Nulling each field makes a second call do nothing; the connection is handed back to the pool
     * rather than closed here.
     */
    private void release() {
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRandomAccessFile = null;
        }
        mFileBuffer = null;

        if (mUploadConnection != null) {
            UploadConnectionPool.getInstance().releaseUploadConnection(mUploadConnection);
            mUploadConnection = null;
        }
    }

    /**
     * Milliseconds to wait for acknowledgements before unacknowledged packages are sent again.
     */
    public static final long REUPLOAD_WAIT_TIMEOUT = 3000;
    private long mReuploadWaitTime = 0;
}
