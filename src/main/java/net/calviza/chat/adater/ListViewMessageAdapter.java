/*
 * Binds chat messages to ListView rows, showing each one as a centered tip, an outgoing bubble on
 * the right or an incoming bubble on the left. getView reuses rows through ViewHolder, sets the
 * time header, status indicators and Glide avatar, and hands the message to a GoChatPanel to
 * render its content. One listener instance per kind serves every row, and each finds its message
 * through the view tag set during binding. Resend marks a message status 99, posts an update event
 * through the GoBinder module and queues it on the background sender. Clicking an image gathers
 * the session's images off the UI thread and opens ImagePagerActivity.
 */
package net.calviza.chat.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calviza.chat.R;
import net.calviza.chat.background.MessageBackgroundHandler;
import net.calviza.chat.bean.Message;
import net.calviza.chat.db.MessageTable;
import net.calviza.chat.db.SessionTable;
import net.calviza.chat.db.dao.MessageDao;
import net.calviza.chat.db.dao.SessionDao;
import net.calviza.chat.message.ChatMessage;
import net.calviza.chat.moduleImpl.ChatImpl;
import net.calviza.chat.ui.ImagePagerActivity;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.chat.utils.EUtils;
import net.calviza.chat.utils.Tools;
import com.common.util.GlideCircleTransform;
import net.calviza.chat.widget.GoChatPanel;
import net.calviza.core.base.BaseThread;
import net.calviza.core.gobinder.GoEvent;
import net.calviza.core.gobinder.IGoBinder;
import net.calviza.core.gosocket.IGoSocket;

