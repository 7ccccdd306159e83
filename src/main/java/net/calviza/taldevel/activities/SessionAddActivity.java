/*
 * Lets the user pick friends from a grouped, letter-indexed list and then, depending on where it
 * was opened from, opens a one-to-one chat, asks the GoRoute service to create or extend a group
 * session, sends join recommendations, or hands the chosen ids back to the caller. onCreate reads
 * the intent extras, registers the reply receiver, sets up the header and views, then starts a
 * background load of friends from FriendDao. The load is converted to SessionAdd rows and posted
 * to mHandler, which builds the adapter on the main thread. mAddList is passed to that adapter,
 * and the confirm button reads it when building requests or results. Session replies of type 724
 * reach MyReceiver, which closes the progress dialog and finishes the activity.
 */
package net.calviza.taldevel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.SessionAddAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.bean.Friend;
import net.calviza.taldevel.bean.SessionAdd;
import net.calviza.taldevel.bean.SessionAddIcon;
import net.calviza.taldevel.dao.FriendDao;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.DimensionUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.contact.widget.AssortPinyinView;
import net.calviza.taldevel.db.SessionTable;

public class SessionAddActivity extends BaseActivity implements View.OnClickListener,MessageSender.OnSendMessageCompletedListener {
	
	public static final String EXTRA_KEY_FRIEND_ID = "extra_key_friend_id";
	
	public static final String EXTRA_KEY_SOURCE = "extra_key_source";
	
	public static final String EXTRA_KEY_SELECTED_LIST = "extra_key_selected_list";

	public static final String EXTRA_KEY_SELECTED_ID = "extra_key_selected_id";

	public static final String EXTRA_KEY_SELECTED_NAME = "extra_key_selected_name";

	public static final String EXTRA_KEY_GROUP_ID = "extra_key_group_id";

	public static final String EXTRA_KEY_LEVEL = "extra_key_level";

	/**
	 * Values for EXTRA_KEY_SOURCE; a missing extra reads as 0, which matches none of them, so the
	 * confirm button then does nothing.
	 */
	public static final int SOURCE_CHAT = 1;
	
	public static final int SOURCE_MAIN = 2;
	
	public static final int SOURCE_NEW_JOURNEY = 3;
	
	public static final int SOURCE_GROUP_MANAGER = 4;

	public static final int SOURCE_GROUP_ACCOUNT = 5;
	
	private String mUid;

	private int mSource;
	public ImageButton mHeadLeftImage;
	/**
	 * getIntents overwrites this default with whatever the group-id extra holds, so the back
	 * handler checks for both an empty value and "-1".
	 */
	private String mGroupId = "-1";
	public TextView mHeadCenter;
	public Button mHeadRightBn;
	private LayoutInflater mInflater;

	private LinearLayout mAddFriendLayout;
	private LinearLayout mHeadFriendLayout;
	private HorizontalScrollView mHorizontalView;
	private ExpandableListView mExpandListView;
	private AssortPinyinView mLetterSortView;
	private SessionAddAdapter mAdapter;
	/**
	 * Backing list for the adapter, cleared and refilled each time the loaded friend list arrives
	 * in mHandler.
	 */
	private List<SessionAdd> mList = new ArrayList<SessionAdd>();
	/**
	 * Selected entries, passed to the adapter; onClick, directSend, indirectSend and
	 * getSendDataList all build their output from this list.
	 */
	private List<SessionAddIcon> mAddList = new ArrayList<SessionAddIcon>();
	
	private String mConfirm = "";
	private CurrentUserInfos mCurrentUserInfos;
	private LinearLayout mLoadingLayout;
	private RelativeLayout mListLayout;
	
	private GoRoute mRoute = null;
	private MessageSender mSender = null;
	private MyReceiver mReceiver;
    
	/**
	 * Only used for the chat source, where directSend appends this id to the selected member ids.
	 */
	private String mFriendId = "";
	
	private GoProgressDialog mDialog;
	
	/**
	 * Colon-separated ids that choiceMember pre-checks for the new-journey and group-account
	 * sources.
	 */
	private String mSelectedId = "";

