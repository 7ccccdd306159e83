/*
 * Binds PublishedContent beans to list rows that show an avatar, a title, a nickname, a relative
 * publish time and a status label. Type 2 items differ from all others in three ways: an action
 * icon beside the nickname, a registration deadline label computed from the update time, and an
 * avatar loaded through UserIconHelper. Other types get a publish-status label driven by their
 * status code, and their avatar is loaded from the download URL with the default user icon as
 * placeholder. Rows are recycled through a ViewHolder kept as the view tag, so each branch resets
 * the icon, label and text it may have changed.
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

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.StaticTemporaryData;
import net.calviza.taldevel.bean.PublishedContent;
import net.calviza.taldevel.gocache.BitmapCache;
import net.calviza.taldevel.goroute.GoRoute;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.DateStyle;
import net.calviza.taldevel.utils.DateUtil;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.utils.ValuesUtil;
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;

public class PublishedContentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is held by reference, so changes to it need notifyDataSetChanged before the view
     * reflects them.
     */
    private List<PublishedContent> mList;

    private LayoutInflater mInflater;
    private UserIconHelper mUserIconHelper;

    private RequestQueue mQueue;
    /**
     * The base url of download image.
     */
    private String mFileUrlBase;
    private ImageLoader mImageLoader;

    public PublishedContentAdapter(Context context,
            List<PublishedContent> list) {
        super();
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        mUserIconHelper = UserIconHelper.getInstance(context);

        mQueue = GoVolley.getRequestQueue();
        mFileUrlBase = GoRoute.getsInstance(context
                .getApplicationContext()).getDownloadURL();
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PublishedContent getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the slot and not the content when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for new rows; a recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_published_content,
                    null);
            holder.avator = (GoNetworkImageView) convertView
                    .findViewById(R.id.avatorImage);
            holder.title = (TextView) convertView.findViewById(R.id.titleText);
            holder.content = (TextView) convertView
                    .findViewById(R.id.contentText);
            holder.time = (TextView) convertView.findViewById(R.id.timeText);
            holder.isPublish = (TextView) convertView.findViewById(R.id.isPublish);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PublishedContent bean = getItem(position);

        // Type 2 shows the action icon and the registration deadline; other types show the publish status.
        if (bean.getType() == 2) {
            // Places the action icon to the left of the nickname with 5 px of padding. The other
            // branch clears both, because a recycled row may still carry them.
            holder.content.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.action_icon, 0, 0, 0);
            holder.content.setCompoundDrawablePadding(5);
            // Without an update time, no deadline label is shown.
            if (!Tools.isEmpty(bean.getUpdateTime())) {
                holder.isPublish.setVisibility(View.VISIBLE);
                try {
                    // The update time is formatted to minutes and then parsed back with the same
                    // pattern. The comparison therefore uses the same minute that the label shows.
                    String date = DateUtil.getDate(bean.getUpdateTime(),"yyyy.MM.dd HH:mm");
                    long data = DateUtil.getTimeStampByString(date,"yyyy.MM.dd HH:mm");
                    // A deadline at or before now shows the deadlined text in the action_dateline
                    // colour. A later deadline shows the formatted date followed by the deadline
                    // suffix, in the no_action_dateline colour.
                    if(data<=System.currentTimeMillis()){
                        holder.isPublish.setText(ValuesUtil.getString(R.string.registration_deadlined));
                        holder.isPublish.setTextColor(ValuesUtil.getColor(R.color.action_dateline));
                    }else{
                        holder.isPublish.setText(date+ ValuesUtil.getString(R.string.registration_deadline));
                        holder.isPublish.setTextColor(ValuesUtil.getColor(R.color.no_action_dateline));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.isPublish.setVisibility(View.GONE);
                }   
            }else{
                holder.isPublish.setVisibility(View.GONE);
            }
        } else {
            // Clears the icon and padding that a type 2 item may have left on this recycled row.
            holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.content.setCompoundDrawablePadding(0);

            // Status 1339 hides the label. Statuses 1340 and 1338 show their own texts in the
            // no_publish colour. Any other value hides the label.
            if (bean.getStatus() == 1339) {
                holder.isPublish.setVisibility(View.GONE);
            } else {
                holder.isPublish.setVisibility(View.VISIBLE);
                if (bean.getStatus() == 1340) {
                    holder.isPublish
                            .setTextColor(ValuesUtil
                                    .getColor(R.color.no_publish));
                    holder.isPublish
                            .setText(R.string.publishing);
                } else if (bean.getStatus() == 1338) {
                    holder.isPublish
                            .setTextColor(ValuesUtil
                                    .getColor(R.color.no_publish));
                    holder.isPublish
                            .setText(R.string.not_issued);
                } else {
                    holder.isPublish.setVisibility(View.GONE);
                }
            }
        }

        // An empty or null title becomes an empty string, so a recycled row does not keep the old
        // title.
        if (Tools.isEmpty(bean.getTitle())) {
            holder.title.setText("");
        } else {
            holder.title.setText(bean.getTitle());
        }

        // The content view shows the author's nickname, not a body text.
        if (Tools.isEmpty(bean.getNickname())) {
            holder.content.setText("");
        } else {
            holder.content.setText(bean.getNickname());
        }

        // The publish time is formatted with the YYYY_MM_DD_HH_MM_SS style and then turned into
        // relative text. Any failure along the way leaves the time blank.
        try {
            holder.time.setText(Tools.friendlyTime(DateUtil.toString(
                    bean.getPublishTime(),
                    DateStyle.YYYY_MM_DD_HH_MM_SS)));
        } catch (Exception e) {
            holder.time.setText("");
        }

        showAvator(bean.getType(), bean.getUid(), bean.getIcon(),
                holder.avator);
        return convertView;
    }

    /**
     * 显示用户头像
     * 
     * @param type
     *            内容类型
     * @param fid
     *            用户ID
     * @param url
     *            图片Url路径
     * @param networkImageView
     *            显示头像GoNetImageView
     */
    public void showAvator(int type, String fid, String url,
            GoNetworkImageView networkImageView) {
        // Type 2 avatars go through the shared icon helper, keyed by user id. Other types are set
        // up directly, using the default user icon as both the placeholder and the error image.
        if (type == 2) {
            mUserIconHelper.showUserIcon(networkImageView, fid, url);
        } else {
            networkImageView.setDefaultBitmap(StaticTemporaryData.getInstance()
                    .getDefaultUserIcon());
            networkImageView.setErrorBitmap(StaticTemporaryData.getInstance()
                    .getDefaultUserIcon());
            networkImageView
                    .setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
            // The download base is prepended only to a non-empty path; a null or empty url is
            // passed on unchanged.
            url = Tools.isEmpty(url) ? url : GoRoute.getsInstance(
                    mContext).getDownloadURL()
                    + url;
            // The icon helper's ImageLoader performs the fetch for these avatars.
            networkImageView.setImageUrl(url, UserIconHelper
                    .getInstance(mContext).getImageLoader());
        }
    }

    public class ViewHolder {
        public GoNetworkImageView avator;
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView isPublish;
    }

}
