/*
 * Shows the registrations for one event, identified by EXTRA_ACTION_ID. The screen has a header
 * (author avatar, title, and grids of driving and lift participants) above a list that loads more
 * entries when pulled. Loading is two-stage and driven by messages. initData creates a
 * PostRegistrationHead bound to mHandler; its PostRegistrationHead.WHAT reply fills the header and
 * creates a PostRegistrationList. Each PostRegistrationList.WHAT reply appends a page and stores
 * the last entry's create time in mNextTime, and onLoadMore asks for the next page from that time.
 * The list objects handed to the adapters are shared and are only cleared or filled in place.
 */
package net.calviza.taldevel.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.RegisrationDetailHeadAdapter;
import net.calviza.taldevel.adapter.RegistrationDetailsAdapter;
import net.calviza.taldevel.bean.RegistrationDetail;
import net.calviza.taldevel.bean.RegistrationDetailPersonnel;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.request.PostRegistrationHead;
import net.calviza.taldevel.request.PostRegistrationList;
import net.calviza.taldevel.response.ResRegistrationHead;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.widget.MyGridView;
import net.calviza.taldevel.widget.PullDownListView;
import net.calviza.taldevel.message.ActivityMessage;

public class RegistrationDetailsActivity extends BaseActivity implements
		View.OnClickListener, PullDownListView.OnPullDownListener {

	public static final String EXTRA_ACTION_ID = "action_id";

	private Context mContext;
	private String mActionId;
	private RegistrationDetailsAdapter mAdapter;
	/**
	 * Shared with mAdapter. It is never swapped for a new list; getOrderList returns the same
	 * instance, so the adapter keeps seeing the current data.
	 */
	private List<RegistrationDetail> mList = new ArrayList<RegistrationDetail>();
	private UserIconHelper mUserIconHelper;
	private LinearLayout mLoadingLayout;
	private PullDownListView mListView;
	private FrameLayout mListLayout;
	private TextView mEmptyView;
	private GoNetworkImageView mHeadAvator;
	private TextView mHeadTitleText;
	private TextView mHeadDescText;
	private MyGridView mHeadDrivingGridView;
	private MyGridView mHeadLiftGridView;
	private TextView mHeadDrivingNum;
	private TextView mHeadLiftNum;
	private RegisrationDetailHeadAdapter mHeadDrivingAdapter;
	private RegisrationDetailHeadAdapter mHeadLiftAdapter;
	private PostRegistrationHead mPostHead;
	private PostRegistrationList mPostList;
	/**
	 * Header participants for driving, shared with mHeadDrivingAdapter and mAdapter; mHeadLiftList
	 * plays the same role for lift.
	 */
	private List<RegistrationDetailPersonnel> mHeadDrivindList = new ArrayList<RegistrationDetailPersonnel>();
	private List<RegistrationDetailPersonnel> mHeadLiftList = new ArrayList<RegistrationDetailPersonnel>();
	private CurrentUserInfos mCurrentUserInfos = null;
	private int mActivityType = ActivityMessage.ACTIVITY_TYPE_NORMAL;
	/**
	 * Paging cursor: the create time of the last entry in the most recent page, reset to 0 by
	 * initData.
	 */
	private long mNextTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_details);
		// mContext must be set before initIntent passes it to UserIconHelper. initView must come
		// before initData, which notifies the adapters that initView creates.
		mContext = this;
		initIntent();
		initView();
		initData();
	}

	public void initIntent() {
		mActionId = getIntent().getStringExtra(EXTRA_ACTION_ID);
		mUserIconHelper = UserIconHelper.getInstance(mContext);
		mCurrentUserInfos = CurrentUserInfos.getInstance(this);
	}

	public void initView() {
		/* head */
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		headLayout
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil
						.getHeadLayoutHeight()));
		ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
		TextView headCenter = (TextView) findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);
		headCenter.setText(R.string.registration_details);
		/* body */
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);
		mListView = (PullDownListView) findViewById(R.id.detail_listview);
		mListView.setDividerHeight(0);
		mEmptyView = (TextView) findViewById(R.id.empty);
		mEmptyView.setVisibility(View.GONE);
		// This must run before mAdapter is built, because it creates the head adapters and count
		// views passed to the constructor; calling it later would pass nulls.
		addListViewHead();
		mAdapter = new RegistrationDetailsAdapter(mContext, mList,
				mHeadDrivindList, mHeadLiftList, mHeadDrivingAdapter,
				mHeadLiftAdapter, mHeadDrivingNum, mHeadLiftNum, mActionId);
		mListView.setAdapter(mAdapter);
		// Only loading more is enabled; pull-to-refresh is off, which is why onRefresh does
		// nothing.
		mListView.setPullRefreshEnable(false);
		mListView.setRefreshSliding(false);
		mListView.setPullLoadEnable(true);
		mListView.setOnPullDownListener(this);
	}

	/**
	 * Resets the cursor, paging, lists, adapters and counters for a fresh load. onNewIntent calls
	 * it again when a new event id arrives.
	 */
	public void initData() {
		mNextTime = 0;
		mListView.setPullLoadEnable(true);
		mList.clear();
		mHeadDrivindList.clear();
		mHeadLiftList.clear();
		mAdapter.notifyDataSetChanged();
		mHeadDrivingAdapter.notifyDataSetChanged();
		mHeadLiftAdapter.notifyDataSetChanged();
		mHeadDrivingNum.setText("");
		mHeadLiftNum.setText("");
		// Replaces any earlier head request; its reply reaches mHandler as
		// PostRegistrationHead.WHAT.
		mPostHead = new PostRegistrationHead(mActionId, mHandler);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mActionId = intent.getStringExtra(EXTRA_ACTION_ID);
		// Only a non-empty id reloads the screen; otherwise the shown data is left as it was.
		if (!Tools.isEmpty(mActionId)) {
			initData();
		}
	}

	public Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On any head reply, the loading view gives way to the list area, whether or not the
			// request succeeded.
			if (msg.what == PostRegistrationHead.WHAT) {
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);
				// Code 1 means success. Any other code turns paging off and shows the server's
				// result text in the empty view.
				if (mPostHead.getCode() == 1) {
					ResRegistrationHead head = mPostHead.getResult();
					if (head != null) {
						mListView.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
						mAdapter.setResRegistrationHead(head);
						// Any type other than normal is treated as official.
						if (head.getActivityType() != ActivityMessage.ACTIVITY_TYPE_NORMAL) {
							mActivityType = ActivityMessage.ACTIVITY_TYPE_OFFICIAL;
						} else {
							mActivityType = ActivityMessage.ACTIVITY_TYPE_NORMAL;
						}
						// Driving participants go to addHeadCar type 1 and lift participants to
						// type 0; they are appended onto the lists initData cleared.
						addHeadCar(mPostHead.parseCar(head,
								PostRegistrationHead.CAR_TYPE_DRIVING), 1);
						addHeadCar(mPostHead.parseCar(head,
								PostRegistrationHead.CAR_TYPE_LIFT), 0);

						String actName = Tools.isEmpty(head.getActName()) ? ""
								: head.getActName();
						String authorNick = Tools
								.isEmpty(head.getAuthorNick()) ? "" : head
								.getAuthorNick();
						mHeadTitleText.setText(actName);
						mHeadDescText.setText(authorNick);
						mAdapter.setActivityTitle(actName);
						mUserIconHelper.showUserIcon(mHeadAvator,
								head.getAuthorId(), head.getAuthorImg());

					} else {
						mListView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
					}
					// The first page is requested only after the head request succeeds, even when
					// the head result itself was null.
					mPostList = new PostRegistrationList(mActionId, 0, mHandler);
				} else {
					mListView.setPullLoadEnable(false);
					mListView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setText(mPostHead.getCodeResult());
				}
			} else if (msg.what == PostRegistrationList.WHAT) {
				// Stops the load-more indicator first, whatever the outcome.
				mListView.stopLoadMore();
				if (mPostList.getCode() == 1) {
					/* temp history */
					List<RegistrationDetail> historyList = PostRegistrationList
							.getDetailList(mPostList.getResult());
					if (historyList == null || historyList.isEmpty()) {
						mListView.setPullLoadEnable(false);
					} else {
						// The cursor comes from the last entry as the server returned the page,
						// before getOrderList re-sorts it.
						RegistrationDetail bean = historyList.get(historyList
								.size() - 1);
						if (bean != null) {
							mNextTime = bean.getCreateTime();
						}
						/* a short page means there is nothing more to load */
						if (historyList.size() < 5) {
							mListView.setPullLoadEnable(false);
						}
						mList.addAll(historyList);
						/* update ui */
						mList = getOrderList(mList);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A failed page turns paging off and shows the server's message as a toast.
					mListView.setPullLoadEnable(false);
					ToastUtil.makeText(mPostList.getCodeResult());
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

		default:
			break;
		}
	}

	/**
	 * Inflates the list header and binds the two grids to the shared header lists. The header's
	 * text and count views are kept in fields for the handler to fill.
	 */
	public void addListViewHead() {
		View head = LayoutInflater.from(mContext).inflate(
				R.layout.item_details_head, null);
		mHeadDrivingNum = (TextView) head.findViewById(R.id.detail_driving_num);
		mHeadLiftNum = (TextView) head.findViewById(R.id.detail_lift_num);
		mHeadDrivingGridView = (MyGridView) head
				.findViewById(R.id.detail_driving_gridView);
		mHeadLiftGridView = (MyGridView) head
				.findViewById(R.id.detail_lift_gridView);
		mHeadDrivingAdapter = new RegisrationDetailHeadAdapter(mContext,
				mHeadDrivindList);
		mHeadLiftAdapter = new RegisrationDetailHeadAdapter(mContext,
				mHeadLiftList);
		mHeadDrivingGridView.setAdapter(mHeadDrivingAdapter);
		mHeadLiftGridView.setAdapter(mHeadLiftAdapter);
		mHeadAvator = (GoNetworkImageView) head
				.findViewById(R.id.detail_avator);
		mHeadTitleText = (TextView) head.findViewById(R.id.detail_title);
		mHeadDescText = (TextView) head.findViewById(R.id.detail_desc);
		mListView.addHeaderView(head);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		if (mList == null || mList.isEmpty()) {
			mListView.setPullLoadEnable(false);
		} else {
			mPostList.load(mNextTime);
		}
	}

	@SuppressLint("UseValueOf")
	public List<RegistrationDetail> getOrderList(List<RegistrationDetail> list) {
		if (list != null && !list.isEmpty()) {
			boolean is_driving = true, is_lift = true;
			int driving_num = 0, lift_num = 0;
			for (RegistrationDetail item : list) {
				item.setOrder(0);
				item.setViewItemType(0);
				if (!Tools.isEmpty(item.getViewItemTitle())) {
					if (item.getViewItemTitle().equals(
							ValuesUtil.getString(R.string.driving_registration))) {
						item.setOrder(1);
						item.setViewItemType(1);
						is_driving = false;
					} else if (item.getViewItemTitle().equals(
							ValuesUtil.getString(R.string.lift_registration))) {
						item.setOrder(1);
						item.setViewItemType(1);
						is_lift = false;
					}
				}
				if (item.getType().equals(new Integer(PostRegistrationHead.CAR_TYPE_DRIVING).toString())) {
					driving_num += 1;
				} else if (item.getType().equals(new Integer(PostRegistrationHead.CAR_TYPE_LIFT).toString())) {
					lift_num += 1;
				}
			}
			// The appended title row carries the driving type, so later calls also count it in
			// driving_num; is_driving is what stops a duplicate.
			if (is_driving && driving_num > 0) {
				RegistrationDetail temp = new RegistrationDetail();
				temp.setViewItemType(1);
				temp.setViewItemTitle(ValuesUtil
						.getString(R.string.driving_registration));
				temp.setType(new Integer(PostRegistrationHead.CAR_TYPE_DRIVING).toString());
				temp.setOrder(1);
				list.add(temp);
			}
			if (is_lift && lift_num > 0) {
				RegistrationDetail temp = new RegistrationDetail();
				temp.setViewItemType(1);
				temp.setViewItemTitle(ValuesUtil
						.getString(R.string.lift_registration));
				temp.setType(new Integer(PostRegistrationHead.CAR_TYPE_LIFT).toString());
				temp.setOrder(1);
				list.add(temp);
			}
			Collections.sort(list);
		}
		return list;
	}

	@SuppressLint("UseValueOf")
	public List<RegistrationDetailPersonnel> getDetailPersonnelList(
			List<RegistrationDetail> list, int type) {
		List<RegistrationDetailPersonnel> dlist = new ArrayList<RegistrationDetailPersonnel>();
		if (list != null && !list.isEmpty()) {
			for (RegistrationDetail item : list) {
				if (item.getType() != null
						&& item.getType().equals(new Integer(type).toString())
						&& item.getAgree() == 1) {
					RegistrationDetailPersonnel fist = new RegistrationDetailPersonnel();
					fist.setMemberId(item.getMemberId());
					fist.setIconUrl(item.getUserIcon());
					dlist.add(fist);
				}
			}
		}
		return dlist;
	}

	/**
	 * Appends the agreed members of each car type to the header lists and shows the running total,
	 * such as "3人" for three people. A type with no such members leaves its count text as it was.
	 */
	public void updateHeadUI(List<RegistrationDetail> list) {
		List<RegistrationDetailPersonnel> d_list = getDetailPersonnelList(list,
				PostRegistrationHead.CAR_TYPE_DRIVING);
		List<RegistrationDetailPersonnel> l_list = getDetailPersonnelList(list,
				PostRegistrationHead.CAR_TYPE_LIFT);
		if (d_list != null && !d_list.isEmpty()) {
			mHeadDrivindList.addAll(d_list);
			mHeadDrivingNum.setText(mHeadDrivindList.size() + "人");
			mHeadDrivingAdapter.notifyDataSetChanged();
		}
		if (l_list != null && !l_list.isEmpty()) {
			mHeadLiftList.addAll(l_list);
			mHeadLiftNum.setText(mHeadLiftList.size() + "人");
			mHeadLiftAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Type 1 fills the driving header and type 0 the lift header; other types and empty lists
	 * change nothing. Counts add up across calls until initData clears the lists.
	 */
	public void addHeadCar(List<RegistrationDetailPersonnel> list, int type) {
		if (type == 1) {
			if (list != null && !list.isEmpty()) {
				mHeadDrivindList.addAll(list);
				mHeadDrivingNum.setText(mHeadDrivindList.size() + "人");
				mHeadDrivingAdapter.notifyDataSetChanged();
			}
		} else if (type == 0) {
			if (list != null && !list.isEmpty()) {
				mHeadLiftList.addAll(list);
				mHeadLiftNum.setText(mHeadLiftList.size() + "人");
				mHeadLiftAdapter.notifyDataSetChanged();
			}
		}
	}
}
