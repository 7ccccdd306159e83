/*
 * Lets a group owner or admin split group members into rooms and publish the result as a
 * room-assignment message. Member data comes from two asynchronous sources, a local group query on
 * a worker thread and a network request for sex and flatshare details. Each source sets its own
 * result flag under a shared lock, and only the second to finish merges the two and hides the
 * loading view. Editing a room moves its members back into a shared pool, opens a picker, and on
 * return fills the room from the checked pool entries. Publishing validates the rooms, sends the
 * message and, once the network confirms it, stores a local record and a group chat entry.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.RoomInfo;
import net.calviza.taldevel.bean.RoomMember;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.RoomAssignDao;
import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostRoomUserInfo;
import net.calviza.taldevel.response.RoomUserInfo;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.GoRoomEditPanel;

import org.json.JSONArray;
import org.json.JSONObject;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.db.MessageTable;

public class RoomAssignActivity extends BaseActivity implements GoRoomEditPanel.OnMemberClickListener, GoRoomEditPanel.OnEditClickListener, MessageSender.OnSendMessageCompletedListener {

    /**
     * Request code for the member picker; onActivityResult uses it to tell that result apart.
     */
    public static final int REQUEST_CODE_ROOM_MEMBER_ASSIGN = 0x100;

    public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";

    public static final String EXTRA_KEY_LEVEL = "extra_key_level";

    private ImageButton mVBack;

    private TextView mVHistory;

    private RelativeLayout mHeadLaout;

    private LinearLayout mLoadingLayout;

    /**
     * Group id from the intent. getRoomUserInfo parses it with Long.valueOf, so it must be numeric
     * text there.
     */
    private String mGroupId = "-1";

    /**
     * Built in initData and reused as the id both of the sent message and of the stored record.
     */
    private String mAssignId = "-1";

    private int mLevel;

    private ScrollView mScroll;

    private GoRoomEditPanel mRoomEditPanel;

    private View mPublish;

    private View mAdd;

    /**
     * Non-empty members the room under edit held when the picker opened, kept so a cancelled pick
     * can restore them.
     */
    private List<RoomMember> mCurrentRoomMemberList = new ArrayList<RoomMember>();

    /**
     * Room whose members the picker result replaces; set by roomMemberAssign.
     */
    private GoRoomEditPanel.GoRoomView mCurrentGoRoomView;

    private GoRoute mRoute = null;

    /**
     * Stays null if getMessageSender throws; publish then reports failure instead of sending.
     */
    private MessageSender mSender = null;

    /**
     * Server time taken at publish, reused in the sent message, the stored record and the chat
     * content.
     */
    private long mDate;

    private String mDesc;

    private String mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_assign);

        // initSend and initViews must run before setListener and initData, which use the sender,
        // the panel and the buttons they set up.
        initSend();
        initViews();
        setListener();
        initData();
    }

    private void initSend() {
        mRoute = GoRoute.getsInstance(this);
        try {
            mSender = mRoute.getMessageSender(this);
        } catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
    }

    private void initViews() {
        mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
        mVBack = (ImageButton) findViewById(R.id.back);
        mVHistory = (TextView) findViewById(R.id.history);

        float scaleHeight = Tools.getScaleHeight(this);
        // The header height scales from a base of 150, e.g. a scale of 0.5 gives 75 pixels.
        int titleHeight = (int) (150 * scaleHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mHeadLaout.setLayoutParams(params);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        mScroll = (ScrollView) findViewById(R.id.scroll);
        mRoomEditPanel = (GoRoomEditPanel) findViewById(R.id.roomEditPanel);
        mRoomEditPanel.setType(256);
        mRoomEditPanel.setScrollView(mScroll);
        mRoomEditPanel.setOnMemberClickListener(this);
        mRoomEditPanel.setOnEditClickListener(this);
        mPublish = findViewById(R.id.publish);
        mAdd = findViewById(R.id.add);
    }

    private void setListener() {
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showRoomHistory(RoomAssignActivity.this, mGroupId);
            }
        });

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only levels 99 and 2 may add rooms; publish applies the same check.
                if (mLevel == 99 || mLevel == 2) {
                    mRoomEditPanel.addRoom();
                } else {
                    ToastUtil.makeText("只有群主和管理员才可以分配房间哦！");
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra(EXTRA_KEY_GROUP_ID);
        mLevel = intent.getIntExtra(EXTRA_KEY_LEVEL, 0);

        // The id joins the group id and the current millisecond time, e.g. group 12 at time T
        // gives "12_T", so each opening of the screen gets a new id.
        mAssignId = mGroupId + "_" + System.currentTimeMillis();

        List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>();
        // The panel starts with no rooms; rooms are added through the add button.
        mRoomEditPanel.initContent(roomInfoList);

        // The member query and the info request run only for levels 99 and 2. For any other level
        // both lists stay null and the loading view is never hidden.
        if (mLevel == 99 || mLevel == 2) {
            // 群主或者管理员
            new BaseThread(new Runnable() {
                @Override
                public void run() {
                    // 用户所在分组
                    synchronized (roomMemberInfoSyncLock) {
                        String uid = CurrentUserInfos.getInstance().getId() + "";
                        List<Member> memberList = GroupDao.getInstance().queryGroupMember(mGroupId, uid);
                        mAssignRoomMemberList = getRoomMember(memberList);
                        mGetRoomMemberResult = GET_ROOM_MEMBER_SUCCESS;
                        // The query result is marked done even when it is empty; the merge step
                        // then shows the no-members toast.
                        obtainRoomMemberByUserInfo();
                    }
                }
            }).start();

            // This request runs at the same time as the thread above, and whichever finishes
            // second triggers the merge.
            getRoomUserInfo();
        }
    }

    public static final int GET_ROOM_MEMBER_INIT = 0;

    public static final int GET_ROOM_MEMBER_SUCCESS = 1;

    public static final int GET_ROOM_USER_INFO_INIT = 0;

    public static final int GET_ROOM_USER_INFO_SUCCESS = 1;

    public static final int GET_ROOM_USER_INFO_FAIL = 2;

    /**
     * Guards the two result flags and both lists so the worker thread and the network callback
     * never merge at the same time.
     */
    private Object roomMemberInfoSyncLock = new Object();

    private int mGetRoomUserInfoResult = GET_ROOM_USER_INFO_INIT;

    private int mGetRoomMemberResult = GET_ROOM_MEMBER_INIT;

    private List<RoomUserInfo> mRoomUserInfoList;

    /**
     * Pool of members not placed in any room; the picker chooses from it.
     */
    private List<RoomMember> mAssignRoomMemberList;

    /**
     * Wraps each Member as an unchecked, occupied RoomMember that keeps its type and platform. A
     * null or empty input gives an empty list.
     */
    private List<RoomMember> getRoomMember(List<Member> list) {
        List<RoomMember> lists = new ArrayList<RoomMember>();
        if (list != null && !list.isEmpty()) {
            for (Member member : list) {
                RoomMember roomMember = new RoomMember(member);
                roomMember.setCheck(false);
                roomMember.setNull(false);
                roomMember.setMemberType(member.getMemberType());
                roomMember.setMemberPlatform(member.getMemberPlatform());
                lists.add(roomMember);
            }
        }
        return lists;
    }

    private void getRoomUserInfo() {
        long userId = CurrentUserInfos.getInstance().getId();
        String token = CurrentUserInfos.getInstance().getCurrentToken();
        long groupId = Long.valueOf(mGroupId);
        PostRoomUserInfo postRoomUserInfo = new PostRoomUserInfo(userId, token, groupId);
        postRoomUserInfo.setOnResultListener(mRoomUserInfoResultListener);
        postRoomUserInfo.execute();
    }

    private PostRoomUserInfo.OnResultListener mRoomUserInfoResultListener = new PostRoomUserInfo.OnResultListener() {
        @Override
        public void onResult(String uid, JSONObject response) {
            // Any status other than 1, any parse error and any network error all count as FAIL.
            // The merge still runs, just without the extra details.
            synchronized (roomMemberInfoSyncLock) {
                try {
                    int state = response.getInt("status");
                    if (state == 1) {
                        mGetRoomUserInfoResult = GET_ROOM_USER_INFO_SUCCESS;
                        JSONArray array = response.getJSONArray("item");
                        // Only the first element of "item" is read, as a JSON array string of user
                        // infos. An empty array leaves the list null but still counts as success.
                        if (array.length() > 0) {
                            String jsonStr = array.getString(0);
                            mRoomUserInfoList = com.alibaba.fastjson.JSONArray.parseArray(jsonStr, RoomUserInfo.class);
                        }
                    } else {
                        mGetRoomUserInfoResult = GET_ROOM_USER_INFO_FAIL;
                    }
                } catch (Throwable e) {
                    mGetRoomUserInfoResult = GET_ROOM_USER_INFO_FAIL;
                }
                obtainRoomMemberByUserInfo();
            }
        }

        @Override
        public void onError(String uid, VolleyError error) {
            synchronized (roomMemberInfoSyncLock) {
                mGetRoomUserInfoResult = GET_ROOM_USER_INFO_FAIL;
                obtainRoomMemberByUserInfo();
            }
        }
    };

    /**
     * Does nothing until both flags have left their INIT value, so the first finisher returns and
     * the second merges. Example: the local query finishes first, giving (1, 0), so nothing
     * happens; the reply then gives (1, 1) or (1, 2) and the merge runs.
     */
    private void obtainRoomMemberByUserInfo() {
        if (mGetRoomMemberResult != GET_ROOM_MEMBER_INIT && mGetRoomUserInfoResult != GET_ROOM_USER_INFO_INIT) {
            if (mAssignRoomMemberList == null || mAssignRoomMemberList.isEmpty()) {
                ToastUtil.makeText("没有成员信息");
            } else {
                if (mRoomUserInfoList != null && !mRoomUserInfoList.isEmpty()) {
                    // For each info, sex and flatshare are copied to the first pool member whose
                    // id matches; infos with no matching member are ignored.
                    for (RoomUserInfo roomUserInfo : mRoomUserInfoList) {
                        int userId = Integer.valueOf(roomUserInfo.getUserId());
                        for (RoomMember roomMember : mAssignRoomMemberList) {
                            if (roomMember.getMember().getMemberId() == userId) {
                                roomMember.setSex(roomUserInfo.getSex());
                                roomMember.setFlatshare(roomUserInfo.getFlatshare());
                                break;
                            }
                        }
                    }
                }
                // The view change goes through mHandler so it runs on the main thread even when
                // the merge ran on the worker thread.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onEditClick(GoRoomEditPanel.GoRoomView goRoomView) {
        roomMemberAssign(goRoomView);
    }

    @Override
    public void onItemClick(GoRoomEditPanel.GoRoomView goRoomView, AdapterView<?> parent, View view, int position, long id) {
        RoomMember member = goRoomView.getData().get(position);
        if (member != null) {
            // An empty slot opens the picker for this room; an occupied slot opens that member's
            // profile.
            if (member.isNull()) {
                roomMemberAssign(goRoomView);
            } else {
                UIHelper.showFriendInfo(this, member.getMember().getMemberId() + "", 7);
            }
        }
    }

    /**
     * The room's current members are added back to the pool before the picker opens, so they can
     * be kept or moved. Example: a room holding A and B plus two empty slots adds A and B to the
     * pool and remembers them in mCurrentRoomMemberList.
     */
    public void roomMemberAssign(GoRoomEditPanel.GoRoomView goRoomView) {
        mCurrentRoomMemberList.clear();
        mCurrentGoRoomView = goRoomView;
        List<RoomMember> roomMemberList = goRoomView.getData();
        if (roomMemberList != null && !roomMemberList.isEmpty()) {
            for (RoomMember roomMember : roomMemberList) {
                if (!roomMember.isNull()) {
                    mCurrentRoomMemberList.add(roomMember);
                    mAssignRoomMemberList.add(roomMember);
                }
            }
        }
        // The pool is handed to the picker through StaticTemporaryData, not the intent; on return,
        // the check flags of the pool entries are read.
        StaticTemporaryData.getInstance().setAssignRoomMemberList(mAssignRoomMemberList);
        Intent intent = new Intent(context, RoomMemberAssignActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ROOM_MEMBER_ASSIGN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ROOM_MEMBER_ASSIGN) {
                List<RoomMember> newRoomMemberList = new ArrayList<RoomMember>();
                // Checked pool entries become the room's new members and leave the pool.
                for (RoomMember roomMember : mAssignRoomMemberList) {
                    if (roomMember.getCheck()) {
                        newRoomMemberList.add(roomMember);
                    }
                }
                for (RoomMember roomMember : newRoomMemberList) {
                    mAssignRoomMemberList.remove(roomMember);
                }

                // Pads the room with empty slots, to 4 for fewer than 4 members or to 8 for fewer
                // than 8. Example: 3 chosen gives 1 empty slot; 5 chosen gives 3; 8 or more get no
                // padding.
                if (newRoomMemberList.size() < 4) {
                    int emptyCount = 4 - newRoomMemberList.size();
                    for (int i = 0; i < emptyCount; i++) {
                        RoomMember roomMember = new RoomMember();
                        newRoomMemberList.add(roomMember);
                    }
                } else if (newRoomMemberList.size() < 8) {
                    int emptyCount = 8 - newRoomMemberList.size();
                    for (int i = 0; i < emptyCount; i++) {
                        RoomMember roomMember = new RoomMember();
                        newRoomMemberList.add(roomMember);
                    }
                }

                mCurrentGoRoomView.setData(newRoomMemberList);
            }
        } else {
            // On cancel, every pool entry is unchecked, and the room's previous members are taken
            // out of the pool again and marked checked, undoing what roomMemberAssign did. The
            // room view keeps its old data.
            if (requestCode == REQUEST_CODE_ROOM_MEMBER_ASSIGN) {
                for (RoomMember member : mAssignRoomMemberList) {
                    member.setCheck(false);
                }
                for (RoomMember roomMember : mCurrentRoomMemberList) {
                    mAssignRoomMemberList.remove(roomMember);
                    roomMember.setCheck(true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared pool reference so it does not outlive this screen.
        StaticTemporaryData.getInstance().setAssignRoomMemberList(null);
        super.onDestroy();
    }

    /**
     * Created with the main thread's looper when the activity is built, so messages sent from
     * other threads are handled on the UI thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLoadingLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void showDialog(String text) {
        // The dialog is created lazily; closeDialog sets it back to null, so the next call builds
        // a fresh one.
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(this, false, false);
        }
        mProgressDialog.setProgressText(text);
        mProgressDialog.show();
    }

    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    private GoProgressDialog mProgressDialog;

    private void publish() {
        if (mLevel == 99 || mLevel == 2) {
            // 群主或者管理员
            try {
                // Server time is fetched before any validation; if it fails, nothing is validated
                // or sent.
                mDate = mRoute.getServerTime();
            } catch (Throwable e) {
                ToastUtil.makeText("网络繁忙，未连上服务器，请换个好的网络再尝试");
                return;
            }

            List<RoomInfo> roomInfoList = mRoomEditPanel.getAllRoomInfo();
            boolean hasEmptyRoomMember = true;
            boolean hasEmptyRoomName = false;
            boolean hasRepeatRoomName = false;
            List<String> roomNameList = new ArrayList<String>();
            // Rooms with no members are skipped entirely. The flag for empty rooms stays true only
            // if every room, or the room list itself, is empty. The scan stops at the first
            // occupied room with a blank or repeated name. Example: "101" with 2 members, an
            // unnamed room with none and "101" with 1 gives a repeated-name error.
            for (RoomInfo roomInfo : roomInfoList) {
                if (roomInfo.getRoomMemberNumber() != 0) {
                    hasEmptyRoomMember = false;
                } else {
                    continue;
                }

                String roomName = roomInfo.getRoomName();
                if (Tools.isEmpty(roomName)) {
                    hasEmptyRoomName = true;
                    break;
                } else {
                    if (roomNameList.contains(roomName)) {
                        hasRepeatRoomName = true;
                        roomName = roomInfo.getRoomName();
                        break;
                    } else {
                        roomNameList.add(roomName);
                    }
                }
            }

            // The checks report in a fixed order: all rooms empty, then a blank name, then a
            // repeated name.
            if (hasEmptyRoomMember) {
                ToastUtil.makeText("房间还没有分配成员入住哦，请分配好再发布！");
                return;
            }

            if (hasEmptyRoomName) {
                ToastUtil.makeText("房间号码不能为空哦，请编辑好再发布！");
                return;
            }

            if (hasRepeatRoomName) {
                ToastUtil.makeText("房间号码不能重复哦，请编辑好再发布！");
                return;
            }

            showDialog("正在发布...");

            String uid = CurrentUserInfos.getInstance().getId() + "";
            mDesc = "分配房间";
            JSONArray detail = getRoomAssignDetail();
            // The description and detail are kept in fields because onSendSuccessInInernet needs
            // them to build the stored record.
            mDetail = detail.toString();
            RoomAssignMessage message = RoomAssignMessage.obtainCreateRoomMsg(uid, mGroupId, mAssignId, mDesc, mDate, detail);
            if (mSender == null) {
                closeDialog();
                ToastUtil.makeText("发布失败！");
                return;
            }
            // The result arrives through the send callbacks below, which close the dialog.
            mSender.sendMessage(GoRouteMessage.obtain(message));
        } else {
            ToastUtil.makeText("只有群主和管理员才可以分配房间哦！");
        }
    }

    /**
     * Builds one JSON object per occupied room, holding the room name and the member ids joined by
     * "$"; empty slots and rooms with no members are left out. Example: members 5, an empty slot
     * and 9 give "5$9". An exception stops the loop and returns the objects built so far.
     */
    private JSONArray getRoomAssignDetail() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<RoomInfo> roomInfoList = mRoomEditPanel.getAllRoomInfo();
            for (RoomInfo roomInfo : roomInfoList) {
                int memberNumber = 0;
                List<RoomMember> roomMemberList = roomInfo.getRoomMemberList();
                StringBuilder roomMemberIds = new StringBuilder();
                if (roomMemberList != null && roomMemberList.size() > 0) {
                    for (RoomMember roomMember : roomMemberList) {
                        if (!roomMember.isNull()) {
                            memberNumber++;
                            if (memberNumber > 1) {
                                roomMemberIds.append("$");
                            }
                            roomMemberIds.append(roomMember.getMember().getMemberId());
                        }
                    }
                } else {
                    continue;
                }

                if (memberNumber != 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("k6408", roomInfo.getRoomName());
                    jsonObject.put("k6409", roomMemberIds.toString());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public void onSendErrorInLocal(int errorCode, String msgId, int msgType, Bundle ext) {

    }

    @Override
    public void onSendErrorInInernet(int errorCode, String msgId, int msgType, Bundle ext) {
        // Callbacks may arrive off the main thread, so the dialog and toast are handled through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                ToastUtil.makeText("发布失败！");
            }
        });
    }

    @Override
    public void onSendSuccessInLocal(String msgId, int msgType) {

    }

    @Override
    public void onSendSuccessInInernet(String msgId, int msgType) {
        // Only after the network confirms the send does this store the assignment with status 0
        // and post a group chat entry whose content joins the assign id, description, date and
        // user id with "$".
        String uid = CurrentUserInfos.getInstance().getId() + "";

        RoomAssignTable table = new RoomAssignTable();
        table.setAssignId(mAssignId);
        table.setDate(mDate);
        table.setDesc(mDesc);
        table.setDetail(mDetail);
        table.setGroupId(mGroupId);
        table.setOperatorId(uid);
        table.setStatus(0);
        table.setUid(uid);

        RoomAssignDao.getInstance().insertOrUpdate(table);

        String content = mAssignId + "$" + mDesc + "$" + mDate + "$" + uid;
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContentType(1315);
        chatMessage.setContent(content);
        chatMessage.setTime(System.currentTimeMillis());
        chatMessage.setMsgTime(Long.parseLong("-1"));
        chatMessage.setSessionId(mGroupId);
        chatMessage.setFromId(uid);
        chatMessage.setSessionType(SessionTable.SESSION_TYPE_GROUP);
        String sessionContent = "[分房] ";
        chatMessage.setDisplayMessageContent(content);
        chatMessage.setDisplaySessionContent(sessionContent);
        chatMessage.setIsForwarding(MessageTable.TRANSFER_NO);
        // The chat entry is handed to the background handler, and the screen closes once the UI
        // thread has dismissed the dialog.
        MessageBackgroundHandler.getInstance(this).send(chatMessage, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                ToastUtil.makeText("发布成功！");
                finish();
            }
        });
    }
}
