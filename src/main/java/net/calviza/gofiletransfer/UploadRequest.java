/*
 * Uploads a local file to a server in numbered packages and keeps its progress in an upload-info
 * row so an interrupted upload can resume. A fresh request (state 2) registers a receiver for
 * incoming socket messages and sends an upload message carrying the file's CRC32. It then waits
 * for the matching reply, which supplies the resource id, URL, package size, rate, worker count
 * and server address. A resumed request goes straight to startUpload, which builds one flag per
 * package still to send and starts UploadWorker instances that claim numbers through
 * nextPackageNumber and confirm them through successUploadedPackage. Compound flag-list operations
 * run under mLock, and finish writes either the completed state or the pending package numbers
 * back to the row.
 */
package net.calviza.gofiletransfer;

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

import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.gofiletransfer.db.UploadInfoTable;
import net.calviza.gofiletransfer.db.dao.UploadInfoDao;
import net.calviza.taldevel.utils.FileUtil;

/**
 * Results are the resource URL on success and integer percentages as progress; the request also
 * listens for the outcome of its own socket send.
 */
public class UploadRequest extends FileRequest<String, Integer> implements IMsgSendListener{
    public static final String TAG = UploadRequest.class.getSimpleName();

    /**
     * Milliseconds to wait after the upload message is delivered before checking that a resource
     * id has arrived.
     */
    private static final int RESOURCE_ID_RESPOND_TIMEOUT = 5 * 1000;

    private UploadInfoTable mUploadInfoTable;

    /**
     * Flags for packages not yet confirmed by successUploadedPackage; confirmed entries are
     * removed, so an empty list means the upload is complete.
     */
    private CopyOnWriteArrayList<UploadPackageFlag> mUploadPackageFlagList;

    private IGoSocket mSocket = null;

    private IGoBinder mBinder = null;

    private GoEventFilter filter = null;

    private GoEventReceiver receiver = null;

    private String mFileSuffix;

    private long mFileSize;

    private UpLoadMessage mUpLoadMessage;

    /**
     * Copied from the server reply; compared with 3506 in startUpload to skip sending when the
     * resource already exists.
     */
    private int mResourceIsExist;

    /**
     * Keeps multi-step list operations, such as the scan-and-mark in nextPackageNumber, atomic
     * across workers; the copy-on-write list alone only covers single calls.
     */
    private ReentrantLock mLock = new ReentrantLock();

    private CheckResourceIdRespond mCheckResourceIdRespond;

    /**
     * Creates and inserts a new row in state 2, so the first run performs the server handshake;
     * the row id is logged after the insert.
     */
    public UploadRequest(String filePath, int resourceType, int resourceModule, byte compressType, FileResponseListener<String, Integer> listener) {
        super(listener);
        long time = System.currentTimeMillis();
        mUploadInfoTable = new UploadInfoTable();
        mUploadInfoTable.setFilePath(filePath);
        mUploadInfoTable.setResType(resourceType);
        mUploadInfoTable.setResModule(resourceModule);
        mUploadInfoTable.setCompressType(compressType);
        mUploadInfoTable.setCreateTime(time);
        // 2: waiting for upload
        mUploadInfoTable.setState(2);
        UploadInfoDao.getInstance().insert(mUploadInfoTable);
        Debuger.logD(TAG, "UploadInfoTable id is " + mUploadInfoTable.getId());
    }

    /**
     * Resumes from a saved row without inserting; the row's state decides the path taken in
     * performRequest.
     */
    public UploadRequest(UploadInfoTable table, FileResponseListener<String, Integer> listener) {
        super(listener);
        mUploadInfoTable = table;
    }

    /**
     * Uses compress type 0.
     */
    public UploadRequest(String filePath, int resourceType, int resourceModule, FileResponseListener<String, Integer> listener) {
        this(filePath, resourceType, resourceModule, (byte) 0, listener);
    }

