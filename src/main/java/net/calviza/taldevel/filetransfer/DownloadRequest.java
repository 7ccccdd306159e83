/*
 * Downloads a URL to a local file and records progress in a DownloadInfoTable row, so an
 * unfinished download can resume from a later request. performRequest clears the package list and
 * fills in a save path. If no size is known yet, it queues a GetFileSizeWorker. That worker either
 * hands its open connection to startDownloadAfterGetFileSize or retries under the retransfer
 * policy. Otherwise startDownload queues one DownloadWorker per byte-range package. The workers
 * report back through addDownloadedSize and successDownloadPackage, and finish writes the packages
 * that remain into the row as a text list that createPackageFlagListByInfoTable parses on the next
 * run.
 */
package net.calviza.taldevel.filetransfer;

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

import net.calviza.taldevel.dao.DownloadInfoDao;
import net.calviza.taldevel.db.DownloadInfoTable;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;

public class DownloadRequest extends FileRequest<String, Integer> {

	public static final String TAG = DownloadRequest.class.getSimpleName();

	/*下载线程数*/
	private static final int THREAD_COUNT = 2;

	/*下载分包标记列表*/
	private CopyOnWriteArrayList<DownloadPackageFlag> mDownloadPackageFlagList;

	/*保存文件所在目录*/
	private String mSaveDirPath = "/TaldeVel/download";

	/*保存文件路径*/
	private String mSaveFilePath = null;

	/*下载信息表*/
	private DownloadInfoTable mDownloadInfoTable;

	/**
	 * Guards the package flag list and the downloaded-size counter in the table; every read or
	 * change of either in this class goes through it.
	 */
	private ReentrantLock mLock = new ReentrantLock();

	private boolean isRunAutoDownload = false;

	/**
	 * 默认资源类型Type和资源info
	 */
	public DownloadRequest(String url, FileResponse.Listener<String, Integer> listener) {

		super(listener);
		// A new download starts with zero size and packages and state 2, the value
		// saveDownloadInfoTable uses for an incomplete download.
		init(url, listener, 0, 0, "");
	}

	public DownloadRequest(String url, FileResponse.Listener<String, Integer> listener, int taskType, int resType, String resInfo) {

		super(listener);
		init(url, listener, taskType, resType, resInfo);
	}

	/**
	 * This constructor stores no row; the given record keeps its id, path and saved package
	 * progress.
	 */
	public DownloadRequest(DownloadInfoTable downloadInfoTable, FileResponse.Listener<String, Integer> listener) {

		super(listener);
		mDownloadInfoTable = downloadInfoTable;
	}

	private void init(String url, FileResponse.Listener<String, Integer> listener, int taskType, int resType, String resInfo) {

		long time = System.currentTimeMillis();

		mDownloadInfoTable = new DownloadInfoTable();
		mDownloadInfoTable.setUrl(url);
		mDownloadInfoTable.setCreateTime(time);
		mDownloadInfoTable.setState(2);
		mDownloadInfoTable.setPackageCount(0);
		mDownloadInfoTable.setDownloadSize(0);
		mDownloadInfoTable.setTaskType(taskType);
		mDownloadInfoTable.setResourceType(resType);
		mDownloadInfoTable.setResourceInfo(resInfo);

		// The row is stored as soon as the request is built, before it is queued, so
		// getDownloadInfoTableId is usable right away.
		DownloadInfoDao.getInstance().insert(mDownloadInfoTable);

		Debuger.logD(TAG, "DownloadInfoTable id is " + mDownloadInfoTable.getId());
	}

	@Override
	protected void performRequest() {

		// The package list is emptied first so that a rerun of the same request rebuilds its
		// packages instead of adding to stale ones.
		reset();

		if (mDownloadInfoTable == null) {

			addRequestErrors(new RequestError("304"));
			postError(getRequestErrors());
		}
		else {

			initFileInfo();

			// A size below 1 means the length is not known yet. It must be fetched before packages
			// can be cut, so the download itself starts only from the size worker's callback.
			if (mDownloadInfoTable.getFileSize() < 1) {

				addTransferWorker(new GetFileSizeWorker());
			}
			else {

				startDownload();
			}
		}
	}

	@Override
	protected void reset() {

		super.reset();

		mLock.lock();

		try {

			// The list is created lazily here rather than at construction, so reset must run
			// before anything reads mDownloadPackageFlagList.
			if (mDownloadPackageFlagList == null) {

				mDownloadPackageFlagList = new CopyOnWriteArrayList<DownloadPackageFlag>();
			}
			else {

				mDownloadPackageFlagList.clear();
			}
		}
		finally {

			mLock.unlock();
		}
	}

