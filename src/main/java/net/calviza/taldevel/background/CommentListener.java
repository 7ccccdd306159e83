package net.calviza.taldevel.background;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.DistrubUnread;
import net.calviza.taldevel.dao.CommentDao;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.NoticeDao;
import net.calviza.taldevel.dao.TravelsDao;
import net.calviza.taldevel.db.CommentTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.db.TravelsTable;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.CommentMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.UnreadCommentMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.NotifyUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;

/**
 * 评论监听器(接收评论online消息、未读消息-更新评论表、评论消息提醒)
 */
public class CommentListener implements CurrentUserInfos.OnUserInfosChangedListener {
    /**
     * Starts as "-1" until the constructor reads the current user id. Every row written and every
     * unread count is keyed by whatever mUid holds when a message arrives.
     */
    private String mUid = "-1";
    private CommentDao mDao;
    private GoRoute mRoute = null;
    private MessageSender mSender = null;
    private MessageReceiver mReceiver = null;
    private Context mContext;
    private MemberInfoDao mMemberInfoDao;
    private CurrentUserInfos mCurrentUserInfos;
    private static CommentListener mComment;
    /**
     * Listeners are held weakly, so a registered screen can be collected without unregistering.
     * Cleared references are pruned during dispatch and on unregister.
     */
    private Vector<WeakReference<CommentMessageListener>> mListener = new Vector<WeakReference<CommentMessageListener>>();

    public interface CommentMessageListener {
        void onCommentId(int... ids);

        void onCommentUnreadTotal(int total);
    }

    /**
     * Lazily creates the single instance. The first call also registers for user changes and for
     * route message types 731 and 732.
     */
    public static CommentListener getInstance(Context context) {
        if (mComment == null) {
            mComment = new CommentListener(context);
        }
        return mComment;
    }

    private CommentListener(Context context) {
        mContext = context;
        mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
        mCurrentUserInfos.registerOnUserInfosChangedListener(this);
        mUid = String.valueOf(mCurrentUserInfos.getId());
        mDao = CommentDao.getInstance();
        mMemberInfoDao = MemberInfoDao.getInstance();
        main();
    }

    private void main() {
        mRoute = GoRoute.getsInstance(mContext);
        mReceiver = new MyReceiver();
        MessageFilter filter = new MessageFilter();
        // Listens for type 731 (online comment) and type 732 (offline batch of unread comments) at
        // priority 100.
        filter.setPriority(100);
        filter.addType(731);
        filter.addType(732);
        mRoute.registerMsgReceiver(mReceiver, filter);
    }

    class MyReceiver extends MessageReceiver {
        @Override
        public boolean onMessageReceive(int type, GoRouteMessage msg) {
            handleMessage(msg);
            return false;
        }
    }

    /**
     * Starts itself in the constructor, so creating one is enough to process the message off the
     * caller's thread.
     */
    class MessageHandler extends BaseThread {

        GoRouteMessage mMsg = null;

        MessageHandler(GoRouteMessage msg) {
            mMsg = msg;
            start();
        }

        @Override
        public void run() {
            handleMessage(mMsg);
            super.run();
        }
    }

    /**
     * Order matters here: raise the notification, write the rows, then read the unread total, so
     * the total includes the rows just inserted. Listeners get the ids before the total.
     */
    private void handleMessage(GoRouteMessage msg) {
        int type = msg.getMessageType();
        if (type == 731) {// 在线消息
            CommentMessage comment = CommentMessage.obtain(msg);
            setOnLineChatNotify(comment);
            int id = writeTable(comment);
            int unreadTotal = mDao.getUnreadTotal(mUid);
            onCommentId(id);
            onCommentUnreadTotal(unreadTotal);
        } else if (type == 732) {// 离线消息
            UnreadCommentMessage message = UnreadCommentMessage.obtain(msg);
            if (message != null) {
                List<CommentMessage> list = message.getList();
                if (list != null && !list.isEmpty()) {
                    // One notification covers the whole batch and is raised before any row is
                    // written.
                    setUnreadCommentNotify(message);
                    // One slot per comment, holding the insert result. A null comment leaves 0 in
                    // its slot.
                    int[] ids = new int[list.size()];
                    int i = 0;
                    for (CommentMessage comment : list) {
                        int id = writeTable(comment);
                        ids[i++] = id;
                    }
                    int unreadTotal = mDao.getUnreadTotal(mUid);
                    onCommentId(ids);
                    onCommentUnreadTotal(unreadTotal);
                }
            }
        }
    }

