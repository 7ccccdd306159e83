/*
 * Fills a grid of registered people's avatars from a list of RegistrationDetailPersonnel beans,
 * loading each icon through UserIconHelper with the member id and icon URL. Each avatar carries
 * its bean as a tag and uses this adapter as its click listener, so tapping it opens that member's
 * profile.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.calviza.taldevel.R;
import net.calviza.taldevel.bean.RegistrationDetailPersonnel;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.UIHelper;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class RegisrationDetailHeadAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context mContext;
    /**
     * The list is held by reference; getCount and getItem read it directly, so it must not be
     * null.
     */
    private List<RegistrationDetailPersonnel> mList;
    private LayoutInflater mInflater;

    private UserIconHelper mUserIconHelper;

    public RegisrationDetailHeadAdapter(Context context,
            List<RegistrationDetailPersonnel> list) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = list;

        mUserIconHelper = UserIconHelper.getInstance(context);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public RegistrationDetailPersonnel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new cell is inflated and looked up; a recycled cell takes its holder back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_detail_gridview_item, null);
            holder = new ViewHolder();
            holder.mAvator = (GoNetworkImageView) convertView
                    .findViewById(R.id.detail_item_avator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RegistrationDetailPersonnel bean = getItem(position);

        // The icon call runs for new and recycled cells alike, so a reused cell switches to this
        // member's icon.
        mUserIconHelper.showUserIcon(holder.mAvator, bean.getMemberId(),
                bean.getIconUrl());
        // The tag is reset on every bind, so a recycled cell never opens the previous person's
        // profile.
        holder.mAvator.setTag(bean);
        holder.mAvator.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detail_item_avator:
            RegistrationDetailPersonnel bean = (RegistrationDetailPersonnel) v
                    .getTag();
            // A tapped avatar with no bean tag is ignored, instead of failing on getMemberId.
            if (bean != null) {
                UIHelper.showFriendInfo(mContext, bean.getMemberId(),
                        7);
            }
            break;

        default:
            break;
        }
    }

    public class ViewHolder {
        private GoNetworkImageView mAvator;
    }

}
