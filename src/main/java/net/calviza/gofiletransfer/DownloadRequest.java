/*
 * Downloads one URL into a local file and stores progress in a DownloadInfoTable row so that an
 * interrupted download can resume. performRequest clears the package list and fills in the save
 * path. It then starts a GetFileSizeWorker when the size is unknown, or builds DownloadPackageFlag
 * entries and hands one DownloadWorker per entry to the base request. Workers report bytes through
 * addDownloadedSize and remove finished packages through successDownloadPackage, so an empty list
 * means the download is done. mLock guards the list and the downloaded size, and finish writes
 * either state 1 or the unfinished packages back to the database.
 */
package net.calviza.gofiletransfer;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.calviza.core.base.Debuger;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.db.DownloadInfoTable;
import net.calviza.gofiletransfer.db.dao.DownloadInfoDao;
import net.calviza.taldevel.utils.FileUtil;

/**
 * 下载文件的请求
 *
 */
@SuppressWarnings("unused")
public class DownloadRequest extends FileRequest<String, Integer> {

	private final static int THREAD_COUNT = 2;

	public final static String TAG = DownloadRequest.class.getSimpleName();

	/**
	 * 文件下载保存的目录
	 */
	private String mSaveDirPath = "/TaldeVel/download";

	/**
	 * 保存下载文件的路径
	 */
	private String mSaveFilePath = null;

	/**
	 * 下载文件信息的表
	 */
	private DownloadInfoTable mDownloadInfoTable;

	/**
	 * 下载文件的锁
	 */
	private ReentrantLock mLock = new ReentrantLock();

	/**
	 * 下载文件的分包标识列表，每个分包都需要从该列表中查找对应的DownloadPackageFlag结构体
	 */
	private CopyOnWriteArrayList<DownloadPackageFlag> mDownloadPackageFlagList;

	/**
	 * When true, both worker types report type 256 instead of the base worker type.
	 */
	private boolean isRunAutoDownload = false;


	/**
	 * Starts a new download with task type 0, resource type 0 and empty resource info, inserting a
	 * fresh row into the database.
	 */
	public DownloadRequest(String url, FileResponseListener<String, Integer> listener) {
		super(listener);
		init(url, listener, 0, 0, "");
	}

	public DownloadRequest(String url, FileResponseListener<String, Integer> listener, int taskType, int resType, String resInfo) {
		super(listener);
		init(url, listener, taskType, resType, resInfo);
	}

	/**
	 * Resumes from an existing row: nothing is inserted, and the stored path, size, state and
	 * package info drive performRequest.
	 */
	public DownloadRequest(DownloadInfoTable downloadInfoTable, FileResponseListener<String, Integer> listener) {
		super(listener);
		mDownloadInfoTable = downloadInfoTable;
	}

	/**
	 * 初始化构造请求，保存DownloadInfoTable信息到数据库
	 *
	 * @param url 下载文件链接
	 * @param listener 回调监听
	 */
	private void init(String url, FileResponseListener<String, Integer> listener, int taskType, int resType, String resInfo) {
		// A new row starts in state 2 with no packages and nothing downloaded;
		// saveDownloadInfoTable later switches it to 1 once every package is done.
		long time = System.currentTimeMillis();

		mDownloadInfoTable = new DownloadInfoTable();
		mDownloadInfoTable.setUrl(url);                                 //下载文件链接
		mDownloadInfoTable.setCreateTime(time);                         //创建时间
		mDownloadInfoTable.setState(2);                                 //下载状态
		mDownloadInfoTable.setPackageCount(0);                          //初始化分包数量为0
		mDownloadInfoTable.setDownloadSize(0);                          //初始化已下载文件大小为0
		mDownloadInfoTable.setTaskType(taskType);                       //任务类型
		mDownloadInfoTable.setResourceType(resType);                    //下载资源类型
		mDownloadInfoTable.setResourceInfo(resInfo);                    //下载资源相关信息
		DownloadInfoDao.getInstance().insert(mDownloadInfoTable);       //保存到数据库
		Debuger.logD(TAG, "DownloadInfoTable id is " + mDownloadInfoTable.getId());
	}

