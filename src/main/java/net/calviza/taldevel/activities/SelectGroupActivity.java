/*
 * Lets the user pick a group, either from their stored group sessions or from a keyword search
 * over group and member names, then opens the screen for the source passed in the intent. onCreate
 * binds views, installs listeners and fills the adapter with one type-3 section of sessions.
 * Searches run on a BaseThread and post back on the UI thread, guarded by mSearchSeq, which
 * hideSearchResult also bumps. forwardingMsg rebuilds a message's content per content type through
 * the build* helpers, creates or updates the session row, stores the message, broadcasts it and
 * sends it online when the session allows.
 */
package net.calviza.taldevel.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import net.calviza.chat.emoji.ui.EmojiconHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.ForwardingAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.FriendSearchResult;
import net.calviza.taldevel.bean.GroupSearchMember;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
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
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.SearchHeader;

public class SelectGroupActivity extends BaseActivity{
    /**
     * Intent extra keys. The first carries one of the EXTRA_VALUE_SOURCE_* ints, which initData
     * reads with NOTE as the default. The second carries a serializable Message, which is read
     * into forwardingMessage.
     */
    public static final String EXTRA_KEY_SOURCE = "extra_key_source";
    public static final String EXTRA_SERIALIZABLE_KEY = "extra_serializable_key";

    //来源  
    public static final int EXTRA_VALUE_SOURCE_NOTE = 256;  //发表游记
    public static final int EXTRA_VALUE_SOURCE_SIGN = 257;  //位置签到
    public static final int EXTRA_VALUE_SOURCE_ACCOUNT = 258;  //记账
    public static final int EXTRA_VALUE_SOURCE_ROOM_ASSIGN = 259;  //分配房间
    public static final int EXTRA_VALUE_SOURCE_PHOTO_WALL = 260;  //照片墙
    public static final int EXTRA_VALUE_SOURCE_NOTICE = 261;  //发布公告

    /*component*/
    ImageButton mBack;
    ImageButton mGoBar;
    ImageButton mSetting;
    TextView mGroupCount;
    TextView mStatus;
    TextView mTitle;
    SearchHeader mHeader;
    private View mRoot, mVLoadingRoot;
    /**
     * Sections shown by the expandable list. Each entry's type decides how onChildClick casts its
     * data: 3 holds Session, 2 holds GroupSearchMember and 1 holds Friend. The adapter is given
     * this same list instance.
     */
    List<FriendSearchResult> friendSearchResultList = new ArrayList<FriendSearchResult>();
    /**
     * Group sessions of the current user, loaded once in initData. hideSearchResult reuses this
     * list to restore the default section without querying again.
     */
    private List<Session> mSessionList = new ArrayList<Session>();
    private ExpandableListView mExpandableListView;
    private ForwardingAdapter mForwardingAdapter;
    /**
     * Incremented for every search started and every clear. A posted result is applied only if its
     * captured value still equals this field, so a later search or clearing the field discards
     * older results.
     */
    private int mSearchSeq = 0;

    /**
     * Current user id as a string, built by concatenation so a numeric id becomes text. It is the
     * owner key in the DAO queries here.
     */
    private String mUid = "" + CurrentUserInfos.getInstance(this).getId();
    private Message forwardingMessage = null; //注意  这是消息体
    private ForwardingDialog mForwardingDialog = null;

