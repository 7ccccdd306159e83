/*
 * Binds a list of chat messages to rows of a legacy chat layout. Each row shows one of three
 * things: a centred tip, an outgoing bubble on the right (when the message's uid equals its sender
 * id), or an incoming bubble on the left. getView fills a reused ViewHolder and attaches listeners
 * that every row shares. Tapping a bubble dispatches on content type to open images, play voice or
 * open detail pages. Long-pressing opens a forwarding dialog. Tapping the resend icon re-queues
 * the message through the background sender, records it in the cache map that the sender also
 * holds, and posts a status message to the view handler.
 */
package net.calviza.taldevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.taldevel.R;
import net.calviza.taldevel.activities.ForwardingActivity;
import net.calviza.taldevel.background.BaseThread;
import net.calviza.taldevel.background.MessageBackgroundHandler;
import net.calviza.taldevel.bean.AccountIntent;
import net.calviza.taldevel.bean.AccountSendGroup;
import net.calviza.taldevel.bean.ImageZoom;
import net.calviza.taldevel.bean.Message;
import net.calviza.taldevel.dao.GroupDao;
import net.calviza.taldevel.dao.GroupMemberDao;
import net.calviza.taldevel.dao.MemberInfoDao;
import net.calviza.taldevel.dao.MessageDao;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.db.GroupTable;
import net.calviza.taldevel.db.MemberInfoTable;
import net.calviza.taldevel.db.MessageTable;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.dialog.ChoiceListDialog;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.message.ChatMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.SharePreferenceUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.widget.GoChatPanel;

public class ListViewMessageAdapter extends BaseAdapter {
	/**
	 * Message content packs its fields with '$' between them. String.split takes a regex, so the
	 * dollar sign is escaped here.
	 */
	public static final String SPLITER = "\\$";

	/**
	 * Filled in the constructor from GoRoute. ImgData prepends it to the fourth content field to
	 * form each picture's network address.
	 */
	public String downloadUrl = "";

	private LayoutInflater mInflater;
	private Context mContext;



	/**
	 * Built on the first long press and then reused. It keeps a reference to operateList, so later
	 * clear-and-refill steps change the items it shows.
	 */
	private ChoiceListDialog mChoiceListDialog = null;
	/**
	 * These three listeners are single instances shared by every row. Their message fields
	 * therefore hold whichever message was touched last, and panelOnClick's panel is the panel
	 * bound most recently by getView.
	 */
	private ChatPanelLongClick panelLongClick = new ChatPanelLongClick();
	private ChatPanelOnClick panelOnClick = new ChatPanelOnClick();
	private DialogItemClick dialogItemClick = new DialogItemClick();
	private ArrayList<String> operateList = new ArrayList<String>();

	/**
	 * Points only at the holder of the row that getView is currently binding; it is reassigned on
	 * every call.
	 */
	private ViewHolder holder = null;

	private MessageBackgroundHandler mBackgroundSender;
	private Handler mViewHandler;
	/**
	 * Reads the Message from the icon's tag, which getView sets on each outgoing row. It gives up
	 * when the session row is missing or its canSend flag is 0. An empty cache key is replaced by
	 * the chat message's time, so the key is always a decimal number; Long.parseLong would throw
	 * on anything else.
	 */
	private OnClickListener resendClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			Message message = (Message) v.getTag();

			SessionTable session = SessionDao.getInstance().query(message.getSessionTableId());
			if(session == null)
				return ;

			if(session.getCanSend() == 0)
				return;

			ChatMessage chatMessage = ChatMessage.obtain(message);
			if(Tools.isEmpty(message.getCacheKey())){
				message.setCacheKey(String.valueOf(chatMessage.getTime()));
			}

