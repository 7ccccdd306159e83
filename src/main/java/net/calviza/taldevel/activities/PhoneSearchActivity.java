/*
 * This activity searches for people by a typed key and offers actions on each result: viewing a
 * profile, sending a friend request or inviting a phone contact. A search runs a server-side
 * nickname query. Once the device's phone numbers have been uploaded, the results also include
 * local phone contacts whose names contain the key, and all of them go to PhoneSearchAdapter. On
 * start, a Handler chain reads the phone contacts on a background thread and, if any exist,
 * uploads their numbers so the server can tag each contact with a type and member id. The adapter
 * calls back into the public action methods, which show a progress dialog that the matching
 * listener closes. Friend-request results arrive through MessageSender callbacks and friend
 * changes through a registered ContactsObserver; both update the entry types and refresh the
 * adapter.
 */
package net.calviza.taldevel.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.PhoneSearchAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.ContactsObserver;
import net.calviza.taldevel.background.ContactsWorker;
import net.calviza.taldevel.bean.MobileContactsInfo;
import net.calviza.taldevel.business.SessionContacts;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ContactMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.request.PostInviteInstallation;
import net.calviza.taldevel.request.PostMobileContacts;
import net.calviza.taldevel.request.PostSearchContact;
import net.calviza.taldevel.request.PostSearchUserInfo;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  手机搜索
 */
public class PhoneSearchActivity extends BaseActivity implements MessageSender.OnSendMessageCompletedListener {
	
	/**权限返回第一次查询*/
	private static final int WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_FIRST = 101;
	/**权限返回第二次查询*/
	private static final int WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND = 102;
	/**手机初次查询完毕*/
	private static final int WHAT_VALUE_MOBILE_CONTACTS_FIRST_INIT_FINISHED = 103;
	/**手机第二次查询完毕*/
	private static final int WHAT_VALUE_MOBILE_CONTACTS_SECOND_INIT_FINISHED = 104;
	/**间隔查询时间*/
	private static final int WHAT_TIME_MOBILE_CONTACTS = 2000;  

	/**
	 * Header layout; findViews gives it a height scaled from the screen instead of the XML value.
	 */
	private RelativeLayout mHeadLaout;
	/** 手机通讯录搜索的根目录布局*/
	private View mVRoot;
	/**返回*/
	private View mVBack;
	
	/** 手机输入框*/
	private EditText mVSearchEdit;
	/** 删除手机号按钮*/
	private View mVEditDelete;
	
	/**手机搜索按钮*/
	private View mVSearchSure;
	
	/**手机搜索提示的根布局*/
	private View mVSearchInfoRoot;
	
	/**手机通讯录搜索提示文字*/
	private TextView mVSearchInfoText;
	
	/*搜索的progress根目录*/
	private View mVLoadingRoot;
	
	/**搜索的结果*/
	private ListView mVResult;
	
	/**搜索adapter*/
	private PhoneSearchAdapter mAdapter;

	/**
	 * 手机联系人列表
	 * */
	private Map<String, MobileContactsInfo> mMobileContactsMap;
	
	/**
	 * Stays null if getMessageSender throws in initSend.
	 */
	private MessageSender mSender = null;
	private GoRoute mRoute = null;
	
	/** 手机联系人更新Observer*/
	private MyContactsObserver mContactsObserver = null;

	/**是否上传过本地手机库*/
	private boolean mHasPostMobileContacts = false;
	
	/** 请求加为好友的联系人 (用于更新界面) */
	private MobileContactsInfo mRequestAsFriendContactsInfo;
	
	/**
	 * Contact whose invite is in flight; changeHasInvite marks it once the invite listener reports
	 * success or state 408.
	 */
	private MobileContactsInfo mInviteContactsInfo;
	
	/*扫描点击时的id*/
	private String mCurrentScanInfoFriendId = null;
	
	/**
	 * Created lazily by showDialog and set back to null by closeDialog, so the progress text is
	 * applied only when a new dialog is built.
	 */
	private GoProgressDialog mProgressDialog;
	
	/*判断权限是否请求过*/
	private boolean hasRequestPermission = false;

