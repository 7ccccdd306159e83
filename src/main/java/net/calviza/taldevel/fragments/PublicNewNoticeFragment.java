/*
 * Lets the user write a group notice as typed text or as a recorded voice clip, play the clip
 * back, and publish it. Editing text or finishing a recording sets the `type` field, which picks
 * between the two publish paths. A voice notice is first uploaded with TransferManager, and only
 * the returned server path goes into the notice. `publishNotice` stores the session, chat message
 * and notice rows, then hands the message to the GoRoute sender, whose internet callbacks either
 * finish the activity or undo the rows. Player callbacks and the static
 * `wantPublish`/`wantDelVoice` flags hold back publishing or deleting until playback stops, and
 * all UI changes go through `mHandler` messages.
 */
package net.calviza.taldevel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import net.calviza.taldevel.R;
import net.calviza.taldevel.business.MessageBusiness;
import net.calviza.taldevel.dao.DaoUtil;
import net.calviza.taldevel.dao.MessageNoticeDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.MessageNoticeTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.dialog.GoProgressDialog;
import net.calviza.taldevel.dialog.MessageBox;
import net.calviza.taldevel.filetransfer.FileResponse;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.gofiletransfer.TransferManager;
import net.calviza.gofiletransfer.UploadRequest;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.goroute.MessageFilter;
import net.calviza.taldevel.goroute.MessageReceiver;
import net.calviza.taldevel.goroute.MessageSender;
import net.calviza.taldevel.message.ChatFailedMessage;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.message.GoRouteMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.utils.FileUtil;
import net.calviza.taldevel.utils.ToastUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.utils.audio.NativePlayer;
import net.calviza.taldevel.utils.audio.NativePlayerCallback;
import net.calviza.chat.widget.AudioRecorderButton;

/**
 * @ClassName: PublicNewNoticeFragment
 * @Description: 发布新的消息
 */
public class PublicNewNoticeFragment extends BaseFragment implements AudioRecorderButton.RecordingLinstener, MessageSender.OnSendMessageCompletedListener{
	public static String TAG = PublicNewNoticeFragment.class.getSimpleName();

	/** 消息类型 ：文字 */
	public static final int NOTICE_TYPE_TEXT = 1343;

	/** 消息类型 ：语音 */
	public static final int NOTICE_TYPE_VOICE = 1342;

	/** 播放中 */
	public static final int PLAY_STATE_PLAYING = 1;

	/** 未播放 */
	public static final int PLAY_STATE_NOT_PLAYING = 2;

	/** 重置语音图标 */
	public static final int MSG_RESET_VOICE_ICON = 17;

	/** 本地播放失败 */
	public static final int MSG_PLAY_ERROR = 18;

	/** 录音完成 */
	public static final int MSG_RECORD_COMPLETE = 19;

	/** 预播放 */
	public static final int MSG_PLAY_PREPARED = 20;

	/** 播放开始 */
	public static final int MSG_PLAY_START = 21;

	/** 删除录音 */
	public static final int MSG_DEL_VOICE = 22;

	/** 发布失败 */
	public static final int MSG_PUBLISH_ERROR = 23;

	/** 发布成功 */
	public static final int MSG_PUBLISH_SUCCESS = 24;

	/** 确认删除录音 */
	public static final int MSG_WANT_DEL_VOICE = 25;


	/**
	 * 返回
	 */
	private ImageButton mVBack;

	/**
	 * 历史消息
	 */
	private TextView mHistory;

	/**
	 * 输入框
	 */
	private EditText mEditor;

	/**
	 * 播放图标
	 */
	private ImageView mVoiceSwitch;

	/**
	 * 声音波形
	 */
	private ImageView mWave;

	/**
	 * 录音
	 */
	private AudioRecorderButton mRecorderButton;

	/**
	 * 时间
	 */
	private TextView mTime;

