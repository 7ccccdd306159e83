/*
 * Announces a deletion as a type 734 message whose data all rides in the colon-separated id, while
 * the body is the empty JSON object on every call.
 */
package net.calviza.taldevel.message;

import java.io.Serializable;

public class DeleteMessage implements RouteAble, Serializable {
    public static final int DELETE_TYPE_NOTE=5100;
    public static final int DELETE_TYPE_COMMENT=5101;
    public static final int DELETE_TYPE_NOTICE=5102;
    public static final int DELETE_TYPE_ACTIVE=5103;

    private String fromId;
    private long timeStamp;
    private String contentType;
    private String deleteId;
    private int deleteType;

    @Override
    public String getMessageId() {
        // On an object built without the factory, the unset parts show as null and 0, giving
        // null:null:0:0:null.
        return fromId+":"+deleteId+":"+deleteType+":"+timeStamp+":"+contentType;
    }

    @Override
    public String getMessageContent() {
        return "{}";
    }

    @Override
    public int getMessageType() {
        return 734;
    }

    @Override
    public String getMessageReceiverIds() {
        return null;
    }

    public int needCompress(){
        return 705;
    }
    /**
     * 用于生成删除消息
     * fromId 发送者的id
     * deleteId 用于被删除的id
     * deleteType 用于确定type
     */
    public static DeleteMessage obtainDeleteMsg(String fromId,String deleteId,int deleteType){
        // deleteType is stored as given and is not checked against the four constants above.
        DeleteMessage msg=new DeleteMessage();
        msg.setFromId(fromId);
        msg.setDeleteId(deleteId);
        msg.setDeleteType(deleteType);
        msg.setTimeStamp(System.currentTimeMillis());
        // Sets the literal text null, so the id ends in :null, for example 7:42:5101:1000:null for
        // deleting comment 42.
        msg.setContentType("null");
        return msg;
    }
    /**
     * fromId
     */
    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * deleteId
     */
    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    /**
     * deleteType
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }
    /**
     * timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * contentType
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
