package net.calviza.taldevel.background;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import net.calviza.taldevel.AppManager;
import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.bean.DistrubUnread;
import net.calviza.taldevel.business.FinancialManageBusiness;
import net.calviza.taldevel.business.GroupBusiness;
import net.calviza.taldevel.business.LocationSignBusiness;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.business.RoomAssignBusiness;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.RoomAssignDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.FinancialManageMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.LocationSignMessage;
import net.calviza.taldevel.message.NotifyMessage;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.message.UnreadChatMessage;
import net.calviza.taldevel.message.UnreadSession;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.utils.Tools;

/**
 * 聊天消息监听处理
 */

public class ChatMessageListener implements CurrentUserInfos.OnUserInfosChangedListener
{
    private final String TAG = getClass().getSimpleName();
    private static ChatMessageListener sDemo = null;

    /**
     * Listeners are held weakly, so registering does not keep a screen alive. References whose
     * target has been collected are pruned during each dispatch.
     */
    private Vector<WeakReference<SessionListener>> mListeners = new Vector<WeakReference<SessionListener>>();
    private Context mContext;
    private GoRoute mRoute = null;
    private MessageSender mSender = null;
    private MessageReceiver mReceiver = null;
    /**
     * Holds "-1" only until the constructor reads the current user id.
     */
    private String mUid = "-1";
    private CurrentUserInfos mCurrentUserInfos;
    private SessionDao mSessionDao;

    /**
     * The user-info listener is registered before mUid is read, so later login changes refresh it
     * through onChange. main() then starts receiving messages.
     */
    private ChatMessageListener(Context context)
    {
        mContext = context;
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        mUid = "" + mCurrentUserInfos.getId();
        mSessionDao = SessionDao.getInstance();
        main();
    }

    /**
     * Created lazily on first call. The context given on that first call is kept, and later
     * contexts are ignored.
     */
    public static ChatMessageListener getInstance(Context context)
    {
        if (sDemo == null)
        {
            sDemo = new ChatMessageListener(context);
        }
        return sDemo;
    }

    /**
     * Registers a new MyReceiver for the eight handled message types at priority 1000.
     */
    public void main()
    {
        mRoute = GoRoute.getsInstance(mContext);
        mReceiver = new MyReceiver();
        MessageFilter filter = new MessageFilter();
        filter.setPriority(1000);
        filter.addType(720);// 聊天消息
        filter.addType(721);// 未读消息推送
        filter.addType(722);// 系统推送消息
        filter.addType(724);// 会话消息
        filter.addType(735);// 活动消息
        filter.addType(738);// 签到消息
        filter.addType(740);// 记账本消息
        filter.addType(739);// 房间分配消息
        mRoute.registerMsgReceiver(mReceiver, filter);
    }