	/**
	 * 发布
	 */
	private Button mPublish;
	/**
	 * `mSender` is null when `getMessageSender` throws in `inject`. `mReceiver` is registered with
	 * `mRoute` for one message type.
	 */
	private MessageSender mSender;
	private ChatReceiver mReceiver;
	private GoRoute mRoute;

	/**
	 * 发布过程中的提示对话框
	 */
	private GoProgressDialog mProgressDialog;

	/**
	 * 播放加载中
	 */
	private ProgressBar mVoiceLoading;

	/**
	 * 文字布局
	 */
	private View mTextLayout;

	/**
	 * 语音布局
	 */
	private View mVoiceLayout;

	/**
	 * The tag of this view holds the recorded file path from `onRecordComplete`, and
	 * `MSG_DEL_VOICE` deletes the file at that path.
	 */
	private View mVoiceDel;

	/**
	 * `localPath` is set by `onRecordComplete` and cleared to "" by `MSG_DEL_VOICE`. `netPath` is
	 * filled only by a successful upload in `publishVoice`.
	 */
	private String localPath;// 语音本地地址
	private String netPath;// 语音上传到服务器上之后，返回的服务器上的路径

	/**
	 * A new player is created on each play tap. The callback releases it on stop or error, and
	 * `onDestroy` releases the last one.
	 */
	private NativePlayer mPlayer;

	/**
	 * Only the player callbacks change this. Its start value 0 matches neither constant, so the
	 * `== PLAY_STATE_PLAYING` checks treat it as not playing.
	 */
	private int mPlayState;
	private CurrentUserInfos mCurrentUserInfos;
	private RelativeLayout mVHeadLaout;

	/**
	 * 发布是语音时长
	 */
	private int voiceTime;

	/** 初始发布的是文字的 */
	private int type = NOTICE_TYPE_TEXT;

	/** 因为语音的特殊性，发布前得确保得到了服务器返回的url才插入数据库，所以如果发布前语音正在播放，只能等播放停止再发布 */
	private static boolean wantPublish = false;

	/** 删除语音时是需要等待播放停止再删除 */
	private static boolean wantDelVoice = false;

	/**
	 * 群Id
	 */
	private String mGroupId;
	private MessageBox messageBox;