    @Override
    protected void performRequest() {

        // Clears flags left from an earlier run so packages are not listed twice.
        reset();

        if (initFileInfo()) {
            // Only state 2 needs the handshake; other states reuse the resource id, server
            // address, package size and count already stored in the row.
            if (mUploadInfoTable.getState() == 2) {
                initSender();
                sendUploadMsg();
            }else {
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
            }else {
                mUploadPackageFlagList.clear();
            }
        }finally {
            mLock.unlock();
        }
    }

    /**
     * Returns false, after posting error 108, when the path is null or is not an existing regular
     * file, so performRequest stops there. The size is read from the file on disk now, not from
     * the row.
     */
    private boolean initFileInfo() {

        boolean result = false;

        String filePath = getFilePath();
        if (filePath == null) {

            Debuger.logE(TAG, "File path is null!");
            addRequestErrors(new RequestError("108"));
            postError(getRequestErrors());

        }else {

            File file = new File(filePath);
            if (file.exists() && file.isFile()) {

                mFileSuffix = FileUtil.getExtensionName(filePath);
                mFileSize = file.length();
                result = true;

            }else {

                Debuger.logE(TAG, "File not exist! Path is " + filePath);
                addRequestErrors(new RequestError("108"));
                postError(getRequestErrors());

            }
        }

        return result;
    }

    private void initSender() {

        try {
            // Socket and binder are looked up only on the first call, but a new filter and
            // receiver are built every time.
            if (mSocket == null) {
                mSocket = (IGoSocket) FileTransferImpl.getModule("GoRoute");
                mBinder = (IGoBinder) FileTransferImpl.getModule("GoBinder");
            }
        }catch (Exception e) {
        }

        filter = new GoEventFilter();
        filter.addWhat("GoRoute_receive_msg");
        receiver = new GoEventReceiver() {

            @Override
            public boolean onGoEvent(GoEvent event) {

                // Only receive-message events with arg1 727 are considered, and the carried
                // message must also have type 727.
                if (event.what.equals("GoRoute_receive_msg") && event.arg1 == 727L) {

                    IGoSocketMsg msg = (IGoSocketMsg) event.ext.getSerializable("_msg");

                    // Late replies are dropped once the request has finished, and earlier ones
                    // before our own message exists, since the reply is matched against its
                    // timestamp.
                    if (isFinish())
                        return false;

                    if (mUpLoadMessage == null)
                        return false;

                    if (msg.getMessageType() == 727) {

                        UpLoadMessage receiveMsg = UpLoadMessage.obtain(msg);
                        int contentType = receiveMsg.getContentType();
                        String timeStamp = receiveMsg.getTimeStamp();
                        String sentTimeStamp = mUpLoadMessage.getTimeStamp();

                        // Server's reply to our upload request
                        if (3501 == contentType && timeStamp.equals(sentTimeStamp)){

                            mUploadInfoTable.setResId(receiveMsg.getResourceId());
                            mUploadInfoTable.setResUrl(receiveMsg.getResourceUrl());
                            mUploadInfoTable.setPackageSize(receiveMsg.getPackageSize());
                            mUploadInfoTable.setUploadRate(receiveMsg.getUploadRate());
                            mUploadInfoTable.setThreadTotal(receiveMsg.getThreadTotal());
                            mResourceIsExist = receiveMsg.getResourceIsExist();

                            parseServerAddress(receiveMsg.getUploadServerAddress());

                            // The reply has arrived, so the pending timeout check is cancelled.
                            if (mCheckResourceIdRespond != null)
                                removeCommand(mCheckResourceIdRespond);

                            startUpload();
                        }
                    }
                }

                return false;
            }

        };

        mBinder.registerReceiver(receiver, filter);
    }

