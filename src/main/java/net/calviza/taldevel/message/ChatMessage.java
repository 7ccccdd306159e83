/*
 * Models one chat message: it turns routed wire messages into display text for a chat view and a
 * session list, and builds the JSON payloads that are sent out. The routed-message obtain overload
 * splits a colon-separated message id into sender, session, session type, time and content type.
 * It then reads a JSON body whose k803 entry carries the payload, and branches on content type to
 * fill the two display strings. The getContentWithTime family writes that same JSON layout, and
 * getMessageId/createMsgId rebuild the id layout, so values written on one side can be read back
 * on the other. Instances are RouteAble for routing and sort by msgTime.
 */
package net.calviza.taldevel.message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import net.calviza.chat.emoji.EmojiTools;
import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.emoji.ui.EmojiconHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;

import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.Tools;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Serializable, so every field below travels with an instance; ordering via compareTo uses msgTime
 * only.
 */
public class ChatMessage implements RouteAble, Serializable,Comparable<ChatMessage> {
	/**
	 * A regex, because String.split takes a regular expression: a bare "$" would match end of
	 * input and never split, so the dollar sign is escaped.
	 */
	public static  final String SPLITER = "\\$";
    /**
     * Session type codes; obtain(GoRouteMessage) reads stranger nick and icon only for
     * TO_ID_TYPE_TEMP, and getSessionType passes these three through unchanged.
     */
    public static final int TO_ID_TYPE_TEMP = 1301;
    public static final int TO_ID_TYPE_SINGLE = 1302;
    public static final int TO_ID_TYPE_GROUP = 1303;
    /**
     * Content type codes switched on in obtain(GoRouteMessage); a code with no matching case there
     * falls to the default "unsupported" text.
     */
    public static final int CONTENT_TYPE_TEXT = 1304;
    public static final int CONTENT_TYPE_PICTURE = 1305;
    public static final int CONTENT_TYPE_VOICE = 1306;
    public static final int CONTENT_TYPE_VIDEO = 1307;
    public static final int CHAT_HANDLE_YES = 1;
    public static final int CHAT_HANDLE_NO = 2;
    private String strangerIcon;
	private String strangerNick;
    private String activityTitle;
    private String activityContent;
    private String activityId;
    public int mIndex = -1; //item shows at listview

    private int noticeType;
    private Integer isForwarding;
    private Integer isNewSession;
    /**
     * Defaults to "" rather than null, so a message built by an obtain path that never sets it
     * still renders as empty text.
     */
    private String displayMessageContent = ""; //content to show in chat
    private String displaySessionContent = ""; //content to show in session list
    private long time;
    /**
     * The "-1" and -1 defaults stay in place until set, and would then appear as-is inside
     * getMessageId.
     */
    private String fromId = "-1";
    private String sessionId = "-1";
    private int sessionType = -1;
    private int contentType = -1;
    private String content = "";
    private boolean chatHandled = false; //聊天消息是否已经处理，即视频上传成功，停止动画，语音上传成功等
    /**
     * Boxed and null on a bare new ChatMessage(); every obtain overload sets it, which compareTo
     * depends on because it unboxes the field.
     */
    private Long msgTime;
    /**
     * Only the two explicit-receiver obtain overloads set this; the routed and Message-based
     * overloads keep "0", which getMessageReceiverIds then returns.
     */
    private String receiverIds="0";
    /**
     * 旅程ID
     */
    private String journeyId;
    /**
     * 旅程名称
     */
    private String journeyName;

    /**
     * 版本号
     */
    private Integer journeyVesion;
    /**
     * 开始时间
     */
    private Long journeyStartTime;
    /**
     * 结束时间
     */
    private Long journeyEndTime;
    /**
     * 发起者
     */
    private Integer originator;
    /**
     * 参与者
     */
    private String players;
    /**
     * Stored exactly as the k820 string from the journey JSON; it is not parsed further here.
     */
    private String journeyItemList;

    /*游记相关属性*/
    private String noteId;
    /**
     * 群id
     */
    private String noteGroupId;

