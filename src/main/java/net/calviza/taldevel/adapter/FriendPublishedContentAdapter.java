/*
 * Binds a list of PublishedContent items to a ListView, with one row per item showing a title, a
 * nickname, a friendly publish time, an avatar and a status label. The list passed to the
 * constructor is used by reference, so the count and the rows follow whatever it holds at draw
 * time. Rows are StateLinearLayouts that report press and selection changes back to this adapter.
 * The adapter answers by finding the changed row among the ListView's attached children and
 * recoloring the divider lines of the row above it.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import net.calviza.taldevel.volley.GoNetworkImageView;
import net.calviza.taldevel.volley.GoVolley;
import net.calviza.contact.widget.StateLinearLayout;

public class FriendPublishedContentAdapter extends BaseAdapter
        implements
            StateLinearLayout.StateChangedListener {

    private Context mContext;

    private List<PublishedContent> mList;

    private LayoutInflater mInflater;

    private UserIconHelper mUserIconHelper;

    private RequestQueue mQueue;

    private String mFileUrlBase;

    private ImageLoader mImageLoader;

    /**
     * The list that is scanned for the changed row in the state callbacks, so it must be the same
     * list this adapter feeds.
     */
    private ListView mListview;

    public FriendPublishedContentAdapter(Context context,
            List<PublishedContent> list,ListView listview) {
        this.mContext = context;
        this.mList = list;
        this.mListview = listview;
        this.mInflater = LayoutInflater.from(context);
        mUserIconHelper = UserIconHelper.getInstance(context);
        mQueue = GoVolley.getRequestQueue();
        mFileUrlBase = GoRoute.getsInstance(context.getApplicationContext())
                .getDownloadURL();
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstace());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PublishedContent getItem(int index) {
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.adapter_friend_published_content, null);
            holder.avator = (GoNetworkImageView) convertView
                    .findViewById(R.id.avatorImage);
            holder.title = (TextView) convertView.findViewById(R.id.titleText);
            holder.content = (TextView) convertView
                    .findViewById(R.id.contentText);
            holder.time = (TextView) convertView.findViewById(R.id.timeText);
            holder.isPublish = (TextView) convertView.findViewById(R.id.isPublish);
            holder.mMyLinearLayout = (StateLinearLayout)convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so that recycled rows also report to this adapter.
        holder.mMyLinearLayout.setOnStateChangedListener(this);
       
        PublishedContent bean = getItem(position);
        // Empty values are written as an explicit empty string so that a recycled row does not
        // keep the previous item's text.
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
        // Status 1339 hides the label, while 1340 and 1338 show it with their own strings. Any
        // other status shows the label but leaves its text unchanged, so a recycled row keeps
        // whatever text it had before.
        if(bean.getStatus() == 1339){
            holder.isPublish.setVisibility(View.GONE);
        }else{
            holder.isPublish.setVisibility(View.VISIBLE);
            if(bean.getStatus()==1340){
                holder.isPublish.setText(R.string.publishing);
            }else if(bean.getStatus()==1338){
                holder.isPublish.setText(R.string.not_issued);
            }
        }
        // Every row except the last gets a bottom divider. Example with four items: positions 0 to
        // 2 show it and position 3 hides it. Both branches set the visibility because the row may
        // be recycled.
        if (position < getCount() - 1) {
            convertView.findViewById(R.id.line_bottom).setVisibility(
                    View.VISIBLE);
        } else if (position == getCount() - 1) {
            convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }
        // Any exception while formatting the publish time leaves the time blank instead of
        // breaking the row.
        try {
            holder.time.setText(Tools.friendlyTime(DateUtil.toString(
                    bean.getPublishTime(), DateStyle.YYYY_MM_DD_HH_MM_SS)));
        } catch (Exception e) {
            holder.time.setText("");
        }

        showAvator(bean.getIcon(), holder.avator);
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView time;
        public GoNetworkImageView avator;
        public TextView isPublish;
        StateLinearLayout mMyLinearLayout;
    }

    /**
     * The default and error images are both the default user icon, so a row that is loading and a
     * failed download show the same placeholder. A non-empty icon path is appended to the download
     * base URL and loaded through UserIconHelper's ImageLoader, while an empty path shows the
     * default icon at once.
     */
    public void showAvator(String avatorUrl, GoNetworkImageView avatorImage) {
        avatorImage.setDefaultBitmap(StaticTemporaryData.getInstance()
                .getDefaultUserIcon());
        avatorImage.setErrorBitmap(StaticTemporaryData.getInstance()
                .getDefaultUserIcon());
        avatorImage.setImageType(GoNetworkImageView.IMAGE_TYPE_DEFAULT);
        if (!Tools.isEmpty(avatorUrl)) {
            String url = GoRoute.getsInstance(mContext).getDownloadURL()
                    + avatorUrl;
            avatorImage.setImageUrl(
                    url,
                    UserIconHelper.getInstance(mContext)
                            .getImageLoader());
        } else {
            avatorImage.setImageBitmap(StaticTemporaryData.getInstance()
                    .getDefaultUserIcon());
        }
    }

    @Override
    public void onPressedStateChanged(boolean pressedState, View view) {
        // A press is handled exactly like a selection.
        onSelectedStateChanged(pressedState, view);    
    }

    // Updates the divider lines of the row above the one whose state changed.
    @Override
    public void onSelectedStateChanged(boolean selectedState, View view) {
        // Scans the attached children for the changed row; if the row is absent, the loop ends at
        // size and no line changes.
        int position = 0;
        int size = mListview.getChildCount();
        while (position < size
                && !mListview.getChildAt(position).equals(view)) {
            position ++;
        }
        // Only a row that has another attached row above it has any effect. Example: a change at
        // index 2 recolors the lines of index 1.
        if(position > 0 && position < size){
            position = position -1;
            changeLineBackground(position, selectedState);
        }
    }
    
    /**
     * A selected state makes the neighbour's lines transparent, and a cleared state restores
     * line_bg_selector. Each line is null-checked because an attached child may lack it.
     */
    private void changeLineBackground(int position, boolean selectedState){
        View view = mListview.getChildAt(position);
        if(view.findViewById(R.id.line_top) != null){
            if(selectedState == true){
                view.findViewById(R.id.line_top).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            }else{
                view.findViewById(R.id.line_top).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
        if(view.findViewById(R.id.line_bottom) != null){
            if(selectedState == true){
                view.findViewById(R.id.line_bottom).setBackgroundColor(mContext.getResources().getColor(R.color.full_transparent));
            }else{
                view.findViewById(R.id.line_bottom).setBackgroundResource(R.drawable.line_bg_selector);
            }
        }
        
    }

}