    void handleMessage(GoRouteMessage msg)
    {
        int type = msg.getMessageType();
        if (720 == type)
        {
            Debuger.logD(TAG, "聊天消息");
            ChatMessage chatMsg = ChatMessage.obtain(msg);
            // For session type 1301, the sender's icon and nick carried on the message are saved
            // as member info (id type 0) before the message itself is processed.
            if (chatMsg.getSessionType() == SessionTable.SESSION_TYPE_TEMP)
            {
                MemberInfoTable infoTable = new MemberInfoTable();
                infoTable.setIcon(chatMsg.getStrangerIcon());
                infoTable.setMemberId(chatMsg.getFromId());
                infoTable.setMemberIdType(0);
                infoTable.setName(chatMsg.getStrangerNick());
                MemberInfoDao.getInstance().insert(infoTable, true);
            }
            receiverMsg(chatMsg);
        }
        else if (721 == type)
        {
            Debuger.logI("lwl", "未读消息推送");
            UnreadChatMessage message = UnreadChatMessage.obtain(msg);
            if (message == null)
            {
                return;
            }
            ArrayList<UnreadSession> list = message.getUnreadSessionList();
            if (list == null || list.isEmpty())
            {
                return;
            }
            // 系统消息提醒
            setUnreadChatNotify(message);
            for (UnreadSession session : list)
            {
                String sessionId = session.getSessionId();
                // Group sessions whose group is not stored for the current user are skipped
                // entirely. Nothing is stored or notified for them.
                boolean isDriop = dropNoGroup(sessionId);
                if (isDriop)
                {
                    continue;
                }
                List<ChatMessage> chatList = session.getLastUnreadMessages();
                int unreadCount = session.getUnreadCount();
                int listSize = chatList.size();
                // Messages the server counted as unread but did not include in this push. For
                // example, a count of 12 with 5 messages delivered gives 7. If more messages
                // arrive than the count, the result is clamped to 0.
                int unsendCount = unreadCount - listSize;
                unsendCount = unsendCount < 0 ? 0 : unsendCount;
                int sessionTableId = 0;
                int[] messageTableId = new int[chatList.size()];
                // The messages are stored in ChatMessage's natural order. messageTableId[i] then
                // matches the i-th sorted message, and listeners receive the ids in that order.
                Collections.sort(chatList);
                for (int i = 0; i < chatList.size(); i++)
                {
                    ChatMessage chatMsg = chatList.get(i);
                    // Each insert returns {session row id, message row id}. Every message of one
                    // UnreadSession shares a session, so the last session id is the one reported.
                    // With an empty list, sessionTableId stays 0 and listeners still get
                    // onSessionId(0) and an empty id array.
                    int[] insertId = mSessionDao.queryIsHaving(mUid, chatMsg, unsendCount);
                    sessionTableId = insertId[0];
                    messageTableId[i] = insertId[1];

                }
                // 回执接口
                onSessionId(sessionTableId);
                // 更新Activity
                onMessageId(2, messageTableId);
                // 修改会话列表Item显示
                addSession(sessionId);
                // 删除会话列表Notification，根据会话ID
                onSessionRemove(sessionId);


                // 会话未读消息数，替换Activity标题未读数
                int sessionTotal = mSessionDao.getSessionTotal(mUid);
                onSessionUnreadTotal(sessionTotal);
                //标记位未读总数，Main的未读提醒
                int markNumTotal = mSessionDao.getSessionMarkNumTotal(mUid);

                onMessageUnreadTotal(markNumTotal);
                // 标准消息资源加载
                MessageBusiness.getInstance().loadResource(mContext, messageTableId);
            }
        }
        else if (722 == type)// 系统消息
        {
            Debuger.logI("lwl", "系统推送消息");
            NotifyMessage message = NotifyMessage.obtain(msg);
            if (message == null)
            {
                return;
            }
            String sessionId = "";
            int insertId = mSessionDao.queryIsHaving(mUid, message);
            // Notification and listener updates happen only when the message produced a stored
            // row.
            if (insertId > 0)
            {
                // 获取免动设定提醒方式，不限时间段
                NotifyUtil.getMessageReminder(mUid);
                NotifyUtil.sendSystemSessionNotify(mContext, message);
                // 回执接口
                onSessionId(insertId);
                // 修改会话列表Item显示
                addSession(sessionId);
                // 删除会话列表Notification，根据会话ID
                onSessionRemove(sessionId);
                // 会话未读消息数，替换Activity标题未读数
                int sessionTotal = mSessionDao.getSessionTotal(mUid);
                onSessionUnreadTotal(sessionTotal);
                // 标记位未读总数，Main的未读提醒
                int markNumTotal = mSessionDao.getSessionMarkNumTotal(mUid);
                onMessageUnreadTotal(markNumTotal);
            }
        }
        else if (724 == type)
        {
            SessionMessage sessionMessage = SessionMessage.obtain(msg);
            //群组
            if (2716 == sessionMessage.getContentType().intValue())
            {
                GroupBusiness.getInstance().putIntoGroup(sessionMessage, mUid);
            }
            else if (2713 == sessionMessage.getContentType().intValue())
            {
                Debuger.mark(TAG, "时间1：" + System.currentTimeMillis());
                GroupBusiness.getInstance().addMember(sessionMessage, mUid);
                Debuger.mark(TAG, "时间2：" + System.currentTimeMillis());
            }
            else if (2714 == sessionMessage.getContentType().intValue())
            {
                GroupBusiness.getInstance().delMember(sessionMessage, mUid);

            }
            else if (2715 == sessionMessage.getContentType().intValue())
            {
                GroupBusiness.getInstance().updateGroupsetting(sessionMessage, mUid);
                // Listeners are told about the group's session only if a type 1303 session row
                // exists for it. The mark total is refreshed with it.
                SessionTable sessionTable = SessionDao.getInstance().query(mUid,
                        sessionMessage.getSessionId(), SessionTable.SESSION_TYPE_GROUP);
                if (sessionTable != null)
                {
                    onSessionId(sessionTable.getId());
                    int markNumTotal = mSessionDao.getSessionMarkNumTotal(mUid);
                    onMessageUnreadTotal(markNumTotal);
                }
            }
            else if (2724 == sessionMessage.getContentType().intValue())
            {
                GroupBusiness.getInstance().setAdmin(sessionMessage);

            }
            else if (2725 == sessionMessage.getContentType().intValue())
            {
                GroupBusiness.getInstance().cancelAdmin(sessionMessage);
            }
            //创建群组
            else if (sessionMessage.getContentType().intValue() == 2708)
            {
                GroupBusiness.getInstance().createGroup(sessionMessage,
                        CurrentUserInfos.getInstance(mContext));
            }
        }
        else if (type == 735)//接收活动message
        {
            ActivityMessage message = ActivityMessage.obtain(msg);
            if (message != null)
            {
                if (message.getContentType() == ActivityMessage.CONTENT_TYPE_JOIN)
                {
                    NotifyUtil.getMessageReminder(mUid);
                    NotifyUtil.sendActivityMessageNotify(mContext, message.getActivityId());
                }
            }
        }
        else if (type == 738)//签到消息
        {
            String uid = "" + mCurrentUserInfos.getId();
            LocationSignMessage message = LocationSignMessage.obtain(msg);
            if (message.getContentType() == 6300)
            {
                LocationSignBusiness.getInstance().createSignFromMessage(uid, message);
            }
            else if (message.getContentType() == 6301)
            {
                LocationSignBusiness.getInstance().destorySignFromMessage(uid, message);
            }
        }
        else if (type == 740)//收到记账本消息
        {
            FinancialManageMessage message = FinancialManageMessage.obtain(msg);
            // The notification is raised before the business call. Deletion (6702) uses its own
            // delete notice.
            if (message.getActionType() == 6700)//创建账目
            {
                setOnLineAccountNotify(message);
                FinancialManageBusiness.getInstance().create(String.valueOf(mCurrentUserInfos.getId()),
                        message,ChatMessageListener.this);
            }
            else if (message.getActionType() == 6701)//编辑账目
            {
                setOnLineAccountNotify(message);
                FinancialManageBusiness.getInstance().edit(String.valueOf(mCurrentUserInfos.getId()),
                        message,ChatMessageListener.this);
            }
            else if (message.getActionType() == 6702)//删除账目
            {
                setOnLineAccountDeleteNotify(message);
                FinancialManageBusiness.getInstance().delete(String.valueOf(mCurrentUserInfos.getId()),
                        message,ChatMessageListener.this);
            }

        }
        else if (type == 739)//收到房间分配消息
        {
            RoomAssignMessage message = RoomAssignMessage.obtain(msg);
            RoomAssignTable table = message.obtainRoomAssignTableForMessage(message);
            // The room assignment row is upserted for every action type, before the action type is
            // checked. Only the notification and business call depend on 6500/6501.
            RoomAssignDao.getInstance().insertOrUpdate(table);

            if (message.getActionType() == 6500)
            {
                setOnLineRoomAssignNotify(message);
                RoomAssignBusiness.getInstance().create(String.valueOf(mCurrentUserInfos.getId()),
                        message, ChatMessageListener.this);
            }
            else if (message.getActionType() == 6501)
            {
                setOnLineRoomAssignNotify(message);
                RoomAssignBusiness.getInstance().create(String.valueOf(mCurrentUserInfos.getId()),
                        message, ChatMessageListener.this);
            }

        }
    }

