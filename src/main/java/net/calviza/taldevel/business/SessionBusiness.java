/*
 * Records a chat message under its session. It looks up an existing session by user, opposite
 * party and session type, inserts a new session row when none is found or updates the found one,
 * then inserts the message through MessageBusiness. The method also changes chatMsg, setting a
 * new-session flag value and the receiver ids. The result is "sessionId_messageId".
 */
package net.calviza.taldevel.business;

import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.utils.Debuger;

public class SessionBusiness {

	public final static String TAG = "SessionBusiness";
	/**
	 * Lazily created by getInstance and returned on every later call.
	 */
	public static SessionBusiness mSessionBusiness = null;

	private SessionBusiness() {
	}

	public static SessionBusiness getInstance() {
		if (mSessionBusiness == null) {
			mSessionBusiness = new SessionBusiness();
		}
		return mSessionBusiness;
	}

	

	public String newSessionAddMessage(ChatMessage chatMsg, String mUid,
			int messageSendType) {

		String sessionId = chatMsg.getSessionId();

		// 获取接收方id
		String oppositeId = DaoUtil.getToId(mUid, sessionId);

		// 判断信息是不是一次新的对话
		// 如果数据库没有该条会话则代表是一次新会话
		int sessionType = chatMsg.getSessionType();
		// The opposite id comes from DaoUtil.getToId using the session id carried in the message.
		SessionTable abstractItemTableExist = SessionDao.getInstance()
				.exist(mUid, oppositeId, sessionType);

		String returnValue = null;
		if (abstractItemTableExist == null) {
			// 新建session，再写入新消息
			SessionTable sessionTable = SessionTable.parse(mUid, chatMsg);
			// A new session starts with a mark count of 0.
			sessionTable.setMarkNum(0);

			int sessionIndex = SessionDao.getInstance().insert(sessionTable);
			// For example, session 12 and message 345 give "12_345".
			returnValue = sessionIndex + "_";
			// 插入成功，再插入对应的message
			if (sessionIndex > 0) {
				int messageIndex = MessageBusiness.getInstance()
						.insertMessage(chatMsg, mUid, sessionIndex,
								messageSendType);
				returnValue += messageIndex;
				// The new-session branch sets 1327, and the existing-session branch below sets
				// 1328.
				chatMsg.setIsNewSession(1327);
				// 赋值receiverIds
				String receiverIds = MessageBusiness.getInstance()
						.getReceiverIds(chatMsg.getSessionType(), oppositeId);
				chatMsg.setReceiverIds(receiverIds);
			} else {
				// When the session insert fails, no message is inserted and receiverIds is left
				// unchanged. The result is the failed index followed by "_", for example "-1_".
				Debuger.logD(TAG, "sessiontalbe插入输入失败！");
			}
		} else {
			// 存在则更新
			chatMsg.setIsNewSession(1328);
			SessionTable abstractItemTable = SessionTable.parse(mUid, chatMsg);

			// 沿用已有会话的id和计数
			abstractItemTable.setId(abstractItemTableExist.getId());
			// The stored id and mark count are copied over, so the update keeps them instead of
			// the values parse produced.
			abstractItemTable.setMarkNum(abstractItemTableExist.getMarkNum());

			SessionDao.getInstance().update(abstractItemTable);
			// The message is inserted under the existing session's id.
			returnValue = abstractItemTableExist.getId() + "_";

			// 将消息插入Message
			int messageIndex = MessageBusiness.getInstance().insertMessage(
					chatMsg, mUid, abstractItemTableExist.getId(), messageSendType);
			returnValue += messageIndex;

			// 赋值receiverIds
			String receiverIds = MessageBusiness.getInstance().getReceiverIds(
					chatMsg.getSessionType(), oppositeId);
			chatMsg.setReceiverIds(receiverIds);
		}
		return returnValue;
	}
}
