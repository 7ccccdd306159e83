package net.calviza.taldevel.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.background.AppUpgradeListener;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.bean.SessionTotal;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MessageNoticeTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.NotifyTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.message.AppUpgradeMessage;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.FinancialManageMessage;
import net.calviza.taldevel.message.NotifyMessage;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.VersionUtil;
import net.calviza.taldevel.db.MemberSettingTable;

public class SessionDao extends BaseDao {

	public static SessionDao mSessionDao = null;

	/**
	 * 构造方法,获取实体类的表名
	 */
	private SessionDao() {
		init();
		dao = daoHelper.getBaseDao(SessionTable.class, daoHelper.sessionDao);
	}

	/**
	 * 获取对象实例
	 */
	public static SessionDao getInstance() {
		if (null == mSessionDao) {
			mSessionDao = new SessionDao();
		}
		return mSessionDao;

	}

	/**
	 * 插入对象中的数据记录
	 */
	public int insert(SessionTable sessionTable) {
		if (null != sessionTable) {
			// 获取用户的对话表集合,查看是否已经有此对话信息
			queryMaxNum();
			Map<String, Object> where = new HashMap<String, Object>();
			where.put("uid", sessionTable.getUid());
			where.put("oppositeId", sessionTable.getOppositeId());
			where.put("sessionType", sessionTable.getSessionType());
			SessionTable sTable = (SessionTable) super.queryForFirst(where);
			if (null == sTable) {
				return super.insert(sessionTable);
			}
		}
		return 0;
	}