    /**
     * 在线评论消息提示设置
     * 
     * @param comment
     */
    private void setOnLineChatNotify(CommentMessage comment) {
        if (comment != null) {
            // Comments are always checked against the owner id as type 0, the same type used for
            // single chat.
            int memberIdType = 0;// 单聊
            String memberId = comment.getOwnerId();
            if (!NotifyUtil.isDistrub(mUid, memberId, memberIdType)) {
                setCommentNotify(mContext, comment);
            }
        }
    }

    /**
     * 未读评论消息处理(计算提示)
     * 
     */
    public void setUnreadCommentNotify(UnreadCommentMessage message) {
        // Builds one DistrubUnread per comment owner. It notifies only when the server total is
        // above 0 and NotifyUtil.isDistrubUnread rejects the list. Only the last comment in the
        // list is shown.
        List<CommentMessage> list = message.getList();
        if (list != null && !list.isEmpty()) {
            List<DistrubUnread> distrubList = new ArrayList<DistrubUnread>();
            for (CommentMessage item : list) {
                DistrubUnread result = new DistrubUnread();
                result.setMemberId(item.getOwnerId());
                result.setMemberIdType(0);
                distrubList.add(result);
            }
            if (message.getTotal() > 0 && !NotifyUtil.isDistrubUnread(distrubList)) {
                int last = list.size() - 1;
                CommentMessage item = list.get(last);
                setCommentNotify(mContext, item);
            }
        }
    }

    /**
     * 封装DistrubUnread
     * 
     * @param sessionId
     * @return
     */
    public DistrubUnread getDistrubUnread(String sessionId) {
        // An empty sessionId returns an instance with no fields set. Single chat maps to the other
        // party's id as type 0; anything else maps to the session id as type 1.
        DistrubUnread result = new DistrubUnread();
        if (!Tools.isEmpty(sessionId)) {
            result.setUid(mUid);
            if (DaoUtil.isSingleChat(sessionId)) {
                String toId = DaoUtil.getToId(mUid, sessionId);
                result.setMemberId(toId);
                result.setMemberIdType(0);
            } else {
                result.setMemberId(sessionId);
                result.setMemberIdType(1);
            }
        }
        return result;
    }

    /**
     * 评论消息
     * 
     * @param context
     * @param message
     */
    public void setCommentNotify(Context context, CommentMessage message) {
        // The title is the local travels name (4500) or notice name (4501) looked up by attachId.
        // It falls back to R.string.comment_notify when nothing is found or the type is another
        // value.
        NotifyUtil.getMessageReminder(mUid);
        String title = "";
        TravelsDao travelsDao = TravelsDao.getInstance();
        NoticeDao noticeDao = NoticeDao.getInstance();
        String attachId = message.getAttachId();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric attach type.
        int attachType = Integer.parseInt(message.getAttachType());
        if (attachType == CommentTable.ATTACH_TYPE_TRAVELS) {
            // 游记
            TravelsTable queryTravels = travelsDao.query(attachId);
            if (queryTravels != null) {
                title = queryTravels.getName();
            }
        } else if (attachType == CommentTable.ATTACH_TYPE_NOTICE) {
            // 公告
            NoticeTable noticeTable = noticeDao.query(attachId);
            if (noticeTable != null) {
                title = noticeTable.getName();
            }
        }
        if (Tools.isEmpty(title)) {
            title = ValuesUtil.getString(R.string.comment_notify);
        }
        NotifyUtil.sendCommentNotify(mContext, message, title);
    }

    /**
     * 写数据表
     * 
     * @param message
     */
    public int writeTable(CommentMessage message) {
        // Stores the sender's icon and nick first, then returns the CommentTable insert result. A
        // null message returns 0 and writes nothing.
        int result = 0;
        if (message != null) {
            CommentTable commentTable = new CommentTable();
            commentTable.setServerId(message.getCommentId());
            commentTable.setCreateId(message.getOwnerId());
            commentTable.setAttachId(message.getAttachId());
            commentTable.setAttachType(getInteger(message.getAttachType()));
            commentTable.setType(getInteger(message.getType()));
            commentTable.setAttachTitle(message.getAttachTitle());
            commentTable.setAttachOwnerId(message.getAttachOwnerId());
            commentTable.setHitId(message.getHitId());
            commentTable.setHitOwnerId(message.getHitOwnerId());
            commentTable.setHitType(getInteger(message.getHitType()));
            commentTable.setVisible(getInteger(message.getScope()));
            commentTable.setContent(message.getContent());
            commentTable.setPublishTime(getLong(message.getCreateAt()));
            commentTable.setUpdateTime(getLong(message.getUpdateAt()));
            commentTable.setVersion(message.getVersion());
            commentTable.setAttachContentIndex(getInteger(message.getmIndex()));
            commentTable.setUid(mUid);
            commentTable.setUnread(0);// 读状态
            writeMemberInfoTable(message);
            result = mDao.insert(commentTable);
        }
        return result;
    }

