/*
 * Carries one routed message as an id, a numeric type, text content and a compression code, and
 * converts it between forms. obtain builds it from any RouteAble and normalizes the code. It is
 * sent as one JSON object, as JSON packages of at most 100 content characters, or as a Base64
 * frame ending in '$'. The instance parse methods rebuild it from received text, joining packages
 * in order, and accept it only if the MD5 of id, type and content equals the given check code.
 */
package net.calviza.taldevel.message;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedList;

import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descript 消息通信的最小元
 */
public class GoRouteMessage {

	private static final String TAG = "GoRouteMessage";

	/**
	 * A double, so size / PACKAGE_SIZE is floating division and Math.ceil can round up.
	 */
	private static final double PACKAGE_SIZE = 100;

	protected String mMsgId = null;
	protected int mMsgType = -1;
	protected String mMsgContent = null;
	protected String mMsgReceiverIds = null;
	/**
	 * Stays 705 for messages built by the no-argument constructor or parse(JSONObject).
	 */
	protected int mMsgCompress = 705;

	public GoRouteMessage() {
	}

	public GoRouteMessage(String content, String checkCode, int compress) throws Exception {
		parse(content, checkCode, compress);
	}

	public GoRouteMessage(LinkedList<String> linkContent, String checkCode, int compress) throws Exception {
		parse(linkContent, checkCode, compress);
	}

	/**
	 * Copies the five RouteAble values once; later changes to the source object are not seen.
	 */
	public static GoRouteMessage obtain(RouteAble msg) {
	    GoRouteMessage newMsg = new GoRouteMessage();
	    newMsg.mMsgId = msg.getMessageId();
	    newMsg.mMsgType = msg.getMessageType();
	    newMsg.mMsgContent = msg.getMessageContent();
	    newMsg.mMsgReceiverIds = msg.getMessageReceiverIds();
	    newMsg.mMsgCompress = msg.needCompress();
	    newMsg.checkCompressInObtain();
	    return newMsg;
	}
	
	/**
	 * 707 stays 707. 705 becomes 707 above 256 characters (300 characters: 707; 256: stays 705).
	 * Any other value becomes 705. With 705 the content must be non-null, because its length is
	 * read.
	 */
	private void checkCompressInObtain() {
        if (707 != mMsgCompress ) {
            if (705 ==  mMsgCompress) {
                if (256 < mMsgContent.length()) { // auto set to force
                    mMsgCompress = 707;
                }
            } else { // any other value falls back to allow
                mMsgCompress = 705;
            }
        }
    }

	public LinkedList<String> getMessageForLocal() {
		LinkedList<String> link = new LinkedList<String>();
		String messageId = getMessageId();
		String msgContent = getMessageContent();
		int msgType = getMessageType();
		new HashMap<String, String>();
		int size = msgContent.length();
		try {
			// Content must be non-null. Example: 250 characters gives ceil(2.5) = 3 packages
			// covering 0-100, 100-200 and 200-250. Exactly 100 still takes this branch as one
			// package; 99 goes to the else branch. Every package repeats the id and type so
			// parse(LinkedList) can join them.
			if (size >= PACKAGE_SIZE) {
				// split the content into packages of PACKAGE_SIZE characters
				int list = (int) Math.ceil(size / PACKAGE_SIZE);
				for (int i = 0; i < list; i++) {
					JSONObject obj = new JSONObject();
					String contents = null;
					int start = (int) (i * PACKAGE_SIZE);
					int end = (int) ((i + 1) * PACKAGE_SIZE);
					// The last package may be shorter, and substring(start) avoids cutting past
					// the end.
					if (end > size) {
						contents = msgContent.substring(start);
					} else {
						contents = msgContent.substring(start, end);
					}
					obj.put("k610", messageId);
					obj.put("k612", msgType);
					obj.put("k611", contents);
					link.add(obj.toString());
				}
			} else {
				JSONObject obj = new JSONObject();
				obj.put("k610", messageId);
				obj.put("k612", msgType);
				obj.put("k611", msgContent);
				link.add(obj.toString());
			}
		} catch (Exception e) {
			// Emptied on failure, so callers never get a partial set of packages.
			link.clear();
			e.printStackTrace();
			Debuger.logW(TAG, "getMessageForLocal catch exception");
		}
		return link;
	}

