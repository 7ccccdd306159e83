/*
 * Sends chat messages through the GoRoute sender, uploads attached files first, and tracks each
 * pending message by a numeric cache key until its delivery outcome is known. Text-like messages
 * go straight to sendNormal. Picture, voice and video messages are uploaded, their stored content
 * is rewritten with the upload result, and then they are sent the same way. ChatStatusListener
 * records local and internet send results per key, and CacheWacther, posted on the
 * BackgroundWorker handler, combines them into a final status that is written to the database and
 * broadcast to the UI. Failure notices of type 729 arrive through ChatReceiver and mark the
 * message failed, sometimes inserting a tip message.
 */
package net.calviza.taldevel.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.business.SessionBusiness;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.gofiletransfer.db.dao.UploadInfoDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.gofiletransfer.db.UploadInfoTable;
import net.calviza.gofiletransfer.DownloadRequest;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.gofiletransfer.UploadRequest;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ChatFailedMessage;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.db.SessionTable;

public class MessageBackgroundHandler implements CurrentUserInfos.OnUserInfosChangedListener {
	public static final String TAG = "MessageBackgroundHandler";

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile MessageBackgroundHandler mBackgroundHandler = null;
	private CurrentUserInfos mCurrentUserInfos;
	/**
	 * Refreshed from CurrentUserInfos by onChange and onUserLoginCompleted, so database lookups
	 * use the current account id as a decimal string.
	 */
	private String mUid = "";
	private GoRoute mRoute = null;
	private ChatStatusListener mStatusListener = null;
	private MessageSender mSender = null;
	private Context mContext;
	/**
	 * Messages awaiting a delivery outcome, keyed by the numeric cache key. Insertion order is
	 * kept, so CacheWacther visits them in send order. The map is also the lock for the
	 * synchronized blocks that change it.
	 */
	private Map<Long, Message> messageCache = new LinkedHashMap<Long, Message>();// Key = cachekey
	/**
	 * Holds every message passed to sendNormal. updateMessageAndAppendTips reads from here because
	 * the entry may already be gone from messageCache.
	 */
	private Map<Long, Message> messageCacheBackup = new LinkedHashMap<Long, Message>();// Key = cachekey
	/**
	 * Messages judged failed. checkMessageIsSending treats a key here as not sending, and
	 * sendNormal removes the key on retry.
	 */
	private Map<Long, Message> messageFailCache = new LinkedHashMap<Long, Message>();// Key = cachekey

	/**
	 * Per-key outcome flags set by ChatStatusListener. CacheWacther checks only whether a key is
	 * present; the value is the string built by buildChatMsgId.
	 */
	private Map<Long, Object> messageSuccessInLocalCache = new HashMap<Long, Object>();// Key = cachekey
	private Map<Long, Object> messageSuccessInInternetCache = new HashMap<Long, Object>();
	private Map<Long, Object> messageErrorInLocalCache = new HashMap<Long, Object>();
	private Map<Long, Object> messageErrorInInternetCache = new HashMap<Long, Object>();
	/**
	 * Keys to drop from messageCache once CacheWacther's loop ends. Removing them from the map
	 * while iterating its keySet would throw ConcurrentModificationException.
	 */
	private Map<Long, Object> tempRemoveCache = new HashMap<Long, Object>();
	private ChatReceiver mReceiver = null;
	private Map<Long, Message> mTempKeyList = null;

	/**
	 * True only while the key is in messageCache and not in messageFailCache. A key found in
	 * neither map yields false.
	 */
	public boolean checkMessageIsSending(long cacheKey) {
		if (messageFailCache.get(cacheKey) == null) {
			if (messageCache.get(cacheKey) != null) {
				return true;
			}
		}
		return false;
	}

	private void inject() {
		// Called once from the constructor. It registers the status listener used for every send
		// and the receiver for failure notices of type 729.
		mRoute = GoRoute.getsInstance(mContext);
		try {
			mStatusListener = new ChatStatusListener();
			mSender = mRoute.getMessageSender(mStatusListener);
		} catch (Exception e) {
			Debuger.logD(TAG, e.getMessage());
			mSender = null;
		}

		mReceiver = new ChatReceiver();
		MessageFilter filter = new MessageFilter();
		filter.addType(729);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}

