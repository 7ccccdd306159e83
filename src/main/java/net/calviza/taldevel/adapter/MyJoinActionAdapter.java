/*
 * Lists published content entries, each with a title, a nickname, an avatar, a relative publish
 * time and a registration deadline label. The deadline label is shown only when updateTime is not
 * empty. The time is formatted as "yyyy.MM.dd HH:mm", parsed back to milliseconds and compared
 * with the current time. A passed deadline shows the deadlined text in one colour. Otherwise the
 * formatted time plus a deadline suffix shows in another. Any exception while doing this hides the
 * label, and a failure on the publish time leaves it blank, so one bad entry never breaks the
 * list.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class MyJoinActionAdapter extends BaseAdapter {
    private Context mContext;
    private List<PublishedContent> mList;
    private LayoutInflater mInflater;
    private UserIconHelper mUserIconHelper;

    public MyJoinActionAdapter(Context context, List<PublishedContent> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        // Requires a non-null list from the constructor.
        return mList.size();
    }

    @Override
    public PublishedContent getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_my_join_action, null);
            holder.avator = (GoNetworkImageView) convertView.findViewById(R.id.avatorImage);
            holder.title = (TextView) convertView.findViewById(R.id.titleText);
            holder.content = (TextView) convertView.findViewById(R.id.contentText);
            holder.time = (TextView) convertView.findViewById(R.id.timeText);
            holder.isPublish = (TextView) convertView.findViewById(R.id.isPublish);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PublishedContent bean = getItem(position);

        // Text is set on every bind, so a recycled row never keeps an earlier title. An empty
        // value becomes "".
        if (Tools.isEmpty(bean.getTitle())) {
            holder.title.setText("");
        } else {
            holder.title.setText(bean.getTitle());
        }

        if (Tools.isEmpty(bean.getNickname())) {
            holder.content.setText("");
        } else {
            holder.content.setText(bean.getNickname());
        }

        // Visibility is set in every branch, since a recycled row may have hidden the label.
        if (!Tools.isEmpty(bean.getUpdateTime())) {
            holder.isPublish.setVisibility(View.VISIBLE);

            try {
                // The round trip through "yyyy.MM.dd HH:mm" drops seconds, so the deadline is
                // compared per minute. For example, 18:30:45 is compared as 18:30:00.
                String strNewTime = DateUtil.getDate(bean.getUpdateTime(),
                        "yyyy.MM.dd HH:mm");
                long zoneTime = DateUtil.getTimeStampByString(strNewTime,
                        "yyyy.MM.dd HH:mm");

                // A deadline equal to the current millisecond already counts as passed.
                if (zoneTime <= System.currentTimeMillis()) {
                    holder.isPublish.setText(ValuesUtil.getString(R.string.registration_deadlined));
                    holder.isPublish.setTextColor(ValuesUtil.getColor(R.color.action_dateline));
                } else {
                    // The formatted time comes before the deadline suffix text.
                    holder.isPublish.setText(strNewTime + ValuesUtil.getString(R.string.registration_deadline));
                    holder.isPublish.setTextColor(ValuesUtil.getColor(R.color.no_action_dateline));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A date that cannot be parsed hides the label instead of showing wrong text.
                holder.isPublish.setVisibility(View.GONE);
            }
        } else {
            holder.isPublish.setVisibility(View.GONE);
        }

        try {
            // The publish time is turned into a YYYY_MM_DD_HH_MM_SS string first, and
            // Tools.friendlyTime turns that into relative text.
            holder.time.setText(Tools.friendlyTime(DateUtil.toString(bean.getPublishTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
        } catch (Exception e) {
            holder.time.setText("");
        }

        mUserIconHelper.showUserIcon(holder.avator, bean.getUid(), bean.getIcon());

        return convertView;
    }

    public class ViewHolder {
        public GoNetworkImageView avator;
        public TextView title;
        public TextView content;
        public TextView time;

        public TextView isPublish;
    }
}
