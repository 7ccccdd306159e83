/*
 * Builds and parses friend and group contact messages of type 723. The static factories stamp the
 * current time, set the recipient kind and a content type code, and store a small JSON body made
 * by one of the getContentFor helpers. obtain rebuilds a message from a received GoRouteMessage by
 * splitting the same colon-separated id that getMessageId writes. The parse methods then read the
 * JSON body back into a NewFriend: parseNewFriend for add requests and answers, and
 * parseNewFriendFromRecommend for recommendations.
 */
package net.calviza.taldevel.message;

import java.io.Serializable;

import net.calviza.taldevel.bean.NewFriend;
import net.calviza.taldevel.utils.Debuger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactMessage implements RouteAble,Serializable{
    /**
     * Because of the -1 defaults, an unfilled message still gives a five-part id, -1:-1:-1:-1:-1,
     * which obtain can split and parse.
     */
    private String fromId="-1";
    private String toId="-1";
    private int toType=-1;
    private long time=-1;
    private int contentType=-1;
    /**
     * 用于添加好友或群
     */
    public static final int TO_ID_TYPE_SINGLE=2509;
    /**
     * Group counterpart of the single value above. The group request factories and the recommend
     * factory set it as toType.
     */
    public static final int TO_ID_TYPE_GROUP=2510;
    /**
     * Holds JSON text when set by a factory. On a new object it stays null, and getMessageContent
     * then returns null.
     */
    private String content=null;
    @Override
    public String getMessageId() {
        // The parts run from, to, toType, time, contentType, and obtain reads them back by these
        // positions, so both methods must change together.
        return fromId + ":" + toId + ":" + toType + ":" + time + ":" + contentType;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "formId=" + fromId + " toId=" + toId + " toType=" + toType + " time=" + time + " contentType=" + contentType + " content=" + content;
    }

    @Override
    public int getMessageType() {
        return 723;
    }

    @Override
    public String getMessageContent() {
        return content;
    }
    public int needCompress(){
        return 705;
    }

    /**
     * 用于生成请求加人的消息
     * @param fromId 请求人的id
     * @param toId 接受请求人的id
     * @param additionalMsg 附加信息
     * @param fromNickName 请求者昵称
     * @param fromIconUrl 请求者头像地址
     */
    public static ContactMessage obtainRequestAddFriendMsg(String fromId,String toId,String additionalMsg,String fromNickName,String fromIconUrl){
        return generateRequestAddMsg(fromId,toId,TO_ID_TYPE_SINGLE,additionalMsg,fromNickName,fromIconUrl);
    }
    /**
     * Same as the overload above, but it also writes fromSource into the body under k2410; the
     * group overload with fromSource does the same.
     */
    public static ContactMessage obtainRequestAddFriendMsg(String fromId,String toId,String additionalMsg,String fromNickName,String fromIconUrl,int fromSource){
        return generateRequestAddMsg(fromId,toId,TO_ID_TYPE_SINGLE,additionalMsg,fromNickName,fromIconUrl, fromSource);
    }
    public static ContactMessage obtainRequestAddGroupMsg(String fromId,String toId,String additionalMsg,String fromNickName,String fromIconUrl){
        return generateRequestAddMsg(fromId,toId,TO_ID_TYPE_GROUP,additionalMsg,fromNickName,fromIconUrl);
    }
    public static ContactMessage obtainRequestAddGroupMsg(String fromId, String toId, String additionalMsg, String fromNickName, String fromIconUrl,int fromSource){
        return generateRequestAddMsg(fromId, toId, TO_ID_TYPE_GROUP, additionalMsg, fromNickName, fromIconUrl,fromSource );
    }
    /**
     * The two overloads fill the same fields and differ only in which body helper runs, so the
     * request id has the same layout with or without fromSource.
     */
    private static ContactMessage generateRequestAddMsg(String fromId,String toId,int toType,String additionalMsg,String fromNickName,String fromIconUrl){
        long time=System.currentTimeMillis();
        ContactMessage msg=new ContactMessage();
        msg.setFromId(fromId);
        msg.setToId(toId);
        msg.setToType(toType);
        //请求添加好友或群
        msg.setContentType(2503);
        msg.setContent(getContentForRequestAddFriendOrGroup(additionalMsg,fromNickName,fromIconUrl));
        msg.setTime(time);
        return msg;
    }
    private static ContactMessage generateRequestAddMsg(String fromId, String toId, int toType, String additionalMsg, String fromNickName, String fromIconUrl,int fromSource){
        long time=System.currentTimeMillis();
        ContactMessage msg=new ContactMessage();
        msg.setFromId(fromId);
        msg.setToId(toId);
        msg.setToType(toType);
        //请求添加好友或群
        msg.setContentType(2503);
        msg.setContent(getContentForRequestAddFriendOrGroup(additionalMsg,fromNickName,fromIconUrl, fromSource));
        msg.setTime(time);
        return msg;
    }

    /**
     * 用于生成朋友添加后的回应
     * fromId来自别人
     */
    public static ContactMessage obtainAgreeAddFriendMsg(String fromId,String toId,String fromNickName,String fromIconUrl){
        //2501: 同意
        return generateRespondAddMsg(fromId, toId, TO_ID_TYPE_SINGLE, 2501, fromNickName, fromIconUrl);
    }
    public static ContactMessage obtainRefuseAddFriendMsg(String fromId,String toId,String fromNickName,String fromIconUrl){
        //2502: 拒绝
        return generateRespondAddMsg(fromId, toId, TO_ID_TYPE_SINGLE, 2502, fromNickName, fromIconUrl);
    }
    /**
     * The answer code, 2501 or 2502 from the two public factories, goes into the body under k2404,
     * while the id carries content type 2504. A receiver therefore tells agree from refuse only by
     * the body.
     */
    private static ContactMessage generateRespondAddMsg(String fromId,String toId,int toTye,int result,String fromNickName,String fromIconUrl){
        long time=System.currentTimeMillis();
        ContactMessage msg=new ContactMessage();
        msg.setFromId(fromId);
        msg.setToId(toId);
        msg.setToType(toTye);
        //回复添加好友或群
        msg.setContentType(2504);
        msg.setContent(getContentForRespondAdd(result, fromNickName, fromIconUrl));
        msg.setTime(time);
        return msg;
    }

    /**
     * 用于生成推荐好友信息
     * @param fromId 推荐者id
     * @param toId 群id
     * @param recommendId 被推荐者id
     * @param recommendNick 被推荐者的名字
     * @param recommendIconUrl 被推荐者的icon
     * @param recommendMsg 推荐语
     */
    public static ContactMessage obtainRecommendToGroupMsg(String fromId,String toId,String recommendId,String recommendNick,String recommendIconUrl,String recommendMsg){
        return generateRecommendToGroupMsg(fromId, toId, recommendId, recommendNick, recommendIconUrl, recommendMsg);
    }

    /**
     * The recipient kind here is always the group value, with toId naming the group; the
     * recommended user's id travels only in the body.
     */
    private static ContactMessage generateRecommendToGroupMsg(String fromId,String toId,String recommendId,String recommendNick,String recommendIconUrl,String recommendMsg){
        long time=System.currentTimeMillis();
        ContactMessage msg=new ContactMessage();
        msg.setFromId(fromId);
        msg.setToId(toId);
        msg.setToType(TO_ID_TYPE_GROUP);
        //推荐加入
        msg.setContentType(2512);
        msg.setContent(getContentForRecommend(recommendId, recommendNick, recommendIconUrl, recommendMsg));
        msg.setTime(time);
        return msg;
    }

    /**
     * org.json's put drops a key when the value is null, so a null argument leaves its key out of
     * the body, and parseNewFriendFromRecommend then fails on that key.
     */
    private static String getContentForRecommend(String recommendId,String recommendNick,String recommendIconUrl,String recommendMsg){
        JSONObject json=new JSONObject();
        try {
            json.put("k2406",recommendId);
            json.put("k2407",recommendNick);
            json.put("k2408",recommendIconUrl);
            json.put("k2409",recommendMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    public static ContactMessage obtain(GoRouteMessage msg){
        ContactMessage newMsg = new ContactMessage();
        Debuger.logD("messageId="+msg.getMessageId());
        // Expects at least five colon-separated parts; for example, 7:9:2509:1000:2503 gives
        // fromId 7, toId 9, toType 2509, time 1000 and contentType 2503. Parts 2 to 4 must be
        // numbers, and a parse error or a shorter id is thrown to the caller, not caught.
        String[] itemId = msg.getMessageId().split(":");
        newMsg.setFromId(itemId[0]);
        newMsg.setToId(itemId[1]);
        newMsg.setToType(Integer.parseInt(itemId[2]));
        newMsg.setTime(Long.parseLong(itemId[3]));
        newMsg.setContentType(Integer.parseInt(itemId[4]));
        newMsg.setContent(msg.getMessageContent());
        return newMsg;
    }
    /**
     * put leaves a null nickname or icon URL out of the body, and parseNewFriend's getString then
     * throws on that key.
     */
    private static String getContentForRequestAddFriendOrGroup(String additionalMsg,String fromNickName,String fromIconUrl){
        JSONObject json = new JSONObject();
        try {

            json.put("k2401", additionalMsg);
            json.put("k2402", fromNickName);
            json.put("k2403",fromIconUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    /**
     * fromSource is an int, so k2410 is present in every body this overload builds.
     */
    private static String getContentForRequestAddFriendOrGroup(String additionalMsg,String fromNickName,String fromIconUrl,int fromSource){
        JSONObject json = new JSONObject();
        try {
            json.put("k2401",additionalMsg);
            json.put("k2402",fromNickName);
            json.put("k2403",fromIconUrl);
            json.put("k2410",fromSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    /**
     * Answers carry no k2401, so parseNewFriend gives them an empty message through optString.
     */
    private static String getContentForRespondAdd(int result,String fromNickName,String fromIconUrl){
        JSONObject json = new JSONObject();

        try {
            json.put("k2404", result);
            json.put("k2402", fromNickName);
            json.put("k2403",fromIconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    /**
     * This reads the k2401 to k2403 keys written for an add request, and the name and icon of an
     * answer, which has no k2401. It returns null if the content is null or not JSON. If the name
     * or icon is missing, getString throws after the object already exists, so a partly filled
     * NewFriend comes back.
     */
    public NewFriend parseNewFriend(){
        NewFriend newFriend=null;
        try {
            JSONObject jsonObject=new JSONObject(content);
            newFriend=new NewFriend();
            newFriend.setMessage(jsonObject.optString("k2401"));
            newFriend.setName(jsonObject.getString("k2402"));
            newFriend.setIcon(jsonObject.getString("k2403"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFriend;
    }
    public NewFriend parseNewFriendFromRecommend(){
        NewFriend newFriend=null;
        try {
            JSONObject jsonObject=new JSONObject(content);
            newFriend=new NewFriend();
            // Unlike parseNewFriend, every key here is required. The first missing key stops the
            // filling and returns a NewFriend with only the earlier fields set, while unparsable
            // content returns null.
            newFriend.setNewFriendId(jsonObject.getString("k2406"));
            newFriend.setMessage(jsonObject.getString("k2409"));
            newFriend.setName(jsonObject.getString("k2407"));
            newFriend.setIcon(jsonObject.getString("k2408"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFriend;
    }
}
