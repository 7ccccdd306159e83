/*
 * Runs a chat screen with one contact or one group. The target id and session type come from the
 * intent. It loads stored messages for that session, pulls in older pages on pull-to-refresh, and
 * sends text, picked or camera pictures, big emoji and voice recordings. Every send follows the
 * same chain: sessionBuilder saves the session row, a ChatMessage is obtained, messageBuilder
 * inserts a MessageTable row, messageBeanBuilder copies that row into a display Message, and the
 * Message is appended to mChatList and passed to MessageBackgroundHandler. Binder events reach the
 * list through mHandler on the main thread. onCreate must run getService, inject and initView
 * before intentData and initData, because those two use the injected modules and the found views.
 */
package net.calviza.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.chat.R;
import net.calviza.chat.adater.ListViewMessageAdapter;
import net.calviza.chat.background.MessageBackgroundHandler;
import net.calviza.chat.bean.ChatPanel;
import net.calviza.chat.bean.ChatPhone;
import net.calviza.chat.bean.Message;
import net.calviza.chat.db.MessageTable;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.db.dao.SessionDao;
import net.calviza.chat.emoji.EmojiTools;
import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.emoji.ui.EmojiconEditText;
import net.calviza.chat.emoji.ui.EmojiconGridFragment;
import net.calviza.chat.emoji.ui.EmojiconHandler;
import net.calviza.chat.emoji.ui.EmojiconsFragment;
import net.calviza.chat.fragments.ChatPanelGridFragment;
import net.calviza.chat.message.ChatMessage;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.utils.BitmapUtil;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.utils.FileUtil;
import net.calviza.chat.utils.ImageUtil;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.chat.utils.SharePreferenceUtil;
import net.calviza.chat.utils.Tools;
import net.calviza.chat.utils.UriUtil;
import net.calviza.chat.widget.AudioRecorderButton;
import net.calviza.chat.widget.GoChatRootView;
import net.calviza.chat.widget.PullToRefreshListView;
import net.calviza.core.base.BaseActivity;
import net.calviza.core.base.Debuger;
import net.calviza.core.bgworker.IBgWorker;
import net.calviza.core.consts.Const;
import net.calviza.core.contact.IContact;
import net.calviza.core.contact.MemberInfo;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.GoEventFilter;
import net.calviza.core.gobinder.GoEventReceiver;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gohttp.IGoHttp;
import net.calviza.core.gohttp.IGoRequestListener;
import net.calviza.core.user.IUserInfo;

import org.json.JSONObject;