	@Override
	protected void performRequest() {
		// Runs on every attempt, including retries from DownloadWorker, so the package list is
		// rebuilt from the table each time instead of keeping stale entries.
		reset();
		if (null == mDownloadInfoTable) {
			addRequestErrors(new RequestError("304"));            //记录错误信息
			postError(getRequestErrors());              //返回错误信息
		} else {
			initFileInfo(); //初始化文件信息，例如保存文件路径、文件大小、已下载大小等
			// A size below 1 means the length was never learned, so it is probed first; the
			// probe's connection is then reused for the first package.
			if (mDownloadInfoTable.getFileSize() < 1) {
				addTransferWorker(new GetFileSizeWorker());
			} else {
				startDownload(); //全新下载或断点续下文件
			}
		}
	}

	@Override
	protected void reset() {
		super.reset();
		mLock.lock();
		try {
			// The list is created lazily here because the constructors never create it; every
			// later step assumes it exists.
			if (null == mDownloadPackageFlagList) {
				mDownloadPackageFlagList = new CopyOnWriteArrayList<DownloadPackageFlag>();
			} else {
				mDownloadPackageFlagList.clear();
			}
		} finally {
			mLock.unlock();
		}
	}

	private void initFileInfo() {
		String filePath = mDownloadInfoTable.getFilePath();
		if (TextUtils.isEmpty(filePath)) {
			// A path set through setSaveFilePath wins; otherwise the last URL segment is appended
			// to the download directory, so a URL ending in "/files/b.apk" saves as "b.apk".
			if (null == mSaveFilePath) {
				File file = FileUtil.createFileDir(mSaveDirPath);
				mSaveFilePath = file.getAbsolutePath() + "/" + getFileName(getURL());
				mSaveFilePath = mSaveFilePath.trim();
			}
			mDownloadInfoTable.setFilePath(mSaveFilePath);  //设置文件路径
			mDownloadInfoTable.setFileSize(0);              //设置文件的总大小
			mDownloadInfoTable.setPackageCount(0);          //设置文件分包数量为0
			mDownloadInfoTable.setDownloadSize(0);          //设置当前文件已下载的大小为0
		}
	}

	private void startDownload() {
		setStart(true);
		// State 1 marks a download already finished, so it reports progress 1 and 100 and succeeds
		// without any network access.
		if (mDownloadInfoTable.getState() == 1) {
			postProgress(1);
			postProgress(100);
			postSuccess(getFilePath());
		} else {
			initPackageInfo(); //初始化文件分包信息
			int packageFlagCount = mDownloadPackageFlagList.size();
			List<TransferWorker> workerList = new ArrayList<TransferWorker>();
			for (int i = 0; i < packageFlagCount; i++) {
				DownloadWorker downloadWorker = new DownloadWorker(this, mDownloadPackageFlagList.get(i));
				workerList.add(downloadWorker);
			}
			addTransferWorker(workerList);
		}
	}

	/**
	 * Same as startDownload, except that package 0 reads from the connection opened by
	 * GetFileSizeWorker and only packages from index 1 on get new workers.
	 */
	private void startDownloadAfterGetFileSize(HttpURLConnection connection) {
		setStart(true);
		if (mDownloadInfoTable.getState() == 1) {
			postProgress(1);
			postProgress(100);
			postSuccess(getFilePath());
			if (connection != null) {
				connection.disconnect();
			}
		} else {
			initPackageInfo(); //初始化文件分包信息
			int packageFlagCount = mDownloadPackageFlagList.size();
			if (packageFlagCount > 1) {
				List<TransferWorker> workerList = new ArrayList<TransferWorker>();
				for (int i = 1; i < packageFlagCount; i++) {
					DownloadWorker downloadWorker = new DownloadWorker(this, mDownloadPackageFlagList.get(i));
					workerList.add(downloadWorker);
				}
				addTransferWorker(workerList);
			}
			// 第一个分包复用获取文件大小时的连接
			DownloadWorker downloadWorker = new DownloadWorker(this, mDownloadPackageFlagList.get(0));
			// Package 0 is registered as a worker so the remaining-worker count includes it, then
			// runs directly on the calling worker's thread.
			addTransferWorker(downloadWorker, false);
			downloadWorker.downloadAfterGetFileSize(connection);
		}
	}

