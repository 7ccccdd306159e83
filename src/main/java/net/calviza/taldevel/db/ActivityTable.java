/*
 * Maps one activity to a row of the user_activity table through ORMLite field annotations, holding
 * its owner, group, status, counts, times, cost and place. The row key is a string the caller
 * supplies, and createPrimaryKey builds one from a user id and a time. Status and visibility are
 * stored as plain integers, so callers compare them with the constants declared here. Apart from
 * createPrimaryKey, the class only holds values through getters and setters.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="user_activity")
public class ActivityTable extends BaseTable {
	
	/**
	 * Each of these strings equals a field name, which ORMLite uses as the column name by default,
	 * so they can name columns in query builders.
	 */
	public static final String PRIMARY_KEY = "primaryKey";
	public static final String IS_PUBLIC = "isPublic";
	public static final String UID = "uid";
 	public static final String GROUP_ID = "groupId";
 	public static final String NAME = "name";
 	public static final String STATUS = "status";
 	public static final String CREATE_TIME = "createTime";
 	public static final String UPDATE_TIME = "updateTime";
 	public static final String PRAISE = "praise";
 	public static final String COMMENT_NUM = "commentNum";
 	public static final String CONTENT = "content";
 	public static final String VERSION = "version";
 	public static final String COMMENT_USER = "commentUser";
 	public static final String LABEL = "label";
 	public static final String END_TIME = "endTime";
 	public static final String CAR_NUM = "carNum";
 	public static final String PERSON_NUM = "personNum";
 	public static final String COST = "cost";
 	public static final String LONGITUDE = "longitude";
 	public static final String LATITUDE = "latitude";
 	public static final String ADDRESS = "address";
 
	public static final String ADDRESS_NOTE = "addressNote";
	public static final String JOURNEY_ABSTRACT = "journeyAbstract";
	
	/**
	 * isPublic holds one of these. Both the column default "0" and Java's int default equal
	 * PUBLIC_YES, so a row saved without setting it counts as public.
	 */
	public static final int PUBLIC_YES = 0 ;
	public static final int PUBLIC_NO = 1 ;
	
	
	/**
	 * 活动已开启 值为1 已开启STATUS_OPEN 
	 */
	public static final int STATUS_OPEN = 1;
	
	/**|
	 * 组队时 值为 未发布成功 STATUS_UNPUBLISHED_SUCCESS_IN_BUILD_GROUP	
	 */
	public static final int STATUS_UNPUBLISHED_SUCCESS_IN_BUILD_GROUP = 1;
	
	/**|
	 * 完成册子时 值为未发布成功 STATUS_UNPUBLISHED_SUCCESS_IN_FILE
	 */
	public static final int STATUS_UNPUBLISHED_SUCCESS_IN_FILE = 2;
	
	/**|
	 * 等待发布时 值为 未发布成功 STATUS_UNPUBLISHED_SUCCESS_IN_JOURNEY
	 */
	public static final int STATUS_UNPUBLISHED_SUCCESS_IN_JOURNEY = 3;
	
	/**|
	 * 已上线 值为 已上线发布成功 STATUS_SUCCESS_IN_ACTIVITY
	 */
	public static final int STATUS_SUCCESS_IN_ACTIVITY = 4;
	
	/**|
	 * 已过截止日期 值  = 100
	 */
	public static final int STATUS_DATELINE = 100;
	
	/**|
	 * 非定时发布的 值  = 101
	 */
	public static final int STATUS_NO_DATELINE = 101;
	
	
	/**|
	 * 组队时 值为 未发布失败 STATUS_UNPUBLISHED_FAIL_IN_BUILD_GROUP
	 */
	public static final int STATUS_UNPUBLISHED_FAIL_IN_BUILD_GROUP = 11;
	
	/**|
	 * 完成册子时 值为未发布失败 STATUS_UNPUBLISHED_FAIL_IN_FILE
	 */
	public static final int STATUS_UNPUBLISHED_FAIL_IN_FILE = 12;
	
	/**|
	 * 等待发布时 值为 未发布失败 STATUS_UNPUBLISHED_FAIL_IN_JOURNEY
	 */
	public static final int STATUS_UNPUBLISHED_FAIL_IN_JOURNEY = 13;
	
	/**|
	 * 重新发布时 值为 未发布失败 STATUS_UNPUBLISHED_FAIL_IN_ACTIVITY
	 */
	public static final int STATUS_UNPUBLISHED_FAIL_IN_ACTIVITY = 14;
	
	
    /**
     * This private field hides BaseTable's public primaryKey and is the one ORMLite maps as the
     * key; the getPrimaryKey and setPrimaryKey overrides at the end use it, so code holding a
     * BaseTable reference reads the stored key.
     */
    @DatabaseField(id = true)
    private String primaryKey;
    /**
     * canBeNull=false makes ORMLite create the column as NOT NULL, so saving a row whose uid is
     * null fails in the database.
     */
    @DatabaseField(canBeNull = false)
    private String uid;
 	@DatabaseField(defaultValue="0")
 	private String groupId;
 	@DatabaseField(defaultValue="")
 	private String name;
 	@DatabaseField(defaultValue="")
 	private String remoteCoverUrl;
 	@DatabaseField(defaultValue="")
 	private String localCoverUrl;
 	/**
 	 * Status codes come from the constants above; each failure code is the matching stage code
 	 * plus 10 (1 to 11, 2 to 12, 3 to 13, 4 to 14). The column default 0 matches none of them.
 	 */
 	@DatabaseField(defaultValue="0")
 	private java.lang.Integer status;
 	@DatabaseField(defaultValue="0")
 	private int isPublic;
 	/**
 	 * Times are boxed Long, so an object built in code has null here until set, even though the
 	 * column default is 0.
 	 */
 	@DatabaseField(defaultValue="0")
 	private Long createTime;
 	@DatabaseField(defaultValue="0")
 	private Long updateTime;
 	@DatabaseField(defaultValue="0")
 	private Integer praise;
 	@DatabaseField(defaultValue="0")
 	private Integer commentNum;
    /**
     * LONG_STRING stores content in a long text column instead of ORMLite's default VARCHAR of
     * limited width, so long bodies are not cut off.
     */
    @DatabaseField(dataType = DataType.LONG_STRING, defaultValue = "")
 	private String content;
    @DatabaseField(defaultValue="0")
	private Double version;
   @DatabaseField(defaultValue="")
  	private String commentUser;
   @DatabaseField(defaultValue="")
    private String label;
   /**
    * endTime and cost are kept as text, and their column default is the string "0", not a number.
    */
   @DatabaseField(defaultValue="0")
   private String endTime;
   @DatabaseField(defaultValue="0")
   private Integer carNum;
   @DatabaseField(defaultValue="0")
   private Integer personNum;
   @DatabaseField(defaultValue="0")
   private String cost;
   
   @DatabaseField(defaultValue="")
   private String addressNote;
   @DatabaseField(defaultValue="")
   private String journeyAbstract;
  
   /**
    * Coordinates are boxed Double with column default 0. An unset place is therefore stored at 0,0
    * rather than left empty.
    */
   @DatabaseField(defaultValue="0")
   private Double longitude;
   @DatabaseField(defaultValue="0")
   private Double latitude;
   @DatabaseField(defaultValue="")
   private String address;
   
   
	public String getAddressNote() {
	return addressNote;
   }
   public void setAddressNote(String addressNote) {
	this.addressNote = addressNote;
   }
   
   
	public String getJourneyAbstract() {
	return journeyAbstract;
   }
   public void setJourneyAbstract(String journeyAbstract) {
	this.journeyAbstract = journeyAbstract;
   }
   /**
    * Declared among the methods but mapped like the other fields, since ORMLite finds annotated
    * fields wherever they appear in the class.
    */
   @DatabaseField(defaultValue="0")
   private Integer requireDay;
   
   
	public Integer getRequireDay() {
	return requireDay;
   }
   public void setRequireDay(Integer requireDay) {
	this.requireDay = requireDay;
   }
   /**
    * 服务端journey的id 
    */
   @DatabaseField(defaultValue="")
   private String journeyId;
   
   
   
	public String getJourneyId() {
	return journeyId;
   }
   public void setJourneyId(String journeyId) {
	this.journeyId = journeyId;
   }
	public String getUid() {
	return uid;
   }
   public void setUid(String uid) {
	this.uid = uid;
   }
   
   
	public String getGroupId() {
	return groupId;
   }
   public void setGroupId(String groupId) {
	this.groupId = groupId;
   }
   
   
	public String getName() {
	return name;
   }
   public void setName(String name) {
	this.name = name;
   }
   
   
	public String getRemoteCoverUrl() {
	return remoteCoverUrl;
   }
   public void setRemoteCoverUrl(String remoteCoverUrl) {
	this.remoteCoverUrl = remoteCoverUrl;
   }
   
   
	public String getLocalCoverUrl() {
	return localCoverUrl;
   }
   public void setLocalCoverUrl(String localCoverUrl) {
	this.localCoverUrl = localCoverUrl;
   }
   
   
	/**
	 * Returns the boxed value, so comparing it with an int constant by unboxing throws
	 * NullPointerException while status is still null.
	 */
	public java.lang.Integer getStatus() {
	return status;
   }
   public void setStatus(java.lang.Integer status) {
	this.status = status;
   }
   public int getIsPublic() {
	return isPublic;
    }

    public void setIsPublic(int isPublic) {
	   this.isPublic = isPublic;
    }
   
   
	public Long getCreateTime() {
	return createTime;
   }
   public void setCreateTime(Long createTime) {
	this.createTime = createTime;
   }
   
   
	public Long getUpdateTime() {
	return updateTime;
   }
   public void setUpdateTime(Long updateTime) {
	this.updateTime = updateTime;
   }
   
   
	public Integer getPraise() {
	return praise;
   }
   public void setPraise(Integer praise) {
	this.praise = praise;
   }
   
   
	public Integer getCommentNum() {
	return commentNum;
   }
   public void setCommentNum(Integer commentNum) {
	this.commentNum = commentNum;
   }
   
   
	public String getContent() {
	return content;
   }
   
   
	/**
	 * 返回主键 uid_时间
	 */
	public static String createPrimaryKey(String uid,long currentTime) {
	   // Example: uid "u7" and time 1500 give "u7_1500"; a null uid gives "null_1500". The same
	   // uid and time always give the same key, so both refer to one row.
	   return uid + "_" + currentTime;
   }
   public void setContent(String content) {
	this.content = content;
   }
   
   
	public Double getVersion() {
	return version;
   }
   public void setVersion(Double version) {
	this.version = version;
   }
   
   
	public String getCommentUser() {
	return commentUser;
   }
   public void setCommentUser(String commentUser) {
	this.commentUser = commentUser;
   }
   
   
	public String getLabel() {
	return label;
   }
   public void setLabel(String label) {
	this.label = label;
   }
   
   
	public String getEndTime() {
	return endTime;
   }
   public void setEndTime(String endTime) {
	this.endTime = endTime;
   }
   
   
	public Integer getCarNum() {
	return carNum;
   }
   public void setCarNum(Integer carNum) {
	this.carNum = carNum;
   }
   
   
	public Integer getPersonNum() {
	return personNum;
   }
   public void setPersonNum(Integer personNum) {
	this.personNum = personNum;
   }
   
   
	public String getCost() {
	return cost;
   }
   public void setCost(String cost) {
	this.cost = cost;
   }
   
   
	public Double getLongitude() {
	return longitude;
   }
   public void setLongitude(Double longitude) {
	this.longitude = longitude;
   }
   
   
	public Double getLatitude() {
	return latitude;
   }
   public void setLatitude(Double latitude) {
	this.latitude = latitude;
   }
   
   
	public String getAddress() {
	return address;
   }
   public void setAddress(String address) {
 	 this.address = address;
   }
   
   
   /**
    * Overrides BaseTable's accessors so they use this class's mapped key field instead of the
    * hidden base field.
    */
   @Override
	public String getPrimaryKey() {
	return primaryKey;
   }
   @Override
   public void setPrimaryKey(String primaryKey) {
	this.primaryKey = primaryKey;
   }
   
}