	private void initFileInfo() {

		String filePath = mDownloadInfoTable.getFilePath();

		// Only a record without a saved path gets one. Its size, package count and downloaded size
		// are then zeroed, which forces a size fetch and new packages.
		if (TextUtils.isEmpty(filePath)) {

			if (mSaveFilePath == null) {

				// A path given through setSaveFilePath before this point wins; otherwise the file
				// goes in the download directory under the URL's last path segment.
				File file = FileUtil.createFileDir(mSaveDirPath);
				mSaveFilePath = file.getAbsolutePath() + "/" + getFileName(getURL());
				mSaveFilePath = mSaveFilePath.trim();
			}

			mDownloadInfoTable.setFilePath(mSaveFilePath);
			mDownloadInfoTable.setFileSize(0);
			mDownloadInfoTable.setPackageCount(0);
			mDownloadInfoTable.setDownloadSize(0);
		}
	}

	private void startDownload() {

		setStart(true);

		// State 1 marks a finished download, so nothing is fetched. The listener gets progress 1,
		// then 100, then the saved path.
		if (mDownloadInfoTable.getState() == 1) {

			postProgress(1);
			postProgress(100);
			postSuccess(getFilePath());
		}
		else {

			initPackageInfo();

			int packageFlagCount = mDownloadPackageFlagList.size();

			List<TransferWorker> workerList = new ArrayList<TransferWorker>();

			for (int i = 0; i < packageFlagCount; i++) {

				DownloadWorker downloadWorker = new DownloadWorker(this, mDownloadPackageFlagList.get(i));

				workerList.add(downloadWorker);
			}

			addTransferWorker(workerList);
		}
	}

	private void startDownloadAfterGetFileSize(HttpURLConnection connection) {

		setStart(true);

		if (mDownloadInfoTable.getState() == 1) {

			postProgress(1);
			postProgress(100);
			postSuccess(getFilePath());

			// The size fetch left this connection open, and in this branch no worker will use it.
			if (connection != null) {
				connection.disconnect();
			}
		}
		else {

			initPackageInfo();

			int packageFlagCount = mDownloadPackageFlagList.size();

			// Packages after the first get their own workers. With a single package the loop is
			// skipped and only the reused connection below downloads.
			if (packageFlagCount > 1) {

				List<TransferWorker> workerList = new ArrayList<TransferWorker>();

				for (int i = 1; i < packageFlagCount; i++) {

					DownloadWorker downloadWorker = new DownloadWorker(this, mDownloadPackageFlagList.get(i));

					workerList.add(downloadWorker);
				}

				addTransferWorker(workerList);
			}

			// 第一个分包复用获取文件大小时已打开的连接
			DownloadWorker downloadWorker = new DownloadWorker(this, mDownloadPackageFlagList.get(0));
			addTransferWorker(downloadWorker, false);
			downloadWorker.downloadAfterGetFileSize(connection);
		}
	}

	private void initPackageInfo() {

		long fileSize = getFileSize();

		// A saved package count of at least 1 means earlier progress exists, so the packages come
		// from the stored text instead of being cut again.
		if (mDownloadInfoTable.getPackageCount() < 1) {

			// One package is cut for the whole file. With packageCount 1, fileSize / 1 plus
			// fileSize % 1 is just fileSize, so 1000 bytes give one package covering bytes 0 to
			// 999.
			int packageCount = 1;
			mDownloadInfoTable.setPackageCount(packageCount);

			long packageSize = fileSize / packageCount;
			packageSize += (fileSize % packageCount);

			Debuger.logD(TAG,"initPackageInfo----->filePath is " + getFilePath() + ", fileSize is " + fileSize + ", packageSize is " + packageSize + ", packageCount is " + packageCount);

			mLock.lock();

			try {

				for (int i = 0; i < packageCount; i++) {

					DownloadPackageFlag pkagFlag = createPackageFlagByNumber(packageCount, i, packageSize);
					mDownloadPackageFlagList.add(pkagFlag);
				}
			}
			finally {

				mLock.unlock();
			}
		}
		else {

			createPackageFlagListByInfoTable(mDownloadInfoTable);
		}
	}

	/**
	 * Returns the text after the last slash, so ".../a/b.jpg" gives "b.jpg". A URL without a slash
	 * is returned whole, and a trailing slash gives an empty name.
	 */
	private String getFileName(String url) {

		int start = url.lastIndexOf('/');
		return url.substring(start + 1);
	}

