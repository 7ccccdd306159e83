/*
 * Renders one chat message as a bubble inside a reusable FrameLayout, choosing text, big emoji,
 * image or voice content from a numeric type code. Callers set the type and message data, then
 * call execViews; each child kind is built once per panel and re-added only when the kind changes,
 * which the view tag tracks. Message content is a dollar-separated record whose fields hold a
 * local path, a server path and, for voice, the duration. Voice players live in the static
 * sPlayers map keyed by message id, so a panel rebound to another message can still find a running
 * player; PlayerCallback events become icon changes through mHandler. Voice files missing locally
 * are downloaded, written back to the message record and posted as an update event before playing.
 */
package net.calviza.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.calviza.chat.R;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.emoji.ui.EmojiconHandler;
import net.calviza.chat.emoji.ui.EmojiconTextView;
import net.calviza.chat.message.ChatMessage;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.utils.FileUtil;
import net.calviza.chat.utils.Tools;
import net.calviza.core.base.Debuger;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gofiletransfer.FileResponseListener;
import net.calviza.core.gofiletransfer.IGoFileTransfer;
import net.calviza.core.gofiletransfer.RequestError;
import net.calviza.core.gosocket.IGoSocket;
import net.calviza.core.smartgo.ISmartGo;
import net.calviza.core.smartgo.govoice.IVoicePlayer;
import net.calviza.core.smartgo.govoice.IVoicePlayerCallback;

public class GoChatPanel extends FrameLayout {
	public static final String TAG = "GoChatPanel";
	public static final String BUNDLE_KEY_CHAT_MESSAGE = "bundle_key_chat_message";
	public static final String BUNDLE_KEY_MESSAGE = "bundle_key_message";
	private Context mContext;
	
	private float mScreenHeight = 0f;
	private float mScreenWidth = 0f;
	public static final float STD_HEIGHT = 1920f;
	public static final float STD_WIDTH = 1080f;
	
	/**
	 * Dimension constants: widths and padding are in dp, font and emoji sizes in sp, and each is
	 * converted to pixels with the display metrics where it is used.
	 */
	public static final float CONTENT_PADDING = 2;
	public static final int MIX_WIDTH = 75;
	public static final int MAX_WIDTH = 215;
	public static final float FONT_SIZE = 15;
	public static final float EMOJI_SIZE = 30;
	/**
	 * Pixel forms of MAX_WIDTH and MIX_WIDTH, computed in init; VoiceLayout.setTime scales a voice
	 * bubble's width between them.
	 */
	private float maxWidth;
	private float minWidth;
	private EmojiconTextView mMessage = null;
	private ImageView mEmojiView=null;
	private VoiceLayout mVoiceLayout;
	private ChatImageLayout mChatImageLayout=null;

	private DisplayMetrics displayMetrics;
	private net.calviza.chat.bean.Message data;
	private Integer type;
	private ChatMessage chatMessage;
	private IGoSocket mSocket=null;
	private IGoFileTransfer mFileTransfer;
	private IVoicePlayer mPlayer;
	private int mPlayState = PLAY_STATE_NOT_PLAYING;
	
	/**
	 * Base URL put in front of server-relative image and voice paths; read from the socket module
	 * in init and left empty if that lookup fails.
	 */
	public String mDownloadUrl = "";
	
	private ISmartGo mSmartGo=null;
	private IGoBinder mGoBinder = null;
	
	public VoiceLayout getVoiceLayout() {
		return mVoiceLayout;
	}

	public GoChatPanel(Context context) {
		this(context, null);
	}
	
	public GoChatPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GoChatPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public net.calviza.chat.bean.Message getData() {
		return data;
	}

