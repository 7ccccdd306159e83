/*
 * Shows account history rows for the current user and a group in a list with pull-to-refresh and
 * load-more, backed by a local database. PostAccountHistory reports initial, refresh and load
 * results through mPostHandler. parseData then stores the server rows with mDao on a worker
 * thread, reads a page back from the database and sends it to mHandler, which updates mList and
 * the adapter on the main thread. The list therefore shows what the database returns, not the raw
 * server rows. Load-more pages by the creation time of the last shown row.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.AccountHistoryAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.AccountHistory;
import net.calviza.taldevel.bean.AccountIntent;
import net.calviza.taldevel.dao.AccountDao;
import net.calviza.taldevel.db.AccountTable;
import net.calviza.taldevel.dialog.AccountDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostAccountHistory;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.PullDownListView;

public class AccountHistoryActivity extends BaseActivity implements View.OnClickListener,
        PullDownListView.OnPullDownListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Intent extra holding the group id used by every request and database query; getStringExtra
     * gives null when it is absent.
     */
    public static final String EXTRA_GROUPID = "groupId";

    /**
     * Local message codes for mHandler; mPostHandler maps PostAccountHistory's own codes onto
     * these.
     */
    private static final int WHAT_INIT = 0;
    private static final int WHAT_LOAD = 1;
    private static final int WHAT_REFRESH = 2;

    private Context mContext;
    private LinearLayout mLoadingLayout;
    private FrameLayout mListLayout;
    private PullDownListView mListView;
    private CurrentUserInfos mCurrentUserInfos = null;
    private AccountHistoryAdapter mAdapter;
    private String mGroupId;
    private List<AccountHistory> mList = new ArrayList<AccountHistory>();
    private AccountDao mDao;
    private PostAccountHistory mPost;
    /**
     * A page with fewer rows than this is treated as the last one.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Paging cursor passed to every database read; it starts at the current time, and onLoadMore
     * moves it to the last row's creation time.
     */
    private long mPublishedTime = System.currentTimeMillis();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCurrentUserInfos = CurrentUserInfos.getInstance(this);
        setContentView(R.layout.activity_account_history);
        getIntents();
        initView();
        initData();
    }

    private void getIntents() {
        mDao = AccountDao.getInstance();
        mGroupId = getIntent().getStringExtra(EXTRA_GROUPID);
    }

    public void initView() {

        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight());
        headLayout.setLayoutParams(params);

        ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
        TextView headCenter = (TextView) findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);

        headCenter.setText(R.string.historical_records);

        headLeftImage.setOnClickListener(this);


        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
        TextView emptyView = (TextView) findViewById(R.id.empty);
        mListView = (PullDownListView) findViewById(R.id.publishedListView);
        mListView.setEmptyView(emptyView);
        mListView.setDividerHeight(0);


        // The handlers change mList and then call notifyDataSetChanged on this adapter so the rows
        // are redrawn.
        mAdapter = new AccountHistoryAdapter(this, mList);

        mListView.setAdapter(mAdapter);

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        mListView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

    }


    public void initData() {
        mPost = new PostAccountHistory(mGroupId, mPostHandler);
    }


    /**
     * Created as a field while the activity is constructed on the main thread, so its callbacks
     * run there. It reads the code and result from mPost when the message arrives and passes them
     * to parseData with the matching local code.
     */
    Handler mPostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PostAccountHistory.INIT_WHAT) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_INIT);
            }
            else if (msg.what == PostAccountHistory.REFRESH_WHAT) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_REFRESH);
            }
            else if (msg.what == PostAccountHistory.LOAD_WHAT) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_LOAD);
            }
        }
    };


    /**
     * Applies a page read from the database to mList on the main thread, where views may be
     * changed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == WHAT_INIT) {

                // First result: swap the spinner for the list and replace the rows. With 7 rows, 7
                // < 10 turns load-more off; with 10 rows it stays on.
                mLoadingLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mList.clear();
                @SuppressWarnings("unchecked")
                List<AccountHistory> list = (List<AccountHistory>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (list.size() < PAGE_SIZE) {
                        mListView.setPullLoadEnable(false);
                    }
                }

            }
            else if (msg.what == WHAT_LOAD) {
                // The spinner stops whatever comes back, and a null or empty page turns load-more
                // off.
                mListView.stopLoadMore();
                @SuppressWarnings("unchecked")
                List<AccountHistory> list = (List<AccountHistory>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (list.size() < PAGE_SIZE) {
                        mListView.setPullLoadEnable(false);
                    }
                }
                else {
                    mListView.setPullLoadEnable(false);
                }
            }
            else if (msg.what == WHAT_REFRESH) {
                // A null or empty result leaves the current rows and the load-more state
                // unchanged.
                mListView.stopRefresh();
                @SuppressWarnings("unchecked")
                List<AccountHistory> list = (List<AccountHistory>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Only a full page of 10 rows or more keeps load-more enabled.
                    if (list.size() >= PAGE_SIZE) {
                        mListView.setPullLoadEnable(true);
                    }
                    else {
                        mListView.setPullLoadEnable(false);
                    }

                }
            }
        }
    };

    /**
     * Runs on a worker thread because it does database work. The server rows are inserted first,
     * so the read that follows includes them. A load reads from mPublishedTime with the flag
     * false, and the other cases read with it true. On init or refresh, when code equals 1 and the
     * server list is null or empty, this user's rows for the group are deleted first, so the read
     * comes back empty. The page goes to mHandler under the same what code.
     */
    public void parseData(final int code, final List<AccountHistory> list, final int what) {
        new BaseThread(new Runnable() {
            @Override
            public void run() {

                mDao.insertBatch(AccountTable.getListTable(String.valueOf(mCurrentUserInfos.getId()), list));
                List<AccountHistory> lists;
                if (what == WHAT_LOAD) {
                    List<AccountTable> result = mDao.queryMultiPage(String.valueOf(mCurrentUserInfos.getId()), mGroupId,
                            mPublishedTime, false);
                    lists = AccountTable.getAccountHistoryByTable(result);
                }
                else {
                    if (code == 1 && (list == null || list.isEmpty())) {
                        mDao.delete(String.valueOf(mCurrentUserInfos.getId()), mGroupId);
                    }
                    List<AccountTable> result = mDao.queryMultiPage(String.valueOf(mCurrentUserInfos.getId()), mGroupId,
                            mPublishedTime, true);
                    lists = AccountTable.getAccountHistoryByTable(result);
                }

                Message msg = new Message();
                msg.what = what;
                msg.obj = lists;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    @Override
    public void onRefresh() {
        mPost.refresh();
    }


    @Override
    public void onLoadMore() {
        // If the last row was created at T, mPublishedTime becomes T and mPost.load(T) is called.
        // With no rows there is no cursor, so only the spinner is stopped.
        if (mList != null && !mList.isEmpty()) {
            AccountHistory item = mList.get(mList.size() - 1);
            mPublishedTime = item.getCreateAt();
            mPost.load(mPublishedTime);
        } else {
            mListView.stopLoadMore();
        }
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

    @Override
    public void onItemClick(AdapterView<?> adapter, final View view, final int position, long id) {


        // List positions run one ahead of mList indexes, so position 1 opens mList.get(0).
        AccountHistory item = mList.get(position - 1);

        // A local status other than 0 or 3 opens the account screen with mode 2, and 0 or 3 opens
        // it with mode 3.
        if (item.getLocalStatus() != 0 && item.getLocalStatus() != 3) {
            UIHelper.showAccount(mContext, mGroupId, 2, AccountIntent.parseAccount(item));
        }
        else {
            UIHelper.showAccount(mContext, mGroupId, 3, AccountIntent.parseAccount(item));
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
        // The dialog gets the whole list, the row index with the same one-place shift, and the
        // adapter. Returning true consumes the long press, so no click follows.
        AccountDialog dialog = new AccountDialog(mContext, mGroupId, mList, position - 1, mAdapter);
        dialog.show();
        return true;
    }
}
