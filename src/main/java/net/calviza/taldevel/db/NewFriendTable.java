/*
 * ORMLite row for the user_new_friend table, linking the local uid to newFriendId with a status
 * code, a request message and a read flag; the String constants are its column names.
 */
package net.calviza.taldevel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_new_friend")
public class NewFriendTable extends BaseTable{
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String NEW_FRIEND_ID ="newFriendId";
	public static final String STATUS="status";
	public static final String MESSAGE="message";
	public static final String READMARK="readMark";
	public static final int NON_READMARK=0;//未阅读
	public static final int HAS_READMARK=1;//已阅读
	public static final int STATUS_ACCEPT=1;//已接受
	public static final int STATUS_ADD=2;//已申请添加好友
	public static final int STATUS_HAVE_ADDED=3;//是好友
	public static final int STATUS_HAVE_DELETED=4;//被好友删除
	
	/**
	 * Generated key, public unlike the other fields, so it can be read directly as well as through
	 * getId.
	 */
	@DatabaseField(generatedId = true)
	public Integer id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String newFriendId;
	/**
	 * Primitive int, so an unset status is 0, which matches none of the STATUS_ codes 1 to 4.
	 */
	@DatabaseField
	private int status;
	@DatabaseField
	private String message;
	/**
	 * Boxed and able to be null; NON_READMARK (0) and HAS_READMARK (1) are the values the
	 * constants define.
	 */
	@DatabaseField
	private Integer readMark;
	@Override
	public Integer getId() {
		return id;
	}
	public  void setId(Integer id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNewFriendId() {
		return newFriendId;
	}
	public void setNewFriendId(String newFriendId) {
		this.newFriendId = newFriendId;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public Integer getReadMark() {
		return readMark;
	}
	public void setReadMark(Integer readMark) {
		this.readMark = readMark;
	}
	@Override
	public String toString() {
		return "NewFriendTable [id=" + id + ", uid=" + uid + ", status=" + status
				+ ",newFriendId=" + newFriendId + ", message=" + message + ", readMark=" + readMark +"]";
	}
}
