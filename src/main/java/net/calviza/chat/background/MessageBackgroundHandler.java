/*
 * Sends chat messages through the socket module and follows each one until its network result
 * arrives, then writes the status to the local database and posts a UI update event. send routes
 * the two file content types through an upload first, then hands every message to sendNormal,
 * which caches it by its numeric cache key and sends it with this object as listener. The network
 * success and error callbacks record the outcome under the key parsed from the socket message id
 * and post a CacheWacther to mHander. CacheWacther broadcasts the final status for cached messages
 * that have an outcome and clears their entries.
 */
package net.calviza.chat.background;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.calviza.chat.bean.Message;
import net.calviza.chat.business.SessionBusiness;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.message.ChatMessage;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.utils.Tools;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.gosocket.IMsgSendListener;
import net.calviza.core.user.IUserInfo;

/**
 * Passed as the listener to mSocket.sendMessage in sendNormal, so the callbacks below receive the
 * results of those sends.
 */
public class MessageBackgroundHandler implements IMsgSendListener {
	private static final int EXTRA_VALUE_BASE = 1000;
	public static final String TAG = "MessageBackgroundHandler";
	/**
	 * The split argument is a regular expression, so the dollar sign is escaped to match the
	 * literal field separator used in stored content.
	 */
	public static final String SPLITER = "\\$";

	public static final String MESSAGE_SEND_ERROR_INLOCAL = "message_send_error_inlocal";

	public static final String MESSAGE_SEND_ERROR_ININERNET = "message_send_error_ininernet";

	public static final String MESSAGE_SEND_SUCCESS_INLOCAL = "message_send_success_inlocal";

	public static final String MESSAGE_SEND_SUCCESS_ININERNET = "message_send_success_ininernet";

	public static final int ERROR_CODE_DEFAULT = -1;

	/**
	 * volatile lets the double-checked locking in getInstance safely publish the fully constructed
	 * instance to other threads.
	 */
	private static volatile MessageBackgroundHandler mBackgroundHandler = null;

	private Context mContext;

	private String mUid = "";
	/**
	 * Messages awaiting a network result, keyed by their cache key parsed as a long; insertion
	 * order means CacheWacther visits them in send order.
	 */
	private Map<Long, Message> messageCache = new LinkedHashMap<Long, Message>();
	
	/**
	 * Filled alongside messageCache in sendNormal but not emptied here, so it keeps every message
	 * sent through this instance.
	 */
	private Map<Long, Message> messageCacheBackup = new LinkedHashMap<Long, Message>();

	private Map<Long, Message> messageFailCache = new LinkedHashMap<Long, Message>();

	/**
	 * Only the keys are read by CacheWacther; the values are the strings built by buildChatMsgId.
	 */
	private Map<Long, Object> messageSuccessInInternetCache = new HashMap<Long, Object>();

	private Map<Long, Object> messageErrorInInternetCache = new HashMap<Long, Object>();

	private IUserInfo mCurrentUserInfos = null;

	private IGoBinder mGoBinder = null;

	private IGoSocket mSocket = null;

	private IBgWorker mBgWorker = null;

	private IGoFileTransfer mFileTransfer = null;

	/**
	 * Created with the no-arg constructor, so it is bound to the Looper of the thread that first
	 * calls getInstance; posted CacheWacther runnables run on that thread.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}

	};

	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static MessageBackgroundHandler getInstance(Context context) {
		if (mBackgroundHandler == null) {

			synchronized (MessageBackgroundHandler.class) {
				if (mBackgroundHandler == null)
					mBackgroundHandler = new MessageBackgroundHandler(context);
			}

		}

		return mBackgroundHandler;

	}

	/**
	 * Modules are looked up by name in order; if one lookup throws, that field and the ones after
	 * it stay null.
	 */
	private MessageBackgroundHandler(Context context) {
		this.mContext = context;

		try {
			mSocket = (IGoSocket) ChatImpl.getModule("GoRoute");
			mCurrentUserInfos = (IUserInfo) ChatImpl.getModule("UserInfo");
			mGoBinder = (IGoBinder) ChatImpl.getModule("GoBinder");
			mBgWorker = (IBgWorker) ChatImpl.getModule("BgWorker");
			mFileTransfer = (IGoFileTransfer) ChatImpl.getModule("GoFileTransfer");
		} catch (Exception e) {

		}

	}