public class ListViewMessageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Message> mList;
    private MessageBackgroundHandler mBackgroundSender;
    private Map<Long, Message> mCache;
    /**
     * Prefix for avatar paths and for image paths built in ImgData; it stays empty when the module
     * lookup in the constructor fails.
     */
    public String mDownloadUrl = "";
    /**
     * A regex, because String.split takes one, and a bare $ would match end of input rather than
     * the literal character.
     */
    public static final String SPLITER = "\\$";
    /**
     * These listeners are shared by all rows, so any per-row state in them belongs to whichever
     * row was bound last; onClick therefore reads the message from the clicked view's tag.
     */
    private ChatPanelLongClick panelLongClick = new ChatPanelLongClick();
    private ChatPanelOnClick panelOnClick = new ChatPanelOnClick();
    private DialogItemClick dialogItemClick = new DialogItemClick();
    private ArrayList<String> operateList = new ArrayList<>();
    /**
     * Kept as a field, it always points at the holder of the row most recently bound.
     */
    private ViewHolder holder = null;

    private IGoSocket mSocket = null;

    private IGoBinder mGoBinder = null;

    /**
     * Shared by every resend icon; the message to resend is the tag set on that icon in getView.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message message = (Message) v.getTag();

            // A resend goes ahead only while the message's session still exists in the database;
            // otherwise the click does nothing.
            SessionTable session = SessionDao.getInstance().query(message.getSessionId());
            if (session != null) {
                ChatMessage che = ChatMessage.obtain(message);
                // A message without a cache key gets one from the chat message time, so a time of
                // 1234 gives the key "1234".
                if (EUtils.isEmpty(message.getCacheKey())) {
                    message.setCacheKey(String.valueOf(che.getTime()));
                }
                // Status 99 is the value getView treats as sending: it hides the resend icon and
                // shows the progress bar.
                message.setStatus(99);
                // The update event is posted before sending so that listeners can redraw the row
                // in its sending state.
                GoEvent event = new GoEvent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Chat_message_obj_key", message);
                event.what = "Chat_message_action_update";
                event.ext = bundle;
                mGoBinder.postEvent(event);
                mBackgroundSender.send(che, message);
            }
        }
    };

    public ListViewMessageAdapter(Context mContext, List<Message> mList) {
        super();
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        mBackgroundSender = MessageBackgroundHandler.getInstance(mContext);
        mCache = mBackgroundSender.getMessageCacheBackup();
        // Any exception here is ignored, and fields assigned before it keep their values; if
        // getDownloadURL throws, both modules are set but mDownloadUrl stays empty.
        try {
            mSocket = (IGoSocket) ChatImpl.getModule("GoRoute");
            mGoBinder = (IGoBinder) ChatImpl.getModule("GoBinder");
            mDownloadUrl = mSocket.getDownloadURL();
        } catch (Exception e) {
        }

    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row has its views looked up once and cached in a holder kept as the row's tag, and
        // a recycled row gets that holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_item, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.chat_item_sendtime);

            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_left);
            holder.leftAvator = (ImageView) convertView.findViewById(R.id.chat_item_left_avatar);
            holder.leftNick = (TextView) convertView.findViewById(R.id.chat_item_left_nick);
            holder.leftContent = (GoChatPanel) convertView.findViewById(R.id.chat_item_left_content);

            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_right);
            holder.rightAvator = (ImageView) convertView.findViewById(R.id.chat_item_right_avatar);
            holder.rightNick = (TextView) convertView.findViewById(R.id.chat_item_right_nick);
            holder.rightContent = (GoChatPanel) convertView.findViewById(R.id.chat_item_right_content);
            holder.rightProgress = (ProgressBar) convertView.findViewById(R.id.chat_item_right_progress);
            holder.rightResend = (ImageView) convertView.findViewById(R.id.chat_item_right_resend);
            holder.tips = (TextView) convertView.findViewById(R.id.chat_item_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message msg = mList.get(position);
        // A flag of 1 shows the time header; a server time of -1 or -1000 counts as missing, so
        // the local time is used, and otherwise the server time is formatted as yyyy-MM-dd
        // HH:mm:ss and made friendly.
        if (msg.getFlagTime() == 1) {
            if (msg.getServerTime() == -1 || msg.getServerTime() == -1000) {
                holder.time.setText(Tools.friendlyTime(DateUtil.toString(msg.getTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
            } else {
                holder.time.setText(Tools.friendlyTime(DateUtil.toString(msg.getServerTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
            }
            holder.time.setVisibility(TextView.VISIBLE);
        } else {
            holder.time.setVisibility(TextView.GONE);
        }

        // Content type 100 is drawn only as a tip line, with both bubbles hidden.
        if (msg.getContentType() == 100) {
            holder.tips.setText(msg.getContent());
            holder.leftLayout.setVisibility(RelativeLayout.GONE);
            holder.rightLayout.setVisibility(RelativeLayout.GONE);
            holder.tips.setVisibility(TextView.VISIBLE);
            holder.tips.setBackgroundResource(R.drawable.corner_textview);
            holder.tips.setTextColor(Color.rgb(244, 244, 244));
        } else {

            holder.tips.setVisibility(RelativeLayout.GONE);

            // A message counts as outgoing when its uid equals its sender id; a null uid throws
            // here.
            if (msg.getUid().equals(msg.getFromId())) {

                holder.leftLayout.setVisibility(RelativeLayout.GONE);
                holder.rightLayout.setVisibility(RelativeLayout.VISIBLE);
                holder.rightNick.setText(msg.getNick());

                // Status 0 shows the resend icon; 99 shows the spinner, except for type 1305,
                // where no spinner is shown; any other status hides both.
                switch (msg.getStatus()) {
                    case 0:
                        holder.rightProgress.setVisibility(ProgressBar.GONE);
                        holder.rightResend.setVisibility(ImageView.VISIBLE);
                        break;
                    case 99:
                        holder.rightResend.setVisibility(ImageView.GONE);
                        if (msg.getContentType() == 1305) {
                            holder.rightProgress.setVisibility(ProgressBar.GONE);
                        } else {
                            holder.rightProgress.setVisibility(ProgressBar.VISIBLE);
                        }
                        break;
                    default:
                        holder.rightProgress.setVisibility(ProgressBar.GONE);
                        holder.rightResend.setVisibility(ImageView.GONE);
                        break;
                }

                // The tag tells the shared resend listener which message this icon belongs to.
                holder.rightResend.setTag(msg);
                holder.rightResend.setOnClickListener(resendClickListener);
                Glide.with(mContext).load(mDownloadUrl + msg.getAvator()).placeholder(R.drawable.default_user)
                                      .diskCacheStrategy(DiskCacheStrategy.ALL)
                                      .transform(new GlideCircleTransform(mContext)).into(holder.rightAvator);
                // The nickname is set but kept INVISIBLE, so it still takes its space in the
                // layout.
                holder.rightNick.setVisibility(View.INVISIBLE);

                holder.type = msg.getContentType();
                // The panel needs its type and data before execViews builds the content views.
                holder.rightContent.setType(msg.getContentType());
                holder.rightContent.setData(msg);
                holder.rightContent.execViews();
                // ChatPanelOnClick reads the message back from this tag.
                holder.rightContent.setTag(msg);
                // This overwrites the shared listener's panel on every bind, so it holds the last
                // bound panel, not the clicked one.
                panelOnClick.setPanel(holder.rightContent);
                holder.rightContent.setOnClickListener(panelOnClick);
                holder.rightContent.setOnLongClickListener(panelLongClick);

            } else {
                holder.leftLayout.setVisibility(RelativeLayout.VISIBLE);
                holder.rightLayout.setVisibility(RelativeLayout.GONE);
                holder.leftNick.setText(msg.getNick());
                Glide.with(mContext).load(mDownloadUrl + msg.getAvator()).error(R.drawable.default_user)
                                      .placeholder(R.drawable.default_user).diskCacheStrategy(DiskCacheStrategy.ALL)
                                      .transform(new GlideCircleTransform(mContext)).into(holder.leftAvator);

                // Incoming nicknames are shown only in group sessions, and are hidden but still
                // take space in one-to-one sessions.
                if (msg.getSessionType() == SessionTable.SESSION_TYPE_GROUP) {
                    holder.leftNick.setVisibility(View.VISIBLE);
                } else {
                    holder.leftNick.setVisibility(View.INVISIBLE);
                }

                // A fresh avatar listener is made on each bind so it holds this row's message.
                holder.leftAvator.setOnClickListener(new AvatorOnClick(msg));

                holder.leftContent.setType(msg.getContentType());
                holder.leftContent.setData(msg);
                holder.leftContent.execViews();
                // Same tagging as on the right side, so the shared click listener finds this
                // message.
                holder.leftContent.setTag(msg);
                panelOnClick.setPanel(holder.leftContent);
                holder.leftContent.setOnClickListener(panelOnClick);
                holder.leftContent.setOnLongClickListener(panelLongClick);

            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView time;

        RelativeLayout leftLayout;
        ImageView leftAvator;
        TextView leftNick;
        TextView leftMsg;
        GoChatPanel leftContent;

        RelativeLayout rightLayout;
        ImageView rightAvator;
        TextView rightNick;
        GoChatPanel rightContent;
        ProgressBar rightProgress;
        ImageView rightResend;

        TextView tips;

        Integer type;
    }

    class LocationSignClick implements View.OnClickListener {
        private String uid;
        private String groupId;

        public LocationSignClick(String uid, String groupId) {
            this.uid = uid;
            this.groupId = groupId;
        }

        @Override
        public void onClick(View v) {
        }
    }

    class ChatPanelLongClick implements View.OnLongClickListener {
        private Message message;

        public ChatPanelLongClick() {
        }

        /**
         * Returning true marks the long press as handled, so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    class AvatorOnClick implements View.OnClickListener {
        private Message message;

        public AvatorOnClick(Message message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
        }
    }

    class DialogItemClick implements AdapterView.OnItemClickListener {
        private List<String> list;
        private Message message;

        public DialogItemClick() {
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    class ChatPanelOnClick implements View.OnClickListener {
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
            // The message comes from the clicked view's tag, so this one instance works for every
            // row.
            this.message = (Message) v.getTag();
            switch (message.getContentType()) {
                case 1305:

                    // Type 1305 opens the image gallery, and the query needs the message's uid,
                    // session type, session id and its own id, which marks where the gallery
                    // starts.
                    Runnable imgRun = new ImgData(message.getUid(), message.getSessionType(), message.getSessionId(), message.getId());

                    // The database query runs on a separate thread instead of the UI thread.
                    new BaseThread(imgRun).start();

                    break;
                case 1306:
                    try {
                        // Type 1306 plays voice; a failed cast or a playback error is only logged.
                        GoChatPanel panel = (GoChatPanel) v;
                        panel.getVoiceLayout().playVoice();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    class ImgData implements Runnable {

        private String mUid;
        private int sessionType;
        private int sessionId;
        private int curMessageId;
        /**
         * Position of the clicked message within the query result; it stays 0 when that message is
         * not found.
         */
        private int index;

        public ImgData(String mUid, int sessionType, int sessionId, int curMessageId) {
            this.mUid = mUid;
            this.sessionType = sessionType;
            this.sessionId = sessionId;
            this.curMessageId = curMessageId;

        }

        @Override
        public void run() {
            try {
                // Selects every image message (type 1305) with the same uid, session type and
                // session id; the order of the result sets the gallery order.
                HashMap<String, Object> where = new HashMap<String, Object>();
                where.put("sessionId", sessionId);
                where.put("uid", mUid);
                where.put("sessionType", sessionType);
                where.put("contentType", 1305);

                List<MessageTable> list = MessageDao.getInstance().query(where);

                if (list != null && !list.isEmpty()) {
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        MessageTable m = list.get(i);

                        if (m.getId() == curMessageId) {
                            index = i;
                        }
                        String temp = "";
                        // Padding each $ with spaces keeps empty fields, which split would
                        // otherwise drop at the end, so " $ p $ q $ r" from "$p$q$r" yields [" ",
                        // " p ", " q ", " r"].
                        String[] content = m.getContent().replace("$", " $ ").split(SPLITER);

                        // When the first field is blank, as in that example, the URL comes from
                        // the fourth field, "r", with the download prefix; otherwise it comes from
                        // the first field with no prefix. Fewer than four fields throws, which
                        // aborts the whole gallery.
                        if (EUtils.isEmpty(content[0].trim())) {
                            temp = mDownloadUrl + Tools.getImageUrl(content[3].trim());
                        } else {
                            temp = Tools.getImageUrl(content[0].trim());
                        }

                        imgList.add(temp);

                    }
                    // The gallery gets the URL list and the start index, and is started from this
                    // background thread.
                    Intent inte = new Intent(mContext, ImagePagerActivity.class);
                    inte.putStringArrayListExtra("list", imgList);
                    inte.putExtra("index", index);
                    mContext.startActivity(inte);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		public String getUid() {
			return mUid;
		}

		public void setUid(String mUid) {
			this.mUid = mUid;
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
}
