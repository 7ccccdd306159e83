package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import net.calviza.chat.emoji.ui.EmojiconTextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.dao.SessionDao;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;
import net.calviza.taldevel.widget.gohome.SessionPage;
import net.calviza.taldevel.db.SessionTable;
import net.calviza.taldevel.db.MemberSettingTable;

/**
 * @ClassName: SessionAdapter
 * @Description:加载会话列表
 * 
 */
public class SessionAdapter extends BaseAdapter {
    /**
     * Session content type that marks a group chat item with the horn icon in the title (see
     * showContent).
     */
    private final int CONTENT_TYPE_NEW_NOTE = 0x525;    // 最新通知
    private List<Session> mList;
    private LayoutInflater mInflater;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;
    private ListView mListView;
    private Context mContext;
    private String mFileUrlBase;
    private SessionDao mSessionDao;// 会话
    private UserIconHelper mUserIconHelper;
    private CurrentUserInfos mCurrentUserInfos = null;
    private SessionPage mFragment;
    private String mUid;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public SessionAdapter(Context context, List<Session> list, ListView listView, SessionPage fragment) {
        mContext = context;
        mList = list;
        mListView = listView;
        mInflater = LayoutInflater.from(context);
        mSessionDao = SessionDao.getInstance();
        mFragment = fragment;
        mFileUrlBase = GoRoute.getsInstance(context.getApplicationContext()).getDownloadURL();
        mCurrentUserInfos = CurrentUserInfos.getInstance(context);
        // The current user id, read once when the adapter is built.
        mUid = String.valueOf(mCurrentUserInfos.getId());
        mUserIconHelper = UserIconHelper.getInstance(context);
        mQueue = GoVolley.getRequestQueue();
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Positions at or past the end are ignored. mList is the list passed to the constructor, so
     * removing here also removes from the caller's list.
     */
    public void remove(int position) {
        if (position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public Session getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes after an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Convert views are reused across sessions, so every branch below must set each view state
        // it touches.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_session, null);
            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.front);
            holder.iconImage = (GoNetworkImageView)convertView.findViewById(R.id.iconImage);                 // 用户头像
            holder.markText = (TextView) convertView.findViewById(R.id.newMarkText);                          // 新消息标记
            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);                           // 发送人昵称
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);                             // 时间戳
            holder.contentText = (EmojiconTextView) convertView.findViewById(R.id.contentText);                     // 消息内容

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Session session = getItem(position);

        // 0: 未置顶
        if (session.getTop() == 0)
            holder.itemLayout.setBackgroundResource(R.drawable.interact_item_selected);
        else {
            // Any nonzero top value counts as pinned and gets a flat color instead of the item
            // background resource.
            int hui = mContext.getResources().getColor(R.color.leght_green);
            holder.itemLayout.setBackgroundColor(hui);
        }