	/**
	 * 1305 and 1306 are the file types that need an upload before sending; 1304 and any other type
	 * are sent as they are.
	 */
	public void send(ChatMessage chatMessage, Message message) {
		switch (chatMessage.getContentType()) {
		case 1304:
			sendNormal(chatMessage, message);
			break;
		case 1305:
		case 1306:
			sendFile(chatMessage, message);
			break;
		default:
			sendNormal(chatMessage, message);
			break;
		}
	}

	/**
	 * Skips the upload path even for file types, so the content must already hold what the
	 * receiver needs.
	 */
	public void sendForwarding(ChatMessage chatMessage, Message message) {
		sendNormal(chatMessage, message);
	}

	/**
	 * 先把消息写入本地数据库，再带上时间发送
	 * 
	 * @param chatMessage
	 */
	private void sendInBackground(ChatMessage chatMessage) {
		// 先写入数据库
		String msg = SessionBusiness.getInstance().newSessionAddMessage(chatMessage, mUid, 99);
		String[] value = msg.split("_");
		if (value.length != 2) {
			EUtils.Toast("写入信息失败！");
			return;
		}
		Message message = MessageDao.getInstance().queryBean(mUid,
				Integer.parseInt(value[1]));
		if (message == null) {
			EUtils.Toast("写入信息失败！");
			return;
		}
		// 设置缓存用的key, 使用发送的毫秒数作为key.
		message.setCacheKey(String.valueOf(chatMessage.getTime()));

		// 添加时间到内容
		String content = chatMessage.getContent();
		String t = ChatMessage.getContentWithTime(content,
				chatMessage.getIsNewSession(), 1341);
		chatMessage.setContent(t);
		sendNormal(chatMessage, message);
	}

	private void sendNormal(ChatMessage chatMessage, final Message message) {
		// The cache key must be a numeric string or parseLong throws before anything is sent; a
		// repeated key replaces the earlier cached message.
		messageCache.put(Long.parseLong(message.getCacheKey()), message);
		messageCacheBackup.put(Long.parseLong(message.getCacheKey()), message);
		mSocket.sendMessage(2, chatMessage, this);
	}

	/**
	 * 发送文件
	 * 
	 * @param chatMessage
	 * @param message
	 */
	private void sendFile(ChatMessage chatMessage, final Message message) {
		// Status 99 with an empty resource ID field means nothing was uploaded yet; status 99 with
		// an ID, or status 0 after a failed upload, re-uploads with the stored ID; any other
		// status sends nothing.
		if (message.getStatus() == 99) {
			// Padding each separator with spaces keeps empty fields: "a$0$$" becomes "a $ 0 $  $ "
			// and splits into four elements, while a plain split would drop the trailing empties
			// and leave only two, so arr[2] would throw.
			String[] arr = message.getContent().replace("$", " $ ")
					.split(SPLITER); // 本地地址$0$资源ID$URL
			if (EUtils.isEmpty(arr[2].trim()))
				firstSendFile(chatMessage, message);
			else
				reSendFile(chatMessage, message);
		} else if (message.getStatus() == 0)
			reSendFile(chatMessage, message);

	}

