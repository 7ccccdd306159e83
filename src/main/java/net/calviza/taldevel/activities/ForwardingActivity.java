/*
 * Lets the user pick a conversation and forward one chat message to it. The page first lists the
 * user's stored sessions, and a search replaces them with matching friends and groups in an
 * expandable list. Tapping a row stores the target id and session type in fields and shows a
 * reusable confirmation dialog. Confirming calls forwardingMsg, which finds or creates the local
 * session row, re-encodes the body for its content type, stores it as a new forwarded message and
 * hands it to the background handler. Image forwards run on a worker thread and post
 * MSG_FINISH_FORWARDING to mHandler, which closes the page.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import net.calviza.chat.emoji.ui.EmojiconHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.ForwardingAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.background.SessionPageListener;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.FriendSearchResult;
import net.calviza.taldevel.bean.GroupSearchMember;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.JourneyDao;
import net.calviza.taldevel.dao.JourneyDetailDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.JourneyDetailTable;
import net.calviza.taldevel.db.JourneyTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.dialog.ForwardingDialog;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.SearchHeader;

/**
 * 消息转发页面class。
 */

public class ForwardingActivity extends BaseActivity {

    /**
     * Intent extra holding the Serializable message to forward. initData reads it, and every
     * confirm path reads its content type, so the caller must supply it.
     */
    public static final String EXTRA_SERIALIZABLE_KEY = "extra_serializable_key";
    /**
     * Posted by forwardingPicRunable when a background image forward ends. It is the only case
     * mHandler handles.
     */
    public static final int MSG_FINISH_FORWARDING = 1 ;

    private ExpandableListView mExpandableListView;
    /**
     * Built once in initData. Search and clearing the search reuse it through updateView instead
     * of creating a new adapter.
     */
    private ForwardingAdapter mForwardingAdapter;

    private SearchHeader mHeader;
    /**
     * Holds the last friend search result, set by searchFriendList.
     */
    private List<Friend> mFriendsResult;
    private Map<GroupTable, List<Member>> mGroupResult;
    private View mRoot;
    private View mVLoadingRoot;

    /**
     * Groups shown in the list. Each is a FriendSearchResult typed 1 (friends), 2 (groups) or 3
     * (sessions); onChildClick indexes it by groupPosition, so its order must match what the
     * adapter was last given.
     */
    List<FriendSearchResult> friendSearchResultList = new ArrayList<>();
    /**
     * Loaded once in initData. hideSearchResult reuses it without querying again.
     */
    private List<Session> mSessionList = new ArrayList<Session>();

    /**
     * Current user id as a string, used as the owner key for the session, message, friend and
     * journey lookups and for new session rows.
     */
    private String mUid = "" + CurrentUserInfos.getInstance(this).getId();

    /**
     * Message received through the intent. buildPic overwrites its time and content while
     * forwarding.
     */
    private net.calviza.taldevel.bean.Message forwardingMessage = null;
    /**
     * Created on the first row tap and afterwards updated through setters, so its click listener
     * stays the dialogClick from setListener.
     */
    private ForwardingDialog mForwardingDialog = null;

    /**
     * Target of the last row tap. The dialog's positive button reads this field and sessionType,
     * so both are set before show().
     */
    private String oppositeId = "" ;
    private int sessionType = 0 ;

    /**
     * Filled by the build helper for the message type and read by forwardingMsg when it writes the
     * session row, so the builder must run first.
     */
    private String displaySessionContent = "";            // 显示在会话列表中的内容。
    /**
     * Copied into the outgoing ChatMessage. For images it holds the rewritten content with the
     * local copy's path.
     */
    private String displayMessageContent = "";            // 显示在会话窗口里的内容。


    /**
     * Keeps the image forward, including buildPic's file copy, off the main thread. It then
     * signals mHandler, because the dialog and the activity are closed there.
     */
    private Runnable forwardingPicRunable = new Runnable() {
        @Override
        public void run() {
            forwardingMsg(forwardingMessage, oppositeId,sessionType);
            mHandler.sendEmptyMessage(MSG_FINISH_FORWARDING);
        }
    };

