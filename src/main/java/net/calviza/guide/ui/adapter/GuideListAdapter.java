/*
 * Shows a guide list whose first row is a header and whose later rows are guide cards. The header
 * reads the top image, title and details fields from the first bean and also pushes the title to
 * the hosting GuideListAty, so the context must be that activity. Cards show a background, a
 * circular avatar, name, occupation, description, view and like counts and a tag flow, and hide
 * the occupation, description and tag views when these are empty. setData replaces the list and
 * AddData appends to it, each followed by a full refresh.
 */
package net.calviza.guide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.GuideListAty;
import net.calviza.guide.ui.bean.NeedGuideListBean;
import net.calviza.guide.ui.holder.GuideListOneHolder;
import net.calviza.guide.ui.holder.GuideListTwoHolder;
import com.common.util.GlideCircleTransform;
import com.common.widget.tagflow.TagBaseAdapter;

public class GuideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NeedGuideListBean> lists = new ArrayList<>();
    private Context mContext;

    public GuideListAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<NeedGuideListBean> dataList) {
        this.lists = dataList;
        notifyDataSetChanged();
    }

    public void AddData(List<NeedGuideListBean> dataList) {
        // Appends to whichever list setData last stored, which after a setData call is the
        // caller's own list.
        this.lists.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the type, so the bean at index 0 serves as the header and its
        // card fields are never shown.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new GuideListOneHolder(View.inflate(mContext, R.layout.item_guide_headtitle, null));
                break;
            case 1:
                holder = new GuideListTwoHolder(View.inflate(mContext, R.layout.item_guide_headitem, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GuideListOneHolder) {
            GuideListOneHolder oneHolder = (GuideListOneHolder) holder;
            NeedGuideListBean bean = lists.get(0);
            Glide.with(mContext).load(bean.topbgUrl).into(oneHolder.mTopBg);
            ((GuideListAty) mContext).setmTitle(bean.toptitle);
            oneHolder.mTitle.setText(bean.toptitle);
            oneHolder.mDescribe.setText(bean.topdetails);
        } else if (holder instanceof GuideListTwoHolder) {
            GuideListTwoHolder twoHolder = (GuideListTwoHolder) holder;
            NeedGuideListBean bean = lists.get(position);
            Glide.with(mContext).load(bean.bgImageUrl).into(twoHolder.mBg);
            // Only the avatar is disk-cached and cropped to a circle, and it falls back to the
            // default round icon if loading fails.
            Glide.with(mContext).load(bean.headImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).error(R.mipmap.ic_guide_round_default).into(twoHolder.mHead);
            twoHolder.bean = bean;
            twoHolder.mName.setText(bean.name);
            twoHolder.mOccupation.setText(bean.occupation);
            twoHolder.mDescription.setText(bean.describe);
            // Prefixing an empty string turns the numeric counts into text; an int passed straight
            // to setText would be read as a string resource id.
            twoHolder.mSee.setText("" + bean.views);
            twoHolder.mLove.setText("" + bean.likes);
            TagBaseAdapter tagBaseAdapter = new TagBaseAdapter(mContext, bean.tags);
            twoHolder.mTagFlow.setAdapter(tagBaseAdapter, true);
            if (!TextUtils.isEmpty(bean.occupation)) {
                twoHolder.mOccupation.setVisibility(View.VISIBLE);
            } else {
                twoHolder.mOccupation.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.describe)) {
                twoHolder.mDescription.setVisibility(View.VISIBLE);
            } else {
                twoHolder.mDescription.setVisibility(View.GONE);
            }
            // tags must be non-null because its size is read without a check; an empty list hides
            // the tag flow.
            if (bean.tags.size() > 0) {
                twoHolder.mTagFlow.setVisibility(View.VISIBLE);
            } else {
                twoHolder.mTagFlow.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
