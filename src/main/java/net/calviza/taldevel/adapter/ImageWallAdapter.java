/*
 * Fills a staggered image wall in which each cell loads its picture from a URL, shows the poster's
 * icon and nick, and gets a height that is a random multiple of its width. The multiple is drawn
 * once per position and kept in a static map. Because of that, a cell keeps its height when it
 * scrolls back into view, and adapter instances in the same process share the same heights.
 */
package net.calviza.taldevel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevia.StaggeredGrid.util.DynamicHeightImageView;

import java.util.List;
import java.util.Random;

import net.calviza.taldevel.R;
import net.calviza.taldevel.album.ImageLoader;
import net.calviza.taldevel.bean.ImageWall;
import net.calviza.taldevel.provider.UserIconHelper;
import net.calviza.taldevel.utils.Debuger;
import net.calviza.taldevel.volley.GoNetworkImageView;

/**
 * 图片墙适配器
 */
public class ImageWallAdapter extends BaseAdapter {

    public static String TAG = "ImageWallAdapter";
    /**
     * Keyed by position and shared by every instance because it is static; nothing here clears it.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageWall> mList;
    private UserIconHelper mUserIconHelper;
    private final Random mRandom;

    public ImageWallAdapter(Context context, List<ImageWall> mList) {
        this.mContext = context;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
        mUserIconHelper = UserIconHelper.getInstance(context);
        mRandom = new Random();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.adapter_image_wall, null);
            holder = new ViewHolder();

            holder.itemRoot = convertView.findViewById(R.id.image_wall_item);
            holder.image = (DynamicHeightImageView) convertView.findViewById(R.id.image);
            holder.userIcon = (GoNetworkImageView) convertView.findViewById(R.id.user_icon);
            holder.userNick = (TextView) convertView.findViewById(R.id.user_nick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageWall imageWall = mList.get(position);
        holder.itemRoot.setVisibility(View.VISIBLE);
        // Every bind asks ImageLoader to load this row's URL into the view, so a recycled view is
        // pointed at the new image.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                imageWall.getImgUrl(), holder.image);
        // Reading the ratio from the cache keeps this position's cell height the same on every
        // bind.
        double positionHeight = getPositionRatio(position);
        holder.image.setHeightRatio(positionHeight);
        mUserIconHelper.showUserIcon(holder.userIcon, imageWall.getUserId(), imageWall.getUserIcon());
        holder.userNick.setText(imageWall.getUserNick());

        return convertView;
    }

    class ViewHolder {
        View itemRoot;
        DynamicHeightImageView image;
        GoNetworkImageView userIcon;
        TextView userNick;
    }

    private double getPositionRatio(final int position) {
        // 0.0 is the default for positions not seen yet; generated ratios are at least 1.0, so
        // zero can only mean that none is stored.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            // SparseArray.append is cheapest when keys arrive in increasing order, as they do
            // while scrolling down; for a smaller key it acts like put.
            sPositionHeightRatios.append(position, ratio);
            Debuger.logD(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1), so the result is in [1.0, 1.5); a draw of 0.4 gives 0.2 + 1.0 =
        // 1.2.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
    }
}