    public void receiverMsg(ChatMessage chatMessage)
    {
        // 丟弃 继续接收消息
        String sessionId = chatMessage.getSessionId();
        // A group message whose group is not stored locally is dropped through GoRoute and not
        // stored.
        boolean isDriop = dropNoGroup(sessionId);
        if (isDriop)
        {
            GoRoute.getsInstance(TaldeVel.getInstance()).dropMessage(chatMessage);
            return;
        }
        // 系统消息提醒
        //签到消息只和系统提示有关
        if((chatMessage.getContentType() != 1313)
                &&(chatMessage.getContentType() != 1314))
        {
            setOnLineChatNotify(chatMessage);
        }
        else {
            setOnLineSignNotify(chatMessage);
        }
        // 插入数据库，获取会话id 消息存储id
        int[] insertId = mSessionDao.queryIsHaving(mUid, chatMessage);
        // No session row means no listener callbacks and no resource loading for this message.
        if (insertId == null || insertId[0] <= 0)
        {
            // 无sessionId
            return;
        }
        // 回执接口
        onSessionId(insertId[0]);
        // 更新Activity
        onMessageId(1, insertId[1]);
        // 修改会话列表Item显示
        addSession(sessionId);
        // 删除会话列表Notification，根据会话ID
        onSessionRemove(sessionId);
        // 会话未读消息数，替换Activity标题未读数
        int sessionTotal = mSessionDao.getSessionTotal(mUid);
        onSessionUnreadTotal(sessionTotal);
        // 标记位未读总数，Main的未读提醒
        int markNumTotal = mSessionDao.getSessionMarkNumTotal(mUid);
        onMessageUnreadTotal(markNumTotal);
        // 消息资源加载
        MessageBusiness.getInstance().loadResource(mContext, insertId[1]);
    }