    public int getInteger(String str) {
        // A string that Tools.isEmpty reports as empty yields 0. Non-numeric text still throws
        // NumberFormatException. The same holds for getLong.
        int result = 0;
        if (!Tools.isEmpty(str)) {
            result = Integer.parseInt(str);
        }
        return result;
    }

    public long getLong(String str) {
        long result = 0;
        if (!Tools.isEmpty(str)) {
            result = Long.parseLong(str);
        }
        return result;
    }

    /**
     * 保存头像、昵称
     * 
     * @param message
     */
    public void writeMemberInfoTable(CommentMessage message) {
        String[] array = { message.getOwnerIcon(), message.getOwnerNick(), };
        // Writes only when Tools.isArrayEmpty rejects the icon/nick pair. The key comes from the
        // owner id with type 0, matching the single-chat type used above.
        if (!Tools.isArrayEmpty(array)) {
            MemberInfoTable memberInfoTable = new MemberInfoTable();
            memberInfoTable.setIcon(message.getOwnerIcon());
            memberInfoTable.setName(message.getOwnerNick());
            memberInfoTable.setMemberId(message.getOwnerId());
            memberInfoTable.setMemberIdType(0);
            memberInfoTable.setPrimaryKey(MemberInfoTable.createPrimaryKey(message.getOwnerId(),
                    0));
            mMemberInfoDao.insert(memberInfoTable, false);
        }
    }

    /**
     * Registering the same listener twice adds two entries, and that listener is then notified
     * twice.
     */
    public synchronized void registerCommentListener(CommentMessageListener listener) {
        WeakReference<CommentMessageListener> ref = new WeakReference<CommentMessageListener>(
                listener);
        mListener.add(ref);
    }

    public synchronized void unregisterCommentListener(CommentMessageListener listener) {
        ArrayList<WeakReference<CommentMessageListener>> del = new ArrayList<WeakReference<CommentMessageListener>>();
        for (WeakReference<CommentMessageListener> ref : mListener) {
            CommentMessageListener comListener = ref.get();
            // Also drops references whose listener has been collected.
            if (comListener == listener || comListener == null) {
                del.add(ref);
            }
        }
        for (WeakReference<CommentMessageListener> ref : del) {
            mListener.remove(ref);
        }
    }

    private void onCommentId(int... ids) {
        // Dead references are gathered first and removed after the loop, because removing from
        // mListener while iterating it throws ConcurrentModificationException.
        ArrayList<WeakReference<CommentMessageListener>> del = new ArrayList<WeakReference<CommentMessageListener>>();
        for (WeakReference<CommentMessageListener> ref : mListener) {
            CommentMessageListener listener = ref.get();
            if (listener != null) {
                listener.onCommentId(ids);
            } else {
                del.add(ref);
            }
        }
        for (WeakReference<CommentMessageListener> ref : del) {
            mListener.remove(ref);
        }
    }

    private void onCommentUnreadTotal(int total) {
        ArrayList<WeakReference<CommentMessageListener>> del = new ArrayList<WeakReference<CommentMessageListener>>();
        for (WeakReference<CommentMessageListener> ref : mListener) {
            CommentMessageListener listener = ref.get();
            if (listener != null) {
                listener.onCommentUnreadTotal(total);
            } else {
                del.add(ref);
            }
        }
        for (WeakReference<CommentMessageListener> ref : del) {
            mListener.remove(ref);
        }
    }

    @Override
    public void onChange() {
        // Keeps mUid current so later rows and unread counts belong to the new user.
        mUid = String.valueOf(mCurrentUserInfos.getId());
    }

    @Override
    public void onUserLoginCompleted() {
        mUid = String.valueOf(mCurrentUserInfos.getId());
    }
}