			// Adds the message only when the key is absent, so an entry already in the shared map
			// is kept as is.
			if(mCache.get(Long.parseLong(message.getCacheKey())) == null){
				mCache.put(Long.parseLong(message.getCacheKey()), message);
			}
			// 99 marks the message as being sent
			message.setStatus(99);
			mBackgroundSender.send(chatMessage,message);
			// Tells the handler's owner about the change with what 1, arg1 5, arg2 99 and the
			// Message as obj. The codes it expects are defined by that handler.
			android.os.Message msg = mViewHandler.obtainMessage();
			msg.what = 1;
			msg.arg1 = 5;
			msg.arg2 = 99;
			msg.obj = message;
			mViewHandler.sendMessage(msg);
		}
	};

	/**
	 * The caller's list is used directly, not copied, so any changes the caller makes to it are
	 * what getCount and getView see.
	 */
	private List<Message> mList;

	private UserIconHelper mUserIconHelper;
	/**
	 * The map comes from the background sender's getMessageCacheBackup, so entries added here are
	 * visible to the sender. Keys are the numeric cache keys.
	 */
	private Map<Long,Message> mCache;

	public ListViewMessageAdapter(Context context, List<Message> list,Handler mViewHandler) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.mBackgroundSender = MessageBackgroundHandler.getInstance(mContext);
		this.mCache = this.mBackgroundSender.getMessageCacheBackup();
		this.mViewHandler = mViewHandler;
		mUserIconHelper = UserIconHelper.getInstance(context);
		GoRoute route = GoRoute.getsInstance(mContext);
		downloadUrl = route.getDownloadURL();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself, so an item's id changes whenever rows are inserted above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Holder lookups run only when a row is first inflated. A recycled convertView brings
			// its holder back through its tag, so every branch below must reset each view it
			// touches.
			convertView = mInflater.inflate(R.layout.chat_item_legacy, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.chat_item_sendtime);

			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.chat_item_left);
			holder.leftAvator = (GoNetworkImageView) convertView
					.findViewById(R.id.chat_item_left_avatar);
			holder.leftNick = (TextView) convertView
					.findViewById(R.id.chat_item_left_nick);
			holder.leftContent = (GoChatPanel) convertView
					.findViewById(R.id.chat_item_left_content);

			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.chat_item_right);
			holder.rightAvator = (GoNetworkImageView) convertView
					.findViewById(R.id.chat_item_right_avatar);
			holder.rightNick = (TextView) convertView
					.findViewById(R.id.chat_item_right_nick);
			holder.rightContent = (GoChatPanel) convertView
					.findViewById(R.id.chat_item_right_content);

			holder.rightProgress = (ProgressBar) convertView
					.findViewById(R.id.chat_item_right_progress);
			holder.rightResend = (ImageView) convertView
					.findViewById(R.id.chat_item_right_resend);

			holder.tips = (TextView) convertView.findViewById(R.id.chat_item_tips);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Message item = mList.get(position);
		if (item.getFlagTime() == 1) {
			// Prefers the server time, but treats -1 and -1000 as having none and falls back to
			// the local time. Both are formatted as year-to-second text before friendlyTime
			// shortens them.
			if (item.getServerTime() != -1L && item.getServerTime() != -1000) {
				holder.time.setText(Tools.friendlyTime(DateUtil.toString(
						item.getServerTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
			} else {
				holder.time
						.setText(Tools.friendlyTime(DateUtil.toString(
								item.getTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
			}
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.GONE);
		}
		// content types 100-103 are shown as a centered tip instead of a chat bubble
		if (item.getContentType() == MessageTable.TYPE_MESSAGE_SEND_TIPS || item.getContentType() == MessageTable.TYPE_MESSAGE_SIGN_OFF_TIPS || item.getContentType() == MessageTable.TYPE_MESSAGE_ACCOUNT_DELETE_TIPS || item.getContentType() == MessageTable.TYPE_MESSAGE_SIGN_ON_TIPS) {
			holder.tips.setText(item.getContent());
			// Recycled rows may carry a LocationSignClick from an earlier sign tip, so the
			// listener is cleared before only sign-on and sign-off tips set it again.
			holder.tips.setOnClickListener(null);
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.GONE);
			holder.tips.setVisibility(View.VISIBLE);
			int tipsBack;
			int tipsTextColor;
			// Send tips get the grey rounded background with light text. The other tip types get
			// the cyan background with white text.
			if(item.getContentType() == MessageTable.TYPE_MESSAGE_SEND_TIPS){
				tipsBack = R.drawable.corner_textview;
				tipsTextColor = Color.rgb(244, 244, 244);

				holder.tips.setBackgroundResource(tipsBack);
				holder.tips.setTextColor(tipsTextColor);
			}else{
				tipsBack = R.drawable.corner_textview_cyan;
				tipsTextColor = Color.rgb(255, 255, 255);
				holder.tips.setBackgroundResource(tipsBack);
				holder.tips.setTextColor(tipsTextColor);
				if(item.getContentType() == MessageTable.TYPE_MESSAGE_SIGN_OFF_TIPS || item.getContentType() == MessageTable.TYPE_MESSAGE_SIGN_ON_TIPS ){
					holder.tips.setOnClickListener(new LocationSignClick(item.getUid(), item.getSessionId()));
				}
			}

		} else {
			holder.tips.setVisibility(View.GONE);
			if (item.getUid().equals(item.getFromId())) {
				holder.leftLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.rightNick.setText(item.getNick());
				// Status 0 shows the resend icon. Status 99 shows the progress bar, except for
				// pictures, which hide both. Every other status hides both. For example, a picture
				// with status 99 ends with progress GONE and resend GONE.
				switch(item.getStatus()){
					case 0:
						holder.rightProgress.setVisibility(View.GONE);
						holder.rightResend.setVisibility(View.VISIBLE);
						break;
					case 99:
						holder.rightResend.setVisibility(View.GONE);
						holder.rightProgress.setVisibility(View.VISIBLE);
						if(item.getContentType() == MessageTable.MESSAGE_CONTENT_PIC_URL){
							holder.rightProgress.setVisibility(View.GONE);
						} else {
							holder.rightProgress.setVisibility(View.VISIBLE);
						}
						break;
					default:
						holder.rightProgress.setVisibility(View.GONE);
						holder.rightResend.setVisibility(View.GONE);
						break;
				}
				// resendClickListener depends on this tag to know which message to resend.
				holder.rightResend.setTag(item);
				holder.rightResend.setOnClickListener(resendClickListener);
				mUserIconHelper.showUserIcon(holder.rightAvator,item.getFromId(),item.getAvator());
				// The nickname text is set but kept INVISIBLE, so it holds its space without
				// showing on outgoing bubbles.
				holder.rightNick.setVisibility(View.INVISIBLE);
				holder.type = item.getContentType();
				holder.rightContent.setType(item.getContentType());
				holder.rightContent.setData(item);
				holder.rightContent.execViews();
				// ChatPanelOnClick and ChatPanelLongClick both cast the clicked view's tag to
				// Message, so the tag must be set before either listener can fire.
				holder.rightContent.setTag(item);
				panelOnClick.setPanel(holder.rightContent);
				holder.rightContent.setOnClickListener(panelOnClick);
				holder.rightContent.setOnLongClickListener(panelLongClick);
			} else {
				holder.leftLayout.setVisibility(View.VISIBLE);
				holder.rightLayout.setVisibility(View.GONE);
				holder.leftNick.setText(item.getNick());
				mUserIconHelper.showUserIcon(holder.leftAvator,item.getFromId(),item.getAvator());
				// Only group sessions show the sender's nickname above incoming bubbles.
				if (item.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
					holder.leftNick.setVisibility(View.VISIBLE);
				} else {
					holder.leftNick.setVisibility(View.INVISIBLE);
				}

				// A fresh listener is bound to each incoming row's avatar. Outgoing avatars get no
				// listener.
				holder.leftAvator.setOnClickListener(new AvatorOnClick(item));

				holder.leftContent.setType(item.getContentType());
				holder.leftContent.setData(item);
				holder.leftContent.execViews();
				holder.leftContent.setTag(item);

				panelOnClick.setPanel(holder.leftContent);
				holder.leftContent.setOnClickListener(panelOnClick);
				holder.leftContent.setOnLongClickListener(panelLongClick);
			}
		}

		return convertView;
	}

	/**
	 * Opens the location sign page for a tip only when GroupDao finds a group row for the stored
	 * uid and the message's session id.
	 */
	class LocationSignClick implements OnClickListener{
		private String uid;
		private String groupId;

		public LocationSignClick(String uid, String groupId){
			this.uid = uid;
			this.groupId = groupId;
		}

		@Override
		public void onClick(View view) {
			GroupTable groupTable = GroupDao.getInstance().query(uid, groupId);
			if(groupTable != null){
				UIHelper.showLocationSign(mContext,groupId);
			}
		}
	}

	/**
	 * Opens the sender's info page. It passes mode 3 for group sessions, 1 for single sessions and
	 * 4 for any other session type.
	 */
	class AvatorOnClick implements OnClickListener {

		private Message message;
		public AvatorOnClick(Message message) {
			this.message = message;
		}
		@Override
		public void onClick(View v) {
			if (message.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
				UIHelper.showFriendInfo(mContext, String.valueOf(message
						.getFromId()), 3);
			} else if (message.getSessionType() == SessionTable.SESSION_TYPE_SINGLE) {
				UIHelper.showFriendInfo(mContext, String.valueOf(message
						.getFromId()), 1);
			} else {
				UIHelper.showFriendInfo(mContext, String.valueOf(message
						.getFromId()), 4);
			}
		}
	}

	/**
	 * Ignores the clicked position, so any item starts ForwardingActivity with the stored message
	 * under "extra_serializable_key" and request code 6. mContext must be an Activity for the cast
	 * to succeed.
	 */
	class DialogItemClick implements OnItemClickListener {

		private Message message;
		public Message getMessage() {
			return message;
		}

		public void setMessage(Message message) {
			this.message = message;
		}

		public DialogItemClick() {
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mIntent = new Intent(mContext, ForwardingActivity.class);
			mIntent.putExtra("extra_serializable_key", message);
			((Activity) mContext).startActivityForResult(mIntent, 6);
			mChoiceListDialog.dismiss();
		}

	}
	/**
	 * Returning true consumes the long press, so the panel's click listener does not also fire for
	 * it.
	 */
	class ChatPanelLongClick implements OnLongClickListener {

		private Message message;
		public ChatPanelLongClick() {
		}
		@Override
		public boolean onLongClick(View v) {
			message = (Message) v.getTag();
			operateList.clear();

			// Text, picture, note, notice and emoji messages get the single forwarding entry. Any
			// other type leaves the list empty.
			switch (message.getContentType()) {
				case MessageTable.MESSAGE_CONTENT_TEXT:
					operateList.add(mContext.getResources().getString(R.string.dialgo_list_forwarding));
					break;
				case MessageTable.MESSAGE_CONTENT_PIC_URL:
					operateList.add(mContext.getResources().getString(R.string.dialgo_list_forwarding));
					break;
				case MessageTable.MESSAGE_CONTENT_NOTE:
				case MessageTable.MESSAGE_CONTENT_NOTICE:
					operateList.add(mContext.getResources().getString(R.string.dialgo_list_forwarding));
					break;
				case MessageTable.MESSAGE_CONTENT_EMOJI:
					operateList.add(mContext.getResources().getString(R.string.dialgo_list_forwarding));
					break;
				default:
					break;
			}

			// Content types 1312, 1315, 1316 and journey messages never open the dialog. For them
			// the long press is only consumed.
			if (!(message.getContentType() == 1312 || message.getContentType() == MessageTable.MESSAGE_CONTENT_JOURNEY
					|| message.getContentType() == 1316 || message.getContentType() ==1315)) {
				if (mChoiceListDialog == null) {
					mChoiceListDialog = new ChoiceListDialog(mContext,
							operateList, dialogItemClick);
					mChoiceListDialog.setCanceledOnTouchOutside(true);
				}
				// The message is handed to the item listener on every press, because the dialog
				// object and its listener are shared across rows.
				dialogItemClick.setMessage(message);

				mChoiceListDialog.show();
				String title = "";
				// Group messages use the name of the member whose info matches the receiver id
				// with flag 1. In single sessions, the user's own nickname is used when they sent
				// it; otherwise the sender's entry with flag 0 is used.
				if (message.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
					MemberInfoTable table = MemberInfoDao.getInstance().query(message.getToId(),1);
					if (table != null)
						title = table.getName();
				} else if (message.getSessionType() == SessionTable.SESSION_TYPE_SINGLE) {
					String mUid = String.valueOf(CurrentUserInfos.getInstance(mContext).getId());
					if (message.getFromId().equals(mUid)) {
						title = CurrentUserInfos.getInstance(mContext)
								.getNickName();
					} else {
						MemberInfoTable table =  MemberInfoDao.getInstance().query(message.getFromId(),0);
						if (table != null)
							title = table.getName();
					}
				}

				// With no title found, the title is cleared so the previous showing's title is not
				// kept.
				if (!Tools.isEmpty(title)) {
					mChoiceListDialog.setTitle(title);
				} else {
					mChoiceListDialog.setTitle("");
				}
			}
			return true;
		}
	}

	/**
	 * Runs on a BaseThread when a picture bubble is tapped. It queries the session's messages of
	 * content type 1305 for the user, builds one ImageZoom per row, and opens the pager at the
	 * tapped message.
	 */
	class ImgData implements Runnable {
		private String mUid;
		private int sessionType;
		private int sessionId;
		private int curMessageId;
		/**
		 * Each ImgData is new per tap, so index stays 0 when no row's id matches the tapped
		 * message.
		 */
		private int index;
		public ImgData(String uid, int sessionType, int sessionId,
				int curMessageId) {
			this.mUid = uid;
			this.sessionType = sessionType;
			this.sessionId = sessionId;
			this.curMessageId = curMessageId;
		}

		@Override
		public void run() {
			try {
				HashMap<String, Object> where = new HashMap<String, Object>();
				where.put("sessionTableId", sessionId);
				where.put("uid", mUid);
				where.put("toIdType", sessionType);
				where.put("contentType", 1305);
				List<MessageTable> list = MessageDao.getInstance().query(where);
				if (list == null || list.isEmpty()) {
					return;
				}
				ArrayList<ImageZoom> imgList = new ArrayList<ImageZoom>();
				for (int i = 0; i < list.size(); i++) {
					MessageTable table = list.get(i);
					int messageId = table.getId();
					if (messageId == curMessageId)
						index = i;
					String message = table.getContent();
					// Spaces are padded around each '$' so that trailing empty fields survive
					// split, which drops trailing empty strings. For example, "a$b$$" pads to "a $
					// b $  $ " and splits into four elements, so index 3 exists. Every element is
					// trimmed before use.
					String[] messageArr = message.replace("$", " $ ").split(
							SPLITER);
					ImageZoom imageZoom = new ImageZoom();
					// An empty first field marks the picture as local (1); a non-empty one marks
					// it 0.
					if (Tools.isEmpty(messageArr[0].trim())) {
						imageZoom.setIsLocal(1);
					} else {
						imageZoom.setIsLocal(0);
					}
					imageZoom.setLocalImageUrl(Tools.getImageUrl(messageArr[0]
							.trim()));
					imageZoom.setNetImageUrl(downloadUrl + Tools.getImageUrl(messageArr[3]
							.trim()));
					imageZoom.setIsGif(0);
					imgList.add(imageZoom);
				}
				UIHelper.showImagePaper(mContext, imgList, index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String getUid() {
			return mUid;
		}

		public void setUid(String uid) {
			this.mUid = uid;
		}

		public int getSessionType() {
			return sessionType;
		}

		public void setSessionType(int sessionType) {
			this.sessionType = sessionType;
		}

		public int getSessionId() {
			return sessionId;
		}

		public void setSessionId(int sessionId) {
			this.sessionId = sessionId;
		}
	}

	/**
	 * Reads the message from the clicked view's tag, not from the stored panel.
	 */
	class ChatPanelOnClick implements OnClickListener {

		private Message message;
		private GoChatPanel panel;

		private ChatPanelOnClick() {
		}

		public Message getMessage() {
			return message;
		}

		public void setMessage(Message message) {
			this.message = message;
		}

		public GoChatPanel getPanel() {
			return panel;
		}

		public void setPanel(GoChatPanel panel) {
			this.panel = panel;
		}

		@Override
		public void onClick(View v) {
			message = (Message) v.getTag();

			switch (message.getContentType()) {
			case MessageTable.MESSAGE_CONTENT_PIC_URL:
				ImgData mImgData = new ImgData(message.getUid(),
						message.getSessionType(), message.getSessionTableId(),
						message.getId());
				BaseThread mThread = new BaseThread(mImgData);
				mThread.start();
				break;
			case MessageTable.MESSAGE_CONTENT_VOICE_URL:
				try {
					GoChatPanel voicePanel = (GoChatPanel) v;
					voicePanel.getVoiceLayout().playVoice();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MessageTable.MESSAGE_CONTENT_JOURNEY:
				try {
					// Fields 3 and 4 hold a user id and the journey id. isMyJourney is false when
					// that user equals the message's uid, and true otherwise.
					String user = message.getContent().split(SPLITER)[3];
					String journeyId = message.getContent().split(SPLITER)[4];
					boolean isMyJourney = true;
					if (message.getUid().equals(user)) {
						isMyJourney = false;
					} else {
						isMyJourney = true;
					}

					UIHelper.showJourneyDetail(mContext, journeyId, isMyJourney);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MessageTable.MESSAGE_CONTENT_NOTE:
			case MessageTable.MESSAGE_CONTENT_NOTICE:
				// Builds the detail address from field 0 and the type. For example, a note whose
				// content starts with "42$" opens GO_BAR_URL + "detail?id=42&type=1". Notices use
				// type 2.
				String url = Const.GO_BAR_URL+"detail?";

				String idsTmp = "id="+message.getContent().split(SPLITER)[0];
				url += idsTmp;
				String typeString = "&type=";
				if(message.getContentType() == MessageTable.MESSAGE_CONTENT_NOTE){
					typeString+="1";
				}else {
					typeString+="2";
				}
				url+=typeString;
				// Before the page opens, the session's "_key_new_publish" preference is set to
				// false.
				SharePreferenceUtil.getInstance().saveValue(message.getSessionId()+"_key_new_publish",false);
				UIHelper.showGoBrowserPage(mContext,url);
				break;
				case 1312:
					try{
						// Field 0 is the activity id, passed as actId to the active-detail page.
						String activityId = message.getContent().split(SPLITER)[0];
						String params = "actId="+activityId;
						String activityUrl = Const.GO_BAR_URL + "active-detail?"+params;
						UIHelper.showGoBrowserPage(mContext,activityUrl);
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				case 1316:
					try {
						// This content is JSON, not '$'-separated. A parse failure is caught and
						// printed.
						AccountSendGroup account = JSONObject.parseObject(message.getContent(),AccountSendGroup.class);
						UIHelper.showAccount(mContext,message.getSessionId(),3, AccountIntent.parseAccount(account));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1315:
					// Uses content fields 0 and 2; field 2 must parse as a long. Unlike the other
					// cases, there is no try block here, so a short or non-numeric content throws
					// out of onClick.
					String groupId = message.getSessionId();
					String[] messageArr = message.getContent().split("\\$");
					String myId = CurrentUserInfos.getInstance().getId() + "";

					int level = GroupMemberDao.getInstance()
							.getMemberLevel(myId, groupId);
					// members with level 99 or 2 open the room info with admin rights
					int type = 260;
					if(level == 99 || level == 2){
						type = 259;
					}
					long createTime = Long.valueOf(messageArr[2]);
					UIHelper.showRoomInfo(mContext, groupId, messageArr[0], createTime, type);
					break;
			default:
				break;
			}
		}
	}

	/**
	 * Created once per inflated row and kept as the row's tag. type records only the content type
	 * of the outgoing bubble.
	 */
	class ViewHolder {
		GoNetworkImageView leftAvator;
		TextView leftNick;
		TextView leftMsg;
		GoChatPanel leftContent;

		RelativeLayout leftLayout;

		GoNetworkImageView rightAvator;
		TextView rightNick;

		GoChatPanel rightContent;
		ProgressBar rightProgress;
		ImageView rightResend;
		RelativeLayout rightLayout;



		TextView time;

		Integer type;
		TextView tips;

	}
}