    /**
     * 游记发起人id
     */
    private Integer noteOriginatorId;

    /**
     * 游记发起人昵称
     */
    private String noteOriginatorNick;
    /**
     * 游记发起人头像
     */
    private String noteOriginatorIcon;

    /**
     * 游记标题
     */
    private String noteName;

    /**
     * 游记标题背景图片
     */
    private String noteTitleIcon;

    /**
     * 游记天数
     */
    private Integer noteDayCount;

    /**
     * 游记状态
     */
    private Integer noteState;

    /**
     * 游记范围
     */
    private Integer noteScope;

    /**
     * 游记内容
     */
    private String noteContent;

    /**
     * 版本号
     */
    private Integer noteVersion;

    /**
     * Filled from k856 of the nested notice JSON in obtain(GoRouteMessage).
     */
    private String noticeId;
    /**
     * 群id
     */
    private String noticeGroupId;

    /**
     * 公告发起人id
     */
    private Integer noticeOriginatorId;

    /**
     * 公告发起人昵称
     */
    private String noticeOriginatorNick;
    /**
     * 公告发起人头像
     */
    private String noticeOriginatorIcon;

    /**
     * 公告标题
     */
    private String noticeName;

    /**
     * 公告标题背景图片
     */
    private String noticeTitleIcon;

    /**
     * 公告状态
     */
    private Integer noticeState;

    /**
     * 公告范围
     */
    private Integer noticeScope;

    /**
     * Base64-wrapped XML for received notices; builderNoticeContent either passes it through or
     * reduces it to its first non-empty text element.
     */
    private String noticeContent;

    /**
     * 版本号
     */
    private Integer noticeVersion;


