/*
 * Holds one routed message (id, type, content, receiver ids, compress value) and converts it
 * between wire forms. Going out, the id, type and content go into a JSON object under keys k610,
 * k612 and k611. That object is either sent whole or split into 100-character pieces that share
 * the id and type. generateSendData instead Base64-encodes the concatenated check string and
 * appends "$". Coming in, parse rebuilds the fields from one JSON string or from a list of pieces,
 * and accepts them only if the MD5 of id+type+content matches the given check code. obtain copies
 * any IGoSocketMsg and normalises its compress value.
 */
package net.calviza.gosocket;

import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.calviza.core.gosocket.IGoSocketMsg;

import org.json.JSONException;
import org.json.JSONObject;
import net.calviza.taldevel.utils.MD5Util;

public class GoRouteMessage implements IGoSocketMsg, Serializable {
    private final static String TAG = "GoRouteMessage";

    // 每包100个字符
    private final static double PACKAGE_SIZE = 100.0;

    protected String mMsgId = null;
    protected int    mMsgType = -1;
    protected String mMsgContent = null;
    protected String mMsgReceiverIds = null;

    /**
     * Starts at 705; after obtain the value is always either 705 or 707.
     */
    protected int    mMsgCompress = 705;

    public GoRouteMessage() {

    }

    public GoRouteMessage(String content, String checkCode, int compress) throws Exception {
        parse(content, checkCode, compress);
    }

    public GoRouteMessage(LinkedList<String> linkContent, String checkCode, int compress) throws Exception {
        parse(linkContent, checkCode, compress);
    }

    // 本地分包的数据接口
    public LinkedList<String> getMessageForLocal() {

        LinkedList<String> link = new LinkedList<String>();

        String MsgId = getMessageId();
        String MsgContent = getMessageContent();
        int MsgType = getMessageType();

        Map<String, String> map = new HashMap<String, String>();

        // Content length drives the split; a null content throws here, outside the try.
        int len = MsgContent.length();
        try {
            // 不少于100个字符，需要分包
            if (len >= PACKAGE_SIZE) {
                // Example: 250 characters give ceil(2.5) = 3 pieces covering [0,100), [100,200)
                // and [200,250).
                int count = (int) Math.ceil((double) len / PACKAGE_SIZE);

                for (int i = 0; i < count; i++) {
                    JSONObject object = new JSONObject();

                    int beginIndex = (int) (i * PACKAGE_SIZE);
                    int endIndex = (int) ((i + 1) * PACKAGE_SIZE);

                    String subMsg = null;

                    // Only the last piece can run past the end, so it takes the remainder; an
                    // exact multiple such as 200 ends on the else branch.
                    if (endIndex > len) {
                        subMsg = MsgContent.substring(beginIndex);
                    }
                    else {
                        subMsg = MsgContent.substring(beginIndex, endIndex);
                    }

                    // Every piece repeats the id and type, so the list form of parse can rebuild
                    // the message from the pieces alone.
                    object.put("k610", MsgId);
                    object.put("k612", MsgType);
                    object.put("k611", subMsg);

                    link.add(object.toString());
                }
            }
            else {
                JSONObject object = new JSONObject();

                object.put("k610", MsgId);
                object.put("k612", MsgType);
                object.put("k611", MsgContent);

                link.add(object.toString());
            }
        }
        catch (Exception e) {
            // Any JSON failure discards the pieces already built, so the caller gets an empty list
            // rather than a partial one.
            link.clear();

            e.printStackTrace();
        }
        return link;

    }

    /**
     * Copies all five fields from the source message, then adjusts only the compress value.
     */
    public static GoRouteMessage obtain(IGoSocketMsg msg) {
        GoRouteMessage goSocketMsg = new GoRouteMessage();

        goSocketMsg.mMsgId = msg.getMessageId();
        goSocketMsg.mMsgType = msg.getMessageType();
        goSocketMsg.mMsgContent = msg.getMessageContent();
        goSocketMsg.mMsgReceiverIds = msg.getMessageReceiverIds();
        goSocketMsg.mMsgCompress = msg.needCompress();

        goSocketMsg.checkCompressInObtain();

        return goSocketMsg;
    }

