/*
 * Contact list screen. It loads the current user's friends, adds the user, groups them by pinyin
 * initial with AssortPinyinList and shows them in an ExpandableListView with every group expanded.
 * An A–Z side bar jumps to a group and shows the touched letter in a popup. The first load is
 * posted to mHandler. Later refreshes, from observer callbacks or handler messages, run
 * GetUserAndFriendInfoRunable on a BaseThread. That load goes ahead only once the profile has a
 * nickname and, until 8 s have passed, once a friend-sync record exists; otherwise it schedules a
 * retry every 2 s. UI changes go through runOnUiThread on mContext cast to Activity.
 */
package net.calviza.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.calviza.contact.R;
import net.calviza.contact.adapter.FriendManagerAdapter;
import net.calviza.contact.background.ContactsObserver;
import net.calviza.contact.background.ContactsWorker;
import net.calviza.contact.db.FriendSyncTable;
import net.calviza.contact.db.dao.FriendDao;
import net.calviza.contact.db.dao.FriendSyncDao;
import net.calviza.contact.moduleImpl.ContactImpl;
import net.calviza.contact.sort.AssortPinyinList;
import net.calviza.contact.widget.AssortPinyinView;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.BaseThread;
import net.calviza.core.base.Debuger;
import net.calviza.core.contact.Friend;
import net.calviza.core.user.IUserInfo;

/**
 * 通讯录Activity
 */
public class FriendManagerActivity extends BaseActivity {
	
	public static String TAG = FriendManagerActivity.class.getSimpleName();
	
	/**
	 * Handled by calling refreshFriendsList again while the profile is still loading.
	 */
	private static final int MSG_WHAT_RELOAD_USER_INFO = 0x100;
	
	/**
	 * 8000 ms after the first failed profile check, retries stop and the error view shows.
	 */
	private static final int USER_INFO_WAIT_TIME = 8*1000;
	
	/**
	 * Handled by asking ContactsWorker to sync and then refreshing the list.
	 */
	private static final int MSG_WHAT_RESYNC_FRIEND_INFO = 0x101;
	
	private static final int MSG_WHAT_LOAD_FRIEND_INFO_COMPLETE = 0x102;

	/**
	 * 8000 ms window for the first friend sync, after which the list loads anyway and a failure
	 * toast appears once.
	 */
	private static final int FRIEND_INFO_WAIT_TIME = 8*1000;

	/**
	 * Time of the first failed profile check; 0 means no wait is running, and it is reset once the
	 * nickname appears.
	 */
	private long mUserInfoReloadingTime = 0;

	/**
	 * Start of the current first-sync wait, paired with mFirstSyncUserId so a different user
	 * restarts the window.
	 */
	private long mFirstSyncTime = 0;

	private String mFirstSyncUserId = null;

	/**
	 * Makes sure the failure toast appears only once per wait window.
	 */
	private boolean mFirstSyncFinished = false;

	private ExpandableListView mExpandableListView;
	
	private FriendManagerAdapter mAdapter;
	
	private AssortPinyinView mVAssortPinyinView;
	
	private View mVSearch;
	
	private View mVLoadError;
	
	private TextView mVErrorInfo;
	
	private View mVData;
	
	private IUserInfo mCurrentUserInfos;
	
