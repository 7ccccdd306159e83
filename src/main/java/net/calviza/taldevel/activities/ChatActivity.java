/*
 * Runs one conversation screen (one-to-one, group or temporary) on top of the local session and
 * message tables. The newest message page is read into chatList, and pull to refresh counts pages
 * down toward the oldest. Every send path calls judgeNewSession, then sessionBuilder to insert or
 * update the session row, then sendMsg, which stores the row, hands it to the background sender
 * and appends it to the list. Incoming changes arrive from the session listener, the route
 * receiver and two broadcast receivers, and reach MyHandler or uiHandler so that list and header
 * changes happen on the main thread. The footer switches the editor between the keyboard, an emoji
 * panel, a "more" panel and a voice recorder row, all hosted in GoChatRootView.
 */
package net.calviza.taldevel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.calviza.chat.emoji.EmojiTools;
import net.calviza.chat.emoji.Emojicon;
import net.calviza.chat.emoji.ui.EmojiconEditText;
import net.calviza.chat.emoji.ui.EmojiconGridFragment;
import net.calviza.chat.emoji.ui.EmojiconHandler;
import net.calviza.chat.emoji.ui.EmojiconsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.adapter.ListViewMessageAdapter;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.ChatMessageListener;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.background.PublishContentWorker;
import net.calviza.taldevel.background.SessionPageListener;
import net.calviza.taldevel.bean.ChatPanel;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MemberSettingDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.MessageNoticeDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MessageNoticeTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.fragments.ChatPanelGridFragment;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.message.SessionMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.BitmapUtil;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ImageUtil;
import net.calviza.taldevel.utils.KeyboardUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.UriUtil;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.chat.widget.AudioRecorderButton;
import net.calviza.taldevel.widget.GoChatPanel;
import net.calviza.chat.widget.GoChatRootView;
import net.calviza.taldevel.widget.PullToRefreshListView;

/**
 * Serves as the list's refresh and touch listener, the emoji grid and backspace listener, the
 * footer panel grid listener and the voice recorder listener. Each of those widgets calls back
 * into this one activity.
 */
