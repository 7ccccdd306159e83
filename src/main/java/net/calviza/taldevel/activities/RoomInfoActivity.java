/*
 * Shows room assignments for a group in one of four entry modes, picked by an integer passed in
 * the launching intent. Single-assignment modes fetch that assignment from the server. On failure
 * they fall back to the local RoomAssignDao copy. The all-rooms mode for ordinary members pages
 * the user's own assignments through PostRoomUserList with pull-down refresh and pull-up load.
 * Every path stores its result in mRoomInfoList or mLoadRoomInfoList and then posts a what code to
 * mHandler, which updates the loading and empty views and the GoRoomEditPanel on the main thread.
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
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.Member;
import net.calviza.taldevel.bean.RoomInfo;
import net.calviza.taldevel.bean.RoomMember;
import net.calviza.taldevel.business.RoomAssignBusiness;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.RoomAssignDao;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.RoomAssignTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostRoomAllList;
import net.calviza.taldevel.request.PostRoomUserList;
import net.calviza.taldevel.response.RoomAllListInfo;
import net.calviza.taldevel.response.RoomUserList;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.widget.GoRoomAssignInfoScrollView;
import net.calviza.taldevel.widget.GoRoomEditPanel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 点击分配列表中的一项的界面 查询所有房间分配 顶部显示日期，并且有历史分配按钮
 */
public class RoomInfoActivity extends BaseActivity implements GoRoomEditPanel.OnMemberClickListener,GoRoomAssignInfoScrollView.onPullListener{
	/**
	 * Read in initData with a default of 0; a missing or zero value makes the activity finish at
	 * once instead of loading anything.
	 */
	public static final String EXTRA_KEY_TYPE = "extra_key_type";
	/**
	 * 查询成员和房间的数组列表时需要
	 */
	public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";
	/**
	 * 编辑的时候需要的id
	 */
	public static final String EXTRA_KEY_OPERATOR_ID = "extra_key_operator_id";
	/**
	 * 要显示的具体的某一项时需要的id
	 */
	public static final String EXTRA_KEY_ASSIGN = "extra_key_assign";
	/**
	 * 操作和查询时候的日期
	 */
	public static final String EXTRA_KEY_DATE = "extra_key_date";
	
	/**
	 * Entry modes. Both _ASSIGN modes and ADMIN_OR_CREATOR_ALL load one assignment by mAssignId.
	 * NORMAL_ALL instead pages through the current user's own rooms. Only ADMIN_OR_CREATOR_ALL
	 * puts the formatted date in the title.
	 */
	public static final int TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ALL = 256;
	
	public static final int TYPE_GROUP_LEVEL_NORMAL_ALL = 258;
	
	public static final int TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN = 259;
	
	public static final int TYPE_GROUP_LEVEL_NORMAL_ASSIGN = 260;
	
	/**
	 * 编辑房间信息界面
	 */
	public static final int REQUEST_CODE_ROOM_MEMBER_ASSIGN = 256;
	
	/**
	 * The header height is set in code from the screen scale, not from the layout file.
	 */
	private RelativeLayout mHeadLaout;
	private ImageButton mVBack;
	private TextView mTitle;
	/**
	 * Hidden until initData shows it for the two _ASSIGN modes; its click handler branches on the
	 * same two modes.
	 */
	private TextView mVAllInfo;
	private LinearLayout mLoadingLayout;
	private LinearLayout mEmptyLayout;
	private TextView mEmptyTip;
	private GoProgressDialog mProgressDialog;
	private GoRoomAssignInfoScrollView mScrollView;
	private GoRoomEditPanel mRoomEditPanel;

	/**
	 * 群id
	 */
	private String mGroupId = "-1";
	
	/**
	 * Sent as the request argument of PostRoomAllList and used as the key for local assignment
	 * queries and deletes.
	 */
	private String mAssignId = "-1";
	
	/**
	 * Comes from EXTRA_KEY_DATE with a default of 0. It formats the admin title and is passed to
	 * RoomAssignBusiness when building a table from the server reply.
	 */
	private long mDate = -1;