	private DownloadPackageFlag createPackageFlagByNumber(int packageCount, int number, long packageSize) {

		long fileSize = getFileSize();

		long size = packageSize;

		// The last package takes whatever is left. For example, packageCount 3, fileSize 10 and
		// packageSize 4 give ranges 0-3, 4-7 and 8-9, the last of size 2. endPos is inclusive.
		if (number == packageCount - 1) {

			size = fileSize - (number * packageSize);
		}

		long startPos = number * packageSize;
		long endPos = startPos + size - 1;

		DownloadPackageFlag packageFlag = new DownloadPackageFlag(number, size, startPos, endPos, 0);

		return packageFlag;
	}

	private void createPackageFlagListByInfoTable(DownloadInfoTable downloadInfoTable) {

		// Expects the format getNotDownloadPackageInfo writes: entries split by ';', each
		// "number&size&start&end&received". An entry without five numeric fields throws while
		// parsing.
		String[] flagListSplits = downloadInfoTable.getPackageInfo().split(";");
		DownloadPackageFlag packageFlag;

		int flagCount = flagListSplits.length;

		mLock.lock();

		try {

			for (int i = 0; i < flagCount; i++) {

				// Empty pieces are skipped, so an empty package info string adds no packages.
				if (TextUtils.isEmpty(flagListSplits[i])) {

					continue;
				}

				String[] flagSplits = flagListSplits[i].split("&");
				int number = Integer.valueOf(flagSplits[0]);
				long size = Long.valueOf(flagSplits[1]);
				long startPos = Long.valueOf(flagSplits[2]);
				long endPos = Long.valueOf(flagSplits[3]);
				long receivedSize = Long.valueOf(flagSplits[4]);
				packageFlag = new DownloadPackageFlag(number, size, startPos, endPos, receivedSize);
				mDownloadPackageFlagList.add(packageFlag);
			}
		}
		finally {

			mLock.unlock();
		}
	}

	/**
	 * Drops only the first flag whose number matches. An unknown number leaves the list unchanged.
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
		}
		finally {

			mLock.unlock();
		}
	}

	protected boolean isDownloadedComplete() {

		mLock.lock();
		try {

			// The list holds only packages not yet reported done, so an empty list means every
			// package has succeeded. It is also empty right after reset, before any packages are
			// cut.
			return mDownloadPackageFlagList.size() == 0 ? true : false;
		}
		finally {

			mLock.unlock();
		}
	}

	protected long getFileSize() {

		return mDownloadInfoTable.getFileSize();
	}

	public String getURL() {

		return mDownloadInfoTable.getUrl();
	}

	public String getFilePath() {

		return mDownloadInfoTable.getFilePath();
	}

	public void setSaveFilePath(String saveFilePath) {

		this.mSaveFilePath = saveFilePath;
	}

	public void setRunAutoDownload(boolean isRunAutoDownload) {

		this.isRunAutoDownload = isRunAutoDownload;
	}

	public void setResourceType(int resourceType) {

		mDownloadInfoTable.setResourceType(resourceType);
	}

	public void setResourceInfo(String resourceInfo) {

		mDownloadInfoTable.setResourceInfo(resourceInfo);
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

	public long getDownloadedSize() {

		mLock.lock();
		try {

			return mDownloadInfoTable.getDownloadSize();
		}
		finally {

			mLock.unlock();
		}
	}

	protected void addDownloadedSize(long addSize) {

		mLock.lock();

		try {

			long downloadedSize = mDownloadInfoTable.getDownloadSize() + addSize;
			mDownloadInfoTable.setDownloadSize(downloadedSize);
		}
		finally {

			mLock.unlock();
		}
	}

	/**
	 * The package state is written back before the base finish runs.
	 */
	@Override
	protected void finish() {

		saveDownloadInfoTable();
		DownloadInfoDao.getInstance().update(mDownloadInfoTable);

		super.finish();
	}

	protected void saveDownloadInfoTable() {

		// Before startDownload or startDownloadAfterGetFileSize sets the start flag, the list is
		// empty only because of reset. The check keeps such a run from being saved as complete.
		// State and package info stay untouched, and the row is still written.
		if (isStart()) {

			if (isDownloadedComplete()) {

				mDownloadInfoTable.setPackageInfo("");
				mDownloadInfoTable.setState(1);
			}
			else {

				String packageInfo = getNotDownloadPackageInfo();
				mDownloadInfoTable.setPackageInfo(packageInfo);
				mDownloadInfoTable.setState(2);
			}
		}

		DownloadInfoDao.getInstance().update(mDownloadInfoTable);
	}

