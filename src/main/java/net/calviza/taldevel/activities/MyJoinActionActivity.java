/*
 * Shows the current user's joined activities as a paged list that can be pulled down to refresh
 * and pulled up to load more. Replies from PostMyJoinAction arrive on mPostHandler, which passes
 * the status code and server items to parseData. parseData converts them to PublishedContent on a
 * background thread and posts the result to mHandler, tagged as init, refresh or load. mHandler
 * then replaces or appends to mList, which the adapter reads, and turns load-more on or off by
 * comparing the page size with PAGE_SIZE. Pull gestures call refreshThread or loadMoreThread to
 * send new requests, and tapping a row opens its detail page in a browser.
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
import net.calviza.taldevel.adapter.MyJoinActionAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.bean.PublishedContentServer;
import net.calviza.taldevel.dao.ActivityDao;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostMyJoinAction;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.PullDownListView;

/**
 * The activity is its own click, pull and item listener, so initView registers this on both the
 * header button and the list.
 */
public class MyJoinActionActivity extends BaseActivity 
						implements View.OnClickListener,
							PullDownListView.OnPullDownListener, 
							AdapterView.OnItemClickListener,
							AdapterView.OnItemLongClickListener{

	////////////////////////// 成员变量区 //////////////////////////////
	
	/** 获取个人信息单例 */
	private CurrentUserInfos mCurrentUserInfos = null;
	
	/** 获取我参与的活动请求 */
	private PostMyJoinAction mPost;
	
	/** 数据展示适配器 */
	private MyJoinActionAdapter mAdapter;
	
	/** 参与活动数据集合 */
	private List<PublishedContent> mList = 
			new ArrayList<PublishedContent>();
	
	/** 数据库操作对象 */
	private ActivityDao mActivityDao;
	
	/** 上下文 */
	private Context mContext;
	
	/** loading页 */
	private LinearLayout mLoadingLayout;

	/** 内容页 */
	private FrameLayout mListLayout;

	/** 拉动刷新的ListView */
	private PullDownListView mListView;

	/** 活动发布时间 */
	private long mPublishedTime = System.currentTimeMillis();

	/////////////////// 回调、常量区 //////////////////////

	/** 参与活动请求回调 */
	Handler mPostHandler = new Handler() {
		// Reads the finished request's code and result back from mPost and forwards them to
		// parseData with the matching UI message code; any other message kind is ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == PostMyJoinAction.INIT_WHAT){
				/** 初始化 */
				parseData(mPost.getCode(), 
						mPost.getResult(),WHAT_INIT);
			} else if(msg.what == PostMyJoinAction.REFRESH_WHAT){
				/** 刷新 */
				parseData(mPost.getCode(), 
						mPost.getResult(),WHAT_REFRESH);
			} else if(msg.what == PostMyJoinAction.LOAD_WHAT){
				/** 加载更多 */
				parseData(mPost.getCode(), 
						mPost.getResult(),WHAT_LOAD);
			}
		}
	};
	
	/** 更新界面 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The initial page always swaps the loading view for the list and clears old rows,
			// even when the reply was empty or failed.
			if (msg.what == WHAT_INIT) {
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);
				mList.clear();
				List<PublishedContent> list = 
						(List<PublishedContent>) msg.obj;
				if (list != null && !list.isEmpty()) {
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
					// A short page means there is nothing more to fetch: 7 items, which is below
					// PAGE_SIZE 10, turns load-more off, while exactly 10 leaves it on.
					if(list.size()<PAGE_SIZE){
						mListView.setPullLoadEnable(false);
					}
				}
			} else if (msg.what == WHAT_LOAD) {
				// Load-more appends to the end; an empty page turns load-more off, and parseData
				// also posts an empty list on failure.
				mListView.stopLoadMore();
				List<PublishedContent> list = 
						(List<PublishedContent>) msg.obj;
				if (list != null && !list.isEmpty()) {
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
					if(list.size()<PAGE_SIZE){
						mListView.setPullLoadEnable(false);
					}
				} else {
					mListView.setPullLoadEnable(false);
				}
			} else if (msg.what == WHAT_REFRESH) {
				// A refresh replaces rows only when it returns data, so a failed refresh keeps the
				// old list; a full page of 10 turns load-more back on after earlier short pages
				// disabled it.
				mListView.stopRefresh();
				List<PublishedContent> list = 
						(List<PublishedContent>) msg.obj;
				if (list != null && !list.isEmpty()) {
					mList.clear();
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
					if(list.size()==PAGE_SIZE){
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
					}
				}
			}
		};
	};

	
	/**
	 * Message codes for mHandler, chosen by mPostHandler from the kind of request that replied.
	 */
	private static final int WHAT_INIT = 0x0;
	private static final int WHAT_LOAD = 0x1;
	private static final int WHAT_REFRESH = 0x2;
	/**
	 * Rows per server page; a reply with fewer rows is taken as the last page.
	 */
	public static final int PAGE_SIZE = 10;

	////////////////////////// 实例化后的回调区 //////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_join_action);
		mContext = this;
		mCurrentUserInfos = CurrentUserInfos.getInstance(this);
		mActivityDao = ActivityDao.getInstance();
		/** 初始化界面 */
		initView();
		/** 初始化数据 */
		initData();
	}

	/** 初始化界面 */
	public void initView() {
		RelativeLayout headLayout = (RelativeLayout) this.findViewById(R.id.head_layout);
		headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight()));
		//得到控件
		ImageButton headLeftImage = (ImageButton) this.findViewById(R.id.headLeftImage);
		TextView headCenter = (TextView) this.findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) this.findViewById(R.id.headRightImage);
		headRightImage.setVisibility(View.GONE);
		//给控件设置监听
		headLeftImage.setOnClickListener(this);
		//设置标题
		headCenter.setText(R.string.my_join_action);

		mLoadingLayout = (LinearLayout) this
				.findViewById(R.id.loadingLayout);
		mListLayout = (FrameLayout) this.findViewById(R.id.ListViewLayout);
		TextView emptyView = (TextView) this.findViewById(R.id.empty);
		mListView = (PullDownListView) this
				.findViewById(R.id.publishedListView);
		/** 给listview添加视图 */
		mListView.setEmptyView(emptyView);
		mListView.setDividerHeight(0);

		// The adapter reads mList directly, so mHandler changes that same list in place and then
		// only notifies.
		mAdapter = new MyJoinActionAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		// Both pull directions start enabled; mHandler turns load-more off once a short page
		// arrives.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

	}

	public void initData() {
		// The request posts its INIT, REFRESH and LOAD replies to mPostHandler, which reads the
		// code and result back from this same instance.
		mPost = new PostMyJoinAction(mPostHandler);
	}

	/**
	 * Maps server items to display items on a BaseThread, keeping the mapping off the UI thread,
	 * then posts the list to mHandler with what. Only code 1 with a non-empty list yields rows;
	 * any other code, or a null or empty list, posts an empty list, which each mHandler branch
	 * treats as no data.
	 */
	public void parseData(final int code,
			final List<PublishedContentServer> list,
			final int what) {
		BaseThread thread = new BaseThread(new Runnable() {
			@Override
			public void run() {
				//解析数据
				List<PublishedContent> lists = 
						new ArrayList<PublishedContent>();
				//如果请求成功
				if (code == 1 && list != null
						&& !list.isEmpty()) {
					for(PublishedContentServer item : list){
						PublishedContent value = 
								new PublishedContent();
						value.setUid(item.getUserId());
						value.setGroupId(item.getGroupId());
						value.setNickname(item.getUserName());
						value.setIcon(item.getUserImg());
						value.setId(item.getId());
						value.setType(item.getType());
						value.setPublishTime(item.getCreateTime());
						// Entry time becomes the update time, and step is always 0 for rows built
						// here.
						value.setUpdateTime(item.getEntryTime());
						value.setPraise(item.getLinkes());
						value.setStep(0);
						value.setCommentNum(item.getComments());
						value.setStatus(item.getStatus());
						value.setImage(item.getPic());
						value.setTitle(item.getDynamicName());
						value.setContent(item.getDiscription());
						lists.add(value);
					}
				}
				
				//发送数据去更新界面
				Message msg = new Message();
				msg.what = what;
				msg.obj = lists;
				mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one before indexing mList, so list position 1 maps to the first row; the
		// activity's id is appended to the detail URL.
		PublishedContent item = mList.get(position-1);
		String url = Const.GO_BAR_URL
				+ "active-detail?actId="+item.getId();
		UIHelper.showGoBrowserPage(mContext, url);
	}

	@Override
	public void onRefresh() {
		refreshThread();
	}

	@Override
	public void onLoadMore() {
		loadMoreThread();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.headLeftImage:
			finish();
			break;
		}
	}

	////////////////////////// 自定义方法区 ///////////////////////////////////////

	public void refreshThread() {
		// Records the refresh time in mPublishedTime; refresh() itself is called without a
		// timestamp.
		mPublishedTime = System.currentTimeMillis();
		mPost.refresh();
	}

	public void loadMoreThread() {
		// Pages by publish time: the last loaded row's publish time is the cursor for the next
		// page, and with no rows yet nothing is requested.
		if (mList != null && !mList.isEmpty()) {
			PublishedContent item = mList.get(mList.size() - 1);
			mPublishedTime = item.getPublishTime();
			mPost.load(mPublishedTime);
		}
	}
	

}
