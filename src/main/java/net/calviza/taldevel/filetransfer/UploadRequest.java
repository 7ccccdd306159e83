/*
 * Uploads one local file in numbered packages and keeps its progress in an UploadInfoTable row so
 * that a later request built from that row can resume. performRequest checks the file; for a new
 * row (state 2) it registers a receiver and sends a setup message carrying the file's CRC32. It
 * waits for a reply with a matching timestamp, copies the resource id, URL, package size, server
 * address and worker count into the row, then calls startUpload; other rows go straight to
 * startUpload. startUpload either reports success at once or builds a list of package flags and
 * adds UploadWorker instances. That list, guarded by mLock, is handed out by nextPackageNumber and
 * shrunk by successUploadedPackage, and finish stores the numbers still left.
 */
package net.calviza.taldevel.filetransfer;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPOutputStream;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.dao.UploadInfoDao;
import net.calviza.taldevel.db.UploadInfoTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.UpLoadMessage;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;

public class UploadRequest extends FileRequest<String, Integer> implements MessageSender.OnSendMessageCompletedListener {
	public static final String TAG = UploadRequest.class.getSimpleName();

	private static final int RESOURCE_ID_RESPOND_TIMEOUT = 5000;

	private UploadInfoTable mUploadInfoTable;
	private long mFileSize;
	private String mFileSuffix;
	/**
	 * Holds the server's resource-exists value from the setup reply; startUpload compares it with
	 * 3506 to skip the transfer.
	 */
	private int mResourceIsExist;
	private GoRoute mRoute = null;
	/**
	 * Guards every read and change of mUploadPackageFlagList, so a check-then-mark step such as
	 * nextPackageNumber happens as one unit.
	 */
	private ReentrantLock mLock;
	private CheckResourceIdRespond mCheckResourceIdRespond;
	private UploadMessageReceiver mMessageReceiver;
	/**
	 * One flag per package still to upload; an entry is removed only once its package succeeds, so
	 * an empty list means the upload is done.
	 */
	private CopyOnWriteArrayList<UploadPackageFlag> mUploadPackageFlagList;
	private MessageSender mSender = null;
	private UpLoadMessage mUpLoadMessage;


	public UploadRequest(String path, int resType, int resModule, FileResponse.Listener<String, Integer> listener) {
		this(path, resType, resModule, (byte) 0, listener);
	}

	/**
	 * Inserts a fresh row at once, so getUploadInfoTableId has an id to return even before the
	 * request runs.
	 */
	public UploadRequest(String path, int resType, int resModule, byte compressType, FileResponse.Listener<String, Integer> listener) {
		super(listener);
		mLock = new ReentrantLock();
		long time = System.currentTimeMillis();
		mUploadInfoTable = new UploadInfoTable();
		mUploadInfoTable.setFilePath(path);
		mUploadInfoTable.setResType(resType);
		mUploadInfoTable.setResModule(resModule);
		mUploadInfoTable.setCompressType(compressType);
		mUploadInfoTable.setCreateTime(time);
		// 2: new upload, no resource id yet
		mUploadInfoTable.setState(2);
		UploadInfoDao.getInstance().insert(mUploadInfoTable);
		Debuger.logD(TAG, "UploadInfoTable id is " + mUploadInfoTable.getId());
	}


	/**
	 * Resumes from a stored row without inserting it again; the row's state then decides in
	 * performRequest whether the server is asked for a resource id.
	 */
	public UploadRequest(UploadInfoTable uploadTable, FileResponse.Listener<String, Integer> listener) {
		super(listener);
		mLock = new ReentrantLock();
		mUploadInfoTable = uploadTable;
	}

	@Override
	protected void performRequest() {
		// Clears flags from any earlier run before the list is rebuilt, otherwise packages would
		// be queued twice.
		reset();
		if (initFileInfo()) {
			if (mUploadInfoTable.getState() == 2) {
				// Try to get the resourceId from server,
				// then use the resourceId to continue upload package
				initSender();
				sendUploadMsg();
			} else {
				startUpload();
			}
		}
	}