	/**
	 * 进入本界面的类型
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three init steps run in this order because listeners and initData use the views
		// found in initViews.
		setContentView(R.layout.activity_room_info);
		initViews();
		setListener();
		initData();
	}

	private void initViews(){
		mHeadLaout = (RelativeLayout)findViewById(R.id.head_layout);
		mVBack = (ImageButton)findViewById(R.id.back);
		mTitle = (TextView)findViewById(R.id.title);
		mVAllInfo = (TextView)findViewById(R.id.allInfo);
		mVAllInfo.setVisibility(View.GONE);
		
		// Example: with a scale ratio of 1.5, the header gets 150 * 1.5 = 225 px, truncated to
		// int.
		float ratio = Tools.getScaleHeight(this);
		float f = 150 * ratio;
		int height = (int) f;
		
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				height);
		mHeadLaout.setLayoutParams(params);
		
		
		mLoadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		mEmptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
		mEmptyTip = (TextView)findViewById(R.id.empty);
		mScrollView = (GoRoomAssignInfoScrollView)findViewById(R.id.scrollView);
		mScrollView.setOnPullListener(this);
		mRoomEditPanel = (GoRoomEditPanel)findViewById(R.id.roomEditPanel);
		// This member-style panel is the default; initData switches it to the date style only for
		// the admin all mode.
		mRoomEditPanel.setType(GoRoomEditPanel.TYPE_SHOW_MEMBER_ROOM_INFO);
		mRoomEditPanel.setOnMemberClickListener(this);
	}
	
	private void setListener(){
		mVBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mVAllInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Admins open the separate history screen. A normal member instead switches this
				// screen in place to the paged all-rooms mode.
				if(type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN){
					UIHelper.showRoomHistory(RoomInfoActivity.this, mGroupId);
				}else if(type == TYPE_GROUP_LEVEL_NORMAL_ASSIGN){
					type = TYPE_GROUP_LEVEL_NORMAL_ALL;
					// The old single-assignment rooms are cleared so they do not show while the
					// first refresh page is loading.
					if(mRoomInfoList != null){
						mRoomInfoList.clear();
					}
					mRoomEditPanel.setType(GoRoomEditPanel.TYPE_SHOW_MEMBER_ROOM_INFO);
					mVAllInfo.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.VISIBLE);
					mScrollView.setNeedPull(true);
					// With type now NORMAL_ALL, this goes to mPostRoomUserList.refresh(). Its
					// result arrives as WHAT_REFLESH.
					getRoomData();
				}
			}
		});
	}
	
	private void initData(){
		Intent intent = getIntent();
		// getStringExtra returns null when the key is absent, which replaces the "-1" defaults.
		mGroupId = intent.getStringExtra(EXTRA_KEY_GROUP_ID);
		mAssignId = intent.getStringExtra(EXTRA_KEY_ASSIGN);
		mDate = intent.getLongExtra(EXTRA_KEY_DATE, 0);

		type = intent.getIntExtra(EXTRA_KEY_TYPE, 0);

		if(type == 0){
			finish();
		}else{
			if(type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ALL){
				String date = DateUtil.toString(mDate, DateStyle.YYYY_MM_DD_CN);
				mTitle.setText(date);
				mRoomEditPanel.setType(GoRoomEditPanel.TYPE_SHOW_DATE_ROOM_INFO);
			}else if(type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN ||
					type == TYPE_GROUP_LEVEL_NORMAL_ASSIGN){
				mVAllInfo.setVisibility(View.VISIBLE);
			}else if(type == TYPE_GROUP_LEVEL_NORMAL_ALL){
				mVAllInfo.setVisibility(View.GONE);
				mScrollView.setNeedPull(true);
			}
			
			// The request object must exist before getRoomData and the pull callbacks run, since
			// the NORMAL_ALL paths call refresh and load on it.
			mPostRoomUserList = new PostRoomUserList(mGroupId);
			mPostRoomUserList.setOnResultListener(mRoomUserListListener);
			getRoomData();
		}
	}
	
	private void getRoomData(){
		// Four known modes are handled by the first two branches; any other nonzero type reaches
		// the background-thread branch.
		if(type == TYPE_GROUP_LEVEL_NORMAL_ASSIGN || 
				type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN || 
				type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ALL){
			postRoomAllList(mAssignId);
		}else if(type == TYPE_GROUP_LEVEL_NORMAL_ALL){
			mPostRoomUserList.refresh();
		}else{
			new BaseThread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread, so the result is passed back through mHandler
					// instead of touching views here.
					String uid = "" + CurrentUserInfos.getInstance().getId();
					if(type == TYPE_GROUP_LEVEL_NORMAL_ALL){
						List<RoomAssignTable> roomAssignList =RoomAssignDao.getInstance()
								.getFirstPageHistoryList(uid, mGroupId);
						
						mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
					}else if(type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ALL || 
							type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN){
						RoomAssignTable roomAssignTable = RoomAssignDao.getInstance()
								.query(uid, 
										mGroupId, 
										mAssignId);
						mRoomInfoList = getRoomInfoListForAdminOrCreatorAll(roomAssignTable);
					}else if(type == TYPE_GROUP_LEVEL_NORMAL_ASSIGN){
						List<RoomAssignTable> roomAssignList = new ArrayList<>();
						RoomAssignTable roomAssignTable = RoomAssignDao.getInstance()
								.query(uid, mGroupId, mAssignId);
						if(roomAssignTable != null){
							roomAssignList.add(roomAssignTable);
						}
						mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
					}
					Message msg = new Message();
					msg.what = WHAT_DEFAULT;
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * Handles the PostRoomAllList reply; success and error both end in resultHandle, which picks
	 * the handler message.
	 */
	private PostRoomAllList.OnResultListener mRoomAllListener = new PostRoomAllList.OnResultListener() {
		
		@Override
		public void onResult(String requestId, JSONObject response) {
			int status = 0;
			RoomAssignTable roomAssignTable =  null;
			try {
				// A JSON error after status is read keeps that status but leaves roomAssignTable
				// null. With status 1 this is later handled as a deleted assignment.
				status = response.getInt("status");
				if(status == 1){
					JSONArray item = response.getJSONArray("item");
					if(item.length() > 0){
						// Only the first element of "item" is parsed, as a JSON string holding the
						// room list.
						String jsonRoomAll = item.getString(0);
						List<RoomAllListInfo> roomAllListInfos = com.alibaba.fastjson.JSONArray.parseArray(jsonRoomAll, RoomAllListInfo.class);
						if(roomAllListInfos != null && !roomAllListInfos.isEmpty()){
							roomAssignTable = RoomAssignBusiness.obtainForRoomAllListInfo(roomAllListInfos, mAssignId, 
									"", mDate, mGroupId);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			resultHandle(status, roomAssignTable);
		}
		
		@Override
		public void onError(String requestId, VolleyError error) {
			// Any network error is passed as status 100, so it takes the non-1 failure path.
			resultHandle(100, null);
		}
		
		public void resultHandle(int status, RoomAssignTable roomAssignTable){
			int what = WHAT_DEFAULT;
			String uid = "" + CurrentUserInfos.getInstance().getId();
			// Status 1 with no table means the server has no such assignment. The local row for
			// mAssignId is then removed and the deleted tip is shown.
			if(status == 1){
				if(roomAssignTable != null){
					if(type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ALL ||
							type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN){
						mRoomInfoList = getRoomInfoListForAdminOrCreatorAll(roomAssignTable);
					}else if(type == TYPE_GROUP_LEVEL_NORMAL_ASSIGN){
						List<RoomAssignTable> roomAssignList = new ArrayList<>();
						roomAssignList.add(roomAssignTable);
						mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
					}
				}else{
					what = WHAT_HAS_DELETED;
					RoomAssignDao.getInstance().delete(mAssignId);
				}
			}else{
				// Any status other than 1 rebuilds the rooms from the local copy. The handler
				// shows them, or the failure tip if the copy gives no rooms.
				what = WHAT_GET_DATA_FAILED;
				if(type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ALL ||
						type == TYPE_GROUP_LEVEL_ADMIN_OR_CREATOR_ASSIGN){
					RoomAssignTable roomAssignTale =RoomAssignDao.getInstance()
							.query(uid, mGroupId, mAssignId);
					mRoomInfoList = getRoomInfoListForAdminOrCreatorAll(roomAssignTale);
				}else if(type == TYPE_GROUP_LEVEL_NORMAL_ASSIGN){
					List<RoomAssignTable> roomAssignList = new ArrayList<>();
					RoomAssignTable roomAssignTale = RoomAssignDao.getInstance()
							.query(uid, mGroupId, mAssignId);
					if(roomAssignTale != null){
						roomAssignList.add(roomAssignTale);
					}
					mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
				}
			}
			Message msg = new Message();
			msg.what = what;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Despite the parameter name, the caller passes mAssignId; the request also carries the
	 * current user id and token.
	 */
	private void postRoomAllList(String groupId){
		long id = CurrentUserInfos.getInstance().getId();
		String token = CurrentUserInfos.getInstance().getCurrentToken();
		PostRoomAllList request = new PostRoomAllList(id, token, groupId);
		request.setOnResultListener(mRoomAllListener);
		request.execute();
	}
	
	/**
	 * Builds one RoomInfo per element of the table's detail JSON array, each stamped with the
	 * table's date. A null table gives an empty list. A parse error stops the loop but keeps the
	 * rooms already added.
	 */
	private List<RoomInfo> getRoomInfoListForAdminOrCreatorAll(RoomAssignTable roomAssignTable){
		List<RoomInfo> roomInfoList = new ArrayList<>();
		if(roomAssignTable != null){
			String detail = roomAssignTable.getDetail();
			long date = roomAssignTable.getDate();
			try {
				JSONArray jsonArray = new JSONArray(detail);
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// Each element gives a room name and a '$'-joined string of member ids under
					// these keys.
					String roomName = jsonObj.getString("k6408");
					String memberIds = jsonObj.getString("k6409");
					RoomInfo roomInfo = new RoomInfo();
					roomInfo.setRoomName(roomName);
					roomInfo.setDate("" + date);
					List<RoomMember> roomMemberList = getRoomMemberListForMemberIds(memberIds);
					roomInfo.setRoomMemberList(roomMemberList);
					roomInfoList.add(roomInfo);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return roomInfoList;
	}
	
	/**
	 * Keeps at most one room per table: the first room whose member list holds the current user,
	 * stamped with that table's date. A parse error in one table skips only the rest of that
	 * table. Null or empty input gives an empty list.
	 */
	private List<RoomInfo> getRoomInfoListForNormalMemberAll(List<RoomAssignTable> roomAssignTableList){
		String uid = "" + CurrentUserInfos.getInstance().getId();
		List<RoomInfo> roomInfoList = new ArrayList<>();
		if(roomAssignTableList != null && !roomAssignTableList.isEmpty()){
			for (RoomAssignTable roomAssignTable : roomAssignTableList) {
				String detail = roomAssignTable.getDetail();
				long date = roomAssignTable.getDate();
				try {
					JSONArray jsonArray = new JSONArray(detail);
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						String roomName = jsonObj.getString("k6408");
						String memberIds = jsonObj.getString("k6409");
						// member ids are separated by '$'; match whole ids only
						if(Arrays.asList(memberIds.split("\\$")).contains(uid)){
							RoomInfo roomInfo = new RoomInfo();
							roomInfo.setRoomName(roomName);
							roomInfo.setDate("" + date);
							List<RoomMember> roomMemberList = getRoomMemberListForMemberIds(memberIds);
							roomInfo.setRoomMemberList(roomMemberList);
							roomInfoList.add(roomInfo);
							break;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return roomInfoList;
	}
	
	/**
	 * Looks up each id in the local member table. An id with no local row gets a placeholder
	 * Member with an empty nick and avatar. A non-numeric id makes Integer.valueOf throw, and the
	 * calling builder's catch then ends that detail's loop.
	 */
	private List<RoomMember> getRoomMemberListForMemberIds(String memberIds){
		List<RoomMember> roomMemberList = new ArrayList<>();
		String[] strMemberId = memberIds.split("\\$");
		int len = strMemberId.length;
		for (int i = 0; i < len; i++) {
			MemberInfoTable memberInfoTable = MemberInfoDao.getInstance().query(strMemberId[i], 0);
			Member member = null;
			if(memberInfoTable == null){
				member = new Member();
				member.setMemberId(Integer.valueOf(strMemberId[i]));
				member.setNick("");
				member.setAvator("");
			}else{
				member = Member.parse(memberInfoTable);
			}
			RoomMember roomMember = new RoomMember(member);
			// Marks every entry as a real member for the panel.
			roomMember.setNull(false);
			roomMemberList.add(roomMember);
		}
		return roomMemberList;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared assigned-member list held in StaticTemporaryData when this screen is
		// destroyed.
		StaticTemporaryData.getInstance().setAssignRoomMemberList(null);
		super.onDestroy();
	}
	
	private void showDialog(String text) {
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(this, false, false);
		}
		mProgressDialog.setProgressText(text);
		mProgressDialog.show();
	}

	private void closeDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			// Dropping the reference makes the next showDialog build a fresh dialog.
			mProgressDialog = null;
		}
	}

	/**
	 * Handler what codes, numbered consecutively: 0x100, 0x101, 0x102, 0x103, 0x104.
	 */
	private static final int WHAT_DEFAULT = 0x100;
	
	private static final int WHAT_HAS_DELETED = WHAT_DEFAULT + 0x1;
	
	private static final int WHAT_GET_DATA_FAILED = WHAT_HAS_DELETED + 0x1;
	
	private static final int WHAT_REFLESH = WHAT_GET_DATA_FAILED + 0x1;
	
	private static final int WHAT_LOAD = WHAT_REFLESH + 0x1;

	/**
	 * Holds only the page from the last pull-up load, which is appended to the panel.
	 * mRoomInfoList instead replaces the whole panel content.
	 */
	private List<RoomInfo> mLoadRoomInfoList;
	private List<RoomInfo> mRoomInfoList;
	/**
	 * Built during construction on the main thread, so handleMessage runs there. This lets
	 * background threads and request callbacks hand off view updates.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case WHAT_DEFAULT:
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				if(mRoomInfoList == null || mRoomInfoList.isEmpty()){
					mEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyTip.setText("群主和管理员尚未分配房间，请再等一下");
				}else{
					mRoomEditPanel.initContent(mRoomInfoList);
				}
				break;
			case WHAT_HAS_DELETED:
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				mEmptyTip.setText("分配房间信息已被删除");
				break;
			case WHAT_GET_DATA_FAILED:
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				if(mRoomInfoList == null || mRoomInfoList.isEmpty()){
					mEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyTip.setText("访问失败或房间信息已被删除");
				}else{
					mRoomEditPanel.initContent(mRoomInfoList);
				}
				break;
			case WHAT_REFLESH:
				// Ends the pull-down animation before the list is redrawn.
				mScrollView.setRefreshCompleted();
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				if(mRoomInfoList == null || mRoomInfoList.isEmpty()){
					mEmptyLayout.setVisibility(View.VISIBLE);
					mEmptyTip.setText("群主和管理员尚未分配房间，请再等一下");
				}else{
					mRoomEditPanel.initContent(mRoomInfoList);
				}
				break;
			case WHAT_LOAD:
				mScrollView.setLoadCompleted();
				// Both spinners are stopped because a load can finish after a refresh has started.
				mScrollView.setRefreshCompleted();
				mLoadingLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				// An empty load page leaves the panel as it is instead of showing the empty tip.
				if(mLoadRoomInfoList != null && !mLoadRoomInfoList.isEmpty()){
					mRoomEditPanel.addRoomData(mLoadRoomInfoList);
				}
				break;
			default:
				break;
			}
		}
	};

	private PostRoomUserList mPostRoomUserList;
	/**
	 * 获取更新和更多操作监听
	 */
	private PostRoomUserList.OnResultListener mRoomUserListListener = new PostRoomUserList.OnResultListener() {
		
		@Override
		public void onRefreshResult(int result, long date, List<RoomUserList> roomUserListList) {
			String uid = "" + CurrentUserInfos.getInstance().getId();
			List<RoomAssignTable> roomAssignList = null;
			if(roomUserListList != null && !roomUserListList.isEmpty()){
				roomAssignList = RoomAssignBusiness.obtainForRoomUserList(roomUserListList);
			}
			if(result == 1){
				RoomAssignDao.getInstance().insertRefreshListForGroupNormalMember(uid,
						mGroupId, roomAssignList);
				mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
			}else{
				roomAssignList = RoomAssignDao.getInstance()
						.getFirstPageListForGroupNormalMember(uid, mGroupId);
				mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
			}
			Message msg = new Message();
			msg.what = WHAT_REFLESH;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onLoadResult(int result, long date, List<RoomUserList> roomUserListList) {
			String uid = "" + CurrentUserInfos.getInstance().getId();
			List<RoomAssignTable> roomAssignList = null;
			if (roomUserListList != null && !roomUserListList.isEmpty()) {
				roomAssignList = RoomAssignBusiness
						.obtainForRoomUserList(roomUserListList);
			}
			if (result == 1) {
				RoomAssignDao
						.getInstance()
						.insertLoadListForGroupNormalMember(uid, mGroupId, date, roomAssignList);
				mLoadRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
			} else {
				roomAssignList = RoomAssignDao
						.getInstance()
						.getLoadRoomInfoListForGroupNormalMember(uid, mGroupId, date);
				mLoadRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
			}
			Message msg = new Message();
			msg.what = WHAT_LOAD;
			mHandler.sendMessage(msg);
		}
		@Override
		public void onError(int whatRequest, long date, VolleyError error) {
			String uid = "" + CurrentUserInfos.getInstance().getId();
			List<RoomAssignTable> roomAssignList;
			int what = WHAT_REFLESH;
			// whatRequest 1 is handled as a failed load; any other value as a failed refresh. Each
			// falls back to the matching cached page.
			if (whatRequest == 1) {
				what = WHAT_LOAD;
				roomAssignList = RoomAssignDao
						.getInstance()
						.getLoadRoomInfoListForGroupNormalMember(uid, mGroupId, date);
				mLoadRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
				if(roomAssignList != null && roomAssignList.isEmpty()){
					
				}
			} else {
				roomAssignList = RoomAssignDao
						.getInstance()
						.getFirstPageListForGroupNormalMember(uid, mGroupId);
				mRoomInfoList = getRoomInfoListForNormalMemberAll(roomAssignList);
			}
			Message msg = new Message();
			msg.what = what;
			mHandler.sendMessage(msg);
		}
	};

	public static final String EXTRA_KEY_DESC = "extra_key_desc";
	@Override
	public void onItemClick(GoRoomEditPanel.GoRoomView goRoomView, AdapterView<?> parent,
			final View view, int position, long id) {
		// The tapped position indexes the clicked room view's own data list, so each room grid is
		// handled on its own.
		RoomMember roomMember = (RoomMember) goRoomView.getData().get(position);
		UIHelper.showFriendInfo(this, roomMember.getMember().getMemberId()+"", 7);
	}

	@Override
	public void onPullDownRefresh() {
		mPostRoomUserList.refresh();
	}

	@Override
	public void onPullUpLoad() {
		long date = 0;
		List<RoomInfo> roomInfos = mRoomEditPanel.getAllRoomInfo();
		try {
			if(roomInfos.size() > 0 ){
				String dateStr = roomInfos.get(roomInfos.size() - 1).getDate();
				date = Long.valueOf(dateStr);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mPostRoomUserList.load(date);
	}
}
