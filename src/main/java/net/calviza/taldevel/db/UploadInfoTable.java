/*
 * Defines the OrmLite entity for the upload_info table. Each row records the progress of one file
 * upload: target server, package split, compression, and a state code. String constants give the
 * column names for building queries. isExpired compares the stored creation time with the current
 * clock, which lets a caller judge whether the record is too old to resume.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "upload_info")
public class UploadInfoTable extends BaseTable {
    /**
     * Each string equals the Java field name, which OrmLite also uses as the column name because
     * no columnName is given.
     */
    public static final String ID = "id";// id
    public static final String FILE_PATH = "filePath";// 本地文件路径
    public static final String RESMODULE = "resModule";// 资源模块号
    public static final String RES_ID = "resId";// 资源ID
    public static final String RES_URL = "resUrl";// 资源URL
    public static final String RES_TYPE = "resType";// 资源类型
    public static final String SERVER_IP = "serverIp";// 上传到的IP地址
    public static final String SERVER_PORT = "serverPort";// 上传到的端口号
    public static final String UPLOAD_SIZE = "uploadSize";// 已上传的文件大小
    public static final String UPLOAD_RATE = "uploadRate";// 上传速率
    public static final String PACKAGE_SIZE = "packageSize";// 分包大小
    public static final String PACKAGE_COUNT = "packageCount";// 分包总数
    public static final String THREAD_TOTAL = "threadTotal";// 线程总数
    public static final String PACKAGE_NUMBERS = "packageNumbers";// 已传成功包列表
    public static final String COMPRESS_TYPE = "compressType";// 压缩类型:0未压缩，1gzip
    public static final String COMPRESS_PATH = "compressPath";// 压缩文件路径
    public static final String CREATE_TIME = "createTime";// 创建时间，用于判断是否过期
    public static final String STATE = "state";// 上传状态:成功，失败，资源ID超时等

    /**
     * These are kept in compressType, which is declared as int. The byte constants widen to int
     * when assigned or compared.
     */
    public static final byte COMPRESS_TYPE_NONE = 0;
    public static final byte COMPRESS_TYPE_GZIP = 1;
    /**
     * A newly inserted row gets state 0 from its default, which matches none of these three codes.
     */
    public static final byte STATE_UPLOAD_SUCCESS = 1;// 上传成功
    public static final byte STATE_RESOURCE_ID_FAILED = 2;// 资源ID重新获取
    public static final byte STATE_UPLOAD_FAILED = 3;// 上传失败
    /**
     * 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes.
     */
    public static final int EXPIRED_TIME = 20 * 60 * 1000;// 过期时间

    /**
     * Null until the row is inserted; OrmLite then fills it with the generated key.
     */
    @DatabaseField(generatedId = true)
    public Integer id;// id
    @DatabaseField(defaultValue = "")
    private String filePath;// 本地文件路径
    @DatabaseField(defaultValue = "0")
    private int resModule;// 资源模块号
    @DatabaseField(defaultValue = "")
    private String resId;// 资源ID
    @DatabaseField(defaultValue = "")
    private String resUrl;// 资源URL
    @DatabaseField(defaultValue = "0")
    private int resType;// 资源类型
    @DatabaseField(defaultValue = "")
    private String serverIp;// 上传到的IP地址
    @DatabaseField(defaultValue = "0")
    private int serverPort;// 上传到的端口号
    /**
     * Declared long, so the count can exceed the int range for large files.
     */
    @DatabaseField(defaultValue = "0")
    private long uploadSize;// 已上传的文件大小
    @DatabaseField(defaultValue = "0")
    private int uploadRate;// 上传速率
    @DatabaseField(defaultValue = "0")
    private int packageSize;// 分包大小
    @DatabaseField(defaultValue = "0")
    private int packageCount;// 分包个数
    /**
     * The default of 1 means one upload thread when no value is set.
     */
    @DatabaseField(defaultValue = "1")
    private int threadTotal;// 线程总数
    /**
     * Stored as a single string. The shown code reads and writes it whole and never parses it.
     */
    @DatabaseField(defaultValue = "")
    private String packageNumbers;// 已传成功包列表
    @DatabaseField(defaultValue = "0")
    private int compressType;// 压缩类型:0未压缩，1gzip
    @DatabaseField(defaultValue = "")
    private String compressPath;// 压缩文件路径
    /**
     * isExpired subtracts this from System.currentTimeMillis(), so it must be in epoch
     * milliseconds for the check to make sense.
     */
    @DatabaseField(defaultValue = "0")
    private long createTime;// 创建时间，用于判断是否过期
    @DatabaseField(defaultValue = "0")
    private int state;// 上传状态:成功，失败，资源ID超时等

    /**
     * Implements BaseTable's getId by returning the generated key, which is null before the row is
     * inserted.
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
     * Expired means the creation time lies more than EXPIRED_TIME away from now, in either
     * direction. For example, a row created 1,300,000 ms ago gives 1,300,000 > 1,200,000, so it is
     * expired. A createTime left at its default of 0 is always expired.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        long expired = now - createTime;
        // Math.abs makes a createTime more than 20 minutes in the future count as expired too, not
        // only one in the past.
        return Math.abs(expired) > EXPIRED_TIME;
    }

}