    /**
     * The content argument goes only into the two display strings; the content field keeps its ""
     * default, so getMessageContent returns "" for such a message.
     */
    public static ChatMessage obtain(String formId, String sessionId, int sessionType, int contentType, String content, String receiverIds) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromId(formId);
        chatMessage.setSessionId(sessionId);
        chatMessage.setSessionType(sessionType);
        chatMessage.setContentType(contentType);
        chatMessage.setDisplayMessageContent(content);
        chatMessage.setDisplaySessionContent(content);
        // -1 is the unscaled time sentinel, the same value getContentWithTime writes into k801;
        // compareTo orders it before any positive scaled time.
        chatMessage.setMsgTime(Long.parseLong("-1"));
        chatMessage.setReceiverIds(receiverIds);
        return chatMessage;
    }

    /**
     * Leaves both display strings at "", for callers that fill them afterwards.
     */
    public static ChatMessage obtain(String formId, String sessionId, int sessionType, int contentType, String receiverIds) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromId(formId);
        chatMessage.setSessionId(sessionId);
        chatMessage.setSessionType(sessionType);
        chatMessage.setContentType(contentType);
        chatMessage.setMsgTime(Long.parseLong("-1"));
        chatMessage.setReceiverIds(receiverIds);
        return chatMessage;
    }

    /**
     * Builds a message from a routed one. The id must have at least five colon-separated parts,
     * with numeric third, fourth and fifth parts; otherwise split indexing or number parsing
     * throws here, uncaught.
     */
    public static ChatMessage obtain(GoRouteMessage goRouteMessage) {
        ChatMessage chatMessage = new ChatMessage();
        String messageContent = goRouteMessage.getMessageContent();
        JSONObject json = JSONObject.parseObject(messageContent);
        String messageId = goRouteMessage.getMessageId();
        // Example: id "7:abc:1302:5000:1304" gives fromId "7", sessionId "abc", sessionType 1302,
        // time 5000 and contentType 1304. A session id containing ':' would shift every later
        // field; createSessionId uses '_' so its ids fit.
        String[] data = messageId.split(":");
        chatMessage.setFromId(data[0]);
        chatMessage.setSessionId(data[1]);
        chatMessage.setSessionType(Integer.parseInt(data[2]));
        chatMessage.setTime(Long.parseLong(data[3]));
        chatMessage.setContentType(Integer.parseInt(data[4]));
        // getIntValue yields 0 for a missing key; the value widens to long, so the *1000 below
        // runs in long arithmetic, e.g. 1500 becomes 1500000 without int overflow.
        long msgTime =  json.getIntValue("k801");
        // The -1 sentinel is kept as-is; scaling it would turn it into -1000.
        if(msgTime != -1){
            msgTime *= 1000;
        }
        // Reads back the k893/k894 entries that the getContentWithTime overloads taking userNick
        // and userIcon write.
        if(chatMessage.getSessionType() == TO_ID_TYPE_TEMP) {
            chatMessage.setStrangerIcon(json.getString("k894"));
            chatMessage.setStrangerNick(json.getString("k893"));
        }
        chatMessage.setMsgTime(msgTime);
        String str = "";
        // Each case sets two strings: a short label for the session list and the full text for the
        // chat view, often a '$'-joined record built by one of the builder methods.
        switch (chatMessage.getContentType()) {
            case ChatMessage.CONTENT_TYPE_TEXT:
                String content = json.getString("k803");
                // Text goes through EmojiTools.getExpressionString first, and the converted string
                // is shared by both views.
                content = EmojiTools.getExpressionString(content);
                chatMessage.setDisplaySessionContent(content);
                chatMessage.setDisplayMessageContent(content);
                break;
            case ChatMessage.CONTENT_TYPE_PICTURE:
                String path = json.getString("k803");
                // Picture and voice chat strings both start with "$$$", while their session
                // strings are fixed labels.
                path = "$$$" + path;
                chatMessage.setDisplaySessionContent("[图片]");
                chatMessage.setDisplayMessageContent(path);
                break;
            case ChatMessage.CONTENT_TYPE_VOICE:
                // The voice payload must be "<part>$<integer>". Example: "a.amr$7" gives serverUrl
                // "a.amr" and time2 7, so the chat string is "$$$a.amr$7". With no '$' or a
                // non-integer second part, the exception is printed and both display strings stay
                // "".
                try {
                    str = json.getString("k803");
                    int time2 = Integer.parseInt(str.split(SPLITER)[1].toString());
                    String serverUrl = str.split(SPLITER)[0].toString();
                    str = serverUrl;
                    chatMessage.setDisplaySessionContent("[语音]");
                    str = "$$$" + str + "$" + time2;
                    chatMessage.setDisplayMessageContent(str);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // k803 here is itself a JSON string and is parsed a second time. Boxed getters return
            // null for absent keys, so the journey fields may be null.
            case MessageTable.MESSAGE_CONTENT_JOURNEY:
                str = json.getString("k803");
                JSONObject journeyObj = JSONObject.parseObject(str);
                chatMessage.setJourneyEndTime(journeyObj.getLong("k815"));
                chatMessage.setJourneyId(journeyObj.getString("k811"));
                chatMessage.setJourneyName(journeyObj.getString("k812"));
                chatMessage.setJourneyStartTime(journeyObj.getLong("k814"));
                chatMessage.setJourneyVesion(journeyObj.getInteger("k813"));
                chatMessage.setOriginator(journeyObj.getInteger("k818"));
                chatMessage.setPlayers(journeyObj.getString("k819"));
                chatMessage.setJourneyItemList(journeyObj.getString("k820"));
                // Must run after the setters above, because builderJourneyContent reads those
                // fields back from the message.
                chatMessage.setDisplayMessageContent(builderJourneyContent(chatMessage));
                chatMessage.setDisplaySessionContent("[行程] " + chatMessage.getJourneyName());
                break;
            case MessageTable.MESSAGE_CONTENT_NOTE:
                str = json.getString("k803");
                // A missing k804 reads as 0, which builderNoteContent treats like 1341 and reduces
                // to the first-day text.
                int  isForwarding=json.getIntValue("k804");
                JSONObject noteObj = JSONObject.parseObject(str);
                chatMessage.setNoteId(noteObj.getString("k839"));
                chatMessage.setNoteContent(noteObj.getString("k848"));
                chatMessage.setNoteName(noteObj.getString("k844"));
                chatMessage.setNoteTitleIcon(noteObj.getString("k845"));
                chatMessage.setDisplayMessageContent(builderNoteContent(chatMessage,isForwarding));
                chatMessage.setDisplaySessionContent("[游记] " + chatMessage.getNoteName());
                // Parsing has a side effect: it stores true under "<sessionId>_key_new_publish" in
                // shared preferences. The notice case does the same.
                SharePreferenceUtil.getInstance().saveValue(chatMessage.getSessionId()+ "_key_new_publish", true);
                break;
            case MessageTable.MESSAGE_CONTENT_NOTICE:
                str = json.getString("k803");
                int isForwarding4  = json.getIntValue("k804");

                JSONObject noticeObj = JSONObject.parseObject(str);
                chatMessage.setNoticeId(noticeObj.getString("k856"));
                chatMessage.setNoticeContent(noticeObj.getString("k865"));
                chatMessage.setNoticeName(noticeObj.getString("k861"));
                chatMessage.setNoticeTitleIcon(noticeObj.getString("k862"));
                chatMessage.setDisplayMessageContent(builderNoticeContent(chatMessage,isForwarding4));
                chatMessage.setDisplaySessionContent("[公告] " + chatMessage.getNoticeName());
                SharePreferenceUtil.getInstance().saveValue(chatMessage.getSessionId()+ "_key_new_publish", true);
                break;

            case MessageTable.MESSAGE_CONTENT_EMOJI:
                // content is the variable declared in the text case: all cases share one switch
                // block scope, so it is visible here and is assigned before use.
                content = json.getString("k803");
                Integer res=EmojiconHandler.getBigTransEmoji(content);
                // getBigTransEmoji returns null for an unknown payload; both display strings then
                // stay "".
                if(res!=null){
                    String des= EmojiconHandler.getEmojiDes(res).toString();
                    chatMessage.setDisplaySessionContent(des);
                    String emoji= Emojicon.newString(res);
                    chatMessage.setDisplayMessageContent(emoji);
                }
                break;
            case 1312:

                // Activity payloads are nested JSON too; builderActivityContent joins id, title
                // and content with '$'.
                JSONObject activityJsonObject = JSONObject.parseObject(json.getString("k803"));
                chatMessage.setActivityContent(activityJsonObject.getString("k876"));
                chatMessage.setActivityId(activityJsonObject.getString("k874"));
                chatMessage.setActivityTitle(activityJsonObject.getString("k875"));
                chatMessage.setDisplaySessionContent("[活动召集]"+chatMessage.getActivityTitle());
                chatMessage.setDisplayMessageContent(builderActivityContent(chatMessage));
                //活动召集
                break;
            case 1313:
                str = json.getString("k803");
                // The chat view gets the raw payload, while the session list gets a fixed label;
                // the 1314 case mirrors this with the opposite label.
                String bt13 = "群签到功能已开启";
                chatMessage.setDisplaySessionContent(bt13);
                chatMessage.setDisplayMessageContent(str);
                //群签到
                break;
            case 1314:
                str = json.getString("k803");
                String bt14 = "群签到功能已关闭";
                chatMessage.setDisplaySessionContent(bt14);
                chatMessage.setDisplayMessageContent(str);
                //群签到
                break;
            case MessageTable.MESSAGE_CONTENT_NEW_NOTICE:
                str = json.getString("k803");
                // k892 picks the session label. 1343 shows the payload text itself; any other
                // value, including 0 when the key is missing, gets the voice label. This is the
                // only case that also stores the payload in content.
                int groupMsgType=json.getIntValue("k892");
                chatMessage.setNoticeType(groupMsgType);
                chatMessage.setContent(str);
                if(groupMsgType==1343){
                    chatMessage.setDisplaySessionContent("[公告] "+str);
                    chatMessage.setDisplayMessageContent(str);
                }else{
                    chatMessage.setDisplaySessionContent("[公告] 语音");
                    chatMessage.setDisplayMessageContent(str);
                }
                break;
            // Catches every content type without a case above, CONTENT_TYPE_VIDEO included; it
            // gives a short label for the list and a longer one for the chat view.
            default:
                str = "[暂不支持此消息]";
                chatMessage.setDisplaySessionContent(str);
                str = "[暂不支持此消息，建议升级到最新版本]";
                chatMessage.setDisplayMessageContent(str);
                break;
        }
        return chatMessage;
    }

    /**
     * Wraps a local Message for sending: its content becomes the JSON envelope with k802 1328,
     * k804 1341 and k801 -1, and msgTime is the -1 sentinel.
     */
    public static ChatMessage obtain(Message message) {
        // Captured on entry but used only when the cache key is empty.
        long time=System.currentTimeMillis();
    	ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromId(message.getFromId());
        chatMessage.setSessionId(message.getSessionId());
        chatMessage.setSessionType(message.getSessionType());
        chatMessage.setContentType(message.getContentType());

        chatMessage.setContent(getContentWithTime(message.getContent(),1328,1341));
        chatMessage.setMsgTime(Long.parseLong("-1"));
        // Looked up per construction through MessageDao using the message's session table id.
        chatMessage.setIsNewSession(MessageDao.getInstance().isNewSession(message.getSessionTableId()));
        // A present cache key must be numeric, or parseLong throws. It becomes the time, and
        // therefore part of getMessageId, so the same cache key yields the same message id.
        if (Tools.isEmpty(message.getCacheKey())) {
            chatMessage.setTime(time);
        } else {
            chatMessage.setTime(Long.parseLong(message.getCacheKey()));
        }

        return chatMessage;
    }

    public String getStrangerIcon() {
        return strangerIcon;
    }

    public void setStrangerIcon(String strangerIcon) {
        this.strangerIcon = strangerIcon;
    }

    public String getStrangerNick() {
        return strangerNick;
    }

    public void setStrangerNick(String strangerNick) {
        this.strangerNick = strangerNick;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getIsForwarding() {
        return isForwarding;
    }

    public void setIsForwarding(Integer isForwarding) {
        this.isForwarding = isForwarding;
    }

    public Integer getIsNewSession() {
        return isNewSession;
    }

    public void setIsNewSession(Integer isNewSession) {
        this.isNewSession = isNewSession;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDisplayMessageContent() {
        return displayMessageContent;
    }

    public void setDisplayMessageContent(String displayMessageContent) {
        this.displayMessageContent = displayMessageContent;
    }

    public String getDisplaySessionContent() {
        return displaySessionContent;
    }

    public void setDisplaySessionContent(String displaySessionContent) {
        this.displaySessionContent = displaySessionContent;
    }

    public String getJourneyItemList() {
        return journeyItemList;
    }

    public void setJourneyItemList(String journeyItemList) {
        this.journeyItemList = journeyItemList;
    }

    public Long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public void setReceiverIds(String receiverIds) {
        this.receiverIds=receiverIds;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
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

    public boolean isChatHandled() {
        return chatHandled;
    }

    public void setChatHandled(boolean chatHandled) {
        this.chatHandled = chatHandled;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getJourneyName() {
        return journeyName;
    }

    public void setJourneyName(String journeyName) {
        this.journeyName = journeyName;
    }


    public Integer getJourneyVesion() {
        return journeyVesion;
    }

    public void setJourneyVesion(Integer journeyVesion) {
        this.journeyVesion = journeyVesion;
    }

    public Long getJourneyStartTime() {
        return journeyStartTime;
    }

    public void setJourneyStartTime(Long journeyStartTime) {
        this.journeyStartTime = journeyStartTime;
    }

    public Long getJourneyEndTime() {
        return journeyEndTime;
    }

    public void setJourneyEndTime(Long journeyEndTime) {
        this.journeyEndTime = journeyEndTime;
    }

    public Integer getOriginator() {
        return originator;
    }

    public void setOriginator(Integer originator) {
        this.originator = originator;
    }

    public String getPlayers() {
        return players;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNoteGroupId() {
        return noteGroupId;
    }

    public void setNoteGroupId(String noteGroupId) {
        this.noteGroupId = noteGroupId;
    }

    public Integer getNoteOriginatorId() {
        return noteOriginatorId;
    }

    public void setNoteOriginatorId(Integer noteOriginatorId) {
        this.noteOriginatorId = noteOriginatorId;
    }

    public String getNoteOriginatorNick() {
        return noteOriginatorNick;
    }

    public void setNoteOriginatorNick(String noteOriginatorNick) {
        this.noteOriginatorNick = noteOriginatorNick;
    }

    public String getNoteOriginatorIcon() {
        return noteOriginatorIcon;
    }

    public void setNoteOriginatorIcon(String noteOriginatorIcon) {
        this.noteOriginatorIcon = noteOriginatorIcon;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getNoteTitleIcon() {
        return noteTitleIcon;
    }

    public void setNoteTitleIcon(String noteTitleIcon) {
        this.noteTitleIcon = noteTitleIcon;
    }

    public Integer getNoteDayCount() {
        return noteDayCount;
    }

    public void setNoteDayCount(Integer noteDayCount) {
        this.noteDayCount = noteDayCount;
    }

    public Integer getNoteState() {
        return noteState;
    }

    public void setNoteState(Integer noteState) {
        this.noteState = noteState;
    }

    public Integer getNoteScope() {
        return noteScope;
    }

    public void setNoteScope(Integer noteScope) {
        this.noteScope = noteScope;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public Integer getNoteVersion() {
        return noteVersion;
    }

    public void setNoteVersion(Integer noteVersion) {
        this.noteVersion = noteVersion;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeGroupId() {
        return noticeGroupId;
    }

    public void setNoticeGroupId(String noticeGroupId) {
        this.noticeGroupId = noticeGroupId;
    }

    public Integer getNoticeOriginatorId() {
        return noticeOriginatorId;
    }

    public void setNoticeOriginatorId(Integer noticeOriginatorId) {
        this.noticeOriginatorId = noticeOriginatorId;
    }

    public String getNoticeOriginatorNick() {
        return noticeOriginatorNick;
    }

    public void setNoticeOriginatorNick(String noticeOriginatorNick) {
        this.noticeOriginatorNick = noticeOriginatorNick;
    }

    public String getNoticeOriginatorIcon() {
        return noticeOriginatorIcon;
    }

    public void setNoticeOriginatorIcon(String noticeOriginatorIcon) {
        this.noticeOriginatorIcon = noticeOriginatorIcon;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public String getNoticeTitleIcon() {
        return noticeTitleIcon;
    }

    public void setNoticeTitleIcon(String noticeTitleIcon) {
        this.noticeTitleIcon = noticeTitleIcon;
    }

    public Integer getNoticeState() {
        return noticeState;
    }

    public void setNoticeState(Integer noticeState) {
        this.noticeState = noticeState;
    }

    public Integer getNoticeScope() {
        return noticeScope;
    }

    public void setNoticeScope(Integer noticeScope) {
        this.noticeScope = noticeScope;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public Integer getNoticeVersion() {
        return noticeVersion;
    }

    public void setNoticeVersion(Integer noticeVersion) {
        this.noticeVersion = noticeVersion;
    }
    /**
     * Same layout as createMsgId and as the split in obtain(GoRouteMessage). Example: "7", "abc",
     * 1302, 5000, 1304 gives "7:abc:1302:5000:1304".
     */
    @Override
    public String getMessageId() {
        return fromId + ":" + sessionId + ":" + sessionType + ":" + time + ":" + contentType;
    }

    @Override
    public String toString() {
        return "formId=" + fromId + " sessionId=" + sessionId + " sessionType=" + sessionType + " time=" + time + " contentType=" + contentType + " content=" + content;
    }

    /**
     * A fixed code, the same for every instance.
     */
    @Override
    public int getMessageType() {
        return 720;
    }

    /**
     * Returns the JSON envelope set by obtain(Message), the raw payload for new-notice messages,
     * or "" where nothing set it.
     */
    @Override
    public String getMessageContent() {
        return content;
    }

    /**
     * Joins sender, receiver and both clocks with '_', so the id has no ':' and stays a single
     * field inside a message id.
     */
    public static String createSessionId(String formId, String toId) {
        String sessionId = formId + "_" + toId + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
        return sessionId;
    }

    /**
     * Static form of getMessageId, for building an id before an instance exists.
     */
    public static String createMsgId(String fromId, String sessionId, int sessionType, long time, int contentType) {
        String messageId = fromId + ":" + sessionId + ":" + sessionType + ":" + time + ":" + contentType;
        return messageId;
    }

    /**
     * Builds the outgoing envelope. k801 is always -1, which the receiving obtain keeps unscaled.
     * If put throws, the trace is printed and the entries written so far are returned.
     */
    public static String getContentWithTime(String content,int isNewSession,int isForwarding) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("k804", isForwarding);
            jo.put("k802", isNewSession);
            jo.put("k801", -1);
            jo.put("k803", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
    /**
     * Adds k893/k894, which the receiver reads only for TO_ID_TYPE_TEMP sessions.
     */
    public static String getContentWithTime(String content,int isNewSession,int isForwarding,String userNick,String userIcon) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("k804", isForwarding);
            jo.put("k802", isNewSession);
            jo.put("k801", -1);
            jo.put("k803", content);
            jo.put("k893", userNick);
            jo.put("k894", userIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Omits k804, so a receiver reading it gets 0, which selects first-day extraction for notes
     * and notices.
     */
    public static String getContentWithTime(String content,int isNewSession) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("k802", isNewSession);
            jo.put("k801", -1);
            jo.put("k803", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
    /**
     * Adds k892, which the new-notice case reads as noticeType to choose its session label.
     */
    public static String getNoticeContentWithTime(String content,int isNewSession,int noticeType) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("k802", isNewSession);
            jo.put("k801", -1);
            jo.put("k803", content);
            jo.put("k892",noticeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
    /**
     * Nick and icon variant without k804.
     */
    public static String getContentWithTime(String content,int isNewSession,String userNick,String userIcon) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("k802", isNewSession);
            jo.put("k801", -1);
            jo.put("k803", content);
            jo.put("k893", userNick);
            jo.put("k894", userIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    public String getMessageReceiverIds() {
        return receiverIds;
    }

    /**
     * 处理旅程的显示文本
     * @param chatMessage
     * @return
     */
    public static String builderJourneyContent(ChatMessage chatMessage){
        // Joins day count, journey name, date text, originator and journey id with '$'. If either
        // DateUtil call throws, the exception is printed and "" is returned, since the join runs
        // only after both calls succeed.
        String content = "";
        try {
            int day = DateUtil.numDaysFrom(chatMessage.getJourneyStartTime(),chatMessage.getJourneyEndTime());
            String journeyTime = DateUtil.displayJourneyDate(chatMessage.getJourneyStartTime(),chatMessage.getJourneyEndTime());
            content +=day+"$"+chatMessage.getJourneyName()+"$"+journeyTime+"$"+chatMessage.getOriginator()+"$"+chatMessage.getJourneyId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 活动召集的文本
     * @param chatMessage
     * @return
     */
    public static String builderActivityContent(ChatMessage chatMessage){
        // String concatenation writes a null field as "null", so a missing title shows as that
        // text in the middle part.
        String content = "";
        try {
            content +=chatMessage.getActivityId()+"$"+chatMessage.getActivityTitle()+"$"+chatMessage.getActivityContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * isForwarding 0 or 1341 reduces the note body to its first-day text; any other value keeps
     * the raw body. Parts are joined id$name$titleIcon$body.
     */
    public static String builderNoteContent(ChatMessage chatMessage,int isForwarding){
        String content = "";
        String newContent="";
        if(isForwarding==0||isForwarding==1341)
            newContent= getFirstDayContent(chatMessage.getNoteContent());
        else
            newContent = chatMessage.getNoteContent();
        try {
            content +=chatMessage.getNoteId()+"$"+chatMessage.getNoteName()+"$"+chatMessage.getNoteTitleIcon()+"$"+newContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * Always reduces the body to its first-day text, like the two-argument form with 0.
     */
    public static String builderNoteContent(ChatMessage chatMessage){
        String content = "";
        String newContent = getFirstDayContent(chatMessage.getNoteContent());
        try {
            content +=chatMessage.getNoteId()+"$"+chatMessage.getNoteName()+"$"+chatMessage.getNoteTitleIcon()+"$"+newContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * Same choice as builderNoteContent, applied to the notice fields.
     */
    public static String builderNoticeContent(ChatMessage chatMessage,int isForwarding){
        String content = "";
        String newContent="";
        if(isForwarding==0||isForwarding==1341)
            newContent= getFirstDayContent(chatMessage.getNoticeContent());
        else
            newContent = chatMessage.getNoticeContent();
        try {
            content +=chatMessage.getNoticeId()+"$"+chatMessage.getNoticeName()+"$"+chatMessage.getNoticeTitleIcon()+"$"+newContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * Always uses the first-day text of the notice body.
     */
    public static String builderNoticeContent(ChatMessage chatMessage){
        String content = "";
        String newContent = getFirstDayContent(chatMessage.getNoticeContent());
        try {
            content +=chatMessage.getNoticeId()+"$"+chatMessage.getNoticeName()+"$"+chatMessage.getNoticeTitleIcon()+"$"+newContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * 游记详情的首天显示文本
     * @param content
     * @return
     */
    public static String getFirstDayContent(String content){
        // Decodes the body with Tools.Base64Decode and returns the first non-empty <text>
        // element's text. Null decode, no such element or a parse error all give "". Example:
        // <a><text></text><text>Hi</text></a> returns "Hi", skipping the empty one.
        String newContent=Tools.Base64Decode(content);
        String resultText="";
        if(newContent==null)
            return resultText;
        try {
            XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
            XmlPullParser parser=factory.newPullParser();
            // The bytes are encoded as UTF-8 and setInput declares utf-8, so the parser reads back
            // the same characters.
            ByteArrayInputStream is=new ByteArrayInputStream(newContent.getBytes(Charset.forName("utf-8")));
            parser.setInput(is,"utf-8");
            int eventType=parser.getEventType();
            loop:
            while(eventType!=XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String nodeName=parser.getName();
                        if("text".equals(nodeName)){
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() below continues after it.
                            String text2=parser.nextText();
                            if(!Tools.isEmpty(text2)){
                                resultText=text2;
                                // The labeled break exits the while loop, not just the switch, so
                                // later text elements are never read.
                                break loop;
                            }

                        }
                        break;
                }
                eventType=parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultText;
    }
    /**
     * A fixed code, the same for every instance.
     */
    public int needCompress(){
        return 705;
    }
    /**
     * Example: a sentinel -1 compared with 1500000 gives a negative result, so unscaled messages
     * sort first.
     */
    @Override
    public int compareTo(ChatMessage another) {
        // Orders by msgTime, ascending. Both messages need a non-null msgTime: the first two
        // obtain overloads and obtain(Message) set -1, and the routed one sets the scaled k801.
        return msgTime.compareTo(another.msgTime);
    }

    /**
     * Passes the three session type codes through unchanged and maps anything else to 722.
     * Example: 1302 stays 1302, while the unset default -1 becomes 722.
     */
    public static int getSessionType(ChatMessage message){
        int sessstionType = -1;
        switch(message.getSessionType()){
            case ChatMessage.TO_ID_TYPE_TEMP:
                sessstionType = TO_ID_TYPE_TEMP;
                break;
            case ChatMessage.TO_ID_TYPE_SINGLE:
                sessstionType = TO_ID_TYPE_SINGLE;
                break;
            case ChatMessage.TO_ID_TYPE_GROUP:
                sessstionType = TO_ID_TYPE_GROUP;
                break;
            default:
                sessstionType = 722;
                break;

        }
        return sessstionType;
    }
}
