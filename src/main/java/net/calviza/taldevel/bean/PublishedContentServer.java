/*
 * Content item as received from the server, covering travel notes, notices and activities, which
 * are told apart by type. Static converters copy its fields into local TravelsTable, NoticeTable
 * or ActivityTable rows, or into a PublishedContent list item. Each converter returns an empty new
 * object when given null. The activity converter also reads any stored row with the same id
 * through ActivityDao and keeps that row's locally held fields. Items sort by createTime.
 */
package net.calviza.taldevel.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.calviza.taldevel.dao.ActivityDao;
import net.calviza.taldevel.db.ActivityTable;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.db.TravelsTable;
import net.calviza.taldevel.utils.Tools;

public class PublishedContentServer implements Serializable, Comparable<PublishedContentServer>{

	private String id;
	private String dynamicName;
	private String groupId;
	private String groupName;
	private String groupImg;
	private String userId;
	private String userName;
	private String userImg;
	private String discription;
	private int linkes;
	private int comments;
	private int isPub;
	private int status;
	private String pic;
	private Long createTime;
	private int type;
	private int isLike;
	private String interestName;
	private String entryTime;

	/**
	 * getActivityTable inverts these isPub values when it sets isPublic.
	 */
	public static final int IS_PUBLISH = 0;// 是否公开
	public static final int IS_PUBLISHED = 1;// 是否公开
	public static final int TYPE_TRAVELS = 1;// 游记
	public static final int TYPE_NOTICE = 2;// 通知
	public static final int TYPE_ACTION = 4;// 活动

	/**
	 * Sorts in ascending createTime order. A null createTime on either item throws
	 * NullPointerException, so every item being sorted needs one.
	 */
	@Override
	public int compareTo(PublishedContentServer another) {
		return createTime.compareTo(another.createTime);
	}

	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDynamicName() {
		return dynamicName;
	}

	public void setDynamicName(String dynamicName) {
		this.dynamicName = dynamicName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImg() {
		return groupImg;
	}

	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public int getLinkes() {
		return linkes;
	}

	public void setLinkes(int linkes) {
		this.linkes = linkes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getIsPub() {
		return isPub;
	}

	public void setIsPub(int isPub) {
		this.isPub = isPub;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public String getInterestName() {
		return interestName;
	}

	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}

	public String getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	/**
	 * Field-for-field copy. userId fills both uid and createId, step is always 0 and version is
	 * empty, and isPub goes straight into visible. Status 1 maps to 1339, and any other status
	 * maps to 1338.
	 */
	public static TravelsTable getTravelsTable(PublishedContentServer tc) {
		TravelsTable t = new TravelsTable();
		if (tc != null) {
			t.setTravelsId(tc.getId());
			t.setUid(tc.getUserId());
			t.setGroupId(tc.getGroupId());
			t.setCreateId(tc.getUserId());
			t.setName(tc.getDynamicName());
			t.setImage(tc.getPic());
			t.setContent(tc.getDiscription());
			t.setPraise(tc.getLinkes());
			t.setStep(0);
			t.setCommentNum(tc.getComments());
			if (tc.getStatus() == 1) {
				t.setStatus(1339);
			} else {
				t.setStatus(1338);
			}
			t.setPublishTime(tc.getCreateTime());
			t.setVersion("");
			t.setVisible(tc.getIsPub());
		}
		return t;
	}

	/**
	 * Uses the same mapping as getTravelsTable, but writes into a NoticeTable keyed by noticeId.
	 */
	public static NoticeTable getNoticeTable(PublishedContentServer tc) {
		NoticeTable t = new NoticeTable();
		if (tc != null) {
			t.setNoticeId(tc.getId());
			t.setUid(tc.getUserId());
			t.setGroupId(tc.getGroupId());
			t.setCreateId(tc.getUserId());
			t.setName(tc.getDynamicName());
			t.setImage(tc.getPic());
			t.setContent(tc.getDiscription());
			t.setPraise(tc.getLinkes());
			t.setStep(0);
			t.setCommentNum(tc.getComments());
			if (tc.getStatus() == 1) {
				t.setStatus(1339);
			} else {
				t.setStatus(1338);
			}
			t.setPublishTime(tc.getCreateTime());
			t.setVersion("");
			t.setVisible(tc.getIsPub());
		}
		return t;
	}

	public static ActivityTable getActivityTable(PublishedContentServer tc) {
		ActivityTable at = new ActivityTable();
		// The DAO is fetched even for null input, but no query runs in that case.
		ActivityDao dao = ActivityDao.getInstance();
		if (tc != null) {
			at.setPrimaryKey(tc.getId());
			at.setUid(tc.getUserId());
			at.setGroupId(tc.getGroupId());
			at.setName(tc.getDynamicName());
			at.setRemoteCoverUrl(tc.getPic());
			if (tc.getStatus() == 1) {
				at.setStatus(100);
			} else {
				at.setStatus(101);
			}

			// isPub is inverted here: isPub 1 gives isPublic 0, and any other value gives 1.
			if (tc.getIsPub() == 1) {
				at.setIsPublic(0);
			} else {
				at.setIsPublic(1);
			}
			at.setContent(tc.getDiscription());
			at.setCreateTime(tc.getCreateTime());
			at.setPraise(tc.getLinkes());
			at.setCommentNum(tc.getComments());
			// The String entryTime becomes the activity's end time.
			at.setEndTime(tc.getEntryTime());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("primaryKey", tc.getId());
			// Looks up the stored activity with the same primaryKey. If one exists, its update
			// time, version and local-only details replace the server values.
			ActivityTable dbAt = (ActivityTable) dao.queryForFirst(map);
			if (dbAt != null) {
				at.setUpdateTime(dbAt.getUpdateTime());
				at.setVersion(dbAt.getVersion());

				// 保留本地数据库中已有的字段
				at.setCommentUser(dbAt.getCommentUser());
				at.setLabel(dbAt.getLabel());
				at.setRequireDay(dbAt.getRequireDay());
				at.setCarNum(dbAt.getCarNum());
				at.setPersonNum(dbAt.getPersonNum());
				at.setCost(dbAt.getCost());
				at.setLongitude(dbAt.getLongitude());
				at.setLatitude(dbAt.getLatitude());
				at.setAddress(dbAt.getAddress());
				// This overwrites the status mapped above. The 1 → 100, else → 101 mapping
				// therefore only takes effect for activities not yet stored.
				at.setStatus(dbAt.getStatus());
			}
		}
		return at;
	}

	/**
	 * Builds a list entry with fixed type 0 and status 1339. The nickname and icon come from the
	 * group name and image, and fall back to empty strings when Tools.isEmpty reports them empty.
	 */
	public static PublishedContent getTravelsContent(PublishedContentServer tc) {
		PublishedContent travelsContent = new PublishedContent();
		if (tc != null) {
			String groupName = "";
			String groupImage = "";
			String groupId = tc.getGroupId();
			travelsContent.setId(tc.getId());
			travelsContent.setUid(tc.getUserId());
			travelsContent.setGroupId(groupId);
			travelsContent.setTitle(tc.getDynamicName());
			travelsContent.setPublishTime(tc.getCreateTime());
			travelsContent.setType(0);
			travelsContent.setStatus(1339);

			if (!Tools.isEmpty(tc.getGroupName())) {
				groupName = tc.getGroupName();
			}
			if (!Tools.isEmpty(tc.getGroupImg())) {
				groupImage = tc.getGroupImg();
			}
			travelsContent.setNickname(groupName);
			travelsContent.setIcon(groupImage);
		}
		return travelsContent;
	}
}
