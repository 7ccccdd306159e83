/*
 * Receives routed socket messages from the global event bus, decodes each by its type code and
 * posts the handling to the background worker's thread. Chat and system-notice handlers create or
 * update the conversation row and store the message row. They then either hand an unknown sender
 * to the chat module for a profile fetch and stop, or post a notification when neither chat screen
 * is on top and broadcast a chat-received event. The offline-batch handler stores rows only and
 * sends one event for the whole batch, while upgrade and service notices only post a notification.
 * One process-wide instance is created lazily and subscribes itself during construction.
 */
package net.calviza.chat.background;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Collections;
import java.util.List;

import net.calviza.chat.db.MessageTable;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.db.dao.SessionDao;
import net.calviza.chat.message.AppUpgradeMessage;
import net.calviza.chat.message.ChatMessage;
import net.calviza.chat.message.NotifyMessage;
import net.calviza.chat.message.UnreadChatMessage;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.ui.AppUpgradeAct;
import net.calviza.chat.ui.ChatActivity;
import net.calviza.chat.ui.ServiceNotifyAct;
import net.calviza.chat.ui.SessionActivity;
import net.calviza.chat.utils.ObjectConverter;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.contact.IContact;
import net.calviza.core.contact.MemberInfo;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gosocket.IGoSocketMsg;
import net.calviza.core.user.IUserInfo;

public class BackgroundReceiver {
    public static String TAG = BackgroundReceiver.class.getSimpleName();
    /**
     * Context from the first getInstance call; the static singleton holds it, and contexts passed
     * to later calls are ignored.
     */
    private Context mContent = null;
    private Handler mHandler = null;
    private IGoBinder mGoBinder;
    private IUserInfo mCurrentUser;
    private IBgWorker mBgWorker;
    private IContact mContact;
    private IGoHttp mHttp;

    private static BackgroundReceiver sReceiver = null;