	private void initPackageInfo() {
		long fileSize = getFileSize();
		// With a package count of 1 the split is trivial: for a 1000-byte file, packageSize is
		// 1000/1 + 1000%1 = 1000, giving one package covering bytes 0 to 999.
		if (mDownloadInfoTable.getPackageCount() < 1) { // 如果不存在文件信息，则需要生成DownloadPackageFlag列表
			int packageCount = 1;
			mDownloadInfoTable.setPackageCount(packageCount);
			long packageSize = fileSize / packageCount;
			packageSize += fileSize % packageCount;
			Debuger.logD(TAG, "initPackageInfo----->" +
					"filePath is " + getFilePath() +
					", fileSize is " + fileSize +
					", packageSize is " + packageSize +
					", packageCount is " + packageCount);
			mLock.lock();
			try {
				for (int packageNumber = 0; packageNumber < packageCount; packageNumber++) {
					DownloadPackageFlag packageFlag = createPackageFlagByNumber(packageCount, packageNumber, packageSize);
					mDownloadPackageFlagList.add(packageFlag);
				}
			} finally {
				mLock.unlock();
			}
		} else { //生成所有的DownloadPackageFlag
			// A stored package count means earlier progress was saved, so the unfinished packages
			// are parsed back from the package-info string.
			createPackageFlagListByInfoTable(mDownloadInfoTable);
		}
	}

	/**根据URL路径，获取文件名*/
	private String getFileName(String url) {
		// If the URL has no '/', lastIndexOf returns -1 and the whole URL becomes the file name.
		int start = url.lastIndexOf('/');
		return url.substring(start + 1);
	}

	private DownloadPackageFlag createPackageFlagByNumber(int packageCount, int number, long packageSize) {
		long fileSize = getFileSize();
		long size = packageSize;
		// The last package takes whatever is left after the equal-sized ones, so a remainder is
		// not lost.
		if (number == (packageCount -1)) {
			size = (int) (fileSize -(number * packageSize));
		}
		long startPos = number * packageSize;
		// endPos is inclusive, matching the HTTP Range form bytes=start-end; for example, start 0
		// and size 1000 give end 999.
		long endPos = startPos + size -1;
		DownloadPackageFlag packageFlag = new DownloadPackageFlag(number, size, startPos, endPos, 0);
		return packageFlag;
	}

