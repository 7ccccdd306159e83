/*
 * Lists recent comments. Each row shows the avatar of the comment's creator, the title of what the
 * comment is attached to, the commenter's name joined to the comment text, a friendly publish
 * time, and a praise icon for one comment type. All data comes from the Comment list given to the
 * constructor, and nothing here changes that list.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.Comment;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

/**
 * <p>
 * 最新回复的适配器
 * </p>
 */

public class LatestReplyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Comment> mList;
    private UserIconHelper mUserIconHelper;

    public LatestReplyAdapter(Context context, List<Comment> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Comment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_latest_reply, null);
            holder.avator = (GoNetworkImageView) convertView.findViewById(R.id.avatorImage);
            holder.title = (TextView) convertView.findViewById(R.id.titleText);
            holder.content = (TextView) convertView.findViewById(R.id.contentText);
            holder.time = (TextView) convertView.findViewById(R.id.timeText);
            holder.praise = (ImageView) convertView.findViewById(R.id.praiseImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment bean = getItem(position);
        // 赋值
        if (Tools.isEmpty(bean.getAttachTitle())) {
            holder.title.setText("");
        } else {
            holder.title.setText(bean.getAttachTitle());
        }

        String content;
        if (Tools.isEmpty(bean.getContent())) {
            content = "";
        } else {
            content = bean.getContent();
        }

        String nickname;
        if (Tools.isEmpty(bean.getUserName())) {
            nickname = "";
        } else {
            // Name and text are joined with a full-width colon, so name A and content B show as
            // "A：B"; without a name only the content shows.
            nickname = bean.getUserName() + "：";
        }
        holder.content.setText(nickname + content);
        try {
            // DateUtil formats the publish time as a year-to-seconds string, which is then passed
            // to Tools.friendlyTime; any exception along the way leaves the time blank instead of
            // breaking the row.
            holder.time.setText(Tools.friendlyTime(DateUtil.toString(bean.getPublishTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
        } catch (Exception ex) {
            holder.time.setText("");
        }
        // The creator id is the key for the avatar lookup.
        mUserIconHelper.showUserIcon(holder.avator, bean.getCreateId(), bean.getUserIcon());

        // 赋值
        if (bean.getType() == 4510) {
            holder.praise.setVisibility(View.VISIBLE);
        } else {
            holder.praise.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public GoNetworkImageView avator;
        public TextView title;
        public TextView content;
        public TextView time;
        public ImageView praise;
    }
}