    /**
     * Computes the CRC32 over the whole file before sending and logs how long it took; passing
     * this as the listener routes the send outcome to the onSend callbacks below.
     */
    private void sendUploadMsg() {
        long time = System.currentTimeMillis();
        String crc32 = FileUtil.getFileCRC32(getFilePath());
        time = System.currentTimeMillis() - time;
        Debuger.logD(TAG, mUploadInfoTable.getFilePath() + ": Genarate CRC32 Time is " + time + ", crc32 is " + crc32);
        mUpLoadMessage = UpLoadMessage.obtainUploadMsg(mUploadInfoTable.getResType(), mUploadInfoTable.getResModule(), mFileSuffix, mFileSize, crc32);
        mSocket.sendMessage(2, mUpLoadMessage, this);
    }
    /**
     * Marks the request as started so saveUploadInfoTable records progress, and unregisters the
     * receiver so no further replies trigger a second start.
     */
    private void startUpload() {
        setStart(true);
        if (receiver != null) {
            mBinder.unregisterReceiver(receiver);
            receiver = null;
        }

        // 3506: resource already on the server; state 1: upload already finished
        if (3506 == mResourceIsExist || mUploadInfoTable.getState() == 1) {
            postProgress(1);
            postProgress(100);
            postSuccess(mUploadInfoTable.getResUrl());
            return;
        }

        boolean inited = initPackagesInfo();

        if (inited) {

            // Example: 3,000,000 of 10,000,000 bytes already uploaded gives 30. The product is
            // taken in long before dividing, and a result of 0 is raised to 1 so a fresh start
            // still shows movement.
            int progress = mFileSize > 0 ? (int) (getUploadedSize() * 100L / mFileSize) : 0;
            if (progress == 0)
                progress = 1;
            postProgress(progress);

            // One worker per thread count from the server reply; a count of 0 adds no workers.
            int threadTotal = mUploadInfoTable.getThreadTotal();

            List<TransferWorker> list = new ArrayList<TransferWorker>();

            for (int i = 0; i < threadTotal; i++) {
                list.add(new UploadWorker(UploadRequest.this));
            }

            addTransferWorker(list);
        }
    }

    /**
     * The package count is computed only for a fresh upload, by ceiling division. Example:
     * 10,000,000 bytes with a package size of 4,096,000 gives 2 full packages plus a remainder, so
     * 3. A resumed row keeps its saved count; the package size here comes from the server reply.
     */
    private boolean initPackagesInfo() {

        if (mUploadInfoTable.getState() == 2) {
            int packageSize = getPackageSize();
            int packageCount = (int) (mFileSize / packageSize);
            if (mFileSize % packageSize != 0)
                packageCount++;
            mUploadInfoTable.setPackageCount(packageCount);
        }

        Debuger.logD(TAG, "initPackage----->filePath is " + getFilePath() + ", fileSize is " + mFileSize + ", packageSize is " + getPackageSize() + ", packageCount is " + getPackageCount());

        return createPackageFlagList();
    }

    /**
     * A fresh upload gets flags for every number from 0 to count-1. A resume gets flags only for
     * the numbers saved as a semicolon list such as "4;7;9". An empty saved list posts error 101
     * and returns false, so no workers start.
     */
    private boolean createPackageFlagList() {

        int packageCount = mUploadInfoTable.getPackageCount();
        int packageSize = mUploadInfoTable.getPackageSize();

        mLock.lock();

        try {

            if (mUploadInfoTable.getState() == 2) {

                for (int i = 0; i < packageCount; i++) {

                    UploadPackageFlag flag = createPackageFlag(packageCount, i, packageSize);
                    mUploadPackageFlagList.add(flag);

                }

                return true;

            }else {
                // Resume: rebuild flags from the saved list of pending package numbers
                String packageNumbers = mUploadInfoTable.getPackageNumbers();
                if (!TextUtils.isEmpty(packageNumbers)) {
                    String[] numbers = packageNumbers.split(";");
                    int length = numbers.length;
                    for (int i = 0; i < length; i++) {
                        int value = Integer.valueOf(numbers[i]);
                        UploadPackageFlag flag = createPackageFlag(packageCount, value, packageSize);
                        mUploadPackageFlagList.add(flag);
                    }

                    return true;
                }else {
                    addRequestErrors(new RequestError("101"));
                    postError(getRequestErrors());
                    return false;
                }
            }
        }finally {
            mLock.unlock();
        }
    }

