/*
 * Shows the current user's published content as a pull-to-refresh list that loads in pages.
 * PostPublishedContent delivers server responses to mPostHandler, tagged as init, refresh or load.
 * parseData then runs on a worker thread: it stores the server items in the notice, travels or
 * activity tables by type, queries one page from TravelsDao using mUid and mPublishedTime, and
 * posts that page to mHandler. mHandler updates mList and the adapter on the main thread. A tap
 * opens a browser page or an editor depending on the item's type and status, and a long press
 * opens a management dialog. mUid follows the user-info listener.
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
import net.calviza.taldevel.adapter.PublishedContentAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.bean.PublishedContentServer;
import net.calviza.taldevel.dao.ActivityDao;
import net.calviza.taldevel.dao.NoticeDao;
import net.calviza.taldevel.dao.TravelsDao;
import net.calviza.taldevel.db.ActivityTable;
import net.calviza.taldevel.db.NoticeTable;
import net.calviza.taldevel.db.TravelsTable;
import net.calviza.taldevel.dialog.PublishedContentDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostPublishedContent;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.PullDownListView;

public class PublishedContentActivity extends BaseActivity implements View.OnClickListener,
        PullDownListView.OnPullDownListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CurrentUserInfos.OnUserInfosChangedListener {

    /**显示数据长度*/
	public static final int PAGE_SIZE = 10;

    public static final String INTENT_ACTION = "net.calviza.taldevel.activities.publishedcontent";

	private Context mContext;
	private PullDownListView mListView;
	private PostPublishedContent mPost;
	private PublishedContentAdapter mAdapter;
	private LinearLayout mLoadingLayout;
	private FrameLayout mListLayout;
	/**
	 * This is the same list object the adapter displays and the long-press dialog receives. It is
	 * changed only inside mHandler, on the main thread.
	 */
	private List<PublishedContent> mList = new ArrayList<PublishedContent>();

	/**
	 * These local codes tell mHandler which UI path to take. They are separate from
	 * PostPublishedContent's own message codes.
	 */
	private static final int WHAT_INIT = 0;
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_REFRESH = 2;

	private TravelsDao mTravelsDao;
	private NoticeDao mNoticeDao;
    private ActivityDao mActivityDao;

	private String mUid;

	private CurrentUserInfos mCurrentUserInfos = null;

	/**
	 * Starts at creation time, and loadMoreThread moves it to the last row's publish time. It is
	 * never reset, so init and refresh queries also use its latest value.
	 */
	private long mPublishedTime = System.currentTimeMillis();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publiced_content);

		mContext = this;

		mCurrentUserInfos = CurrentUserInfos.getInstance(this);
		// Kept in step with the current user by onChange and onUserLoginCompleted.
		mUid = String.valueOf(mCurrentUserInfos.getId());
		// Balanced by the unregister call in onDestroy.
		mCurrentUserInfos.registerOnUserInfosChangedListener(this);

		mTravelsDao = TravelsDao.getInstance();
		mNoticeDao = NoticeDao.getInstance();
        mActivityDao = ActivityDao.getInstance();

		initView();
		initData();
	}



	public void initView() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.head_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight());
		relativeLayout.setLayoutParams(layoutParams);

		ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
		TextView headCenter = (TextView) findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);

		headRightImage.setVisibility(View.GONE);

		headLeftImage.setOnClickListener(this);

		headCenter.setText(R.string.my_public_content);

		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
		TextView emptyView = (TextView) findViewById(R.id.empty);
		mListView = (PullDownListView) findViewById(R.id.publishedListView);
		// The list view shows this text view whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);
		mListView.setDividerHeight(0);
		mAdapter = new PublishedContentAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// Load-more starts enabled; mHandler turns it off once a page comes back short or empty.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(PublishedContentActivity.this);
		mListView.setOnItemLongClickListener(PublishedContentActivity.this);
	}

	public void initData() {
		 // Both handlers are created during construction on the main thread, so their messages run
		 // there and may touch views.
		 mPost = new PostPublishedContent(mPostHandler);
	}

	/**
	 * The code and result are read from mPost when the message arrives, not taken from the message
	 * itself.
	 */
	Handler mPostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == PostPublishedContent.INIT_WHAT){
				parseData(mPost.getCode(), mPost.getResult(), WHAT_INIT);
			}else if(msg.what == PostPublishedContent.REFRESH_WHAT){
				parseData(mPost.getCode(), mPost.getResult(), WHAT_REFRESH);
			}else if(msg.what == PostPublishedContent.LOAD_WHAT){
				parseData(mPost.getCode(), mPost.getResult(), WHAT_LOAD);
			}
		}
	};

	public void parseData(final int code,
			final List<PublishedContentServer> list, final int what) {

		// The database writes and the page query run off the main thread; only the finished list
		// crosses back through mHandler.
		BaseThread baseThread = new BaseThread(new Runnable() {
			@Override
			public void run() {
				// Server items are stored only on code 1 with a non-empty list. In every case the
				// local query still runs and is posted, so the screen shows whatever was stored
				// before.
				if (code == 1 && list != null
						&& !list.isEmpty()) {

					for (PublishedContentServer item : list) {
						// Types 2, 1 and 4 go to the notice, travels and activity tables; items of
						// any other type are skipped.
						if (item.getType() == 2) {
							NoticeTable noticeTable = PublishedContentServer.getNoticeTable(item);
							mNoticeDao.insert(noticeTable);
						} else if (item.getType() == 1) {
							TravelsTable travelsTable = PublishedContentServer.getTravelsTable(item);
							mTravelsDao.insert(travelsTable);
						}else if(item.getType() == 4){
                            ActivityTable activityTable = PublishedContentServer.getActivityTable(item);
                            mActivityDao.insert(activityTable);
                        }

					}
				}
                List<PublishedContent> lists;
				// Init and refresh take the same query with true, while load passes false; all
				// three use mUid and mPublishedTime.
				if (what == WHAT_LOAD) {// 加载更多
                    lists = mTravelsDao.queryMultiPage(mUid, mPublishedTime, false);
				} else {// 刷新
                    lists = mTravelsDao.queryMultiPage(mUid, mPublishedTime, true);
				}

				Message msg = new Message();
				msg.what = what;
				msg.obj = lists;
				mHandler.sendMessage(msg);
			}
		});
		baseThread.start();

	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Init hides the loading view and clears mList even when the result is empty, so an
			// empty result leaves only the empty view showing.
			if (msg.what == WHAT_INIT) {
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);
				mList.clear();
				List<PublishedContent> list = (List<PublishedContent>) msg.obj;
				if (list != null && !list.isEmpty()) {

					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
					// For example, 7 rows is fewer than 10, so load-more is disabled; exactly 10
					// rows leaves it on.
					if (list.size() < PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
					}
				}
			} else if (msg.what == WHAT_LOAD) {

				// The load-more indicator is stopped before the result is checked, so it ends
				// whether or not rows arrived.
				mListView.stopLoadMore();
				List<PublishedContent> list = (List<PublishedContent>) msg.obj;
				if (list != null && !list.isEmpty()) {

					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
					if (list.size() < PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
					}
				} else {
					// An empty or null page ends paging.
					mListView.setPullLoadEnable(false);
				}
			} else if (msg.what == WHAT_REFRESH) {

				// A null or empty refresh result keeps the old rows. A full page of exactly 10
				// rows turns load-more back on even if an earlier short page had turned it off.
				mListView.stopRefresh();
				List<PublishedContent> list = (List<PublishedContent>) msg.obj;
				if (list != null && !list.isEmpty()) {

					mList.clear();
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
					if (list.size() == PAGE_SIZE) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			finish();
			break;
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
        mPost.refresh();
    }

    public void loadMoreThread() {
        // With no rows there is no cursor, so nothing is requested. Otherwise the last row's
        // publish time becomes the cursor sent to mPost.load.
        if (mList != null && !mList.isEmpty()) {
            PublishedContent item = mList.get(mList.size() - 1);
            mPublishedTime = item.getPublishTime();
            mPost.load(mPublishedTime);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List-view positions run one ahead of mList indexes, so position 1 maps to mList index 0.
        PublishedContent item = mList.get(position - 1);
        // For type 2, the stored ActivityTable status takes priority when a row exists; otherwise
        // the item's own status is used. Status 4, 100 or 101 opens the browser page by actId, and
        // any other status opens showConvene.
        if(item.getType() == 2){
            ActivityTable activityTable = mActivityDao.query(item.getId());
            if(activityTable != null){
                if (activityTable.getStatus() == 4 || activityTable.getStatus() == 100
                        || activityTable.getStatus() == 101) {
                    String url = Const.GO_BAR_URL + "active-detail?actId="
                            + item.getId();
                    UIHelper.showGoBrowserPage(mContext, url);
                } else {
                    UIHelper.showConvene(mContext, item.getId(),"",3);
                }
            }else{
                if (item.getStatus() == 4 || item.getStatus() == 100
                        || item.getStatus() == 101) {
                    String url = Const.GO_BAR_URL + "active-detail?actId="
                            + item.getId();
                    UIHelper.showGoBrowserPage(mContext, url);
                } else {
                    UIHelper.showConvene(mContext, item.getId(),"",3);
                }
            }

        }else if (item.getType() == 0) {
            // 1339：发布成功，1338：发布失败
            if (item.getStatus() == 1339) {
                String url = Const.GO_BAR_URL + "detail?id=" + item.getId()
                        + "&type=1";
                UIHelper.showGoBrowserPage(mContext,url);
            } else if (item.getStatus() == 1338) {
                UIHelper.showPublishedTravelNotes(mContext, false, item.getId(),
                        item.getGroupId());
            }

        } else if (item.getType() == 1) {
            // Same pattern as type 0, but with type=2 in the URL and the notice editor on 1338.
            if (item.getStatus() == 1339) {
                String url = Const.GO_BAR_URL + "detail?id=" + item.getId()
                        + "&type=2";
                UIHelper.showGoBrowserPage(mContext, url);
            } else if (item.getStatus() == 1338) {
                UIHelper.showPublishedNotice(mContext, false, item.getId(),
                        item.getGroupId());
            }

        }

	}

	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PublishedContent item = mList.get(position - 1);
        // 1340：发布中
        if (item.getStatus() == 1340) {
            ToastUtil.makeText(R.string.publishing);
        } else {
            // For type 2, statuses 4, 14, 100 and 101 open the dialog, so status 14 is accepted
            // here but not on a plain tap. Other types always get the dialog once past the 1340
            // check.
            if (item.getType() == 2) {
                ActivityTable activityTable = mActivityDao.query(item.getId());
                    if (activityTable != null) {
                        if (activityTable.getStatus() == 4 || activityTable.getStatus() == 14
                                || activityTable.getStatus() == 100 || activityTable.getStatus() == 101) {
                            // The dialog receives the shared mList, the mList index and the
                            // adapter.
                            PublishedContentDialog dialog = new PublishedContentDialog(mContext, mList,
                                    position - 1, mAdapter);
                            dialog.show();
                        } else {
                            ToastUtil.makeText(R.string.publishing);
                        }
                    } else {
                        if (item.getStatus() == 4 || item.getStatus() == 14 || item.getStatus() == 100
                                || item.getStatus() == 101) {
                            PublishedContentDialog dialog = new PublishedContentDialog(mContext, mList,
                                    position - 1, mAdapter);
                            dialog.show();
                        } else {
                            ToastUtil.makeText(R.string.publishing);
                        }

                    }
                } else {
                PublishedContentDialog dialog = new PublishedContentDialog(mContext, mList,
                        position - 1, mAdapter);
                dialog.show();
            }
        }
        // Returning true consumes the long press, so onItemClick is not also fired for the same
        // touch.
        return true;
    }

	@Override
	protected void onDestroy() {
		mCurrentUserInfos.unregisterOnUserInfosChangedListener(this);
		super.onDestroy();
	}

	@Override
	public void onChange() {
		// Only the id used by later queries changes here; the rows already shown are not reloaded.
		mUid = String.valueOf(mCurrentUserInfos.getId());
	}

	@Override
	public void onUserLoginCompleted() {
		mUid = String.valueOf(mCurrentUserInfos.getId());
	}
}