    private void setOnLineChatNotify(ChatMessage chatMessage)
    {
        // 接收到的消息，如果需要提醒，发送消息通知栏提醒
        String sessionId = chatMessage.getSessionId();
        String memberId;
        int memberIdType;
        // For a single chat, the disturb setting is looked up for the other party (type 0).
        // Otherwise it is looked up for the session itself as a group (type 1).
        if (DaoUtil.isSingleChat(sessionId))
        {
            memberId = DaoUtil.getToId(mUid, sessionId);
            memberIdType = 0;
        }
        else
        {
            memberId = sessionId;
            memberIdType = 1;
        }
        if (!NotifyUtil.isDistrub(mUid, memberId, memberIdType))
        {
            // 获取免动设定提醒方式，不限时间段
            NotifyUtil.getMessageReminder(mUid);
            // 判断Activity是否在前端显示
            if (!AppManager.getAppManager().isChatActivityInShow())
            {
                NotifyUtil.sendSessionNotify(mContext, mUid, chatMessage);
            }
        }
    }
    /**
     * 消息接收处理，
     * 账目 消息提醒
     * 消息提醒（消息免打扰）
     */

    private void setOnLineAccountNotify(FinancialManageMessage message)
    {
        // Account notices are always checked as group settings (type 1), keyed by the message's
        // group id.
        String memberId = message.getGroupId();

        int memberIdType = 1;
        if (!NotifyUtil.isDistrub(mUid, memberId, memberIdType))
        {
            // 获取免动设定提醒方式，不限时间段
            NotifyUtil.getMessageReminder(mUid);
            // 判断Activity是否在前端显示
            if (!AppManager.getAppManager().isChatActivityInShow())
            {
                NotifyUtil.sendAccountMessageNotify(mContext, mUid, message);
            }
        }
    }

    private void setOnLineAccountDeleteNotify(FinancialManageMessage message)
    {
        String memberId = message.getGroupId();

        int memberIdType = 1;
        if (!NotifyUtil.isDistrub(mUid, memberId, memberIdType))
        {
            // 获取免动设定提醒方式，不限时间段
            NotifyUtil.getMessageReminder(mUid);
            // 判断Activity是否在前端显示
            if (!AppManager.getAppManager().isChatActivityInShow())
            {
                NotifyUtil.sendAccountMessageDeleteNotify(mContext, mUid, message);
            }
        }
    }