public class ChatActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, View.OnTouchListener,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		ChatPanelGridFragment.OnPanelClickListener,
		AudioRecorderButton.RecordingLinstener {

	private static final String TAG = "ChatActivity";

	/**
	 * Backing list given to the adapter in initData, kept oldest first. Older pages are inserted
	 * at index 0, and new or updated messages are added at the end or replaced in place. It is
	 * changed only in MyHandler, sendMsg and onNewIntent.
	 */
	private List<net.calviza.taldevel.bean.Message> chatList = new ArrayList<net.calviza.taldevel.bean.Message>();

	private ListViewMessageAdapter mAdapter;
	ImageButton mBack;
	PullToRefreshListView mChatListView;
	RelativeLayout mHeadLaout;
	GoChatRootView mChatRoot;
	View mVoiceLayout;
	ImageButton mSetting;
	TextView mTitle;
	TextView mStatus;
	ImageButton mGoBar;
	View mGoBarLayout;
	View mGoBarMark;
	TextView mGroupCount;
	View mChatFooterPanel;
	View mEmojiLayout;
	RelativeLayout mChatEditLayout;
	EmojiconEditText mChatEditer;
	InputMethodManager imm;
	ViewPager faceViewPager;

	Button mChatVoice;
	private AudioRecorderButton recorderButton;

	Button mChatFace;
	Button mChatMore;

	RelativeLayout popupwindowRootLayout;
	View activityWindow;
	TextView conveneLink;
	TextView conveneTitle;

	View noticeWindow;
	GoNetworkImageView noticeAvator;
	TextView noticeNick;
	TextView noticeContent;

	Button mChatSend;

	LinearLayout mFootPanelView;
	View mEditorLayout;
	/**
	 * Base height of the input box in pixels, set by setInputLayoutParams to 150 times the screen
	 * scale. afterTextChanged falls back to it for short text.
	 */
	private int mInputHeight = 0;

	private InputMethodManager inputMethodManager;
	private boolean isActive;

	public static final String BUNDLE_KEY_OPPOSITE_ID = "bundle_key_opposite_id";
	public static final String BUNDLE_KEY_SESSION_TYPE = "bundle_key_session_type";
	public static final String EXTRA_KEY_OPPOSITE_ID = "extra_key_opposite_id";
	public static final String EXTRA_KEY_SESSION_TYPE = "extra_key_session_type";
	public static final String EXTRA_KEY_ACTIVITY_ID = "extra_key_activity_id";
	public static final String EXTRA_KEY_ACTIVITY_NAME = "extra_key_activity_name";
	public static final String EXTRA_KEY_PUBLISH_TYPE = "extra_key_publish_type";
	public static final String EXTRA_KEY_PUBLISH_OBJECT = "extra_key_publish_object";

	public static final int REQUEST_CODE_NEW_JOURNEY = 1;
	public static final int REQUEST_CODE_PHOTO = 2;
	public static final int REQUEST_CODE_PUBLISH = 3;
	public static final int REQUEST_CODE_CAMERA = 4;
	public static final int REQUEST_CODE_PICK_PHOTO = 5;
	public static final int REQUEST_CODE_FORWARDING = 6;

	public static final int PANEL_FLAG_MORE = 1;
	public static final int PANEL_FLAG_EMOJI = 2;
	public static final int PANEL_FLAG_VOICE = 3;

	/**
	 * Placeholder values: onCreate replaces mUid with the current user's id, and initData replaces
	 * toId with the opposite id extra.
	 */
	private String mUid = "1";
	private String toId = "2";
	private int sessionType = 0;
	private String activityId = "";
	private String activityName = "";
	private GoRoute mRoute = null;
	private MessageReceiver mReceiver = null;
	private ChatSessionListener mSessionListener = null;
	private SessionTable currSessionTable = null;
	private ChatMessageListener listener = null;
	private boolean isOnLine = false;
	private boolean mWifiStatus = false;
	/**
	 * Refreshed on every global layout pass from InputMethodManager.isActive on the editor.
	 * showOrHidePanel and the voice button branch on it to decide whether the keyboard has to be
	 * closed first.
	 */
	private boolean mHasInputMethod = false;
	/**
	 * True while the voice recorder row stands in place of the text editor. The voice button flips
	 * it, and showOrHidePanel picks the keyboard or voice icon from it.
	 */
	private boolean mShowVoiceLayout = false;
	/**
	 * Output file for the camera intent, set by panelCarme only when external storage exists. When
	 * it is null, onActivityResult takes the picture location from the returned intent instead.
	 */
	private File mCameraFile = null;

	private MessageBackgroundHandler mBackgroundSender;
	private MyHandler mMessageHandler;

	/**
	 * Both filters feed receivers that inject registers and onDestroy unregisters. The first
	 * carries online and offline notices; the second carries the chat broadcasts read by
	 * _chatBroadcastReceiver.
	 */
	IntentFilter networkStatusFilter = new IntentFilter(
			"net.calviza.taldevel.goroute.ON_OFF_LINE_NOTIFY");
	IntentFilter messageFilter = new IntentFilter(
			"action_chat_background_sender");

	/**
	 * Index of the lowest message page loaded so far. initData sets it to the page count,
	 * loadLvChatData and onRefresh count it down, and at 0 the pull header can be removed.
	 */
	private long pageTotal = 0;
	/**
	 * Shared decode options with inJustDecodeBounds set in initData. decodeFile therefore only
	 * fills outWidth and outHeight for the size suffix of image messages and does not build a
	 * bitmap.
	 */
	private BitmapFactory.Options options = null;

	/**
	 * arg1 codes read by MyHandler: 4 appends a message whose row was just updated, and 5 appends
	 * or replaces a message. Code 7 is handled there as a literal.
	 */
	public static final int UPDATE_MESSAGE_DB_FOR_SEND = 4;
	public static final int UPDATE_MESSAGE_AND_APPEND_TIPS = 5;
	/**
	 * Counter for testChat. Odd values send a text and even values send an image, so the first
	 * tick sends text.
	 */
	private int testTimes = 1;

	/**
	 * MSG_TYPE_UPDATE_LIST is both the what of messages built with obtainMessage and an arg1
	 * meaning "page loaded, scroll to the end". It equals BACKGROUND_DATA_SESSION_UPDATE, so the
	 * load that initData starts takes that branch of loadLvChatData.
	 */
	public static final int MSG_TYPE_UPDATE_LIST = 1;
	public static final int MSG_TYPE_TEST = 2;

	/**
	 * Actions for loadLvChatData, copied into arg1. Action 1 loads a page and tops it up from the
	 * page before when it is short; action 2 loads exactly one older page for pull to refresh.
	 */
	public static final int BACKGROUND_DATA_SESSION_UPDATE = 1;
	public static final int BACKGROUND_DATA_MESSAGE = 2;

	// Scrolls the chat list to the bottom
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code 6 is the only request handled. Selecting the adapter count with top offset 0
			// moves the list to its last row.
			case 6:
				mChatListView.setSelectionFromTop(mAdapter.getCount(), 0);
				break;
			default:
				break;
			}
		}
	};

	public ChatActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Debuger.logD(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		// Appending an empty string turns the numeric id into the String form that every DAO call
		// here takes for the user id.
		mUid = CurrentUserInfos.getInstance(this).getId() + "";
		mMessageHandler = new MyHandler();

		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		// Registration happens first. initData runs last because it needs the views from initView
		// for the status, header and adapter, and the handler created above for the first page
		// load.
		inject();
		initView();
		setListener();

		initData(intent);
		// The screen starts with the editor unfocused and the keyboard closed.
		showOrHideInputMethod(false);
	}

	private void initView() {
		mHeadLaout = (RelativeLayout) findViewById(R.id.head_layout);
		mChatRoot = (GoChatRootView) findViewById(R.id.chat_root);
		mChatEditLayout = (RelativeLayout) findViewById(R.id.chat_edit_layout);
		mChatListView = (PullToRefreshListView) findViewById(R.id.chat_listview);
		mBack = (ImageButton) findViewById(R.id.headLeftImage);
		mGoBar = (ImageButton) findViewById(R.id.headRightGoBar);
		mGoBarLayout = findViewById(R.id.gobar_layout);
		mGoBarMark = findViewById(R.id.gobar_mark);
		mSetting = (ImageButton) findViewById(R.id.headRightImage);
		mTitle = (TextView) findViewById(R.id.headCenter);
		mStatus = (TextView) findViewById(R.id.headStatus);
		mGroupCount = (TextView) findViewById(R.id.head_group_count);
		popupwindowRootLayout = (RelativeLayout) findViewById(R.id.popupwindow);
		activityWindow = findViewById(R.id.activity_window);
		conveneLink = (TextView) findViewById(R.id.convene_link);
		conveneTitle = (TextView) findViewById(R.id.convene_tilte);
		noticeWindow = findViewById(R.id.notice_window);
		noticeAvator = (GoNetworkImageView) findViewById(R.id.avatar);
		noticeNick = (TextView) findViewById(R.id.notice_nick);
		noticeContent = (TextView) findViewById(R.id.notice_content);

		mChatEditer = (EmojiconEditText) findViewById(R.id.chat_footer_editor);
		mChatMore = (Button) findViewById(R.id.chat_footer_more_btn);
		mChatSend = (Button) findViewById(R.id.chat_send_btn);
		mChatVoice = (Button) findViewById(R.id.chat_footer_voice);
		mChatFace = (Button) findViewById(R.id.chat_footer_face);
		mEditorLayout = findViewById(R.id.editor_layout);
		mVoiceLayout = findViewById(R.id.voice_layout);
		recorderButton = (AudioRecorderButton) findViewById(R.id.recorder_btn);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		float scaleHeight = Tools.getScaleHeight(ChatActivity.this);
		// Header height is 150 units times the scale from Tools; setInputLayoutParams uses the
		// same formula for the input box.
		int titleHeight = (int) (150 * scaleHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
		mHeadLaout.setLayoutParams(params);
		conveneLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Sets the initial input height, which also records mInputHeight for later text changes.
		resetInputLayoutHeight(true);
		initFooterPanel();
	}

	/**
	 * Inflates the footer without a parent and hands it to the root view, which shows and hides
	 * it. The emoji and "more" panels are siblings inside it, and showOrHidePanel switches between
	 * them through their visibility.
	 */
	private void initFooterPanel() {
		mFootPanelView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.chat_footer, null);
		mChatRoot.setFootPanelView(mFootPanelView);
		mEmojiLayout = mFootPanelView.findViewById(R.id.emojicons);
		mChatFooterPanel = mFootPanelView.findViewById(R.id.panels);
	}

	/**
	 * Reads the conversation target from the intent, finds or prepares the session row, loads the
	 * newest messages and sets up the header, adapter and activity banner. Called from onCreate,
	 * and from onNewIntent after the list and adapter are cleared.
	 */
	private void initData(Intent intent) {

		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		String oppositeId = intent.getStringExtra(EXTRA_KEY_OPPOSITE_ID);
		sessionType = intent.getIntExtra(EXTRA_KEY_SESSION_TYPE, 0);
		activityId = intent.getStringExtra(EXTRA_KEY_ACTIVITY_ID);
		activityName = intent.getStringExtra(EXTRA_KEY_ACTIVITY_NAME);

		toId = oppositeId;

		// A stored row means an existing conversation. Otherwise an unsaved SessionTable is kept,
		// and sessionBuilder inserts it on the first send.
		currSessionTable = SessionDao.getInstance().exist(mUid, oppositeId,
				sessionType);

		if (currSessionTable == null) {
			currSessionTable = new SessionTable();
		}

		// A null or 0 id marks a session that is not yet in the database; the same test recurs in
		// judgeNewSession, goBack and sessionBuilder.
		if (currSessionTable.getId() != null
				&& currSessionTable.getId() != 0) {

			pageTotal = MessageDao.getInstance().queryPageTotal(
					currSessionTable.getUid(), currSessionTable.getId());

			// Runs before the page read so the list shows the new values. The steps clear the
			// unread mark, move this session's status 3 rows to 2, and reset to 0 any status 99
			// rows the background sender no longer tracks.
			updateSession(currSessionTable.getId());
			updateMessage(currSessionTable.getId(), 2);
			updateMessage(currSessionTable.getId());

			// Loads page pageTotal, the newest. Because the action is 1, a page under 10 rows also
			// pulls in the page before it and lowers pageTotal.
			loadLvChatData(currSessionTable.getUid(),
					currSessionTable.getSessionId(), pageTotal,
					MSG_TYPE_UPDATE_LIST, mMessageHandler);
		} else {
			currSessionTable.setUid(mUid);
			currSessionTable.setOppositeId(oppositeId);
			currSessionTable.setSessionType(sessionType);
			// New sessions default to sendable; sendMsg hands a message to the background sender
			// only when canSend is 1.
			currSessionTable.setCanSend(1);
			// Member id type is 1 for group sessions and 0 otherwise, matching what sessionBuilder
			// sets and the type updateHeader queries with.
			int memberIdType = 0;
			if (sessionType == SessionTable.SESSION_TYPE_GROUP) {
				memberIdType = 1;
			}
			currSessionTable.setMemberIdType(memberIdType);
		}

		// Checked after loadLvChatData may have lowered pageTotal. Example: with 2 pages and a
		// short page 2, pageTotal drops to 1, both pages are shown and the pull header is removed.
		if (pageTotal < 2) {
			mChatListView.removeHeaderView();
		}

		// Default status text. Temporary sessions override it below, and the network receiver
		// later shows or hides it by online state.
		mStatus.setText("局域网");

		if (sessionType == SessionTable.SESSION_TYPE_TEMP) {
			mStatus.setText("临时对话");
			mStatus.setVisibility(View.VISIBLE);
		} else if (sessionType == SessionTable.SESSION_TYPE_GROUP) {
			mGoBarLayout.setVisibility(View.VISIBLE);
		}

		// The adapter is built once per conversation; onNewIntent sets it to null so a new intent
		// gets a fresh adapter over the cleared list.
		if (mAdapter == null) {
			mAdapter = new ListViewMessageAdapter(ChatActivity.this, chatList,
					mMessageHandler);
			mChatListView.setAdapter(mAdapter);
			mChatListView.setSelection(mAdapter.getCount());
		}

		// A non-empty activity id shows the activity banner instead of the notice window.
		// showNotice leaves the popup alone while this banner is visible.
		if (!Tools.isEmpty(activityId)) {
			popupwindowRootLayout.setVisibility(View.VISIBLE);
			activityWindow.setVisibility(View.VISIBLE);
			noticeWindow.setVisibility(View.GONE);
			conveneTitle.setText(activityName);
		}
	}

	/**
	 * Zeroes the unread mark on the session row, then tells the session page listener about this
	 * id and asks it to recount the total.
	 */
	private void updateSession(int sessionId) {

		HashMap<String, Object> update = new HashMap<String, Object>();
		HashMap<String, Object> where = new HashMap<String, Object>();

		update.put("markNum", 0);
		where.put("id", sessionId);

		SessionDao.getInstance().update(update, where);
		SessionPageListener sessionPage = SessionPageListener.getInstance();
		sessionPage.onSessionMarkId(sessionId);
		sessionPage.OnSessionMarkTotal();
	}

	/**
	 * Sets the given status on this user's rows in the session that are at status 3; initData
	 * calls it with 2. The two-int call resolves here rather than to the varargs overload.
	 */
	private void updateMessage(int sessionId, int status) {
		HashMap<String, Object> update = new HashMap<String, Object>();
		HashMap<String, Object> where = new HashMap<String, Object>();

		update.put("status", status);
		where.put("sessionTableId", sessionId);
		where.put("uid", currSessionTable.getUid());
		where.put("status", 3);

		MessageDao.getInstance().update(update, where);
	}

	/**
	 * Scans the session's rows still at status 99, the status sendMsg stores on insert, and resets
	 * each one the background sender does not report as sending to 0. The fourth colon-separated
	 * field of the message id is parsed as the long time the sender tracks: for a:b:c:1700 that is
	 * 1700. An id with fewer fields throws.
	 */
	private void updateMessage(int sessionId) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("status", 99);
		map.put("sessionTableId", sessionId);

		List<MessageTable> sendingList = MessageDao.getInstance()
				.query(map);

		if (sendingList != null && sendingList.size() > 0) {
			long time = 0;

			for (MessageTable item : sendingList) {
				time = Long.parseLong(item.getMsgId().split(":")[3]);
				if (!MessageBackgroundHandler.getInstance(context)
						.checkMessageIsSending(time)) {
					// The query map is cleared and reused as the update map, so only status is
					// written, by row id.
					map.clear();
					map.put("status", 0);
					MessageDao.getInstance().update(map, item.getId().intValue());
				}
			}
		}
	}

	/**
	 * Gives each listed message row status 2, parses it into a display bean and posts it to
	 * MyHandler with arg1 4 so it is appended on the main thread. It then clears the unread mark
	 * of the session of the last id; an empty or null array does nothing.
	 */
	private synchronized void updateMessage(int type, int... ids) {

		HashMap<String, Object> update = new HashMap<String, Object>();
		update.put("status", 2);
		int sessionId = 0;

		if (ids != null && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {

				MessageTable messageTable = (MessageTable) MessageDao
						.getInstance().query(ids[i]);
				sessionId = messageTable.getSessionTableId();
				messageTable.setStatus(2);
				MessageDao.getInstance().update(messageTable);

				net.calviza.taldevel.bean.Message message = net.calviza.taldevel.bean.Message
						.parse(messageTable, context);

				Message msg = mMessageHandler.obtainMessage(
						MSG_TYPE_UPDATE_LIST, message);
				msg.arg1 = UPDATE_MESSAGE_DB_FOR_SEND;
				mMessageHandler.sendMessage(msg);
			}

			updateSession(sessionId);
		}
	}

	private void inject() {
		// Connects every incoming source: the route receiver for type 724, the shared background
		// sender, the session listener and the two broadcast receivers. onDestroy undoes each of
		// these registrations except the sender.
		mRoute = GoRoute.getsInstance(this);
		mReceiver = new ChatReceiver();
		MessageFilter filter = new MessageFilter();
		filter.addType(724);
		mRoute.registerMsgReceiver(mReceiver, filter);
		mBackgroundSender = MessageBackgroundHandler.getInstance(context);
		listener = ChatMessageListener.getInstance(this);
		mSessionListener = new ChatSessionListener();
		listener.registerSessionListener(mSessionListener);
		registerReceiver(_networkStatusChange, networkStatusFilter);
		// From Android 13 a context-registered receiver takes an export flag. The chat broadcast
		// is registered as not exported there, and with the plain call on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(_chatBroadcastReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(_chatBroadcastReceiver, messageFilter);
		}
	}

	/**
	 * Switches the footer between keyboard, emoji panel, "more" panel and voice row. With the
	 * keyboard up, it closes the keyboard and opens the requested panel. With the footer open,
	 * asking for the other panel swaps panels and asking for the one already shown brings the
	 * keyboard back. With neither open, it opens the requested panel.
	 */
	private void showOrHidePanel(int flag) {

		if (mHasInputMethod) {
			showOrHideInputMethod(false);
			if (flag == PANEL_FLAG_EMOJI) {

				mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
				mEditorLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);

				mChatFooterPanel.setVisibility(View.GONE);
				mEmojiLayout.setVisibility(View.VISIBLE);
				mChatRoot.showFootPanel(mHasInputMethod);

			} else if (flag == PANEL_FLAG_MORE) {

				mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);

				mEditorLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);

				mChatFooterPanel.setVisibility(View.VISIBLE);
				mEmojiLayout.setVisibility(View.GONE);
				mChatRoot.showFootPanel(mHasInputMethod);

			} else if (flag == PANEL_FLAG_VOICE) {

				if (mShowVoiceLayout) {
					mChatVoice
							.setBackgroundResource(R.drawable.chat_keyboard_btn);
				} else {
					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
				}
				mChatFooterPanel.setVisibility(View.GONE);
				mEmojiLayout.setVisibility(View.GONE);
			}

		} else {
			// No keyboard is up, so the footer state decides whether to toggle panels or open one.
			if (mChatRoot.isShowFootPanel()) {
				if (flag == PANEL_FLAG_EMOJI) {

					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);

					if (mChatFooterPanel.getVisibility() == View.VISIBLE) {
						// 仅仅隐藏分类面板
						mChatFooterPanel.setVisibility(View.GONE);
						mEmojiLayout.setVisibility(View.VISIBLE);
					} else {
						if (mEmojiLayout.getVisibility() == View.VISIBLE) {
							// 弹开键盘
							showOrHideInputMethod(true);
						}
					}
				} else if (flag == PANEL_FLAG_MORE) {

					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);

					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);

					if (mChatFooterPanel.getVisibility() == View.VISIBLE) {
						// 弹开键盘
						showOrHideInputMethod(true);
					} else {
						if (mEmojiLayout.getVisibility() == View.VISIBLE) {
							// 仅仅隐藏表情面板
							mChatFooterPanel.setVisibility(View.VISIBLE);
							mEmojiLayout.setVisibility(View.GONE);
						}
					}

				}
			} else {

				if (flag == PANEL_FLAG_EMOJI) {

					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);
					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					mChatFooterPanel.setVisibility(View.GONE);
					mEmojiLayout.setVisibility(View.VISIBLE);
					mChatRoot.showFootPanel(mHasInputMethod);

				} else if (flag == PANEL_FLAG_MORE) {

					mChatVoice.setBackgroundResource(R.drawable.chat_voice_btn);

					mEditorLayout.setVisibility(View.VISIBLE);
					mVoiceLayout.setVisibility(View.GONE);
					mChatFooterPanel.setVisibility(View.VISIBLE);
					mEmojiLayout.setVisibility(View.GONE);
					mChatRoot.showFootPanel(mHasInputMethod);

				} else if (flag == PANEL_FLAG_VOICE) {

					if (mShowVoiceLayout) {
						mChatVoice
								.setBackgroundResource(R.drawable.chat_keyboard_btn);
					} else {
						mChatVoice
								.setBackgroundResource(R.drawable.chat_voice_btn);
					}
					mChatFooterPanel.setVisibility(View.GONE);
					mEmojiLayout.setVisibility(View.GONE);
				}
			}

			// Waits 300 ms so the scroll to the last message runs after the footer change has had
			// its layout pass.
			Message message = scrollHandler.obtainMessage(6);
			scrollHandler.sendMessageDelayed(message, 300);

		}
	}

	/**
	 * Focus and keyboard move together: showing focuses the editor before opening the keyboard,
	 * and hiding clears focus before closing it.
	 */
	private void showOrHideInputMethod(boolean isShown) {
		if (isShown) {
			mChatEditer.requestFocus();
			KeyboardUtil.openKb(this, mChatEditer);
		} else {
			mChatEditer.clearFocus();
			KeyboardUtil.hideKb(this, mChatEditer);
		}
	}

	private void setListener() {

		mChatRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The keyboard height is the screen height minus the bottom of the visible
						// frame, and above 100 px the keyboard counts as open. Only a height at
						// least as large as the stored one is saved and passed to the root view.
						// Example: stored 600 and measured 550 leaves 600 in place.
						Rect r = new Rect();
						// 获取当前界面可视部分
						mChatRoot.getWindowVisibleDisplayFrame(r);
						// 获取屏幕的高度
						int screenHeight = mChatRoot.getRootView().getHeight();
						// 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
						int height = screenHeight - r.bottom;

						int[] location = new int[2];
						mChatRoot.getLocationInWindow(location);

						if (height > 100) {
							// 首先判断当前鍵盤的高度有沒有變化
							int hh = SharePreferenceUtil.getInstance()
									.getIntValue(
											"key_virtual_keyboard_height");
							if (height >= hh) {
								SharePreferenceUtil.getInstance().saveValue(
										"key_virtual_keyboard_height",
										height);
								mChatRoot.setInputMethodHeight(height);
							}
						}
						// mHasInputMethod follows isActive on each layout pass, and the panel and
						// voice logic read it.
						isActive = inputMethodManager.isActive(mChatEditer);
						if (isActive) {
							mHasInputMethod = true;
						} else {
							mHasInputMethod = false;
						}
					}
				});

		mChatEditer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list's interrupt layout is switched on whenever the editor or a panel button
				// is used, and switched off again in onTouch when the list itself is touched.
				mChatListView.setInterruptLayout(true);

				showOrHideInputMethod(true);
				mChatFace
						.setBackgroundResource(R.drawable.chat_emoji_btn);
			}
		});

		mChatEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mChatListView.setInterruptLayout(true);
					
					mChatFace.setBackgroundResource(
							R.drawable.chat_emoji_btn);

				}
			}
		});

		mChatEditer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 当输入框有字符则显示发送按钮，隐藏更多按钮
				if (s.toString().trim().length() > 0) {
					mChatSend.setVisibility(View.VISIBLE);
					mChatMore.setVisibility(View.GONE);

				} else {
					mChatSend.setVisibility(View.GONE);
					mChatMore.setVisibility(View.VISIBLE);
				}

				// Height grows in steps by trimmed length: 0 to 14 characters use mInputHeight, 15
				// to 30 use 170, 31 to 45 use 213, and 46 or more use 270. Example: 20 characters
				// give 170 px.
				int length = s.toString().trim().length();
				ViewGroup.LayoutParams params = mChatEditLayout
						.getLayoutParams();
				if (length >= 15 && length < 31) {

					params.height = 170;
					mChatEditLayout.setLayoutParams(params);

				} else if (length >= 31 && length < 46) {

					params.height = 213;
					mChatEditLayout.setLayoutParams(params);

				} else if (length >= 46) {

					params.height = 270;
					mChatEditLayout.setLayoutParams(params);

				} else {

					params.height = mInputHeight;
					mChatEditLayout.setLayoutParams(params);
				}
			}
		});

		activityWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the activity's detail page, built from the base URL constant and this
				// screen's activity id.
				String url = Const.GO_BAR_URL + "/ztx/v100/gobar/active-detail?actId=" + activityId;
				UIHelper.showGoBrowserPage(context, url);
			}
		});

		noticeWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showNotice(context, toId);
			}
		});

		recorderButton.setRecordingLinstener(this);

		mChatSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = mChatEditer.getText().toString();
				// Whitespace-only text is not sent. The raw text becomes the session summary and
				// the obtained body, while the content actually set carries the emoji-converted
				// text wrapped with the new-session flag.
				if (!Tools.isEmpty(msg.trim())) {

					String converMsgString = EmojiTools
							.getConverEmojiText(mChatEditer.getText());

					// Must run before sessionBuilder, which gives a new session its id and would
					// turn 1327 into 1328.
					int isNewSession = judgeNewSession();
					long createTime = System.currentTimeMillis();

					sessionBuilder(currSessionTable, msg,
							1304, toId, createTime);

					String receiverIds = MessageBusiness.getInstance()
							.getReceiverIds(sessionType,
									currSessionTable.getOppositeId());

					ChatMessage chatMessage = ChatMessage.obtain(mUid,
							currSessionTable.getSessionId(), sessionType,
							1304, msg, receiverIds);

					// Temporary sessions also embed the sender's nick and icon in the content.
					if (sessionType == SessionTable.SESSION_TYPE_TEMP) {

						String nick = CurrentUserInfos.getInstance()
								.getNickName();
						String icon = CurrentUserInfos.getInstance()
								.getUserIconUri();

						chatMessage.setContent(ChatMessage
								.getContentWithTime(converMsgString,
										isNewSession, nick, icon));
					} else {
						chatMessage.setContent(ChatMessage
								.getContentWithTime(converMsgString,
										isNewSession));
					}
					chatMessage.setTime(createTime);
					sendMsg(chatMessage);
					// Clearing the editor fires afterTextChanged, which brings back the "more"
					// button and the base height.
					mChatEditer.setText("");
				}
			}
		});

		mChatFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mShowVoiceLayout = false;
				mChatListView.setInterruptLayout(true);
				// Each tap puts a new emoji fragment in the footer before showOrHidePanel decides
				// what to show.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.emojicons,
								EmojiconsFragment.newInstance(false)).commit();
				showOrHidePanel(PANEL_FLAG_EMOJI);

			}
		});

		mChatMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShowVoiceLayout = false;
				mChatListView.setInterruptLayout(true);
				// Each tap puts a new panel grid for this session type in the footer; the grid's
				// clicks come back through onPanelClick.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(
								R.id.panels,
								ChatPanelGridFragment.newInstance(sessionType,
										0)).commit();
				showOrHidePanel(PANEL_FLAG_MORE);
			}
		});

		mChatVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// There are three cases. With the keyboard up, it collapses the footer and shows
				// the voice row. With the voice row showing, it returns to the editor with the
				// keyboard. Otherwise it collapses everything, resets the input height and shows
				// the voice row.
				if (mHasInputMethod) {
					mChatRoot.hideFootPanel();
					mEditorLayout.setVisibility(View.GONE);
					mVoiceLayout.setVisibility(View.VISIBLE);
					mShowVoiceLayout = true;
					showOrHidePanel(PANEL_FLAG_VOICE);

				} else {
					if (mShowVoiceLayout) {

						showOrHideInputMethod(true);
						mEditorLayout.setVisibility(View.VISIBLE);
						mVoiceLayout.setVisibility(View.GONE);
						mShowVoiceLayout = false;
						showOrHidePanel(PANEL_FLAG_VOICE);
					} else {
						mChatRoot.hideFootPanel();
						showOrHideInputMethod(false);
						resetInputLayoutHeight(false);
						mEditorLayout.setVisibility(View.GONE);
						mVoiceLayout.setVisibility(View.VISIBLE);
						mShowVoiceLayout = true;
						showOrHidePanel(PANEL_FLAG_VOICE);
					}
				}
			}
		});

		mSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isGroup = currSessionTable.getSessionType().intValue() == SessionTable.SESSION_TYPE_GROUP;
				// An empty session id, as in a session not yet sent to, is passed as an empty
				// string.
				String s = Tools.isEmpty(currSessionTable.getSessionId()) ? ""
						: currSessionTable.getSessionId();

				UIHelper.showChatSetting(ChatActivity.this,
						currSessionTable.getOppositeId(), s, isGroup,
						sessionType);
			}
		});

		mChatListView.setOnRefreshListener(this);
		mChatListView.setOnTouchListener(this);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mGoBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the per-group new-publish flag keyed by toId, which onResume reads to
				// show mGoBarMark, then opens the group page.
				SharePreferenceUtil.getInstance().saveValue(
						toId + "_key_new_publish",
						Boolean.valueOf(false));
				String url = Const.GO_BAR_URL + "group?";
				String groupId = "groupId=" + currSessionTable.getOppositeId();
				UIHelper.showGoBrowserPage(context, url + groupId);

			}
		});

	}

	/**
	 * Posts itself again on mMessageHandler every 1000 ms and alternates testText and testPic by
	 * the parity of testTimes.
	 */
	private void testChat() {

		mMessageHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Debuger.logD(TAG, "testChat");
				switch (testTimes % 2) {
				case 0:
					testPic();
					break;
				case 1:
					testText();
					break;
				default:
					break;
				}
				testTimes++;
				testChat();
			}
		}, 1000);
	}

	/**
	 * Sends a numbered text message through the same judgeNewSession, sessionBuilder and sendMsg
	 * steps as the send button.
	 */
	private void testText() {
		String msg = "测试消息" + testTimes;
		int isNewSession = judgeNewSession();
		long createTime = System.currentTimeMillis();

		sessionBuilder(currSessionTable, msg, 1304, toId,
				createTime);

		String receiverIds = MessageBusiness.getInstance().getReceiverIds(
				sessionType, currSessionTable.getOppositeId());

		ChatMessage chatMessage = ChatMessage.obtain(mUid,
				currSessionTable.getSessionId(), sessionType,
				1304, msg, receiverIds);

		chatMessage.setContent(ChatMessage.getContentWithTime(msg,
				isNewSession));
		chatMessage.setTime(createTime);
		sendMsg(chatMessage);
	}

	/**
	 * Sends a fixed image file only if it exists. Decoding bounds only gives the size suffix: a
	 * 640 by 480 file yields its path plus "_640x480$$$".
	 */
	private void testPic() {
		long createTime = System.currentTimeMillis();
		File testFile = new File(
				FileUtil.createFileDir("/TaldeVel/imagewall"),
				"/30059_30041_1302_1429497571772.jpg");
		int isNewSession;
		String msg = "";

		if (testFile.exists()) {

			BitmapFactory.decodeFile(testFile.getAbsolutePath(), options);
			String imgSize = "_" + options.outWidth + "x" + options.outHeight;
			msg = testFile.getAbsolutePath() + imgSize + "$$$";
			isNewSession = judgeNewSession();
			sessionBuilder(currSessionTable, "[图片]",
					1305, toId, createTime);

			String receiverIds = MessageBusiness.getInstance().getReceiverIds(
					sessionType, currSessionTable.getOppositeId());

			ChatMessage chatMessage = ChatMessage.obtain(mUid,
					currSessionTable.getSessionId(), sessionType,
					1305, msg, receiverIds);
			chatMessage.setIsNewSession(isNewSession);
			chatMessage.setTime(createTime);

			sendMsg(chatMessage);
		}
	}

	/**
	 * For a stored temporary session, deletes its messages and its row and reports the deletion.
	 * For any stored session, it then asks the page listener to refresh the marks before
	 * finishing.
	 */
	private void goBack() {
		SessionPageListener sessionPageListener = SessionPageListener
				.getInstance();
		// 删除临时对话
		if (currSessionTable.getSessionType().intValue() == SessionTable.SESSION_TYPE_TEMP
				&& currSessionTable.getId() != null
				&& currSessionTable.getId() != 0) {
			MessageBusiness.getInstance().delSession(mUid,
					currSessionTable.getId().intValue());
			SessionDao.getInstance().delete(mUid, currSessionTable.getId().intValue());
			sessionPageListener.onDeleteSessionId(currSessionTable.getId());
		}

		if (currSessionTable.getId() != null
				&& currSessionTable.getId() != 0) {
			sessionPageListener.onSessionMarkId(currSessionTable.getId());
			sessionPageListener.OnSessionMarkTotal();
		}
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			ret = true;
			break;

		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Receives session and message ids from ChatMessageListener. Only the two id callbacks act;
	 * the others are empty.
	 */
	class ChatSessionListener implements ChatMessageListener.SessionListener {

		@Override
		public void onSessionId(int id) {

			// Id 0 is ignored. A stored session matching this conversation's user, type and
			// opposite id replaces currSessionTable, which gives an unsaved conversation its id,
			// and its unread mark is cleared. Any failure, such as a null row, is only logged.
			if (id != 0) {
				try {
					SessionTable sessionTable = SessionDao.getInstance().query(
							id);

					if (sessionTable.getUid().equals(
							currSessionTable.getUid())
							&& sessionTable.getSessionType().equals(
									currSessionTable.getSessionType())
							&& sessionTable.getOppositeId().equals(
									currSessionTable.getOppositeId())) {

						currSessionTable = sessionTable;
						updateSession(id);
					}
				} catch (Exception e) {
					Debuger.logD(TAG, e.getMessage());
				}
			}
		}

		@Override
		public void onSessionAdd(String sessionId) {

		}

		@Override
		public void onSessionRemove(String sessionId) {

		}

		@Override
		public void onSessionUnreadTotal(int total) {

		}

		@Override
		public void onMessageUnreadTotal(int total) {

		}

		@Override
		public void onMessageId(int type, int... id) {

			// Only the first id decides whether the batch belongs to this conversation; the whole
			// array is then processed.
			if (id != null && id.length > 0) {

				MessageTable table = (MessageTable) MessageDao.getInstance()
						.query(id[0]);

				if (table != null) {

					// For toIdType 1303 the message is matched by its session id, and for other
					// types by its sender id. In both cases the user and the session type must
					// match too.
					if (table.getToIdType().intValue() == 1303) {
						if (table.getSessionId().equals(
								currSessionTable.getOppositeId())
								&& table.getUid().equals(
										currSessionTable.getUid())
								&& table.getToIdType().intValue() == currSessionTable
										.getSessionType().intValue()) {

							// New-notice messages refresh the notice window instead of the list,
							// posted to the main looper so the view changes run on the UI thread.
							if (table.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
								new Handler(Looper.getMainLooper())
								.post(new Runnable() {

									@Override
									public void run() {
										showNotice();
									}
								});
							} else {
								// Every id in the array gets status 2 and is appended through
								// MyHandler.
								updateMessage(type, id);
							}
						}
					} else {
						if (table.getFromId().equals(
								currSessionTable.getOppositeId())
								&& table.getUid().equals(
										currSessionTable.getUid())
								&& table.getToIdType().intValue() == currSessionTable
										.getSessionType().intValue()) {

							if (table.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_NEW_NOTICE) {
								new Handler(Looper.getMainLooper())
								.post(new Runnable() {

									@Override
									public void run() {
										showNotice();
									}
								});
							} else {
								updateMessage(type, id);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reacts to route messages of type 724 for this conversation and changes the header through
	 * uiHandler, 200 ms later.
	 */
	class ChatReceiver extends MessageReceiver {

		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {

			if (724 == type) {
				SessionMessage sessionMessage = SessionMessage.obtain(msg);

				// Content type 2713 naming the current user among the response members shows the
				// settings button (value 0).
				if (2713 == sessionMessage
						.getContentType().intValue()
						&& sessionMessage.getSessionId().equals(toId)
						&& sessionMessage.getResponseMemberIds()
								.contains(mUid)) {
					Message message = uiHandler.obtainMessage(
							UI_HANDLER_UPDATE_SETTING, 0);
					uiHandler.sendMessageDelayed(message, 200);
				}

				// Content type 2714 hides the settings button (value 8) when no group row exists
				// or when the current user is among the response members.
				if (2714 == sessionMessage.getContentType().intValue()
						&& sessionMessage.getSessionId().equals(toId)) {

					GroupTable table = GroupDao.getInstance().query(mUid,
							sessionMessage.getSessionId());

					if (table == null) {
						Message message = uiHandler.obtainMessage(
								UI_HANDLER_UPDATE_SETTING, 8);
						uiHandler.sendMessageDelayed(message, 200);
					} else {
						if (sessionMessage.getResponseMemberIds()
								.contains(mUid)) {
							Message message = uiHandler.obtainMessage(
									UI_HANDLER_UPDATE_SETTING, 8);
							uiHandler.sendMessageDelayed(message, 200);
						}
					}
				}

				// Any 724 message for this conversation refreshes the title and member count.
				if (sessionMessage.getSessionId().equals(toId)) {
					Message message = uiHandler.obtainMessage(
							UI_HANDLER_UPDATE_TEXT,
							sessionMessage.getSessionId());
					uiHandler.sendMessageDelayed(message, 200);
				}
			}

			return false;
		}

	}

	/**
	 * Returns 1328 when the session already has a stored id and 1327 when it does not. Callers
	 * read it before sessionBuilder changes that.
	 */
	private int judgeNewSession() {
		int isNewSession;
		if (currSessionTable.getId() != null
				&& currSessionTable.getId() != 0) {
			isNewSession = 1328;
		} else {
			isNewSession = 1327;
		}
		return isNewSession;
	}

	/**
	 * Re-reads the session row by id, so sessionBuilder must have given currSessionTable an id
	 * first; if no row is found, nothing is sent. Otherwise it stores the message with status 99,
	 * appends the display bean and scrolls to the end. The background sender gets the message only
	 * when canSend is 1, after the shield setting for the opposite member is reset to 0.
	 */
	private void sendMsg(ChatMessage chatMessage) {
		currSessionTable = SessionDao.getInstance().query(
				currSessionTable.getId().intValue());

		if (currSessionTable != null) {
			MessageTable table = MessageTable.parse(mUid, chatMessage,
					99, currSessionTable.getId().intValue());

			int flagTime = MessageDao.getInstance().checkShowTime(
					mUid, currSessionTable.getId(), chatMessage.getTime());

			table.setFlagTime(flagTime);
			table.setSessionTableId(currSessionTable.getId());

			int msgIndex = MessageDao.getInstance().insert(table);
			// The inserted row id goes into both the row and the bean, so later status updates
			// refer to this message.
			table.setId(msgIndex);

			net.calviza.taldevel.bean.Message message = net.calviza.taldevel.bean.Message
					.parse(table, context);
			message.setId(msgIndex);
			message.setCacheKey(String.valueOf(chatMessage.getTime())); // the background sender keeps it under its time

			if (currSessionTable.getCanSend().intValue() == 1) {

				HashMap<String, Object> update = new HashMap<String, Object>();
				update.put("shield", 0);
				MemberSettingDao.getInstance().setMemberSetting(mUid,
						currSessionTable.getOppositeId(),
						currSessionTable.getMemberIdType(), update);
				mBackgroundSender.send(chatMessage, message);
			}

			chatList.add(message);
			mAdapter.notifyDataSetChanged();
			scrollHandler.sendEmptyMessageDelayed(6, 300);
		}
	}

	/**
	 * Main-thread entry point for list changes, created in onCreate and again in onNewIntent. A
	 * what of 0 or less is dropped. arg1 1 to 3 prepends a loaded page, 4 appends, 5 appends or
	 * replaces for this conversation, and 7 replaces a known message or appends a new one for this
	 * conversation.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				switch (msg.arg1) {
				case MSG_TYPE_UPDATE_LIST:
				case 2:
				case 3:
					chatList.addAll(0, (List<net.calviza.taldevel.bean.Message>) msg.obj);
					mAdapter.notifyDataSetChanged();
					// A first load jumps to the end. An older page keeps its newest row in view:
					// 10 prepended rows give what 10 and selection 9.
					if (msg.arg1 == MSG_TYPE_UPDATE_LIST) {
						mChatListView.setSelection(mAdapter.getCount());
					} else {
						mChatListView.setSelection(msg.what - 1);
					}
					mChatListView.onRefreshComplete();
					break;
				case UPDATE_MESSAGE_DB_FOR_SEND:
					net.calviza.taldevel.bean.Message offlineMsg = (net.calviza.taldevel.bean.Message) msg.obj;
					chatList.add(offlineMsg);
					mAdapter.notifyDataSetChanged();
					// Auto-scroll happens only when the user was already at the bottom, so reading
					// older messages is not interrupted.
					if (isLastItemVisible()) {
						mChatListView.setSelection(mAdapter.getCount());
					}
					break;
				case UPDATE_MESSAGE_AND_APPEND_TIPS:
					net.calviza.taldevel.bean.Message message = (net.calviza.taldevel.bean.Message) msg.obj;
					if (message.getToId().equals(toId) && message.getSessionType().intValue() == sessionType) {

						int index = 0;
						// Note, notice and journey messages are appended without a duplicate
						// check, except that forwarded ones and journeys are skipped. Other types
						// replace an equal entry when present.
						if (message.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_NOTE || message.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_NOTICE || message.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
							if (message.getForwarding() == MessageTable.TRANSFER_YES
									|| message.getContentType().intValue() == MessageTable.MESSAGE_CONTENT_JOURNEY) {
								break;
							}
							chatList.add(message);
						} else {
							index = chatList.indexOf(message);
							if (index != -1) {
								chatList.set(index, message);
							} else {
								chatList.add(message);
							}
						}
						
						mAdapter.notifyDataSetChanged();
					}
					break;
				// Code 7 comes from the publish result and from broadcasts with action 7. New
				// items are appended only when they belong to this conversation.
				case 7:
					net.calviza.taldevel.bean.Message tipsMsg = (net.calviza.taldevel.bean.Message) msg.obj;
					int index = chatList.indexOf(tipsMsg);
					if (index == -1) {
						if (tipsMsg.getToId().equals(toId)
								&& tipsMsg.getSessionType().intValue() == sessionType) {

							chatList.add(tipsMsg);
						}
					} else {
						index = chatList.indexOf(tipsMsg);
						chatList.set(index, tipsMsg);
					}

					mAdapter.notifyDataSetChanged();
					if (isLastItemVisible()) {
						mChatListView.setSelection(mAdapter.getCount());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	class TestThread extends BaseThread {

		public TestThread() {
			super();
		}

		@Override
		public void run() {

		}

	}

	@Override
	protected void onDestroy() {
		Debuger.logD(TAG, "onDestroy()");
		super.onDestroy();
		unregisterReceiver(_networkStatusChange);
		unregisterReceiver(_chatBroadcastReceiver);
		mRoute.unregisterMsgReceiver(mReceiver);
		listener.unregisterSessionListener(mSessionListener);
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			if (GoChatPanel.sPlayers != null) {
				Debuger.logD(TAG, "release   sPlayer");
				for (Integer i : GoChatPanel.sPlayers.keySet()) {
					if (i != null && GoChatPanel.sPlayers.get(i) != null) {
						GoChatPanel.sPlayers.get(i).release();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		Debuger.logD(TAG, "onResume()");
		super.onResume();

		int count = 0;
		String format = "(%d)";
		MemberInfoTable info = MemberInfoDao.getInstance().query(
				currSessionTable.getOppositeId(),
				currSessionTable.getMemberIdType().intValue());
		if (info != null) {

			if (sessionType == SessionTable.SESSION_TYPE_GROUP) {
				count = GroupDao.getInstance().getGroupCount(
						currSessionTable.getOppositeId());
				mTitle.setText(info.getName());
				mGroupCount.setText(String.format(format, count));
			} else {
				mTitle.setText(info.getName());
			}
			mSetting.setVisibility(View.VISIBLE);
		} else {
			mSetting.setVisibility(View.GONE);
		}

		if (sessionType == SessionTable.SESSION_TYPE_GROUP) {

			GroupTable groupTable = GroupDao.getInstance().query(mUid,
					currSessionTable.getOppositeId());
			boolean showGoBarMark = SharePreferenceUtil.getInstance()
					.getBooleanValue(toId + "_key_new_publish");

			mGoBarLayout.setVisibility(View.VISIBLE);
			if (showGoBarMark) {
				mGoBarMark.setVisibility(View.VISIBLE);
			} else {
				mGoBarMark.setVisibility(View.GONE);
			}

			if (groupTable == null) {
				mSetting.setVisibility(View.GONE);
			} else {
				mSetting.setVisibility(View.VISIBLE);
				mGroupCount.setVisibility(View.VISIBLE);
			}
			// count stays 0 when no member info was found, so a group without info also hides
			// settings.
			if (count == 0) {
				mSetting.setVisibility(View.GONE);
			}

			// Groups refresh the notice popup on each resume.
			showNotice();
		} else {
			mGroupCount.setVisibility(View.GONE);
			mGoBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Debuger.logD(TAG, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		outState.putString(BUNDLE_KEY_OPPOSITE_ID, toId);
		outState.putInt(BUNDLE_KEY_SESSION_TYPE, sessionType);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		mMessageHandler = new MyHandler();
		mAdapter = null;
		pageTotal = 0;
		chatList.clear();
		initData(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Debuger.logD(TAG, "onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);

		// A published item comes back as a serialized message and goes to MyHandler with arg1 7;
		// the "more" panel is then shown again.
		if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_OK) {
			net.calviza.taldevel.bean.Message message = (net.calviza.taldevel.bean.Message) data
					.getSerializableExtra(EXTRA_KEY_PUBLISH_OBJECT);

			Message msg = mMessageHandler.obtainMessage(MSG_TYPE_UPDATE_LIST,
					message);
			msg.arg1 = 7;
			mMessageHandler.sendMessage(msg);
			showOrHidePanel(PANEL_FLAG_MORE);
		}
		// The picture is rotated and compressed into the image wall folder, the original is
		// deleted, and the result is renamed to the image wall file name. It is then sent as
		// content type 1305 with its size suffix.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			long createTime = System.currentTimeMillis();
			File compressfile = null;
			if (mCameraFile != null) {
				int degree = BitmapUtil.getBitmapDegree(mCameraFile
						.getAbsolutePath());

				compressfile = ImageUtil.getSaveImage(
						mCameraFile.getAbsolutePath(), degree,
						"/TaldeVel/imagewall");

			} else {
				String url = UriUtil.selectImage(context, data);
				mCameraFile = new File(url);
				int degree = BitmapUtil.getBitmapDegree(url);
				compressfile = ImageUtil.getSaveImage(url, degree, "/TaldeVel/imagewall");
			}

			FileUtil.deleteFile(mCameraFile);

			BitmapFactory.decodeFile(compressfile.getAbsolutePath(), options);
			String imgSize = "_" + options.outWidth + "x" + options.outHeight;

			String newName = FileUtil.buildImageWallFileName(mUid, mUid, toId,
					sessionType, "0x10", createTime);

			String oldName = compressfile.getName();
			// The folder is the absolute path with the file name cut out, so /a/img.jpg renamed to
			// N becomes /a/N. If the rename fails, the compressed path is sent unchanged.
			String path = compressfile.getAbsolutePath().replace(oldName, "");
			path = path + newName;
			String sendFileUrl = compressfile.getAbsolutePath();
			File newNameFile = new File(path);
			if (compressfile.renameTo(newNameFile)) {
				sendFileUrl = newNameFile.getAbsolutePath();
			}
			String msg = sendFileUrl + imgSize + "$$$";
			int isNewSession = judgeNewSession();

			sessionBuilder(currSessionTable, "[图片]",
					1305, toId, createTime);

			String receiverIds = MessageBusiness.getInstance().getReceiverIds(
					sessionType, currSessionTable.getOppositeId());

			ChatMessage chatMessage = ChatMessage.obtain(mUid,
					currSessionTable.getSessionId(), sessionType,
					1305, msg, receiverIds);
			chatMessage.setIsNewSession(isNewSession);
			chatMessage.setTime(createTime);
			sendMsg(chatMessage);
		}

		// Sends each picked path as its own image message with its own timestamp, renaming the
		// picked file in place. A failure on one path is logged and the loop goes on to the next.
		if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK) {
			List<String> list = data.getStringArrayListExtra("list");
			if (list != null && list.size() >= 1) {
				int w = 0;
				int h = 0;
				for (String paths : list) {
					try {
						BitmapFactory.decodeFile(paths, options);
						w = options.outWidth;
						h = options.outHeight;
						// BitmapFactory sets outWidth and outHeight to -1 when a file cannot be
						// decoded, and such a path is reported with a toast instead of being sent.
						if (w != -1 && h != -1) {

							String imgSize = "_" + w + "x" + h;
							long createTime = System.currentTimeMillis();

							String newName = FileUtil.buildImageWallFileName(
									mUid, mUid, toId, sessionType,
									"0x10", createTime);

							File compressfile = new File(paths);
							String oldName = compressfile.getName();
							String path = compressfile.getAbsolutePath()
									.replace(oldName, "");
							path = path + newName;
							String sendFileUrl = compressfile
									.getAbsolutePath();
							File newNameFile = new File(path);
							if (compressfile.renameTo(newNameFile)) {
								sendFileUrl = newNameFile.getAbsolutePath();
							}
							String msg = sendFileUrl + imgSize + "$$$";
							int isNewSession = judgeNewSession();

							sessionBuilder(currSessionTable, "[图片]",
									1305, toId,
									createTime);

							String receiverIds = MessageBusiness.getInstance()
									.getReceiverIds(sessionType,
											currSessionTable.getOppositeId());

							ChatMessage chatMessage = ChatMessage.obtain(mUid,
									currSessionTable.getSessionId(),
									sessionType,
									1305, msg,
									receiverIds);
							chatMessage.setIsNewSession(isNewSession);
							chatMessage.setTime(createTime);
							sendMsg(chatMessage);

						} else {
							ToastUtil.makeText("选择的图片有问题");
						}
					} catch (Exception e) {
						Debuger.logD("ChatActivity",
								e.getMessage());
					}

				}
			} else {
				// An empty or missing list only shows a toast.
				ToastUtil.makeText(R.string.empty_image);
			}
		}

	}

	@Override
	public void onRefresh() {
		pageTotal--;
		if (pageTotal > 0) {
			loadLvChatData(currSessionTable.getUid(),
					currSessionTable.getSessionId(), pageTotal,
					BACKGROUND_DATA_MESSAGE, mMessageHandler);
		} else {
			if (currSessionTable.getServerUnreadNum() == null ||

			currSessionTable.getServerUnreadNum() == 0) {

				mChatListView.removeHeaderView();
			}
		}
	}

	/**
	 * Reads message pages synchronously on the calling thread and posts the result to handler. The
	 * queries use currSessionTable's uid and id, so the session must already be stored. Action 3
	 * does nothing.
	 */
	private void loadLvChatData(final String uId, final String sessionId,
			final long pageIndex, final int action, final Handler handler) {

		if (action == 3) {

		} else if (action == BACKGROUND_DATA_SESSION_UPDATE) {
			Message handlerMsg = new Message();

			List<net.calviza.taldevel.bean.Message> tempList = MessageDao
					.getInstance().queryBean(
							currSessionTable.getUid(),
							currSessionTable.getId().intValue(), pageIndex);

			// A first page under 10 rows also prepends the page before it and lowers pageTotal, so
			// the first screen is not nearly empty. Example: 4 rows on page 3 bring in page 2.
			if (tempList.size() < 10) {
				pageTotal--;
				if (pageTotal > 0) {
					List<net.calviza.taldevel.bean.Message> secondList = MessageDao
							.getInstance()
							.queryBean(
									currSessionTable.getUid(),
									currSessionTable.getId().intValue(),
									pageTotal);
					tempList.addAll(0, secondList);
				}
			}

			// An empty result is sent with what 1, because MyHandler drops a what of 0 and the
			// refresh would otherwise not complete.
			handlerMsg.what = (tempList.size() == 0 ? 1 : tempList.size());
			handlerMsg.arg1 = action;
			handlerMsg.obj = tempList;
			handler.sendMessage(handlerMsg);

		} else if (action == BACKGROUND_DATA_MESSAGE) {
			Message handlerMsg = new Message();

			List<net.calviza.taldevel.bean.Message> tempList = MessageDao
					.getInstance().queryBean(
							currSessionTable.getUid(),
							currSessionTable.getId().intValue(), pageIndex);
			// what is the row count here, so an empty older page is dropped by MyHandler.
			handlerMsg.what = tempList.size();
			handlerMsg.arg1 = action;
			handlerMsg.obj = tempList;
			handler.sendMessage(handlerMsg);
		}
	}

	/**
	 * Online hides the status line. When offline, the in-local-network text is shown only while
	 * the route reports Wi-Fi. Errors are only logged.
	 */
	private BroadcastReceiver _networkStatusChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				isOnLine = intent.getBooleanExtra(
						"key_is_online", false);
				mWifiStatus = mRoute.getWifiConnected();
				if (isOnLine == true) {
					mStatus.setVisibility(View.GONE);
				} else {
					if (mWifiStatus == true) {
						mStatus.setVisibility(View.VISIBLE);
						mStatus.setText(R.string.in_local_network);
					} else {
						mStatus.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				Debuger.logD(TAG, e.getMessage());
			}
		}
	};

	/**
	 * Turns chat broadcasts into MyHandler messages. Flag 1001 uses action 5 or 7 from the extras,
	 * and flag 1002 always uses arg1 5. Any other flag leaves arg1 at 0, which MyHandler ignores.
	 */
	private BroadcastReceiver _chatBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Debuger.logD(TAG, "_chatBroadcastReceiver");

			int flag = intent.getIntExtra("extra_key_flag", 0);

			Message msg = mMessageHandler.obtainMessage(MSG_TYPE_UPDATE_LIST);

			switch (flag) {
			case 1001:

				net.calviza.taldevel.bean.Message message = (net.calviza.taldevel.bean.Message) intent
						.getSerializableExtra("extra_key_serializable_object");

				int action = intent.getIntExtra("extra_key_action", 0);

				if (action == 5) {
					msg.arg1 = UPDATE_MESSAGE_AND_APPEND_TIPS;
				} else if (action == 7) {
					msg.arg1 = 7;
				}
				msg.obj = message;
				break;
			case 1002:

				net.calviza.taldevel.bean.Message tipsMessage = (net.calviza.taldevel.bean.Message) intent
						.getSerializableExtra("extra_key_serializable_object");
				msg.arg1 = UPDATE_MESSAGE_AND_APPEND_TIPS;
				msg.obj = tipsMessage;
			default:
				break;
			}

			// dispatchMessage runs MyHandler at once on the receiver's thread instead of queueing
			// the message.
			mMessageHandler.dispatchMessage(msg);
		}
	};

	/**
	 * On init the height is always set. Later it is reset only when the editor is empty, so typed
	 * text keeps its grown height.
	 */
	private void resetInputLayoutHeight(boolean isInit) {

		if (isInit) {
			// 初始化输入框高度
			setInputLayoutParams();
		} else {

			if (mChatEditer.getText().toString().trim().length() <= 0) {
				setInputLayoutParams();
			}
		}
	}

	/**
	 * Recomputes mInputHeight from the screen scale and applies it as a full-width LinearLayout
	 * height.
	 */
	private void setInputLayoutParams() {
		float scaleHeight = Tools.getScaleHeight(ChatActivity.this);
		mInputHeight = (int) (150 * scaleHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mInputHeight);
		mChatEditLayout.setLayoutParams(params);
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
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(mChatEditer);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		if (emojicon.getCodePonit() > 0x1f070) {// 大表情

			String sendMsg = EmojiconHandler.getBigEmojiUrl(emojicon.getCodePonit());

			String msg = emojicon.getEmoji();
			int codePoint = Character.codePointAt(msg, 0);

			int isNewSession = judgeNewSession();
			long createTime = System.currentTimeMillis();

			sessionBuilder(currSessionTable, EmojiconHandler.getEmojiDes(codePoint).toString(),
					1304, toId, createTime);

			String receiverIds = MessageBusiness.getInstance().getReceiverIds(
					sessionType, currSessionTable.getOppositeId());

			ChatMessage chatMessage = ChatMessage.obtain(mUid,
					currSessionTable.getSessionId(),
					currSessionTable.getSessionType().intValue(), 1311,
					receiverIds);

			chatMessage.setFromId(mUid);
			chatMessage.setSessionId(currSessionTable.getSessionId());
			chatMessage.setSessionType(sessionType);
			chatMessage.setContentType(MessageTable.MESSAGE_CONTENT_EMOJI);
			chatMessage.setDisplayMessageContent(msg);
			chatMessage.setDisplaySessionContent(EmojiconHandler.getEmojiDes(codePoint).toString());
			// A message time of -1 is set explicitly for this message type.
			chatMessage.setMsgTime(Long.parseLong("-1"));
			chatMessage.setReceiverIds(receiverIds);
			chatMessage.setTime(createTime);

			if (sessionType == SessionTable.SESSION_TYPE_TEMP) {
				String nick = CurrentUserInfos.getInstance()
						.getNickName();
				String icon = CurrentUserInfos.getInstance()
						.getUserIconUri();
				chatMessage.setContent(ChatMessage.getContentWithTime(sendMsg,
						isNewSession, nick, icon));
			} else {
				chatMessage.setContent(ChatMessage.getContentWithTime(sendMsg,
						isNewSession));
			}
			sendMsg(chatMessage);
		} else {
			// 小表情
			EmojiconsFragment.input(mChatEditer, emojicon);
		}
	}

	/**
	 * True when there is no adapter or it is empty, or when the last or second-to-last row is
	 * visible and the last visible child's bottom lies within the list's bottom. Example: 20 rows
	 * with row 18 last visible passes the first check.
	 */
	private boolean isLastItemVisible() {
		final Adapter adapter = mChatListView.getAdapter();

		if (null == adapter || adapter.isEmpty()) {
			return true;
		}

		int lastItemPosition = mChatListView.getCount() - 1;
		int lastVisiblePosition = mChatListView.getLastVisiblePosition();

		// The last or second to last item counts as the end of the list
		if (lastVisiblePosition >= lastItemPosition - 1) {
			final int childIndex = lastVisiblePosition
					- mChatListView.getFirstVisiblePosition();
			final View lastVisibleChild = mChatListView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= mChatListView
						.getBottom();
			}
		}

		return false;
	}

	/**
	 * Looks up the session as member id type 1, the group type, and shows its name and member
	 * count, hiding the count when it is 0. Nothing changes when no info is found.
	 */
	private void updateHeader(String sessionId) {
		int count = 0;
		String format = "(%d)";

		MemberInfoTable info = MemberInfoDao.getInstance().query(sessionId,
				1);
		
		if (info != null) {
			count = GroupDao.getInstance().getGroupCount(sessionId);
			mTitle.setText(info.getName());
			mGroupCount.setText(String.format(format, count));

			if (count == 0) {
				mGroupCount.setVisibility(View.GONE);
			} else {
				mGroupCount.setVisibility(View.VISIBLE);
			}
		}
	}

	public static final int UI_HANDLER_UPDATE_SETTING = 1;
	public static final int UI_HANDLER_UPDATE_TEXT = 2;
	/**
	 * Header updates from ChatReceiver. UI_HANDLER_UPDATE_SETTING parses obj as an int, where 0
	 * shows settings and any other value, such as 8, hides them. UI_HANDLER_UPDATE_TEXT passes obj
	 * as the session id to updateHeader.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case UI_HANDLER_UPDATE_SETTING:
				int visible = Integer.parseInt(msg.obj.toString());

				switch (visible) {
				case 0:
					mSetting.setVisibility(View.VISIBLE);
					break;
				default:
					mSetting.setVisibility(View.GONE);
					break;
				}
				break;
			case UI_HANDLER_UPDATE_TEXT:
				updateHeader(msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Does nothing while the activity banner is visible. Otherwise it shows the latest notice with
	 * the creator's icon and name, or hides the popup when no notice exists.
	 */
	private void showNotice() {

		if (activityWindow.getVisibility() != View.VISIBLE) {
			MessageNoticeTable table = MessageNoticeDao
					.getInstance().queryLast(mUid, toId);

			if (table != null) {
				popupwindowRootLayout.setVisibility(View.VISIBLE);
				noticeWindow.setVisibility(View.VISIBLE);

				MemberInfoTable infoTable = MemberInfoDao.getInstance()
						.query(table.getCreateId(), 0);

				if (infoTable != null) {
					UserIconHelper.getInstance(context).showUserIcon(
							noticeAvator, table.getCreateId(),
							infoTable.getIcon());
					noticeNick.setText(infoTable.getName() + "：");
				}
				String content = "";
				// Content type 1342 shows fixed placeholder text in the notice color instead of
				// its stored content; other types show their content in white.
				if (table.getContentType().intValue() == 1342) {
					content = "[语音]...";
					noticeContent.setTextColor(ValuesUtil
							.getColor(R.color.chat_notice_text));
				} else {
					content = table.getContent();
					noticeContent.setTextColor(ValuesUtil
							.getColor(R.color.white));
				}
				noticeContent.setText(content);
			} else {
				noticeWindow.setVisibility(View.GONE);
				popupwindowRootLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPanelClick(ChatPanel chatPanel) {
		switch (chatPanel.getId()) {
		case 1:
			panelPhoto();
			break;
		case 2:
			panelCarme();
			break;
		case 3:
			panelPublish();
			break;
		case 4:
			panelSign();
			break;
		case 5:
			panelImageWall();
			break;
		case 6:
			panelFinancial();
			break;
		case 7:
			panelRoomAssign();
			break;
		case 9:
			panelNotice();
			break;

		default:
			break;
		}
	}

	private void panelPhoto() {
		// Opens the photo picker with a limit of 5 and source code 276; the chosen paths return as
		// the "list" extra.
		Intent intent = new Intent(ChatActivity.this, PhotoPickActivity.class);
		intent.putExtra("EXTRA_MAX", 5);
		intent.putExtra("extra_key_source", 276);
		startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
	}

	private void panelCarme() {
		// When external storage exists, the camera writes into a new file under the app's camera
		// folder. Without it, no output is set and the result intent is used.
		context.checkPermission("android.permission.CAMERA",
				android.os.Process.myPid(), android.os.Process.myUid());
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (FileUtil.existExternalStorage()) {
			mCameraFile = FileUtil.cameraImageFile("/TaldeVel/microMsg/carmera");
			Uri uri = Uri.fromFile(mCameraFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	private void panelPublish() {

		if (PublishContentWorker.getInstance().isPublishing()) {
			ToastUtil.makeText("还有游记或者公告正在发送中，请稍后再发！");
		} else {
			if (currSessionTable.getSessionType() != null
					&& currSessionTable.getSessionType().intValue() == SessionTable.SESSION_TYPE_GROUP) {
				Intent intent = new Intent(context, PublishActivity.class);
				intent.putExtra("extra_key_group_id",
						currSessionTable.getOppositeId());
				intent.putExtra("extra_key_is_from_chat", true);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH);
			} else {
				ToastUtil.makeText("建个群，试试此功能吧！");
			}
		}
	}

	private void panelSign() {
		// Location sign-in is offered only in group sessions.
		if (currSessionTable.getSessionType() != null
				&& currSessionTable.getSessionType().intValue() == SessionTable.SESSION_TYPE_GROUP) {
			UIHelper.showLocationSign(context, currSessionTable.getOppositeId());
		} else {
			ToastUtil.makeText("建个群，试试此功能吧！");
		}
	}

	private void panelImageWall() {
		UIHelper.showImageWall(context, sessionType, toId);
	}

	private void panelFinancial() {
		UIHelper.showAccountByUid(context,toId);
	}

	private void panelRoomAssign() {
		UIHelper.showRoomAssign(context, toId);
	}

	private void panelNotice() {

		int memberLevel = GroupMemberDao.getInstance().getMemberLevel(
				mUid,
				toId);
		if (memberLevel < 2) {
			UIHelper.showNotice(context, toId);
		} else {
			UIHelper.showPublishedNewNotice(context, toId);
		}
	}

	@Override
	public void onRecordComplete(final int time, String recordPath) {

		String msg = recordPath + "$$$$" + time;
		long createTime = System.currentTimeMillis();
		int isNewSession = judgeNewSession();
		sessionBuilder(currSessionTable, "[语音]",
				1306, toId, createTime);

		String receiverIds = MessageBusiness.getInstance().getReceiverIds(
				sessionType, currSessionTable.getOppositeId());

		final ChatMessage chatMessage = ChatMessage.obtain(mUid,
				currSessionTable.getSessionId(), sessionType,
				1306, msg, receiverIds);
		chatMessage.setIsNewSession(isNewSession);
		chatMessage.setTime(createTime);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sendMsg(chatMessage);
			}
		});
	}

	/**
	 * Either updates the summary, content type and times of a stored session, or fills in and
	 * inserts a new one and stores its id back. Group sessions use the opposite id as session id
	 * with member type 1; others get SessionTable.createSessionId(mUid, toId) with member type 0.
	 */
	private void sessionBuilder(SessionTable currSessionTable, String content,
			int contentType, String toId, long createTime) {
		
		if (currSessionTable.getId() != null
				&& currSessionTable.getId() != 0) {
			HashMap<String, Object> update = new HashMap<String, Object>();
			update.put("content", content);
			update.put("contentType", contentType);
			update.put("time", createTime);
			update.put("topTime", createTime);
			SessionDao.getInstance().update(update,
					currSessionTable.getId().intValue());
		} else {
			String sessionId = null;
			if (currSessionTable.getSessionType().intValue() == SessionTable.SESSION_TYPE_GROUP) {
				sessionId = currSessionTable.getOppositeId();
				currSessionTable
						.setMemberIdType(1);
			} else {
				currSessionTable
						.setMemberIdType(0);

				sessionId = SessionTable.createSessionId(mUid, toId);
			}
			currSessionTable.setSessionId(sessionId);
			currSessionTable.setContent(content);
			currSessionTable.setContentType(contentType);
			currSessionTable.setTopTime(createTime);
			currSessionTable.setTop(0);
			currSessionTable.setTime(createTime);
			currSessionTable.setCanSend(1);
			int sessionIndex = SessionDao.getInstance().insert(
					currSessionTable);
			currSessionTable.setId(sessionIndex);
		}
	}

}
