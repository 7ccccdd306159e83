/*
 * Shows a group's room-assignment history as a paged list with pull-to-refresh and load-more, and
 * keeps a copy of each page through RoomAssignDao. PostRoomHistoryTime delivers each page to
 * mRoomHistoryTimeListener. That listener calls parseData, which turns each record into a
 * RoomAssignTable and stores it, or reads cached rows when the request failed. The resulting list
 * is posted to mHandler, which replaces mList on refresh or appends to it on load, and turns
 * load-more on or off. A long press opens RoomAssignDialog, and its delete action sends a delete
 * message through MessageSender. A successful network send then removes the row at deletePosition
 * from the database and from mList.
 */
package net.calviza.taldevel.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.RoomAssignHistoryAdapter;
import net.calviza.taldevel.dao.RoomAssignDao;
import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.dialog.RoomAssignDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.RoomAssignMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostRoomHistoryTime;
import net.calviza.taldevel.response.RoomAssignHistoryInfo;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.PullDownListView;

/**
 * 房间分配记录
 * 
 */
public class RoomAssignHistoryActivity extends BaseActivity implements View.OnClickListener,
        PullDownListView.OnPullDownListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        MessageSender.OnSendMessageCompletedListener {
    /**
     * Intent extra holding the group id; initData reads it, and it scopes every history query and
     * the delete message.
     */
    public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";
    /**
     * onError treats a request code equal to this value as a load and any other code as a refresh.
     */
    private static final int WHAT_LOAD = 1;
    private static final int WHAT_REFRESH = 2;
    private static final int WHAT_TOAST = 3;
    private LinearLayout mLoadingLayout;
    private LinearLayout mEmptyLayout;
    private FrameLayout mListLayout;
    private TextView mEmptyTip;
    private PullDownListView mListView;

    /**
     * The adapter and the handler share this list; list row positions are one higher than indexes
     * here because of the pull-down header.
     */
    private List<RoomAssignTable> mList = new ArrayList<RoomAssignTable>();
    private RoomAssignHistoryAdapter mAdapter;
    private String mGroupId;

    private PostRoomHistoryTime mPost;
    /**
     * Set in onDelete and read in onSendSuccessInInernet; only one pending deletion is tracked at
     * a time.
     */
    private int deletePosition;

    private GoProgressDialog mProgressDialog;

    private GoRoute mRoute = null;
    /**
     * Left null if obtaining the sender from GoRoute throws in initSend.
     */
    private MessageSender mSender = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_assign_history);
        initView();
        initData();
        // initData has already started the first refresh before this line runs; the sender is only
        // needed later, for deletions.
        initSend();
    }

    // 初始化发送管理器
    private void initSend() {
        mRoute = GoRoute.getsInstance(this);
        try {
            mSender = mRoute.getMessageSender(this);
        } catch (Exception e) {
            e.printStackTrace();
            mSender = null;
        }
    }

    public void initView() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil
                .getHeadLayoutHeight()));
        ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
        TextView headCenter = (TextView) findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);
        headLeftImage.setOnClickListener(this);
        headCenter.setText(R.string.history_room_info);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mEmptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
        mEmptyTip = (TextView) findViewById(R.id.empty);

        mListView = (PullDownListView) findViewById(R.id.publishedListView);
        // The adapter is given mList itself, so changes the handler makes to mList appear after
        // notifyDataSetChanged.
        mAdapter = new RoomAssignHistoryAdapter(this, mList, mListView);
        mListView.setAdapter(mAdapter);

        // Both gestures start enabled; the handler later turns load-more off based on how many
        // rows a page returned.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.headLeftImage:
                finish();
                break;

            default:
                break;
        }
    }

    public void initData() {

        mGroupId = getIntent().getStringExtra(EXTRA_KEY_GROUP_ID);

        mPost = new PostRoomHistoryTime(mGroupId);
        mPost.setOnResultListener(mRoomHistoryTimeListener);
        // The loading layout stays visible until the handler processes the WHAT_REFRESH message
        // this request leads to.
        mPost.refresh();

    }

    /**
     * Called from the listener callbacks and ends by posting to mHandler, so list and view changes
     * happen on the thread that created the handler. With status 1 the converted rows are recorded
     * as a page, keyed by uid and group (and by date for loads). With any other status the
     * converted rows are discarded and cached rows are sent instead.
     */
    public void parseData(int status, long date, List<RoomAssignHistoryInfo> list, int what) {

        String uid = "" + CurrentUserInfos.getInstance().getId();
        List<RoomAssignTable> roomAssignTableList = new ArrayList<RoomAssignTable>();
        // 先插入数据
        if (list != null && !list.isEmpty()) {
            for (RoomAssignHistoryInfo historyInfo : list) {

                // 转换历史数据
                RoomAssignTable table = new RoomAssignTable();
                table.setAssignId(historyInfo.getId());
                table.setDate(historyInfo.getCheckInAt());
                table.setDesc(historyInfo.getDescription());
                table.setDetail("");
                table.setGroupId("" + historyInfo.getGroupId());
                table.setOperatorId("" + historyInfo.getCreateId());
                table.setStatus(0);
                table.setUid(uid);
                // 插入或修改
                RoomAssignDao.getInstance().insertOrUpdate(table);
                roomAssignTableList.add(table);

            }
        }
        if (status == 1) {

            if (WHAT_REFRESH == what) {
                RoomAssignDao.getInstance().insertRefreshHistoryList(uid, mGroupId, roomAssignTableList);
            } else if (WHAT_LOAD == what) {
                RoomAssignDao.getInstance().insertLoadHistoryList(uid, mGroupId, date, roomAssignTableList);
            }

        } else {
            if (what == WHAT_LOAD) {
                // 加载失败,读取数据库数据
                roomAssignTableList = RoomAssignDao.getInstance().getLoadHistoryList(uid, mGroupId, date);
                // The toast appears only when the cache has nothing either; cached rows are shown
                // without one.
                if (roomAssignTableList == null || roomAssignTableList.isEmpty()) {
                    showToast("加载失败");
                }
            } else {
                // 刷新失败,读取数据库数据
                roomAssignTableList = RoomAssignDao.getInstance().getFirstPageHistoryList(uid, mGroupId);
            }

        }

        Message msg = new Message();
        msg.what = what;
        msg.obj = roomAssignTableList;
        mHandler.sendMessage(msg);
    }

    // 设置分页监听器
    private PostRoomHistoryTime.OnResultListener mRoomHistoryTimeListener = new PostRoomHistoryTime.OnResultListener() {

        @Override
        public void onRefreshResult(int status, long date, List<RoomAssignHistoryInfo> list) {
            parseData(status, date, list, WHAT_REFRESH);

        }

        @Override
        public void onLoadResult(int status, long date, List<RoomAssignHistoryInfo> list) {
            parseData(status, date, list, WHAT_LOAD);
        }

        // Unlike parseData, a failed load here always shows the toast, even when cached rows are
        // found.
        @Override
        public void onError(int what, long time, VolleyError e) {
            List<RoomAssignTable> roomAssignTableList = null;
            String uid = "" + CurrentUserInfos.getInstance().getId();
            // 失败加载数据库的数据
            int sWhat = WHAT_REFRESH;
            if (what == WHAT_LOAD) {
                sWhat = WHAT_LOAD;
                roomAssignTableList = RoomAssignDao.getInstance().getLoadHistoryList(uid, mGroupId, time);
                showToast("加载失败");
            } else {
                roomAssignTableList = RoomAssignDao.getInstance().getFirstPageHistoryList(uid, mGroupId);
            }
            Message msg = new Message();
            msg.what = sWhat;
            msg.obj = roomAssignTableList;
            mHandler.sendMessage(msg);
        }
    };

    public Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_TOAST) {
                String text = (String) msg.obj;
                ToastUtil.makeText(text);
            } else if (msg.what == WHAT_LOAD) {
                // Always ends the load-more animation, whether or not rows arrived.
                mListView.stopLoadMore();
                List<RoomAssignTable> list = (List<RoomAssignTable>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // 判断后面是否还有数据,如果不到10条数据,就说明没有更多数据了
                    if (list.size() < 10) {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    // 返回数据为零,此时没有更多数据
                    mListView.setPullLoadEnable(false);
                }
            } else if (msg.what == WHAT_REFRESH) {
                // A refresh result always hides the loading layout, even when the list turns out
                // empty.
                mLoadingLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mListView.stopRefresh();
                List<RoomAssignTable> list = (List<RoomAssignTable>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    // The old contents are replaced only when the new list has rows; an empty
                    // result leaves mList as it was but hides it behind the empty layout.
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // 判断加载更多是否开启,
                    // 如果返回第一页数据等于10条,下拉更多开启
                    if (list.size() == 10) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mListLayout.setVisibility(View.GONE);
                    mEmptyTip.setText("还没有房间信息，" + "快去分配房间吧");
                }
            }
        }
    };

    /**
     * Goes through mHandler so it can be called from the request callbacks.
     */
    private void showToast(String text) {
        Message msg = new Message();
        msg.what = WHAT_TOAST;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去下拉刷新的头部
        position -= 1;
        RoomAssignTable roomAssignTable = mList.get(position);
        UIHelper.showRoomInfo(context, "" + roomAssignTable.getGroupId(),
                roomAssignTable.getAssignId(), roomAssignTable.getDate(), 256);
    }

    @Override
    public void onRefresh() {
        mPost.refresh();
    }

    @Override
    public void onLoadMore() {
        // Nothing is loaded while the list is empty, because the cursor comes from the last row.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        RoomAssignTable table = mList.get(mList.size() - 1);
        // The date of the oldest shown row, stored as a numeric string, becomes the time cursor
        // for the next page; a non-numeric value makes Long.valueOf throw.
        long time = Long.valueOf(table.getDate());
        mPost.load(time);
    }

    /**
     * 监听ListView的长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去下拉刷新的头部
        position -= 1;
        RoomAssignTable table = mList.get(position);
        long time = Long.valueOf(table.getDate());
        // 日期格式化
        String date = DateUtil.toString(time, DateStyle.YYYY_MM_DD_HH_MM_CN);
        // The position passed here is already adjusted for the header, and the dialog returns it
        // to onDelete.
        RoomAssignDialog dialog = new RoomAssignDialog(context, position, date);
        dialog.setListener(listener);
        dialog.show();
        return true;
    }

    // 条目的监听
    private RoomAssignDialog.OnItemClickListener listener = new RoomAssignDialog.OnItemClickListener() {
        @Override
        public void onDelete(int position) {
            // 发送删除
            deletePosition = position;
            showDialog("正在删除...");
            String uid = "" + CurrentUserInfos.getInstance().getId();

            RoomAssignTable table = mList.get(position);
            String messageId = table.getAssignId();

            // 封装删除的消息
            RoomAssignMessage message = RoomAssignMessage.obtainDelRoomMsg(uid, mGroupId, messageId);
            // 发送消息
            mSender.sendMessage(GoRouteMessage.obtain(message));

        };
    };

    /**
     * The dialog is reused while it exists; closeDialog cancels it and sets it to null, so a new
     * one is created next time.
     */
    private void showDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new GoProgressDialog(this, false, false);
        }
        mProgressDialog.setProgressText(message);
        mProgressDialog.show();
    }

    private void closeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    @Override
    public void onSendErrorInLocal(int errorCode, String messageId, int messageType, Bundle data) {
        // 本机错误
    }

    @Override
    public void onSendErrorInInernet(int errorCode, String messageId, int messageType, Bundle data) {
        // 网络错误
        runOnUiThread(new Runnable() {
            public void run() {
                closeDialog();
                ToastUtil.makeText("网络不给力，删除失败！");
            }
        });
    }

    @Override
    public void onSendSuccessInLocal(String messageId, int messageType) {
    }

    @Override
    public void onSendSuccessInInernet(String messageId, int messageType) {

        // messageId is not compared, so any successful send is treated as the pending deletion at
        // deletePosition. The database row is removed on the callback thread, and the list row is
        // removed later on the UI thread.
        RoomAssignTable table = mList.get(deletePosition);
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("primaryKey", table.getPrimaryKey());
        RoomAssignDao.getInstance().delete(where);
        // 发送成功
        runOnUiThread(new Runnable() {
            public void run() {
                closeDialog();
                ToastUtil.makeText("删除成功！");
                mList.remove(deletePosition);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
