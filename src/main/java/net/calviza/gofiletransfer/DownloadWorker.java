/*
 * Downloads one DownloadPackageFlag range and writes it into the shared file at the package's
 * offset. run opens its own connection with a Range header, while downloadAfterGetFileSize
 * consumes a connection that is already open. Both stream through writeTo, which updates the
 * package and request counters and posts progress, then mark the package finished when it is
 * complete. Each worker calls finishWorker after releasing its file and connection, and the last
 * worker to finish decides between finish, success, a retry via performRequest, or an error.
 */
package net.calviza.gofiletransfer;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import net.calviza.core.base.Debuger;
import net.calviza.core.gofiletransfer.RequestError;

public class DownloadWorker extends TransferWorker {

	public final static String TAG = DownloadRequest.class.getSimpleName();

	private DownloadRequest mRequest;

	private HttpURLConnection mConnection;

	private DownloadRequest.DownloadPackageFlag mPackageFlag;

	private RandomAccessFile mRandomAccessFile;

	public DownloadWorker(DownloadRequest request, DownloadRequest.DownloadPackageFlag packageFlag) {
		this.mRequest = request;
		this.mPackageFlag = packageFlag;
	}

	@Override
	public void run() {
		try {
			String filePath = mRequest.getFilePath();
			if (TextUtils.isEmpty(filePath)) {
				Debuger.logE("MediaDataRequest","filepath is null !");
			}
			// Resuming skips what earlier attempts wrote: a package spanning 0–999 with 250 bytes
			// received requests bytes=250-999.
			long startPos = mPackageFlag.getStartPos() + mPackageFlag.getReceivedSize(); //分包开始位置+分包已下载大小=当前分包开始位置
			long endPos = mPackageFlag.getEndPos(); //分包结束位置
			URL url = new URL(mRequest.getURL());
			mConnection = (HttpURLConnection) url.openConnection();
			mConnection.setDoInput(true);
			mConnection.setReadTimeout(5000);
			mConnection.setRequestMethod("GET");
			//设置分包下载请求，格式是：bytes=startPos-endPos
			mConnection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			//请求结果码
			int stateCode = mConnection.getResponseCode();
			// A partial (206) reply is accepted, and a full (200) reply only when the package covers
			// the whole file. Anything else waits 5 s and then fails with "301".
			if (stateCode != 206 && (stateCode != 200 || startPos != 0 || endPos < mRequest.getFileSize() - 1)) {
				//延时重新下
				Thread.sleep(5000);
				throw new RequestError("301");
			} else {
				File file = new File(filePath);
				// getParentFile is dereferenced here, so the path must include a directory
				// component.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// Every worker sizes the file to the full length and seeks to its own offset, so
				// packages can be written in any order; the "rwd" mode makes each content write go
				// synchronously to storage.
				mRandomAccessFile = new RandomAccessFile(file, "rwd");
				mRandomAccessFile.setLength(mRequest.getFileSize());
				mRandomAccessFile.seek(startPos);
				writeTo(mRandomAccessFile, mConnection.getInputStream());
				isSuccessDownloadPackage();
			}
		} catch (RequestError e) {
			mRequest.addRequestErrors(e);
		} catch (FileNotFoundException e) {
			mRequest.addRequestErrors(new RequestError("305"));
		} catch (IOException e) {
			mRequest.addRequestErrors(new RequestError("303"));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources();
		}
		// Called after the finally block so that the file and connection are closed before any
		// retry or result is posted.
		finishWorker();
	}

	public void downloadAfterGetFileSize(HttpURLConnection connection) {
		try {
			String filePath = mRequest.getFilePath();
			if (TextUtils.isEmpty(filePath)) {
				Debuger.logE("MediaDataRequest","filepath is null !");
			}
			long startPos = mPackageFlag.getStartPos() + mPackageFlag.getReceivedSize(); //分包开始位置+分包已下载大小=当前分包开始位置
			File file = new File(filePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			mRandomAccessFile = new RandomAccessFile(file, "rwd");
			mRandomAccessFile.setLength(mRequest.getFileSize());
			mRandomAccessFile.seek(startPos);
			mConnection = connection;
			writeTo(mRandomAccessFile, mConnection.getInputStream());
			isSuccessDownloadPackage();
		} catch (FileNotFoundException e) {
			mRequest.addRequestErrors(new RequestError("305"));
		} catch (IOException e) {
			mRequest.addRequestErrors(new RequestError("303"));
		} finally {
			closeResources();
		}
		finishWorker();
	}

	private void closeResources() {
		try {
			if (mRandomAccessFile != null) {
				mRandomAccessFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}

	private void finishWorker() {
		mRequest.removeTransferWorker(this);
		// Only the last worker to deregister reaches this branch, so the outcome is decided once
		// per attempt.
		if (true != mRequest.hasTransferWorkerRemaining()) {
			if (mRequest.isCancel()) {
				mRequest.finish();
			} else if (mRequest.isDownloadedComplete()) {
				//所有的分包都已下载完成
				mRequest.postSuccess(mRequest.getFilePath());
			} else {
				boolean retransferTry = mRequest.getRetransferPolicy().retransferTry();
				if (retransferTry) {
					// Saving first turns the unfinished packages into package info, which
					// performRequest then parses back after reset clears the list.
					mRequest.saveDownloadInfoTable();
					mRequest.performRequest();
				} else {
					mRequest.postError(mRequest.getRequestErrors());
				}
			}
		}
	}

	/**
	 * 将请求获取文件流的部分数据写入文件
	 * @param accessFile 写的文件
	 * @param inputStream 文件流
	 * @throws IOException 异常
	 */
	private void writeTo(RandomAccessFile accessFile, InputStream inputStream) throws IOException {
		int len;
		byte[] buffer = new byte[8 * 1024];
		while ((len = inputStream.read(buffer)) != -1) {
			accessFile.write(buffer, 0, len);
			mPackageFlag.addReceivedSize(len);
			mRequest.addDownloadedSize(len);
			postDownloadProgress();
			// Cancellation is checked after each chunk, so at most one more 8 KB buffer is written
			// after cancel.
			if (mRequest.isCancel()) {
				break;
			}
		}
	}

	private void postDownloadProgress() {
		// The product is computed in long before dividing, so large files do not overflow; 250 of
		// 1000 bytes gives 25.
		int progress = (int)((mRequest.getDownloadedSize() * 100) / mRequest.getFileSize());
		mRequest.postProgress(Integer.valueOf(progress));
	}

	/**判断是否该分包否下载完成，如果完成，将完成的分包号记录下来*/
	private void isSuccessDownloadPackage() {
		if (mPackageFlag.hasDownloadedComplete()) { //如果该分包下载完成，则记录完成的分包
			mRequest.successDownloadPackage(mPackageFlag.getNumber());
		}
	}

	@Override
	public int getWorkerType() {
		if (mRequest.isRunAutoDownload()) {
			return 256;
		} else {
			return super.getWorkerType();
		}
	}
}