	/**
	 * `messageNoticePk` and `sessionIndex` are kept after `publishNotice` so that
	 * `onSendErrorInInernet` can delete the rows it wrote. `sessionIndex` is assigned only when a
	 * new session row is inserted.
	 */
	private String messageNoticePk;
	private int sessionIndex;
	private int messageIndex;
	private String textContent;
	private int voiceIconFlag = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * `initView` must run before `setListener`, because the listeners are attached to the views it
	 * finds. `inject` sets up the sender and receiver before any publish can happen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_publish_new_notice, null);
		inject();
		initView(contentView);
		initData();
		setListener();
		return contentView;
	}
	
	/**
	 * Gets the GoRoute singleton and a sender that reports back to this fragment's
	 * `OnSendMessageCompletedListener` methods. If that fails, the error is only logged. The
	 * receiver is registered for type 729 only.
	 */
	private void inject(){
		mRoute = GoRoute.getsInstance(context);
		try {
			mSender = mRoute.getMessageSender(this);
		} catch (Exception e) {
			Debuger.logD(TAG, e.getMessage());
			mSender = null;
		}
		mReceiver = new ChatReceiver();
		MessageFilter filter = new MessageFilter();
		filter.addType(729);
		mRoute.registerMsgReceiver(mReceiver, filter);
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面
	 */
	private void initView(View view) {
		mVHeadLaout = (RelativeLayout) view.findViewById(R.id.head_layout);
		mVBack = (ImageButton) view.findViewById(R.id.back);
		mHistory = (TextView) view.findViewById(R.id.historyNotice);
		mEditor = (EditText) view.findViewById(R.id.notice_text);
		mRecorderButton = (AudioRecorderButton) view
				.findViewById(R.id.btn_recoder);
		mWave = (ImageView) view.findViewById(R.id.voice_wave);
		mTime = (TextView) view.findViewById(R.id.voice_time);
		mVoiceSwitch = (ImageView) view.findViewById(R.id.voice_switch);
		mVoiceDel = view.findViewById(R.id.voice_del);
		mPublish = (Button) view.findViewById(R.id.notice_publish);
		mVoiceLoading = (ProgressBar) view.findViewById(R.id.voice_loading);
		mTextLayout = view.findViewById(R.id.text_layout);
		mVoiceLayout = view.findViewById(R.id.voice_layout);
		
		// Scales the header to 150 design units, so a scale of 1.5 gives 225 px at full width. The
		// header's existing layout params are replaced.
		float scaleHeight = Tools.getScaleHeight(context);
		int headHeight = (int) (150 *scaleHeight);
		LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, headHeight);
		mVHeadLaout.setLayoutParams(laparams);
	}

	/**
	 * @Title: initData
	 */
	public void initData() {
		// The cast requires the fragment's context to be an Activity. The group id comes from the
		// "extra_key_group_id" intent extra and is null if the extra is missing.
		mCurrentUserInfos = CurrentUserInfos.getInstance(context);
		Activity activity = (Activity) context;
		Intent intent = activity.getIntent();
		mGroupId = intent
				.getStringExtra("extra_key_group_id");
	}

	public void setListener() {
		mVBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		mHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIHelper.showNotice(context, mGroupId);
			}
		});
		
		mEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Every edit sets the type back to text. Non-empty text turns off and greys out the
			// recorder and hides the wave, and empty text turns them back on, so only one kind of
			// content can be composed at a time.
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				type = NOTICE_TYPE_TEXT;
				if (!Tools.isEmpty(text)) {
					mWave.setVisibility(View.INVISIBLE);
					mRecorderButton.setClickable(false);
					mRecorderButton.setBackgroundResource(R.drawable.voice_disable);
				} else {
					mWave.setVisibility(View.VISIBLE);
					mRecorderButton.setClickable(true);
					mRecorderButton.setBackgroundResource(R.drawable.voice_btn);
				}
			}
		});
		mVoiceSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Works only when a recording path exists and the file is still on disk. Tapping
				// while playing stops the player, and `onStoped` resets the icon. Otherwise a
				// fresh player is prepared, `MSG_PLAY_PREPARED` shows the spinner, and
				// `onPrepared` starts playback. Exceptions are only printed.
				if (!Tools.isEmpty(localPath)) {
					File file = new File(localPath);
					if (file.exists()) {
						//如果播放中，点击则是停止播放
						if(mPlayState == PLAY_STATE_PLAYING){
							if(mPlayer != null){
								mPlayer.stop();
							}
						}else{
							try {
								mPlayer = NativePlayer.createNativePlayer(
										context, AudioManager.STREAM_MUSIC,
										localPath);
								mPlayer.setCallback(mLocalPlayCallback);
								mPlayer.prepare();
								mHandler.sendEmptyMessage(MSG_PLAY_PREPARED);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				}
			}
		});
		mVoiceDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The MessageBox gets `mHandler` and `MSG_WANT_DEL_VOICE`. The handler case for
				// that code treats it as the confirmed delete.
				messageBox = new MessageBox(context, mHandler, R.string.voice_recorder_del_tips, MSG_WANT_DEL_VOICE);
				messageBox.show();
			}
		});
		mRecorderButton.setRecordingLinstener(this);
		mPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				preparedPublishNotice();
			}
		});
	}

	/**
	 * @Title: preparedPublishNotice
	 * @Description: 发表之前，进行一些数据状况判断
	 */
	private void preparedPublishNotice() {
		// A text notice is trimmed and published directly, so input of only spaces gets the
		// "nothing to publish" toast. For a voice notice, a running player is stopped first and
		// `wantPublish` is set, so the upload starts from `onStoped`. In every publish path the
		// progress dialog stays up until `MSG_PUBLISH_SUCCESS` or `MSG_PUBLISH_ERROR` dismisses
		// it.
		if (type == NOTICE_TYPE_TEXT) {
			textContent = mEditor.getText().toString().trim();
			if (!Tools.isEmpty(textContent)) {
				if (mProgressDialog == null) {
					mProgressDialog = new GoProgressDialog(context, false, false);
				}
				mProgressDialog.show();
				mProgressDialog.setProgressText("发布中...");
				publishNotice(textContent, type);
			} else {
				ToastUtil.makeText("没有任何内容发布！");
			}
		} else {
			if (!Tools.isEmpty(localPath)) {
				if (mProgressDialog == null) {
					mProgressDialog = new GoProgressDialog(context, false, false);
				}
				mProgressDialog.show();
				mProgressDialog.setProgressText("发布中...");
				if (mPlayer != null) {
					if (mPlayer.isRunning()) {
						wantPublish = true;
						// 如果在播放，先停止播放
						mPlayer.stop();
					} else {
						publishVoice();
					}
				} else {
					publishVoice();
				}
			} else {
				ToastUtil.makeText("没有任何内容发布！");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	/**
	 * Uploads the local recording. Success saves the server path and publishes with empty content
	 * and the current type. Failure clears `wantPublish` and posts `MSG_PUBLISH_ERROR`. Progress
	 * updates are ignored.
	 */
	private void publishVoice() {
		FileResponse.Listener<String, Integer> listener = new FileResponse.Listener<String, Integer>() {
			@Override
			public void onSuccess(Object key, String result) {
				netPath = result;
				publishNotice("", type);
			}

			@Override
			public void onProgress(Object key, Integer p) {

			}

			@Override
			public void onError(Object key, RequestError Error) {
				wantPublish = false;
				mHandler.sendEmptyMessage(MSG_PUBLISH_ERROR);
			}
		};
		UploadRequest uploadRequest = new UploadRequest(localPath,
				3503,
				3511, listener);
		TransferManager.getInstance().addRequest(uploadRequest);
	}

	/**
	 * One timestamp serves as the chat time, the notice creation time and part of the notice id,
	 * so all three agree. `msgTime` is set to -1.
	 */
	private void publishNotice(String content, int type) {
		wantPublish = false;
		final long timestamp = System.currentTimeMillis();
		MessageNoticeTable messageNoticeTable = new MessageNoticeTable();
		ChatMessage chatMsg = new ChatMessage();
		chatMsg.setContentType(1317);
		chatMsg.setTime(timestamp);
		chatMsg.setMsgTime(Long.parseLong("-1"));
		chatMsg.setSessionId(mGroupId);
		chatMsg.setFromId(getUid());
		chatMsg.setSessionType(1303);

		String content0;
		String content1;
		// For text, the text is both the summary (`content0`) and the payload (`content1`). For
		// voice, the payload joins the server path and the duration with "$", so path "abc" and 12
		// seconds give "abc$12", and the summary is the word "语音".
		if (type == NOTICE_TYPE_TEXT) {
			content0 = content;
			content1 = content;
			messageNoticeTable.setContent(content0);
			messageNoticeTable.setSoundTime(0);
			messageNoticeTable.setCreateTime(timestamp);
		} else {
			content1 = netPath + "$" + voiceTime;
			messageNoticeTable.setSoundTime(voiceTime);
			messageNoticeTable.setCreateTime(timestamp);
			messageNoticeTable.setLocalPath(FileUtil.getFileName(localPath));
			messageNoticeTable.setServerUrl(netPath);
			content0 = "语音";
		}
		// The session summary always gets the "[公告] " prefix. The display content is the `content`
		// argument, which `publishVoice` passes as "".
		String sessionContent = "[公告] " + content0;
		chatMsg.setDisplayMessageContent(content);
		chatMsg.setDisplaySessionContent(sessionContent);
		chatMsg.setIsForwarding(1341);

		String sessionId = chatMsg.getSessionId();

		// Looks up an existing session for the current user, the derived `toId` and this session
		// type, to choose between inserting and updating.
		String toId = DaoUtil.getToId(getUid(), sessionId);
		SessionTable sessionTable = SessionDao.getInstance().exist(getUid(),
				toId, chatMsg.getSessionType());
		
		int isNew = -1;
		// New session: the row is inserted, and the message is inserted only when the returned
		// index is positive. An insert failure is just logged, and the message is still marked new
		// (1327) and sent.
		if (null == sessionTable) {// 是一个新的会话
			sessionTable = SessionTable.parse(getUid(), chatMsg);
			sessionTable.setMarkNum(0);
			sessionIndex = SessionDao.getInstance().insert(sessionTable);
			if (sessionIndex > 0) {
				messageIndex = MessageBusiness.getInstance().insertMessage(
						chatMsg, getUid(), sessionIndex, 99);
			} else {
				Debuger.logD(TAG, "sessiontalbe插入输入失败！");
			}
			chatMsg.setIsNewSession(1327);
			isNew = 1327;
			String receiverId = MessageBusiness.getInstance().getReceiverIds(
					chatMsg.getSessionType(), toId);
			chatMsg.setReceiverIds(receiverId);
		} else {
			// Existing session: a fresh row is built from the message but keeps the stored id and
			// mark count, so the update does not reset that count.
			chatMsg.setIsNewSession(1328);
			isNew = 1328;
			SessionTable table = SessionTable.parse(getUid(), chatMsg);
			table.setId(sessionTable.getId());
			table.setMarkNum(sessionTable.getMarkNum());
			SessionDao.getInstance().update(table);
			messageIndex = MessageBusiness.getInstance().insertMessage(chatMsg,
					getUid(), sessionTable.getId(), 99);
			String Receiverids = MessageBusiness.getInstance().getReceiverIds(
					chatMsg.getSessionType(), toId);
			chatMsg.setReceiverIds(Receiverids);
		}
		// The final content is built only now, because it depends on the `isNew` value chosen in
		// the branch above.
		chatMsg.setContent(ChatMessage.getNoticeContentWithTime(content1,isNew, type));

		// The notice id is the user id and timestamp joined by "_", so user 42 at time 1000 gives
		// "42_1000". The primary key is derived from the user id and this notice id.
		String nid = getUid() + "_" + timestamp;
		messageNoticeTable.setNoticeId(nid);
		messageNoticeTable.setContentType(type);
		messageNoticeTable.setCreateId(getUid());
		messageNoticeTable.setGroupId(mGroupId);
		messageNoticeTable.setUid(getUid());
		messageNoticeTable.setMark(1);
		messageNoticeTable.setPrimaryKey(MessageNoticeTable.createPrimaryKey(messageNoticeTable.getUid(),messageNoticeTable.getNoticeId()));
		messageNoticeTable.setMsgId(chatMsg.getMessageId());
		MessageNoticeDao.getInstance().insert(messageNoticeTable);
		// The primary key is kept so that a later internet send error can delete this notice row.
		messageNoticePk = messageNoticeTable.getPrimaryKey();
		mSender.sendMessage(GoRouteMessage.obtain(chatMsg));
	}

	private String getUid() {
		return String.valueOf(mCurrentUserInfos.getId());
	}

	/**
	 * Reuses the existing dialog or creates one, then shows it with the given text.
	 */
	private void showProgress(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new GoProgressDialog(context, false, false);
		}
		mProgressDialog.show();
		mProgressDialog.setProgressText(msg);
	}

	/**
	 * Nulling the field after dismissing means the next publish or delete builds a new dialog.
	 */
	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * @FileName: PublicNewNoticeFragment.java
	 * @Package: net.calviza.taldevel.fragments
	 * @Description: 声音播放的回调
	 */
	private NativePlayerCallback mLocalPlayCallback = new NativePlayerCallback() {
		@Override
		public void onResume(NativePlayer arg0) {
			
		}

		@Override
		public void onReleased(NativePlayer arg0) {
			mPlayState = PLAY_STATE_NOT_PLAYING;
		}

		// Starts playback as soon as it is prepared. The state only becomes playing in
		// `onStarted`.
		@Override
		public void onPrepared(NativePlayer arg0) {
			mPlayState = PLAY_STATE_NOT_PLAYING;
			arg0.start();
		}

		// Every stop passes through here. The player is released and the icon reset, then a
		// deferred delete or upload runs. The upload is posted to the handler rather than called
		// inline.
		@Override
		public void onStoped(NativePlayer arg0) {
			mPlayState = PLAY_STATE_NOT_PLAYING;
			arg0.release();
			mHandler.sendEmptyMessage(MSG_RESET_VOICE_ICON);
			if (wantDelVoice) {
				Debuger.logD(TAG, "onStoped(),wantDelVoice");
				mHandler.sendEmptyMessage(MSG_DEL_VOICE);
			}

			if (wantPublish) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						publishVoice();
					}
				});
			}
		}

		@Override
		public void onStarted(NativePlayer arg0) {
			mPlayState = PLAY_STATE_PLAYING;
			mHandler.sendEmptyMessage(MSG_PLAY_START);
		}

		@Override
		public void onPaused(NativePlayer arg0) {
			
		}

		// At natural completion the player is stopped, the state is cleared and the play icon
		// comes back.
		@Override
		public void onCompleted(NativePlayer arg0) {
			arg0.stop();
			mPlayState = PLAY_STATE_NOT_PLAYING;
			mHandler.sendEmptyMessage(MSG_RESET_VOICE_ICON);
		}

		// On a playback error the player is released and the error toast is shown through the
		// handler.
		@Override
		public void onError(NativePlayer arg0, String arg1) {
			arg0.release();
			mPlayState = PLAY_STATE_NOT_PLAYING;
			mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
		}
	};

	/**
	 * The no-argument Handler is bound to the looper of the thread that creates the fragment.
	 * Player, upload and sender callbacks post here so that the view changes run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 重置语音图标 */
			case MSG_RESET_VOICE_ICON:
				Debuger.logD(TAG, "mHandler:MSG_RESET_VOICE_ICON");
				mVoiceSwitch.setBackgroundResource(R.drawable.notice_triangle);
				mVoiceLoading.setVisibility(View.GONE);
				mVoiceSwitch.setVisibility(View.VISIBLE);
				break;

			// 本地播放失败
			case MSG_PLAY_ERROR:
				mVoiceSwitch.setBackgroundResource(R.drawable.notice_triangle);
				mVoiceLoading.setVisibility(View.GONE);
				mVoiceSwitch.setVisibility(View.VISIBLE);
				ToastUtil.makeText("播放出错");
				break;

			/** 录音完成,隐藏文字输入框，获得语音播放的按钮 */
			case MSG_RECORD_COMPLETE:
				mTextLayout.setVisibility(View.GONE);
				mVoiceLayout.setVisibility(View.VISIBLE);
				// Shows the duration in seconds followed by two apostrophes, so 12 shows as 12''.
				String timeFmt = "%d''";
				int time = voiceTime;
				mTime.setText(String.format(timeFmt, time));
				mWave.setVisibility(View.INVISIBLE);
				mRecorderButton.setBackgroundResource(R.drawable.voice_disable);
				mRecorderButton.setClickable(false);
				break;

			/** 还没开始播放 */
			case MSG_PLAY_PREPARED:
				mVoiceLoading.setVisibility(View.VISIBLE);
				mVoiceSwitch.setVisibility(View.GONE);
				break;

			/** 播放开始，更换语音播放的图标 */
			case MSG_PLAY_START:
				mVoiceLoading.setVisibility(View.GONE);
				mVoiceSwitch.setVisibility(View.VISIBLE);
				// The cast requires `play_voice_anim` to be an AnimationDrawable. Starting it
				// animates the icon until `MSG_RESET_VOICE_ICON` swaps the background back.
				mVoiceSwitch.setBackgroundResource(R.drawable.play_voice_anim);
				AnimationDrawable anim = (AnimationDrawable) mVoiceSwitch
						.getBackground();
				anim.start();
				break;

			/** 删除语音 */
			case MSG_DEL_VOICE:
				// Clears the flag so that later stops do not delete again. The file removal is
				// posted to run after this case, using the path in the view tag. The rest of the
				// case returns the screen to text mode and dismisses the "删除中..." dialog.
				wantDelVoice = false;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Object delVoiceFilePathObj = mVoiceDel.getTag();
						if(delVoiceFilePathObj!=null){
							File delVoiceFilePathFile = new File(delVoiceFilePathObj.toString());
							delVoiceFilePathFile.delete();
							mVoiceDel.setTag(null);
						}
					}
				});
				hideProgress();
				type = NOTICE_TYPE_TEXT;
				localPath = "";
				netPath = "";
				voiceTime = 0;
				mTextLayout.setVisibility(View.VISIBLE);
				mVoiceLayout.setVisibility(View.GONE);
				mTime.setText("");
				mWave.setVisibility(View.VISIBLE);
				mRecorderButton.setClickable(true);
				mRecorderButton.setBackgroundResource(R.drawable.voice_btn);
				break;

			/** 发布失败 */
			case MSG_PUBLISH_ERROR:
				// Only the dialog is dismissed. The text or recording stays, so the user can try
				// publishing again.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				ToastUtil.makeText("发布失败！");
				break;

			/** 发布成功 */
			case MSG_PUBLISH_SUCCESS:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				ToastUtil.makeText("发布成功！");
				getActivity().finish();
				break;
			/** 确认删除语音 */
			case MSG_WANT_DEL_VOICE:
				// Sets the flag before stopping a playing clip, so `onStoped` sends
				// `MSG_DEL_VOICE`. When nothing is playing, the delete is sent right away.
				wantDelVoice = true;
				if(messageBox!=null ){
					messageBox.dismiss();
					messageBox=null;
				}
				showProgress("删除中...");
				if (mPlayState == PLAY_STATE_PLAYING) {
					if (mPlayer != null) {
						mPlayer.stop();
					}
				} else {
					mHandler.sendEmptyMessage(MSG_DEL_VOICE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 语音录制完成
	 */
	@Override
	public void onRecordComplete(int time, String recordPath) {
		// Switches to voice mode, stores the path for playback and upload, puts it on the delete
		// view's tag, and leaves the layout change to `MSG_RECORD_COMPLETE`.
		type = NOTICE_TYPE_VOICE;
		localPath = recordPath;
		mVoiceDel.setTag(localPath);
		voiceTime = time;
		mHandler.sendEmptyMessage(MSG_RECORD_COMPLETE);
	}

	/**
	 * 发送聊天消息收到错误回调
	 */
	class ChatReceiver extends MessageReceiver {
		@Override
		public boolean onMessageReceive(int type, GoRouteMessage msg) {
			if (729 == type) {
				ChatFailedMessage message = ChatFailedMessage.obtain(msg);
				if (message.getFailCause() < 3903) {
					
				}
			}
			return false;
		}
	}

	@Override
	public void onSendErrorInLocal(int errorCode, String messageId,
			int msgTyep, Bundle bundle) {

	}

	/**
	 * Undoes the publish by deleting the session at `sessionIndex` and the notice row saved as
	 * `messageNoticePk`, then reports failure through the handler.
	 */
	@Override
	public void onSendErrorInInernet(int errorCode, String messageId,
			int msgType, Bundle bundle) {
		SessionDao.getInstance().delete(sessionIndex);
		MessageNoticeDao.getInstance().delete(messageNoticePk);
		mHandler.sendEmptyMessage(MSG_PUBLISH_ERROR);
	}

	@Override
	public void onSendSuccessInLocal(String messageId, int msgType) {
		
	}

	/**
	 * Success over the network dismisses the dialog and finishes the activity through
	 * `MSG_PUBLISH_SUCCESS`.
	 */
	@Override
	public void onSendSuccessInInernet(String messageId, int msgType) {
		mHandler.sendEmptyMessage(MSG_PUBLISH_SUCCESS);
	}
}
