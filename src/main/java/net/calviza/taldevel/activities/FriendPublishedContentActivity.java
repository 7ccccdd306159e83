/*
 * Shows the published posts of one friend, whose id arrives as an intent extra, in a
 * pull-to-refresh list that can also load more pages. Requests go through mPost, which reports
 * back through mPostHandler. That handler reads mPost's code and result and passes them to
 * parseData. parseData filters and converts the rows on a BaseThread worker, then posts them to
 * mHandler. mHandler then changes the shared mList and the list view. Refresh and load-more are
 * started by the list's pull callbacks. Load-more pages backwards from the publish time of the
 * last row shown.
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

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.FriendPublishedContentAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.bean.PublishedContentServer;
import net.calviza.taldevel.request.PostFriendPublishedContent;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.PullDownListView;

public class FriendPublishedContentActivity extends BaseActivity implements View.OnClickListener,
        PullDownListView.OnPullDownListener, AdapterView.OnItemClickListener {
    /**
     * The value must be a numeric string, because initData parses it with Long.valueOf, which
     * throws NumberFormatException for any other text.
     */
    public static final String EXTRA_KEY_FRIEND_ID = "extra_key_friend_id";
    /**
     * The adapter is built on this same list instance, so changing mList and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<PublishedContent> mList = new ArrayList<PublishedContent>();
    private FriendPublishedContentAdapter mAdapter;
    private PostFriendPublishedContent mPost;
    private LinearLayout mLoadingLayout;
    private PullDownListView mListView;
    private FrameLayout mListLayout;
    private String mFriendId;
    /**
     * Time cursor for paging: refresh resets it to now, and load-more sets it to the last row's
     * publish time before requesting.
     */
    private long mPublishedTime = System.currentTimeMillis();
    /**
     * Row count of a full page. The handler compares each batch against it to decide whether
     * pull-to-load stays enabled.
     */
    private int mPageSize = 10;
    /**
     * What codes for mHandler, kept apart from PostFriendPublishedContent's own codes.
     * mPostHandler maps one onto the other and parseData carries the code through to the UI.
     */
    private static final int WHAT_INIT = 0;
    private static final int WHAT_LOAD = 1;
    private static final int WHAT_REFRESH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_publiced_content);
        initView();
        initData();
    }

    public void initView() {
        RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
        // The header height comes from DimensionUtil, so the title bar matches the other screens
        // that use it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.getHeadLayoutHeight());
        headLayout.setLayoutParams(params);
        ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
        TextView headCenter = (TextView) findViewById(R.id.headCenter);
        ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
        headRightImage.setVisibility(View.GONE);
        headLeftImage.setOnClickListener(this);
        headCenter.setText(R.string.published_content);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
        mListView = (PullDownListView) findViewById(R.id.publishedListView);
        mAdapter = new FriendPublishedContentAdapter(this, mList, mListView);
        mListView.setAdapter(mAdapter);
        // Loading starts enabled; mHandler turns it off once a short or empty page shows that no
        // more data exists.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnPullDownListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headLeftImage:
                finish();
                break;
        }
    }

    public void initData() {
        mFriendId = getIntent().getStringExtra(EXTRA_KEY_FRIEND_ID);
        long friendId = Long.valueOf(mFriendId);
        // mPostHandler is passed in so that every request result comes back to this activity on
        // the handler's thread.
        mPost = new PostFriendPublishedContent(friendId, mPostHandler);
    }

    /**
     * 以下为post回调
     */
    Handler mPostHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The message only selects the case. The code and rows are read from mPost at the
            // moment the message is handled.
            if (msg.what == PostFriendPublishedContent.INIT_WHAT) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_INIT);
            } else if (msg.what == PostFriendPublishedContent.REFRESH_WHAT) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_REFRESH);
            } else if (msg.what == PostFriendPublishedContent.LOAD_WHAT) {
                parseData(mPost.getCode(), mPost.getResult(), WHAT_LOAD);
            }
        };
    };

    /**
     * 处理数据
     * 
     * @param code
     * @param list
     * @param what
     */
    public void parseData(final int code, final List<PublishedContentServer> list, final int what) {
        new BaseThread(new Runnable() {
            @Override
            public void run() {
                List<PublishedContent> lists = new ArrayList<PublishedContent>();
                // Any code other than 1, or a null or empty result, produces an empty list. Each
                // branch of mHandler reacts to an empty list in its own way.
                if (code == 1 && list != null && !list.isEmpty()) {
                    for (PublishedContentServer item : list) {
                        // 过滤掉非GOBAR的信息
                        if (item.getType() == 1) {
                            PublishedContent content = PublishedContentServer.getTravelsContent(item);
                            lists.add(content);
                        }
                    }
                }
                Message msg = new Message();
                msg.what = what;
                msg.obj = lists;
                // mHandler is created while the activity is constructed on the UI thread, so
                // handleMessage runs there and the worker never touches views.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 更新view
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_INIT) {
                // The first response always swaps the loading view for the list, even when it
                // carries no rows.
                mLoadingLayout.setVisibility(View.GONE);
                mListLayout.setVisibility(View.VISIBLE);
                mList.clear();
                @SuppressWarnings("unchecked")
                List<PublishedContent> list = (List<PublishedContent>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // For example, 7 rows is less than the page size of 10, so no further page is
                    // assumed and pull-to-load is turned off.
                    if (list.size() < mPageSize) {
                        mListView.setPullLoadEnable(false);
                    }
                }
            } else if (msg.what == WHAT_LOAD) {
                // The load-more indicator is stopped first, so it ends whatever the batch holds.
                mListView.stopLoadMore();
                @SuppressWarnings("unchecked")
                List<PublishedContent> list = (List<PublishedContent>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (list.size() < mPageSize) {
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty page marks the end of the data, so loading is switched off.
                    mListView.setPullLoadEnable(false);
                }

            } else if (msg.what == WHAT_REFRESH) {
                mListView.stopRefresh();
                @SuppressWarnings("unchecked")
                List<PublishedContent> list = (List<PublishedContent>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    // Rows are replaced only when the refresh returns data. An empty refresh
                    // leaves the rows already shown in place.
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Only a batch of exactly mPageSize rows turns loading back on. This restores
                    // paging that an earlier short page had disabled.
                    if (list.size() == mPageSize) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position runs one ahead of mList indexes, so position 1 reads mList.get(0).
        PublishedContent item = mList.get(position - 1);
        // Only rows whose status equals 1339 open a page; taps on any other row do nothing.
        if(item.getStatus()==1339){
            //正常情况下才能点击GOBAR
            String url = Const.GO_BAR_URL + "detail?id=" + item.getId();
            String type = "&type=1";
            url += type;
            UIHelper.showGoBrowserPage(this, url);
        }
    }

    @Override
    public void onRefresh() {
        refreshThread();

    }

    @Override
    public void onLoadMore() {
        loadMoreThread();
    }

    public void refreshThread() {
        // A refresh always starts again from the current time.
        mPublishedTime = System.currentTimeMillis();
        mPost.refresh();
    }

    public void loadMoreThread() {
        if (mList != null && !mList.isEmpty()) {
            // The next page is requested relative to the publish time of the last row now in the
            // list.
            PublishedContent item = mList.get(mList.size() - 1);
            mPublishedTime = item.getPublishTime();
            mPost.load(mPublishedTime);
        } else {
            // With no rows there is no cursor to page from, so the load indicator is just stopped.
            mListView.stopLoadMore();
        }
    }

}