	/**
	 * Shared singleton used both for profile lookups and for parsing the search responses.
	 */
	private SessionContacts mSessionContacts = SessionContacts.getInstance();

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity, which is the UI thread. The messages form a chain: WAIT_FIRST loads contacts,
	 * FIRST_INIT_FINISHED uploads them or schedules WAIT_SECOND, WAIT_SECOND loads again, and
	 * SECOND_INIT_FINISHED uploads them or falls back to a permission check.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_FIRST){
				// The load runs on a BaseThread, which posts the given what value back here when
				// it finishes.
				initPhoneContacts(WHAT_VALUE_MOBILE_CONTACTS_FIRST_INIT_FINISHED);
			}else if(msg.what == WHAT_VALUE_MOBILE_CONTACTS_FIRST_INIT_FINISHED){
				// The background thread assigned mMobileContactsMap before posting this message,
				// so the map read here is the fresh result.
				if(mMobileContactsMap.size() >0){
					searchMobileContacts();
				}else{
					// Nothing was read, which can happen while the contacts permission is still
					// pending, so a second load is scheduled 2000 ms later.
					mHandler.sendEmptyMessageDelayed(WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND, WHAT_TIME_MOBILE_CONTACTS);
					boolean isPermission = Tools.checkReadContactsPermission(PhoneSearchActivity.this);
					if(true == isPermission){
						mHandler.sendEmptyMessageDelayed(WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND, WHAT_TIME_MOBILE_CONTACTS);
					}
				}
			}else if(msg.what == WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_SECOND){
				initPhoneContacts(WHAT_VALUE_MOBILE_CONTACTS_SECOND_INIT_FINISHED);
			}else if(msg.what == WHAT_VALUE_MOBILE_CONTACTS_SECOND_INIT_FINISHED){
				if(mMobileContactsMap.size() >0){
					searchMobileContacts();
				}else{
					// After two empty reads nothing is uploaded; only the permission check runs
					// again.
					Tools.checkReadContactsPermission(PhoneSearchActivity.this);
				}
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before initViews because the listeners attach to the views it looks
		// up; initSend then registers the contacts observer.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_search);
		findViews();
		initViews();
		initSend();
	}

	private void findViews() {
		mVRoot = findViewById(R.id.root);
		mHeadLaout = (RelativeLayout)findViewById(R.id.head_layout);
		mVBack = findViewById(R.id.back);
		mVSearchEdit = (EditText)findViewById(R.id.et_search);
		mVEditDelete = findViewById(R.id.ic_edit_delete);
		mVSearchSure = findViewById(R.id.search_sure);

		mVSearchInfoRoot = findViewById(R.id.search_info_root);
		mVSearchInfoText = (TextView)findViewById(R.id.search_info_text);

		mVLoadingRoot = findViewById(R.id.loading_root);

		mVResult = (ListView)findViewById(R.id.result);
		//动态设置布局大小
		float caleHight = Tools.getScaleHeight(this);
		int IndexBtnHight = (int)(caleHight * 150);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IndexBtnHight);
		mHeadLaout.setLayoutParams(btnParams);
	}

	private void initViews() {
		//整个布局的touch事件，触发隐藏软件盘
		mVRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return hideInputMethod();
			}
		});
		//后退按钮
		mVBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mVSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchKey = s.toString();
				if (searchKey.length() > 0) {
					showOrhideView(mVEditDelete, true);
					showOrhideView(mVSearchInfoRoot, true);

					changeSearchInfoText(searchKey);
				} else {
					showOrhideView(mVSearchInfoRoot, false);
					showOrhideView(mVEditDelete, false);
					showOrhideView(mVLoadingRoot, false);
					showOrhideView(mVResult, false);
				}
			}
		});
		//删除edittext按钮
		mVEditDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides the related views.
				mVSearchEdit.setText("");
			}
		});

		mVSearchSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchKey = mVSearchEdit.getText().toString();
				// Only the trimmed length is checked; the untrimmed key is what gets searched.
				if (searchKey.trim().length() > 0) {
					startSearch(searchKey);
				}
			}
		});

		// The adapter gets the ListView and also serves as its item-click listener.
		mAdapter = new PhoneSearchAdapter(this, mVResult);
		mVResult.setAdapter(mAdapter);
		mVResult.setOnItemClickListener(mAdapter);
		mVResult.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod();
				// Returning false lets the list keep handling scrolls and item clicks after the
				// keyboard is hidden.
				return false;
			}
		});
	}

	/**
	 * 隐藏输入框
	 */
	private boolean hideInputMethod() {
		//获取软件盘输入管理
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		//获得触摸位置所在视图
		View currentViewFocus = getCurrentFocus();
		// With no focused view there is no keyboard to hide, and the touch is reported as
		// consumed.
		if(currentViewFocus == null){
			return true;
		}
		return imm.hideSoftInputFromWindow(currentViewFocus.getWindowToken(), 0);
	}

	private void initSend() {
		mRoute = GoRoute.getsInstance(this);
		try {
			mSender = mRoute.getMessageSender(this);
		} catch (Exception e) {
			e.printStackTrace();
			mSender = null;
		}
		mContactsObserver = new MyContactsObserver();
		// Registered here and unregistered in onDestroy, so observer callbacks reach only a live
		// activity.
		ContactsWorker.getInstance(this).registerContactsObserver(mContactsObserver);
	}

	private void initPhoneContacts(final int what) {
		new BaseThread(new Runnable() {
			@Override
			public void run() {
				// A finishing activity skips the read and posts no message, so the chain stops.
				if(!isFinishing()){
					mMobileContactsMap = Tools.getPhoneContacts(PhoneSearchActivity.this);
					mHandler.sendEmptyMessage(what);
				}
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The chain is scheduled on every start while no contacts are loaded; once contacts exist,
		// returning to the screen does not reload them.
		if(mMobileContactsMap == null || mMobileContactsMap.size() <1){
			mHandler.sendEmptyMessageDelayed(WHAT_VALUE_MOBILE_CONTACTS_PERMISSION_WAIT_FIRST, WHAT_TIME_MOBILE_CONTACTS);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy and dismisses any open dialog so it is not left
		// attached to a dead window.
		ContactsWorker.getInstance(this).unregisterContactsObserver(mContactsObserver);
		closeDialog();
		super.onDestroy();
	}

	/**
	 * @param view  设置view的显示隐藏绘制
	 * @param isVisible TRUE显示  FALSE隐藏
	 */
	private void showOrhideView(View view, boolean isVisible) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void changeSearchInfoText(String searchKey) {
		// The prompt string is followed by the key, and the span colours the key's first
		// occurrence. For example, a 10-character prefix with key "138" gives a span from 10 to
		// 13. EXCLUSIVE_INCLUSIVE lets text appended at the end join the span.
		String searchInfoText = getResources().getString(R.string.find_mobile_phone_number_by_internet) + searchKey;
		int strPIndex = searchInfoText.indexOf(searchKey);
		int strEndIndex = strPIndex + searchKey.length();

		SpannableString ss = new SpannableString(searchInfoText);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(170, 205, 0));
		ss.setSpan(colorSpan, strPIndex, strEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		mVSearchInfoText.setText(ss);
	}

	private void startSearch(String searchKey) {
		// The old results are hidden and the spinner is shown until showSearchResult hides it
		// again. The search asks for page size 1 starting from user id 0.
		showOrhideView(mVResult, false);
		showOrhideView(mVLoadingRoot, true);
		searchNickName(searchKey, 0, 1);
	}

	/**
	 * 网络查询完毕加上本地查询结果
	 * @param networkResultList 网络查询结果
	 * @param searchKey 查询的字符
	 */
	private void showSearchResult(List<MobileContactsInfo> networkResultList, final String searchKey) {
		// Local contacts are merged only after the number upload succeeded, so each merged entry
		// already carries its server type and member id. The match is a case-sensitive substring
		// test on the contact name.
		if (mHasPostMobileContacts && mMobileContactsMap.size() > 0) {
			Iterator<Map.Entry<String, MobileContactsInfo>> iter = mMobileContactsMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, MobileContactsInfo> entry = iter.next();
				MobileContactsInfo value = entry.getValue();
				if (value.getName().contains(searchKey)) {
					networkResultList.add(value);
				}
			}
		}

		final List<MobileContactsInfo> networkResultNiftList = networkResultList;
		// This can be called from a network callback thread, so all adapter and view changes are
		// posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setSearchKey(searchKey);
				mAdapter.setMobileContactList(networkResultNiftList);
				mAdapter.notifyDataSetChanged();

				showOrhideView(mVLoadingRoot, false);

				// An empty result hides only the spinner and leaves the hint line visible.
				if (networkResultNiftList != null && networkResultNiftList.size() > 0) {
					showOrhideView(mVResult, true);
					showOrhideView(mVSearchInfoRoot, false);
				}
			}
		});
	}

	private void searchMobileContacts() {
		// The map keys are the phone numbers; parseMobileContactsResult looks entries up by the
		// server's "mobile" field.
		Set<String> key = mMobileContactsMap.keySet();
		String[] keys = key.toArray(new String[]{});
		List<String> mobile = new ArrayList<String>();
		for (int i = 0, count = keys.length; i < count; i++) {
			mobile.add(keys[i]);
		}
		long uid = CurrentUserInfos.getInstance(this).getId();
		String token = CurrentUserInfos.getInstance(this).getCurrentToken();
		PostMobileContacts postMobileContacts = new PostMobileContacts(uid, mobile, token);
		postMobileContacts.setRespondListener(mMobileContactsRespondListener);
		postMobileContacts.setErrorListener(mMobileContactsErrorListener);
		postMobileContacts.execute();
	}

	/**
	 * For each returned item, the type and member id are written into the local contact with the
	 * same number. A JSONException on one item skips that item, and the loop carries on with the
	 * rest.
	 */
	private void parseMobileContactsResult(JSONArray jsonArray) {
		long uid = CurrentUserInfos.getInstance(this).getId();
		for (int i = 0, count = jsonArray.length(); i < count; i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String mobile = jsonObject.getString("mobile");
				int type = jsonObject.getInt("type");
				long userId = jsonObject.getLong("userId");
				// A number that belongs to the current user is forced to type 3.
				if (userId == uid) {
					// 联系人就是当前用户自己
					type = 3;
				}

				mMobileContactsMap.get(mobile).setType(type);
				mMobileContactsMap.get(mobile).setMemberId("" + userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void searchNickName(String searchKey, long maxUserId, int countPerPage) {
		String token = CurrentUserInfos.getInstance(this).getCurrentToken();
		long uid = CurrentUserInfos.getInstance(this).getId();
		PostSearchContact postSearchContact = new PostSearchContact(uid, searchKey, token, maxUserId, countPerPage);
		postSearchContact.setOnSearchListener(mSearchNicknameListener);
		postSearchContact.execute();
	}

	/**
	 * Entries of type 0 or 4 get the toast and no lookup. For any other type the id is remembered
	 * so mScanInfoListener can drop responses for an earlier click.
	 */
	public void scanInfoBySearchUserId(MobileContactsInfo mobileContactsInfo) {
		if (mobileContactsInfo.getType() != 0
				&& mobileContactsInfo.getType() != 4) {
			showDialog("正在查找...");
			mCurrentScanInfoFriendId = mobileContactsInfo.getMemberId();
			long uid = CurrentUserInfos.getInstance(this).getId();
			// The member id must parse as a long, otherwise Long.valueOf throws
			// NumberFormatException.
			long friendId = Long.valueOf(mobileContactsInfo.getMemberId());
			String token = CurrentUserInfos.getInstance(this).getCurrentToken();

			mSessionContacts.scanInfoBySearchUserId(uid, token, friendId, mScanInfoListener);
		} else {
			Toast.makeText(this, "用户未开通", Toast.LENGTH_SHORT).show();
		}
	}

	private void showDialog(String title){
		if(mProgressDialog == null){
			mProgressDialog = new GoProgressDialog(context, false, false);
			mProgressDialog.setProgressText(title);
		}
		// An existing dialog is shown again with its original text, so callers close it first when
		// they want a new title.
		mProgressDialog.show();
	}

	private void closeDialog(){
		if(mProgressDialog != null){
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Listener callbacks may run off the UI thread, so the dismissal is posted there.
	 */
	private void closeDialogFromNonUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mProgressDialog != null){
					mProgressDialog.cancel();
					mProgressDialog = null;
				}
			}
		});
	}

	/**
	 * Any earlier dialog is closed first so the new title applies. The item is stored so
	 * onSendSuccessInInernet can mark it. An empty member id goes to requestFriendBySearchUserId,
	 * whose own check then shows the failure toast and closes the dialog.
	 */
	public void addFriend(MobileContactsInfo item) {
		closeDialog();
		showDialog("正在请求...");
		mRequestAsFriendContactsInfo = item;
		String memberId = item.getMemberId();
		if(Tools.isEmpty(memberId)){
			requestFriendBySearchUserId(item);
		}else{
			requestAsFriend(item);
		}
	}

	private void requestFriendBySearchUserId(MobileContactsInfo item){
		if(Tools.isEmpty(item.getMemberId())){
			ToastUtil.makeText("好友请求失败!(1,4)");
			closeDialog();
			return;
		}
		mCurrentScanInfoFriendId = item.getMemberId();
		long uid = CurrentUserInfos.getInstance(this).getId();
		long friendId = Long.valueOf(item.getMemberId());
		String token = CurrentUserInfos.getInstance(this).getCurrentToken();

		// The response goes to mRequestFriendListener, which calls requestAsFriend with the
		// looked-up user.
		mSessionContacts.scanInfoBySearchUserId(uid, token, friendId, mRequestFriendListener);
	}
	
	public void requestAsFriend(MobileContactsInfo ci) {
		String fromUserId = "" + CurrentUserInfos.getInstance(this).getId();
		
		String toUserId = ci.getMemberId();
		// A missing id or "-1" is rejected. The toast is posted to the UI thread because this
		// method is also called from mRequestFriendListener.
		if(toUserId == null || toUserId.equals("-1")){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					ToastUtil.makeText("好友请求失败!(1,4)");
					closeDialog();
				}});
			return;
		}
		
		String additionalMsg = PhoneSearchActivity.this.getResources().getString(R.string.search);
		String fromNickName = CurrentUserInfos.getInstance(this).getNickName();
		String fromIconUrl = CurrentUserInfos.getInstance(this).getUserIconUri();

		ContactMessage cm = ContactMessage.obtainRequestAddFriendMsg(fromUserId, toUserId, additionalMsg, fromNickName,
				fromIconUrl);
		GoRouteMessage msg = GoRouteMessage.obtain(cm);
		// The outcome arrives through the four OnSendMessageCompletedListener callbacks below.
		mSender.sendMessage(msg);
	}
	
	
	@Override
	public void onSendErrorInLocal(int status, String msgId, int opItemType, Bundle data) {

	}
	
	@Override
	public void onSendErrorInInernet(int status, String msgId, int opItemType, Bundle data) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ToastUtil.makeText("好友请求发送失败!(1,5)");
				closeDialog();
			}});
	}
	
	@Override
	public void onSendSuccessInLocal(String msgId, int opItemType) {
		
	}
	
	@Override
	public void onSendSuccessInInernet(String msgId, int opItemType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRequestAsFriendContactsInfo.setType(5);
				mAdapter.notifyDataSetChanged();
				ToastUtil.makeText("好友请求成功！");
				closeDialog();
			}
		});
	}
	
	
	public void invite(MobileContactsInfo ci) {
		mInviteContactsInfo = ci;
		closeDialog();
		showDialog("正在邀请...");
		long uid = CurrentUserInfos.getInstance(this).getId();
		String currentToken = CurrentUserInfos.getInstance(this).getCurrentToken();
		// The contact number must be digits, optionally signed; spaces or dashes make Long.valueOf
		// throw NumberFormatException.
		long mobileNumber = Long.valueOf(ci.getNumber());
		String phone = CurrentUserInfos.getInstance(this).getPhone();
		
		PostInviteInstallation postMobileContacts = new PostInviteInstallation(uid, mobileNumber, currentToken, phone);
		postMobileContacts.setOnInviteListener(mOnInviteListener);
		postMobileContacts.execute();
	}

	/**
	 * 更新邀请状态
	 */
	private void changeHasInvite() {
		// Type 4 also makes scanInfoBySearchUserId refuse this entry.
		mInviteContactsInfo.setType(4);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Both handlers post to the UI thread and update only the first list entry whose member id
	 * matches: onAddFriend sets type 1 and onDeleteFriend sets type 2. The search results live in
	 * the adapter's list, so that list is the one scanned.
	 */
	class MyContactsObserver extends ContactsObserver {
		@Override
		public void onAddNewFriend(String friendId) {

		}

		@Override
		public void onAddFriend(final String friendId , int flag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<MobileContactsInfo> mobileContactList = mAdapter.getMobileContactList();
					if(mobileContactList == null || mobileContactList.size() < 1){
						return;
					}
					for (int i = 0, count = mobileContactList.size(); i < count; i++) {
						String memberId = mobileContactList.get(i).getMemberId();
						if(memberId != null && memberId.equals(friendId)){
							mobileContactList.get(i).setType(1);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});
		}

		@Override
		public void onSyncUpdated() {

		}

		@Override
		public void onDeleteFriend(final String friendId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<MobileContactsInfo> mobileContactList = mAdapter.getMobileContactList();
					if(mobileContactList == null || mobileContactList.size() < 1){
						return;
					}
					for (int i = 0, count = mobileContactList.size(); i < count; i++) {
						String memberId = mobileContactList.get(i).getMemberId();
						if(memberId != null && memberId.equals(friendId)){
							mobileContactList.get(i).setType(2);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});
		}

	}
	
	/**
	 * 网络查询号码
	 */
	private Response.Listener<JSONObject> mMobileContactsRespondListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// The flag is set only after a status of 1 and a full parse. Any exception, including
			// a failed cast of "item", leaves it false, and then searches show no local contacts.
			// The response's item holds an array whose first element is the array of matches.
			try {
				int state = response.getInt("status");
				if (state != 1) {
					Debuger.logD(TAG, "MobileContacts respond status error : " + state);
					return;
				}
				JSONArray jsonArray =  ((JSONArray)response.get("item")).getJSONArray(0);
				parseMobileContactsResult(jsonArray);
				mHasPostMobileContacts = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener mMobileContactsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed upload is only logged; mHasPostMobileContacts stays false.
			Debuger.logD(TAG, "MobileContacts request error : " + error);
		}
	};
	
	/**
	 * 查询好友结果
	 */
	private PostSearchContact.OnSearchListener mSearchNicknameListener = new PostSearchContact.OnSearchListener() {
		@Override
		public void onSearchResult(String nickname, JSONObject response) {
			try {
				int state = response.getInt("status");
				if (state != 1) {
					Debuger.logD(TAG, "Search nickname respond status error : " + state);
					showSearchResult(new ArrayList<MobileContactsInfo>(), nickname);
					return;
				}
				String currentUid = "" + CurrentUserInfos.getInstance(PhoneSearchActivity.this).getId();
				JSONArray jsonArray = (JSONArray)response.get("item");
				List<MobileContactsInfo> networkResultList = mSessionContacts.parseSearchNicknameResult(currentUid,
						jsonArray);
				showSearchResult(networkResultList, nickname);
			} catch (Exception e) {
				e.printStackTrace();
				showSearchResult(new ArrayList<MobileContactsInfo>(), nickname);
			}
		}

		@Override
		public void onSearchError(String nickname, VolleyError error) {
			Debuger.logD(TAG, "Search nickname respond error : " + error + ", nickname=" + nickname);
			showSearchResult(new ArrayList<MobileContactsInfo>(), nickname);
		}
	};

	private PostSearchUserInfo.OnSearchListener mScanInfoListener = new PostSearchUserInfo.OnSearchListener() {
		@Override
		public void onSearchResult(String friendId, JSONObject response) {
			try {
				int status = response.getInt("status");
				if (status != 1) {
					Debuger.logD(TAG, "SearchContact respond status error : " + status);
					final int state =  status;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showOrhideView(mVLoadingRoot, false);
							ToastUtil.makeText("网络繁忙，查找失败!("+state+")");
							closeDialog();
						}
					});
					return;
				}
				
				// A response for an id other than the last one clicked is dropped, and only the
				// dialog is closed.
				if(mCurrentScanInfoFriendId == null || !mCurrentScanInfoFriendId.equals(friendId)){
					closeDialogFromNonUI();
					return;
				}

				String currentUid = "" + CurrentUserInfos.getInstance(PhoneSearchActivity.this).getId();
				JSONArray jsonArray = (JSONArray)response.get("item");
				List<MobileContactsInfo> resultList = mSessionContacts.parseSearchUserInfoResult(currentUid, jsonArray);
				int size = resultList.size();
				// Only the first parsed entry is used, and its profile is opened with the value 6.
				if(size >= 1){
					MobileContactsInfo info = resultList.get(0);
					UIHelper.showFriendInfo(PhoneSearchActivity.this, info.getMemberId(), 6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.makeText(PhoneSearchActivity.this, "查找失败!(1,1)");
			}
			// Reached after a successful or failed parse, so the dialog closes in both cases.
			closeDialogFromNonUI();
		}

		@Override
		public void onSearchError(final String friendId, VolleyError error) {
			Debuger.logD(TAG, "SearchContact request error : " + error + ", friendId=" + friendId);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				closeDialog();
				ToastUtil.makeText("网络繁忙，查找失败!(1,2)");
				}});
		}
	};
	
	/**
	 *加好友时的当做查找处理，只回调，没有跳转进来
	 */
	private PostSearchUserInfo.OnSearchListener mRequestFriendListener = new PostSearchUserInfo.OnSearchListener() {
		// Unlike mScanInfoListener, this listener has no stale-id check and opens no screen. It
		// hands the first result to requestAsFriend and then closes the dialog at once, before the
		// send callbacks report back.
		@Override
		public void onSearchResult(String friendId, JSONObject response) {
			try {
				int status = response.getInt("status");
				if (status != 1) {
					Debuger.logD(TAG, "SearchContact respond status error : " + status);
					final int state =  status;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.makeText("网络繁忙，好友请求失败!("+state+")");
							closeDialog();
						}
					});
					return;
				}
				

				String currentUid = "" + CurrentUserInfos.getInstance(PhoneSearchActivity.this).getId();
				JSONArray jsonArray = (JSONArray)response.get("item");
				List<MobileContactsInfo> resultList = mSessionContacts.parseSearchUserInfoResult(currentUid, jsonArray);
				int size = resultList.size();
				if(size < 1){
					ToastUtil.makeText(PhoneSearchActivity.this, "好友请求失败!(1,1)");
					
				}else{
					MobileContactsInfo info = resultList.get(0);
					requestAsFriend(info);
					
				}
			} catch (Exception e) {
				ToastUtil.makeText(PhoneSearchActivity.this, "好友请求失败!(1,2)");
			}
			closeDialogFromNonUI();
		}

		@Override
		public void onSearchError(String friendId, VolleyError error) {
			Debuger.logD(TAG, "SearchContact request error : " + error + ", friendId=" + friendId);
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.makeText("网络繁忙，好友请求失败!(1,3)");
					closeDialog();
				}
			});
		}
	};
	
	private PostInviteInstallation.OnInviteListener mOnInviteListener = new PostInviteInstallation.OnInviteListener() {
		
		@Override
		public void onResult(int state) {
			String toastString;
			boolean refresh = false;
			// States 1 and 408 both mark the contact as invited. Any other state shows its code in
			// the toast and changes nothing.
			if(state == 1){
				toastString= "邀请成功";
				refresh = true;
			}else if(state == 408){
				toastString = "您已经邀请过该联系人，请明天再邀请";
				refresh = true;
			}else{
				toastString = "网络繁忙，邀请失败(" + state + ")";
				refresh = false;
				Debuger.logD(TAG, "invite failed state = " + state);
			}
			final String string = toastString;
			final boolean finalRefresh = refresh;
			PhoneSearchActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					ToastUtil.makeText(string);
					if(finalRefresh){
						changeHasInvite();
					}
					closeDialog();
				}
			});
		}
		
		@Override
		public void onError(final GoRequestError err) {
			// The error is logged on the UI thread together with the toast and the dialog
			// dismissal.
			PhoneSearchActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					Debuger.logD(TAG, "invite failed err = " + err.toString());
					ToastUtil.makeText("网络繁忙，邀请失败(2)");
					closeDialog();
				}
			});
		}
	};
	
}
