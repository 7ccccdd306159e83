/*
 * Describes a failed chat message from a socket message: its raw JSON content, a failure code read
 * from that content, and the sender, session and time taken from the message id. obtain() fills
 * every field in one pass. The split of the id depends on the id being set before it is read. As
 * an IGoSocketMsg it reports the stored id and content but fixed values for type and compression.
 */
package net.calviza.chat.message;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import net.calviza.core.gosocket.IGoSocketMsg;

public class ChatFailedMessage implements IGoSocketMsg, Serializable {
    
    private String failedMessageId;
    private String failedContent;
    private int failCause;
    private Integer type;
    private String fromId;
    private String sessionId;
    private String sessionType;
    private String toId;
    private long time;

   /**
    * Copies the source type, content and failure code, then derives the identity fields from the
    * id. A missing key in the content gives a failCause of 0, since fastjson's getIntValue returns
    * 0 for absent values.
    */
   public static ChatFailedMessage obtain(IGoSocketMsg message){
       ChatFailedMessage chatFailedMessage = new ChatFailedMessage();
       chatFailedMessage.setType(message.getMessageType());
       chatFailedMessage.setFailedContent(message.getMessageContent());
       chatFailedMessage.setFailCause(JSONObject.parseObject(message.getMessageContent()).getIntValue("k3802"));
       // Must come before the id is read back two lines down, because getMessageId returns this
       // field.
       chatFailedMessage.setFailedMessageId(message.getMessageId());

       // message id format: fromId:sessionId:sessionType:time
       String messageId = chatFailedMessage.getMessageId();
       // The id is split on ':', for example "u1:s9:2:1000" gives fromId "u1", sessionId "s9",
       // sessionType "2" and time 1000. A null id, or one with fewer parts, leaves the missing
       // fields null or 0.
       String[] itemId = messageId != null ? messageId.split(":") : new String[0];
       if (itemId.length > 0) {
           chatFailedMessage.setFromId(itemId[0]);
       }

       if (itemId.length > 1) {
           chatFailedMessage.setSessionId(itemId[1]);
       }

       if (itemId.length > 2) {
           chatFailedMessage.setSessionType(itemId[2]);
       }

       if (itemId.length > 3) {
           try {
               // A non-numeric time part is caught and printed, leaving time at 0.
               chatFailedMessage.setTime(Long.parseLong(itemId[3]));
           } catch (NumberFormatException e) {
               e.printStackTrace();
           }
       }

       // The receiver is taken to be the session id, so toId stays null when the id has fewer than
       // two parts.
       String toId = chatFailedMessage.getSessionId();
       chatFailedMessage.setToId(toId);

       return chatFailedMessage;
   }

    /**
     * Parses failedContent again on every call and reads the same key that obtain stored in
     * failCause.
     */
    public int getFailReson() {
        int reson = JSONObject.parseObject(failedContent).getIntValue("k3802");
        return reson;
    }

    public ChatFailedMessage() {
    }

    public int getFailCause() {
        return failCause;
    }

    public void setFailCause(int failCause) {
        this.failCause = failCause;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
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
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getFailedMessageId() {
        return failedMessageId;
    }
    public void setFailedMessageId(String failedMessageId) {
        this.failedMessageId = failedMessageId;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public String getFailedContent() {
        return failedContent;
    }
    public void setFailedContent(String failedContent) {
        this.failedContent = failedContent;
    }


    @Override
    public String getMessageId() {
        return failedMessageId;
    }

    @Override
    public String getMessageContent() {
        return failedContent;
    }

    @Override
    public int getMessageType() {
        // A fixed type code, independent of the type field copied from the source message.
        return 729;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    @Override
    public int needCompress() {
        return 705;
    }
}