    private BackgroundReceiver(Context context) {
        this.mContent = context;

        // Modules are looked up by name in the chat module registry; a failed lookup is only
        // printed, and the fields not yet assigned stay null.
        try {
            mGoBinder = (IGoBinder) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("GoBinder");
            mCurrentUser = (IUserInfo) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("UserInfo");
            mBgWorker = (IBgWorker) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("BgWorker");
            mContact = (IContact) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("Contact");
            mHttp = (IGoHttp) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("GoHttp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bound to the worker's looper, so every Runnable posted from the event receiver runs one
        // at a time on that worker thread, not on the thread that delivered the event;
        // handleMessage adds nothing to the default dispatch.
        mHandler = new Handler(mBgWorker.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        // Field initializers run before the constructor body, so mReceiver already exists when
        // inject registers it.
        inject();
    }

    /**
     * Double-checked lazy creation under the class lock; only the first caller's context is used.
     */
    public static BackgroundReceiver getInstance(Context context) {
        if (null == sReceiver) {
            synchronized (BackgroundReceiver.class) {
                if (null == sReceiver) {
                    sReceiver = new BackgroundReceiver(context);
                }
            }
        }
        return sReceiver;
    }


    /**
     * 消息接收
     */
    private void inject() {
        GoEventFilter gef = new GoEventFilter();
        gef.addWhat("GoRoute_receive_msg");
        // Only events whose what is the routed-receive key reach mReceiver, and it is registered
        // once, from the constructor.
        mGoBinder.registerReceiver(mReceiver, gef);
    }

    /**
     * 离线消息
     */
    private void handleUnreadMsg(UnreadChatMessage unreadChatMessage) {
        try {
            int sessionId = 0;
            int messageId = 0;
            List<ChatMessage> msgList = unreadChatMessage.getMsgList();
            // Sorts the payload's list in place by ChatMessage's natural ordering, so rows are
            // written in that order and the last messages decide which ids are reported.
            Collections.sort(msgList);
            for (int i = 0; i < msgList.size(); i++) {
                ChatMessage chatMessage = msgList.get(i);
                String uid = mCurrentUser.getUserInfoString("_id");
                // Group messages are keyed by the group's session id and direct ones by the
                // sender's id, so every message from one peer maps to the same conversation row.
                String oppositeId;
                // 会话ID
                if (chatMessage.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
                    oppositeId = chatMessage.getSessionId();
                } else {
                    oppositeId = chatMessage.getFromId();
                }
                // 先判断本地数据库是否有这个会话
                SessionTable session = SessionDao.getInstance().query(uid, oppositeId, chatMessage.getSessionType());
                // A missing conversation gets a fresh row, which ObjectConverter fills and
                // createOrUpdate then saves.
                if (null == session) {
                    session = new SessionTable();
                }
                session.setOppositeId(oppositeId);
                // 解析服务器消息并更新会话
                ObjectConverter.parse(uid, chatMessage, session);
                SessionDao.getInstance().createOrUpdate(session);

                // 保存该消息记录到数据库
                MessageTable messageTable = new MessageTable();
                // The session is saved before its id is stamped on the message row.
                messageTable.setSessionId(session.getId());
                ObjectConverter.parse(chatMessage, uid, 3, messageTable);

                // 本地没有该消息时才插入
                MessageTable msg = MessageDao.getInstance().query(messageTable.getMsgId());
                // A row is inserted only if no stored message has its msgId; a skipped duplicate
                // leaves messageId holding the id from the previous insert.
                if (null == msg) {
                    MessageDao.getInstance().insert(messageTable);
                    messageId = messageTable.getId();
                }
                sessionId = session.getId();
            }
            // One event covers the batch: for sorted messages A, B, C where C is already stored,
            // it carries C's session id but B's message id, and an empty list sends 0 and 0. Any
            // exception ends the loop, keeps the rows already written and sends no event.
            sendEvent(sessionId, messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 接收消息并处理
     *
     * @param chatMessage
     */
    private void handleMessage(ChatMessage chatMessage) {
        String uid = mCurrentUser.getUserInfoString("_id");
        String oppositeId;
        // Member type for the contact lookup: 1 for a group session, 0 otherwise.
        int memberType = 0;
        // 会话ID
        if (chatMessage.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
            oppositeId = chatMessage.getSessionId();
            memberType = 1;
        } else {
            oppositeId = chatMessage.getFromId();
        }
        // 先判断本地数据库是否有这个会话
        SessionTable session = SessionDao.getInstance().query(uid, oppositeId, chatMessage.getSessionType());

        if (null == session) {
            session = new SessionTable();
        }
        session.setOppositeId(oppositeId);
        // 解析服务器消息并更新会话
        ObjectConverter.parse(uid, chatMessage, session);
        SessionDao.getInstance().createOrUpdate(session);

        // 保存该消息记录到数据库
        MessageTable messageTable = new MessageTable();
        messageTable.setSessionId(session.getId());
        ObjectConverter.parse(chatMessage, uid, 3, messageTable);

        // Unlike handleUnreadMsg, no lookup by msgId comes before this insert.
        MessageDao.getInstance().insert(messageTable);

        // step1 判断当前是否真的得到用户信息数据
        MemberInfo info = mContact.getMemberInfo(oppositeId, memberType);
        // 没有得到用户信息，请求服务器
        if (null == info) {
            // Unknown sender or group: the chat module gets the peer, session and message ids to
            // fetch the profile, and this method returns without a notification or a
            // Chat_message_receive event.
            ChatImpl chat = (ChatImpl) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("Chat");
            chat.getUserInfo(oppositeId, session.getId().intValue(), messageTable.getId().intValue());
            return;
        }

        // 判断当前是否在会话聊天界面
        ActivityManager am = (ActivityManager) mContent.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns only the top task; if the list is null or empty, no
        // notification is posted, but the event is still sent.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            String currActivity = cn.getClassName();
            // The notification is skipped while ChatActivity or SessionActivity is on top;
            // otherwise tapping it opens ChatActivity for this peer and session type.
            if (!currActivity.equals(ChatActivity.class.getCanonicalName())
                    && !currActivity.equals(SessionActivity.class.getCanonicalName())) {
                Intent backIntent = new Intent(mContent, ChatActivity.class);
                backIntent.putExtra("_to_id", oppositeId);
                backIntent.putExtra("_session_type", chatMessage.getSessionType());
                backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every chat notification here and
                // in handleSysNotify share one PendingIntent whose extras are overwritten, so
                // tapping any of them opens the latest peer's chat.
                PendingIntent contentIntent = PendingIntent.getActivity(mContent, 0, backIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // The first argument equals the 720 chat dispatch code, and handleSysNotify passes
                // the same value; the image argument is Const.DOWNLOAD_URL joined to the member's
                // icon path.
                mBgWorker.postNotify(720, session.getContent(), info.getName(),
                        session.getContent(), Const.DOWNLOAD_URL + info.getIcon(), contentIntent);
            }
        }

        // Sent whether or not a notification was posted.
        sendEvent(session.getId(), messageTable.getId());
    }

    /**
     * 处理应用更新通知消息
     *
     * @param appUpgradeMessage
     */
    private void handleAppUpgrade(AppUpgradeMessage appUpgradeMessage) {
        Debuger.logD(TAG, "应用更新消息！");
        Intent intent = new Intent(mContent, AppUpgradeAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // AppUpgradeAct receives the download URL and new version under these extra keys.
        intent.putExtra("down_url", appUpgradeMessage.getAppUrl());
        intent.putExtra("version_code", appUpgradeMessage.getNewVersion());
        PendingIntent contentIntent = PendingIntent.getActivity(mContent, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The first argument 733 matches the upgrade dispatch code; this overload takes no image
        // URL, and the text puts the new version after the prefix.
        mBgWorker.postNotify(733, "应用更新", "应用更新", "新版本:" + appUpgradeMessage.getNewVersion(), contentIntent);
    }

    /**
     * 系统通知
     *
     * @param notifyMessage
     */
    private void handleSysNotify(NotifyMessage notifyMessage) {
        String uid = mCurrentUser.getUserInfoString("_id");
        String oppositeId = notifyMessage.getFromId();
        int memberType = 0;
        // 先判断本地数据库是否有这个会话
        SessionTable session = SessionDao.getInstance().query(uid, oppositeId, SessionTable.SESSION_TYPE_SINGLE);
        if (null == session) {
            session = new SessionTable();
        }
        session.setOppositeId(oppositeId);
        // 解析服务器消息并更新会话
        ObjectConverter.parse(uid, notifyMessage, session);
        SessionDao.getInstance().createOrUpdate(session);

        // 保存该消息记录到数据库
        MessageTable messageTable = new MessageTable();
        messageTable.setSessionId(session.getId());
        ObjectConverter.parse(notifyMessage, uid, 3, messageTable);
        // Inserted without a msgId check, as in handleMessage.
        MessageDao.getInstance().insert(messageTable);

        // 判断当前是否真的得到用户信息数据
        MemberInfo info = mContact.getMemberInfo(oppositeId,
                memberType);
        // Same branch as in handleMessage: the profile fetch is handed to the chat module, and
        // neither a notification nor an event follows.
        if (null == info) {
            // 没有得到用户信息，请求服务器
            ChatImpl chat = (ChatImpl) net.calviza.chat.moduleImpl.ChatImpl
                    .getModule("Chat");
            chat.getUserInfo(oppositeId,
                    session.getId().intValue(),
                    messageTable.getId().intValue());
            return;
        } else {
            // 判断当前是否在会话聊天界面
            ActivityManager am = (ActivityManager) mContent.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && !list.isEmpty()) {
                ComponentName cn = list.get(0).topActivity;
                String currActivity = cn.getClassName();
                if (!currActivity.equals(ChatActivity.class.getCanonicalName())
                        && !currActivity.equals(SessionActivity.class.getCanonicalName())) {
                    Intent backIntent = new Intent(mContent, ChatActivity.class);
                    backIntent.putExtra("_to_id", oppositeId);
                    // The session type extra is read from the stored session, not from the notice.
                    backIntent.putExtra("_session_type", session.getSessionType());
                    backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent contentIntent = PendingIntent.getActivity(mContent, 0, backIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBgWorker.postNotify(720, session.getContent(), info.getName(),
                            session.getContent(), Const.DOWNLOAD_URL + info.getIcon(), contentIntent);
                }
            }
        }

        // Reached only when the sender's profile was found.
        sendEvent(session.getId(), messageTable.getId());
    }


    /**
     * 服务通知处理
     *
     * @param notifyMessage
     */
    private void handleServiceNotify(NotifyMessage notifyMessage) {

        // Uses ChatImpl.getContext() rather than mContent; nothing is stored and no event is sent,
        // only a notification whose first argument 2225 matches the notice subtype.
        Intent backIntent = new Intent(ChatImpl.getContext(), ServiceNotifyAct.class);
        backIntent.putExtra("extra_content", notifyMessage.getContent());
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(ChatImpl.getContext(), 0, backIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBgWorker.postNotify(2225, notifyMessage.getTitle(), notifyMessage.getTitle(), "您有一服务状态更新", contentIntent);
    }

    /**
     * 发送消息到界面中
     *
     * @param sessionId
     * @param msgId
     */
    private void sendEvent(int sessionId, int msgId) {
        // arg1 carries the session id and arg2 the message id; handleUnreadMsg may send 0 for
        // either.
        GoEvent goEvent = new GoEvent();
        goEvent.what = "Chat_message_receive";
        goEvent.arg1 = sessionId;
        goEvent.arg2 = msgId;
        // 通过全局的go广播去通知具体的界面更新
        mGoBinder.postEvent(goEvent);
    }

    /**
     * 消息事件接收器
     */
    GoEventReceiver mReceiver = new GoEventReceiver() {
        @Override
        public boolean onGoEvent(GoEvent event) {
            // Only the routed-receive key is handled; any other what falls through, and false is
            // returned in every case.
            switch (event.what) {
                case "GoRoute_receive_msg":
                    try {
                        // The payload is decoded here on the delivering thread; only the handling
                        // is posted to the worker. Any Throwable raised here is logged and dropped, and
                        // unknown arg1 values are ignored.
                        IGoSocketMsg msg = (IGoSocketMsg) event.ext.getSerializable("_msg");
                        // arg1 selects the payload type: 720 a single chat message, 733 an upgrade
                        // notice, 721 an offline batch, 722 a notice that is split further by its
                        // own code.
                        if (event.arg1 == 720L) {
                            // Each decoded payload is kept in a final local so the posted Runnable
                            // can use it after onGoEvent returns.
                            final ChatMessage cm = ChatMessage.obtain(msg);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleMessage(cm);
                                }
                            });
                        } else if (event.arg1 == 733L) {
                            final AppUpgradeMessage am = AppUpgradeMessage.obtain(msg);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleAppUpgrade(am);
                                }
                            });
                        } else if (event.arg1 == 721L) {
                            Debuger.logD(TAG, "_____________未读消息__!!!!_________");
                            final UnreadChatMessage ucm = UnreadChatMessage.obtain(msg);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handleUnreadMsg(ucm);
                                }
                            });
                        } else if (event.arg1 == 722L) {
                            final NotifyMessage nm = NotifyMessage.obtain(msg);
                            // getWhat() values 2220 and 2224 both go to handleSysNotify and 2225
                            // goes to handleServiceNotify; any other value is decoded and then
                            // dropped.
                            if (nm.getWhat() == 2220) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleSysNotify(nm);
                                    }
                                });
                            } else if (nm.getWhat() == 2225) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleServiceNotify(nm);
                                    }
                                });
                            } else if (nm.getWhat() == 2224) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleSysNotify(nm);
                                    }
                                });
                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    };
}