	public void setData(net.calviza.chat.bean.Message data) {
		this.data = data;
	}
	
	
	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public void init(){
		// In the layout editor preview none of this runs, so metrics and modules stay unset.
		if (!isInEditMode()) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			mScreenHeight = displayMetrics.heightPixels;
			mScreenWidth = displayMetrics.widthPixels;
			maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					MAX_WIDTH, displayMetrics);
			minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					MIX_WIDTH, displayMetrics);
			
			// All module lookups share one try block: if any step throws, the later ones are
			// skipped and their fields stay null.
			try {
				mSocket = (IGoSocket) ChatImpl.getModule("GoRoute");
				mFileTransfer = (IGoFileTransfer) ChatImpl.getModule("GoFileTransfer");
				mDownloadUrl = mSocket.getDownloadURL();
				mSmartGo = (ISmartGo) ChatImpl.getModule("SmartGo");
				mGoBinder = (IGoBinder) ChatImpl.getModule("GoBinder");
			} catch (Exception e) {
			}
		}
	}
 
	/**
	 * Rebinds the panel to the message last given to setType and setData; both must be set first,
	 * since the switch unboxes type and every content method reads data.
	 */
	public void execViews() {
		if (mVoiceLayout != null){
			// Runs before chatVoice calls setData, so the voice view still holds the previous
			// message when its player callback is checked.
			mVoiceLayout.resetCallback();
		}
		switch (type) {
		case TYPE_MESSAGE: //文本消息
			chatMessage();
		break;
		case TYPE_PIC://图片消息
			chatPhoto();
		break;
		case TYPE_VOICE://语音消息
			chatVoice();
		break;
		case TYPE_JOURNEY://行程消息
		break;
		case TYPE_EMOJI://表情消息
			chatBigEmoji();
			break;
		case TYPE_NOTE:
		break;
		case TYPE_NOTICE://通知
		break;
		case TYPE_ACTIVITY://活动
		break;
		case TYPE_ROOM_ASSIGN:
		break;
		case TYPE_FINANCIAL:
		break;
		// Codes without a case of their own, such as TYPE_VIDEO, render as text; the empty cases
		// above leave the current child and background unchanged.
		default:
			chatMessage();
		break;
		}
	}
	
	/**
	 * 加载语音layout
	 * 如果是当前正在播放语音则是动画
	 */
	private void chatVoice() {
		if ( mVoiceLayout ==null) {
			mVoiceLayout = new VoiceLayout(mContext);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mVoiceLayout.setLayoutParams(params);
		}
		//只在内容视图类型变化时才重新添加视图
		if ( !(getTag() instanceof VoiceLayout) ) {
			removeAllViews();
			// A uid equal to fromId marks a sent message and picks the right-hand bubble; the
			// background is set here only when the voice view is attached.
			if ( data.getUid().equals(data.getFromId()) ) {
				setBackgroundResource(R.drawable.chat_right_bg);
			}else {
				setBackgroundResource(R.drawable.chat_left_bg);
			}
			setTag(mVoiceLayout);
			addView(mVoiceLayout);
		}
		if (data!=null) {
			try {
				mVoiceLayout.setData(data);
				String content = data.getContent();
				// Field 4 of the record is the duration in seconds, which sets both the label and
				// the bubble width.
				String[] arr = content.split(SPLITER);
				mVoiceLayout.setTime(Integer.parseInt(arr[4].toString()));
				
				IVoicePlayer player = null;
				// Looks for a player already registered for this message id in the shared map,
				// which may have been started from another panel.
				for (Integer id : sPlayers.keySet()) {
					if ( id == data.getId() ) {
						player = sPlayers.get(id);
						break;
					}
				}
				mVoiceLayout.getLoading().setVisibility(View.GONE);
				mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
				// With no player or only a released one, mPlayer takes that value and the idle
				// icon for the bubble's side is shown; playVoice(File) builds a new player in both
				// cases.
				if ( player ==null|| player.getCurrentState() == IVoicePlayer.STATE_RELEASED ) {
					Debuger.logD("voice", "player is null");
					mPlayer = player;
					if ( data.getUid().equals(data.getFromId()) ) {
						mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_right_switch);
					}else {
						mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_left_switch);
					}
				}else {
					Debuger.logD("voice", "player is not null");
					mPlayer = player;
					// A player still playing this message gets the animation restarted and a new
					// callback bound to this panel, so its later events update these views.
					if ( this.mPlayer.getCurrentState() == IVoicePlayer.STATE_PLAYING ) {
						mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.voice_play_anim);
						AnimationDrawable anim = (AnimationDrawable)mVoiceLayout.getSwitch().getBackground();
						anim.start();
						mPlayer.setCallback(new PlayerCallback(data));
					}else {
						if ( data.getUid().equals(data.getFromId()) ) {
							mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_right_switch);
						}else {
							mVoiceLayout.setSwitchBackgroundResource(R.drawable.chat_voice_left_switch);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void chatMessage() {
		if (mMessage ==null) {
			// Emoji inside text render at 30sp converted to pixels; the text itself is 15sp and
			// capped at MAX_WIDTH dp wide.
			int emojiSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, EMOJI_SIZE, displayMetrics);
			mMessage = new EmojiconTextView(mContext, emojiSize);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH, displayMetrics);
			float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_PADDING, displayMetrics);
			mMessage.setMaxWidth((int)width);
			mMessage.setPadding((int)padding, (int)padding, (int)padding, (int)padding);
			mMessage.setTextColor(Color.BLACK);
			mMessage.setTextSize(FONT_SIZE);
			mMessage.setLayoutParams(params);
			mMessage.setGravity(Gravity.CENTER_VERTICAL);
		}
		//只在内容视图类型变化时才重新添加视图
		if ( !(getTag() instanceof EmojiconTextView) ) {
			removeAllViews();
			setTag(mMessage);
			addView(mMessage);
		}
		// Messages whose fromId equals uid get the right-hand bubble and white text. Colours
		// are set on every bind, so they follow the bubble chosen here.
		if ( data.getUid().equals(data.getFromId()) ) {
			setBackgroundResource(R.drawable.chat_right_bg);
			mMessage.setTextColor(Color.WHITE);
		}else {
			setBackgroundResource(R.drawable.chat_left_bg);
			mMessage.setTextColor(Color.rgb(81, 83, 87));
		}
		if (data!=null) {
			mMessage.setText(data.getContent());
		}
	}

   private void chatBigEmoji(){
	   try { 
		   // Empty content skips everything, leaving whichever child was shown before.
		   if (data.getContent().length() > 0) {
			    // Only the first code point is used, so a supplementary-plane emoji still counts
			    // as one character when picking its image.
			    int emojiView = Character.codePointAt(data.getContent(), 0);
			    int resource_id = EmojiconHandler.getEmojiResource(emojiView);
			    if(mEmojiView == null)
			    {
			    	mEmojiView = new ImageView(mContext);
			    	
			    	// Square side is 280 scaled by Tools.getScale; a scale of 0.5 gives (int)(0.5
			    	// * 280) = 140 px.
			    	int scale = (int) (Tools.getScale(mContext) * 280);
			    	
			    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scale,scale);
			    	mEmojiView.setLayoutParams(params);
			    	// Big emoji are drawn without a bubble, so the background is cleared both when
			    	// the view is created and when it is re-attached.
			    	setBackgroundDrawable(null);
			    }
			    if (!(getTag() instanceof ImageView)) {
					removeAllViews();
					setBackgroundDrawable(null);
					setTag(mEmojiView);
					addView(mEmojiView);
				}
				if (data!=null) {
					mEmojiView.setImageResource(resource_id);
				}
		   }	
		} catch (Exception e) {
			Debuger.logD(TAG, e.getMessage());
		}
	}
	
	
	private void chatPhoto() {
		if ( mChatImageLayout== null) {
			mChatImageLayout = new ChatImageLayout(mContext);
		}
		//只在内容视图类型变化时才重新添加视图
		if ( !(getTag() instanceof ChatImageLayout) ) {
			removeAllViews();
			setBackgroundDrawable(null);
			setTag(mChatImageLayout);
			addView(mChatImageLayout);
		}
		
		if (data != null) {
			mChatImageLayout.setMessage(data);
			// Padding each $ with spaces keeps empty fields as blanks, which split would otherwise
			// drop at the end; " $ 0 $ k $ img/p.jpg" gives an empty local path after trim and
			// "img/p.jpg" at index 3.
			String[] content = data.getContent().replace("$", " $ ").split(GoChatPanel.SPLITER);
			String localImgUrl=content[0].trim();
			String netImageUrl = content[3].trim();
			if ( Tools.checkContainsImageSize(localImgUrl) ) {
				localImgUrl = Tools.getImageUrl(localImgUrl);
			}
			if ( Tools.checkContainsImageSize(netImageUrl) ) {
				netImageUrl = Tools.getImageUrl(netImageUrl);
			}
			//判断是否有本地连接，有则加载本地
			if ( !TextUtils.isEmpty(localImgUrl)) {
				//状态为99时显示进度遮罩
				if( data.getStatus()==99 ){
					mChatImageLayout.setMaskVisibility(View.VISIBLE);
					// Shows the stored progress value as a percentage over the image.
					mChatImageLayout.progressText.setText(data.getProgress()+"%");
				}else{ 
					mChatImageLayout.setMaskVisibility(View.GONE);
				}
				mChatImageLayout.setImageUrl(localImgUrl,mDownloadUrl + netImageUrl);
				// The progress mask takes the photo view's current layout params so it covers
				// exactly the image.
				ViewGroup.LayoutParams params = mChatImageLayout.maskLayout.getLayoutParams();
				params.width = mChatImageLayout.photo.getLayoutParams().width;
				params.height = mChatImageLayout.photo.getLayoutParams().height;
				mChatImageLayout.maskLayout.setLayoutParams(params);
			}else if ( !TextUtils.isEmpty(content[3])) {
				// A server path without a dot has no extension to put a thumbnail suffix before,
				// so only the mask is hidden and nothing is loaded.
				if (netImageUrl.lastIndexOf(".")==-1) {
					mChatImageLayout.setMaskVisibility(View.GONE);
				}else {
					try {
						String prefix = netImageUrl.substring(0, netImageUrl.lastIndexOf("."));
						String postfix = netImageUrl.substring(netImageUrl.lastIndexOf("."),netImageUrl.length());
						String thumbfix="";
						// Suffix follows orientation from setMessage; with width 300 and height
						// 200, "img/p.jpg" becomes "img/p_150x100.jpg", while a size of 0 by 0
						// keeps the plain path.
						if (mChatImageLayout.width>mChatImageLayout.height) {
							thumbfix = GoChatPanel.THUMB_150X100;
						}else if ( mChatImageLayout.width < mChatImageLayout.height ) {
							thumbfix = GoChatPanel.THUMB_100X150;
						}else if (mChatImageLayout.width==0&&mChatImageLayout.height==0 ) {
							thumbfix = "";
						}else {
							thumbfix = GoChatPanel.THUMB_150X150;
						}
						netImageUrl = prefix + thumbfix +  postfix;
						mChatImageLayout.setImageUrl(localImgUrl,mDownloadUrl + netImageUrl);
						ViewGroup.LayoutParams params = mChatImageLayout.maskLayout.getLayoutParams();
						params.width = mChatImageLayout.photo.getLayoutParams().width;
						params.height = mChatImageLayout.photo.getLayoutParams().height;
						mChatImageLayout.maskLayout.setLayoutParams(params);
						mChatImageLayout.setMaskVisibility(View.GONE);
					} catch (Exception e) {
						Debuger.logD(TAG, e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Regex form of the dollar separator; the backslash is needed because a bare $ is an
	 * end-of-input anchor in String.split.
	 */
	public static final String SPLITER = "\\$";
	/**
	 * Type codes matched in execViews.
	 */
	public static final int TYPE_MESSAGE = 1304;
	public static final int TYPE_PIC = 1305;
	public static final int TYPE_VOICE = 1306;
	public static final int TYPE_VIDEO = 1307;
	public static final int TYPE_JOURNEY = 1308;
	public static final int TYPE_NOTE = 1309;
	public static final int TYPE_NOTICE = 1310;
	public static final int TYPE_EMOJI = 1311;
	public static final int TYPE_ACTIVITY = 1312;
	public static final int TYPE_FINANCIAL = 1316;
	public static final int TYPE_ROOM_ASSIGN = 1315;
	public static final int WHAT_IMAGE = 1;
	/**
	 * Suffixes put before a server image's extension to request a thumbnail, named width by
	 * height.
	 */
	public static final String THUMB_100X150 = "_100x150";
	public static final String THUMB_150X100 = "_150x100";
	public static final String THUMB_150X150 = "_150x150";
	
	/**
	 * Receives player events for one message and keeps that message, so each event can be compared
	 * with whatever message the panel shows now.
	 */
	public class PlayerCallback implements IVoicePlayerCallback{
		
		private net.calviza.chat.bean.Message message;
		public PlayerCallback(net.calviza.chat.bean.Message message) {
			this.message = message;
		}

		public net.calviza.chat.bean.Message getMessage() {
			return message;
		}
		
		public void onPrepared(final IVoicePlayer player) {
			// Callbacks that update views compare ids because this panel may have been rebound to another
			// message while the player ran. Only events for the message currently shown touch its
			// views.
			if ( message.getId() == data.getId() ) {
				mPlayState = PLAY_STATE_NOT_PLAYING;
				// MSG_PLAY_PREPARED shows the loading spinner until onStarted swaps in the
				// animation.
				mHandler.sendEmptyMessage(MSG_PLAY_PREPARED);
				player.start();
			}
		}
		
		public void onStarted(final IVoicePlayer player) {
			if ( message.getId() == data.getId() ) {
				mPlayState = PLAY_STATE_PLAYING;
				mHandler.sendEmptyMessage(MSG_PLAY_START);
			}
		}
		
		public void onPaused(final IVoicePlayer player) {
			
		}
		
		public void onResume(IVoicePlayer player) {
			
		}
		
		/**
		 * Stopping and completing both just release the player; sPlayers removal and the icon
		 * reset happen in onReleased.
		 */
		public void onStoped(final IVoicePlayer player) {
			Debuger.logD("voice", "onStoped()");
			player.release();
		}
		
		public void onCompleted(final IVoicePlayer player) {
			player.release();
		}
		
		public void onError (final IVoicePlayer player, String cause) {
			if ( message.getId() == data.getId() ) {
				Debuger.logW("voice", "onError()");
				player.release();
				mPlayState = PLAY_STATE_NOT_PLAYING;
				mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
			}
		}
		
		public void onReleased(IVoicePlayer player) {
			Debuger.logD("voice", "onReleased()");
			// Finds this callback's message among the sPlayers keys and removes it; removeId stays
			// 0 when nothing matches, so an entry keyed by id 0 is never removed here.
			Integer removeId = 0;
			Debuger.logD("voice", "data="+String.valueOf(data));
			for (Integer id : sPlayers.keySet()) {
				if ( id == message.getId() ) {
					removeId = id;
					break;
				}
			}
			Debuger.logD("voice", "end for");
			if ( removeId != 0 ) {
				sPlayers.remove(removeId);
			}
			// Clears this panel's player reference only if it still shows the message whose player
			// ended.
			if ( message.getId() == data.getId() ) {
				mPlayer = null;
				mPlayState = PLAY_STATE_NOT_PLAYING;
				mHandler.sendEmptyMessage(MSG_RESET_VOICE_ICON);
			}
		}
		
	}
	
	public static final int MSG_PLAY_ERROR = 2;
	public static final int MSG_PLAY_START = 3;
	public static final int MSG_RESET_VOICE_ICON = 4;
	public static final int MSG_PLAY_PREPARED = 5;
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the panel; player and download callbacks send codes here so their view changes run on that
	 * thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Restores the idle icon for the sender's side and shows a busy toast.
			case MSG_PLAY_ERROR:
				mVoiceLayout.getLoading().setVisibility(View.GONE);
				mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
				if ( data.getUid().equals(data.getFromId()) ) {
					mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_right_switch);
				}else {
					mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_left_switch);
				}
				EUtils.Toast("播放器繁忙，请稍等！");
				break;
			// The cast requires voice_play_anim to be an animation-list drawable; the spinner is
			// hidden as the animation starts.
			case MSG_PLAY_START:
				mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.voice_play_anim);
				AnimationDrawable anim = (AnimationDrawable)mVoiceLayout.getSwitch().getBackground();
				anim.start();
				mVoiceLayout.getLoading().setVisibility(View.GONE);
				mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
				break;
			case MSG_RESET_VOICE_ICON:
				mVoiceLayout.getLoading().setVisibility(View.GONE);
				mVoiceLayout.getSwitch().setVisibility(View.VISIBLE);
				if ( data.getUid().equals(data.getFromId()) ) {
					mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_right_switch);
				}else {
					mVoiceLayout.getSwitch().setBackgroundResource(R.drawable.chat_voice_left_switch);
				}
				break;
			// Shows the spinner in place of the icon while a file downloads or a player prepares.
			case MSG_PLAY_PREPARED:
				mVoiceLayout.getLoading().setVisibility(View.VISIBLE);
				mVoiceLayout.getSwitch().setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Image bubble holding the photo and a progress mask; its width and height hold the target
	 * pixel size from setMessage, used for Glide loading, thumbnail choice and measuring.
	 */
	class ChatImageLayout extends RelativeLayout {
		private ImageView photo;
		private LinearLayout maskLayout;
		private ProgressBar progressBar;
		private TextView progressText;
		private int width;
		private int height;
		private net.calviza.chat.bean.Message message;

		public ChatImageLayout(Context context) {
			super(context);
			initView();
		}

		private void initView() {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setLayoutParams(params);
			
			// Inflated without a parent, so the XML root's layout attributes are not applied and
			// the view is added with default params.
			View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_photo, null);
			maskLayout = (LinearLayout) view.findViewById(R.id.chat_item_progress_layout);
			photo = (ImageView) view.findViewById(R.id.chat_item_photo);
			progressBar = (ProgressBar) view.findViewById(R.id.chat_item_photo_progress);
			progressText = (TextView) view.findViewById(R.id.chat_item_photo_progress_tv);
			addView(view);
		}

		public void setMessage(net.calviza.chat.bean.Message message) {
			this.message = message;
			// Target size comes from the local path when Tools finds a size in it, else from the
			// server path; with neither it stays 0 by 0, which turns off the fixed size in
			// onMeasure and the thumbnail suffix in chatPhoto.
			String[] content = message.getContent().replace("$", " $ ").split(SPLITER);
			int[] imageSize = new int[2];
			if ( Tools.checkContainsImageSize(content[0].trim()) ) {
				imageSize = Tools.getAdapterImageSize(displayMetrics, content[0].trim());
			}else if ( Tools.checkContainsImageSize(content[3].trim()) ) {
				imageSize = Tools.getAdapterImageSize(displayMetrics, content[3].trim());
			}
			width = imageSize[0];
			height = imageSize[1];
		}

		public void setMaskVisibility(int visibility) {
			maskLayout.setVisibility(visibility);
		}

		public void updateProgress(int precent) {
			progressText.setText(precent + "%");
		}

		/**
		 * Loads the local file when it exists on disk, else the network URL; either way the image
		 * is resized to width by height, center-cropped and cut to the bubble shape for the
		 * sender's side, with image_loading as placeholder and error image.
		 */
		public void setImageUrl(String localImageUrl, String netImageUrl) {
			File file = new File(localImageUrl);
			int resId;
			if ( message.getUid().equals(message.getFromId()) ) {
				resId = R.drawable.chat_right_bg_nor;
			}else {
				resId = R.drawable.chat_left_bg_nor;
			}
			if (file.exists()) {
				Glide.with(mContext)
					 .load(localImageUrl)
					 .override(width, height)
					 .error(R.drawable.image_loading)
					 .placeholder(R.drawable.image_loading)
					 .crossFade()
					 .bitmapTransform(new CenterCrop(mContext),
							 		  new MaskTransformation(mContext,resId))
					 .into(photo);
			} else {
				Glide.with(mContext)
				 	 .load(netImageUrl)
				 	 .override(width, height)
				 	 .error(R.drawable.image_loading)
				 	 .placeholder(R.drawable.image_loading)
				 	 .crossFade()
				 	 .bitmapTransform(new CenterCrop(mContext),
         							  new MaskTransformation(mContext,resId))
				 	 .into(photo);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			try {
				// Both known dimensions force that exact size whether or not an image has loaded;
				// only without them does a loaded drawable's orientation pick a preset from
				// measureParams, and with neither the parent's specs pass through.
				if (photo.getDrawable() != null && width != 0 && height != 0) {
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				} else if (width != 0 && height != 0) {
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				} else if (photo.getDrawable() != null) {
					ViewGroup.LayoutParams params = measureParams(photo.getDrawable());
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
				} 
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} catch (Exception e) {
				Debuger.logD(TAG, e.getMessage());
			}
		}
		
		/**
		 * Writes into this layout's own params object and returns it: square images get 150 by 150
		 * dp, landscape 150 wide by 100 high, portrait 100 wide by 150 high; at density 3 a
		 * landscape image is 450 by 300 px.
		 */
		@SuppressWarnings("deprecation") 
		private ViewGroup.LayoutParams measureParams(Drawable drawable) {
			ViewGroup.LayoutParams params = getLayoutParams();
			float widthEqHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
			float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, displayMetrics);
			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
		    if ( drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight() ) {
		    	params.height = (int)widthEqHeight;
		    	params.width = (int)widthEqHeight;
		    }else if ( drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight() ) {
		    	params.height = (int)height;
		    	params.width = (int)width;
		    }else {
		    	params.height = (int)width;
		    	params.width = (int)height;
		    }
			return params;
		}

	}

	/**
	 * Voice bubble with the play icon, loading spinner and duration label; its width grows with
	 * the duration, and it holds the message whose audio it plays.
	 */
	public class VoiceLayout extends FrameLayout {
		private int mMaxLenth;
		private int mMinLenth;
		private int layoutWidth = 0;
		private ImageView mSwitch;
		private ProgressBar mLoading;
		private TextView mTime;
		private net.calviza.chat.bean.Message data;
		
		public VoiceLayout(Context context) {
			super(context);
			initView();
		}

		private void initView() {
			View view = LayoutInflater.from(mContext).inflate(R.layout.chat_item_voice, null);
			mTime = (TextView) view.findViewById(R.id.voice_time);
			mSwitch = (ImageView) view.findViewById(R.id.voice_switch);
			mLoading = (ProgressBar) view.findViewById(R.id.voice_loading);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			view.setLayoutParams(params);
			addView(view);
		}

		public void setSwitchBackgroundResource(int resid) {
			mSwitch.setBackgroundResource(resid);
		}

		public void setLoadingVisibility(int visible) {
			mLoading.setVisibility(visible);
		}

		public void setTime(int time) {
			String format = "%d''";
			mTime.setText(String.format(format, time));
			// Width grows linearly with seconds; at density 2, minWidth is 150 px and maxWidth 430
			// px, so 30 seconds gives (int)(150 + 430 / 120 * 30) = 257 px.
			layoutWidth = (int)(minWidth + ((maxWidth/(float)120)*time));
		}
		
		public void setData(net.calviza.chat.bean.Message data) {
			this.data = data;
		}

		public ImageView getSwitch() {
			return mSwitch;
		}

		public void setSwitch(ImageView mSwitch) {
			this.mSwitch = mSwitch;
		}

		public ProgressBar getLoading() {
			return mLoading;
		}

		public void setLoading(ProgressBar mLoading) {
			this.mLoading = mLoading;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Once setTime has set layoutWidth, the width is forced to it exactly; the height is
			// left to the parent.
			super.onMeasure(layoutWidth!=0?MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY):widthMeasureSpec, heightMeasureSpec);
		}
		
		/**
		 * 判断语音本地是否存在
		 * 如果存在，先判断是否是正在播放：是则停止
		 * 如果存在，没有正在播放：获取播放器，并播放
		 * 如果没有，先下载语音，再播放语音
		 */
		public void playVoice(){
			try {
				// Same padded split as chatPhoto; the duration in field 4 is parsed here and
				// passed to downLoad so the rewritten record keeps it.
				String[] content = data.getContent().replace("$", " $ ").split(SPLITER);
				String localUrl = content[0].trim();
				String serverUrl = content[3].trim();
				int voiceTime = Integer.parseInt(content[4].trim());
				if (EUtils.isEmpty(localUrl)) {//不存在
					Debuger.logD("voice", "panel playVoice()准备下载语音");
					downLoad(data, serverUrl,voiceTime);
				}else {//存在
					File file = new File(localUrl);
					if ( file.exists() ) {
						Debuger.logD("voice", "panel playVoice()播放本地录音");
						playVoice(file);
					}else {//不存在
						Debuger.logD("voice", "panel playVoice()没有语音，准备下载语音");
						downLoad(data, serverUrl,voiceTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Synchronized on this VoiceLayout because it is entered both from playVoice() and from
		 * the download success listener; the shared mPlayer's state decides what a call does.
		 */
		private synchronized void playVoice(File file) {
			try {
				if ( mPlayer == null || mPlayer.getCurrentState() == IVoicePlayer.STATE_RELEASED ) {
					Debuger.logD("voice", "playVoice() null");
					// A new player for the file is registered in sPlayers under this message id
					// before preparing, so a panel showing the same message can find it;
					// onPrepared then starts it.
					mPlayer = mSmartGo.getVoicePlayerInstance(mContext, 
							3,file.getAbsolutePath());
					sPlayers.put(data.getId(), mPlayer);
					mPlayer.setCallback(new PlayerCallback(data));
					mPlayer.prepare();
					Debuger.logD("voice", "playVoice() prepare()");
				}else {
					// A call while playing stops playback, so repeated calls act as a play and
					// stop toggle.
					if (mPlayer.getCurrentState() == IVoicePlayer.STATE_PLAYING) {// 播放中
						Debuger.logD("voice", "playVoice() STATE_PLAYING");
						mPlayer.stop();
					} else if (mPlayer.getCurrentState() == IVoicePlayer.STATE_PREPARED) {// 准备
						if (mPlayer.getCallback() != null) {
							Debuger.logD("voice", "playVoice(),callback not null");
							mPlayer.start();
						} else {
							Debuger.logD("voice", "playVoice(),callback is null");
							mPlayer.setCallback(new PlayerCallback(data));
							mPlayer.start();
						}
					} else if (mPlayer.getCurrentState() == IVoicePlayer.STATE_COMPLETED) {// 结束释放
						// A completed player is only released here; the next call builds a new
						// one.
						mPlayer.release();
					} else if (mPlayer.getCurrentState() == IVoicePlayer.STATE_IDLE) {// 空闲
						mPlayer.setCallback(new PlayerCallback(data));
						mPlayer.prepare();
					}
				}
				Debuger.logD("voice", "playVoice() status="+mPlayer.getCurrentState());
			} catch (Exception e) {
				Debuger.logD("voice", "playVoice(),Error");
				// Any exception, including a failed player creation, shows the idle icon and busy
				// toast through MSG_PLAY_ERROR.
				mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
				e.printStackTrace();
			}
		}

		private void downLoad(final net.calviza.chat.bean.Message message,final String serverUrl,final int time) {
			// Sent before downloading. The spinner stays until a start, error or reset message
			// replaces it.
			mHandler.sendEmptyMessage(MSG_PLAY_PREPARED);
			// The file is named from the server path inside the voice folder made by FileUtil; the
			// URL fetched is mDownloadUrl plus the server path.
			final File file = new File(FileUtil.createFileDir("/TaldeVel/microMsg/voice"), FileUtil.getFileName(serverUrl));
			mFileTransfer.downLoadFile(mDownloadUrl + serverUrl, file.getAbsolutePath(), new FileResponseListener<String, Integer>() {
				
				@Override
				public void onSuccess(Object key, String result) {
					Debuger.logD("voice", "panel下载语音成功");
					try {
						// Rebuilds the record with the returned local path in field 0, a literal
						// 1, the transfer key, the server path and the duration, so later plays
						// find the file locally.
						String newContent = result+"$1$"+key+"$"+serverUrl+"$"+time;
						Map<String, Object> args = new HashMap<String, Object>();
						args.put("content", newContent);
						MessageDao.getInstance().update(args, message.getId());
						message.setContent(newContent);
						GoEvent event = new GoEvent();
						Bundle bundle = new Bundle();
						// Posts the updated message through mGoBinder under
						// Chat_message_action_update, then plays the file at the returned path.
						bundle.putSerializable("Chat_message_obj_key", message);
						event.what = "Chat_message_action_update";
						event.ext = bundle;
						mGoBinder.postEvent(event);
						File file = new File(result);
						playVoice(file);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
					}
				}
				
				@Override
				public void onProgress(Object key, Integer t) {
				}
				
				@Override
				public void onError(Object key, RequestError error) {
					Debuger.logD("voice", "panel onError()");
					// Writes the record back with an empty local path, so the next playVoice call
					// goes to downLoad again.
					String newContent = "$1$"+key+"$"+serverUrl+"$"+time;
					Map<String, Object> args = new HashMap<String, Object>();
					args.put("content", newContent);
					MessageDao.getInstance().update(args, message.getId());
					mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
				}
			});
		}
		
		/**
		 * Detaches the shared player's callback when it belongs to a message other than the one
		 * this layout held, so a player still running for that message stops driving these views.
		 */
		public void resetCallback() {
			if ( mPlayer!=null ) {
				PlayerCallback call = (PlayerCallback) mPlayer.getCallback();
				if ( call != null ) {
					if ( call.getMessage().getId() != data.getId() ) {
						Debuger.logD("voice", "resetCallback() id not equal");
						mPlayer.setCallback(null);
					}else {
						Debuger.logD("voice", "resetCallback() id equal");
					}
				}else {
					Debuger.logD("voice", "resetCallback() callback is null");
				}
				if ( mPlayer.getCurrentState() != IVoicePlayer.STATE_IDLE &&
						mPlayer.getCurrentState() == IVoicePlayer.STATE_RELEASED ) {
				}
			}
		}
	}

	public static final int PLAY_STATE_PLAYING = 1;
	public static final int PLAY_STATE_NOT_PLAYING = 2;
	/**
	 * Shared by every panel: maps a message id to its voice player so playback state outlives
	 * panel reuse; entries are added in playVoice(File) and removed in onReleased.
	 */
	public static HashMap<Integer, IVoicePlayer> sPlayers = new HashMap<Integer,IVoicePlayer>();

}