	/**
	 * Writes each unfinished package as number&size&start&end&received, joined by ';'. A 1000-byte
	 * package holding 400 bytes gives "0&1000&0&999&400". Completed flags are left out, and index
	 * decides whether a separator goes before an entry.
	 */
	private String getNotDownloadPackageInfo() {

		StringBuilder packageInfo = new StringBuilder();
		int index = 0;

		mLock.lock();
		try {

			int count = mDownloadPackageFlagList.size();
			DownloadPackageFlag pkagFlag;

			for (int i = 0; i < count; i++) {

				pkagFlag = mDownloadPackageFlagList.get(i);

				if (!pkagFlag.hasDownloadedComplete()) {

					if (index == 0) {

						packageInfo.append(pkagFlag.getNumber() +
								"&" + pkagFlag.getSize() +
								"&" + pkagFlag.getStartPos() +
								"&" + pkagFlag.getEndPos() +
								"&" + pkagFlag.getReceivedSize());
					}
					else {

						packageInfo.append(";" + pkagFlag.getNumber() +
								"&" + pkagFlag.getSize() +
								"&" + pkagFlag.getStartPos() +
								"&" + pkagFlag.getEndPos() +
								"&" + pkagFlag.getReceivedSize());
					}

					index++;
				}
			}
		}
		finally {

			mLock.unlock();
		}

		return packageInfo.toString();
	}

	/**
	 * One byte range of the file, from mStartPos to mEndPos inclusive, with a running count of
	 * bytes received for it.
	 */
	class DownloadPackageFlag {

		int mPackageNumber;
		long mSize;
		long mStartPos;
		long mEndPos;
		long mReceivedSize;

		public DownloadPackageFlag(int packageNumber, long size, long startPos, long endPos, long receivedSize) {

			mPackageNumber = packageNumber;
			mSize = size;
			mStartPos = startPos;
			mEndPos = endPos;
			mReceivedSize = receivedSize;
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

		public boolean hasDownloadedComplete() {

			// Complete only when exactly mSize bytes have arrived; a count that overshoots mSize
			// is not treated as complete.
			return mReceivedSize == mSize;
		}
	}

	/**
	 * Opens a GET on the URL to read the content length. On success it keeps the connection open
	 * so the first package can reuse it.
	 */
	class GetFileSizeWorker extends TransferWorker {

		@Override
		public void run() {

			HttpURLConnection connection = null;
			int timeOut = getRetransferPolicy().getCurrentTimeout();
			long fileSize = 0;
			boolean isSuccessful = true;
			int stateCode = 0;

			try {

				URL url = new URL(getURL());
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				// Only the read timeout comes from the retransfer policy; no connect timeout is
				// set here.
				connection.setReadTimeout(timeOut);
				connection.setRequestMethod("GET");

				stateCode = connection.getResponseCode();

				// A status other than 200 waits five seconds and leaves fileSize at 0, so the
				// request falls into the failure path below.
				if (stateCode != HttpURLConnection.HTTP_OK) {

					Thread.sleep(5000);
				}
				else {

					fileSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? connection.getContentLengthLong() : connection.getContentLength();
					mDownloadInfoTable.setFileSize(fileSize);
				}

				Debuger.logD(TAG, "stateCode is " + stateCode + ",  fileSize is " + fileSize);
			}
			catch (IOException e) {

				e.printStackTrace();

				if (connection != null) {

					connection.disconnect();
				}

				connection = null;
			}
			catch (InterruptedException e) {

				e.printStackTrace();
			}

			// A length of zero or below counts as failure; getContentLengthLong returns -1 when the
			// length is unknown. The connection is dropped so it is never handed on.
			if (fileSize <= 0 || connection == null) {

				isSuccessful = false;

				if (connection != null) {

					connection.disconnect();
				}

				connection = null;
			}

			finishWorker(isSuccessful, connection, stateCode);
		}

		private void finishWorker(boolean isSuccessful, HttpURLConnection connection, int stateCode) {

			// The worker removes itself before choosing what runs next, so a retry or download
			// workers queued below do not sit beside it.
			removeTransferWorker(this);

			if (DownloadRequest.this.isCancel()) {

				DownloadRequest.this.finish();
			}
			else if (isSuccessful) {

				startDownloadAfterGetFileSize(connection);
			}
			else {

				// Each retry records a "302" error and queues a new size worker. Under the default
				// policy there are three GETs in total, and the last failure adds "306" for status
				// 404 or "302" otherwise. All collected errors are then posted together.
				boolean retransferTry = getRetransferPolicy().retransferTry();

				if (retransferTry) {

					addRequestErrors(new RequestError("302"));
					addTransferWorker(new GetFileSizeWorker());
				}
				else {

					if (stateCode == 404) {

						addRequestErrors(new RequestError("306"));
					}
					else {

						addRequestErrors(new RequestError("302"));
					}

					postError(getRequestErrors());
				}
			}
		}

		@Override
		public int getWorkerType() {

			// 256 is returned only for requests marked with setRunAutoDownload(true); other
			// requests keep the base worker type.
			return isRunAutoDownload() ? 256 : super.getWorkerType();
		}
	}
}