	/**
	 * 重新发送文件
	 * 
	 * @param chatMessage
	 * @param message
	 */
	private void reSendFile(ChatMessage chatMessage, final Message message) {
		// For type 1306, both callbacks read a fifth field arr[4], so that content must hold at
		// least five dollar-separated fields.
		final String[] arr = message.getContent().replace("$", " $ ")
				.split(SPLITER); // 本地地址$0$资源ID$URL
		int resID = 0;
		int resType = 0;
		int rouTarget = 3511;
		String localPath = "";
		try {
			// A missing or non-numeric ID leaves resID at 0.
			if (EUtils.isNumber(arr[2].trim()))
				resID = Integer.parseInt(arr[2].trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Content types other than 1305 and 1306 leave resType 0 and an empty local path.
		if (message.getContentType() == 1305) {
			resType = 3502;
			localPath = Tools.getImageUrl(arr[0].trim());
		} else if (message.getContentType() == 1306) {
			resType = 3503;
			localPath = arr[0].trim();
		}
		mFileTransfer.uploadFile(localPath, resType, rouTarget, resID,
				new FileResponseListener<String, Integer>() {

					@Override
					public void onSuccess(Object sender, String data) {
						String content = "";
						String otherContent = "";
						if (message.getContentType() == 1305) {
							String size = Tools.getImageSizeString(arr[0]
									.trim());
							// The stored content keeps the local path, puts the returned sender
							// where the resource ID goes and the returned data in the URL field,
							// so a later resend can reuse the ID.
							content = arr[0].trim() + "$0$" + sender + "$"
									+ data + size;
							// Only the remote part, without the local path, goes into the outgoing
							// message.
							otherContent = data + size;
						} else if (message.getContentType() == 1306) {
							content = arr[0].trim() + "$0$" + sender + "$"
									+ data + "$" + arr[4].trim();
							otherContent = data + "$" + arr[4].trim();
						}
						message.setContent(content);
						// Status 99 skips the database status write, so the UI sees the new
						// content while the message still counts as sending.
						sendBroadcast(message, 99);
						//更新本地数据
						HashMap<String, Object> reObjs = new HashMap<String, Object>();
						reObjs.put("content", content);
						MessageDao.getInstance().update(reObjs,
								message.getId());

						// 带上昵称和头像
						String nickName = mCurrentUserInfos
								.getUserInfoString("_nice_name");
						String img_path = mCurrentUserInfos
								.getUserInfoString("_icon_uri");
						String t = ChatMessage.getContentWithTime(
								otherContent,
								chatMessage.getIsNewSession(),
								1341,
								nickName, img_path);
						// The payload is rebuilt with the sender's nickname and icon before
						// sendNormal caches and sends it.
						chatMessage.setContent(t);

						// 发送消息
						sendNormal(chatMessage, message);
					}

					@Override
					public void onProgress(Object sender, Integer data) {
						Debuger.logD(TAG, "已上传" + data + "%!");
						message.setProgress(data);
						sendBroadcast(message, 99);
					}

					@Override
					public void onError(Object sender, RequestError err) {
						String content = "";
						// On failure the URL field is emptied but the local path and the sender
						// value are kept in the resource ID slot, so a retry with status 0 goes
						// through reSendFile.
						if (message.getContentType() == 1305)
							content = arr[0].trim() + "$0$" + sender + "$";
						else if (message.getContentType() == 1306)
							content = arr[0].trim() + "$0$" + sender + "$$"
									+ arr[4].trim();
						message.setStatus(0);
						message.setContent(content);
						// Status 0 is written to the database by sendBroadcast; the update below
						// adds the rebuilt content.
						sendBroadcast(message, 0);

						// 写入数据库
						HashMap<String, Object> reObjs = new HashMap<String, Object>();
						reObjs.put("status", 0);
						reObjs.put("content", content);
						MessageDao.getInstance().update(reObjs,
								message.getId());
						// The error text is matched by substring in this order and only the first
						// match shows a toast; other errors are only logged.
						if (err.getMessage().contains(
								String.valueOf(108)))
							EUtils.Toast("文件已不存在！");
						else if (err.getMessage().contains(
								String.valueOf(102)))
							EUtils.Toast("资源ID请求无响应！");
						else if (err.getMessage().contains(
								String.valueOf(103)))
							EUtils.Toast("上传连接超时！");
						else if (err.getMessage().contains(
								String.valueOf(104)))
							EUtils.Toast("上传连接失败！");
						Debuger.logD(TAG, "上传失败Error: " + err.getMessage());
					}
				});
	}

	/**
	 * 初次发文件
	 * 
	 * @param chatMessage
	 * @param message
	 */
	private void firstSendFile(ChatMessage chatMessage, final Message message) {
		// Same flow as reSendFile, but the upload call passes no resource ID.
		final String[] arr = message.getContent().replace("$", " $ ")
				.split(SPLITER); // 本地地址$0$资源ID$URL
		
		// Defaults to 3502, so a content type other than 1305 or 1306 uploads an empty path with
		// that type.
		int resType = 3502;
		String localPath = "";
		if (message.getContentType() == 1305) {
			resType = 3502;
			localPath = Tools.getImageUrl(arr[0].trim());
		} else if (message.getContentType() == 1306) {
			resType = 3503;
			localPath = arr[0].trim();
		}
		mFileTransfer.uploadFile(localPath, resType, 3511, new FileResponseListener<String, Integer>() {

					@Override
					public void onSuccess(Object sender, String data) {

						String content = "";
						String otherContent = "";
						if (message.getContentType() == 1305) {
							String size = Tools.getImageSizeString(arr[0]
									.trim());
							content = arr[0].trim() + "$0$" + sender + "$"
									+ data + size;
							otherContent = data + size;
						} else if (message.getContentType() == 1306) {
							content = arr[0].trim() + "$0$" + sender + "$"
									+ data + "$" + arr[4].trim();
							otherContent = data + "$" + arr[4].trim();
						}
						message.setContent(content);
						sendBroadcast(message, 99);
						//更新本地数据
						HashMap<String, Object> reObjs = new HashMap<String, Object>();
						reObjs.put("content", content);
						MessageDao.getInstance().update(reObjs, message.getId());

						// 带上昵称和头像
						String nickName = mCurrentUserInfos
								.getUserInfoString("_nice_name");
						String img_path = mCurrentUserInfos
								.getUserInfoString("_icon_uri");
						String t = ChatMessage.getContentWithTime(
								otherContent,
								chatMessage.getIsNewSession(),
								1341,
								nickName, img_path);
						chatMessage.setContent(t);
						
						// 发送消息
						sendNormal(chatMessage, message);
					}

					@Override
					public void onProgress(Object sender, Integer data) {
						Debuger.logD(TAG, "已上传" + data + "%!");
						message.setProgress(data);
						sendBroadcast(message, 99);
					}

					@Override
					public void onError(Object sender, RequestError err) {
						String content = "";
						if (message.getContentType() == 1305)
							content = arr[0].trim() + "$0$" + sender + "$";
						else if (message.getContentType() == 1306)
							content = arr[0].trim() + "$0$" + sender + "$$"
									+ arr[4].trim();
						message.setStatus(0);
						message.setContent(content);
						sendBroadcast(message, 0);

						// 写入数据库
						HashMap<String, Object> reObjs = new HashMap<String, Object>();
						reObjs.put("status", 0);
						reObjs.put("content", content);
						MessageDao.getInstance().update(reObjs,
								message.getId());
						
						if (err.getMessage().contains(String.valueOf(108)))
							EUtils.Toast("文件已不存在！");
						else if (err.getMessage().contains(String.valueOf(102)))
							EUtils.Toast("资源ID请求无响应！");
						else if (err.getMessage().contains(String.valueOf(103)))
							EUtils.Toast("上传连接超时！");
						else if (err.getMessage().contains(String.valueOf(104)))
							EUtils.Toast("上传连接失败！");
						Debuger.logD(TAG, "上传失败Error: " + err.getMessage());
					}
				});
	}

	/**
	 * 刷新UI(通知)
	 *
	 * @param message
	 * @param status
	 *            1: send success, 0: send fail, 99: sending (not written to the database)
	 */
	public void sendBroadcast(Message message, int status) {
		// Status 99 means still sending and is kept only on the object, while 1 and 0 are
		// persisted first.
		if (status != 99) {
			HashMap<String, Object> reObjs = new HashMap<String, Object>();
			reObjs.put("status", status);
			MessageDao.getInstance().update(reObjs, message.getId());
		}

		message.setStatus(status);
		GoEvent evt = new GoEvent();
		Bundle bundle = new Bundle();
		// The whole message is serialized into the event bundle, so listeners get the current
		// content and progress along with the status.
		bundle.putSerializable("Chat_message_obj_key", message);
		evt.what = "Chat_message_action_update";
		evt.ext = bundle;
		mGoBinder.postEvent(evt);
		Debuger.logD(TAG, "更新消息sendBroadcast");
	}

	/**
	 * Joins the parts with dollar signs; a success gives "message_send_success_ininernet$<message
	 * id>$-1".
	 */
	private String buildChatMsgId(String type, String gostate, int errorCode) {
		StringBuilder sb = new StringBuilder();
		sb.append(type).append("$").append(gostate).append("$")
				.append(errorCode);
		return sb.toString();
	}

	@Override
	public void onSendErrorInLocal(int errorCode, IGoSocketMsg msg, Bundle ext) {

	}

	@Override
	public void onSendErrorInInernet(int errorCode, IGoSocketMsg msg, Bundle ext) {
		Debuger.logD(TAG, "onSendErrorInInernet");

		// The fourth colon-separated field of the socket message id is taken as the cache key;
		// lookups only match when it equals the cacheKey used in sendNormal, and a non-numeric
		// field throws here.
		long key = Long.parseLong(msg.getMessageId().split(":")[3]);

		// Results for messages not in messageCache are dropped.
		if (messageCache.get(key) == null) {
			return;
		} else {

			String broadcastMsgId = this.buildChatMsgId(MESSAGE_SEND_ERROR_INLOCAL,
					msg.getMessageId(), errorCode);
			// Only the key's presence matters; the sweep itself runs later on mHander's thread.
			messageErrorInInternetCache.put(key, broadcastMsgId);
			mHander.post(new CacheWacther());
		}

	}

	@Override
	public void onSendSuccessInLocal(IGoSocketMsg msg) {
		
	}

	@Override
	public void onSendSuccessInInernet(IGoSocketMsg msg) {
		Debuger.logD(TAG, "onSendSuccessInInernet");
		// Unlike the error path, the outcome is recorded without checking messageCache;
		// CacheWacther acts only on keys that are also cached messages.
		long key = Long.parseLong(msg.getMessageId().split(":")[3]);

		String broadcastMsgId = this.buildChatMsgId(MESSAGE_SEND_SUCCESS_ININERNET,
				msg.getMessageId(), ERROR_CODE_DEFAULT);
		messageSuccessInInternetCache.put(key, broadcastMsgId);
		mHander.post(new CacheWacther());
	}

	/**
	 * 对已收到发送结果的缓存消息广播最终状态，并清理缓存。
	 */

	class CacheWacther implements Runnable {

		/**
		 * Removing through the iterator avoids a ConcurrentModificationException while walking
		 * messageCache; any exception stops the sweep and is logged, leaving the rest for the next
		 * run.
		 */
		@Override
		public void run() {
			try {
				Iterator<Long> iterator = messageCache.keySet().iterator();
				while (iterator.hasNext()) {
					long key = iterator.next();
					Message message = messageCache.get(key);

					if (messageSuccessInInternetCache.containsKey(key)) {
						// Status 1 is persisted and broadcast before the entries are removed.
						sendBroadcast(message, 1);
						iterator.remove();
						cleanCache(key);
					}

					if (messageErrorInInternetCache.containsKey(key)) {
						sendBroadcast(message, 0);
						iterator.remove();
						cleanCache(key);
					}
				}
			} catch (Exception ex) {
				Debuger.logE(TAG, ex.getMessage());
			}

		}
	}

	/**
	 * Clears the message and both outcome records for one key, so a late duplicate result finds no
	 * cached message.
	 */
	private void cleanCache(long key) {
		messageCache.remove(key);
		messageErrorInInternetCache.remove(key);
		messageSuccessInInternetCache.remove(key);
	}

	/**
	 * Returns the live map, so callers see later additions and their changes affect this instance.
	 */
	public Map<Long, Message> getMessageCacheBackup() {
		return messageCacheBackup;
	}

}
