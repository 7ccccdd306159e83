/*
 * Maps one upload record to the upload_info table through ORMLite annotations: where the file and
 * its compressed copy are, which server receives it, how it is cut into packages and what state
 * the upload is in. Apart from getters and setters, the only logic is isExpired, which treats a
 * record as stale once createTime is more than EXPIRED_TIME milliseconds away from the current
 * clock. String constants repeat the field names as column names, and byte constants give the
 * stored values for state and compressType.
 */
package net.calviza.gofiletransfer.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "upload_info")
public class UploadInfoTable extends BaseTable {
    /**
     * Each constant equals its field's name, which ORMLite uses as the column name here, so
     * renaming a field means changing its constant too.
     */
    public static final String ID = "id";
    public static final String FILE_PATH = "filePath";
    public static final String RESMODULE = "resModule";
    public static final String RES_ID = "resId";
    public static final String RES_URL = "resUrl";
    public static final String RES_TYPE = "resType";

    public static final String SERVER_IP = "serverIp";
    public static final String SERVER_PORT = "serverPort";

    public static final String UPLOAD_SIZE = "uploadSize";

    public static final String UPLOAD_RATE = "uploadRate";
    public static final String PACKAGE_SIZE = "packageSize";
    public static final String PACKAGE_COUNT = "packageCount";

    public static final String THREAD_TOTAL = "threadTotal";
    public static final String PACKAGE_NUMBERS = "packageNumbers";

    public static final String COMPRESS_TYPE = "compressType";
    public static final String COMPRESS_PATH = "compressPath";
    public static final String STATE = "state";
    public static final String CREATE_TIME = "createTime";

    /**
     * Values for state; the column default 0 matches none of them, so a new row has no outcome
     * yet.
     */
    public static final byte STATE_UPLOAD_SUCCESS = 1;
    public static final byte STATE_RESOURCE_ID_FAILED = 2;
    public static final byte STATE_UPLOAD_FAILED = 3;
    /**
     * Compared with a difference of System.currentTimeMillis values, so it is in milliseconds:
     * 1200000 ms is 20 minutes.
     */
    public static final int EXPIRED_TIME = 1200000;

    /**
     * Values for compressType; the column default 0 is COMPRESS_TYPE_NONE. UploadWorker compares a
     * request's compress type with COMPRESS_TYPE_NONE to choose between the original and the
     * compressed file path.
     */
    public static final byte COMPRESS_TYPE_NONE = 0;
    public static final byte COMPRESS_TYPE_GZIP = 1;

    /**
     * Null until the row is inserted, when the database assigns it.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField(defaultValue = "")
    private String filePath;

    @DatabaseField(defaultValue = "0")
    private int resModule;

    @DatabaseField(defaultValue = "")
    private String resId;

    @DatabaseField(defaultValue = "")
    private String resUrl;

    @DatabaseField(defaultValue = "0")
    private int resType;

    @DatabaseField(defaultValue = "")
    private String serverIp;

    @DatabaseField(defaultValue = "0")
    private int serverPort;

    @DatabaseField(defaultValue = "0")
    private long uploadSize;

    @DatabaseField(defaultValue = "0")
    private int uploadRate;

    @DatabaseField(defaultValue = "0")
    private int packageSize;

    @DatabaseField(defaultValue = "0")
    private int packageCount;

    /**
     * Defaults to 1, unlike the other numeric columns, which default to 0.
     */
    @DatabaseField(defaultValue = "1")
    private int threadTotal;

    @DatabaseField(defaultValue = "")
    private String packageNumbers;

    @DatabaseField(defaultValue = "0")
    private int compressType;

    @DatabaseField(defaultValue = "")
    private String compressPath;

    @DatabaseField(defaultValue = "0")
    private long createTime;

    @DatabaseField(defaultValue = "0")
    private int state;

    /**
     * Overrides BaseTable so that code shared across tables can read the generated key.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getResModule() {
        return resModule;
    }

    public void setResModule(int resModule) {
        this.resModule = resModule;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public int getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(int uploadRate) {
        this.uploadRate = uploadRate;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public int getThreadTotal() {
        return threadTotal;
    }

    public void setThreadTotal(int threadTotal) {
        this.threadTotal = threadTotal;
    }

    public String getPackageNumbers() {
        return packageNumbers;
    }

    public void setPackageNumbers(String packageNumbers) {
        this.packageNumbers = packageNumbers;
    }

    public int getCompressType() {
        return compressType;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return information is expired or not.
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        long value = currentTime - createTime;
        // Math.abs makes a createTime more than 20 minutes ahead of the clock count as expired as
        // well. Example: createTime 1000000 and now 2300000 give 1300000 > 1200000, so expired; a
        // gap of exactly 1200000 is not, since the test is strict.
        if (Math.abs(value) > EXPIRED_TIME) {
            return true;
        }
        return false;
    }
}