    // 根据压缩内容大小选择压缩方式
    private void checkCompressInObtain() {
        // 707 is kept, 705 becomes 707 when the content exceeds 1024 characters, and any other
        // value becomes 705; for example 705 with 2000 characters becomes 707, while 3 becomes
        // 705.
        if (707 != mMsgCompress) {
            if (705 == mMsgCompress) {
                if (mMsgContent.length() > 1024) {
                    mMsgCompress = 707;
                }
            }
            else {
                mMsgCompress = 705;
            }
        }
    }

    // 整包发送的数据接口
    public String getMessageForInternet() {

        // Stays null if building the JSON throws.
        String str = null;

        try {
            JSONObject object = new JSONObject();

            object.put("k610", mMsgId);
            object.put("k612", mMsgType);
            object.put("k611", mMsgContent);

            str = object.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public void parse(LinkedList<String> contents, String checkCode, int compress) throws Exception {

        // A null or empty list is rejected before any piece is read.
        if (contents == null || contents.isEmpty()) {
            throw new Exception("parse GoRouteMessage got Exception !!!!");
        }
        else {

            Iterator<String> it = contents.iterator();

            // Piece contents are joined in list order, and the id and type end up as those of the
            // last piece.
            String msgContent = "", msgId = "";
            int msgType = -1;

            while (it.hasNext()) {

                String content = it.next();
                JSONObject json = new JSONObject(content);

                msgId = json.getString("k610");
                msgType = json.getInt("k612");
                String subMsg = json.getString("k611");

                msgContent = msgContent + subMsg;
            }

            // The check code is the MD5 of id, decimal type and content concatenated, compared
            // ignoring case; id "a", type 3 and content "xy" hash the string "a3xy".
            String needCheckString = generateCheckString(msgId, msgType, msgContent);

            if (needCheckString == null) {
                throw new Exception("parse GoRouteMessage got Exception !!!!");
            }
            else {
                String md5Code = generateCheckCode(needCheckString);
                if (md5Code.equalsIgnoreCase(checkCode)) {
                    // Fields are set only after the check passes; on a mismatch the object keeps
                    // its previous state and an exception is thrown.
                    instance(msgId, msgType, msgContent, compress);
                }
                else {
                    throw new Exception("parse GoRouteMessage got Exception !!!!");
                }
            }
        }
    }

    /**
     * Builds the same check string from a whole JSON string; returns null if the JSON is malformed
     * or a key is missing or has the wrong type.
     */
    public static String generateCheckString(String content) {

        String checkStr = null;
        try {
            JSONObject jsonObject = new JSONObject(content);

            String msgId = jsonObject.getString("k610");
            int msgType = jsonObject.getInt("k612");
            String msgContent = jsonObject.getString("k611");

            checkStr = msgId + msgType + msgContent;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return checkStr;
    }

    public static String generateCheckString(String msgId, int msgType, String msgContent) {
        // Java string concatenation turns a null id or content into "null", so this result is
        // never null.
        return msgId + msgType + msgContent;
    }

    /**
     * A null input returns null instead of being hashed.
     */
    public static String generateCheckCode(String checkString) {
        String md5Str = null;
        if (checkString != null) {
            md5Str = MD5Util.getMD5(checkString);
        }
        return md5Str;
    }

    /**
     * Same check as the list form, for a single JSON string; a null string leaves the fields
     * untouched and does not throw.
     */
    public void parse(String sourceCode, String checkCode, int compress) throws Exception {
        if (sourceCode != null) {
            JSONObject jsonObject = new JSONObject(sourceCode);
            String msgId = jsonObject.getString("k610");
            int msgType = jsonObject.getInt("k612");
            String msgContent = jsonObject.getString("k611");

            String needCheckString = generateCheckString(msgId, msgType, msgContent);

            if (needCheckString == null) {
                throw new Exception("parse GoRouteMessage got Exception !!!!");
            }
            else {
                String md5Code = generateCheckCode(needCheckString);
                if (md5Code.equalsIgnoreCase(checkCode)) {
                    instance(msgId, msgType, msgContent, compress);
                }
                else {
                    throw new Exception("parse GoRouteMessage got Exception !!!!");
                }
            }
        }
    }

    /**
     * Builds a message without any check-code test; absent keys default to empty strings and type
     * 0, and a null argument yields a message with null fields and type -1.
     */
    public static GoRouteMessage parse(JSONObject pkgJSONContent) {

        GoRouteMessage msg = new GoRouteMessage();

        if (pkgJSONContent != null) {

            String msgId = pkgJSONContent.optString("k610", "");
            int msgType = pkgJSONContent.optInt("k612", 0);
            String msgContent = pkgJSONContent.optString("k611", "");

            msg.setMessageContent(msgContent);
            msg.setMessageId(msgId);
            msg.setMessageType(msgType);
        }
        return msg;
    }

    /**
     * Same hash as the static overloads, computed from this message's own fields.
     */
    public String generateCheckCode() {
        String need = generateCheckString(mMsgId, mMsgType, mMsgContent);

        String md5Str = null;

        if (need != null) {
            md5Str = MD5Util.getMD5(need);
        }
        return md5Str;
    }

    // Base64编码后以"$"结尾
    public String generateSendData() {
        String sendStr = null;

        // The payload is the raw check string, not the JSON form; "$" can mark the frame end
        // because standard Base64 output never contains it.
        String source = generateCheckString(mMsgId, mMsgType, mMsgContent);
        sendStr = Base64Encode(source);
        sendStr = sendStr + "$";

        return sendStr;
    }

    public static String generateSendData(String msgContent) {

        String sendStr = null;
        sendStr = Base64Encode(msgContent);
        sendStr = sendStr + "$";

        return sendStr;
    }

    public static String[] getDecodeString(String contents) {

        String[] decodeString = null;

        // Splits a buffer of "$"-terminated frames; String.split drops trailing empty strings, so
        // a final "$" adds no empty frame.
        String[] base64Strings = contents.split("\\$");

        if (base64Strings != null && base64Strings.length > 0) {

            decodeString = new String[base64Strings.length];

            for (int i = 0; i < decodeString.length; i++) {
                // Each frame is decoded on its own as UTF-8.
                decodeString[i] = Base64Decode(base64Strings[i]);
            }

        }

        return decodeString;
    }

    /**
     * Shared sink for both instance parse forms; unlike obtain, it stores the compress value as
     * given.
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

    private static String Base64Encode(String source) {
        String encodeString = null;
        if (source != null) {
            // The DEFAULT flag inserts line breaks into the output, and decoding with DEFAULT
            // accepts them.
            encodeString = android.util.Base64.encodeToString(source.getBytes(Charset.forName("utf-8")),
                    android.util.Base64.DEFAULT);
        }
        return encodeString;
    }

    private static String Base64Decode(String source) {
        String decodeString = null;
        // Malformed Base64 makes android.util.Base64.decode throw IllegalArgumentException rather
        // than return null.
        byte[] decodeBytes = android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        if (decodeBytes != null) {
            decodeString = new String(decodeBytes, Charset.forName("utf-8"));
        }
        return decodeString;
    }

    @Override
    public String getMessageId() {
        return mMsgId;
    }

    @Override
    public String getMessageContent() {
        return mMsgContent;
    }

    @Override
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

    @Override
    public String getMessageReceiverIds() {
        return this.mMsgReceiverIds;
    }

    @Override
    public int needCompress() {
        return mMsgCompress;
    }

}