	public void insert(SessionTable sessionTable, boolean nothing) {
		try {
			dao.createOrUpdate(sessionTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void queryMaxNum() {
		try {
			long num = dao.countOf();
			if (num > 1000) {
				List<SessionTable> list = dao.queryForAll();
				List<Integer> delList = new ArrayList<Integer>();
				if (null != list && !list.isEmpty()) {
					for (int i = 0; i < 200; i++) {
						SessionTable pn = list.get(i);
						delList.add(pn.getId());
					}
					dao.deleteIds(delList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void isAppUpgrade(String uid) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("oppositeId", 1305);
		where.put("sessionType", 1305);
		SessionTable sessionTable = (SessionTable) super.queryForFirst(where);
		if (null != sessionTable) {
			int versionCode = VersionUtil.getVersionCode();
			AppUpgradeMessage message = AppUpgradeListener
					.getAppUpgradeMessage(sessionTable.getContent());
			if (null != message) {
				int newVersion = Integer.parseInt(message.getNewVersion());
				if (newVersion <= versionCode) {
					delete(sessionTable.getId().intValue());
				}
			}
		}

	}

	public List<Session> queryAll(String uid) {
		String sql = getMultiSql();
		sql = sql + "AND a.uid='" + escapeLiteral(uid) + "' ORDER BY a.top DESC,a.topTime DESC,a.id ASC";
		return queryMultiTable(sql, Session.class);
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public List<Session> queryAll(String uid, int stype) {
		String sql = getMultiSql();
		sql = sql + " and sessionType =" + stype + " AND a.uid='" + escapeLiteral(uid)
				+ "' ORDER BY a.top DESC,a.topTime DESC,a.id ASC";
		return queryMultiTable(sql, Session.class);
	}

	public List<Session> querySearch(String uid, String nickname) {
		// 转义单引号,避免搜索内容破坏SQL语句
		String keyword = escapeLiteral(nickname);
		String sql = getMultiSql();
		sql = sql + "AND a.uid='" + escapeLiteral(uid) + "' AND b.name LIKE '%" + keyword
				+ "%' ORDER BY a.top DESC,a.topTime DESC,a.id ASC";
		return queryMultiTable(sql, Session.class);
	}

	/**
	 * 根据条件分页查询
	 */
	public List<SessionTable> query(String uid, int pageindex) {
		List<SessionTable> mSessionTable = null;
		QueryBuilder qb = dao.queryBuilder();
		try {
			Where where = qb.where();
			where.eq("uid", uid);
			qb.setWhere(where);
			qb.limit(10L);
			qb.offset((pageindex - 1) * 10L);
			qb.orderBy("time", false);
			mSessionTable = qb.query();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mSessionTable;
	}

	/**
	 * 根据id查询会话
	 */
	@Override
	public SessionTable query(int id) {
		SessionTable mSessionTable = null;
		QueryBuilder qb = dao.queryBuilder();
		try {
			Where where = qb.where();
			where.eq("id", id);
			qb.setWhere(where);
			mSessionTable = (SessionTable) qb.queryForFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mSessionTable;
	}

	/**
	 * 根据id查询会话
	 */
	public Session querySession(int id) {
		Session mSessionTable = null;
		String sql = getMultiSql();
		sql = sql + "AND a.id=" + id + " ORDER BY a.topTime DESC";
		List<Session> sesList = queryMultiTable(sql, Session.class);
		if (null != sesList && !sesList.isEmpty() && sesList.size() > 0) {
			mSessionTable = sesList.get(0);
		}
		return mSessionTable;
	}

	public SessionTable query(String uid, String toId, int sessionType) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("oppositeId", toId);
		where.put("sessionType", sessionType);
		return (SessionTable) super.queryForFirst(where);
	}

	public void update(SessionTable sessionTable) {
		try {
			dao.update(sessionTable);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int[] queryIsHaving(String uid, ChatMessage chatMessage) {
		int[] indexId = new int[2];
		String sessionId = chatMessage.getSessionId();
		String oppositeId = DaoUtil.getToId(uid, sessionId);

		try {
			SessionTable sessionTable = query(uid, oppositeId, chatMessage.getSessionType());
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, chatMessage);
				saveSessionTable.setCanSend(sessionTable.getCanSend());
				int newNum = sessionTable.getMarkNum() + 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MessageDao messageDao = MessageDao.getInstance();
				MessageTable messageTable = MessageTable.parse(uid, chatMessage, 3,
						sessionTable.getId().intValue());
				if (chatMessage.getContentType() == 1313) {
					messageTable.setContentType(103);
				} else if (chatMessage.getContentType() == 1314) {
					messageTable.setContentType(101);
				}
				int messageId = messageDao.insert(messageTable);
				if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
					MessageBusiness.getInstance().addJourney(chatMessage, uid);
				}
				if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
					MessageNoticeTable noticeTable = new MessageNoticeTable();
					long creatTime = System.currentTimeMillis();
					if (chatMessage.getNoticeType() == 1343) {
						noticeTable.setContent(chatMessage.getContent());
					} else {
						String[] voices = chatMessage.getContent().split("\\$");
						noticeTable.setSoundTime(Integer.parseInt(voices[1]));
						noticeTable.setLocalPath("");
						noticeTable.setServerUrl(voices[0]);
					}
					noticeTable.setCreateTime(creatTime);
					noticeTable.setNoticeId(chatMessage.getFromId() + "_" + creatTime);
					noticeTable.setContentType(chatMessage.getNoticeType());
					noticeTable.setCreateId(chatMessage.getFromId());
					noticeTable.setGroupId(oppositeId);
					noticeTable.setUid(uid);
					noticeTable.setMark(1);
					noticeTable.setPrimaryKey(MessageNoticeTable.createPrimaryKey(
							noticeTable.getUid(), noticeTable.getNoticeId()));
					noticeTable.setMsgId(chatMessage.getMessageId());
					MessageNoticeDao.getInstance().insert(noticeTable);
				}
				indexId[0] = sessionTable.getId();
				indexId[1] = messageId;
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, chatMessage);
				// 先更新会话，接着更新消息表
				int insertId = insert(sessionTable2);
				if (insertId > 0) {
					MessageDao messageDao = MessageDao.getInstance();
					MessageTable messageTable = MessageTable.parse(uid, chatMessage, 3, insertId);
					if (chatMessage.getContentType() == 1313) {
						messageTable.setContentType(103);
					} else if (chatMessage.getContentType() == 1314) {
						messageTable.setContentType(101);
					}
					int messageId = messageDao.insert(messageTable);
					if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
						MessageBusiness.getInstance().addJourney(chatMessage, uid);
					}
					if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
						MessageNoticeTable noticeTable = new MessageNoticeTable();
						long creatTime = System.currentTimeMillis();
						if (chatMessage.getNoticeType() == 1343) {
							noticeTable.setContent(chatMessage.getContent());
							noticeTable.setCreateTime(creatTime);
						} else {
							String[] voices = chatMessage.getContent().split("\\$");
							noticeTable.setSoundTime(Integer.parseInt(voices[1]));
							noticeTable.setCreateTime(creatTime);
							noticeTable.setLocalPath("");
							noticeTable.setServerUrl(voices[0]);
						}
						noticeTable.setNoticeId(chatMessage.getFromId() + "_" + creatTime);
						noticeTable.setContentType(chatMessage.getNoticeType());
						noticeTable.setCreateId(chatMessage.getFromId());
						noticeTable.setGroupId(oppositeId);
						noticeTable.setUid(uid);
						noticeTable.setMark(1);
						noticeTable.setPrimaryKey(MessageNoticeTable.createPrimaryKey(
								noticeTable.getUid(), noticeTable.getNoticeId()));
						noticeTable.setMsgId(chatMessage.getMessageId());
						MessageNoticeDao.getInstance().insert(noticeTable);
					}
					indexId[0] = insertId;
					indexId[1] = messageId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexId;
	}

	public int[] queryIsHaving(String uid, ChatMessage chatMessage, int canSend) {
		int[] indexId = new int[2];
		String sessionId = chatMessage.getSessionId();
		String oppositeId = DaoUtil.getToId(uid, sessionId);

		try {
			SessionTable sessionTable = query(uid, oppositeId, chatMessage.getSessionType());
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, chatMessage, canSend);
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				int newNum = sessionTable.getMarkNum() + 1;
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MessageDao messageDao = MessageDao.getInstance();
				MessageTable messageTable = MessageTable.parse(uid, chatMessage, 3,
						sessionTable.getId().intValue());
				if (chatMessage.getContentType() == 1313) {
					messageTable.setContentType(103);
				} else if (chatMessage.getContentType() == 1314) {
					messageTable.setContentType(101);
				}
				int messageId = messageDao.insert(messageTable);
				if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
					MessageBusiness.getInstance().addJourney(chatMessage, uid);
				}
				if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
					MessageNoticeTable noticeTable = new MessageNoticeTable();
					long creatTime = System.currentTimeMillis();
					if (chatMessage.getNoticeType() == 1343) {
						noticeTable.setContent(chatMessage.getContent());
						noticeTable.setCreateTime(creatTime);
					} else {
						String[] voices = chatMessage.getContent().split("\\$");
						noticeTable.setSoundTime(Integer.parseInt(voices[1]));
						noticeTable.setCreateTime(creatTime);
						noticeTable.setLocalPath("");
						noticeTable.setServerUrl(voices[0]);
					}
					noticeTable.setNoticeId(chatMessage.getFromId() + "_" + creatTime);
					noticeTable.setContentType(chatMessage.getNoticeType());
					noticeTable.setCreateId(chatMessage.getFromId());
					noticeTable.setGroupId(oppositeId);
					noticeTable.setUid(uid);
					noticeTable.setMark(1);
					noticeTable.setPrimaryKey(MessageNoticeTable.createPrimaryKey(
							noticeTable.getUid(), noticeTable.getNoticeId()));
					noticeTable.setMsgId(chatMessage.getMessageId());
					MessageNoticeDao.getInstance().insert(noticeTable);
				}
				indexId[0] = sessionTable.getId();
				indexId[1] = messageId;
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, chatMessage, canSend);
				// 先更新会话，接着更新消息表
				int insertId = insert(sessionTable2);
				if (insertId > 0) {
					MessageDao messageDao = MessageDao.getInstance();
					MessageTable messageTable = MessageTable.parse(uid, chatMessage, 3, insertId);
					if (chatMessage.getContentType() == 1313) {
						messageTable.setContentType(103);
					} else if (chatMessage.getContentType() == 1314) {
						messageTable.setContentType(101);
					}
					int messageId = messageDao.insert(messageTable);
					if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
						MessageBusiness.getInstance().addJourney(chatMessage, uid);
					}
					if (chatMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
						MessageNoticeTable noticeTable = new MessageNoticeTable();
						long creatTime = System.currentTimeMillis();
						if (chatMessage.getNoticeType() == 1343) {
							noticeTable.setContent(chatMessage.getContent());
							noticeTable.setCreateTime(creatTime);
						} else {
							String[] voices = chatMessage.getContent().split("\\$");
							noticeTable.setSoundTime(Integer.parseInt(voices[1]));
							noticeTable.setCreateTime(creatTime);
							noticeTable.setLocalPath("");
							noticeTable.setServerUrl(voices[0]);
						}
						noticeTable.setNoticeId(chatMessage.getFromId() + "_" + creatTime);
						noticeTable.setContentType(chatMessage.getNoticeType());
						noticeTable.setCreateId(chatMessage.getFromId());
						noticeTable.setGroupId(oppositeId);
						noticeTable.setUid(uid);
						noticeTable.setMark(1);
						noticeTable.setPrimaryKey(MessageNoticeTable.createPrimaryKey(
								noticeTable.getUid(), noticeTable.getNoticeId()));
						noticeTable.setMsgId(chatMessage.getMessageId());
						MessageNoticeDao.getInstance().insert(noticeTable);
					}
					indexId[0] = insertId;
					indexId[1] = messageId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexId;
	}

	/**
	 * 根据条件，删除对话表中的数据
	 */
	public void delete(String uid, String oppositeId, int sessionType) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("oppositeId", oppositeId);
		where.put("sessionType", sessionType);
		SessionTable sessionTable = (SessionTable) SessionDao.getInstance().queryForFirst(where);
		if (null != sessionTable) {
			super.delete(where);
			where.clear();
			where.put("uid", uid);
			where.put("sessionTableId", sessionTable.getId());
			MessageDao.getInstance().delete(where);
		}
	}

	public void delete(String uid, int id) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("id", id);
		boolean isDelete = super.delete(where);
		if (isDelete) {
			MessageDao messageDao = MessageDao.getInstance();
			messageDao.delete(uid, id);
		}
	}

	/**
	 * 判断对话集合中是否存在一个对象
	 * 
	 * @param uid
	 * @param toId
	 * @param sessionType
	 * @return 返回查询到的SessionTable对象
	 */
	public SessionTable exist(String uid, String toId, int sessionType) {
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("uid", uid);
		where.put("oppositeId", toId);
		where.put("sessionType", sessionType);

		return (SessionTable) super.queryForFirst(where);
	}

	/**
	 * 获取用户所有的对话中的未读标记数量
	 * 
	 * @param uid
	 * @return 获取未读标记数量的int型的数据值
	 */
	public int getMarkNumTotal(String uid) {
		int total = 0;
		String sql = "select sum(markNum) as markTotal from user_session where uid=?";
		try {
			GenericRawResults<String[]> value = dao.queryRaw(sql, uid);
			if (null != value) {
				String[] item = value.getFirstResult();
				if (null != item && item[0] != null) {
					total = Integer.parseInt(item[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}
	
	
	public int getSessionMarkNumTotal(String uid){
		int total = 0;
		
		String s=  "WHERE a.uid='"
				+ escapeLiteral(uid)
				+"' AND IFNULL(c.shield,0)!=1 AND a.markNum > 0 ";
		int  allTotal = 0,noDistrubTotal = 0;
		List<SessionTotal> list = 	super.queryMultiTable("SELECT a.markNum AS markNum,IFNULL(c.disturb,0) AS distrub FROM user_session AS a "
				+ "LEFT JOIN user_member_setting AS c ON (a.oppositeId=c.memberId AND a.uid=c.uid AND a.memberIdType=c.memberIdType) "
				+ "LEFT JOIN user_member_info AS b ON (a.oppositeId=b.memberId AND a.memberIdType=b.memberIdType) "
				+ s + "AND (trim(a.content) !='' OR trim(b.name) != '')", SessionTotal.class);
		if (null != list && !list.isEmpty()) {
			for (SessionTotal session : list) {
				if (null != session && session.getMarkNum() !=null) {
					allTotal += session.getMarkNum();
					if (session.getDistrub() != MemberSettingTable.IN_DISTURB) {
						noDistrubTotal += session.getMarkNum();
					}
				}
			}

			if (allTotal > 0) {
				if (noDistrubTotal < 1) {
					total = -1;
				} else {
					total = noDistrubTotal;
				}
			}
		}
		Debuger.logD("total="+total);
		return total;
	}

	/**
	 * 获取置顶后的某一条消息的在数据库中的总数
	 */
	public int getTopCancelIndex(String uid, long topCalcelTime) {
		int index = 0;
		String sql = "select count(id) as total from user_session where uid=?"
				+ " and topCancelTime > " + topCalcelTime;
		try {
			GenericRawResults<String[]> value = dao.queryRaw(sql, uid);
			if (null != value) {
				index = Integer.parseInt(value.getFirstResult()[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	public int getTopCancelIndex(String uid, int id) {
		int index = 0;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT a.id as ids FROM user_session AS a ");
		sql.append("LEFT JOIN user_member_setting AS c ON (a.oppositeId=c.memberId AND a.uid=c.uid AND a.memberIdType=c.memberIdType) ");
		sql.append("WHERE IFNULL(c.shield,0)!=1 ");
		sql.append("AND a.uid=? ORDER BY a.top DESC,a.topTime DESC,a.id ASC");
		try {
			GenericRawResults<String[]> value = dao.queryRaw(sql.toString(), uid);
			if (null != value) {
				List<String[]> list = value.getResults();
				if (null != list && !list.isEmpty()) {
					for (int i = 0; i < list.size(); i++) {
						int ids = Integer.parseInt(list.get(i)[0]);
						if (ids == id) {
							index = i;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 根据条件获取用户对话列表中符合条件的数据总数
	 * 
	 * @param uid
	 * @return 返回在数据库中的总数
	 */
	public int getSessionTotal(String uid) {
		int total = 0;
		QueryBuilder qb = dao.queryBuilder();
		try {
			Where where = qb.where().eq("uid", uid).and()
					.ne("markNum", 0);
			qb.setWhere(where);
			total = (int) qb.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return total;
	}

	/**
	 * 添加会话列表中的一条ID通知消息
	 */
	public int queryIsHaving(String uid, NotifyMessage notifyMessage) {
		int sessionId;
		String oppositeId = notifyMessage.getNotifyId();
		try {
			SessionTable sessionTable = query(uid, oppositeId, SessionTable.SESSION_TYPE_SYSTEM);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, notifyMessage);
				int newNum = sessionTable.getMarkNum() + 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MemberInfoTable memberInfoTable = MemberInfoTable.parse(notifyMessage);
				MemberInfoDao.getInstance().insert(memberInfoTable, false);
				NotifyDao notifyDao = NotifyDao.getInstance();
				NotifyTable notifyTable = NotifyTable.parse(uid, notifyMessage,
						sessionTable.getId());
				notifyDao.insert(notifyTable);

				sessionId = sessionTable.getId();
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, notifyMessage);
				sessionId = insert(sessionTable2);
				MemberInfoTable memberInfoTable = MemberInfoTable.parse(notifyMessage);
				MemberInfoDao.getInstance().insert(memberInfoTable, false);
				NotifyDao notifyDao = NotifyDao.getInstance();
				NotifyTable notifyTable = NotifyTable.parse(uid, notifyMessage,
						sessionId);
				notifyDao.insert(notifyTable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sessionId = 0;
		}
		return sessionId;
	}

	private String getMultiSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT a.*,b.icon AS icon,b.name AS nickname,IFNULL(c.disturb,0) AS disturb FROM ");
		sb.append("user_session AS a LEFT JOIN user_member_info AS b ON (a.oppositeId=b.memberId AND a.memberIdType=b.memberIdType) ");
		sb.append("LEFT JOIN user_member_setting AS c ON (a.oppositeId=c.memberId AND a.uid=c.uid AND a.memberIdType=c.memberIdType) ");
		sb.append("WHERE IFNULL(c.shield,0)!=1 ");
		sb.append("AND (trim(b.name) !='' OR trim(a.content) !='') ");
		return sb.toString();
	}

	public void updateSessionStatus(String uId, String oppositeId, int sessionType, int canSend) {
		HashMap<String, Object> update = new HashMap<String, Object>();
		HashMap<String, Object> where = new HashMap<String, Object>();
		update.put("canSend", canSend);
		where.put("uid", uId);
		where.put("oppositeId", oppositeId);
		where.put("sessionType", sessionType);
		SessionDao.getInstance().update(update, where);
	}

	public int addFriendAgreeSession(String uid, String toId) {
		int insertId;
		try {
			SessionTable sessionTable = query(uid, toId, SessionTable.SESSION_TYPE_SINGLE);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, toId);
				int newNum = sessionTable.getMarkNum() + 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MessageDao messageDao = MessageDao.getInstance();
				MessageTable messageTable = MessageTable.parse(uid, toId, sessionTable.getId().intValue());
				messageDao.insert(messageTable);
				insertId = sessionTable.getId();
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, toId);
				// 先更新会话，接着更新消息表
				insertId = insert(sessionTable2);
				if (insertId > 0) {
					MessageDao messageDao = MessageDao.getInstance();
					MessageTable messageTable = MessageTable.parse(uid, toId, insertId);
					messageDao.insert(messageTable);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			insertId = 0;
		}
		return insertId;
	}

	public int addAppUpgradeSession(String uid, AppUpgradeMessage appUpgradeMessage) {
		int insertId;
		String oppositeId = String.valueOf(1305);
		try {
			SessionTable sessionTable = query(uid, oppositeId, 1305);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, appUpgradeMessage);
				int newNum = 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				insertId = sessionTable.getId();
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, appUpgradeMessage);
				insertId = insert(sessionTable2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			insertId = 0;
		}
		return insertId;
	}

	public int writeSessionByActivity(String uid, ActivityMessage message) {
		int sessionId = 0;
		String oppositeId = DaoUtil.getActivityId(message.getActivityId());
		int sessionType = 0;
		if (message.getContentType() == ActivityMessage.CONTENT_TYPE_JOIN) {
			sessionType = 1306;
		} else if (message.getContentType() == ActivityMessage.CONTENT_TYPE_AGREE) {
			sessionType = 1307;
		}
		if (sessionType == 0) {
			return sessionId;
		}
		try {
			SessionTable sessionTable = query(uid, oppositeId, sessionType);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, message);
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				int newNum = sessionTable.getMarkNum() + 1;
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				sessionId = sessionTable.getId();
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, message);
				sessionId = insert(sessionTable2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	public int[] writeSessionByFinancial(String uid, FinancialManageMessage message) {
		int[] indexId = new int[2];
		String sessionId = message.getGroupId();
		String roomId = DaoUtil.getToId(uid, sessionId);
		try {
			SessionTable sessionTable = query(uid, roomId, SessionTable.SESSION_TYPE_GROUP);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, message);
				saveSessionTable.setCanSend(sessionTable.getCanSend());
				int newNum = sessionTable.getMarkNum() + 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MessageDao messageDao = MessageDao.getInstance();
				MessageTable messageTable = MessageTable.parse(uid, message, sessionTable.getId().intValue());
				int messageId = messageDao.insert(messageTable);
				indexId[0] = sessionTable.getId();
				indexId[1] = messageId;
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, message);
				// 先更新会话，接着更新消息表
				int insertId = insert(sessionTable2);
				if (insertId > 0) {
					MessageDao messageDao = MessageDao.getInstance();
					MessageTable messageTable = MessageTable.parse(uid, message, insertId);
					int messageId = messageDao.insert(messageTable);
					indexId[0] = insertId;
					indexId[1] = messageId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexId;
	}

	public int[] writeSessionByFinancialDelete(String uid, FinancialManageMessage message) {
		int[] indexId = new int[2];
		String sessionId = message.getGroupId();
		String roomId = DaoUtil.getToId(uid, sessionId);
		try {
			SessionTable sessionTable = query(uid, roomId, SessionTable.SESSION_TYPE_GROUP);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parseFinancialDelete(uid, message);
				saveSessionTable.setCanSend(sessionTable.getCanSend());
				int newNum = sessionTable.getMarkNum() + 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MessageDao messageDao = MessageDao.getInstance();
				MessageTable messageTable = MessageTable.parseFinancialDelete(uid, message,
						sessionTable.getId());
				int messageId = messageDao.insert(messageTable);
				indexId[0] = sessionTable.getId();
				indexId[1] = messageId;
			} else {
				SessionTable sessionTable2 = SessionTable.parseFinancialDelete(uid, message);
				// 先更新会话，接着更新消息表
				int insertId = insert(sessionTable2);
				if (insertId > 0) {
					MessageDao messageDao = MessageDao.getInstance();
					MessageTable messageTable = MessageTable.parseFinancialDelete(uid, message,
							insertId);
					int messageId = messageDao.insert(messageTable);
					indexId[0] = insertId;
					indexId[1] = messageId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexId;
	}

	public int[] writeSessionByRoomAssign(String uid, RoomAssignMessage chatMessage) {
		int[] indexId = new int[2];
		String sessionId = chatMessage.getGroupId();
		String roomId = DaoUtil.getToId(uid, sessionId);

		try {
			SessionTable sessionTable = query(uid, roomId, SessionTable.SESSION_TYPE_GROUP);
			if (null != sessionTable) {
				SessionTable saveSessionTable = SessionTable.parse(uid, chatMessage);
				saveSessionTable.setCanSend(sessionTable.getCanSend());
				int newNum = sessionTable.getMarkNum() + 1;
				if (sessionTable.getTop() == 1) {
					saveSessionTable.setTopTime(sessionTable.getTopTime());
					saveSessionTable.setTop(sessionTable.getTop());
				}
				saveSessionTable.setMarkNum(newNum);
				saveSessionTable.id = sessionTable.getId();
				dao.update(saveSessionTable);
				MessageDao messageDao = MessageDao.getInstance();
				MessageTable messageTable = MessageTable.parse(uid, chatMessage,
						sessionTable.getId().intValue());
				int messageId = messageDao.insert(messageTable);
				indexId[0] = sessionTable.getId();
				indexId[1] = messageId;
			} else {
				SessionTable sessionTable2 = SessionTable.parse(uid, chatMessage);
				// 先更新会话，接着更新消息表
				int insertId = insert(sessionTable2);
				if (insertId > 0) {
					MessageDao messageDao = MessageDao.getInstance();
					MessageTable messageTable = MessageTable.parse(uid, chatMessage, insertId);
					int messageId = messageDao.insert(messageTable);
					indexId[0] = insertId;
					indexId[1] = messageId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return indexId;
	}
}
