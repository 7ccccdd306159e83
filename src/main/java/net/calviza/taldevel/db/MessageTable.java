/*
 * Maps one chat message to one row of the ORMLite table user_message and keeps the codes and
 * factory methods that build such rows. The String constants name the columns for query builders.
 * The int constants are the codes stored in the status, contentType, flagTime and forwarding
 * columns. Each static parse overload returns a new row object filled from a different kind of
 * input: a chat packet, a friend-accept event, raw values, an app Message, a bookkeeping notice or
 * a room-assign notice. Only the ChatMessage overload also calls MessageDao, to decide the row's
 * flagTime.
 */
package net.calviza.taldevel.db;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.AccountSendGroup;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.business.FinancialManageBusiness;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.FinancialManageMessage;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.utils.ValuesUtil;

@DatabaseTable(tableName = "user_message")
public class MessageTable extends BaseTable {
    public static final String UID = "uid";
    public static final String SESSION_ID = "sessionId";
    public static final String TO_ID = "toId";
    public static final String FROM_ID = "fromId";
    public static final String TO_ID_TYPE = "toIdType";
    public static final String TIME = "time";
    public static final String CONTENT = "content";
    public static final String CONTENT_TYPE = "contentType";
    public static final String ID = "id";
    public static final String STATUS = "status";
    public static final String MSG_ID = "msgId";
    /**
     * Codes held in the status column; the column's schema default of "1" equals
     * STATUS_MESSAGE_SEND_SUCCESS.
     */
    public static final int STATUS_MESSAGE_SEND_FAIL = 0;//发送失败
    public static final int STATUS_MESSAGE_SEND_SUCCESS = 1;//发送成功
    public static final int STATUS_MESSAGE_READ = 2;//已读
    public static final int STATUS_MESSAGE_UNREAD = 3;//未读
    /**
     * 消息状态:发送中,用于群聊
     */
    public static final int STATUS_MESSAGE_SENDING = 99;//消息发送中
    /**
     * 内容类型 , 文本
     */
    public static final int MESSAGE_CONTENT_TEXT = 1304;
    /**
     * 内容类型 ,图片url
     */
    public static final int MESSAGE_CONTENT_PIC_URL = 1305;
    /**
     * 内容类型 ,语音url
     */
    public static final int MESSAGE_CONTENT_VOICE_URL = 1306;
    /**
     * 内容类型 ,视频url
     */
    public static final int MESSAGE_CONTENT_VIDEO_URL = 1307;
    /**
     * Named content-type codes span 1304 to 1317, but the bookkeeping and room-assign parse
     * overloads store 1316 and 1315 as bare literals that have no constant here.
     */
    public static final int MESSAGE_CONTENT_EMOJI = 1311;
    public static final String SESSION_TABLE_ID = "sessionTableId";
    /**
     * 此属性用于文件消息, 标识 文件上传状态
     */
    public static final int FILE_FLAG_UPLOAD = 0;
    /**
     * 此属性用于文件消息, 标识 文件下载状态
     */
    public static final int FILE_FLAG_DOWNLOAD = 1;
    public static final String SERVER_TIME = "serverTime";
    public static final String DISPLAY_TIME = "displayTime";
    //消息转发标识
    public static final int TRANSFER_YES = 1340;
    /**
     * TRANSFER_NO is also the schema default ("1341") of the forwarding column; no parse overload
     * sets forwarding.
     */
    public static final int TRANSFER_NO = 1341;
    public static final String FORWARDING = "forwarding";
    //不显示时间
    public static final int NOT_FLAG_TIME = 0;
    //显示时间
    public static final int TO_FLAG_TIME = 1;
    /**
     * 内容类型 , 出行指南
     */
    public static final int MESSAGE_CONTENT_JOURNEY = 1308;
    //行程
    public static final int MESSAGE_CONTENT_NOTE = 1309;
    /**
     * 公告
     */
    public static final int MESSAGE_CONTENT_NOTICE = 1310;
    public static final int MESSAGE_CONTENT_NEW_NOTICE = 1317;
    //提示类消息标识
    public static final int TYPE_MESSAGE_SEND_TIPS = 100;
    /**
     * These tip codes go into the same contentType column as the content codes, as
     * parseFinancialDelete does with 102, so a reader of contentType must handle both ranges.
     */
    public static final int TYPE_MESSAGE_SIGN_OFF_TIPS = 101;
    public static final int TYPE_MESSAGE_ACCOUNT_DELETE_TIPS = 102;
    public static final int TYPE_MESSAGE_SIGN_ON_TIPS = 103;

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer contentType;
    @DatabaseField
    private String fromId;
    /**
     * The parse overloads always set status explicitly, most of them to STATUS_MESSAGE_UNREAD (3),
     * so this default only matters for rows built another way.
     */
    @DatabaseField(defaultValue = "1")
    private Integer status;
    /**
     * Filled from a session-type value (ChatMessage.getSessionType, the sessionType argument,
     * Message.getSessionType) or from the literals 1302 and 1303 in the other overloads.
     */
    @DatabaseField
    private Integer toIdType;
    @DatabaseField
    private String toId;
    /**
     * How msgId is made depends on the overload: copied from the input message, built by
     * ChatMessage.createMsgId, or set to the session id in the friend-accept case.
     */
    @DatabaseField
    private String msgId;
    @DatabaseField
    private String content;
    /**
     * canBeNull=false makes this a NOT NULL column, so uid, sessionId and sessionTableId must all
     * be set before the row is inserted.
     */
    @DatabaseField(canBeNull = false)
    private String uid;
    @DatabaseField
    private Long time;
    @DatabaseField(canBeNull = false)
    private String sessionId;
    @DatabaseField(canBeNull = false)
    private Integer sessionTableId;
    /**
     * Schema default -1; the friend-accept and raw-value overloads never set serverTime, so it
     * stays null on their objects.
     */
    @DatabaseField(defaultValue = "-1")
    private Long serverTime;
    /**
     * Holds TO_FLAG_TIME (1) or NOT_FLAG_TIME (0); only the ChatMessage and Message overloads set
     * it.
     */
    @DatabaseField(defaultValue = "1")
    private Integer flagTime;
    @DatabaseField(defaultValue = "1341")
    private Integer forwarding;