	class ChatReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {
			// Only notices of type 729 whose fail cause is below 3905 reach
			// updateMessageAndAppendTips; all others are ignored.
			if (729 == type) {

				ChatFailedMessage failMsg = ChatFailedMessage.obtain(msg);
				if (failMsg.getFailCause() < 3905) {
					updateMessageAndAppendTips(failMsg);
				}
			}

			return false;
		}

	}

	public static final int ERROR_CODE_DEFAULT = -1;
	public static final String MESSAGE_SEND_ERROR_INLOCAL = "message_send_error_inlocal";
	public static final String MESSAGE_SEND_ERROR_ININERNET = "message_send_error_ininernet";
	public static final String MESSAGE_SEND_SUCCESS_INLOCAL = "message_send_success_inlocal";
	public static final String MESSAGE_SEND_SUCCESS_ININERNET = "message_send_success_ininernet";
	/**
	 * Regular-expression form of a literal "$", because an unescaped "$" passed to String.split
	 * means end of input.
	 */
	public static final String SPLITER = "\\$";
	private static final long SLEELP_TIME = 2000;

	/*** 用于向activity发送数据 **/
	public static final String ACTION_CHAT_BACKGROUND_SENDER = "action_chat_background_sender";
	public static final String EXTRA_KEY_FLAG = "extra_key_flag";
	public static final String EXTRA_KEY_ACTION = "extra_key_action";
	public static final String EXTRA_KEY_SERIALIZABLE_OBJECT = "extra_key_serializable_object";
	public static final String EXTRA_KEY_PROGRESS_VALUE = "extra_key_progress_value";
	/**
	 * Flag values are 1001 for status updates and 1002 for progress updates. They are stored under
	 * EXTRA_KEY_FLAG so receivers can tell the two kinds of broadcast apart.
	 */
	private static final int EXTRA_VALUE_BASE = 1000;
	/*** 消息状态 **/
	public static final int EXTRA_VALUE_FLAG_MESSAGE_STATUS = EXTRA_VALUE_BASE + 1;
	/*** 消息进度 **/
	public static final int EXTRA_VALUE_FLAG_PROGRESS_STATUS = EXTRA_VALUE_BASE + 2;

	/**
	 * Decides each pending message's outcome from the four result maps. A message counts as sent
	 * when the internet result is success, or when the internet result is an error but the local
	 * result is success. It counts as failed when the internet result is an error and there is no
	 * local success. A local result alone, success or error, leaves the message pending until an
	 * internet result arrives.
	 */
	class CacheWacther implements Runnable {
		@Override
		public void run() {
			try {
				// Holding the messageCache lock keeps sendNormal and updateMessageAndAppendTips
				// from changing the map while it is iterated.
				synchronized (messageCache) {
				Iterator<Long> it = messageCache.keySet().iterator();
				long key = 0;
				Message msg = null;
				while (it.hasNext()) {
					key = it.next();
					msg = messageCache.get(key);
					if (messageErrorInLocalCache.containsKey(key)) {
						if (messageSuccessInInternetCache.containsKey(key)) {
							// The 1 and 5 are the status and the action; this overload also stores
							// status 1 in the database before broadcasting.
							sendBroadcast(msg, 1, 5);// 发送成功
							cleanCache(key);
							Debuger.logD(TAG, "messageErrorInLocalCache/messageSuccessInInternetCache");
							continue;
						} else if (messageErrorInInternetCache.containsKey(key)) {
							sendBroadcast(msg, 0, 5);// 发送失败
							// putFailMessage moves the message to messageFailCache and, through
							// cleanCache, queues its key for removal, so a failed message also
							// leaves messageCache.
							putFailMessage(key, msg);
							Debuger.logD(TAG, "messageErrorInLocalCache/messageErrorInInternetCache");
							continue;
						}
					} else if (messageErrorInInternetCache.containsKey(key)) {
						if (messageSuccessInLocalCache.containsKey(key)) {
							sendBroadcast(msg, 1, 5);// 发送成功
							cleanCache(key);
							Debuger.logD(TAG, "messageErrorInInternetCache/messageSuccessInLocalCache");
							continue;
						} else if (messageErrorInLocalCache.containsKey(key)) {
							sendBroadcast(msg, 0, 5);// 发送失败
							putFailMessage(key, msg);
							Debuger.logD(TAG, "messageErrorInInternetCache/messageErrorInLocalCache");
							continue;
						} else {
							sendBroadcast(msg, 0, 5);// 发送失败
							putFailMessage(key, msg);
							Debuger.logD(TAG, "messageErrorInInternetCache/messageErrorInInternetCache");
							continue;
						}
					} else if (messageSuccessInInternetCache.containsKey(key)) {
						sendBroadcast(msg, 1, 5);// 发送成功
						cleanCache(key);
						Debuger.logD(TAG, "messageSuccessInInternetCache");
					}
				}
				// Removes the queued keys only after iteration has ended, then empties the queue.
				cleanTempCache();
				}
			} catch (Exception e) {
				// Any exception, including one from a database update or a broadcast, ends this
				// pass. Entries not yet handled stay pending until another pass is posted.
				Debuger.logE(TAG, e.getMessage());
			}
		}

	}

	private MessageBackgroundHandler(Context context) {
		mContext = context;
		mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
		mCurrentUserInfos.registerOnUserInfosChangedListener(this);
		mUid = CurrentUserInfos.getInstance(context).getId() + "";
		inject();
	}

	/**
	 * Lazily creates the single instance. The context from the first call is the one kept; later
	 * context arguments are ignored.
	 */
	public static MessageBackgroundHandler getInstance(Context context) {
		if (null == mBackgroundHandler) {
			synchronized (MessageBackgroundHandler.class) {
				if (null == mBackgroundHandler) {
					mBackgroundHandler = new MessageBackgroundHandler(context);
				}
			}
		}
		return mBackgroundHandler;
	}

	public void send(ChatMessage chat, Message entity) {
		// Picture, voice and video messages take the upload path. Text, journey and any other type
		// are sent directly.
		int contentType = chat.getContentType();
		switch (contentType) {
		case MessageTable.MESSAGE_CONTENT_TEXT:
		case MessageTable.MESSAGE_CONTENT_JOURNEY:
			sendNormal(chat, entity);
			break;
		case MessageTable.MESSAGE_CONTENT_PIC_URL:
		case MessageTable.MESSAGE_CONTENT_VOICE_URL:
		case MessageTable.MESSAGE_CONTENT_VIDEO_URL:
			sendFile(chat, entity);
			break;
		default:
			sendNormal(chat, entity);
			break;
		}
	}

	public void sendForwarding(ChatMessage chat, Message entity) {
		// Forwarded messages are sent as they are, without upload, whatever their content type.
		sendNormal(chat, entity);
	}

	/**
	 * 
	 * @param message
	 *            will be modify this parameter value.
	 */
	public void send(ChatMessage message, boolean isForwardingFlag) {
		// Only note and notice types, plus types 1315 and 1316, are handled. Every other content
		// type is dropped with no effect.
		int contentType = message.getContentType();
		switch (contentType) {
		case MessageTable.MESSAGE_CONTENT_NOTE:
		case MessageTable.MESSAGE_CONTENT_NOTICE: {
			// Forwarded notes skip the group check in beforeSendNotes.
			if (isForwardingFlag) {
				sendInBackground(message);
			} else {
				beforeSendNotes(message);
			}
			break;
		}
		case 1315:
		case 1316: {
			sendInLoacl(message);
			break;
		}
		default:
			break;
		}

	}

	private void sendInBackground(ChatMessage message) {
		// add msg to newSession table.
		SessionBusiness sessionBusiness = SessionBusiness.getInstance();
		// The result must split on "_" into exactly two parts, the second being the new row id;
		// for example "x_15" looks up row 15. Any other shape shows a toast and nothing is sent. A
		// non-numeric second part throws NumberFormatException.
		String result = sessionBusiness.newSessionAddMessage(message, mUid, 99);
		String[] resutArray = result.split("_");
		if (resutArray.length != 2) {
			ToastUtil.makeText("写入信息失败！");
		} else {
			Message entity = MessageDao.getInstance().queryBean(mUid, Integer.parseInt(resutArray[1]));
			if (null == entity) {
				ToastUtil.makeText("写入信息失败！");
			} else {
				// The message time becomes the cache key, so sendNormal must be able to parse it
				// as a long.
				entity.setCacheKey(message.getTime() + "");
				String content = message.getContent();
				// The outgoing content is wrapped with time and new-session data, while the stored
				// entity keeps its own content.
				message.setContent(ChatMessage.getContentWithTime(content, message.getIsNewSession().intValue(),
						MessageTable.TRANSFER_NO));
				sendNormal(message, entity);
			}
		}
	}

	private void sendInLoacl(ChatMessage message) {
		SessionBusiness sessionBusiness = SessionBusiness.getInstance();
		// Stores the message with 1 as the third argument instead of 99, then only broadcasts it
		// with action 7; nothing goes to the sender.
		String result = sessionBusiness.newSessionAddMessage(message, mUid, 1);
		String[] resutArray = result.split("_");
		if (resutArray.length != 2) {
			ToastUtil.makeText("写入信息失败！");
		} else {
			Message entity = MessageDao.getInstance().queryBean(mUid, Integer.parseInt(resutArray[1]));
			if (null == entity) {
				ToastUtil.makeText("写入信息失败！");
			} else {
				entity.setCacheKey(message.getTime() + "");
				sendBroadcast(entity, 7);
			}
		}
	}

	private void beforeSendNotes(ChatMessage message) {
		String groupId = message.getSessionId();
		// A note or notice for a group with no local group record is refused with a toast.
		GroupTable groupTable = GroupDao.getInstance().query(mUid, groupId);
		if (null == groupTable) {
			ToastUtil.makeText("群信息缺失！");
		} else {
			sendInBackground(message);
		}
	}

	private void sendNormal(ChatMessage chat, Message entity) {
		// Takes the key out of the fail cache and puts it into the pending cache under the same
		// lock that CacheWacther holds.
		synchronized (messageCache) {
			messageFailCache.remove(Long.parseLong(entity.getCacheKey()));
			messageCache.put(Long.parseLong(entity.getCacheKey()), entity);
		}
		messageCacheBackup.put(Long.parseLong(entity.getCacheKey()), entity);
		// The key must already be in messageCache when the sender reports back, because
		// ChatStatusListener ignores callbacks for unknown keys.
		mSender.sendMessage(GoRouteMessage.obtain(chat));
	}

	private void sendFile(ChatMessage chat, Message entity) {
		// Status 99 with an empty third content field means no upload id was recorded yet, so the
		// file is uploaded from scratch. Status 99 with a filled third field, or status 0, tries
		// to reuse the recorded upload. Any other status does nothing.
		if (entity.getStatus() == 99) {
			// Padding each "$" with spaces keeps empty fields from being dropped by split. For
			// example, "p$0$$" becomes ["p ", " 0 ", "  ", " "] instead of ["p", "0"], so st[2]
			// exists and trims to an empty string.
			String str = entity.getContent().replace("$", " $ ");
			String[] st = str.split(SPLITER);
			if (Tools.isEmpty(st[2].trim())) {
				firstSendFile(chat, entity);
			} else {
				reSendFile(chat, entity);
			}
		} else if (entity.getStatus() == 0) {
			reSendFile(chat, entity);
		}
	}

	private void reSendFile(final ChatMessage chat, final Message entity) {
		final Message message = entity;
		final ChatMessage newMessage = chat;
		String str = message.getContent().replace("$", " $ ");
		String[] st = str.split(SPLITER);
		int uploadId = 0;
		// A non-numeric third field leaves uploadId at 0, which is then looked up like any other
		// id.
		if (Tools.isNumber(st[2].trim())) {
			uploadId = Integer.parseInt(st[2].trim());
		}
		UploadInfoTable table = (UploadInfoTable) UploadInfoDao.getInstance().query(uploadId);
		if (null != table) {// 如果有上传资源ID
			// An expired upload record cannot be resumed, so the file is uploaded again under a
			// new id.
			if (table.isExpired()) {
				firstSendFile(chat, entity);
				return;
			}
			FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
				@Override
				public void onSuccess(Object key, String result) {
					sendFileSuccess(newMessage, message, result);
				}

				@Override
				public void onProgress(Object key, Integer progress) {
					Debuger.logD(TAG, "已上传" + progress + "%!");
					// Progress is kept on the shared Message object and broadcast with the
					// progress flag, without a database write.
					message.setProgress(progress);
					sendBroadcast(message);
				}

				@Override
				public void onError(Object key, RequestError error) {
					// Status 0 is written both through sendBroadcast and by the explicit update
					// below. The toast is chosen by the first of 108, 102, 103 or 104 found as a
					// substring of the error text, checked in that order.
					message.setStatus(0);
					sendBroadcast(message, 0, 5);
					HashMap<String, Object> maps = new HashMap<String, Object>();
					maps.put("status", 0);
					MessageDao.getInstance().update(maps, message.getId());

					if (error.getMessage().contains(String.valueOf(108))) {
						ToastUtil.makeText("文件已不存在！");
					} else if (error.getMessage().contains(String.valueOf(102))) {
						ToastUtil.makeText("资源ID请求无响应！");
					} else if (error.getMessage().contains(String.valueOf(103))) {
						ToastUtil.makeText("上传连接超时！");
					} else if (error.getMessage().contains(String.valueOf(104))) {
						ToastUtil.makeText("上传连接失败！");
					}
					Debuger.logD(TAG, "上传失败Error: " + error.getMessage());
				}
			};

			// Resumes with the existing upload record, so the stored content keeps its upload id.
			UploadRequest request = new UploadRequest(table, listener);
			TransferManager.getInstance().addRequest(request);
		} else {// 如果没有上传ID也就相当于第一次上传
			firstSendFile(chat, entity);
		}
	}

	private void firstSendFile(final ChatMessage chat, final Message entity) {
		final ChatMessage message = chat;
		final Message msg = entity;
		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
			@Override
			public void onSuccess(Object key, String result) {
				sendFileSuccess(message, msg, result);
			}

			@Override
			public void onProgress(Object key, Integer progress) {
				Debuger.logD(TAG, "已上传" + progress + "%!");
				msg.setProgress(progress);
				sendBroadcast(msg);
			}

			@Override
			public void onError(Object key, RequestError error) {
				msg.setStatus(0);
				sendBroadcast(msg, 0, 5);
				HashMap<String, Object> maps = new HashMap<String, Object>();
				maps.put("status", 0);
				MessageDao.getInstance().update(maps, msg.getId());

				if (error.getMessage().contains(String.valueOf(108))) {
					ToastUtil.makeText("文件已不存在！");
				} else if (error.getMessage().contains(String.valueOf(102))) {
					ToastUtil.makeText("资源ID请求无响应！");
				} else if (error.getMessage().contains(String.valueOf(103))) {
					ToastUtil.makeText("上传连接超时！");
				} else if (error.getMessage().contains(String.valueOf(104))) {
					ToastUtil.makeText("上传连接失败！");
				}
				Debuger.logD(TAG, "上传失败Error: " + error.getMessage());
			}
		};
		// Fields are split as in sendFile. A voice message needs at least five fields, because
		// st[4] is copied into the new content.
		String str = entity.getContent().replace("$", " $ ");
		String[] st = str.split(SPLITER);
		String content = null;
		UploadRequest request = null;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		if (entity.getContentType() == MessageTable.MESSAGE_CONTENT_PIC_URL) {// 发送图片
			request = new UploadRequest(Tools.getImageUrl(st[0].trim()), 3502, 3511, listener);
			// The upload id goes into the third field before the upload starts, for example
			// "p$0$7$" for id 7, so a later resend can find the upload record.
			content = st[0].trim() + "$" + "0" + "$" + request.getUploadInfoTableId() + "$";
		} else if (entity.getContentType() == MessageTable.MESSAGE_CONTENT_VOICE_URL) {// 发送语音
			request = new UploadRequest(st[0].trim(), 3503, 3511, listener);
			// For voice the fourth slot is left empty for the upload result; for example
			// "v$0$7$$3" when st[4] is "3".
			content = st[0].trim() + "$" + "0" + "$" + request.getUploadInfoTableId() + "$" + "$" + st[4].trim();
		} else {
			request = new UploadRequest(Tools.getImageUrl(st[0].trim()), 3502, 3511, listener);
			content = st[0].trim() + "$" + "0" + "$" + request.getUploadInfoTableId() + "$";
		}

		maps.put("content", content);
		MessageDao.getInstance().update(maps, entity.getId());
		entity.setContent(content);
		// The new content is written and broadcast with status 99 before the upload is queued, so
		// the UI already shows the new content while the transfer runs.
		sendBroadcast(entity, 99, 5);
		TransferManager.getInstance().addRequest(request);
	}

	private void sendFileSuccess(ChatMessage chat, Message entity, String result) {
		ChatMessage message = chat;
		Message msg = entity;
		HashMap<String, Object> maps = new HashMap<String, Object>();
		String content = "";
		// Reads the content from the database rather than from the entity; it holds the value
		// written by firstSendFile, including the upload id.
		MessageTable table = (MessageTable) MessageDao.getInstance().query(msg.getId());
		String str = table.getContent();
		String[] st = str.replace("$", " $ ").split(SPLITER);
		String scontent = "";
		if (table.getContentType() == MessageTable.MESSAGE_CONTENT_PIC_URL) {// 发送图片
			String size = Tools.getImageSizeString(st[0].trim());
			if (null != table) {
				// The result and image size are appended after the stored trailing "$"; for
				// example, "p$0$7$" with result "r" gives "p$0$7$r" followed by the size string.
				content = str + result + size;
				scontent = result + size;
			}

		} else if (entity.getContentType() == MessageTable.MESSAGE_CONTENT_VOICE_URL) {// 发送语音
			// Puts the result into the empty fourth slot: "v$0$7$$3" with result "r" becomes
			// "v$0$7$r$3".
			content = st[0].trim() + "$" + st[1].trim() + "$" + st[2].trim() + "$" + result + "$" + st[4].trim();
			// scontent is the part sent to the peer, without the local path and the upload id.
			scontent = result + "$" + st[4].trim();
		} else if (table.getContentType() == MessageTable.MESSAGE_CONTENT_VIDEO_URL) {
			content = str + result;
			scontent = result;
		}

		msg.setContent(content);
		sendBroadcast(msg, 99, 5);
		maps.put("content", content);
		MessageDao.getInstance().update(maps, msg.getId());
		// Temporary sessions also carry the sender's nickname and icon in the outgoing content.
		if (message.getSessionType() == SessionTable.SESSION_TYPE_TEMP) {
			String cName = CurrentUserInfos.getInstance().getNickName();
			String cIcon = CurrentUserInfos.getInstance().getUserIconUri();
			message.setContent(ChatMessage.getContentWithTime(scontent, message.getIsNewSession().intValue(),
					MessageTable.TRANSFER_NO, cName, cIcon));
		} else {
			message.setContent(ChatMessage.getContentWithTime(scontent, message.getIsNewSession().intValue(),
					MessageTable.TRANSFER_NO));
		}
		// In the upload path, this is where the message enters the pending cache and goes to the
		// sender.
		sendNormal(message, msg);
	}

	public void receiveFile(ChatMessage chat) {
		String sessionID = chat.getSessionId();
		DaoUtil.getToId(mUid, sessionID);
		// Queues a download of the URL taken from the display content. The listener only logs, so
		// nothing here updates the database or the UI.
		String url = chat.getDisplayMessageContent();
		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
			@Override
			public void onSuccess(Object key, String result) {
				Debuger.logD(TAG, "下载成功!文件路径：" + result);
			}

			@Override
			public void onProgress(Object key, Integer progress) {
				Debuger.logD(TAG, "已下载" + progress + "%!");
			}

			@Override
			public void onError(Object key, RequestError error) {
				Debuger.logD(TAG, "下载失败" + "Error: " + error.getMessage());
			}
		};
		DownloadRequest request = new DownloadRequest(url, listener);
		TransferManager.getInstance().addRequest(request);
		Debuger.logD(TAG, "下载信息表ID: " + request.getDownloadInfoTableId());
	}

	/**
	 * 发送广播
	 * 
	 * @param entity
	 * @param points
	 *            更新的状态
	 * @param action
	 *            动作
	 */
	public void sendBroadcast(Message entity, int points, int action) {
		// Persists the status and sets it on the entity before broadcasting, so receivers of the
		// Intent see the new status.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("status", points);
		MessageDao.getInstance().update(maps, entity.getId());
		entity.setStatus(points);// 更新entity
		Intent intent = new Intent(ACTION_CHAT_BACKGROUND_SENDER);
		intent.putExtra(EXTRA_KEY_SERIALIZABLE_OBJECT, entity);
		intent.putExtra(EXTRA_KEY_ACTION, action);
		intent.putExtra(EXTRA_KEY_FLAG, EXTRA_VALUE_FLAG_MESSAGE_STATUS);
		mContext.sendBroadcast(intent);
	}

	public void sendBroadcast(Message entity, int action) {
		// Broadcasts with no database write. sendInLoacl and updateMessageAndAppendTips use it for
		// messages they have already stored.
		Intent intent = new Intent(ACTION_CHAT_BACKGROUND_SENDER);
		intent.putExtra(EXTRA_KEY_SERIALIZABLE_OBJECT, entity);
		intent.putExtra(EXTRA_KEY_ACTION, action);
		intent.putExtra(EXTRA_KEY_FLAG, EXTRA_VALUE_FLAG_MESSAGE_STATUS);
		mContext.sendBroadcast(intent);
	}

	public void sendBroadcast(Message entity) {
		// The progress broadcast carries no action extra; receivers tell it apart only by
		// EXTRA_VALUE_FLAG_PROGRESS_STATUS.
		Intent intent = new Intent(ACTION_CHAT_BACKGROUND_SENDER);
		intent.putExtra(EXTRA_KEY_FLAG, EXTRA_VALUE_FLAG_PROGRESS_STATUS);
		intent.putExtra(EXTRA_KEY_SERIALIZABLE_OBJECT, entity);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The sender passes an id whose fourth ":"-separated field is the cache key; for example,
	 * "a:b:c:42" maps to 42. Each callback records its result only if the key is still pending,
	 * then posts a CacheWacther pass on the background handler.
	 */
	class ChatStatusListener implements MessageSender.OnSendMessageCompletedListener {

		@Override
		public void onSendErrorInLocal(int code, String id, int errorcode, Bundle data) {
			Debuger.logD(TAG, "onSendErrorInLocal");
			// An id with fewer than four fields throws ArrayIndexOutOfBoundsException; a
			// non-numeric fourth field throws NumberFormatException.
			long cacheKey = Long.parseLong(id.split(":")[3]);
			// Results for keys already resolved, or never sent through sendNormal, are ignored.
			if (messageCache.get(cacheKey) != null) {
				String key = buildChatMsgId(MESSAGE_SEND_ERROR_INLOCAL, id, code);
				messageErrorInLocalCache.put(cacheKey, key);
				BackgroundWorker.getHandler().post(new CacheWacther());
			}
		}

		@Override
		public void onSendErrorInInernet(int code, String id, int errorcode, Bundle data) {
			Debuger.logD(TAG, "onSendErrorInInernet");
			long cacheKey = Long.parseLong(id.split(":")[3]);
			if (messageCache.get(cacheKey) != null) {
				String key = buildChatMsgId(MESSAGE_SEND_ERROR_INLOCAL, id, code);
				messageErrorInInternetCache.put(cacheKey, key);
				BackgroundWorker.getHandler().post(new CacheWacther());
			}
		}

		@Override
		public void onSendSuccessInLocal(String id, int errorcode) {
			Debuger.logD(TAG, "onSendSuccessInLocal");
			long cacheKey = Long.parseLong(id.split(":")[3]);
			if (messageCache.get(cacheKey) != null) {
				String key = buildChatMsgId(MESSAGE_SEND_SUCCESS_INLOCAL, id, ERROR_CODE_DEFAULT);
				messageSuccessInLocalCache.put(cacheKey, key);
				BackgroundWorker.getHandler().post(new CacheWacther());
			}
		}

		@Override
		public void onSendSuccessInInernet(String id, int errorcode) {
			Debuger.logD(TAG, "onSendSuccessInInernet");
			long cacheKey = Long.parseLong(id.split(":")[3]);
			if (messageCache.get(cacheKey) != null) {
				String key = buildChatMsgId(MESSAGE_SEND_SUCCESS_ININERNET, id, ERROR_CODE_DEFAULT);
				messageSuccessInInternetCache.put(cacheKey, key);
				BackgroundWorker.getHandler().post(new CacheWacther());
			}
		}
	}

	/**
	 * Builds "action$id$code". For example, MESSAGE_SEND_SUCCESS_INLOCAL, "a:b:c:42" and -1 give
	 * "message_send_success_inlocal$a:b:c:42$-1".
	 */
	private String buildChatMsgId(String action, String id, int errorCode) {
		StringBuilder builder = new StringBuilder(action);
		builder.append("$");
		builder.append(id);
		builder.append("$");
		builder.append(errorCode);
		return builder.toString();
	}

	private void cleanTempCache() {
		// Called inside CacheWacther's messageCache lock, after its iteration.
		Iterator<Long> it = tempRemoveCache.keySet().iterator();
		while (it.hasNext()) {
			long key = it.next();
			messageCache.remove(key);
			Debuger.logD(TAG, "key：" + key);
		}
		tempRemoveCache.clear();
	}

	/**
	 * 清除该消息的发送状态缓存，并标记从发送缓存中移除
	 * 
	 * @param cachekey
	 */
	private void cleanCache(long cachekey) {
		// Clears all four result flags so a later resend of the same key starts with no old
		// outcome. The removal from messageCache is only queued here.
		tempRemoveCache.put(cachekey, cachekey);
		messageErrorInInternetCache.remove(cachekey);
		messageErrorInLocalCache.remove(cachekey);
		messageSuccessInInternetCache.remove(cachekey);
		messageSuccessInLocalCache.remove(cachekey);
	}

	/**
	 * 将消息标记为发送失败，并按失败原因追加提示消息
	 * 
	 * @param chatFailedMessage
	 */
	private void updateMessageAndAppendTips(ChatFailedMessage chatFailedMessage) {
		// The notice's time is taken as the cache key.
		long cacheKey = chatFailedMessage.getTime();
		// Looked up in the backup because messageCache may already have dropped this key; the key
		// is not present there, handling stops after the send cache entry is removed.
		Message oriMessage = messageCacheBackup.get(cacheKey);

		synchronized (messageCache) {
			// Removed from the pending cache even when no backup entry exists.
			messageCache.remove(cacheKey);
		}
		if (null == oriMessage) {
			return;
		}

		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("canSend", 0);
		maps.clear();
		maps.put("status", 0);
		MessageDao.getInstance().update(maps, oriMessage.getId());
		// Writes status 0 a second time and notifies the UI with action 5.
		sendBroadcast(oriMessage, 0, 5);

		int failCause = chatFailedMessage.getFailReson();
		// Reason 3903 marks the message failed but adds no tip. Reasons other than the four listed
		// get a generic text.
		if (failCause != 3903) {
			Message tempMessage = new Message();
			String content = "";
			switch (failCause) {
			case 3900:
				content = "对方不是你的好友";
				break;
			case 3901:
				content = "你已被加入黑名单";
				break;
			case 3902:
				content = "你已不是群成员";
				break;
			case 3904:
				content = "群已解散";
				break;
			default:
				content = "unkwon error";
				break;
			}

			// The tip is a new row in the same session as the failed message, stamped with the
			// current local time and a server time of -1.
			tempMessage.setContentType(100);
			tempMessage.setFromId(oriMessage.getFromId());
			tempMessage.setSessionType(oriMessage.getSessionType());
			tempMessage.setStatus(1);
			tempMessage.setTime(System.currentTimeMillis());
			tempMessage.setToId(oriMessage.getToId());
			tempMessage.setUid(oriMessage.getUid());
			tempMessage.setFlagTime(0);
			tempMessage.setSessionTableId(oriMessage.getSessionTableId());
			tempMessage.setSessionId(oriMessage.getSessionId());
			tempMessage.setServerTime(Long.parseLong("-1"));
			tempMessage.setContent(content);
			MessageTable table = MessageTable.parse(tempMessage);
			int id = MessageDao.getInstance().insert(table);
			// The row id returned by insert is set so receivers get the tip with its database id.
			tempMessage.setId(id);
			sendBroadcast(tempMessage, 7);
		}
	}

	@Override
	public void onChange() {
		// Calls that have already read mUid keep the old value.
		mUid = mCurrentUserInfos.getId() + "";
	}

	@Override
	public void onUserLoginCompleted() {
		mUid = mCurrentUserInfos.getId() + "";
	}

	private void putFailMessage(long cacheKey, Message msg) {
		// The message stays in messageFailCache until sendNormal sends the same key again.
		messageFailCache.put(cacheKey, msg);
		cleanCache(cacheKey);
	}

	/**
	 * Returns the live map itself. Changes made through it affect the pending state used by
	 * checkMessageIsSending and CacheWacther.
	 */
	public Map<Long, Message> getMessageCache() {
		return messageCache;
	}
	
	/**
	 * Returns the live backup map that updateMessageAndAppendTips reads from.
	 */
	public Map<Long, Message> getMessageCacheBackup() {
		return messageCacheBackup;
	}

}
