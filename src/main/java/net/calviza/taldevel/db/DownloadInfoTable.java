/*
 * Records one download task in the download_info table: its source url, target path, total and
 * received byte counts, package info and count, creation time, and state, task and resource codes.
 * Rows are keyed by an integer the database generates. The byte constants give the values meant
 * for state, taskType and resourceType, which are stored as ints.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download_info")
public class DownloadInfoTable extends BaseTable {
	/**
	 * Each string equals a field name, which ORMLite uses as the column name by default, so these
	 * can name columns in queries.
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
	/**
	 * These byte codes widen to int when passed to setState. A new row's state 0 matches neither
	 * of them.
	 */
	public static final byte STATE_DOWNLOAD_SUCCESS = 1;
	public static final byte STATE_DOWNLOAD_FAILED = 2;
	public static final String TASK_TYPE = "taskType";
	/**
	 * TASK_TYPE_COMMON equals taskType's column default 0, so a task stored without a task type
	 * counts as common.
	 */
	public static final byte TASK_TYPE_COMMON = 0;
	public static final byte TASK_TYPE_RUN_AUTO_DOWNLOAD = 1;
	public static final String RESOURCE_TYPE = "resourceType";
	/**
	 * RESOURCE_TYPE_COMMON equals resourceType's column default 0.
	 */
	public static final byte RESOURCE_TYPE_COMMON = 0;	// 默认
	public static final byte RESOURCE_TYPE_CHAT_PIC = 1;	// 聊天图片
	public static final byte RESOURCE_TYPE_CHAT_VOICE = 2;	// 聊天语音
	public static final String RESOURCE_INFO = "resourceInfo";

	// 下载地址
	@DatabaseField(defaultValue = "")
	private String url;
	
	// 保存路径
	@DatabaseField(defaultValue = "")
	private String filePath;
	
	// 文件总大小(byte)
	@DatabaseField(defaultValue = "0")
	private long fileSize;
	
	// 已经下载文件大小(byte)
	@DatabaseField(defaultValue = "0")
	private long downloadSize;
	
	/**
	 * 下载成功后的包的内容
	 */
	@DatabaseField(defaultValue="")
	private String packageInfo;
	
	/**
	 * 已经下载的集合的数目
	 */
	@DatabaseField(defaultValue="0")
	private int packageCount;
	
	/**
	 * 数据创建时间
	 */
	@DatabaseField(defaultValue="0")
	private long createTime;
	
	/**
	 * 状态
	 */
	@DatabaseField(defaultValue="0")
	private int state;
	
	/**
	 * 任务类别
	 */
	@DatabaseField(defaultValue="0")
	private int taskType;
	
	/**
	 * 下载类别
	 */
	@DatabaseField(defaultValue="0")
	private int resourceType;
	
	/**
	 * 资源信息
	 */
	@DatabaseField(defaultValue="")
	private String resourceInfo;
	
	/** 主键 id */
	@DatabaseField(generatedId = true)
	public java.lang.Integer id;
	
	/**
	 * Returns this class's generated id, which hides BaseTable's field. It is null before ORMLite
	 * inserts the row, not 0 as from BaseTable.getId.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public java.lang.String getUrl() {
		return url;
	}

	public void setUrl(java.lang.String url) {
		this.url = url;
	}

	public java.lang.String getFilePath() {
		return filePath;
	}

	public void setFilePath(java.lang.String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Sizes are long, so files larger than Integer.MAX_VALUE bytes (about 2 GiB) still fit.
	 */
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

	public java.lang.String getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(java.lang.String packageInfo) {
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

	/**
	 * Accepts any int, not only the STATE_ byte constants.
	 */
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
	public java.lang.String getResourceInfo() {
		return resourceInfo;
	}
	public void setResourceInfo(java.lang.String resourceInfo) {
		this.resourceInfo = resourceInfo;
	}
	
}