	private void createPackageFlagListByInfoTable(DownloadInfoTable downloadInfoTable) {
		//number1&size1&startPos1&endPos1&receivedSize1;number2&size2&startPos2&endPos2&receivedSize2
		String[] flagListSplits = downloadInfoTable.getPackageInfo().split(";");
		int flagCount = flagListSplits.length;
		mLock.lock();
		try {
			for (int i = 0; i < flagCount; i++) {
				// Empty segments, such as the single empty one produced by an empty string, add no
				// package.
				if (TextUtils.isEmpty(flagListSplits[i])) {
					continue;
				}
				String[] flagSplits = flagListSplits[i].split("&");
				int number = Integer.valueOf(flagSplits[0]);
				long size = Long.valueOf(flagSplits[1]);
				long startPos = Long.valueOf(flagSplits[2]);
				long endPos = Long.valueOf(flagSplits[3]);
				long receivedSize = Long.valueOf(flagSplits[4]);
				DownloadPackageFlag packageFlag = new DownloadPackageFlag(number, size, startPos, endPos, receivedSize);
				mDownloadPackageFlagList.add(packageFlag);
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * The list holds only unfinished packages, so removing the matching number is how completion
	 * is recorded; only the first match is removed.
	 */
	protected void successDownloadPackage(int packageNumber) {
		mLock.lock();
		try {
			int count = mDownloadPackageFlagList.size();
			for (int i = 0; i < count; i++) {
				if (packageNumber == mDownloadPackageFlagList.get(i).getNumber()) {
					mDownloadPackageFlagList.remove(i);
					Debuger.logD(TAG, "successDownloadPackage : " + packageNumber);
					break;
				}
			}
		} finally {
			mLock.unlock();
		}
	}

	protected boolean isDownloadedComplete() {
		mLock.lock();
		try {
			// True when no package is left in the list, whether all were removed or none were ever
			// created.
			return (0 < mDownloadPackageFlagList.size()) ? false : true;
		} finally {
			mLock.unlock();
		}
	}

	/**获取该请求下载长度*/
	protected long getFileSize() {
		return mDownloadInfoTable.getFileSize();
	}

	/**返回下载文件的URL*/
	public String getURL() {
		return mDownloadInfoTable.getUrl();
	}

	/**获取下载文件保存的路径名*/
	public String getFilePath() {
		return mDownloadInfoTable.getFilePath();
	}

	/**设置下载文件保存的文件路径（包括文件名称）*/
	public void setSaveFilePath(String saveFilePath) {
		this.mSaveFilePath = saveFilePath;
	}

	public void setRunAutoDownload(boolean isRunAutoDownload) {
		this.isRunAutoDownload = isRunAutoDownload;
	}

	public void setResourceType(int resourceType) {
		this.mDownloadInfoTable.setResourceType(resourceType);
	}

	public void setResourceInfo(String resourceInfo) {
		this.mDownloadInfoTable.setResourceInfo(resourceInfo);
	}

	public void saveTable() {
		DownloadInfoDao.getInstance().update(mDownloadInfoTable);
	}

	public int getDownloadInfoTableId() {
		return mDownloadInfoTable.getId();
	}

	public boolean isRunAutoDownload() {
		return isRunAutoDownload;
	}

	/**
	 * 线程安全的方式获取下载文件大小
	 * @return 下载大小
	 */
	public long getDownloadedSize() {
		mLock.lock();
		try {
			return mDownloadInfoTable.getDownloadSize();
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * 增加已下载的文件大小，线程安全
	 * @param addSize 增加的大小
	 */
	protected void addDownloadedSize(long addSize) {
		mLock.lock();
		try {
			long downloadedSize = mDownloadInfoTable.getDownloadSize() + addSize;
			mDownloadInfoTable.setDownloadSize(downloadedSize);
		} finally {
			mLock.unlock();
		}
	}

	@Override
	protected void finish() {
		// Persisting before super.finish keeps the row consistent with the list even when the
		// download was cancelled.
		saveDownloadInfoTable();	//将下载文件信息表保存到数据库
		DownloadInfoDao.getInstance().update(mDownloadInfoTable);
		super.finish();
	}

	protected void saveDownloadInfoTable() {
		// Before the download has started the list does not reflect any progress, so the package
		// info and state are left as they are and only the row is written.
		if (isStart()) {
			if (isDownloadedComplete()) {
				mDownloadInfoTable.setPackageInfo("");
				mDownloadInfoTable.setState(1);
			} else { //保存文件下载信息：文件下载部分分包信息、保存文件路径等
				// State 2 plus this string lets a later DownloadRequest built from the row resume
				// exactly the missing packages.
				String packageInfo = getNotDownloadPackageInfo();
				mDownloadInfoTable.setPackageInfo(packageInfo);
				mDownloadInfoTable.setState(2);
			}
		}
		//保存文件信息到表中
		DownloadInfoDao.getInstance().update(mDownloadInfoTable);
	}

	/** 获取没有完成下载的分包信息*/
	private String getNotDownloadPackageInfo() {
		StringBuilder packageInfo = new StringBuilder();
		mLock.lock();
		try {
			int count = mDownloadPackageFlagList.size();
			int size = 0;
			for (int i = 0; i < count; i++) {
				DownloadPackageFlag packageFlag = mDownloadPackageFlagList.get(i);
				if (!packageFlag.hasDownloadedComplete()) {
					// Entries are joined with ';' and fields with '&'; for example, package 0 of
					// size 1000 spanning 0–999 with 250 bytes received gives "0&1000&0&999&250".
					if (0 == size) {
						packageInfo.append(packageFlag.getNumber() + "&"
								+ packageFlag.getSize() + "&"
								+ packageFlag.getStartPos() + "&"
								+ packageFlag.getEndPos() + "&"
								+ packageFlag.getReceivedSize());
					} else {
						packageInfo.append(";" + packageFlag.getNumber() + "&"
								+ packageFlag.getSize() + "&"
								+ packageFlag.getStartPos() + "&"
								+ packageFlag.getEndPos() + "&"
								+ packageFlag.getReceivedSize());
					}
					size++;
				}
			}
		} finally {
			mLock.unlock();
		}
		return packageInfo.toString();
	}

	/**
	 * Describes one byte range of the file and how much of it has arrived, so that a restart can
	 * resume at startPos + receivedSize.
	 */
	class DownloadPackageFlag {

		/*包编号*/
		int mPackageNumber;
		/*包大小*/
		long mSize;
		/*文件起始位置*/
		long mStartPos;
		/*文件结束位置*/
		long mEndPos;
		/*已下载数据总大小*/
		long mReceivedSize;

		public DownloadPackageFlag(int packageNumber, long size, long startPos, long endPos, long receivedSize) {
			this.mPackageNumber = packageNumber;
			this.mSize = size;
			this.mStartPos = startPos;
			this.mEndPos = endPos;
			this.mReceivedSize = receivedSize;
		}

		public int getNumber() {
			return mPackageNumber;
		}

		public long getSize() {
			return mSize;
		}

		public long getStartPos() {
			return mStartPos;
		}

		public long getEndPos() {
			return mEndPos;
		}

		public long getReceivedSize() {
			return mReceivedSize;
		}

		public void setReceivedSize(long receivedSize) {
			this.mReceivedSize = receivedSize;
		}

		public void addReceivedSize(long addSize) {
			this.mReceivedSize += addSize;
		}

		/**
		 * Complete only when the received count equals the package size exactly.
		 */
		public boolean hasDownloadedComplete() {
			if (this.mReceivedSize == this.mSize) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Probes the URL with a GET to learn the content length, then either starts the download with
	 * the open connection, retries through the retransfer policy, or posts an error.
	 */
	class GetFileSizeWorker extends TransferWorker {

		@Override
		public int getWorkerType() {
			if (isRunAutoDownload()) {
				return 256;
			} else {
				return super.getWorkerType();
			}
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			// The timeout comes from the retransfer policy, so each retry can use the value that
			// policy currently returns.
			int timeOut = getRetransferPolicy().getCurrentTimeout();
			boolean isSuccessful = true;
			long fileSize = 0;
			int stateCode = 0;
			try {
				URL parsedUrl = new URL(getURL());
				connection = (HttpURLConnection) parsedUrl.openConnection();
				connection.setDoInput(true);
				connection.setReadTimeout(timeOut);
				connection.setRequestMethod("GET");
				stateCode = connection.getResponseCode();
				if (stateCode != 200) {
					// A non-200 reply waits 5 s before failing, which spaces out the retries made
					// in finishWorker.
					Thread.sleep(5000);
				} else {
					// The length is -1 when unknown (or, before API 24, above int range). That fails
					// the fileSize check below.
					fileSize = Build.VERSION.SDK_INT >= 24 ? connection.getContentLengthLong() : connection.getContentLength();
					mDownloadInfoTable.setFileSize(fileSize);
				}
				Debuger.logD(TAG, "stateCode is " + stateCode + ",  fileSize is " + fileSize);
			} catch (IOException e) {
				e.printStackTrace();
				if (null != connection) {
					connection.disconnect();
					connection = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Without a positive length or a live connection the ranges cannot be computed, so the
			// probe counts as failed and the connection is released.
			if (fileSize <= 0 || null == connection) {
				isSuccessful = false;
				if (null != connection) {
					connection.disconnect();
					connection = null;
				}
			}
			finishWorker(isSuccessful, connection, stateCode);
		}

		private void finishWorker(boolean isSuccessful, HttpURLConnection connection, int stateCode) {
			// The worker deregisters itself first so that the request's worker bookkeeping no
			// longer counts it, whatever branch follows.
			removeTransferWorker(this);
			if (isCancel()) {
				if (null != connection) {
					connection.disconnect();
				}
				finish();
			} else if (isSuccessful) {
				startDownloadAfterGetFileSize(connection);
			} else {
				boolean retransferTry = getRetransferPolicy().retransferTry();
				if (retransferTry) {
					addRequestErrors(new RequestError("302"));
					addTransferWorker(new GetFileSizeWorker());
				} else {
					// Once the retries run out, a 404 is reported as "306" and every other failure
					// as "302".
					if (stateCode == 404) {
						addRequestErrors(new RequestError("306"));
					} else {
						addRequestErrors(new RequestError("302"));
					}
					postError(getRequestErrors());
				}
			}
		}

	}

}