    private Map<GroupTable, List<Member>> mGroupResult;
    /**
     * Last friend search result, stored by searchFriendList.
     */
    private List<Friend> mFriendsResult;
    private String oppositeId = ""; //目标id 可能是群id、好友id
    private int sessionType = 0;    //会话类型 群聊、好友、陌生人
    /**
     * Set as a side effect by whichever build* helper runs in forwardingMsg, then read by
     * sessionBuilder as the session preview. The content must therefore be built before the
     * session is updated.
     */
    private String displaySessionContent = "";
    private String displayMessageContent = "";
    private int source = EXTRA_VALUE_SOURCE_NOTE; //来源


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding);
        // Order matters: setListener uses the views found by initView, and initData needs mHeader
        // and mExpandableListView to set the title and the adapter.
        initView();
        setListener();
        initData();
    }

    private void initView(){
        mHeader = (SearchHeader) findViewById(R.id.search_header);
        mRoot = findViewById(R.id.root);
        mVLoadingRoot = findViewById(R.id.loading_root);
        mExpandableListView = (ExpandableListView) findViewById(R.id.resultList);
        // Header height scales a 150-unit design height by the factor from Tools.getScaleHeight.
        // For example, a factor of 1.2 gives (int)180.0 = 180 pixels, and the cast truncates any
        // fraction.
        float heightScale = Tools.getScaleHeight(this);
        int heightSize = (int)(150 * heightScale);
        LinearLayout.LayoutParams hearerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightSize);
        mHeader.setLayoutParams(hearerParams);
    }

    private void setListener(){

        // Dialog button handler. On the positive button, a note or notice aimed at a single-chat
        // session is refused with a toast and the dialog closes while the screen stays open. Every
        // other case forwards forwardingMessage to oppositeId, closes the dialog, shows a toast
        // and finishes. The negative button does nothing.
        DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which)
                {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Relies on forwardingMessage, oppositeId and sessionType being set before
                        // the button is pressed. sessionType becomes single chat only through a
                        // friend (type 1) click.
                        if ((forwardingMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NOTE
                                || forwardingMessage.getContentType() == MessageTable.MESSAGE_CONTENT_NOTICE)
                                && sessionType == SessionTable.SESSION_TYPE_SINGLE){
                            if (mForwardingDialog != null){
                                mForwardingDialog.dismiss();
                            }
                            ToastUtil.makeText("游记或者公告只能转发到群聊中噢！");
                        }else {
                            //转发
                            forwardingMsg(forwardingMessage, oppositeId, sessionType);
                            if (mForwardingDialog != null){
                                mForwardingDialog.dismiss();
                            }
                            ToastUtil.makeText("已发送");
                            finish();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // Touching the root hides the keyboard. Returning the result of hideInputMethod means a
        // true value consumes the touch.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return hideInputMethod();
            }
        });

        mHeader.setNormalBackClickListener(new SearchHeader.OnNormalBackClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Emptying the search field restores the default session list. Non-empty edits start no
        // search; searching waits for the search button.
        mHeader.setAfterTextChanged(new SearchHeader.OnAfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = mHeader.getSearchText();
                if (searchKey.length() <= 0){
                    hideSearchResult();
                }
            }
        });

        mHeader.setSearchClickListener(new SearchHeader.OnSearchClickListener() {
            @Override
            public void onClick(View v) {
                //显示查询结果
                String searchKey = mHeader.getSearchText();
                // A key made only of whitespace is ignored. A non-blank key is passed on
                // untrimmed, so any surrounding spaces take part in the contains matching.
                if (searchKey.trim().length() > 0){
                    //数据查询  需要线程
                    friendSearchResultList.clear();
                    searchData(searchKey);
                }
            }
        });


        // Returning false hides the keyboard without consuming the touch, so scrolling and clicks
        // still reach the list.
        mExpandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputMethod();
                return false;
            }
        });

        // Dispatches by section type. groupPosition indexes friendSearchResultList and
        // childPosition indexes that section's data list, in the order the adapter shows them.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FriendSearchResult friendSearchResult = friendSearchResultList.get(groupPosition);
                switch (friendSearchResult.getType()){
                    case 2:
                        @SuppressWarnings("unchecked")
                        List<GroupSearchMember> groupSearchMemberList = (List<GroupSearchMember>) friendSearchResult.getData();
                        GroupSearchMember groupSearchMember = groupSearchMemberList.get(childPosition);

                        oppositeId = groupSearchMember.getGroupId();
                        // Group search hits and session rows (case 3) run the same dispatch on the
                        // chosen group id. A source matching none of the six constants opens
                        // nothing.
                        if (source == EXTRA_VALUE_SOURCE_NOTE){
                            UIHelper.showPublish(SelectGroupActivity.this.context, oppositeId, false);
                        }else if(source == EXTRA_VALUE_SOURCE_SIGN){
                            UIHelper.showLocationSign(SelectGroupActivity.this.context, oppositeId);
                        }else if(source == EXTRA_VALUE_SOURCE_ACCOUNT){
                            UIHelper.showAccountByUid(SelectGroupActivity.this.context, oppositeId);
                        }else if (source == EXTRA_VALUE_SOURCE_ROOM_ASSIGN){
                            UIHelper.showRoomAssign(SelectGroupActivity.this.context, oppositeId);
                        }else if (source == EXTRA_VALUE_SOURCE_PHOTO_WALL){
                            UIHelper.showImageWall(SelectGroupActivity.this.context, SessionTable.SESSION_TYPE_GROUP, oppositeId);
                        }else if (source == EXTRA_VALUE_SOURCE_NOTICE){
                            // Notice publishing is gated by the member level check. A member below
                            // level 2 gets a refusal toast and stays on this screen.
                            if(canPublishNotice(oppositeId)){
                                UIHelper.showPublishedNewNotice(SelectGroupActivity.this.context, oppositeId);
                            }else{
                                ToastUtil.makeText(R.string.deny_publish_notice);
                            }

                        }
                        break;
                    // A friend click records a single-chat target in oppositeId and sessionType
                    // but starts no screen.
                    case 1:
                        @SuppressWarnings("unchecked")
                        List<Friend> friendList = (List<Friend>) friendSearchResult.getData();
                        Friend friend = friendList.get(childPosition);

                        oppositeId = friend.getFriendId();
                        sessionType = SessionTable.SESSION_TYPE_SINGLE;

                        break;
                    case 3:
                        @SuppressWarnings("unchecked")
                        List<Session> sessionList = (List<Session>) friendSearchResult.getData();
                        Session session = sessionList.get(childPosition);
                        // mSessionList is loaded with the group session type, so the opposite id
                        // of a session row is used as the group id.
                        oppositeId = session.getOppositeId();
                        if (source == EXTRA_VALUE_SOURCE_NOTE){
                            UIHelper.showPublish(SelectGroupActivity.this.context, oppositeId, false);
                        }else if(source == EXTRA_VALUE_SOURCE_SIGN){
                            UIHelper.showLocationSign(SelectGroupActivity.this.context, oppositeId);
                        }else if(source == EXTRA_VALUE_SOURCE_ACCOUNT){
                            UIHelper.showAccountByUid(SelectGroupActivity.this.context, oppositeId);
                        }else if (source == EXTRA_VALUE_SOURCE_ROOM_ASSIGN){
                            UIHelper.showRoomAssign(SelectGroupActivity.this.context, oppositeId);
                        }else if (source == EXTRA_VALUE_SOURCE_PHOTO_WALL){
                            UIHelper.showImageWall(SelectGroupActivity.this.context, SessionTable.SESSION_TYPE_GROUP, oppositeId);
                        }else if (source == EXTRA_VALUE_SOURCE_NOTICE){
                            if(canPublishNotice(oppositeId)){
                                UIHelper.showPublishedNewNotice(SelectGroupActivity.this.context, oppositeId);
                            }else{
                                ToastUtil.makeText(R.string.deny_publish_notice);
                            }

                        }
                        break;
                }
                // The click is always reported as handled.
                return true;
            }
        });

    }

    private void initData(){
        // If the source extra is missing, the travel-note source is used.
        source = getIntent().getIntExtra(EXTRA_KEY_SOURCE, EXTRA_VALUE_SOURCE_NOTE);
        if (source == EXTRA_VALUE_SOURCE_NOTE){
            mHeader.setNormalTitle("选择产生该游记的群");
        }else if(source == EXTRA_VALUE_SOURCE_SIGN){
            mHeader.setNormalTitle("选择要签到的群");
        }else if(source == EXTRA_VALUE_SOURCE_ACCOUNT){
            mHeader.setNormalTitle("选择要记账的群");
        }else if(source == EXTRA_VALUE_SOURCE_ROOM_ASSIGN){
            mHeader.setNormalTitle("选择要分配房间的群");
        }else if (source == EXTRA_VALUE_SOURCE_PHOTO_WALL){
            mHeader.setNormalTitle("选择查看照片墙的群");
        }else if (source == EXTRA_VALUE_SOURCE_NOTICE){
            mHeader.setNormalTitle("选择发布该公告的群");
        }

        // This stays null when the intent carries no message. It is read only by forwardingMsg
        // through the dialog handler.
        forwardingMessage = (Message) getIntent().getSerializableExtra(EXTRA_SERIALIZABLE_KEY);
        mSessionList = SessionDao.getInstance().queryAll(mUid, SessionTable.SESSION_TYPE_GROUP);
        FriendSearchResult friendSearchResult = new FriendSearchResult();
        friendSearchResult.setData(mSessionList);
        friendSearchResult.setType(3);
        friendSearchResultList.add(friendSearchResult);

        if (mForwardingAdapter == null){
            // The adapter keeps friendSearchResultList. Later changes reach it through updateView
            // with that same list.
            mForwardingAdapter = new ForwardingAdapter(this, mExpandableListView, friendSearchResultList, 2);
        }
        mExpandableListView.setAdapter(mForwardingAdapter);
        int groupLength = mForwardingAdapter.getGroupCount();
        // Every section starts expanded, so its children are visible without tapping the header.
        for (int i=0; i<groupLength; i++){
            //设置其分组都展开
            mExpandableListView.expandGroup(i);
        }

    }


    /**
     * 消息转发
     */
    public void forwardingMsg(Message message, String oppositeId, int sessionType) {

        // isNewSession gets one of two codes, depending on whether a session row already exists
        // for this user, target and type. The build* helpers embed that code in the outgoing
        // content.
        int isNewSession;
        SessionTable currSessionTable = SessionDao.getInstance().exist(mUid, oppositeId, sessionType);
        if (currSessionTable != null) {
            //当前会话存在
            isNewSession = 1328;
        } else {
            isNewSession = 1327;
            // A new row carries only owner, type and target at this point; sessionBuilder fills
            // the rest and inserts it.
            currSessionTable = new SessionTable();
            currSessionTable.setUid(mUid);
            currSessionTable.setSessionType(sessionType);
            currSessionTable.setOppositeId(oppositeId);
        }

        String receiverIds = MessageBusiness.getInstance().getReceiverIds(sessionType, oppositeId);
        //将消息转发到另外的离线消息中去
        String sendMsg = "";
        int msgContentType = message.getContentType();
        switch (msgContentType) {
            case 1304://chat text
                sendMsg = buildText(message, isNewSession);
                break;
            case 1305://chat photo
                sendMsg = buildPic(message, isNewSession);
                break;
            case 1308://journey
                sendMsg = buildJourney(message, isNewSession);
                break;
            case 1309://publish note
                sendMsg = buildNote(message, isNewSession);
                break;
            case 1310: //publish notice
                sendMsg = buildNotice(message, isNewSession);
                break;
            case 1311://emoji chat
                sendMsg = buildEmoji(message, isNewSession);
                break;
        }

        // One timestamp is shared by the session update and the message, so both record the same
        // time.
        long currTime = System.currentTimeMillis();
        // Must run before ChatMessage.obtain, because for a new session it assigns the session id
        // and row id read just below.
        sessionBuilder(currSessionTable, displaySessionContent, message.getContentType(), oppositeId, currTime);

        ChatMessage chatMessage = ChatMessage.obtain(mUid, currSessionTable.getSessionId(), sessionType, msgContentType, receiverIds);
        chatMessage.setContent(sendMsg);
        chatMessage.setTime(currTime);

        // The session's row id links the stored message to it. The value 99 is passed through to
        // MessageTable.parse as is.
        MessageTable chatEntity = MessageTable.parse(mUid, chatMessage, 99, currSessionTable.getId());

        Message sendMessage = Message.parse(chatEntity, context);
        // When the session does not allow sending, both the stored row and the broadcast copy get
        // status 0.
        if (currSessionTable.getCanSend() == 0) {
            chatEntity.setStatus(0);
            sendMessage.setStatus(0);
        }
        // insert returns the generated key, which is copied into both objects so later updates
        // refer to the same row.
        int mid = MessageDao.getInstance().insert(chatEntity);
        //赋主键id
        sendMessage.setId(mid);
        chatEntity.setId(mid);

        // The local broadcast happens whether or not the message is also sent online.
        MessageBackgroundHandler.getInstance(context).sendBroadcast(sendMessage, 7);

        //online message
        if (currSessionTable.getCanSend() == 1) {
            MessageBackgroundHandler.getInstance(context).sendForwarding(chatMessage, sendMessage);
        }
    }

    /**
     * Plain text is forwarded unchanged, wrapped with the time and the session code. Both previews
     * show the raw text.
     */
    private String buildText(Message message, int isNewSession){
        String text = message.getContent();
        String sendMsg = ChatMessage.getContentWithTime(text, isNewSession);
        displayMessageContent = message.getContent();
        displaySessionContent = message.getContent();
        return sendMsg;
    }

    private String buildPic(Message message, int isNewSession){
        String photo = "";
        try {
            String content = message.getContent();
            // Padding every $ with spaces keeps empty fields in place, including trailing ones
            // that split would drop, and trim removes the padding afterwards. For example,
            // "a$b$$c" becomes "a $ b $  $ c", which splits into "a ", " b ", "  ", " c"; field 3
            // trims to "c".
            String[] strs = content.replace("$", " $ ").split("\\$");
            // The photo is the fourth $-field. Any failure, such as having fewer fields, is logged
            // and an empty photo string is sent.
            photo = strs[3].trim();
        } catch (Exception e) {
            Debuger.logD(TAG, e.getMessage());
        }

        //发送图片
        String sendMsg = ChatMessage.getContentWithTime(photo, isNewSession);
        displayMessageContent = message.getContent();
        displaySessionContent = "[图片]";
        return sendMsg;
    }

    /**
     * Field 4 of the content is the journey id. The journey and its detail rows are read from the
     * local database and serialized into one JSON object, with the details as an array under k820.
     * If no journey row matches, an empty string is sent and the preview carries no name.
     */
    private String buildJourney(Message message, int isNewSession){
        String journey = "";
        String originMsg = message.getContent();
        String[] strs = originMsg.replace("$", " $ ").split("\\$");
        // The content must have at least five $-fields. A shorter one throws
        // ArrayIndexOutOfBoundsException, which nothing in this method catches.
        String journeyId = strs[4].trim();

        HashMap<String, Object> filters = new HashMap<String, Object>();
        filters.put("uid", mUid);
        filters.put("journeyId", journeyId);
        JourneyTable table = (JourneyTable) JourneyDao.getInstance().queryForFirst(filters);
        if(table != null){
            JSONObject object = new JSONObject();
            object.put("k811", table.getJourneyId());
            object.put("k812", table.getName());
            object.put("k813", table.getVersion());
            object.put("k814", table.getStartTime());
            object.put("k815", table.getEndTime());
            object.put("k818", table.getOriginator());
            object.put("k819", table.getPlayers());
            JSONArray array = new JSONArray();
            // The same map is reused; clearing it drops the uid filter, so detail rows are matched
            // by journey id alone.
            filters.clear();
            filters.put("journeyId", journeyId);
            List<JourneyDetailTable> detailTables = JourneyDetailDao.getInstance().query(filters);
            if(detailTables != null){
                for(JourneyDetailTable detailTable : detailTables){
                    JSONObject jo = new JSONObject();
                    jo.put("k830", detailTable.getId());
                    jo.put("k831", detailTable.getJourneyId());
                    jo.put("k832", detailTable.getContent());
                    jo.put("k834", detailTable.getStartTime());
                    jo.put("k835", detailTable.getEndTime());
                    jo.put("k874", detailTable.getCreateVersion());
                    jo.put("k836", detailTable.getEditVersion());
                    jo.put("k837", detailTable.getDelVersion());
                    jo.put("k838", detailTable.getOrders());
                    array.add(jo);
                }
            }

            object.put("k820", array);
            journey = object.toString();
        }

        // Journeys, notes and notices pass MessageTable.TRANSFER_YES as an extra argument, while
        // text, photo and emoji do not.
        String sendMsg = ChatMessage.getContentWithTime(journey, isNewSession, MessageTable.TRANSFER_YES);
        displayMessageContent = message.getContent();
        displaySessionContent = "[行程]"+(table != null ? table.getName() : "");
        return sendMsg;
    }

    /**
     * Repackages the first four $-fields of a note as JSON under fixed keys, and field 1 also
     * feeds the preview. Content with fewer than four fields throws out of this method.
     */
    private String buildNote(Message message, int isNewSession){
        String originMsg = message.getContent();
        String[] strs = originMsg.replace("$", " $ ").split("\\$");
        JSONObject object = new JSONObject();
        object.put("k839", strs[0].trim());
        object.put("k844", strs[1].trim());
        object.put("k845", strs[2].trim());
        object.put("k848", strs[3].trim());
        String sendMsg = ChatMessage.getContentWithTime(object.toString(), isNewSession, MessageTable.TRANSFER_YES);
        displayMessageContent = message.getContent();
        displaySessionContent = "[游记]"+strs[1].trim();
        return sendMsg;
    }

    /**
     * Same layout as buildNote with the notice keys. Field 1 is used for the preview, and at least
     * four fields are required.
     */
    private String buildNotice(Message message, int isNewSession){
        String originMsg = message.getContent();
        String[] strs = originMsg.replace("$", " $ ").split("\\$");
        JSONObject object = new JSONObject();
        object.put("k856", strs[0].trim());
        object.put("k861", strs[1].trim());
        object.put("k862", strs[2].trim());
        object.put("k865", strs[3].trim());
        String sendMsg = ChatMessage.getContentWithTime(object.toString(), isNewSession, MessageTable.TRANSFER_YES);
        displayMessageContent = message.getContent();
        displaySessionContent = "[公告]"+strs[1].trim();
        return sendMsg;
    }

    /**
     * Only the first code point of the content is used. It maps to a large emoji URL, which is
     * sent, and to a description, which becomes the session preview. Empty content makes
     * codePointAt throw.
     */
    private String buildEmoji(Message message, int isNewSession){
        String originMsg = message.getContent();
        int emojiCode = Character.codePointAt(originMsg, 0);
        String emojiUrl = EmojiconHandler.getBigEmojiUrl(emojiCode);
        String sendMsg = ChatMessage.getContentWithTime(emojiUrl, isNewSession);
        displaySessionContent = EmojiconHandler.getEmojiDes(emojiCode).toString();
        displayMessageContent = message.getContent();
        return sendMsg;
    }

    /**
     * 处理本次会话
     */
    private void sessionBuilder(SessionTable currSessionTable, String content,
                                int contentType, String toId, long currTime) {

        // A row id that is null or 0 means the row was never inserted. An existing row gets only
        // its preview, content type and both times updated.
        if (currSessionTable.getId() != null && currSessionTable.getId() != 0) {
            //本次会话存在,更新时间、内容等数据
            HashMap<String, Object> updateSets = new HashMap<String, Object>();
            updateSets.put("content", content);
            updateSets.put("contentType", contentType);
            updateSets.put("time", currTime);
            updateSets.put("topTime", currTime);
            SessionDao.getInstance().update(updateSets, currSessionTable.getId());
        } else {
            //新的会话，插入
            String sessionId;
            // Group sessions use the group id as the session id with member id type 1. Any other
            // type gets a session id built from the user and target ids, with member id type 0.
            if (currSessionTable.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
                sessionId = currSessionTable.getOppositeId();
                currSessionTable.setMemberIdType(1);
            } else {
                //other session type
                currSessionTable.setMemberIdType(0);
                sessionId = SessionTable.createSessionId(mUid, toId);
            }

            currSessionTable.setSessionId(sessionId);
            currSessionTable.setContent(content);
            currSessionTable.setContentType(contentType);
            currSessionTable.setTopTime(currTime);
            currSessionTable.setTop(0);
            currSessionTable.setTime(currTime);
            // New sessions are created sendable and unpinned, so forwardingMsg goes on to send the
            // message online.
            currSessionTable.setCanSend(1);

            int mid = SessionDao.getInstance().insert(currSessionTable);
            // Storing the generated key lets forwardingMsg link the message to this row.
            currSessionTable.setId(mid);
        }

    }


    /**
     * 隐藏软键盘
     */
    private boolean hideInputMethod(){
        // With no focused view there is nothing to hide and true is returned, which consumes a
        // touch on mRoot. Otherwise the result of hideSoftInputFromWindow is returned.
        InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if(v == null){
            return true;
        }
        return im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void searchData(final String searchKey){
        // The new sequence number is captured before the worker starts, so the posted result can
        // tell whether it is still the latest search.
        final int seq = ++mSearchSeq;

        //显示loading
        mExpandableListView.setVisibility(View.GONE);
        mVLoadingRoot.setVisibility(View.VISIBLE);

        final BaseThread bt = new BaseThread(new Runnable() {

            @Override
            public void run() {
                //查询群信息
                //查询群成员信息
                final List<GroupSearchMember> groupResult = searchGruop(searchKey);
                // The query runs off the UI thread. Only group matches (type 2) are appended, and
                // only when there is at least one. The list, the adapter and the views are touched
                // only inside runOnUiThread, and results of a superseded search are dropped.
                SelectGroupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale result returns without touching the views, leaving the state set
                        // by the newer search or clear.
                        if (seq != mSearchSeq){
                            return;
                        }
                        if (groupResult != null && groupResult.size() > 0){
                            FriendSearchResult friendSearchResult = new FriendSearchResult();
                            friendSearchResult.setData(groupResult);
                            friendSearchResult.setType(2);
                            friendSearchResultList.add(friendSearchResult);
                        }
                        //显示搜索数据 结果
                        //隐藏loading
                        showSearchResult();
                        mForwardingAdapter.updateView(searchKey, friendSearchResultList);
                        int groupLength = mForwardingAdapter.getGroupCount();
                        for (int i=0; i<groupLength; i++){
                            //设置其分组都展开
                            mExpandableListView.expandGroup(i);
                        }
                    }
                });
            }
        });
        bt.start();
    }

    /**
     * Runs the friend query for the current user, caches the list in mFriendsResult and also
     * returns it.
     */
    private List<Friend> searchFriendList(String searchKey){
        mFriendsResult = FriendDao.getInstance().searchFriendList(mUid, searchKey);
        return mFriendsResult;
    }

    /**
     * Keeps each group whose joined member names or group name contains the key, checking member
     * names first. Both branches trim member names to the matching ones, so a group found only by
     * name ends with an empty member string. For example, key "nn" with members "Ann,Bob" keeps
     * the group with members "Ann".
     */
    private List<GroupSearchMember> searchGruop(String searchKey){
        String uid = "" + CurrentUserInfos.getInstance(SelectGroupActivity.this).getId();
        List<GroupSearchMember> allGroupSearchList = GroupDao.getInstance().searchAllGroupMemberInfoList(uid, searchKey);
        List<GroupSearchMember> groupResultList = new ArrayList<GroupSearchMember>();
        for (GroupSearchMember groupSearchMember : allGroupSearchList){
            // contains is case sensitive, so "nn" matches "Ann" but "an" does not.
            boolean nameS = groupSearchMember.getGroupMemberNameS().contains(searchKey);
            if (nameS){
                //判断群成员中是否包含了查询关键字
                removeNonSearchMember(groupSearchMember, searchKey);
                groupResultList.add(groupSearchMember);
                continue;
            }
            boolean inGroupName = groupSearchMember.getGroupName().contains(searchKey);
            if (inGroupName){
                //群名称包含查询关键字
                removeNonSearchMember(groupSearchMember, searchKey);
                groupResultList.add(groupSearchMember);
            }
        }
        return groupResultList;
    }

    /**
     * 移除不是查询的群成员
     */
    private void removeNonSearchMember(GroupSearchMember groupSearchMember, String searchKey){
        //如果有查询关键字  移除群成员中不符合查询参数的名字
        String groupMemberNameS = groupSearchMember.getGroupMemberNameS();
        // Values that Tools.isEmpty accepts are replaced with the empty string.
        if (Tools.isEmpty(groupMemberNameS)){
            groupSearchMember.setGroupMemberNameS("");
        }else{
            //名字拆解
            String[] groupNameS = groupMemberNameS.split(",");
            StringBuffer stringBuffer = new StringBuffer();
            int count = 0;
            for (String groupS : groupNameS){
                if (groupS.contains(searchKey)){
                    // The separator goes before every match except the first, so there is never a
                    // leading or trailing comma.
                    if (count > 0){
                        stringBuffer.append(", ");
                    }
                    stringBuffer.append(groupS.trim());
                    count = count + 1;
                }
            }
            groupSearchMember.setGroupMemberNameS(stringBuffer.toString());
        }
    }

    private void hideSearchResult(){
        // Bumping the sequence makes any search still running discard its result, so it cannot
        // overwrite the restored list.
        mSearchSeq++;
        showSearchResult();
        // Rebuilds the single type-3 section from the cached mSessionList and passes an empty key
        // to the adapter.
        friendSearchResultList.clear();
        FriendSearchResult friendSearchResult = new FriendSearchResult();
        friendSearchResult.setData(mSessionList);
        friendSearchResult.setType(3);
        friendSearchResultList.add(friendSearchResult);
        mForwardingAdapter.updateView("", friendSearchResultList);
        int groupLength = mForwardingAdapter.getGroupCount();
        for (int i=0; i<groupLength; i++){
            //设置其分组都展开
            mExpandableListView.expandGroup(i);
        }
    }

    private void showSearchResult(){
        mExpandableListView.setVisibility(View.VISIBLE);
        mVLoadingRoot.setVisibility(View.GONE);
    }

    private boolean canPublishNotice(String groupId){
        // Publishing requires a member level of at least 2 in that group, as returned by
        // GroupMemberDao.
        return GroupMemberDao.getInstance().getMemberLevel(mUid, groupId) >= 2;
    }

    private boolean memberListHasSearchKey(List<Member> members, String searchKey){
        // Returns true at the first member whose nick contains the key, matching case sensitively.
        // A null or empty list gives false.
        if (members != null && members.size() >= 1){
            int length = members.size();
            for (int i=0; i < length; i++){
                if (members.get(i).getNick().contains(searchKey)){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

}