	private MyContactsObserver mContactsObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_manager);

        initView();
        initData();
	}
	
	private void initView(){
		mVLoadError = findViewById(R.id.load_error);
    	mVErrorInfo = (TextView) findViewById(R.id.error_info);
    	mVData = findViewById(R.id.data);
		mExpandableListView = (ExpandableListView) findViewById(R.id.elist);
		mVAssortPinyinView = (AssortPinyinView) findViewById(R.id.assort);
		
		initPinyinAssortView();
	}
	
	private void initData(){
		try {
			// A failure is only printed, and mCurrentUserInfos then stays null.
			mCurrentUserInfos = (IUserInfo) ContactImpl.getModule("UserInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mAdapter = new FriendManagerAdapter(mContext, mExpandableListView);
		mExpandableListView.setAdapter(mAdapter);
		// The adapter also acts as the child click listener.
		mExpandableListView.setOnChildClickListener(mAdapter);
		// Registered before the first load, so sync or add events that arrive during loading also
		// trigger a refresh.
		registerContactsObserver();
		
		// Posted so that it runs after onCreate returns, on the looper that mHandler was created
		// on.
		mHandler.post(new Runnable(){
			@Override
			public void run(){
				iniFriendData();
			}
		});
	}
	
	private void iniFriendData(){
		List<Friend> friendList = FriendDao.getInstance().queryFriendList(mCurrentUserInfos.getUserInfoString("_id"));
		
		//nickname为null的好友用好友ID作为名称
		List<Friend> nullnameList = new ArrayList<Friend> ();
		int count = friendList.size();
		for(int i=0; i<count; i++){		
			if(friendList.get(i).getName() == null){
				nullnameList.add(friendList.get(i));
				friendList.get(i).setName(friendList.get(i).getFriendId());
				friendList.get(i).setSignature("");
			}
		}
		
		// The user is added before sorting, so they are grouped by their own nickname's initial
		// like any friend.
		addUserIntoFriendList(friendList);
		final AssortPinyinList friendAssortList = new AssortPinyinList();
		friendAssortList.sort(friendList);
		
		// These are the String keys in the order set by sortKeyComparator, which the side bar
		// displays.
		final String[] assort = friendAssortList.getHashList().toArray(new String[0]);
		
		((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mVLoadError.setVisibility(View.GONE);
        		mVData.setVisibility(View.VISIBLE);
            	mAdapter.setFriendAssorList(friendAssortList);
            	mVAssortPinyinView.setAssort(assort);
            	mAdapter.notifyDataSetChanged();
            	//展开所有Group
        		for(int i = 0, length = mAdapter.getGroupCount(); i <length ; i++){
        			mExpandableListView.expandGroup(i);
        		}
        		hideProgress();
            }
        });
	}
	
	/**
	 * A-Z分类控件初始化
	 */
	private void initPinyinAssortView(){
		// A-Z 设置监听
		mVAssortPinyinView.setOnTouchAssortListener(new AssortPinyinView.OnTouchAssortListener() {
             
            // Reused while the finger stays down; onTouchAssortUP nulls it, so the next touch
            // builds a new one.
            PopupWindow popupWindow;
 
            // Inflated once per listener, so every popup shows this same view.
            View layoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pinyin_assort_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);
            
            // 滚动条上下滑动监听
            @Override
            public void onTouchAssortListener(String str) {
                // The "search" entry enabled by showSearchLogo(true) is not a group key and is
                // ignored.
                if (str != null && str.equals("search")) {// 点击查询按钮时不做处理
                    return;
                }
                // 获取相应的字母在ExpandableListView中的位置
                int index = mAdapter.getAssort().getHashList().indexOfKey(str);
                if (index != -1) {
                    mExpandableListView.setSelectedGroup(index);
                }
               
                // 动态显示用户按住的A-Z条目
                if (popupWindow != null) {// 如果不为空，则循环使用
                    text.setText(str);
                } else { // mPopuWindow为空，则重新创建一个PopupWindow
                    // AT_MOST with Integer.MAX_VALUE lets the layout measure its natural size
                    // before the popup is sized to it.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
                    layoutView.measure(widthSpec, heightSpec);
                    popupWindow = new PopupWindow(layoutView, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight(), false);
                    // 获取屏幕参数，用于dp转换为px
                    DisplayMetrics dm = FriendManagerActivity.this.getResources().getDisplayMetrics();
                    // 滚动条widget的margin
                    int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm); // 6dp转换为px
                    int assortPinyinBg = FriendManagerActivity.this.getResources().getDrawable(R.drawable.assort_pinyin_bg_top).getIntrinsicWidth();
                    int extra_bias = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61, dm); // 偏差距离，转换为px
                    int layoutViewWidth = layoutView.getMeasuredWidth(); // 当前查找字母PopuWindow的宽度
                    // 当前查找字母PopuWindow相对屏幕中心的水平偏移
                    int pinyinWindowX_Left = dm.widthPixels / 2 - marginRight - assortPinyinBg - extra_bias - layoutViewWidth / 2;
                    // The popup is positioned only when it is created; later moves during the same
                    // touch only change its text.
                    popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.CENTER_VERTICAL, pinyinWindowX_Left, 0);// 显示位置
                }
                text.setText(str); // 为TextView控件设置字符
            }

            // 滚动条在UP时候触发
            @Override
            public void onTouchAssortUP() {
                // Dismissed and nulled so the next touch measures and places a new popup.
                if (popupWindow != null) {
                    popupWindow.dismiss(); // 隐藏查询字母界面
                }
                popupWindow = null;
            }
        });
		
		mVAssortPinyinView.showSearchLogo(true);
	}
	
	protected void showProgress(){
	}
	
	protected void hideProgress(){
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending retry and resync messages so that none fire after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		unregisterContactsObserver();
	}
	
	private void unregisterContactsObserver(){
		ContactsWorker.getInstance(mContext).unregisterContactsObserver(mContactsObserver);
	}
	
	private void registerContactsObserver(){
		// Reuses the current observer unless there is none or its getRef() returns null.
		if(mContactsObserver == null || mContactsObserver.getRef() == null){
			mContactsObserver = new MyContactsObserver();
		}
		ContactsWorker.getInstance(mContext).registerContactsObserver(mContactsObserver);
	}
	
	class MyContactsObserver extends ContactsObserver{
		@Override
		public void onAddNewFriend(String newFriendId) {
			mCurrentUserInfos.getUserInfoString("_id");
		}
		
		@Override
		public void onAddGroupApply() {
		}
		
		@Override
		public void onSyncUpdated() {
			// A finished sync and an added friend both rebuild the whole list on a background
			// thread.
			refreshFriendsList();
		}

		@Override
		public void onAddFriend(String friendId, int friendType) {
			refreshFriendsList();
		}

		@Override
		public void onDeleteFriend(String friendId) {
			
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_WHAT_RELOAD_USER_INFO:{
					refreshFriendsList();
				}
				break;

				case MSG_WHAT_RESYNC_FRIEND_INFO:{
                    // If the sync record is still missing, the refresh that follows may schedule
                    // this message again.
                    ContactsWorker.getInstance(mContext).executeContactsSync(0, 100);
					refreshFriendsList();
				}
				break;
			}
		}
	};
	
	
	private void refreshFriendsList(){
		Debuger.logD(TAG, "refreshFriendsList 啦啦啦~~~~~~~~~~~~~~~~~~~~");
		// Each call starts a new thread, so runs can overlap; loadUserInfo and
		// firstSyncFriendsInfo are synchronized so their wait fields change one thread at a time.
		new BaseThread(new GetUserAndFriendInfoRunable()).start();
	}
	
	class GetUserAndFriendInfoRunable implements Runnable{
		@Override
		public void run() {
			String uid = mCurrentUserInfos.getUserInfoString("_id");
			if(loadUserInfo()){
				//同步好友数据库还没有初始化完毕，先拉服务器数据同步一下
				if(!firstSyncFriendsInfo()){
					List<Friend> friendList = FriendDao.getInstance().queryFriendList(uid);
					
					//nickname为null的好友用好友ID作为名称
					List<Friend> nullnameList = new ArrayList<Friend> ();
					int count = friendList.size();
					for(int i=0; i<count; i++){		
						if(friendList.get(i).getName() == null){
							nullnameList.add(friendList.get(i));
							friendList.get(i).setName(friendList.get(i).getFriendId());
							friendList.get(i).setSignature("");
						}
					}
					
					addUserIntoFriendList(friendList);
					final AssortPinyinList friendAssortList = new AssortPinyinList();
					friendAssortList.sort(friendList);
					
					final String[] assort = friendAssortList.getHashList().toArray(new String[0]);
					
					((Activity)mContext).runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	mVLoadError.setVisibility(View.GONE);
			        		mVData.setVisibility(View.VISIBLE);
			            	mAdapter.setFriendAssorList(friendAssortList);
			            	mVAssortPinyinView.setAssort(assort);
			            	mAdapter.notifyDataSetChanged();
			            	//展开所有Group
			        		for(int i = 0, length = mAdapter.getGroupCount(); i <length ; i++){
			        			mExpandableListView.expandGroup(i);
			        		}
			        		hideProgress();
			            }
			        });
				}
			}
		}
	}
	
	private void addUserIntoFriendList(List<Friend> friendList){
		// add my id(self)
		Friend user = new Friend();
		// String concatenation turns a missing ID into the text "null" instead of a null
		// reference.
		user.setFriendId("" + mCurrentUserInfos.getUserInfoString("_id"));
		user.setName(mCurrentUserInfos.getUserInfoString("_nice_name"));
		user.setIcon(mCurrentUserInfos.getUserInfoString("_icon_uri"));
		user.setSignature(mCurrentUserInfos.getUserInfoString("_sign"));
		
		// The user is appended last; sorting inside the group decides where they appear.
		friendList.add(user);
	}
	
	private synchronized boolean firstSyncFriendsInfo(){
		String uid = "" + mCurrentUserInfos.getUserInfoString("_id");
		FriendSyncTable friendSyncTable = FriendSyncDao.getInstance().queryFriendSync(uid);
		boolean showed = false;
		if(friendSyncTable == null){
			//没有同步过
			long now = System.currentTimeMillis();
			// The window restarts on the first check, or when the user ID differs from the one
			// being waited on, which also re-arms the toast.
			if(mFirstSyncTime == 0 || mFirstSyncUserId == null || !mFirstSyncUserId.equals(uid)){
				mFirstSyncTime = now;
				mFirstSyncUserId = uid;
				//重置一下flag
				mFirstSyncFinished = false;
			}
			
			long timeUsed = now - mFirstSyncTime;
			// Example: first check at t=0 and retries about 2 s apart; at t=8200 ms, 8200 > 8000,
			// so the toast shows once and false lets the load go ahead.
			if(timeUsed > FRIEND_INFO_WAIT_TIME){
				if(!mFirstSyncFinished){
					//显示好友信息加载失败
					mFirstSyncFinished = true;
					((Activity)mContext).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(mContext, "好友信息加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			else{
				// 稍后重新同步好友信息
				((Activity)mContext).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mVLoadError.setVisibility(View.GONE);
						mVData.setVisibility(View.GONE);
						
						mHandler.removeMessages(MSG_WHAT_RESYNC_FRIEND_INFO);
						mHandler.sendEmptyMessageDelayed(MSG_WHAT_RESYNC_FRIEND_INFO, 2000);
					}
				});
				
				showed = true;
			}
		}
		else{
			//已经同步过了
		}
		return showed;
	}
	
	private synchronized boolean loadUserInfo(){
		String name = mCurrentUserInfos.getUserInfoString("_nice_name");
		// The profile counts as loaded once the nickname is non-blank, which also clears the wait
		// timer.
		if(name != null && !name.trim().equals("")){
			//已经加载完毕了
			mUserInfoReloadingTime = 0;
			return true;
		}
		else{
			long now = System.currentTimeMillis();
			// The timer starts on the first failed check and is not moved by later retries.
			if(mUserInfoReloadingTime == 0){
				mUserInfoReloadingTime = now;
			}
			
			long timeUsed = now - mUserInfoReloadingTime;
			// Past 8 s no retry is scheduled here, so only an observer event or a handler message
			// can try again.
			if(timeUsed > USER_INFO_WAIT_TIME){
				((Activity)mContext).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mVLoadError.setVisibility(View.VISIBLE);
						mVData.setVisibility(View.GONE);
						mVErrorInfo.setText("用户个人信息加载失败");
						hideProgress();
					}
				});
			}
			else{
				((Activity)mContext).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mVLoadError.setVisibility(View.GONE);
						mVData.setVisibility(View.GONE);
						
						mHandler.removeMessages(MSG_WHAT_RELOAD_USER_INFO);
						mHandler.sendEmptyMessageDelayed(MSG_WHAT_RELOAD_USER_INFO, 2000);
					}
				});
			}
			// Either way the caller skips loading the list while the profile lacks a nickname.
			return false;
		}
	}
}