	public String getMessageForInternet() {
		String s = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("k610", mMsgId);
			obj.put("k612", mMsgType);
			obj.put("k611", mMsgContent);
			s = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Debuger.logW(TAG, "getMessageForInternet catch exception");
		}
		return s;
	}

	/**
	 * Contents are joined in list order, so packages must be ordered; the id and type come from
	 * the last package. A package missing a key, or a wrong check code, throws before instance
	 * runs, so this object keeps its old fields.
	 */
	public void parse(LinkedList<String> link, String checkCode, int compress) throws Exception {
		if (link == null || link.isEmpty()) {
			throw new Exception("parse GoRouteMessage got Exception !!!!");
		}
		String msgContent = "";
		String messageId = "";
		int msgType = -1;
		for (String str : link) {
			JSONObject json = new JSONObject(str);
			messageId = json.getString("k610");
			msgType = json.getInt("k612");
			String content = json.getString("k611");
			msgContent += content;
		}
		String str = generateCheckString(messageId, msgType, msgContent);
		if (str == null) {
			throw new Exception("parse GoRouteMessage got Exception !!!!");
		}
		// Example: id "a", type 740 and content "x" hash the string "a740x"; the hex comparison
		// ignores case.
		String code = generateCheckCode(str);
		if (!code.equalsIgnoreCase(checkCode)) {
			throw new Exception("parse GoRouteMessage got Exception !!!!");
		}
		instance(messageId, msgType, msgContent, compress);
	}

	/**
	 * Returns null if the JSON is invalid or lacks any of the three keys.
	 */
	public static String generateCheckString(String jsonString) {
		String str = null;
		try {
			JSONObject obj = new JSONObject(jsonString);
			String msgId = obj.getString("k610");
			int msgType = obj.getInt("k612");
			String msgContent = obj.getString("k611");
			str = msgId + msgType + msgContent;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String generateCheckString(String msgId, int type, String content) {
		return msgId + type + content;
	}

	public static String generateCheckCode(String str) {
		return str == null ? null : MD5Util.getMD5(str);
	}

	/**
	 * A null package is ignored silently and leaves the fields unchanged.
	 */
	public void parse(String pkgContent, String checkCode, int compress) throws Exception {
		if (pkgContent != null) {
			JSONObject json = new JSONObject(pkgContent);
			String messageId = json.getString("k610");
			int msgType = json.getInt("k612");
			String msgContent = json.getString("k611");
			String str = generateCheckString(messageId, msgType, msgContent);
			if (str == null) {
				throw new Exception("parse GoRouteMessage got Exception !!!!");
			}
			String code = generateCheckCode(str);
			if (!code.equalsIgnoreCase(checkCode)) {
				throw new Exception("parse GoRouteMessage got Exception !!!!");
			}
			instance(messageId, msgType, msgContent, compress);
		}
	}

	/**
	 * Does no checksum. Missing keys become "" and 0. A null object yields null id and content,
	 * type -1 and code 705.
	 */
	public static GoRouteMessage parse(JSONObject pkgContent) {
	    GoRouteMessage newMsg = new GoRouteMessage();
		if (pkgContent != null) {
			String messageId = pkgContent.optString("k610", "");
			int msgType = pkgContent.optInt("k612", 0);
			String msgContent = pkgContent.optString("k611", "");
			newMsg.setMessageContent(msgContent);
			newMsg.setMessageId(messageId);
			newMsg.setMessageType(msgType);
		}
		return newMsg;
	}
	
	public String generateCheckCode() {
		String str = generateCheckString(mMsgId, mMsgType, mMsgContent);
		return str == null ? null : MD5Util.getMD5(str);
	}

	/**
	 * Encodes the check string, not the JSON. The '$' ends the frame, and getDecodeString splits
	 * on it; the Base64 alphabet and its line breaks never contain '$'.
	 */
	public String generateSendData() {
		String str = generateCheckString(mMsgId, mMsgType, mMsgContent);
		str = Base64Encode(str);
		str += "$";
		return str;
	}

	public static String generateSendData(String str) {
		String codeStr = Base64Encode(str);
		codeStr += "$";
		return codeStr;
	}

	/**
	 * Trailing empty pieces are dropped by String.split, so "X$Y$" yields two decoded strings.
	 * Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not caught here.
	 */
	public static String[] getDecodeString(String str) {
		String[] array = str.split("\\$");
		if (array != null && array.length > 0) {
			String[] ss = new String[array.length];
			for (int i = 0; i < ss.length; i++) {
				ss[i] = Base64Decode(array[i]);
			}
			return ss;
		} else {
			return null;
		}
	}

	/**
	 * The compression code is stored as given, without the normalization that obtain applies.
	 */
	protected void instance(String msgId, int msgType, String msgContent, int compress) {
	    mMsgId = msgId;
	    mMsgType = msgType;
	    mMsgContent = msgContent;
	    checkCompressInstance(compress);
	}
	
	private void checkCompressInstance(int compress) {
        mMsgCompress = compress;
    }

	private static String Base64Encode(String str) {
		return str == null ? null : Base64.encodeToString(str.getBytes(Charset.forName("utf-8")), Base64.DEFAULT);
	}

	private static String Base64Decode(String str) {
		byte[] buff = Base64.decode(str, Base64.DEFAULT);
		return buff != null ? new String(buff, Charset.forName("utf-8")) : null;
	}

	public String getMessageId() {
		return mMsgId;
	}

	public String getMessageContent() {
		return mMsgContent;
	}

	public int getMessageType() {
		return mMsgType;
	}

	public void setMessageId(String id) {
		mMsgId = id;
	}

	public void setMessageContent(String content) {
		mMsgContent = content;
	}

	public void setMessageType(int type) {
		mMsgType = type;
	}

	@Override
	public String toString() {
		return " msgId:" + mMsgId + " msgType:" + mMsgType + " msgContent:" + mMsgContent;
	}

	public String getMessageReceiverIds() {
		return mMsgReceiverIds;
	}

	public int needCompress() {
	    return mMsgCompress;
	}
}