/**
 * The activity is itself the listener for its buttons, the list's touch and pull-to-refresh, the
 * panel and emoji fragments, and the recorder button, so all of these callbacks read and write the
 * same fields below.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PullToRefreshListView.OnRefreshListener
		, ChatPanelGridFragment.OnPanelClickListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,EmojiconGridFragment.OnEmojiconClickedListener ,AudioRecorderButton.RecordingLinstener{
	//输入法的状态
	private boolean mHasInputMethod = false;
	//是否显示语音布局
	private boolean mShowVoiceLayout = false;
	//当前用户id
	private String mUId;
	//对话用户id
	private String mToId;
	//session类型
	private int mSessionType;
	//联系人类型
	private int mMemberType;
	//当前用户
	private IUserInfo mCurrentUser;
	//Binder
	private IGoBinder mBinder;
	//输入法管理
	private InputMethodManager inputMethodManager;
	//输入法是否作用于输入框
	private boolean isActive = false;
	//聊天列表
	private List<Message> mChatList = new ArrayList<Message>();
	//当前会话
	private SessionTable mCurrentSession;
	//会话状态
	private int mIsNewSession;
	//当前消息
	private MessageTable mCurrentMessageTable;
	//界面消息
	private Message mCurrentMessage;
	//聊天消息
	private ChatMessage mCurrentChatMessage;
	//消息分页总数
	private long pageTotal;
	//拍照用到的图片文件
	private File mCameraFile = null;
	//从相册选择的照片
	private ArrayList<String> mSelectPicList =  new ArrayList<>();
	//后台服务
	private IBgWorker mBgWorker;
	//图片宽高的参数
	private BitmapFactory.Options options;
	//输入框高度
	private int mInputHeight;
	//相机请求返回码
	private static final int REQUEST_CODE_CAMERA = 4;

	/**
	 * initData compares the newest page against this: if that page holds fewer rows than this, the
	 * page before it is loaded too.
	 */
	public static final int MIN_LIST_SIZE = 10;
	/**刷新聊天界面返回码*/
	public static final int WHAT_MESSAGE_UPDATE = 1;
	/**滚动至底部返回码*/
	public static final int WHAT_SCROLL_BUTTOM = 2;
	/**滚动至底部的延时（毫秒）*/
	public static final int DELAYMILLIS = 300;
	/**MORE Panel*/
	public static final int PANEL_FLAG_MORE = 0x0001;
	/**EMOJI Panel*/
	public static final int PANEL_FLAG_EMOJI = 0X0002;
	/**VOICE Panel*/
	public static final int PANEL_FLAG_VOICE = 0X0003;
	//电话号码
	public String phoneNumber = "";
	//IGoHttp
	private IGoHttp mIGoHttp;
	//TAG
	public static String TAG = ChatActivity.class.getSimpleName();

	//事件接收
	private GoEventReceiver mReceiver = new GoEventReceiver() {
		// Does no view work here; list changes are routed through mHandler so they run on the main
		// thread. The method always returns false.
		@Override
		public boolean onGoEvent(GoEvent event) {
			switch (event.what) {
			case "Chat_message_action_update":
				// The updated message travels as a Serializable in the event's extras bundle.
				Message msgTable = (Message) event.ext.getSerializable("Chat_message_obj_key");
				android.os.Message msg = mHandler.obtainMessage(WHAT_MESSAGE_UPDATE);
				msg.obj = msgTable;
				mHandler.sendMessage(msg);
				Debuger.logD(TAG, "发送消息进行更新状态");
				break;
			case "Chat_message_receive":
				// arg2 carries the stored message row id, which handleReceiveMsg looks up in the
				// database.
				int id = (int) event.arg2;
				handleReceiveMsg(id);
				break;
			}
			return false;
		}
	};

	/**
	 * 主线程Handler
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_MESSAGE_UPDATE:
				Message message = (Message) msg.obj;
				updateMessage(message);
				break;
			// Scrolling to getCount() targets the last row, so a newly appended message comes into
			// view.
			case WHAT_SCROLL_BUTTOM:
				mChatListView.smoothScrollToPosition(mAdapter.getCount());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		getService();
		inject();
		initView();
		setListener();
		intentData(getIntent());
		initData();
	}


	/**
	 * Also called from onNewIntent, so it overwrites mToId and mSessionType in place. A missing
	 * session type defaults to SESSION_TYPE_SINGLE.
	 */
	private void intentData(Intent intent) {
		mToId = intent.getStringExtra("_to_id");
		mSessionType = intent.getIntExtra("_session_type", SessionTable.SESSION_TYPE_SINGLE);
		if (!TextUtils.isEmpty(mToId))
		{
			//获取城市导游电话
			HashMap<String,Object> params= new HashMap<String, Object>();
			// mToId must parse as a long; otherwise Long.valueOf throws out of this method.
			params.put("guideId", Long.valueOf(mToId));
			// The request is asynchronous, so phoneNumber stays "" until a successful response
			// arrives. Until then the phone button only shows a toast.
			mIGoHttp.postGoRequest(Const.HOST_URL_BASE + "/guide/getCityPhone", false, params, new IGoRequestListener() {
				@Override
				public void onResponse(JSONObject response)
				{

					// Only status 1 counts as success. Any other status leaves phoneNumber
					// unchanged.
					if (response.optInt("status") == 1) {
						// The listener may be called off the main thread, so the field is written
						// on the UI thread, the same thread onClick reads it from.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ChatPhone chatPhone = JSON.parseObject(response.toString(), ChatPhone.class);
								phoneNumber = chatPhone.item.get(0).phone;
							}
						});
					}
				}
				// Errors are ignored and phoneNumber keeps its previous value.
				@Override
				public void onError(JSONObject lastResponse, String info)
				{}
			});
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Tags crash reports from this screen with a fixed scene id.
		CrashReport.setUserSceneTag(mContext, 6593);
		mChatListView.setInterruptLayout(false);
		mChatFace.setBackgroundResource(R.drawable.chat_emoji_btn);
		mChatRoot.hideFootPanel();
		showOrHideInputMethod(false);
		resetInputLayoutHeight(false);
		// Retries the binder lookup here in case inject failed during onCreate.
		if (mBinder == null) {
			try {
				mBinder = (IGoBinder) ChatImpl.getModule("GoBinder");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The catch also covers mBinder being null after a failed inject.
			mBinder.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mChatListView.setInterruptLayout(false);
		mChatFace.setBackgroundResource(R.drawable.chat_emoji_btn);
		mChatRoot.hideFootPanel();
		showOrHideInputMethod(false);
		resetInputLayoutHeight(false);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request 2 returns the picked image paths under "select_result". REQUEST_CODE_CAMERA
			// comes from panelCarme. Any other code or a cancelled result is ignored.
			if(requestCode == 2
					&& resultCode == Activity.RESULT_OK){
				mSelectPicList = data.getStringArrayListExtra("select_result");
				sendPickPic();
			}else if(requestCode == REQUEST_CODE_CAMERA
					&& resultCode == Activity.RESULT_OK){
				sendCameraPic(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		intentData(intent);
		mChatList.clear();
		initData();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取系统服务
	 */
	private void getService() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 注入服务
	 */
	private void inject() {
		// Modules are fetched by name. If any lookup or the receiver registration throws, the
		// remaining fields stay null and the error is only printed.
		try {
			mCurrentUser = (IUserInfo) ChatImpl.getModule("UserInfo");
			mBinder = (IGoBinder) ChatImpl.getModule("GoBinder");
			mBgWorker = (IBgWorker) ChatImpl.getModule("BgWorker");
			mIGoHttp = (IGoHttp) ChatImpl.getModule("GoHttp");
			GoEventFilter filter = new GoEventFilter();
			filter.addWhat("Chat_message_action_update");
			filter.addWhat("Chat_message_receive");
			// Only the two event names handled in mReceiver are delivered.
			mBinder.registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理收到的消息
	 * @param id
	 */
	private void handleReceiveMsg(int id) {
		// Runs on the thread that delivered the event, so the database query happens there. Only
		// the view work is posted to mHandler.
		final Message message = MessageDao.getInstance().queryBean(mUId,id);
		// Messages for other conversations are dropped here. This screen only clears unread marks
		// for the conversation it shows.
		if (equalsCurrentSession(message)) {

			//表示且在当前会话中，清除当前会话的消息提示
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					readMessage(message.getSessionId());
				}
			});
			// The delayed scroll is queued before the update message, but its 300 ms delay makes
			// it run after updateMessage has added the row.
			mHandler.sendEmptyMessageDelayed(ChatActivity.WHAT_SCROLL_BUTTOM, DELAYMILLIS);
			android.os.Message msg = mHandler.obtainMessage(ChatActivity.WHAT_MESSAGE_UPDATE);
			msg.obj = message;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 判断当前消息是否是在当前会话中
	 * @param message
	 * @return
	 */
	private boolean equalsCurrentSession(Message message) {
		// In a group, the group id is the message's toId. In a single chat, the other party is the
		// sender. Example: single session with mToId "42" and a message from "42" gives true. The
		// same message with a group session type gives false, because the types differ.
		String oppositeId;
		if (message.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
			oppositeId = message.getToId();
		}else {
			oppositeId = message.getFromId();
		}
		boolean state = false;
		if (mSessionType == message.getSessionType() && mToId.equals(oppositeId)) {
			state = true;
		}
		return state;
	}

	/**
	 * 阅读消息
	 * @param sessionId
	 */
	private void readMessage(int sessionId)
	{
		// Clears the session's unread count (markNum to 0), then moves this session's messages
		// with status 3 to status 2.
		HashMap<String, Object> where = new HashMap<String, Object>();
		HashMap<String, Object> update = new HashMap<String, Object>();
		where.put("id", sessionId);
		update.put("markNum", 0);
		SessionDao.getInstance().update(update, where);
		HashMap<String, Object> where1 = new HashMap<String, Object>();
		HashMap<String, Object> update2 = new HashMap<String, Object>();
		where1.put("sessionId", sessionId);
		where1.put("status", 3);
		update2.put("status", 2);
		MessageDao.getInstance().update(update2, where1);
	}

	private void updateMessage(Message message) {
		// Uses Message's equals to find an existing entry. If one matches, that row is replaced in
		// place, for example with a new send status; otherwise the message is appended at the
		// bottom.
		int index = mChatList.indexOf(message);
		if (index != -1) {
			mChatList.set(index, message);
		}else {
			mChatList.add(message);
		}
		mAdapter.notifyDataSetChanged();
	}




	ImageView mBack;
	TextView mTitle;
	ImageView mPhone;
	private Toolbar mToolbar;
	private GoChatRootView mChatRoot;
	//输入框布局
	private RelativeLayout mChatEditLayout;
	/**
	 * PullToRefreshListView: setInterruptLayout(true) is set while the keyboard or a panel opens,
	 * and set back to false when they collapse.
	 */
	private PullToRefreshListView mChatListView;
	//除过表情，更多按钮，声音按钮的EditText
	private EmojiconEditText mChatEditer;
	private Button mChatMore;
	private Button mChatSend;
	//默认状态显示声音的按钮
	private Button mChatVoice;
	//默认状态显示表情的按钮
	private Button mChatFace;
	//输入的Layout
	private View mEditorLayout;
	//录音的Layout
	private View mVoiceLayout;
	//录音的按钮
	private AudioRecorderButton mRecorderButton;

	private LinearLayout mFootPanelView;
	private View mEmojiLayout;
	//更多的布局--图片、拍照等
	private View mChatFooterPanel;


	/**
	 * 初始化View
	 */
	private void initView() {
		// Ends by fixing the input box at its base height, so mInputHeight is set before any text
		// change can restore it.
		mTitle = (TextView) findViewById(R.id.mTitle);
		mBack = (ImageView) findViewById(R.id.mBack);
		mPhone = (ImageView) findViewById(R.id.mPhone);
		mChatRoot = (GoChatRootView) findViewById(R.id.chat_root);
		mChatEditLayout = (RelativeLayout) findViewById(R.id.chat_edit_layout);
		mChatListView = (PullToRefreshListView) findViewById(R.id.chat_listview);
		mChatEditer = (EmojiconEditText) findViewById(R.id.chat_footer_editor);
		mChatMore = (Button) findViewById(R.id.chat_footer_more_btn);
		mChatSend = (Button) findViewById(R.id.chat_send_btn);
		mChatVoice = (Button) findViewById(R.id.chat_footer_voice);
		mChatFace = (Button) findViewById(R.id.chat_footer_face);
		mEditorLayout  = findViewById(R.id.editor_layout);
		mVoiceLayout = findViewById(R.id.voice_layout);
		mRecorderButton = (AudioRecorderButton) findViewById(R.id.recorder_btn);
		initFooterPanel();
		resetInputLayoutHeight(true);
	}

	private ListViewMessageAdapter mAdapter;

	/**
	 * 初始化数据
	 */
	private void initData() {
		//计算图片宽高(获取图片宽高不用加载)
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		mUId = mCurrentUser.getUserInfoString("_id");
		// Returns the stored session for this user, target and type, or null when the two have
		// never chatted. In that case sessionBuilder creates the session on the first send.
		mCurrentSession = SessionDao.getInstance().exist(mUId, mToId, mSessionType);
		if (mCurrentSession != null) {
			// pageTotal is the number of the newest page. queryBean with it loads that page, and
			// afterwards pageTotal is the oldest page loaded.
			pageTotal = MessageDao.getInstance().queryPageTotal(mCurrentSession.getUid(),mCurrentSession.getId());
			List<Message> tempList = MessageDao.getInstance().queryBean(mUId,mCurrentSession.getId().intValue() ,pageTotal);
			// Example: the newest page 3 holds 4 rows. pageTotal becomes 2, page 2 is put in
			// front, and the next pull-to-refresh asks for page 1.
			if(tempList.size()<MIN_LIST_SIZE)
			{
				//以最后一页为准，如果最后一页item数量少于10，则加载前一页
				pageTotal = pageTotal -1;
				if(pageTotal>0)
				{ 
					List<Message> secondList = MessageDao.getInstance().queryBean(mUId,mCurrentSession.getId().intValue(), pageTotal);
					tempList.addAll(0, secondList);
				}
			}
			mChatList.addAll(tempList);
		}else {
			// With no session there is no history to page through, so the pull header is removed.
			mChatListView.removeHeaderView();
		}
		//获取头部数据
		try {
			// Member type 1 is used for groups and 0 otherwise. sessionBuilder also stores this
			// value on a new session.
			mMemberType = 0;
			if (mSessionType == SessionTable.SESSION_TYPE_GROUP) {
				mMemberType = 1;
			}
			MemberInfo info = ((IContact) ChatImpl.getModule("Contact")).getMemberInfo(mToId,mMemberType);
			mTitle.setText(info.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter keeps a reference to mChatList, so later edits to the list only need
		// notifyDataSetChanged. setSelection(count) opens the list at its bottom.
		if (mAdapter == null) {
			mAdapter = new ListViewMessageAdapter(this, mChatList);
			mChatListView.setAdapter(mAdapter);
			mChatListView.setSelection(mAdapter.getCount());
		}
	}

	/**
	 * 设置Footer
	 */
	private void initFooterPanel() {
		// The inflated footer holds both the emoji container and the more-panel container. The
		// root view decides when the footer is shown.
		mFootPanelView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chat_footer, null);
		mChatRoot.setFootPanelView(mFootPanelView);
		mEmojiLayout = mFootPanelView.findViewById(R.id.emojicons);
		mChatFooterPanel = mFootPanelView.findViewById(R.id.panels);
	}

	/**
	 * 重设输入框的高度
	 */
	private void setInputLayoutParams()
	{
		// The base height scales 150 by the screen factor. Example: a factor of 1.5 gives 225 px.
		// New LinearLayout params replace the old ones each time.
		float scaleHeight = Tools.getScaleHeight(this);
		mInputHeight = (int) (150 * scaleHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mInputHeight);
		mChatEditLayout.setLayoutParams(params);
	}

	/**
	 * 设置输入框的高度
	 * @param isInit
	 */
	private void resetInputLayoutHeight(boolean isInit) {
		// Outside initialisation the height is reset only when the box is empty, so a draft keeps
		// the taller height set by the text watcher.
		if(isInit)
		{
			setInputLayoutParams();
		}else {
			String content = mChatEditer.getText().toString().trim();
			if (content.length()<=0 ) {
				setInputLayoutParams();
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener()
	{
		// Runs on every layout pass. It measures the keyboard as the root height minus the bottom
		// of the visible frame, and records whether the editor holds the input method.
		mChatRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				mChatRoot.getWindowVisibleDisplayFrame(rect);
				int rootInvisibleHeight = mChatRoot.getRootView().getHeight() - rect.bottom;
				int[] location = new int[2];
				mChatRoot.getLocationInWindow(location);
				// Gaps of 100 px or less are not treated as a keyboard. Example: root 1920,
				// visible bottom 1200, gives 720. That is stored only if it is at least the saved
				// value, so the saved height never shrinks.
				if(rootInvisibleHeight > 100){
					int shouldSpanY = SharePreferenceUtil.getInstance().getIntValue("key_virtual_keyboard_height");
					if (rootInvisibleHeight >= shouldSpanY) {
						SharePreferenceUtil.getInstance().saveValue("key_virtual_keyboard_height", rootInvisibleHeight);
						mChatRoot.setInputMethodHeight(rootInvisibleHeight);
					}
				}
				// mHasInputMethod changes only here. Until the next layout pass it keeps its old
				// value, which showOrHidePanel depends on.
				isActive = inputMethodManager.isActive(mChatEditer);
				if (isActive) {
					mHasInputMethod = true;
				}else{
					mHasInputMethod = false;
				}
			}
		});
		mChatEditer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locks the list's layout before the keyboard opens.
				mChatListView.setInterruptLayout(true);
				showOrHideInputMethod(true);
				mChatFace.setBackgroundResource(R.drawable.chat_emoji_btn);
			}
		});

		mChatEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mChatListView.setInterruptLayout(true);
					mChatFace.setBackgroundResource(R.drawable.chat_emoji_btn);
				}
			}
		});

		mChatEditer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send shows only when the trimmed text is non-empty; otherwise the more button
				// takes its place.
				if (s.toString().trim().length() > 0) {
					mChatSend.setVisibility(View.VISIBLE);
					mChatMore.setVisibility(View.GONE);
				}else {
					mChatSend.setVisibility(View.GONE);
					mChatMore.setVisibility(View.VISIBLE);
				}
				//动态改变输入框的高度
				int length = s.toString().trim().length();
				ViewGroup.LayoutParams params = mChatEditLayout.getLayoutParams();
				if (length >=15 && length <31)
				{
					params.height = 170;
					mChatEditLayout.setLayoutParams(params);
				}else if (length >=31 && length <46)
				{
					params.height = 213;
					mChatEditLayout.setLayoutParams(params);
				}else if (length >=46)
				{
					params.height = 270;
					mChatEditLayout.setLayoutParams(params);
				}else {
					params.height = mInputHeight;
					mChatEditLayout.setLayoutParams(params);
				}
			}
		});
		mChatSend.setOnClickListener(this);
		mChatListView.setOnRefreshListener(this);
		mChatFace.setOnClickListener(this);
		mChatMore.setOnClickListener(this);
		mChatVoice.setOnClickListener(this);
		mChatListView.setOnTouchListener(this);
		mBack.setOnClickListener(this);
		mPhone.setOnClickListener(this);
		
		mRecorderButton.setRecordingLinstener(this);
		mRecorderButton.setIdown(new AudioRecorderButton.IDown() {
			@Override
			public void down() {
				// Asks for microphone access when the record button is pressed without it. The
				// request uses code 4, which doNext routes to its own branch.
				if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(ChatActivity.this,new String[]{Manifest.permission.RECORD_AUDIO},REQUEST_CODE_CAMERA);
				}
			}
		});
		
	}

	/**
	 * 显示或隐藏输入法
	 * @param isShown
	 */
	private void showOrHideInputMethod(boolean isShown)
	{
		// Showing focuses the editor before opening the keyboard. Hiding clears focus first.
		if (isShown) {
			mChatEditer.requestFocus();
			KeyboardUtil.openKb(ChatActivity.this, mChatEditer);
		}else {
			mChatEditer.clearFocus();
			KeyboardUtil.hideKb(ChatActivity.this, mChatEditer);
		}
	}

	//根据标志切换显示的Panel
	private void showOrHidePanel(int panelFlag)
	{
		//输入法已弹出
		if(mHasInputMethod)
		{
			// After this call mHasInputMethod is still true, because only the layout listener
			// updates it, so showFootPanel below receives the state from before the keyboard
			// closed.
			showOrHideInputMethod(false);
			if(panelFlag == PANEL_FLAG_EMOJI)
			{
				mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
				mEditorLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
				mChatFooterPanel.setVisibility(View.GONE);
				mEmojiLayout.setVisibility(View.VISIBLE);
				mChatRoot.showFootPanel(mHasInputMethod);
			}else if(panelFlag == PANEL_FLAG_MORE)
			{
				mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
				mEditorLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
				mChatFooterPanel.setVisibility(View.VISIBLE);
				mEmojiLayout.setVisibility(View.GONE);
				mChatRoot.showFootPanel(mHasInputMethod);
			}else if(panelFlag == PANEL_FLAG_VOICE)
			{
				if(mShowVoiceLayout)
				{
					mChatVoice.setBackgroundResource(R.drawable.chat_keyboard_btn);
				}else {
					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
				}
				mChatFooterPanel.setVisibility(View.GONE);
				mEmojiLayout.setVisibility(View.GONE);
			}
		}else
		{
			//底部Panel已显示
			if (mChatRoot.isShowFootPanel()) {
				if(panelFlag == PANEL_FLAG_EMOJI)
				{
					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					if (mChatFooterPanel.getVisibility() == View.VISIBLE) {
						mChatFooterPanel.setVisibility(View.GONE);
						mEmojiLayout.setVisibility(View.VISIBLE);
					} else if (mEmojiLayout.getVisibility() == View.VISIBLE) {
						// The emoji panel is already showing, so a second emoji tap returns to the
						// keyboard.
						showOrHideInputMethod(true);
					}
				}else if (panelFlag == PANEL_FLAG_MORE) {
					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					if (mChatFooterPanel.getVisibility() == View.VISIBLE) {
						// The more panel is already showing, so a second more tap returns to the
						// keyboard.
						showOrHideInputMethod(true);
					} else if (mEmojiLayout.getVisibility() == View.VISIBLE) {
						mChatFooterPanel.setVisibility(View.VISIBLE);
						mEmojiLayout.setVisibility(View.GONE);
					}
				}
			}else {
				if(panelFlag == PANEL_FLAG_EMOJI)
				{
					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					mChatFooterPanel.setVisibility(View.GONE);
					mEmojiLayout.setVisibility(View.VISIBLE);
					mChatRoot.showFootPanel(mHasInputMethod);
				}else if(panelFlag == PANEL_FLAG_MORE)
				{
					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					mChatFooterPanel.setVisibility(View.VISIBLE);
					mEmojiLayout.setVisibility(View.GONE);
					mChatRoot.showFootPanel(mHasInputMethod);
				}else if(panelFlag == PANEL_FLAG_VOICE)
				{
					if(mShowVoiceLayout)
					{
						mChatVoice.setBackgroundResource(R.drawable.chat_keyboard_btn);
					}else {
						mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					}
					mChatFooterPanel.setVisibility(View.GONE);
					mEmojiLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mChatSend) {
			sendText();
		}else if (v == mChatMore) {
			showPanel();
		}else if (v == mChatVoice) {
			showVoice();
		}else if (v == mChatFace) {
			showEmoji();
		}else if (v == mBack) {
			finish();
		}else if (v == mPhone) {
			// The number must already have come back from intentData. The call permission request
			// uses code 1, and doNext places the call once it is granted.
			if(!TextUtils.isEmpty(phoneNumber))
			{
				if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},1);
				}else {
					startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber)));
				}
			}else
			{
				Toast.makeText(mContext,"未获取到对应城市的电话",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示更多panel
	 */
	private void showPanel()
	{
		// Leaving voice mode first means showOrHidePanel will show the editor layout. A fresh grid
		// fragment for the session type is put into the panels container on every tap.
		mShowVoiceLayout = false;
		mChatListView.setInterruptLayout(true);
		getFragmentManager().beginTransaction().replace(R.id.panels, ChatPanelGridFragment.newInstance(mSessionType,0)).commit();
		showOrHidePanel(PANEL_FLAG_MORE);
	}

	/**
	 * 显示Voice
	 */
	private void showVoice() {
		//当前弹出了系统键盘
		if (mHasInputMethod)
		{
			mChatRoot.hideFootPanel();
			mEditorLayout.setVisibility(View.GONE);
			mVoiceLayout.setVisibility(View.VISIBLE);
			mShowVoiceLayout = true;
			showOrHidePanel(PANEL_FLAG_VOICE);
		}else {
			//当前已显示语音布局，切换回输入
			if (mShowVoiceLayout)
			{
				showOrHideInputMethod(true);
				mEditorLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
				mShowVoiceLayout = false;
				showOrHidePanel(PANEL_FLAG_VOICE);
			}//当前没有显示语音布局
			else {
				mChatRoot.hideFootPanel();
				showOrHideInputMethod(false);
				// Shrinks an empty input box, because the editor layout is hidden while recording.
				resetInputLayoutHeight(false);
				mEditorLayout.setVisibility(View.GONE);
				mVoiceLayout.setVisibility(View.VISIBLE);
				mShowVoiceLayout = true;
				showOrHidePanel(PANEL_FLAG_VOICE);
			}
		}
	}

	/**
	 * 显示Emoji
	 */
	private void showEmoji()
	{
		// Like showPanel, but with the emoji fragment in the emojicons container.
		mShowVoiceLayout = false;
		mChatListView.setInterruptLayout(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(false)).commit();
		showOrHidePanel(PANEL_FLAG_EMOJI);
	}


	/**
	 * 创建最新会话
	 * @param contentType
	 * @param content
	 */
	private void sessionBuilder(int contentType, String content) {
		// The one timestamp taken here also becomes the message time, because each sender copies
		// mCurrentSession.getTime() into the ChatMessage.
		long updateTime = System.currentTimeMillis();
		if (mCurrentSession == null) {
			mCurrentSession = new SessionTable();
			mCurrentSession.setUid(mUId);
			mCurrentSession.setOppositeId(mToId);
			mCurrentSession.setSessionType(mSessionType);
			mCurrentSession.setMemberType(mMemberType);
			// mIsNewSession records 1327 when the session row is created now and 1328 when it
			// already existed. Senders pass it into ChatMessage.getContentWithTime.
			mIsNewSession = 1327;
		}else {
			mIsNewSession = 1328;
		}
		mCurrentSession.setTime(updateTime);
		mCurrentSession.setContent(content);
		mCurrentSession.setContentType(contentType);
		// After this save, messageBuilder reads mCurrentSession.getId() as the message's session
		// id.
		SessionDao.getInstance().createOrUpdate(mCurrentSession);
		Debuger.logD(TAG, "SessionTable ID="+ mCurrentSession.getId());
	}

	/**
	 * 创建要发送的消息对象
	 */
	private void messageBeanBuilder() {
		// Nick and avatar are filled only when the stored row was sent by the current user.
		// Missing values stay as empty strings.
		String nick = "";
		String icon = "";
		if (mCurrentMessageTable.getUid().equals(mCurrentMessageTable.getFromId())) {
			String tempIcon = mCurrentUser.getUserInfoString("_icon_uri");
			if (!EUtils.isEmpty(tempIcon)) {
				icon = tempIcon;
			}
			String tempNick = mCurrentUser.getUserInfoString("_nice_name");
			if (!EUtils.isEmpty(tempNick)) {
				nick = tempNick;
			}
		}
		mCurrentMessage = new Message();
		mCurrentMessage.setAvator(icon);
		// The row's local time, as a string, serves as the cache key.
		mCurrentMessage.setCacheKey(String.valueOf(mCurrentMessageTable.getTime()));
		mCurrentMessage.setFlagTime(mCurrentMessageTable.getFlagTime());
		mCurrentMessage.setServerTime(mCurrentMessageTable.getServerTime());
		mCurrentMessage.setContentType(mCurrentMessageTable.getContentType());
		mCurrentMessage.setContent(mCurrentMessageTable.getContent());
		mCurrentMessage.setFromId(mCurrentMessageTable.getFromId());
		mCurrentMessage.setNick(nick);
		mCurrentMessage.setSessionType(mCurrentMessageTable.getSessionType());
		mCurrentMessage.setShowNick("");
		mCurrentMessage.setStatus(mCurrentMessageTable.getStatus());
		mCurrentMessage.setTime(mCurrentMessageTable.getTime());
		mCurrentMessage.setSessionId(mCurrentMessageTable.getSessionId());
		mCurrentMessage.setToId(mCurrentMessageTable.getToId());
		mCurrentMessage.setUid(mCurrentMessageTable.getUid());
		mCurrentMessage.setId(mCurrentMessageTable.getId());
		mCurrentMessage.setMsgId(mCurrentMessageTable.getMsgId());
	}

	/**
	 * 建立要存储的消息实体
	 */
	private void messageBuilder() {
		// Must run after sessionBuilder and after mCurrentChatMessage is set, since it reads both.
		// The content type is copied from the session that sessionBuilder just updated.
		mCurrentMessageTable = new MessageTable();
		mCurrentMessageTable.setContent(mCurrentChatMessage.getDisplayMessageContent());
		mCurrentMessageTable.setSessionType(mSessionType);
		mCurrentMessageTable.setContentType(mCurrentSession.getContentType());
		mCurrentMessageTable.setFromId(mUId);
		mCurrentMessageTable.setMsgId(mCurrentChatMessage.getMessageId());
		mCurrentMessageTable.setServerTime(mCurrentChatMessage.getMsgTime());
		mCurrentMessageTable.setTime(mCurrentChatMessage.getTime());
		mCurrentMessageTable.setToId(mToId);
		mCurrentMessageTable.setUid(mUId);
		// New outgoing rows start with status 99.
		mCurrentMessageTable.setStatus(99);
		mCurrentMessageTable.setSessionId(mCurrentSession.getId());
		//存储的时候判断是否需要显示时间
		int flagTime = MessageDao.getInstance().checkShowTime(mUId,mCurrentSession.getId(),mCurrentMessageTable.getTime());
		mCurrentMessageTable.setFlagTime(flagTime);
		MessageDao.getInstance().insert(mCurrentMessageTable);
		Debuger.logD(TAG, "MessageTable ID="+ mCurrentMessageTable.getId());
	}


	/**
	 * 发送文本消息
	 */
	private void sendText() {
		// The raw text goes into ChatMessage.obtain. The emoji-converted text becomes the session
		// preview and the sent content. A blank or whitespace-only draft sends nothing.
		String msg = mChatEditer.getText().toString();
		if (!EUtils.isEmpty(msg.trim())) {
			String nick = mCurrentUser.getUserInfoString("_nice_name");
			String icon = mCurrentUser.getUserInfoString("_icon_uri");
			String converMsgStr =  EmojiTools.getConverEmojiText(mChatEditer.getText());
			mCurrentChatMessage = ChatMessage.obtain(mUId, mToId, mSessionType, 1304,msg);
			sessionBuilder(1304, converMsgStr);
			mCurrentChatMessage.setContent(ChatMessage.getContentWithTime(converMsgStr,mIsNewSession,nick,icon));
			mCurrentChatMessage.setTime(mCurrentSession.getTime());
			// Clearing the editor also fires afterTextChanged, which brings back the more button
			// and the base height.
			mChatEditer.setText("");
			messageBuilder();
			messageBeanBuilder();
			mChatList.add(mCurrentMessage);
			mAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessageDelayed(WHAT_SCROLL_BUTTOM, DELAYMILLIS);
			MessageBackgroundHandler.getInstance(this).send(mCurrentChatMessage,mCurrentMessage);
		}
	}

	//图片消息
	private void sendPickPic(){
		// Each selected path becomes its own message with its own session update. An empty or null
		// list does nothing.
		if (mSelectPicList != null && mSelectPicList.size() >= 1) {
			String nick = mCurrentUser.getUserInfoString("_nice_name");
			String icon = mCurrentUser.getUserInfoString("_icon_uri");
			for (String item : mSelectPicList) {
				try {
					// options.outWidth and outHeight are overwritten by each decode and are -1
					// when the file cannot be decoded, which triggers the toast below.
					BitmapFactory.decodeFile(item, options);
					int w = options.outWidth;
					int h = options.outHeight;
					if (w != -1 && h != -1){
						// Example: an 800x600 image gives "_800x600", and the message text becomes
						// "<renamed path>_800x600$$$".
						String imgSize = "_" + w + "x" + h;
						File compressfile =  new File(item);
						String sendFileUrl = getSendFileUrl(compressfile);
						String msg = sendFileUrl+imgSize+ "$$$";
						sessionBuilder(1305, "[图片]");
						mCurrentChatMessage = ChatMessage.obtain(mUId, mToId, mSessionType, 1305, msg);
						mCurrentChatMessage.setIsNewSession(mIsNewSession);
						mCurrentChatMessage.setContent(ChatMessage.getContentWithTime(msg, mIsNewSession,nick,icon));
						mCurrentChatMessage.setTime(mCurrentSession.getTime());
						messageBuilder();
						messageBeanBuilder();
						mChatList.add(mCurrentMessage);
						mAdapter.notifyDataSetChanged();
						MessageBackgroundHandler.getInstance(this).send(mCurrentChatMessage,mCurrentMessage);
					}else {
						EUtils.Toast("选择的图片有问题");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将图片重命名为".w"结尾的文件名，并且返回路径
	 * @param compressfile
	 * @return
	 */
	private String getSendFileUrl(File compressfile)
	{
		// Renames the file in its own directory to "<current millis>.w". Example: /a/b/img.jpg at
		// time 1000 becomes /a/b/1000.w. If the rename fails, the original absolute path is
		// returned.
		long createTime = System.currentTimeMillis();
		String newName = createTime + ".w";
		String oldName = compressfile.getName();
		String path = compressfile.getAbsolutePath().replace(oldName, "");
		File newNameFile = new File(path+newName);
		String sendFileUrl = compressfile.getAbsolutePath();
		if(compressfile.renameTo(newNameFile))
		{
			sendFileUrl = newNameFile.getAbsolutePath();
		}
		return sendFileUrl;
	}
	/**
	 * 发送拍照的照片
	 * @param data
	 */
	private void sendCameraPic(Intent data){
		String nick = mCurrentUser.getUserInfoString("_nice_name");
		String icon = mCurrentUser.getUserInfoString("_icon_uri");
		File compressfile;
		int degree;
		// mCameraFile is set when panelCarme gave the camera an output file. Otherwise the image
		// path is read from the returned intent.
		if(mCameraFile != null){
			degree = BitmapUtil.getBitmapDegree(mCameraFile.getAbsolutePath());
			// The picture is saved, using the rotation degree read from the image, into the image
			// directory. Later steps use that saved file, not the camera file.
			compressfile = ImageUtil.getSaveImage(mCameraFile.getAbsolutePath(), degree, "/TaldeVel/microMsg/image");
		}else {
			String url = UriUtil.selectImage(mContext, data);
			mCameraFile = new File(url);
			degree = BitmapUtil.getBitmapDegree(url);
			compressfile = ImageUtil.getSaveImage(url,degree,"/TaldeVel/microMsg/image");
		}
		// The camera file is deleted once the saved copy exists.
		FileUtil.deleteFile(mCameraFile);
		BitmapFactory.decodeFile(compressfile.getAbsolutePath(), options);
		String imgSize = "_" + options.outWidth + "x" + options.outHeight;
		String sendFileUrl = getSendFileUrl(compressfile);
		String msg = sendFileUrl + imgSize + "$$$";
		sessionBuilder(1305, "[图片]");
		mCurrentChatMessage = ChatMessage.obtain(mUId,mToId,mSessionType,1305,msg);
		mCurrentChatMessage.setIsNewSession(mIsNewSession);
		mCurrentChatMessage.setContent(ChatMessage.getContentWithTime(msg, mIsNewSession,nick,icon));
		mCurrentChatMessage.setTime(mCurrentSession.getTime());
		messageBuilder();
		messageBeanBuilder();
		mChatList.add(mCurrentMessage);
		mAdapter.notifyDataSetChanged();
		MessageBackgroundHandler.getInstance(this).send(mCurrentChatMessage,mCurrentMessage);
	}


	@Override
	public void onRefresh() {
		// Each pull loads the next older page and puts it at the top. Example: pageTotal 2 loads
		// page 1; the next pull reaches 0, and the header is removed so there is nothing more to
		// pull.
		pageTotal = pageTotal - 1;
		if (pageTotal > 0)
		{
			List<Message> tempList = MessageDao.getInstance().queryBean(mUId,mCurrentSession.getId().intValue(), pageTotal);
			mChatList.addAll(0, tempList);
			mAdapter.notifyDataSetChanged();
		}else {
			mChatListView.removeHeaderView();
		}
		// Runs on both branches so the pull header always stops its refresh state.
		mChatListView.onRefreshComplete();
	}

	@Override
	public void onPanelClick(ChatPanel chatPanel) {
		// Panel id 1 picks photos and needs storage read access (request code 3). Id 2 takes a
		// photo and needs the camera (request code 2). Without the permission, doNext continues
		// once it is granted.
		switch (chatPanel.getId()) {
		case 1:
			if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
			}else {
				panelPhoto();
			}
			break;
		case 2:
			if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
			}else {
				panelCarme();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode,grantResults);
	}

	/**
	 * Codes 2, 3 and 1 resume the camera, the picker and the phone call after a grant. A denial on
	 * a known code does nothing. Only unknown codes show the authorisation toast.
	 */
	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode == 2) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				panelCarme();
			}
		} else if (requestCode == 3) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				panelPhoto();
			}
		} else if (requestCode == 4) {
			if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
				
			}
		} else if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
				//点击电话按钮
				startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber)));
			}
		} else {
			Toast.makeText(mContext,"请授权后使用此功能",Toast.LENGTH_SHORT).show();
		}
	}

	private void panelCarme() {
		// With external storage the camera writes into mCameraFile. Without it, no output file is
		// set, and sendCameraPic reads the image path from the result intent instead.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (FileUtil.existExternalStorage()) {
			mCameraFile = FileUtil.cameraImageFile("/TaldeVel/microMsg/carmera");
			Uri uri = Uri.fromFile(mCameraFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	private void panelPhoto() {
		// The selected paths come back through onActivityResult under "select_result".
		mBgWorker.pickPhoneImage(this, true, false, 9);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes the character before the cursor, through the emoji fragment's helper.
		EmojiconsFragment.backspace(mChatEditer);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Code points above 127088 are sent at once as a standalone emoji message whose content is
		// the emoji's URL. Lower ones are only inserted into the editor.
		if (emojicon.getCodePonit() > 127088) {

			String sendMsg = EmojiconHandler.getBigEmojiUrl(emojicon.getCodePonit());
			String nick = mCurrentUser.getUserInfoString("_nice_name");
			String icon = mCurrentUser.getUserInfoString("_icon_uri");
			String msg = emojicon.getEmoji();
			int codePoint = Character.codePointAt(msg, 0);

			// The emoji's description is used both as the session preview and as the display
			// session content.
			sessionBuilder(1311, EmojiconHandler.getEmojiDes(codePoint).toString());
			mCurrentChatMessage = ChatMessage.obtain(mUId,mToId,mSessionType,1311);
			mCurrentChatMessage.setDisplayMessageContent(msg);
			mCurrentChatMessage.setDisplaySessionContent(EmojiconHandler.getEmojiDes(codePoint).toString());
			mCurrentChatMessage.setTime(mCurrentSession.getTime());
			mCurrentChatMessage.setContent(ChatMessage.getContentWithTime(sendMsg, mIsNewSession,nick,icon));
			messageBuilder();
			messageBeanBuilder();
			mChatList.add(mCurrentMessage);
			mAdapter.notifyDataSetChanged();
			MessageBackgroundHandler.getInstance(this).send(mCurrentChatMessage,mCurrentMessage);
		}else {
			EmojiconsFragment.input(mChatEditer,emojicon);	
		}
	}

	@Override
	public void onRecordComplete(int time, String recordPath) {
		// The path and the duration are joined by "$$$$". Example: path "/x/r" and time 5 give
		// "/x/r$$$$5".
		String msg =recordPath +"$$$$"+time;
		String nick = mCurrentUser.getUserInfoString("_nice_name");
		String icon = mCurrentUser.getUserInfoString("_icon_uri");
		sessionBuilder(1306, "[语音]");
		mCurrentChatMessage = ChatMessage.obtain(mUId, mToId, mSessionType, 1306, msg);
		mCurrentChatMessage.setIsNewSession(mIsNewSession);
		mCurrentChatMessage.setContent(ChatMessage.getContentWithTime(msg, mIsNewSession,nick,icon));
		mCurrentChatMessage.setTime(mCurrentSession.getTime());
		messageBuilder();
		messageBeanBuilder();
		// Database and send work run on the callback's thread. Only the list change and the scroll
		// are moved to the UI thread, where mAdapter must be updated.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChatList.add(mCurrentMessage);
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(WHAT_SCROLL_BUTTOM, DELAYMILLIS);
			}
		});
		MessageBackgroundHandler.getInstance(this).send(mCurrentChatMessage,mCurrentMessage);
	}




	
}