    /**
     * Every package has the full size except the last. With the numbers above, package 2 has
     * 10,000,000 − 2 × 4,096,000 = 1,808,000 bytes. The long cast keeps the product from
     * overflowing int on large files.
     */
    private UploadPackageFlag createPackageFlag(int packageCount, int packageNumber, int packageSize) {
        int size;
        if (packageNumber == packageCount - 1) {
            size = (int) (mFileSize - (long) packageNumber * packageSize);
        }else {
            size = packageSize;
        }

        UploadPackageFlag flag = new UploadPackageFlag(packageNumber, size);
        return flag;
    }

    /**
     * Called by workers: returns the first flag not yet handed out and marks it sent. It returns
     * -1 once every flag is handed out, even if some are still unconfirmed.
     */
    protected int nextPackageNumber() {

        mLock.lock();

        try {

            int packageNumber = -1;

            int count = mUploadPackageFlagList.size();

            for (int i = 0; i < count; i++) {
                if (!mUploadPackageFlagList.get(i).hasSent()) {
                    packageNumber = mUploadPackageFlagList.get(i).getNumber();
                    mUploadPackageFlagList.get(i).setState(2);
                    return packageNumber;
                }
            }

            return packageNumber;
        }finally {
            mLock.unlock();
        }

    }

    /**
     * True only after every flag has been removed by a confirmation, not merely handed out.
     */
    protected boolean isUploadedComplete() {
        mLock.lock();
        try {

            return !(mUploadPackageFlagList.size() > 0);

        }finally {
            mLock.unlock();
        }
    }

    /**
     * Marks every unconfirmed package as not sent so nextPackageNumber hands them out again.
     */
    protected void resetRemainingPackageFlags() {

        mLock.lock();

        try {

            int count = mUploadPackageFlagList.size();

            for (int i = 0; i < count; i++) {
                mUploadPackageFlagList.get(i).setState(1);
            }

        }finally {
            mLock.unlock();
        }

    }

