/*
 * Feeds a list of Activity entries into a list widget, each row showing a cover image, the
 * activity name, its sign-up deadline, the poster's nickname and avatar, and a read count. Each
 * row has two tap targets. The avatar opens the poster's profile, or a sign-up prompt when no user
 * is logged in, and the content area opens the activity's detail page in the in-app browser.
 * getView writes the user id and the detail URL into view tags, and two listener fields shared by
 * all rows read those tags back on click. The data list starts empty and is replaced or extended
 * through setData and addData.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.bean.Activity;
import net.calviza.taldevel.provider.CurrentUserInfos;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Const;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoRoundCoverImageView;

public class ActivityAdapter extends BaseAdapter {

	private static final String DEAD_LINE_FORMATER = "%s 报名截止";
	/**
	 * Uses %d, so getReadTimes must return an integral type, or String.format throws
	 * IllegalFormatConversionException.
	 */
	private static final String READ_COUNT_FORMATER = "%d 次阅读";
	private List<Activity> dataList;
	private Context mContext;

	private UserIconHelper mUserIconHelper;

	public ActivityAdapter(Context context) {
		dataList = new ArrayList<Activity>();
		mContext = context;
		mUserIconHelper = UserIconHelper.getInstance(mContext);
	}

	/**
	 * 获取数据列表
	 * 
	 * @return
	 */
	public List<Activity> getData() {
		return dataList;
	}

	/**
	 * 设置新的数据
	 * 
	 * @param data
	 */
	public void setData(List<Activity> data) {
		// Keeps the caller's list itself, so later addData calls append into that same list.
		// Neither this nor addData notifies the widget, so callers must call notifyDataSetChanged
		// afterwards.
		dataList = data;
	}

	/**
	 * 添加的数据
	 * 
	 * @param data
	 */
	public void addData(List<Activity> data) {
		dataList.addAll(data);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_activity_page_item, null);
			holder = new ViewHolder();
			holder.contentLayout = convertView.findViewById(R.id.content);
			holder.activityName = (TextView) convertView.findViewById(R.id.activity_name);
			holder.cover = (GoRoundCoverImageView) convertView.findViewById(R.id.cover);
			holder.deadLine = (TextView) convertView.findViewById(R.id.deadline);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.readTimes = (TextView) convertView.findViewById(R.id.readTimes);
			holder.userIcon = (GoNetworkImageView) convertView.findViewById(R.id.user_icon);

			// The cover's save directory is set only when the row is first inflated, and it
			// carries over when the row is recycled.
			holder.cover.setImageSaveDirPath("/TaldeVel/gobarActivity");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Activity activity = dataList.get(position);
		holder.activityName.setText(activity.getActivityName());
		// Loading and error bitmaps are set again on every bind, before setImageUrl starts the
		// request.
		holder.cover.setDefaultBitmap(StaticTemporaryData.getInstance().getDefaultImageLoading());
		holder.cover.setErrorBitmap(StaticTemporaryData.getInstance().getDefaultImageLoadError());
		// Cover paths are relative; the helper's file base is put in front to form the full
		// address.
		String url = mUserIconHelper.getFileUriBase() + activity.getCoverUrl();
		holder.cover.setImageUrl(url, mUserIconHelper.getImageLoader());
		String strDate = DateUtil.toString(activity.getDeadTime(),DateStyle.YYYY_MM_DD_CN);
		holder.deadLine.setText(String.format(DEAD_LINE_FORMATER, strDate));
		holder.nick.setText(activity.getUserNick());
		holder.readTimes.setText(String.format(READ_COUNT_FORMATER, activity.getReadTimes()));
		mUserIconHelper.showUserIcon(holder.userIcon, activity.getUserId(), activity.getUserIcon());
		// The user id stays in the tag so the shared listener can tell which row's avatar was
		// tapped.
		holder.userIcon.setTag(activity.getUserId());
		holder.userIcon.setOnClickListener(userIconClickListener);
		// The detail address is Const.GO_BAR_URL followed by "active-detail?actId=" and the
		// activity id; contentClickListener reads it back from this tag.
		String detailUrl = Const.GO_BAR_URL+"active-detail?actId="+activity.getActivityId();
		holder.contentLayout.setTag(detailUrl);
		holder.contentLayout.setOnClickListener(contentClickListener);
		return convertView;
	}

	/**
	 * 用户头像点击事件
	 */
	private View.OnClickListener userIconClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 判断是否登录
			if (!CurrentUserInfos.getInstance().hasLogin()) {
				UIHelper.hintRegister(mContext);
			} else {
				// 用户资料
				String friendId = (String) v.getTag();
				// The tag was set from activity.getUserId() in getView, so the cast holds only
				// while that id is a String.
				UIHelper.showFriendInfo(mContext, friendId, 7);
			}
		}
	};

	/**
	 * 活动内容详情
	 */
	private View.OnClickListener contentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 打开指定网页
			String url = (String) v.getTag();
			UIHelper.showGoBrowserPage(mContext, url);
		}
	};

	class ViewHolder {
		View contentLayout;
		TextView deadLine;
		TextView nick;
		TextView activityName;
		GoNetworkImageView userIcon;
		GoRoundCoverImageView cover;
		TextView readTimes;
	}

}