	@Override
	protected void reset() {
		super.reset();
		mLock.lock();
		try {
			if (mUploadPackageFlagList == null) {
				mUploadPackageFlagList = new CopyOnWriteArrayList<UploadPackageFlag>();
			} else {
				mUploadPackageFlagList.clear();
			}
		} finally {
			mLock.unlock();
		}
	}


	/**
	 * Returns false after posting error "108" when the path is null or is not an existing regular
	 * file, which stops performRequest; on success it caches the suffix and size used by the setup
	 * message and the package split.
	 */
	private boolean initFileInfo() {
		boolean isSuccess = false;
		String filePath = getFilePath();
		if (filePath == null) {
			Debuger.logE(TAG, "File path is null!");
			addRequestErrors(new RequestError("108"));
			postError(getRequestErrors());
		} else {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				mFileSuffix = FileUtil.getExtensionName(filePath);
				mFileSize = file.length();
				isSuccess = true;
			} else {
				Debuger.logE(TAG, "File not exist! Path is " + filePath);
				addRequestErrors(new RequestError("108"));
				postError(getRequestErrors());
			}
		}
		return isSuccess;
	}


	private void initSender() {
		if (mRoute == null) {
			mRoute = GoRoute.getsInstance(TaldeVel.getInstance());
		}
		try {
			if (mSender == null) {
				mSender = mRoute.getMessageSender(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
		// The receiver stays registered until startUpload or finish unregisters it.
		if (mMessageReceiver != null) {
			mRoute.unregisterMsgReceiver(mMessageReceiver);
		}
		mMessageReceiver = new UploadMessageReceiver();
		MessageFilter filter = new MessageFilter();
		filter.addType(727);
		mRoute.registerMsgReceiver(mMessageReceiver, filter);
	}

	/**
	 * With no sender the request fails with "101" and nothing is sent. mUpLoadMessage is kept so
	 * the receiver can match the reply's timestamp against it.
	 */
	private void sendUploadMsg() {
		if (mSender == null) {
			addRequestErrors(new RequestError("101"));
			postError(getRequestErrors());
			return;
		}
		long time = System.currentTimeMillis();
		String crc32 = FileUtil.getFileCRC32(getFilePath());
		time = System.currentTimeMillis() - time;
		Debuger.logD(TAG, mUploadInfoTable.getFilePath() + ": Genarate CRC32 Time is " + time + ", crc32 is " + crc32);
		mUpLoadMessage = UpLoadMessage.obtainUploadMsg(mUploadInfoTable.getResType(), mUploadInfoTable
		                .getResModule(), mFileSuffix, mFileSize, crc32);
		mSender.sendMessage(GoRouteMessage.obtain(mUpLoadMessage));
	}


	/**
	 * setStart(true) makes saveUploadInfoTable record package progress later; the setup receiver
	 * is no longer needed once this point is reached.
	 */
	private void startUpload() {
		setStart(true);
		if (mMessageReceiver != null) {
			mRoute.unregisterMsgReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}

		// 3506: resource already on the server; state 1: upload already completed
		if (3506 == mResourceIsExist || (mUploadInfoTable.getState() == 1)) {
			postProgress(1);
			postProgress(100);
			postSuccess(mUploadInfoTable.getResUrl());
		} else {
			boolean isSuccess = initPackagesInfo();
			if (isSuccess) {
				// Progress is a whole percent of bytes already sent, e.g. 2,500 of 10,000 bytes
				// gives 25; an empty file or a fresh start gives 0, which is then raised to 1.
				int progress = mFileSize > 0 ? (int) (getUploadedSize() * 100 / mFileSize) : 0;
				if (progress == 0) {
					// Setting the progress 1 for notify transfer initialization is completed.
					progress = 1;
				}
				postProgress(progress);
				// One worker per thread the server allowed; a total of zero adds no workers.
				int threadTotal = mUploadInfoTable.getThreadTotal();
				List<TransferWorker> workerList = new ArrayList<TransferWorker>();
				for (int i = 0; i < threadTotal; i++) {
					workerList.add(new UploadWorker(this));
				}
				addTransferWorker(workerList);
			}
		}

	}


	/**
	 * Only a new upload computes the count, by ceiling division: 10,000 bytes in 4,096-byte
	 * packages gives 2 full packages plus a remainder, so 3. Resumed rows keep their stored count.
	 */
	private boolean initPackagesInfo() {
		if (mUploadInfoTable.getState() == 2) {
			int packageSize = getPackageSize();
			int packageCount = (int) (mFileSize / packageSize);
			if (mFileSize % packageSize != 0) {
				packageCount += 1;
			}
			mUploadInfoTable.setPackageCount(packageCount);
		}
		Debuger.logD(TAG, "initPackage----->filePath is " + getFilePath() + ", fileSize is " + mFileSize
		                + ", packageSize is " + getPackageSize() + ", packageCount is " + getPackageCount());
		return createPackageFlagList();
	}


	/**
	 * A new upload gets flags 0 to packageCount-1. A resumed one rebuilds flags only from the
	 * saved ";"-joined numbers, e.g. "2;5;7", and fails with "101" when that list is empty.
	 */
	private boolean createPackageFlagList() {
		int packageCount = mUploadInfoTable.getPackageCount();
		int packageSize = mUploadInfoTable.getPackageSize();
		mLock.lock();
		try {
			if (mUploadInfoTable.getState() == 2) {
				for (int packageNumber = 0; packageNumber < packageCount; packageNumber++) {
					UploadPackageFlag packageFlag = createPackageFlag(packageCount, packageNumber, packageSize);
					mUploadPackageFlagList.add(packageFlag);
				}
				return true;
			} else {
				String packageNumbers = mUploadInfoTable.getPackageNumbers();
				if (!TextUtils.isEmpty(packageNumbers)) {
					String[] numbers = packageNumbers.split(";");
					int count = numbers.length;
					for (int i = 0; i < count; i++) {
						int packageNumber = Integer.valueOf(numbers[i]);
						UploadPackageFlag packageFlag = createPackageFlag(packageCount, packageNumber, packageSize);
						mUploadPackageFlagList.add(packageFlag);
					}
				} else {
					addRequestErrors(new RequestError("101"));
					postError(getRequestErrors());
					return false;
				}
				return true;
			}
		} finally {
			mLock.unlock();
		}
	}


	/**
	 * Only the last package is short: with the 10,000-byte example, package 2 gets 10,000 −
	 * 2·4,096 = 1,808 bytes. The long cast keeps the product from overflowing int on large files.
	 */
	private UploadPackageFlag createPackageFlag(int packageCount, int packageNumber, int packageSize) {
		int size;
		if (packageNumber == packageCount - 1) {
			size = (int) (mFileSize - (long) packageNumber * packageSize);
		} else {
			size = packageSize;
		}
		return new UploadPackageFlag(packageNumber, size);
	}

	static class UploadPackageFlag {
		static final int NOT_SENT = 1;
		static final int HAS_SENT = 2;

		int mPackageNumber;
		int mSize;
		int mState;

		public UploadPackageFlag(int packageNumber, int packSize) {
			mPackageNumber = packageNumber;
			mSize = packSize;
			mState = NOT_SENT;
		}

		public boolean hasSent() {
			return mState == HAS_SENT;
		}

		public int getNumber() {
			return mPackageNumber;
		}

		public void setState(int state) {
			mState = state;
		}

		public int getSize() {
			return mSize;
		}
	}

	/**
	 * Returns the first flag not yet handed out and marks it sent in the same locked step, so two
	 * callers never get the same number; returns -1 when every remaining flag is already out.
	 */
	protected int nextPackageNumber() {
		mLock.lock();
		try {
			int number = -1;
			int count = mUploadPackageFlagList.size();
			for (int i = 0; i < count; i++) {
				if (!mUploadPackageFlagList.get(i).hasSent()) {
					number = mUploadPackageFlagList.get(i).getNumber();
					mUploadPackageFlagList.get(i).setState(UploadPackageFlag.HAS_SENT);
					break;
				}
			}
			return number;
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Complete means no flags remain, which happens only after successUploadedPackage has removed
	 * each one.
	 */
	protected boolean isUploadedComplete() {
		boolean isCompleted = false;
		mLock.lock();
		try {
			isCompleted = mUploadPackageFlagList.size() <= 0;
		} finally {
			mLock.unlock();
		}
		return isCompleted;
	}

	/**
	 * Marks every package that has not succeeded as not sent, so nextPackageNumber hands them out
	 * again.
	 */
	protected void resetRemainingPackageFlags() {
		mLock.lock();
		try {
			int count = mUploadPackageFlagList.size();
			for (int i = 0; i < count; i++) {
				mUploadPackageFlagList.get(i).setState(UploadPackageFlag.NOT_SENT);
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Adds the package's size to the row's uploaded total and removes its flag; an unknown number
	 * changes nothing.
	 */
	protected void successUploadedPackage(int packageNumber) {
		mLock.lock();
		try {
			int count = mUploadPackageFlagList.size();
			for (int i = 0; i < count; i++) {
				if (packageNumber == mUploadPackageFlagList.get(i).getNumber()) {
					long uploadedSize = mUploadInfoTable.getUploadSize();
					int sentSize = mUploadPackageFlagList.get(i).getSize();
					uploadedSize += sentSize;
					mUploadInfoTable.setUploadSize(uploadedSize);
					mUploadPackageFlagList.remove(i);
					Debuger.logD(TAG, mUploadInfoTable.getResId() + ": successSendPackage " + packageNumber);
					break;
				}
			}
		} finally {
			mLock.unlock();
		}
	}

	protected int getPackageSize() {
		return mUploadInfoTable.getPackageSize();
	}

	protected String getIp() {
		return mUploadInfoTable.getServerIp();
	}

	protected int getPort() {
		return mUploadInfoTable.getServerPort();
	}

	protected String getFilePath() {
		return mUploadInfoTable.getFilePath();
	}

	protected String getFileSuffix() {
		return mFileSuffix;
	}

	protected short getResType() {
		return (short) mUploadInfoTable.getResType();
	}

	protected String getCompressFilePath() {
		return mUploadInfoTable.getCompressPath();
	}

	protected long getFileSize() {
		return mFileSize;
	}

	protected int getPackageCount() {
		return mUploadInfoTable.getPackageCount();
	}

	protected String getResID() {
		return mUploadInfoTable.getResId();
	}

	protected String getResUrl() {
		return mUploadInfoTable.getResUrl();
	}

	protected long getUploadedSize() {
		return mUploadInfoTable.getUploadSize();
	}

	protected byte getCompressType() {
		return (byte) mUploadInfoTable.getCompressType();
	}

	protected int getUploadRate() {
		return mUploadInfoTable.getUploadRate();
	}

	public int getUploadInfoTableId() {
		return mUploadInfoTable.getId();
	}

	@Override
	public void onSendErrorInLocal(int errorCode, String msgId, int type, Bundle ext) {

	}

	@Override
	public void onSendErrorInInernet(int errorCode, String msgId, int type, Bundle ext) {
		Debuger.logD(TAG, getFilePath() + ": onSendErrorInInernet");
		addRequestErrors(new RequestError("101"));
		postError(getRequestErrors());
	}

	@Override
	public void onSendSuccessInLocal(String msgId, int type) {

	}

	/**
	 * Once the setup message is out, CheckResourceIdRespond is posted with the 5,000 ms timeout;
	 * the receiver removes it when a matching reply arrives.
	 */
	@Override
	public void onSendSuccessInInernet(String msgId, int type) {
		Debuger.logD(TAG, getFilePath() + ": onSendSuccessInInernet");
		mCheckResourceIdRespond = new CheckResourceIdRespond();
		postCommand(mCheckResourceIdRespond, RESOURCE_ID_RESPOND_TIMEOUT);
	}

	class CheckResourceIdRespond implements Runnable {
		@Override
		public void run() {
			// If no resource id has been stored by the time this runs, the request fails with
			// "102".
			if (TextUtils.isEmpty(mUploadInfoTable.getResId())) {
				addRequestErrors(new RequestError("102"));
				postError(getRequestErrors());
			}
		}
	}

	class UploadMessageReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage messageIn) {
			if (!isFinish()) {
				if (mUpLoadMessage != null && messageIn.getMessageType() == 727) {
					UpLoadMessage getMessage = UpLoadMessage.obtain(messageIn);
					int contentType = getMessage.getContentType();
					String time = getMessage.getTimeStamp();
					String uploadTime = mUpLoadMessage.getTimeStamp();
					// 3501: server reply to the upload setup request
					if (3501 == contentType && time.equals(uploadTime)) {
						mUploadInfoTable.setResId(getMessage.getResourceId());
						mUploadInfoTable.setResUrl(getMessage.getResourceUrl());
						mUploadInfoTable.setPackageSize(getMessage.getPackageSize());
						mUploadInfoTable.setUploadRate(getMessage.getUploadRate());
						mUploadInfoTable.setThreadTotal(getMessage.getThreadTotal());
						mResourceIsExist = getMessage.getResourceIsExist();
						// Runs before startUpload because the workers need the server address
						// stored in the row.
						parseServerAddress(getMessage.getUploadServerAddress());
						if (mCheckResourceIdRespond != null) {
							removeCommand(mCheckResourceIdRespond);
						}
						startUpload();
					}
				}
			}
			return false;
		}
	}

	/**
	 * Expects "host:port"; with fewer than two parts nothing is stored. A port that is not a
	 * number clears the IP and sets the port to 0.
	 */
	private void parseServerAddress(String serverAddress) {
		String[] addresses = serverAddress.split(":");
		if (addresses.length > 1) {
			mUploadInfoTable.setServerIp(addresses[0]);
			try {
				mUploadInfoTable.setServerPort(Integer.valueOf(addresses[1]));
			} catch (NumberFormatException e) {
				mUploadInfoTable.setServerIp("");
				mUploadInfoTable.setServerPort(0);
			}
		}
	}

	private void compress(InputStream in, OutputStream out) throws Exception {
		final int BUFFER = 1024 * 8;
		GZIPOutputStream gos = new GZIPOutputStream(out);
		byte[] data = new byte[BUFFER];
		int count = 0;
		while ((count = in.read(data, 0, BUFFER)) != -1) {
			gos.write(data, 0, count);
		}
		gos.finish();
		gos.flush();
		gos.close();
	}


	@Override
	protected void finish() {
		// The row is saved before the receiver is removed and before super.finish.
		saveUploadInfoTable();
		if (mMessageReceiver != null) {
			mRoute.unregisterMsgReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		super.finish();
	}

	protected void saveUploadInfoTable() {
		// Requests that never reached startUpload keep their stored state and package numbers, and
		// the row is only written back.
		if (isStart()) {
			if (isUploadedComplete()) {
				mUploadInfoTable.setPackageNumbers("");
				// 1: completed
				mUploadInfoTable.setState(1);
			} else {
				String packageNumbers = getNotUploadPackageNumbers();
				mUploadInfoTable.setPackageNumbers(packageNumbers);
				// 3: paused with remaining packages
				mUploadInfoTable.setState(3);
				Debuger.logD(TAG, "saveUploadInfoTable:" + packageNumbers);
			}
		}
		UploadInfoDao.getInstance().update(mUploadInfoTable);
	}

	/**
	 * Joins the remaining package numbers with ";" and no trailing separator, e.g. flags 2, 5 and
	 * 7 give "2;5;7", the form createPackageFlagList splits when resuming.
	 */
	private String getNotUploadPackageNumbers() {
		StringBuilder packageNumbers = new StringBuilder();
		mLock.lock();
		try {
			int count = mUploadPackageFlagList.size();
			int size = 0;
			for (int i = 0; i < count; i++) {
				int packageNumber = mUploadPackageFlagList.get(i).getNumber();
				if (size == 0) {
					packageNumbers.append("" + packageNumber);
				} else {
					packageNumbers.append(";" + packageNumber);
				}
				size++;
			}
		} finally {
			mLock.unlock();
		}
		return packageNumbers.toString();
	}
}
