/*
 * Maps one download record to the download_info table through ORMLite annotations; apart from
 * getters and setters it has no behaviour. The string constants repeat the field names, which
 * ORMLite uses as column names when no columnName is given, so other code can build queries
 * without spelling out columns. The byte constants are the values stored in resourceType, state
 * and taskType.
 */
package net.calviza.gofiletransfer.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.core.ljdb.BaseTable;

@DatabaseTable(tableName = "download_info")
public class DownloadInfoTable extends BaseTable {
    /**
     * Each constant must stay equal to its field's name, or a query built from it will name a
     * column that does not exist.
     */
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String FILE_PATH = "filePath";
    public static final String FILE_SIZE = "fileSize";
    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String PACKAGE_INFO = "packageInfo";
    public static final String PACKAGE_COUNT = "packageCount";
    public static final String CREATE_TIME = "createTime";
    public static final String STATE = "state";
    public static final String TASK_TYPE = "taskType";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String RESOURCE_INFO = "resourceInfo";

    /**
     * Values for resourceType; the column default 0 equals RESOURCE_TYPE_COMMON.
     */
    public static final byte RESOURCE_TYPE_COMMON = 0;
    public static final byte RESOURCE_TYPE_CHAT_PIC = 1;
    public static final byte RESOURCE_TYPE_CHAT_VOICE = 2;

    /**
     * Values for state; the column default 0 matches neither, so a new row is marked neither
     * successful nor failed.
     */
    public static final byte STATE_DOWNLOAD_SUCCESS = 1;
    public static final byte STATE_DOWNLOAD_FAILED = 2;

    /**
     * Values for taskType; the column default 0 equals TASK_TYPE_COMMON.
     */
    public static final byte TASK_TYPE_COMMON = 0;
    public static final byte TASK_TYPE_RUN_AUTO_DOWNLOAD = 1;

    /**
     * Null until the row is inserted, when the database assigns it; unlike the other fields it is
     * public.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    /**
     * The defaultValue strings are the column defaults in the table definition, and numeric
     * columns give theirs as text.
     */
    @DatabaseField(defaultValue = "")
    private String url;

    @DatabaseField(defaultValue = "")
    private String filePath;

    @DatabaseField(defaultValue = "0")
    private long fileSize;

    @DatabaseField(defaultValue = "0")
    private long downloadSize;

    @DatabaseField(defaultValue = "")
    private String packageInfo;

    @DatabaseField(defaultValue = "0")
    private int packageCount;

    @DatabaseField(defaultValue = "0")
    private long createTime;

    @DatabaseField(defaultValue = "0")
    private int state;

    @DatabaseField(defaultValue = "0")
    private int taskType;

    @DatabaseField(defaultValue = "0")
    private int resourceType;

    @DatabaseField(defaultValue = "")
    private String resourceInfo;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(String packageInfo) {
        this.packageInfo = packageInfo;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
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

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(String resourceInfo) {
        this.resourceInfo = resourceInfo;
    }
}