    public MessageTable() {
        super();
    }

    /**
     * Sets nine fields but leaves msgId, sessionTableId, serverTime, flagTime and forwarding null;
     * sessionTableId is NOT NULL, so it must be set before saving.
     */
    public MessageTable(String uid, String sessionId, String fromId,
                        String toId, Integer toIdType, String content,
                        Integer contentType, Long time, Integer status) {
        super();
        this.uid = uid;
        this.sessionId = sessionId;
        this.fromId = fromId;
        this.toId = toId;
        this.toIdType = toIdType;
        this.content = content;
        this.contentType = contentType;
        this.time = time;
        this.status = status;
    }

    public Integer getForwarding() {
        return forwarding;
    }

    public void setForwarding(Integer forwarding) {
        this.forwarding = forwarding;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getFlagTime() {
        return flagTime;
    }

    public void setFlagTime(Integer flagTime) {
        this.flagTime = flagTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Overrides the key accessor of BaseTable and returns null until the row has been inserted.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public Integer getToIdType() {
        return toIdType;
    }

    public void setToIdType(Integer toIdType) {
        this.toIdType = toIdType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSessionTableId() {
        return sessionTableId;
    }

    public void setSessionTableId(Integer sessionTableId) {
        this.sessionTableId = sessionTableId;
    }

    @Override
    public String toString() {
        // Shows only id through status; msgId, sessionTableId, serverTime, flagTime and forwarding
        // are left out.
        return "MessageTable [id=" + id + ", uid=" + uid + ", sessionId="
                + sessionId + ", fromId=" + fromId + ", toId=" + toId
                + ", toIdType=" + toIdType + ", time=" + time + ", content="
                + content + ", contentType=" + contentType + ", status="
                + status + "]";
    }

    /**
     * Builds a row from a received or sent ChatMessage, storing the caller's messageStatus and
     * sessionTableId instead of values from the packet.
     */
    public static MessageTable parse(String uid,ChatMessage message,int messageStatus,int sessionTableId) {
        MessageTable MessageTable = new MessageTable();
        MessageTable.setContent(message.getDisplayMessageContent());
        // toId is derived by DaoUtil from the sender and the session id instead of being read from
        // the packet.
        String toId = DaoUtil.getToId(message.getFromId(), message.getSessionId());
        String sessionId = message.getSessionId();
        MessageTable.setToIdType(ChatMessage.getSessionType(message));
        MessageTable.setContentType(message.getContentType());
        MessageTable.setFromId(message.getFromId());
        MessageTable.setSessionId(sessionId);
        MessageTable.setMsgId(message.getMessageId());
        // Both clocks are kept: serverTime takes the packet's msgTime and time takes its own time
        // field.
        MessageTable.setServerTime(message.getMsgTime());
        MessageTable.setTime(message.getTime());
        MessageTable.setToId(toId);
        MessageTable.setUid(uid);
        MessageTable.setStatus(messageStatus);
        MessageTable.setSessionTableId(sessionTableId);
        // Must come after setTime, since it passes getTime() of the row being built; the returned
        // value becomes flagTime.
        int showTime = MessageDao.getInstance().checkShowTime(uid, sessionTableId, MessageTable.getTime());
        MessageTable.setFlagTime(showTime);
        return MessageTable;
    }

    /**
     * Creates a text row that appears to come from friendId to uid, with content taken from the
     * add_friend_agree string resource and marked unread.
     */
    public static MessageTable parse(String uid,String friendId,int sessionTableId) {
        MessageTable message = new MessageTable();
        String content = ValuesUtil.getString(R.string.add_friend_agree);
        message.setContent(content);
        String sessionId = ChatMessage.createSessionId(uid, friendId);
        // Literal session type stored as-is; serverTime and flagTime are not set here.
        message.setToIdType(1302);
        message.setContentType(MessageTable.MESSAGE_CONTENT_TEXT);
        message.setFromId(friendId);
        message.setSessionId(sessionId);
        // msgId reuses the session id instead of a per-message id.
        message.setMsgId(sessionId);
        message.setTime(System.currentTimeMillis());
        message.setSessionTableId(sessionTableId);
        message.setToId(uid);
        message.setUid(uid);
        message.setStatus(MessageTable.STATUS_MESSAGE_UNREAD);
        return message;
    }

    /**
     * Builds an unread row from raw values, deriving both sessionId and msgId from them.
     */
    public static MessageTable parse(String uid, String fromId, String toId, String content, int sessionTableId, int sessionType, int contentType, long time){
        MessageTable table = new MessageTable();
        String sessionId = null;
        // 群聊的会话id即群id
        if (sessionType == SessionTable.SESSION_TYPE_GROUP){
            sessionId = toId;
        }else {
            sessionId = SessionTable.createSessionId(uid, toId);
        }
        // msgId is built from five values, including time and contentType, so it depends on all of
        // them.
        String msgId = ChatMessage.createMsgId(fromId, sessionId, sessionType, time, contentType);
        table.setContent(content);
        table.setContentType(contentType);
        table.setFromId(fromId);
        table.setMsgId(msgId);
        table.setSessionId(sessionId);
        table.setSessionTableId(sessionTableId);
        table.setStatus(MessageTable.STATUS_MESSAGE_UNREAD);
        table.setTime(time);
        table.setToId(toId);
        table.setToIdType(sessionType);
        table.setUid(uid);

        return table;
    }

    /**
     * Copies a Message bean field by field; its session type goes into toIdType, and id and
     * forwarding are not copied.
     */
    public static MessageTable parse(Message message){
        MessageTable table = new MessageTable();
        table.setContent(message.getContent());
        table.setContentType(message.getContentType());
        table.setFlagTime(message.getFlagTime());
        table.setFromId(message.getFromId());
        table.setMsgId(message.getMsgId());
        table.setServerTime(message.getServerTime());
        table.setSessionId(message.getSessionId());
        table.setSessionTableId(message.getSessionTableId());
        table.setStatus(message.getStatus());
        table.setTime(message.getTime());
        table.setToId(message.getToId());
        table.setToIdType(message.getSessionType());
        table.setUid(message.getUid());

        return table;
    }

    /**
     * Turns a bookkeeping notice into a group row: the account data becomes JSON content and the
     * group id serves as both sessionId and toId.
     */
    public static MessageTable parse(String uid, FinancialManageMessage message, int sessionTableId){
        MessageTable table = new MessageTable();
        AccountSendGroup accountSendGroup = FinancialManageBusiness.getAccountSend(message);
        // fastjson serializes the AccountSendGroup bean into a JSON string, which is stored as the
        // row's content.
        String content = JSONObject.toJSONString(accountSendGroup);
        table.setContent(content);
        table.setContentType(1316);
        table.setFromId(message.getOperatorId());
        table.setMsgId(message.getMessageId());
        // The notice's single timestamp fills both serverTime and time.
        table.setServerTime(message.getTimeStamp());
        table.setSessionId(message.getGroupId());
        table.setSessionTableId(sessionTableId);
        table.setStatus(MessageTable.STATUS_MESSAGE_UNREAD);
        table.setTime(message.getTimeStamp());
        table.setToId(message.getGroupId());
        table.setToIdType(1303);
        table.setUid(uid);

        return table;
    }

    /**
     * Builds a delete-tip row whose content is the fixed prefix plus the manage description, for
     * example desc "lunch" gives "[记账删除]lunch", and a null desc gives "[记账删除]null".
     */
    public static MessageTable parseFinancialDelete(String uid, FinancialManageMessage message, int sessionTableId){
        MessageTable table = new MessageTable();
        FinancialManageBusiness.getAccountSend(message);
        String content = "[记账删除]" + message.getManageDesc();
        table.setContent(content);
        // Stored under tip code 102 rather than a content code.
        table.setContentType(MessageTable.TYPE_MESSAGE_ACCOUNT_DELETE_TIPS);
        table.setFromId(message.getOperatorId());
        table.setMsgId(message.getMessageId());
        table.setServerTime(message.getTimeStamp());
        table.setSessionId(message.getGroupId());
        table.setSessionTableId(sessionTableId);
        table.setStatus(MessageTable.STATUS_MESSAGE_UNREAD);
        table.setTime(message.getTimeStamp());
        table.setToId(message.getGroupId());
        table.setToIdType(1303);
        table.setUid(uid);

        return table;
    }

    /**
     * Turns a room-assign notice into an unread group row whose content packs four fields
     * separated by '$'.
     */
    public static MessageTable parse(String uid, RoomAssignMessage message, int sessionTableId){
        MessageTable table = new MessageTable();
        // For example assignId "a1", desc "Room 2", date "d1" and operatorId "u9" give "a1$Room
        // 2$d1$u9"; a null field is written as the text "null".
        String content = message.getAssignId() + "$" + message.getDesc() + "$" + message.getDate()+ "$" + message.getOperatorId();
        table.setContent(content);
        table.setContentType(1315);
        table.setFromId(message.getOperatorId());
        table.setMsgId(message.getMessageId());
        table.setServerTime(message.getTimeStamp());
        table.setSessionId(message.getGroupId());
        table.setSessionTableId(sessionTableId);
        table.setStatus(MessageTable.STATUS_MESSAGE_UNREAD);
        table.setTime(message.getTimeStamp());
        table.setToId(message.getGroupId());
        table.setToIdType(1303);
        table.setUid(uid);

        return table;
    }


}