	/**
	 * For the group-manager source, 0 sends invitations through indirectSend and any other value
	 * creates the session directly.
	 */
	private int mLevel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_add);
		mInflater = LayoutInflater.from(context);
	    mCurrentUserInfos = CurrentUserInfos.getInstance(this);
	    mUid = String.valueOf(mCurrentUserInfos.getId());
		// Must run before initThread, because the loader thread reads mSource, mGroupId and
		// mFriendId; the views found in initView must also exist before the handler receives the
		// loaded list.
		getIntents();
		setGoRoute();
		setHeadView();
		initView();
		initThread();

	}

	public void getIntents() {
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra(EXTRA_KEY_GROUP_ID);
		mSource = intent.getIntExtra(EXTRA_KEY_SOURCE,0);
		mFriendId = intent.getStringExtra(EXTRA_KEY_FRIEND_ID);
		mSelectedId = intent.getStringExtra(EXTRA_KEY_SELECTED_ID);
		mLevel = intent.getIntExtra(EXTRA_KEY_LEVEL, 0);
	}
	
	public void setHeadView() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.head_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(

		LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.getHeadLayoutHeight());

				layout.setLayoutParams(layoutParams);
		mHeadLeftImage = (ImageButton) findViewById(R.id.headLeftImage);
		mHeadCenter = (TextView) findViewById(R.id.headCenter);
		ImageButton mHeadRightImage = (ImageButton) findViewById(R.id.headRightImage);
		mHeadRightImage.setVisibility(View.GONE);
		mHeadRightBn = (Button) findViewById(R.id.headRightOtherBn);
		mHeadRightBn.setVisibility(View.VISIBLE);
		mHeadCenter.setText(R.string.add_session_friend);
		mConfirm = getResources().getString(R.string.confirm);
		mHeadRightBn.setText(mConfirm);
		mHeadLeftImage.setOnClickListener(this);
		mHeadRightBn.setOnClickListener(this);
		// The confirm button starts non-clickable and greyed; it is handed to the adapter together
		// with mAddList in mHandler.
		mHeadRightBn.setClickable(false);
		mHeadRightBn.setFocusable(false);
		int color = context.getResources().getColor(R.color.session_add_unable);
		mHeadRightBn.setBackgroundColor(color);
	}

	public void initView() {
		mHeadFriendLayout = (LinearLayout)findViewById(R.id.headFriendLayout);
		mHorizontalView = (HorizontalScrollView) findViewById(R.id.addFriendHorizontalView);
		mAddFriendLayout = (LinearLayout) findViewById(R.id.addFriendLayout);
		mExpandListView = (ExpandableListView) findViewById(R.id.expandListView);
		mLetterSortView = (AssortPinyinView) findViewById(R.id.letterSort);
		TextView emptyView = (TextView) findViewById(R.id.empty);
		mExpandListView.setEmptyView(emptyView);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		mListLayout = (RelativeLayout) findViewById(R.id.ListViewLayout);
	}

	/**
	 * Created as a field during activity construction, so it is bound to the main looper and can
	 * touch views; only what == 1, posted by initThread, is handled.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mLoadingLayout.setVisibility(View.GONE);
				mListLayout.setVisibility(View.VISIBLE);

				List<SessionAdd> list = (List<SessionAdd>) msg.obj;
				mList.clear();
				// The adapter and letter index are only set up when there is at least one friend;
				// otherwise the list keeps its empty view and the side index is hidden.
				if (list != null && !list.isEmpty()) {
					mList.addAll(list);
					mAdapter = new SessionAddAdapter(context, mList, mExpandListView, mAddFriendLayout, mHorizontalView, mAddList,mHeadRightBn,mHeadFriendLayout);
					mExpandListView.setAdapter(mAdapter);
					int groupCount = mAdapter.getGroupCount();
					// Every group is expanded so all friends are visible without tapping the group
					// headers.
					for (int i = 0; i < groupCount; i++) {
						mExpandListView.expandGroup(i);
					}
					initPinyinAssortView();
					mExpandListView.setOnChildClickListener(mAdapter);
					// The side index shows exactly the keys the adapter grouped the friends under,
					// so touching a letter can map back to a group position.
					String[] assort = (String[]) mAdapter.getAssort().getHashLists().toArray(new String[0]);
					mLetterSortView.setAssort(assort);
				} else {
					mLetterSortView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	public void initThread() {
		// The new-journey and group-account sources load the members of mGroupId and pre-check the
		// ids in mSelectedId; every other source loads through sessionAddFriend with the group and
		// friend ids.
		BaseThread thread = new BaseThread(new Runnable() {
			public void run() {
				List<SessionAdd> list = new ArrayList<SessionAdd>();
				List<Friend> friendList ;
				if (mSource == SOURCE_NEW_JOURNEY){
					friendList = FriendDao
							.getInstance()
							.sessionAddFriendByGroup(mUid,
									mGroupId);
					list = getSessionAdd(friendList);
					list = choiceMember(list);
				}else if (mSource == SOURCE_GROUP_ACCOUNT){
					friendList = FriendDao.getInstance().showFriendByGroup(mUid,
							mGroupId);
					list = getSessionAdd(friendList);
					list = choiceMember(list);
				}else{
					friendList = FriendDao.getInstance().sessionAddFriend(mUid,
							mGroupId, mFriendId);
					list = getSessionAdd(friendList);
				}
				Message msg = new Message();
				msg.what = 1;
				// getSessionAdd always returns a list, so obj is never null here.
				msg.obj = list;
				mHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headRightOtherBn:
			if (mSource == SOURCE_MAIN) {
				// A single selection from the main screen opens a one-to-one chat instead of
				// creating a group session.
				if (mAddList.size() == 1) {
					SessionAddIcon addFriend = mAddList.get(0);
					UIHelper.showChat(context, addFriend.getFriendId(),SessionTable.SESSION_TYPE_SINGLE,"","");
					finish();
				} else {
					requestNetwork(mGroupId);
				}
			}else if (mSource == SOURCE_CHAT || mSource == SOURCE_GROUP_MANAGER){
				requestNetwork(mGroupId);
			}else if (mSource == SOURCE_NEW_JOURNEY){
				StringBuilder builder = new StringBuilder();
				StringBuilder nameBuilder = new StringBuilder();
				// Builds ids joined by ":" and names joined by "、", then drops the trailing
				// separator; selecting ids 7 and 9 named A and B gives "7:9" and "A、B".
				for(SessionAddIcon addIcon : mAddList){
					builder.append(addIcon.getFriendId() + ":");
					nameBuilder.append(addIcon.getNickName() + "、");
				}
				String ids = builder.substring(0, builder.length()-1);
				String names = nameBuilder.substring(0,nameBuilder.length()-1);
				Intent intent = new Intent(this,NewJourneyActivity.class);
				intent.putExtra(EXTRA_KEY_SELECTED_ID, ids);
				intent.putExtra(EXTRA_KEY_SELECTED_NAME, names);
				setResult(RESULT_OK,intent);
				finish();
			}else if (mSource == SOURCE_GROUP_ACCOUNT){
				Intent intent = new Intent(this,AccountMemberActivity.class);
				// Returns the plain list of selected friend ids, in selection order.
				intent.putStringArrayListExtra(EXTRA_KEY_SELECTED_LIST, getSendDataList(mAddList));
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		case R.id.headLeftImage:
			// Without a group id the activity just closes; with one it sets RESULT_CANCELED
			// explicitly before closing.
			if(Tools.isEmpty(mGroupId) || mGroupId.equals("-1")){
				finish();
			}else {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Timeout for a session request; after 8000 ms the progress dialog is closed and a timed-out
	 * toast is shown if it was still up.
	 */
	private long delayMillis = 8000;
	
	public void requestNetwork(String groupId) {
		if(mSource == SOURCE_MAIN){
			directSend(groupId);
		}else if (mSource == SOURCE_CHAT){
			directSend(groupId);
		}else if (mSource == SOURCE_GROUP_MANAGER){
			// Only the group-manager source depends on mLevel; the main and chat sources always
			// send directly.
			if (mLevel == 0){
				indirectSend(groupId);
			}else{
				directSend(groupId);
			}
		}
		
	}

	/**
	 * Sends one SessionMessage with content type 2707 holding all member ids, then waits for a
	 * 2708 or 2713 reply in MyReceiver or for the delayMillis timeout.
	 */
	private void directSend(String groupId) {
		if(mDialog == null){
			mDialog = new GoProgressDialog(context, true, false);
		}
		if(!mDialog.isShowing()){
			mDialog.show();
		}
    	// Ids are joined with "_"; selecting 7 and 9 from a chat with friend 3 gives "7_9_3".
    	StringBuilder builder = new StringBuilder();
		for(SessionAddIcon addIcon : mAddList){
    		builder.append(addIcon.getFriendId() + "_");
    	}
    	// Removes the trailing "_" left by the loop before the chat friend is appended.
    	builder = builder.deleteCharAt(builder.length()-1);
    	if (mSource == SOURCE_CHAT && !Tools.isEmpty(mFriendId)){
    		builder.append("_"+ mFriendId);
    	}
    	// The current time in milliseconds is the request's uuid passed to createRequestContent.
    	long uuid = System.currentTimeMillis();
    	String ids = builder.toString();
    	String requestContent = SessionMessage.createRequestContent(ids, uuid);
    	SessionMessage message = SessionMessage.obtain(mUid, groupId, SessionTable.SESSION_TYPE_GROUP, 2707, requestContent);
    	mSender.sendMessage(GoRouteMessage.obtain(message));
    	// The timeout is posted on mHandler and runs even if a reply already dismissed the dialog;
    	// in that case isShowing is false and no toast appears.
    	mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(mDialog.isShowing()){
            		ToastUtil.makeText(R.string.timed_out);
            	}
            	mDialog.dismiss();
            }
        }, delayMillis);
	}

	private void indirectSend(String groupId) {
		// One recommendation message is sent per selected friend, each carrying that friend's id,
		// nickname and avatar.
		for (SessionAddIcon icon : mAddList){
			ContactMessage message = ContactMessage.obtainRecommendToGroupMsg(mUid, groupId, icon.getFriendId(), icon.getNickName(), icon.getAvator(), "");
			mSender.sendMessage(GoRouteMessage.obtain(message));
		}
		// The activity returns RESULT_OK with an empty "ids" extra right away, without waiting for
		// any reply.
		ToastUtil.makeText("邀请已发出，等待管理员同意！");
		Intent intent = new Intent(context, ChatSettingActivity.class);
		intent.putExtra("ids", "");
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setGoRoute so replies arriving after the activity is gone
		// are not delivered to it.
		mRoute.unregisterMsgReceiver(mReceiver);
	}
	
	/**
	 * The filter admits types 723 and 724, but only 724 is acted on; 2708 opens the new group chat
	 * by the returned session id, 2713 returns the responding member ids under "ids".
	 */
	class MyReceiver extends MessageReceiver {
        @Override
        public boolean onMessageReceive(int type, GoRouteMessage msg) {
        	if (type == 724) {
        		SessionMessage sessionMessage = SessionMessage.obtain(msg);
        		// Content type 2708 answers the 2707 request from directSend with the id of the
        		// created session.
        		if (sessionMessage.getContentType().intValue() == 2708){
        			String sessionId = sessionMessage.getSessionId();
        			if (mDialog != null){
        				mDialog.dismiss();
        			}
        			finish();
        			UIHelper.showChat(context,sessionId , SessionTable.SESSION_TYPE_GROUP,"","");
        		}else if (sessionMessage.getContentType().intValue() == 2713){
        			if (mDialog != null){
        				mDialog.dismiss();
        			}
        			Intent intent = new Intent(context, ChatSettingActivity.class);
    				intent.putExtra("ids", sessionMessage.getResponseMemberIds());
    				setResult(RESULT_OK, intent);
    				finish();
        		}
        	}
        	return false;
        }
    }

	@Override
	public void onSendErrorInLocal(int errorCode, String msgId, int type,
			Bundle ext) {
		Debuger.logI("devtag", "onSendErrorInLocal");
	}

	@Override
	public void onSendErrorInInernet(int errorCode, String msgId, int type,
			Bundle ext) {
		// Only an internet send error changes the UI: the dialog is cancelled and the toast is
		// posted through runOnUiThread.
		Debuger.logI("devtag", "onSendErrorInInernet,errorCode:"+errorCode);
		if(mDialog != null){
			mDialog.cancel();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.makeText("网络不给力");
			}
		});
	}

	@Override
	public void onSendSuccessInLocal(String msgId, int type) {
		Debuger.logI("devtag", "onSendSuccessInLocal");
	}

	@Override
	public void onSendSuccessInInernet(String msgId, int type) {
		Debuger.logI("devtag", "onSendSuccessInInernet");
	}

	/**
	 * Touching a letter selects the group with that key and shows the letter in a floating popup;
	 * releasing dismisses it.
	 */
	private void initPinyinAssortView() {
		mLetterSortView.setOnTouchAssortListener(new AssortPinyinView.OnTouchAssortListener() {
			PopupWindow popupWindow;
			// The popup view is inflated once per listener and reused; only the PopupWindow itself
			// is recreated after each release.
			View layoutView = LayoutInflater.from(context).inflate(
					R.layout.dialog_pinyin_assort_layout, null);
			TextView text = (TextView) layoutView.findViewById(R.id.content);

			@Override
			public void onTouchAssortListener(String str) {

				int position = mAdapter.getAssort().getHashLists().indexOfKey(
						str);
				// indexOfKey gives -1 when the letter has no group, in which case the list is left
				// where it is.
				if (position != -1) {
					mExpandListView.setSelectedGroup(position);
				}
				if (popupWindow != null) {
					text.setText(str);
				} else {
					// Measuring with an unbounded AT_MOST spec gives the popup view its natural
					// size, which becomes the window size.
					int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
							Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);
					int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
							Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);

					layoutView.measure(widthMeasureSpec, heightMeasureSpec);

					popupWindow = new PopupWindow(layoutView, layoutView
							.getMeasuredWidth(), layoutView.getMeasuredHeight(),
							false);
					DisplayMetrics dm = getResources()
							.getDisplayMetrics();
					int margin_pinyin_text_view_right = (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
					int widthpinyin_text_view_bg_top = getResources()
							.getDrawable(R.drawable.assort_pinyin_bg_top)
							.getIntrinsicWidth();
					int widthpinyin_text_view = (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61, dm);
					int widthpinyin_popup_window = layoutView
							.getMeasuredWidth();
					// Horizontal offset from half the screen width minus the index margin,
					// background width, 61dp text width and half the popup; with 1080 px width,
					// density 3, a 30 px background and a 120 px popup: 540 - 18 - 30 - 183 - 60 =
					// 249.
					int xOffSets = dm.widthPixels / 2
							- margin_pinyin_text_view_right
							- widthpinyin_text_view_bg_top
							- widthpinyin_text_view - widthpinyin_popup_window
							/ 2;
					popupWindow.showAtLocation(getWindow()
							.getDecorView(), Gravity.CENTER_VERTICAL,
							xOffSets, 0);
				}
				text.setText(str);

			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Clearing the field makes the next touch build and position a fresh popup.
				popupWindow = null;
			}
		});
	}

	
	/**
	 * Copies each Friend into a SessionAdd through a fastjson round trip, so fields with matching
	 * JSON names carry over and isCheck is forced to false; null or empty input gives an empty
	 * list.
	 */
	public List<SessionAdd> getSessionAdd(List<Friend> list) {
		List<SessionAdd> lists = new ArrayList<SessionAdd>();
		if (list != null && !list.isEmpty()) {
			for (Friend f : list) {
				String jsons = JSONObject.toJSONString(f);
				JSONObject json = JSONObject.parseObject(jsons);
				json.put("isCheck", false);
				SessionAdd session = JSONObject.toJavaObject(json,
						SessionAdd.class);
				lists.add(session);
			}
		}
		return lists;
	}

	/**
	 * Single-friend form of getSessionAdd; a null friend gives null.
	 */
	public SessionAdd getSessioinAdd(Friend friend) {
		SessionAdd session = null;
		if (friend != null) {
			String jsons = JSONObject.toJSONString(friend);
			JSONObject json = JSONObject.parseObject(jsons);
			json.put("isCheck", false);
			session = JSONObject.toJavaObject(json, SessionAdd.class);

		}
		return session;
	}
	
	public void setGoRoute() {
		mRoute = GoRoute.getsInstance(context);
		try {
			// If obtaining the sender throws, mSender stays null.
			mSender = mRoute.getMessageSender(this);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
		mReceiver = new MyReceiver();
		MessageFilter filter = new MessageFilter();
		filter.addType(724);
		filter.addType(723);
		mRoute.registerMsgReceiver(mReceiver, filter);
     }

	// Marks the friends whose ids are in mSelectedId (colon separated) as checked
	public List<SessionAdd> choiceMember(List<SessionAdd> list){
		// Null or empty input, or no selected ids, returns the list unchanged.
		if (list == null || list.isEmpty()){
			return list;
		}
		if (Tools.isEmpty(mSelectedId)){
			return list;
		}else{
			// "4:12" checks the friends with ids 4 and 12; without a colon the whole string must
			// equal a friend id.
			if (mSelectedId.contains(":")){
				String[] ids = mSelectedId.split(":");
				for(String id : ids){
					for(SessionAdd add : list){
						if (add.getFriendId().equals(id)){
							add.setCheck(true);
						}
					}
				}
			}else{
				for(SessionAdd add : list){
					if (add.getFriendId().equals(mSelectedId)){
						add.setCheck(true);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Null or empty input gives an empty list; otherwise ids keep the order of mAddList.
	 */
	public ArrayList<String> getSendDataList(List<SessionAddIcon> list){
		ArrayList<String> selectedIds = new ArrayList<String>();
		if (list == null || list.isEmpty()){
			return selectedIds;
		}
		for (SessionAddIcon item : list){
			String id = item.getFriendId();
			selectedIds.add(id);
		}
		return selectedIds;
	}
}
