/*
 * Lists nearby users as rows, each with an avatar and a nickname, and reuses recycled row views
 * through a ViewHolder kept in the view tag. The list is held by the reference passed to the
 * constructor, so the caller's changes to it appear after notifyDataSetChanged. Avatar loading
 * goes through the shared UserIconHelper, keyed by the user's id as text.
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
import net.calviza.core.gosocket.NeighbourInfo;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Tools;
import net.calviza.taldevel.volley.GoNetworkImageView;

public class NeighborAdapter extends BaseAdapter {
    private Context mContext;
    private List<NeighbourInfo> mList;
    private LayoutInflater mInflater;
    private UserIconHelper mUserIconHelper;

    public NeighborAdapter(Context context, List<NeighbourInfo> list) {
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
    public NeighbourInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled one is offered. Otherwise the holder stored in
        // its tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_neighbor, null);
            holder = new ViewHolder();
            holder.mAvatar = (GoNetworkImageView) convertView.findViewById(R.id.nei_avatar);
            holder.mNick = (TextView) convertView.findViewById(R.id.nei_nick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NeighbourInfo bean = getItem(position);
        // An empty nickname is shown as blank text, so a recycled row never keeps the previous
        // user's name.
        String s = Tools.isEmpty(bean.getNick()) ? "" : bean.getNick();
        holder.mNick.setText(s);
        // The numeric id is passed as a string, and the helper loads the picture from getIconUrl
        // into the avatar view.
        mUserIconHelper.showUserIcon(holder.mAvatar, String.valueOf(bean.getId()), bean.getIconUrl());

        return convertView;
    }

    public class ViewHolder {
        GoNetworkImageView mAvatar;
        TextView mNick;
    }
}
