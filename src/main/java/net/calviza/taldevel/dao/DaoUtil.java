package net.calviza.taldevel.dao;

import net.calviza.taldevel.utils.Tools;

/**
 * 数据库工具类
 */

public class DaoUtil {
	public static final boolean ORDER_BY = false;
	public static final long PAGE_SIZE = 10;// 每页默认显示的条数
    public static final int TABLE_MAX_NUM = 1000;// 表的最大量
    public static final int DELETE_NUM = 200;//删除的数量
	/**
	 * 得到在线可独立使用的id标识
	 * 
	 * @param userId
	 *            用户id
	 * @param id
	 *            userId_remotePartyId
	 * @return
	 */
	public static String getToId(String userId, String id) {
		// For an id of the form "userId_otherId", returns the part that is not userId. For
		// example, userId "7" with "7_9" or "9_7" gives "9". An id without "_" is returned
		// unchanged.
		String rid = id;
		if (id.contains("_")) {
			String[] ids = id.split("_");
			if (userId.equals(ids[0])) {
				rid = ids[1];
			} else {
				rid = ids[0];
			}
		}
		return rid;
	}

	/**
	 * 活动online对方id
	 * 
	 * @param id
	 *            活动id
	 * @return 属于谁
	 */
	public static String getActivityId(String id) {
		// Returns the text before the first "_". For example, "5_x" gives "5".
		String rid = id;
		if (id.contains("_")) {
			String[] ids = id.split("_");
			rid = ids[0];
		}

		return rid;
	}

	/**
	 * 通过userId_remotePartyId来判定是否单聊
	 * 
	 * @param id
	 * @return
	 */
	public static boolean isSingleChat(String id) {
		// An empty id counts as a single chat. Any "_" means single chat, and anything else means
		// group chat.
		if (Tools.isEmpty(id)) {
			return true;
		}
		if (id.contains("_")) {
			return true;
		}
		return false;
	}

	/**
	 * 通过userId_remotePartyId来判定是否群聊
	 * 
	 * @param id
	 * @return
	 */
	public static boolean isGroupChat(String id) {
		return !isSingleChat(id);
	}
}
