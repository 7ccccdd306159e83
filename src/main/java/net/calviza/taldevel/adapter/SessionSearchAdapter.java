/*
 * Binds a list of Session objects to list rows, each showing an icon, a title, a content line and
 * a formatted time. getView inflates a row or reuses one, then calls showContent, which picks the
 * title, content and icon from the session's type code. showContent hands icon loading to
 * showAvator, which uses UserIconHelper for single sessions and a URL built from the download base
 * for all other types. The list given to the constructor is stored, not copied, so later changes
 * to it show up once the adapter is notified.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import net.calviza.chat.emoji.ui.EmojiconTextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.bean.Session;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.message.ActivityMessage;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;
import net.calviza.taldevel.db.SessionTable;

public class SessionSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<Session> mList;
	private LayoutInflater mInflater;

	private String mUid = "-1";
	private String mFileUrlBase;
	private CurrentUserInfos mCurrentUserInfos = null;
	private UserIconHelper mUserIconHelper = null;
    private RequestQueue mQueue;
	private ImageLoader mImageLoader;
	
	/**
	 * Looks up the shared helpers once here so that getView does no lookups per row; mUid is the
	 * current user's id as a string.
	 */
	public SessionSearchAdapter(Context context,List<Session> list){
		mContext = context;
    	mList = list;
    	mInflater = LayoutInflater.from(mContext);
    	mFileUrlBase = GoRoute.getsInstance(context.getApplicationContext()).getDownloadURL();
    	mCurrentUserInfos = CurrentUserInfos.getInstance(mContext);
    	mUid = String.valueOf(mCurrentUserInfos.getId());
    	mUserIconHelper = UserIconHelper.getInstance(context);
    	mQueue = GoVolley.getRequestQueue();
    	mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Session getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only fresh rows inflate the layout and run findViewById; a recycled row already holds
		// its ViewHolder in its tag.
		if (convertView == null) {
			// With a null parent, the root's layout_* attributes from the XML are not applied.
			convertView = mInflater.inflate(R.layout.adapter_session_search, null);
			holder = new ViewHolder();
			holder.iconImage = (GoNetworkImageView)convertView.findViewById(R.id.iconImage);
			holder.titleText = (TextView)convertView.findViewById(R.id.titleText);
			holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
			holder.contentText = (EmojiconTextView)convertView.findViewById(R.id.contentText);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Session session = getItem(position);
		showContent(holder,session);
		// The time is set after showContent for every session type, so it never depends on the
		// type branch.
		holder.timeText.setText(DateUtil.getShowTime(session.getTime()));
		return convertView;
	}
	
	/**
	 * Each branch sets the title, the content and the icon, so a recycled row keeps nothing from
	 * the session it showed before.
	 */
	public void showContent(ViewHolder holder,Session session ){
		ActivityMessage activityMessage = null;
		String title = "";
		switch (session.getSessionType()) {
		// This type uses fixed string resources and the launcher drawable, so no network image is
		// loaded.
		case 1305:
			holder.titleText.setText(R.string.update_version);
			holder.contentText.setText(R.string.app_down);
			holder.iconImage.setLocalImageResource(R.drawable.ic_launcher);
			break;
		case 1307:
			//活动申请
			activityMessage = ActivityMessage.getActivityMessage(session.getContent());
			if (activityMessage != null) {
				title = activityMessage.getActivityTitle();
			}
			if (Tools.isEmpty(title)) {
				title = "";
			}
			holder.titleText.setText(title);
			holder.contentText.setText("[活动申请]活动群主回复");
			// An icon path that Tools.isEmpty rejects is passed on as "".
			showAvator(session.getSessionType(),session.getOppositeId(),Tools.isEmpty(session.getIcon())?"":session.getIcon(),holder.iconImage);
			break;
		case 1306:
			//活动同意
			activityMessage = ActivityMessage.getActivityMessage(session.getContent());
			if (activityMessage != null) {
				title = activityMessage.getActivityTitle();
			}
			if (Tools.isEmpty(title)) {
				title = "";
			}
			holder.titleText.setText(title);
			holder.contentText.setText("[活动同意]活动申请人加入");
			showAvator(session.getSessionType(),session.getOppositeId(),Tools.isEmpty(session.getIcon())?"":session.getIcon(),holder.iconImage);
			break;
		// For every other type, the nickname becomes the title (or "" when it is empty) and the
		// raw content is shown as is.
		default:
			String nickname = "";
			if (Tools.isEmpty(session.getNickname())) {
				nickname = "";
			}else {
				nickname = session.getNickname();
			}
			holder.titleText.setText(nickname);
			holder.contentText.setText(session.getContent());
			showAvator(session.getSessionType(),session.getOppositeId(),Tools.isEmpty(session.getIcon())?"":session.getIcon(),holder.iconImage);
			break;
		}
	}
	
	public class ViewHolder {
		private GoNetworkImageView iconImage;
		private TextView titleText;
		private TextView timeText;
		private EmojiconTextView contentText;
	}

	/**
	 * Only SESSION_TYPE_SINGLE goes through UserIconHelper, keyed by oppositeId. Every other type
	 * gets the default user icon as both its placeholder and its error image.
	 */
	public void showAvator(int sessionType, String oppositeId, String fileUrl,GoNetworkImageView avator) {
		boolean isSingle = (sessionType == SessionTable.SESSION_TYPE_SINGLE);
		if(isSingle) {
			mUserIconHelper.showUserIcon(avator, oppositeId, fileUrl);
		} else {
			avator.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
			avator.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultUserIcon());
			avator.setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
			// The path is prefixed with the download base, so base B and path "x.png" give B +
			// "x.png". An empty path stays as it is instead of pointing at the bare base.
			fileUrl = Tools.isEmpty(fileUrl) ? fileUrl :  GoRoute.getsInstance(mContext).getDownloadURL() + fileUrl;
			avator.setImageUrl(fileUrl, UserIconHelper.getInstance(mContext).getImageLoader());
		}
	}
}
