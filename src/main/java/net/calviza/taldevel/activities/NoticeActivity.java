/*
 * Shows a paged list of one group's notices for the current user, read through MessageNoticeDao.
 * onCreate reads the group id, builds the views, then initData sets the title and starts the first
 * load. Every load (first, pull-to-refresh, load-more) runs a DAO page query on a BaseThread and
 * posts the result to mHandler, which updates mList on the UI thread and turns load-more on or off
 * by comparing the page size with PAGE_SIZE. Long-press opens a delete dialog, and leaving the
 * screen sets the notices' mark back to 0.
 */
package net.calviza.taldevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.NoticeAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.MessageNotice;
import net.calviza.taldevel.bean.NoticeAdapterItemData;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MessageNoticeDao;
import net.calviza.taldevel.db.GroupMemberTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.dialog.ListDialog;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.widget.PullDownListView;

/**
 * @tittle 通知界面
 */
public class NoticeActivity extends BaseActivity implements
		View.OnClickListener, PullDownListView.OnPullDownListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private Context mContext;
	private FrameLayout mListLayout;
	private TextView mHeadCenter;
	private LinearLayout mLoadingLayout;

	private PullDownListView mListView;
	private NoticeAdapter mAdapter;
	/**
	 * Backs the adapter and is changed only on the UI thread. List view positions are one ahead of
	 * its indexes, so the click handlers subtract 1.
	 */
	private List<NoticeAdapterItemData> mList;

	private CurrentUserInfos mCurrentUserInfos = null;
	private String mGroupId;

	private MessageNoticeDao mDao;
	/**
	 * Sent as Message.what so mHandler knows which kind of load has finished.
	 */
	public static final int WHAT_INIT = 18;
	public static final int WHAT_LOAD = 19;
	public static final int WHAT_REFRESH = 20;

	public static final String EXTRA_GROUPID = "groupId";
	/**
	 * The handler takes a page shorter than this as the last one and then disables load-more.
	 */
	public static final int PAGE_SIZE = 10;
	private ListDialog mListDialog;
	// 成员级别：2-管理员，99-群主
	private int mMemberLevel = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList<NoticeAdapterItemData>();
		mContext = this;
		mCurrentUserInfos = CurrentUserInfos.getInstance(this);
		setContentView(R.layout.activity_notice);
		getIntents();
		initView();
		initData();
	}

	private void getIntents() {
		mGroupId = getIntent().getStringExtra(EXTRA_GROUPID);
		mDao = MessageNoticeDao.getInstance();
		mListDialog = new ListDialog(mContext, new String[] { "删除" }, mListDialogListener);
	}

	public void initView() {
		// head
		RelativeLayout head = (RelativeLayout) findViewById(R.id.head_layout);
		LinearLayout.LayoutParams headlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight());
		head.setLayoutParams(headlp);
		ImageButton headLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
		mHeadCenter = (TextView) findViewById(R.id.headCenter);
		ImageButton headRightImage = (ImageButton) findViewById(R.id.headRightImage);
		headRightImage.setVisibility(View.GONE);
		headLeftImage.setOnClickListener(this);
		// center
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mListLayout = (FrameLayout) findViewById(R.id.ListViewLayout);

		TextView empty = (TextView) findViewById(R.id.empty);
		mListView = (PullDownListView) findViewById(R.id.notice_listView);
		mListView.setEmptyView(empty);
		mListView.setDividerHeight(0);
		mAdapter = new NoticeAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	public void initData() {
		String groupName = "";
		// If no record is found, the name stays empty and the title shows only the count.
		MemberInfoTable info = MemberInfoDao.getInstance().query(MemberInfoTable.createPrimaryKey(mGroupId, 1));
		if (info != null) {
			groupName = info.getName();
		}
		int num = mDao.getMarkNumTotal(String.valueOf(mCurrentUserInfos.getId()), mGroupId);
		setHeadTitle(groupName, num);
		
		// The first page is anchored at the current time with isFirst set.
		loadThread(WHAT_INIT, System.currentTimeMillis(), true);
		
		// The member level stays 0 when the user has no membership row for this group.
		GroupMemberTable groupMember = GroupMemberDao.getInstance().queryByPrimaryKey(
				GroupMemberTable.createPrimaryKey(String.valueOf(mCurrentUserInfos.getId()), mGroupId));
		if (groupMember != null) {
			mMemberLevel = groupMember.getLevel();
		}
	}

	/**
	 * The query runs off the UI thread. The result list goes to mHandler tagged with what, so all
	 * view and mList changes happen on the main thread. createTime is the anchor handed to
	 * queryMultiPage.
	 */
	public void loadThread(final int what, final long createTime, final boolean isFirst) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				List<MessageNotice> list = mDao.queryMultiPage(String.valueOf(mCurrentUserInfos.getId()),
						mGroupId, createTime, isFirst);
				Message msg = new Message();
				msg.what = what;
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		};
		BaseThread thread = new BaseThread(r);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLeftImage:
			// updateMark also runs again in onDestroy. Writing 0 twice has no further effect.
			finish();
			updateMark();
			break;
		default:
			break;
		}
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			List<MessageNotice> list;
			// mList is cleared before the empty check, so a null or empty result leaves the empty
			// view showing. For example, 7 rows (fewer than 10) disable pull-to-load.
			if (msg.what == WHAT_INIT) {
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);
				mList.clear();
				list = (List<MessageNotice>) msg.obj;
				if (list == null || list.isEmpty()) {
					return;
				}
				mList.addAll(getAdapterList(list));
				mAdapter.notifyDataSetChanged();
				if (list.size() < PAGE_SIZE) {
					mListView.setPullLoadEnable(false);
				}
			} else if (msg.what == WHAT_LOAD) {
				mListView.stopLoadMore();
				list = (List<MessageNotice>) msg.obj;
				if (list == null || list.isEmpty()) {
					mListView.setPullLoadEnable(false);
				} else {
					mList.addAll(getAdapterList(list));
					mAdapter.notifyDataSetChanged();
					if (list.size() < PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
					}
				}
			} else if (msg.what == WHAT_REFRESH) {
				// An empty refresh keeps the current rows. A full page of 10 switches load-more
				// back on, because an earlier short page may have turned it off.
				mListView.stopRefresh();
				list = (List<MessageNotice>) msg.obj;
				if (list == null || list.isEmpty()) {
					return;
				}
				mList.clear();
				mList.addAll(getAdapterList(list));
				mAdapter.notifyDataSetChanged();
				if (list.size() == PAGE_SIZE) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
			}
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts 1 to turn the list position into an mList index. A missing nickname gives an
		// empty dialog title.
		MessageNotice tip = mList.get(position - 1).mMessage;
		String name = "";
		if (!Tools.isEmpty(tip.getNickname())) {
			name = tip.getNickname();
		}
		// The dialog is given the mList index, which its listener uses to find the notice to
		// delete.
		mListDialog.setPosition(position - 1);
		mListDialog.show();
		mListDialog.setTitle(name);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageNotice mMessage = mList.get(position - 1).mMessage;
	}

	@Override
	public void onRefresh() {
		loadThread(WHAT_REFRESH, System.currentTimeMillis(), true);
	}

	@Override
	public void onLoadMore() {
		// Nothing loads while the list is empty. Otherwise the oldest shown notice's createTime is
		// the anchor for the next page, with isFirst false.
		if (mList != null && !mList.isEmpty()) {
			loadThread(WHAT_LOAD, mList.get(mList.size() - 1).mMessage.getCreateTime(), false);
		}
	}

	/**
	 * For example, name "Team" with 3 gives "Team(3 new)". A count below 1 shows only the name,
	 * and a null name becomes "".
	 */
	private void setHeadTitle(String name, int newTagNum) {
		if (Tools.isEmpty(name)) {
			name = "";
		}
		if (newTagNum < 1) {
			mHeadCenter.setText(name);
		} else {
			mHeadCenter.setText(name + "(" + newTagNum + " new)");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mAdapter != null) {
			// Stops any sound the adapter is playing when the screen is no longer visible.
			mAdapter.releaseCurrentPlayer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateMark();
	}

	/**
	 * Handles back on key-up: the mark is cleared before finishing. Returning false skips the
	 * default back handling.
	 */
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updateMark();
			finish();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	};

	/**
	 * Sets mark to 0 on every notice row matching this user id and group id, which clears the
	 * "new" count that initData reads next time.
	 */
	public void updateMark() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("mark", 0);
		Map<String, Object> whereArgs = new HashMap<String, Object>();
		whereArgs.put("uid", String.valueOf(mCurrentUserInfos.getId()));
		whereArgs.put("groupId", mGroupId);
		mDao.update(values, whereArgs);
	}

	/**
	 * Wraps each notice in list order. A null or empty input gives a new empty list, never null.
	 */
	public List<NoticeAdapterItemData> getAdapterList(List<MessageNotice> list) {
		List<NoticeAdapterItemData> timeList = new ArrayList<NoticeAdapterItemData>();
		if (list == null || list.isEmpty()) {
			return timeList;
		}
		
		for (MessageNotice tip : list) {
			NoticeAdapterItemData timeItem = new NoticeAdapterItemData(tip);
			timeList.add(timeItem);
		}
		return timeList;
	}
	
	
	/**
	 * Deletes one notice: dismisses the dialog, removes the cached sound file named after the
	 * notice's server URL, deletes the database row by primary key, then removes the item from
	 * mList and refreshes the adapter.
	 */
	private ListDialog.ListDialogListener mListDialogListener = new ListDialog.ListDialogListener() {
		@Override
		public void onItemClick(int index, int position) {
			if (mListDialog != null) {
				mListDialog.dismiss();
			}
			if (mList == null || mList.isEmpty()) {
				return;
			}
			// index is the mList index set by setPosition in onItemLongClick.
			MessageNotice mMessage = mList.get(index).mMessage;
			if(!Tools.isEmpty(mMessage.getServerUrl())) {
				// The file is deleted only if it exists, so a notice whose sound was never
				// downloaded still gets its row removed.
				File file = NoticeAdapter.getSoundFile(FileUtil.getFileName(mMessage.getServerUrl()));
				if (file != null && file.exists()) {
					file.delete();
				}
			}
			mDao.delete(mMessage.getPrimaryKey());
			mList.remove(index);
			mAdapter.notifyDataSetChanged();
			
			if (mMemberLevel == 2) {// 管理员
				
			} else if (mMemberLevel == 99) {// 群主
				
			}
		}
	};
}
