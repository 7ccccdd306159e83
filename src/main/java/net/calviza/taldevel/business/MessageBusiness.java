/*
 * Stores chat messages and the journey data they can carry, starts downloads of received picture
 * and voice attachments, and deletes a session together with its messages' local files.
 * insertMessage writes the message row through MessageDao. When the send state is 3 and the
 * message is a journey, addJourney writes one journey row and addJourneyItem turns the message's
 * JSON item list into detail rows. loadResource reads a stored message back by id and passes a
 * field of its '$'-separated content to AutoDownloadWorker. Both delSession overloads run
 * delMessageFile on a BaseThread, and it reads the session's message list before deleting the
 * session rows.
 */
package net.calviza.taldevel.business;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.background.AutoDownloadWorker;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.dao.JourneyDetailDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.gohome.SessionPage;
import net.calviza.taldevel.db.SessionTable;

/**
 * 聊天消息体业务逻辑
 * 
 */
public class MessageBusiness {

	/**
	 * The dollar sign is escaped because String.split takes a regular expression, and a bare "$"
	 * would match the end of input rather than the character.
	 */
	public static final String SPLITER = "\\$";
	public static String TAG = MessageBusiness.class.getSimpleName();
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static MessageBusiness mMessageBusiness = null;

	private MessageBusiness() {
	}