    /**
     * 消息接收处理，
     * 房间分配 消息提醒
     * 消息提醒（消息免打扰）
     */

    private void setOnLineRoomAssignNotify(RoomAssignMessage message)
    {
        String memberId = message.getGroupId();

        int memberIdType = 1;
        if (!NotifyUtil.isDistrub(mUid, memberId, memberIdType))
        {
            // 获取免动设定提醒方式，不限时间段
            NotifyUtil.getMessageReminder(mUid);
            // 判断Activity是否在前端显示
            if (!AppManager.getAppManager().isChatActivityInShow())
            {
                NotifyUtil.sendRoomAssignMessageNotify(mContext, mUid, message);
            }
        }
    }

    private void setOnLineSignNotify(ChatMessage chatMessage)
    {
        // 接收到的消息，如果需要提醒，发送消息通知栏提醒
        String uid = "" + mCurrentUserInfos.getId();
        String sessionId = chatMessage.getSessionId();
        String fromId = chatMessage.getFromId();
        //自己的不发送
        if(fromId.equals(uid))
        {
            return;
        }
        String memberId;
        int memberIdType;
        if (DaoUtil.isSingleChat(sessionId))
        {
            memberId = DaoUtil.getToId(mUid, sessionId);
            memberIdType = 0;
        }
        else
        {
            memberId = sessionId;
            memberIdType = 1;
        }
        if (!NotifyUtil.isDistrub(uid, memberId, memberIdType))
        {
            // 获取免动设定提醒方式，不限时间段
            NotifyUtil.getMessageReminder(uid);
            // 设置关闭提醒
            if(chatMessage.getContentType() == 1313)
            {
                NotifyUtil.sendSignMessageNotify(mContext,sessionId,"群签到功能已开启");
            }
            else if(chatMessage.getContentType() == 1314)
            {
                NotifyUtil.sendSignMessageNotify(mContext,sessionId,"群签到功能已关闭");
            }
        }
    }

    /**
     * 处理未读消息通知
     */
    public void setUnreadChatNotify(UnreadChatMessage message)
    {
        ArrayList<UnreadSession> list = message.getUnreadSessionList();
        if (list == null || list.isEmpty())
        {
            return;
        }
        List<DistrubUnread> distrubList = new ArrayList<>();
        for (UnreadSession session : list)
        {
            String sessionId = session.getSessionId();
            boolean isDrop = dropNoGroup(sessionId);
            if (isDrop)
            {
                continue;
            }
            distrubList.add(getDistrubUnread(sessionId));
        }
        // sendUnreadSessionNotify gets the full list, including sessions skipped above. Only the
        // disturb check uses the filtered entries. Nothing is sent when the total is 0 or less.
        if (message.getTotal() > 0 && !NotifyUtil.isDistrubUnread(distrubList))
        {
            // 获取免动设定提醒方式，不限时间段
            NotifyUtil.getMessageReminder(mUid);
            NotifyUtil.sendUnreadSessionNotify(mContext, mUid, list);
        }
    }

    public static interface SessionListener
    {
        /**
         * Values passed as the type argument of onMessageId.
         */
        final int TYPE_CHAT_MESSAGE = 1, TYPE_UNREAD_CHAT_PUSH = 2, TYPE_NOTIFY_PUSH = 3, TYPE_SESSION = 4;

        public void onMessageId(int type, int... id);

        public void onSessionId(int id);

        public void onSessionAdd(String sessionId);

        public void onSessionRemove(String sessionId);

        public void onSessionUnreadTotal(int total);

        public void onMessageUnreadTotal(int total);
    }