        // 2704: 免打扰
        if (session.getDisturb() == MemberSettingTable.IN_DISTURB) {
            // In do-not-disturb sessions the unread count is never shown: any nonzero count only
            // makes the mark visible with empty text.
            if (session.getMarkNum() == 0) {
                holder.markText.setVisibility(View.GONE);
            } else {
                holder.markText.setVisibility(View.VISIBLE);
                holder.markText.setText("");
            }
        } else {
            if (session.getMarkNum() == 0) {
                holder.markText.setVisibility(View.GONE);
            } else {
                holder.markText.setVisibility(View.VISIBLE);
                // Counts above 99 are shown as "...": 99 shows "99", 100 shows "...".
                if (session.getMarkNum() > 99) {
                    holder.markText.setText("...");
                } else {
                    holder.markText.setText("" + session.getMarkNum());
                }
            }
        }
        showContent(holder, session);
        holder. timeText.setText(getTime(session.getTime()));
        return convertView;
    }
    /**
     * Formats a session time for display. Any exception while formatting falls back to formatting
     * the current time, so the row still shows a timestamp.
     */
    public String getTime(Long time){
        String timestamp = "";
        try {
            timestamp = DateUtil.getShowTime(time);
        } catch (Exception e) {
           timestamp = DateUtil.getShowTime(System.currentTimeMillis());
        }
        return timestamp;
    }
    /**
     * 显示头像
     *
     * @param sessionType
     * @param memberId
     * @param iconUrl
     * @param imageView
     */
    public void showAvator(int sessionType, String memberId, String iconUrl, GoNetworkImageView imageView) {
        // Only 1302 sessions load the icon through UserIconHelper by member id. Other types use
        // the default user icon as placeholder and error image, and prefix a non-empty path with
        // the download URL; an empty path is passed on as is.
        if (sessionType == SessionTable.SESSION_TYPE_SINGLE) {    // 单聊
            mUserIconHelper.showUserIcon(imageView, memberId, iconUrl);
        }else{
            imageView.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
            imageView.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
            imageView.setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
            imageView.setImageUrl(! Tools.isEmpty(iconUrl) ? GoRoute.getsInstance(mContext).getDownloadURL() + iconUrl : iconUrl, UserIconHelper.getInstance(mContext).getImageLoader());
        }

    }

    /**
     * 显示消息内容
     * @param holder
     * @param session
     */
    public void showContent(ViewHolder holder,Session session){
        String title = "";
        // Sets title, content and icon for one row by session type. 1305 shows fixed local strings
        // and the launcher icon and ignores the session content.
        switch(session.getSessionType()){
            case 1305:    // 版本更新
                holder.titleText.setText(R.string.update_version);
                holder.contentText.setText(R.string.app_down);
                holder.iconImage.setLocalImageResource(R.drawable.ic_launcher);
                break;
            case 1306:       // 活动同意返回
                // The content is parsed as an ActivityMessage. If parsing yields null or an empty
                // title, the title shows as "".
                ActivityMessage messageInfo = ActivityMessage.getActivityMessage(session.getContent());
                if (null != messageInfo){
                    title = messageInfo.getActivityTitle();
                }
                if (Tools.isEmpty(title)){
                    title = "";
                }
                holder.titleText.setText(title);
                holder.contentText.setText("[活动同意]"+"活动申请人加入");
                String icon = Tools.isEmpty(session.getIcon()) ? "" : session.getIcon();
                showAvator(session.getSessionType(),session.getOppositeId(),icon,holder.iconImage);
                break;
            case 1307:      // 活动申请
                ActivityMessage messages = ActivityMessage.getActivityMessage(session.getContent());
                if (null != messages){
                    title = messages.getActivityTitle();
                }
                if (Tools.isEmpty(title)){
                    title = "";
                }
                holder.titleText.setText(title);
                holder.contentText.setText("[活动申请]"+"活动群主回复");
                String iconMes = Tools.isEmpty(session.getIcon())?"":session.getIcon();
                showAvator(session.getSessionType(),session.getOppositeId(),iconMes,holder.iconImage);
                break;
            default:
                String userName = "";
                if (Tools.isEmpty(session.getNickname())){
                    userName = "";
                }else{
                    userName = session.getNickname();
                }
                String iconUrl = Tools.isEmpty(session.getIcon())?"":session.getIcon();
                // 1303: 群聊
                if (session.getSessionType() == SessionTable.SESSION_TYPE_GROUP
                        && session.getContentType() != null
                        && session.getContentType() == CONTENT_TYPE_NEW_NOTE){
                    int padding = (int)(ValuesUtil.getDimension(R.dimen.dp_5));
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.small_horn, 0);
                    holder.titleText.setCompoundDrawablePadding(padding);
                }else{
                    // Rows are recycled, so the horn drawable and its padding must be cleared
                    // here, or a reused row keeps the icon from an earlier notice.
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.titleText.setCompoundDrawablePadding(0);
                }
                holder.titleText.setText(userName);
                holder.contentText.setText(session.getContent());
                showAvator(session.getSessionType(),session.getOppositeId(),iconUrl,holder.iconImage);
                break;
        }
    }


    public class ViewHolder {
        private RelativeLayout itemLayout;  // 整个item
        private GoNetworkImageView iconImage;          // 用户头像
        private TextView markText;          // 新消息标记
        private TextView titleText;         // 发送人昵称
        private TextView timeText;          // 时间戳
        private EmojiconTextView contentText;       // 消息内容
    }
}