    /**
     * Created with the activity, so it handles messages on the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH_FORWARDING:

                    if(mForwardingDialog != null){
                        mForwardingDialog.dismiss();
                    }

                    // Same toast and finish as the synchronous forward paths.
                    ToastUtil.makeText("已发送");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding);
        // initView must run before setListener and initData, because both use the views it looks
        // up.
        initView();
        setListener();
        initData();
    }


    /**
     * 初始化页面组件。
     */
    private void initView() {

        mRoot = findViewById(R.id.root);
        mHeader = (SearchHeader) findViewById(R.id.search_header);
        mVLoadingRoot = findViewById(R.id.loading_root);
        mExpandableListView = (ExpandableListView) findViewById(R.id.resultList);

        // Scales a header height of 150 by the screen's height factor. For example, a factor of
        // 0.5 gives 75 px.
        float scaleHeight = Tools.getScaleHeight(ForwardingActivity.this);
        int titleHeight = (int) (150 * scaleHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        mHeader.setLayoutParams(params);
    }


    /**
     * 设置监听器。
     */
    private void setListener() {

        // Only the positive button does anything. Any other button falls to the empty default.
        final DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // 确定按钮。
                        if (forwardingMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NOTE
                                || forwardingMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NOTICE) {  // 如果是游记类型或公告类型的消息。

                            // Notes and notices are refused for single chats. The dialog closes
                            // and a toast explains, but the page stays open so another target can
                            // be picked.
                            if (sessionType == SessionTable.SESSION_TYPE_SINGLE) {
                                if(mForwardingDialog != null){
                                    mForwardingDialog.dismiss();
                                }
                                ToastUtil.makeText("游记或者公告只能转发到群聊中噢！");
                            } else {
                                forwardingMsg(forwardingMessage, oppositeId, sessionType);
                                if(mForwardingDialog != null){
                                    mForwardingDialog.dismiss();
                                }
                                ToastUtil.makeText("已发送");
                                finish();
                            }

                        } else if (forwardingMessage.getContentType() == MessageTable.MESSAGE_CONTENT_PIC_URL) {  // 如果是图片类型的消息。
                            // Returns at once. The worker thread's MSG_FINISH_FORWARDING later
                            // dismisses the dialog, shows the toast and finishes.
                            new BaseThread(forwardingPicRunable).start();
                        } else {
                            // Text, journey, emoji and any other type are forwarded synchronously
                            // on the UI thread before closing.
                            forwardingMsg(forwardingMessage, oppositeId, sessionType);
                            if(mForwardingDialog != null){
                                mForwardingDialog.dismiss();
                            }
                            ToastUtil.makeText("已发送");
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        mRoot.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // Returns false when nothing has focus, so the touch is not consumed when there
                // is no keyboard to hide.
                return hideInputMethod();
            }
        });

        mHeader.setNormalBackClickListener(new SearchHeader.OnNormalBackClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mHeader.setAfterTextChanged(new SearchHeader.OnAfterTextChanged() {

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box acts here: it hides the loading view and restores the
                // session list. Non-empty text waits for the search button.
                String searchKey = s.toString();

                //如果搜索框为空，则初始化列表
                if (searchKey.length() > 0) {

                } else {
                    mVLoadingRoot.setVisibility(View.GONE);
                    hideSearchResult();
                }
            }
        });

        mHeader.setSearchClickListener(new SearchHeader.OnSearchClickListener() {

            @Override
            public void onClick(View v) {
                String searchKey = mHeader.getSearchText();
                // An empty key is ignored and leaves the current list as it is.
                if (searchKey.length() > 0) {
                    friendSearchResultList.clear();
                    searchData(searchKey);
                }
            }
        });

        mExpandableListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true when the keyboard was hidden consumes that touch, so the list
                // neither scrolls nor clicks on it. With no focused view it returns false and the
                // list handles the touch.
                return hideInputMethod();
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {// 点击事件监听

            @SuppressWarnings("unchecked")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // groupPosition indexes friendSearchResultList directly, in the order initData or
                // searchData added the groups. The group's type decides how its data is cast.
                FriendSearchResult friendSearchResult = friendSearchResultList.get(groupPosition);

                switch (friendSearchResult.getType()) {
                    // Friend rows always target a single chat with the friend's id.
                    case 1: {
                        List<Friend> friendList = (List<Friend>) friendSearchResult.getData();
                        Friend friend = friendList.get(childPosition);
                        oppositeId = friend.getFriendId();
                        sessionType = SessionTable.SESSION_TYPE_SINGLE;

                        // The dialog is built once with dialogClick and then refilled on later
                        // taps, so only its contents change.
                        if(mForwardingDialog == null){
                            mForwardingDialog = new ForwardingDialog(ForwardingActivity.this, friend.getIcon(), friend.getName(),
                                    friend.getFriendId(), SessionTable.SESSION_TYPE_SINGLE, dialogClick);
                        }else {
                            mForwardingDialog.setOppositeId(friend.getFriendId());
                            mForwardingDialog.setType(SessionTable.SESSION_TYPE_SINGLE);
                            mForwardingDialog.setNick(friend.getName());
                            mForwardingDialog.setIcon(friend.getIcon());
                        }

                        mForwardingDialog.show();
                        break;
                    }
                    // Group search rows target a group session keyed by the group id.
                    case 2: {
                        List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult.getData();
                        GroupSearchMember groupSearchMember = groupSearchMemberList.get(childPosition);
                        oppositeId = groupSearchMember.getGroupId();
                        sessionType = SessionTable.SESSION_TYPE_GROUP;

                        if(mForwardingDialog == null){
                            mForwardingDialog = new ForwardingDialog(ForwardingActivity.this, groupSearchMember.getGroupIcon(),
                                    groupSearchMember.getGroupName(), groupSearchMember.getGroupId(), SessionTable.SESSION_TYPE_GROUP,
                                    dialogClick);
                        }else {
                            mForwardingDialog.setOppositeId(groupSearchMember.getGroupId());
                            mForwardingDialog.setType(SessionTable.SESSION_TYPE_GROUP);
                            mForwardingDialog.setNick(groupSearchMember.getGroupName());
                            mForwardingDialog.setIcon(groupSearchMember.getGroupIcon());
                        }

                        mForwardingDialog.show();
                        break;
                    }
                    // Session rows keep their stored session type, so they can be single or group
                    // targets.
                    case 3: {
                        List<Session> sessionList = (List<Session>) friendSearchResult.getData();
                        Session session = sessionList.get(childPosition);
                        oppositeId = session.getOppositeId();
                        sessionType = session.getSessionType();

                        if(mForwardingDialog == null){
                            mForwardingDialog = new ForwardingDialog(ForwardingActivity.this, session.getIcon(),
                                    session.getNickname(), session.getOppositeId(), sessionType, dialogClick);
                        }else {
                            mForwardingDialog.setOppositeId(session.getOppositeId());
                            mForwardingDialog.setType(sessionType);
                            mForwardingDialog.setNick(session.getNickname());
                            mForwardingDialog.setIcon(session.getIcon());
                        }

                        mForwardingDialog.show();
                        break;
                    }
                    default:
                        break;
                }
                // Every branch, an unknown type included, reports the click as handled.
                return true;
            }
        });
    }


    /**
     * 初始化数据。
     */
    private void initData() {
        mHeader.setNormalTitle(R.string.selected);
        // Read from the intent each time the page is created.
        forwardingMessage = (net.calviza.taldevel.bean.Message) getIntent().getSerializableExtra(EXTRA_SERIALIZABLE_KEY);
        mSessionList = SessionDao.getInstance().queryAll(mUid);

        FriendSearchResult searchResult = new FriendSearchResult();
        searchResult.setData(mSessionList);
        // Type 3 marks session rows and selects case 3 in onChildClick.
        searchResult.setType(3);
        friendSearchResultList.add(searchResult);
        if(mForwardingAdapter == null){
            mForwardingAdapter = new ForwardingAdapter(ForwardingActivity.this, mExpandableListView, friendSearchResultList, 1);
        }
        mExpandableListView.setAdapter(mForwardingAdapter);
        // Expands every group so the rows show without tapping the headers.
        final int length = mForwardingAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            mExpandableListView.expandGroup(i);// 初始化将ExpandableListView以展开的方式显示
        }
    }

    /***
     * 消息转发.
     * @param message 要转发的消息.
     * @param oppositeId 对方id.
     * @param toSessionType 对方session类型.
     */
    public void forwardingMsg(net.calviza.taldevel.bean.Message message, String oppositeId, int toSessionType){
        // A null result means no session exists yet. A new unsaved SessionTable is then filled
        // with owner, type and target, and sessionBuilder inserts it later.
        SessionTable sessionTable = SessionDao.getInstance().exist(mUid, oppositeId, toSessionType);
        // Set to 1328 when the session exists and 1327 when it is new, then passed to the builder
        // as canSend and on to ChatMessage.getContentWithTime.
        int forSend = 0;
        if(sessionTable != null) {
            forSend = 1328;
        }else {
            forSend = 1327;
            sessionTable = new SessionTable();
            sessionTable.setUid(mUid);
            sessionTable.setSessionType(toSessionType);
            sessionTable.setOppositeId(oppositeId);
        }
        String rid = MessageBusiness.getInstance().getReceiverIds(toSessionType, oppositeId);
        int messageType = message.getContentType();
        String msg = "";
        // Each builder returns the payload to send and sets both display fields. An unlisted
        // content type leaves msg empty and the display fields at their earlier values.
        switch (messageType){
            case MessageTable.MESSAGE_CONTENT_TEXT:
                msg = buildText(message, forSend);
                break;
            case MessageTable.MESSAGE_CONTENT_PIC_URL:
                msg = buildPic(message, forSend);
                break;
            case MessageTable.MESSAGE_CONTENT_JOURNEY:
                msg = buildJourney(message, forSend);
                break;
            case MessageTable.MESSAGE_CONTENT_NOTE:
                msg = buildNote(message, forSend);
                break;
            case MessageTable.MESSAGE_CONTENT_NOTICE:
                msg = buildNotice(message, forSend);
                break;
            case MessageTable.MESSAGE_CONTENT_EMOJI:
                msg = buildEmoji(message, forSend);
                break;
            default:
                break;
        }
        // The session row and the chat message share one timestamp so they agree.
        long time = System.currentTimeMillis();
        // Must run before ChatMessage.obtain. For a new session it assigns the session id and the
        // database id that the next lines read.
        sessionBuilder(sessionTable, displaySessionContent, message.getContentType(), oppositeId, time);
        ChatMessage chatMessage = ChatMessage.obtain(mUid, sessionTable.getSessionId(), toSessionType, messageType, rid);
        chatMessage.setTime(time);
        chatMessage.setContent( msg);
        chatMessage.setDisplayMessageContent(displayMessageContent);
        MessageTable messageTable = MessageTable.parse(mUid, chatMessage, 99, sessionTable.getId());
        messageTable.setForwarding(MessageTable.TRANSFER_YES);
        // The id returned by insert is copied to the table row and to the parsed bean, so the
        // broadcast and the send refer to the stored row.
        int msgId = MessageDao.getInstance().insert(messageTable);
        messageTable.setId(msgId);
        net.calviza.taldevel.bean.Message builderMessage = net.calviza.taldevel.bean.Message.parse(messageTable, context);
        builderMessage.setId(msgId);
        builderMessage.setForwarding(MessageTable.TRANSFER_YES);
        // Broadcasts the new message whether or not the send below happens.
        MessageBackgroundHandler.getInstance(context).sendBroadcast(builderMessage, 7);
        // New sessions get canSend 1 in sessionBuilder, so a first-time target is always sent to.
        // Existing sessions depend on their stored flag.
        if(sessionTable.getCanSend() == 1){
            MessageBackgroundHandler.getInstance(context).sendForwarding(chatMessage, builderMessage);
        }
        // Tells the session page listener which session row changed, then calls its
        // OnSessionMarkTotal.
        SessionPageListener sessionPage = SessionPageListener.getInstance();
        sessionPage.onSessionMarkId(sessionTable.getId());
        sessionPage.OnSessionMarkTotal();
    }

    /**
     * Text is wrapped unchanged, and both display fields show the raw text.
     */
    private String buildText(net.calviza.taldevel.bean.Message message, int canSend){
        String sendMsg = ChatMessage.getContentWithTime(message.getContent(), canSend);
        displayMessageContent = message.getContent();
        displaySessionContent = message.getContent();
        return sendMsg;
    }

    private String buildPic(net.calviza.taldevel.bean.Message message, int canSend){
        String serverUrl = "";
        try{
            // Padding each "$" with spaces keeps empty fields from being dropped by split. For
            // example "a$$b$" becomes "a $  $ b $ ", which splits into four parts that trim to
            // "a", "", "b", "". Unpadded, it would give three parts, and index 3 would throw.
            String[] arrContent = message.getContent().replace("$", " $ ").split("\\$");
            // Field 0 is the local image, resolved by Tools.getImageUrl. Field 3 is the server
            // URL, the only part that is sent.
            String imgUrl = Tools.getImageUrl(arrContent[0].trim());
            serverUrl = arrContent[3].trim();
            long time = System.currentTimeMillis();
            message.setTime(time);
            // The file name is built from user, target, session type and the timestamp just set on
            // the message, and the image is copied under that name into the image-wall directory.
            String fileName = FileUtil.buildImageWallFileName(mUid, mUid, oppositeId, sessionType, "0x10", time);
            File srcFile = new File(imgUrl);
            File destDir = FileUtil.createFileDir("/TaldeVel/imagewall");
            File destFile = new File(destDir, fileName);
            FileUtil.copyFile(srcFile, destFile);
            // The size string from the original path follows the new local path before the first
            // "$". Fields 1 and 2 are carried over unchanged.
            String size = Tools.getImageSizeString(arrContent[0].trim());
            String content = destFile.getAbsolutePath() + size
                    + "$" + arrContent[1].trim()
                    + "$" + arrContent[2].trim()
                    + "$" + serverUrl;
            message.setContent(content);
        }catch (Exception e){
            Debuger.logD(TAG, e.getMessage());
        }
        // Only the server URL goes on the wire. The local path stays in displayMessageContent.
        String sendMsg = ChatMessage.getContentWithTime(serverUrl, canSend);
        displayMessageContent = message.getContent();
        displaySessionContent = "[图片]";
        return sendMsg;
    }

    private String buildJourney(net.calviza.taldevel.bean.Message message, int canSend){
        String sendMsg = "";
        JourneyTable journeyTable = null;
        // Same padded split as buildPic. Field 4 is the journey id, so the content needs at least
        // five fields.
        String[] arrMsg = message.getContent().replace("$", " $ ").split("\\$");
        String jid = arrMsg[4].trim();
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("uid",mUid);
        where.put("journeyId", jid);
        // The journey is looked up by owner and id. The detail rows below are queried by journey
        // id alone, because the map is cleared first.
        journeyTable = (JourneyTable) JourneyDao.getInstance().queryForFirst(where);
        // If no journey is found, the payload stays "" but is still wrapped and sent, and the
        // preview is just the prefix.
        if(journeyTable != null){
            JSONObject jsonject = new JSONObject();
            jsonject.put("k811", journeyTable.getJourneyId());
            jsonject.put("k812", journeyTable.getName());
            jsonject.put("k813", journeyTable.getVersion());
            jsonject.put("k814", journeyTable.getStartTime());
            jsonject.put("k815", journeyTable.getEndTime());
            jsonject.put("k818", journeyTable.getOriginator());
            jsonject.put("k819", journeyTable.getPlayers());
            JSONArray array = new JSONArray();
            where.clear();
            where.put("journeyId", jid);
            List<JourneyDetailTable> detailList = JourneyDetailDao.getInstance().query(where);
            if (detailList != null) {
                for (JourneyDetailTable detailTable : detailList) {
                    JSONObject jsonjectDetail = new JSONObject();
                    jsonjectDetail.put("k830", detailTable.getId());
                    jsonjectDetail.put("k831", detailTable.getJourneyId());
                    jsonjectDetail.put("k832", detailTable.getContent());
                    jsonjectDetail.put("k834", detailTable.getStartTime());
                    jsonjectDetail.put("k835", detailTable.getEndTime());
                    jsonjectDetail.put("k874", detailTable.getCreateVersion());
                    jsonjectDetail.put("k836", detailTable.getEditVersion());
                    jsonjectDetail.put("k837", detailTable.getDelVersion());
                    jsonjectDetail.put("k838", detailTable.getOrders());
                    array.add(jsonjectDetail);
                }
            }
            // The detail array is added even when empty or when the detail query returned null.
            jsonject.put("k820", array);
            sendMsg = jsonject.toString();
        }
        // Journey, note and notice use the three-argument form with TRANSFER_YES. Text, image and
        // emoji use the two-argument form.
        sendMsg = ChatMessage.getContentWithTime(sendMsg, canSend, MessageTable.TRANSFER_YES);
        displayMessageContent = message.getContent();
        displaySessionContent = "[行程]" + (journeyTable != null ? journeyTable.getName() : "");
        return sendMsg;
    }

    private String buildNote(net.calviza.taldevel.bean.Message message, int canSend){
        String sendMsg = "";
        // Needs at least four "$" fields. For example "x$Trip$y$z" gives the preview "[游记]Trip".
        String[] arrMsg = message.getContent().replace("$", " $ ").split("\\$");
        JSONObject jsonject = new JSONObject();
        jsonject.put("k839", arrMsg[0].trim());
        jsonject.put("k844", arrMsg[1].trim());
        jsonject.put("k845", arrMsg[2].trim());
        jsonject.put("k848", arrMsg[3].trim());
        sendMsg = ChatMessage.getContentWithTime(jsonject.toString(), canSend, MessageTable.TRANSFER_YES);
        displayMessageContent = message.getContent();
        displaySessionContent = "[游记]" + arrMsg[1].trim();
        return sendMsg;
    }

    private String buildNotice(net.calviza.taldevel.bean.Message message, int canSend){
        String sendMsg = "";
        // Same four-field layout as buildNote, with field 1 again used for the preview.
        String[] arrMsg = message.getContent().replace("$", " $ ").split("\\$");
        JSONObject jsonject = new JSONObject();
        jsonject.put("k856", arrMsg[0].trim());
        jsonject.put("k861", arrMsg[1].trim());
        jsonject.put("k862", arrMsg[2].trim());
        jsonject.put("k865", arrMsg[3].trim());
        sendMsg = ChatMessage.getContentWithTime(jsonject.toString(), canSend, MessageTable.TRANSFER_YES);
        displayMessageContent = message.getContent();
        displaySessionContent = "[公告]" + arrMsg[1].trim();
        return sendMsg;
    }

    private String buildEmoji(net.calviza.taldevel.bean.Message message, int canSend){
        // The emoji is identified by the content's first code point, which codePointAt reads whole
        // even when it is a surrogate pair. Empty content makes it throw.
        int unicode = Character.codePointAt(message.getContent(), 0);
        // The large-emoji URL is sent, the session preview shows the emoji's description, and the
        // message view keeps the original character.
        String sendMsg = EmojiconHandler.getBigEmojiUrl(unicode);
        sendMsg = ChatMessage.getContentWithTime(sendMsg, canSend);
        displaySessionContent = EmojiconHandler.getEmojiDes(unicode).toString();
        displayMessageContent = message.getContent();
        return sendMsg;
    }

    private void sessionBuilder(SessionTable currSessionTable, String content, int contentType, String toId, long time){
        String sessionId;
        // An existing row (id non-null and non-zero) only gets a new preview, content type, time
        // and topTime. Its session id and canSend flag stay as stored.
        if(currSessionTable.getId() != null && currSessionTable.getId() != 0){      //会话记录存在
            HashMap<String, Object> value = new HashMap<String, Object>();
            value.put("content",content);
            value.put("contentType", contentType);
            value.put("time", time);
            value.put("topTime", time);
            SessionDao.getInstance().update(value, currSessionTable.getId());
        }else {         //会话记录不存在
            // Group sessions use the group id as session id with memberIdType 1. Single sessions
            // build one from the current user and the target, with memberIdType 0.
            if(currSessionTable.getSessionType() == SessionTable.SESSION_TYPE_GROUP){
                sessionId = currSessionTable.getOppositeId();
                currSessionTable.setMemberIdType(1);
            }else {
                currSessionTable.setMemberIdType(0);
                sessionId = SessionTable.createSessionId(mUid, toId);
            }
            currSessionTable.setSessionId(sessionId);
            currSessionTable.setContent(content);
            currSessionTable.setContentType(contentType);
            currSessionTable.setTopTime(time);
            currSessionTable.setTop(0);
            currSessionTable.setTime(time);
            // New sessions are marked sendable, which forwardingMsg checks right after.
            currSessionTable.setCanSend(1);
            // The id returned by insert is stored back so forwardingMsg can attach the message to
            // this row.
            int id = SessionDao.getInstance().insert(currSessionTable);
            currSessionTable.setId(id);
        }
    }

    /**
     * 隐藏软键盘.
     *
     * @return
     */
    private boolean hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without a focused view there is nothing to hide, so it returns false. Otherwise it
        // returns whatever hideSoftInputFromWindow reports.
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * 搜索处理.
     */
    private void searchData(final String searchKey) {

        // The list stays hidden and the loading view shows until the worker thread posts the
        // results.
        mExpandableListView.setVisibility(View.GONE);
        mVLoadingRoot.setVisibility(View.VISIBLE);

        new BaseThread(new Runnable() {

            @Override
            public void run() {
                //无论搜索是否有结果，先清空列表。
                friendSearchResultList.clear();
                //搜索好友列表信息
                List<Friend> friendsResult = searchFriendList(searchKey);
                //搜索包含关键字的好友
                if (friendsResult != null && friendsResult.size() > 0) {//添加联系人数据列表
                    // Friends are added before groups, so type 1 appears above type 2. Empty
                    // results add no group, and if both are empty the list shows nothing.
                    FriendSearchResult friendSearchResult = new FriendSearchResult();
                    friendSearchResult.setData(friendsResult);
                    friendSearchResult.setType(1);
                    friendSearchResultList.add(friendSearchResult);
                }
                //搜索群组列表信息
                List<GroupSearchMember> groupResult = searchGruop(searchKey);
                //搜索包含关键字的群组和群成员
                if (groupResult != null && groupResult.size() > 0) {//添加群组数据列表
                    FriendSearchResult friendSearchResult = new FriendSearchResult();
                    friendSearchResult.setData(groupResult);
                    friendSearchResult.setType(2);
                    friendSearchResultList.add(friendSearchResult);
                }
                // The adapter and view changes are posted to the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showSearchResult();
                        // Passes the search key to the adapter along with the new groups.
                        mForwardingAdapter.updateView(searchKey, friendSearchResultList);

                        final int length = mForwardingAdapter.getGroupCount();
                        for (int i = 0; i < length; i++) {
                            mExpandableListView.expandGroup(i);// 初始化将ExpandableListView以展开的方式显示
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 搜索好友列表.
     */
    private List<Friend> searchFriendList(String searchKey) {
        // The result is also kept in mFriendsResult.
        mFriendsResult = FriendDao.getInstance().searchFriendList(mUid, searchKey);
        return mFriendsResult;
    }

    /**
     * 搜索群组列表.
     */
    private List<GroupSearchMember> searchGruop(String searchKey) {

        String uid = "" + CurrentUserInfos.getInstance(this).getId();

        //获取所有的群和从而群成员的信息list
        List<GroupSearchMember> groupMemberList = GroupDao.getInstance().searchAllGroupMemberInfoList(uid, searchKey);

        //用来存放包含搜索key的groupSearchMember
        List<GroupSearchMember> groupResult = new ArrayList<GroupSearchMember>();

        //遍历所有的数据
        for (GroupSearchMember groupSearchMember : groupMemberList) {
            // A group is kept if its member-name string or its name contains the key, checked in
            // that order. Both branches trim the member names the same way.
            String groupMemberNames=groupSearchMember.getGroupMemberNameS();
            //如果群成员包含搜索的key
            if (groupMemberNames.contains(searchKey)) {
                //只保留包含搜索key的成员信息
                removeNonSearchMember(groupSearchMember, searchKey);
                // A group matched only by its name, with no member name containing the key, ends
                // up with an empty member-name string.
                groupResult.add(groupSearchMember);
            } else if (groupSearchMember.getGroupName().contains(searchKey)) {
                //如果群名包含搜索的key,同样只保留包含搜索key的成员信息
                removeNonSearchMember(groupSearchMember, searchKey);
                groupResult.add(groupSearchMember);
            }
        }
        return groupResult;
    }

    /**
     * Splits the names on commas, keeps those containing the key (checked before trimming,
     * case-sensitive), and joins them with ", ". For example "Ann,Bob, Anna" with key "Ann"
     * becomes "Ann, Anna". Empty input becomes "".
     */
    private void removeNonSearchMember(GroupSearchMember groupSearchMember, String searchKey) {
        String groupMemberNames=groupSearchMember.getGroupMemberNameS();
        if(Tools.isEmpty(groupMemberNames)){
            groupSearchMember.setGroupMemberNameS("");
            return;
        }
        String[] names=groupMemberNames.split(",");
        StringBuffer stringBuffer=new StringBuffer();
        int number=0;
        for(String name:names){
            //如果包含搜索key，则一直添加进去
            if(name.contains(searchKey)){
                // The separator goes only between kept names, never before the first.
                if(number>0){
                    stringBuffer.append(", ");
                }
                stringBuffer.append(name.trim());
                number++;
            }
        }

        groupSearchMember.setGroupMemberNameS(stringBuffer.toString());

    }

    /**
     *  隐藏搜索结果，恢复会话列表.
     */
    private void hideSearchResult(){
        // Restores the single session group from mSessionList as loaded in initData, and passes an
        // empty key to the adapter.
        friendSearchResultList.clear();
        FriendSearchResult searchResult = new FriendSearchResult();
        searchResult.setData(mSessionList);
        searchResult.setType(3);
        friendSearchResultList.add(searchResult);
        mForwardingAdapter.updateView("", friendSearchResultList);
        final int length = mForwardingAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            mExpandableListView.expandGroup(i);// 初始化将ExpandableListView以展开的方式显示
        }
    }

    /**
     * 显示搜索结果列表.
     */
    private void showSearchResult() {
        // Reverses the hiding done at the start of searchData.
        mExpandableListView.setVisibility(View.VISIBLE);
        mVLoadingRoot.setVisibility(View.GONE);
    }

    /**
     * 判断成员列表memberList中是否包含searchKey.
     *
     * @param memberList
     * @param searchKey
     * @return
     */
    private boolean memberListHasSearchKey(List<Member> memberList, String searchKey) {
        // Null or empty lists give false. Otherwise the loop stops at the first nick that contains
        // the key (case-sensitive).
        if (memberList == null || memberList.size() < 1) {
            return false;
        }
        boolean has = false;
        int size = memberList.size();
        for (int i = 0; i < size; i++) {
            String nick = memberList.get(i).getNick();
            if (nick.contains(searchKey)) {
                has = true;
                break;
            }
        }
        return has;
    }
}