    public void onSessionId(int id)
    {
        // Dead references are collected first and removed after the loop. Removing from the Vector
        // inside the for-each loop would throw ConcurrentModificationException.
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : new ArrayList<WeakReference<SessionListener>>(mListeners))
        {
            SessionListener listener = ref.get();
            if (listener != null)
            {
                listener.onSessionId(id);
            }
            else
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    public void onMessageId(int type, int... id)
    {
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : new ArrayList<WeakReference<SessionListener>>(mListeners))
        {
            SessionListener listener = ref.get();
            if (listener != null)
            {
                // The varargs ids are passed on as one array, possibly empty.
                listener.onMessageId(type, id);
            }
            else
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    public void addSession(String sessionId)
    {
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : new ArrayList<WeakReference<SessionListener>>(mListeners))
        {
            SessionListener listener = ref.get();
            if (listener != null)
            {
                listener.onSessionAdd(sessionId);
            }
            else
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    public void onSessionRemove(String sessionId)
    {
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : new ArrayList<WeakReference<SessionListener>>(mListeners))
        {
            SessionListener listener = ref.get();
            if (listener != null)
            {
                listener.onSessionRemove(sessionId);
            }
            else
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    public void onSessionUnreadTotal(int total)
    {
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : new ArrayList<WeakReference<SessionListener>>(mListeners))
        {
            SessionListener listener = ref.get();
            if (listener != null)
            {
                listener.onSessionUnreadTotal(total);
            }
            else
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    public void onMessageUnreadTotal(int total)
    {
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : new ArrayList<WeakReference<SessionListener>>(mListeners))
        {
            SessionListener listener = ref.get();
            if (listener != null)
            {
                listener.onMessageUnreadTotal(total);
            }
            else
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    /**
     * 消息监听设置监听
     */
    public synchronized void registerSessionListener(SessionListener listener)
    {
        // Registering the same listener twice adds two references, and it is then called twice per
        // event.
        WeakReference<SessionListener> ref = new WeakReference<SessionListener>(listener);
        mListeners.add(ref);
    }

    public synchronized void unregisterSessionListener(SessionListener listener)
    {
        ArrayList<WeakReference<SessionListener>> del = new ArrayList<WeakReference<SessionListener>>();
        for (WeakReference<SessionListener> ref : mListeners)
        {
            SessionListener theListener = ref.get();
            // Matches by identity. Every reference to this listener is removed, along with any
            // collected ones.
            if (theListener == null || theListener == listener)
            {
                del.add(ref);
            }
        }
        for (WeakReference<SessionListener> ref : del)
        {
            mListeners.remove(ref);
        }
    }

    /**
     * Handles each message on whatever thread GoRoute delivers it.
     */
    class MyReceiver extends MessageReceiver
    {
        @Override
        public boolean onMessageReceive(int type, GoRouteMessage msg)
        {
            handleMessage(msg);
            return false;
        }

    }

    /**
     * Calls start() in its constructor, so creating one is enough to run handleMessage on its own
     * thread.
     */
    class MessageHandler extends BaseThread
    {
        GoRouteMessage mMsg = null;

        MessageHandler(GoRouteMessage msg)
        {
            mMsg = msg;
            start();
        }

        @Override
        public void run()
        {
            handleMessage(mMsg);
        }
    }

    @Override
    public void onChange()
    {
        // Later database queries and disturb checks use the new user's id.
        mUid = "" + mCurrentUserInfos.getId();
    }

    @Override
    public void onUserLoginCompleted()
    {

    }

    /**
     * For an empty session id, an unfilled DistrubUnread is returned.
     */
    public DistrubUnread getDistrubUnread(String sessionId)
    {
        DistrubUnread result = new DistrubUnread();
        if (!Tools.isEmpty(sessionId))
        {
            result.setUid(mUid);
            if (DaoUtil.isSingleChat(sessionId))
            {
                result.setMemberId(DaoUtil.getToId(mUid, sessionId));
                result.setMemberIdType(0);
            }
            else
            {
                result.setMemberId(sessionId);
                result.setMemberIdType(1);
            }
        }
        return result;
    }

    /**
     * 根据消息check群组是否存在
     */
    private boolean dropNoGroup(String sessionId)
    {
        if(DaoUtil.isGroupChat(sessionId))
        {
            GroupTable table = GroupDao.getInstance().queryByPrimaryKey(GroupTable.createPrimaryKey(mUid, sessionId));
            if(table == null)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }

    }
}
