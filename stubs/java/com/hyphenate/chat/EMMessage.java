// Stand-in for the Easemob IM SDK, which can't be had here: one chat message (text or image) with
// its attributes. Parcelable so screens can pass it in an Intent.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;

import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum Status {CREATE, INPROGRESS, SUCCESS, FAIL}

    String msgId;
    String from;
    String to;
    Type type;
    Direct direct;
    volatile Status status = Status.CREATE;
    long msgTime;
    boolean unread;
    EMMessageBody body;
    JSONObject ext = new JSONObject();
    EMCallBack callback;

    EMMessage() {
    }

    private static EMMessage createSend(Type type, EMMessageBody body, String username) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.type = type;
        message.direct = Direct.SEND;
        message.msgTime = System.currentTimeMillis();
        message.body = body;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSend(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createImageSendMessage(String filePath, String username) {
        return createSend(Type.IMAGE, new EMImageMessageBody(filePath, null), username);
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * Only String and int values can be set here, unlike the SDK, which also takes boolean, long
     * and JSON values. So getBooleanAttribute finds a Boolean only in an ext that came from the
     * relay.
     */
    public void setAttribute(String name, String value) {
        ext.put(name, value);
    }

    public void setAttribute(String name, int value) {
        ext.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = ext.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = ext.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** Told when sending ends: onSuccess once the relay stored it, onError otherwise. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeLong(msgTime);
        dest.writeInt(unread ? 1 : 0);
        if (body instanceof EMImageMessageBody) {
            dest.writeString(((EMImageMessageBody) body).getLocalUrl());
            dest.writeString(((EMImageMessageBody) body).getRemoteUrl());
        } else {
            dest.writeString(((EMTextMessageBody) body).getMessage());
            dest.writeString(null);
        }
        dest.writeString(ext.toJSONString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage();
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.type = Type.valueOf(in.readString());
            message.direct = Direct.valueOf(in.readString());
            message.status = Status.valueOf(in.readString());
            message.msgTime = in.readLong();
            message.unread = in.readInt() == 1;
            String first = in.readString();
            String second = in.readString();
            message.body = message.type == Type.IMAGE ? new EMImageMessageBody(first, second) : new EMTextMessageBody(first);
            message.ext = JSON.parseObject(in.readString());
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