	/**
	 * 获取接收者id
	 * 
	 * @param sessionType
	 * @param oppositeId
	 * @return
	 */
	public String getReceiverIds(int sessionType, String oppositeId) {
		// Starts empty, so an unknown session type or a group with no members returns "".
		String receiverIds = "";
		switch (sessionType) {
		// 单聊天
		case SessionTable.SESSION_TYPE_TEMP:
		// Temporary and single sessions fall through to the same branch: the only receiver is the
		// opposite party.
		case SessionTable.SESSION_TYPE_SINGLE:
			receiverIds = oppositeId;
			break;
		// 组聊天
		case SessionTable.SESSION_TYPE_GROUP:
			// For a group session, oppositeId is used as the key for the member query.
			List<GroupMemberTable> members = GroupMemberDao.getInstance()
					.query(oppositeId);
			// The member ids are joined with ':' and the trailing ':' is cut. For example, members
			// 11 and 22 give "11:22:", which becomes "11:22".
			if (members != null && members.size() > 0) {
				for (GroupMemberTable table : members) {
					receiverIds += table.getMemberId() + ":";
				}
				// 去掉最后一个
				receiverIds = receiverIds.substring(0, receiverIds.length() - 1);
			}
			break;

		default:
			break;
		}
		return receiverIds;
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static MessageBusiness getInstance() {
		// The instance is created on first use and returned on every later call.
		if (mMessageBusiness == null) {
			mMessageBusiness = new MessageBusiness();
		}
		return mMessageBusiness;
	}

	/**
	 * 添加消息内容
	 * 
	 * @param chatMsg
	 *            消息内容
	 * @param mUid
	 *            多用户，需带上用户id
	 * @param sessionId
	 *            会话表的id
	 * @param sendState
	 *            发送状态
	 * @return 返回消息表的id
	 */
	public int insertMessage(ChatMessage chatMsg, String mUid, int sessionId,
			int sendState) {
		// 解析参数，转化成消息表实体
		MessageTable messageTable = MessageTable.parse(mUid, chatMsg,
				sendState, sessionId);
		// The message row is inserted whatever the state, and the id that comes back is the
		// method's result.
		int messageIndex = MessageDao.getInstance().insert(messageTable);
		// Only send state 3 also stores journey content. Any other state writes the message row
		// alone.
		if (sendState == 3) {
			// 发送成功后，再操作数据
			if (chatMsg.getContentType() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
				getInstance().addJourney(chatMsg, mUid);
			}
		}
		return messageIndex;
	}

	/**
	 * 添加行程到数据库
	 * 
	 * @param chatMsg
	 *            消息内容/行程都消息
	 * @param mUid
	 *            用户uid
	 */
	public void addJourney(ChatMessage chatMsg, String mUid) {
		// The journey row is built from the message's journey fields. Show starts at 0, and time
		// is the local insertion time in milliseconds.
		JourneyTable journeyTable = new JourneyTable();
		journeyTable.setName(chatMsg.getJourneyName());
		journeyTable.setEndTime(chatMsg.getJourneyEndTime());
		journeyTable.setJourneyId(chatMsg.getJourneyId());
		// toString is called on the originator, so a null originator throws here before any
		// journey row is inserted.
		journeyTable.setOriginator(chatMsg.getOriginator().toString());
		journeyTable.setPlayers(chatMsg.getPlayers());
		journeyTable.setShow(0);
		journeyTable.setStartTime(chatMsg.getJourneyStartTime());
		journeyTable.setTime(System.currentTimeMillis());
		journeyTable.setUid(mUid);
		journeyTable.setVersion(chatMsg.getJourneyVesion());

		// The journey row is written first, then its items, all under the same journey id.
		JourneyDao.getInstance().insert(journeyTable);
		addJourneyItem(chatMsg, mUid);
	}

	/**
	 * 添加行程内容项到数据库
	 * 
	 * @param message
	 *            消息内容/行程都消息
	 * @param mUid
	 *            用户uid
	 */
	public void addJourneyItem(ChatMessage message, String mUid) {
		String journeyId = message.getJourneyId();

		// The item list text is parsed with fastjson, and each element becomes one detail row
		// through the JSONObject overload.
		JSONArray journeyItemArray = JSONArray.parseArray(message
				.getJourneyItemList());
		for (int i = 0; i < journeyItemArray.size(); i++) {
			addJourneyItem(journeyItemArray.getJSONObject(i), journeyId, mUid);
		}
	}

	/**
	 * 添加行程内容项到数据库
	 * 
	 * @param object
	 *            行程内容
	 * @param journeyId
	 *            行程id
	 * @param mUid
	 *            用户id
	 */
	public void addJourneyItem(JSONObject object, String journeyId, String mUid) {
		JourneyDetailTable detailTable = new JourneyDetailTable();
		// Each detail field is read from its own short key in the item object. The row's time is
		// the local insertion time.
		detailTable.setContent(object.getString("k832"));
		detailTable.setCreateVersion(object.getInteger("k874"));
		detailTable.setDelVersion(object.getInteger("k837"));
		detailTable.setEditVersion(object.getInteger("k836"));
		detailTable.setEndTime(object.getLong("k835"));
		detailTable.setJourneyId(journeyId);
		detailTable.setOrders(object.getInteger("k838"));
		detailTable.setStartTime(object.getLong("k834"));
		detailTable.setTime(System.currentTimeMillis());

		JourneyDetailDao.getInstance().insert(detailTable);
	}

	/**
	 * 加载接收到图片聊天消息的附件图片或语音文件
	 * 
	 * @param context
	 * @param messageId
	 *            消息id
	 */
	public void loadResource(Context context, int messageId) {
		// Ids of zero or below are skipped without a query.
		if (messageId > 0) {
			MessageTable messageTable = (MessageTable) MessageDao
					.getInstance().query(messageId);
			if (messageTable != null) {
				try {
					// The content is padded to " $ " before splitting, so a trailing empty field
					// still exists and trim turns it into "". For example, "a$b$c$" becomes "a $ b
					// $ c $ ", which splits into four pieces; the fourth piece, " ", trims to "".
					// Without the padding the split would return three pieces.
					if (messageTable.getContentType() == MessageTable.MESSAGE_CONTENT_PIC_URL) {
						// 内容加上图片url，以"$"符号分割
						String img = messageTable.getContent()
								.replace("$", " $ ").split("\\$")[3].trim();
						// Only images that pass Tools.checkContainsImageSize are downloaded, using
						// the URL from Tools.getImageUrl.
						if (Tools.checkContainsImageSize(img)) {
							String bigImage = Tools.getImageUrl(img);
							AutoDownloadWorker.getInstance().loadChatImage(
									bigImage, messageTable, messageId);
						}
					}
					// 如果是wifi状态，才加载语音文件
					if (messageTable.getContentType() == MessageTable.MESSAGE_CONTENT_VOICE_URL
							&& GoRoute.getsInstance(context).getWifiConnected()) {
						// Voice files are fetched only while GoRoute reports a wifi connection. An
						// empty fourth field means there is nothing to fetch.
						String voiceContent = messageTable.getContent()
								.replace("$", " $ ").split("\\$")[3]
								.trim();
						if (!Tools.isEmpty(voiceContent)) {
							AutoDownloadWorker.getInstance().loadVoice(
									voiceContent, messageId); // 下载语音文件
						}
					}
				} catch (Exception e) {
					// Any failure, such as content with fewer than four fields, is printed and
					// only this message is skipped.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加载接收到图片聊天消息的附件图片或语音文件
	 * 
	 * @param context
	 * @param messageIds
	 *            消息id
	 */
	public void loadResource(Context context, int[] messageIds) {
		// Each id is handled by its own call, and that call catches its own exceptions, so one bad
		// message does not stop the rest.
		for (int i = 0; i < messageIds.length; i++) {
			loadResource(context, messageIds[i]);
		}
	}

	/**
	 * 删除某个会话进程在手机端的文件和记录
	 */
	public void delSession(final SessionPage sessionPage,
			final Handler mHandler, final String mUid, final int sessionId) {
		// The mark total is read on the worker thread before the deletion below runs.
		new BaseThread(new Runnable() {
			@Override
			public void run() {
				// 获取计数总数
				final int total = SessionDao.getInstance()
						.getSessionMarkNumTotal(mUid);

				// 通知view显示总底部悬浮总计数
				mHandler.post(new Runnable() {

					// Posting through the Handler runs the page update on that Handler's thread,
					// not on the worker thread.
					@Override
					public void run() {
						// 在主线程中更新ui
						SessionPage.setMarkNum(sessionPage, total);

					}
				});
				// The deletion does not wait for the posted UI update to run.
				delMessageFile(mUid, sessionId);
			}
		}).start();
	}

	/**
	 * 删除某个会话进程在手机端的文件和记录
	 */
	public void delSession(final String mUid, final int sessionId) {
		// The same deletion as the other overload, but with no mark count and no UI update.
		new BaseThread(new Runnable() {
			@Override
			public void run() {
				delMessageFile(mUid, sessionId);
			}
		}).start();
	}

	/**
	 * 删除文件并删除session信息和所有相关的message
	 */
	private void delMessageFile(String mUid, int sessionId) {

		// 获取一个对话下的所有文件或图片
		List<MessageTable> messageTables = MessageDao.getInstance()
				.getDelList(mUid, sessionId);

		// 删除数据库中某一对话的相关信息
		SessionDao.getInstance().delete(mUid, sessionId);

		// 获取文件对象
		if (messageTables != null && !messageTables.isEmpty()) {
			// The message list was read before the session delete call, so the file paths are
			// still available here.
			try {
				File file = null;
				List<File> listFile = new ArrayList<File>();
				for (MessageTable messageTable : messageTables) {
					// For picture messages, the path is Tools.getImageUrl applied to the first
					// content field. Voice messages use their trimmed first field, and new-notice
					// messages use their first field only when the content contains '$'.
					if (messageTable.getContentType() == MessageTable.MESSAGE_CONTENT_PIC_URL) {
						// 获取图片名
						String filePath = Tools.getImageUrl(messageTable
								.getContent().split("\\$")[0]);

						file = new File(filePath);
						listFile.add(file);
					} else if (messageTable.getContentType() == MessageTable.MESSAGE_CONTENT_VOICE_URL) {
						// 处理语音数据
						String voiceContent = messageTable.getContent()
								.replace("$", " $ ").split("\\$")[0].trim();
						// 如果获取内容存在文件名的时候，去删除对应文件
						if (!Tools.isEmpty(voiceContent)) {
							String filePath = voiceContent;
							file = new File(filePath);
							listFile.add(file);
						}

					} else if (messageTable.getContentType() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
						if (messageTable.getContent().contains("$")) {
							String filePath = messageTable.getContent().split(
									"\\$")[0];
							file = new File(filePath);
							listFile.add(file);
						}
					}
				}
				// All paths are collected first, then each file is deleted only if it exists.
				if (!listFile.isEmpty()) {
					for (File delFile : listFile) {
						if (delFile.exists()) {
							delFile.delete();
						}
					}
				}
			} catch (Exception e) {
				// Only the exception message is logged. Files after the failure are not deleted,
				// but the session delete call has already run.
				Debuger.logD(TAG, e.getMessage());
			}
		}
	}
}