    /**
     * Adds the package's size to the uploaded total and drops its flag. An unknown or repeated
     * number matches nothing, so a duplicate confirmation is not counted twice.
     */
    protected void successUploadedPackage(int packageNumber) {
        mLock.lock();

        try {

            int count = mUploadPackageFlagList.size();

            for (int i = 0; i < count; i++) {
                if (packageNumber == mUploadPackageFlagList.get(i).getNumber()) {

                    long uploadedSize = mUploadInfoTable.getUploadSize() + mUploadPackageFlagList.get(i).getSize();

                    mUploadInfoTable.setUploadSize(uploadedSize);

                    mUploadPackageFlagList.remove(i);

                    Debuger.logD(TAG, mUploadInfoTable.getResId() + ": successSendPackage " + packageNumber);

                    break;
                }
            }

        }finally {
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

    /**
     * Narrowed to match the short type taken by UploadSendPackage.setResourceType.
     */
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

    /**
     * Narrowed to match the byte type taken by UploadSendPackage.setCompressType.
     */
    protected byte getCompressType() {
        return (byte) mUploadInfoTable.getCompressType();
    }

    protected int getUploadRate() {
        return mUploadInfoTable.getUploadRate();
    }

    public int getUploadInfoTableId() {
        return mUploadInfoTable.getId();
    }

    /**
     * Local send outcomes are ignored; only the internet callbacks below act.
     */
    @Override
    public void onSendErrorInLocal(int errorType, IGoSocketMsg msg,
                                   Bundle callbackMessage) {

    }

    @Override
    public void onSendErrorInInernet(int errorType, IGoSocketMsg msg,
                                     Bundle callbackMessage) {
        Debuger.logD(TAG, getFilePath() + ": onSendErrorInInernet");

        // A failed delivery of the upload message ends the request with error 101.
        addRequestErrors(new RequestError("101"));
        postError(getRequestErrors());
    }


    @Override
    public void onSendSuccessInLocal(IGoSocketMsg msg) {

    }

    @Override
    public void onSendSuccessInInernet(IGoSocketMsg msg) {
        Debuger.logD(TAG, getFilePath() + ": onSendSuccessInInernet");
        // Arms the timeout: if no resource id has arrived 5 seconds after delivery,
        // CheckResourceIdRespond posts error 102. The reply handler removes this command first
        // when the reply arrives in time.
        mCheckResourceIdRespond = new CheckResourceIdRespond();
        postCommand(mCheckResourceIdRespond, RESOURCE_ID_RESPOND_TIMEOUT);
    }

    /**
     * Expects "host:port". For example, "host:8080" stores host and 8080. A non-numeric port
     * clears both to "" and 0, and a string without a colon leaves both unchanged. Parts after a
     * second colon are ignored.
     */
    private void parseServerAddress(String address) {
        String[] hp = address.split(":");
        if (hp.length > 1) {
            mUploadInfoTable.setServerIp(hp[0]);

            try {
                mUploadInfoTable.setServerPort(Integer.valueOf(hp[1]));
            }catch (NumberFormatException e) {
                mUploadInfoTable.setServerIp("");
                mUploadInfoTable.setServerPort(0);
            }
        }
    }

    /**
     * Gzips the whole input into the output in 8 KB chunks; the output stream is closed here, the
     * input is not.
     */
    private void compress(InputStream ins, OutputStream outs) throws Exception {
        final int BUFFER = 8192;

        GZIPOutputStream gos = new GZIPOutputStream( outs );
        byte[] data = new byte[BUFFER];
        int count;
        while ((count = ins.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }

        gos.finish();
        gos.flush();
        gos.close();
    }

    @Override
    protected void finish() {
        // The row is saved before anything else, so progress is recorded even if a later step
        // throws; exceptions are printed, not rethrown.
        try {
            saveUploadInfoTable();
            super.finish();
            mBinder.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void saveUploadInfoTable() {
        // If the upload never started, because the file was missing or the reply never came, the
        // state is left as it was, but the row is still updated.
        if (isStart()) {

            if (isUploadedComplete()) {

                mUploadInfoTable.setPackageNumbers("");

                mUploadInfoTable.setState(1);

            }else {

                // Pending numbers include packages handed out but not confirmed, so a resume sends
                // them again; state 3 sends the next run down the resume path.
                String packageNumbers = getNotUploadPackageNumbers();

                mUploadInfoTable.setPackageNumbers(packageNumbers);

                mUploadInfoTable.setState(3);

                Debuger.logD(TAG, "saveUploadInfoTable:" + packageNumbers);

            }

        }

        UploadInfoDao.getInstance().update(mUploadInfoTable);
    }

    /**
     * Joins the pending numbers with ';' in list order, for example "4;7;9"; an empty list gives
     * "".
     */
    private String getNotUploadPackageNumbers() {

        StringBuilder builder = new StringBuilder();

        mLock.lock();

        try {

            int count = mUploadPackageFlagList.size();

            int flag = 0;

            for (int i = 0; i < count; i++) {

                int packageNumber = mUploadPackageFlagList.get(i).getNumber();

                if (flag == 0) {
                    builder.append("" + packageNumber);
                }else {
                    builder.append(";" + packageNumber);
                }

                flag++;
            }

        }finally {
            mLock.unlock();
        }

        return builder.toString();
    }

    /**
     * Runs after the timeout and fails the request with error 102 only if no resource id has been
     * stored by then.
     */
    class CheckResourceIdRespond implements Runnable {

        @Override
        public void run() {
            if (TextUtils.isEmpty(mUploadInfoTable.getResId())) {
                addRequestErrors(new RequestError("102"));
                postError(getRequestErrors());
            }
        }

    }

    /**
     * Tracks one package: its number, its byte length, and whether it has been handed to a worker
     * (1 not sent, 2 sent).
     */
    class UploadPackageFlag {
        static final int NOT_SENT 	= 1;
        static final int HAS_SENT 	= 2;

        int mPackageNumber;
        int mSize;
        int mState;

        public UploadPackageFlag(int packageNumber, int size) {
            this.mPackageNumber = packageNumber;
            this.mSize = size;
            this.mState = NOT_SENT;
        }

        public boolean hasSent() {
            return mState == HAS_SENT;
        }

        public int getNumber() {
            return mPackageNumber;
        }

        public void setState(int state) {
            this.mState = state;
        }

        public int getSize() {
            return mSize;
        }
    }
}
