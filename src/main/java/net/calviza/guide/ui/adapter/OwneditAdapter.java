/*
 * Shows exactly three square image slots for editing a guide's photos, and picks one of four cell
 * kinds from whether the slot is the first and whether its bean has an image URL. Slots past the
 * end of the list count as empty, so a short or null list still yields three cells. The
 * constructor sizes each slot to a third of the screen width less margins and sets the
 * RecyclerView's height to match, so that RecyclerView must already have layout params. Each bind
 * records its position in the holder.
 */
package net.calviza.guide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.guide.R;
import net.calviza.guide.ui.bean.NeedOwneditImageBean;
import net.calviza.guide.ui.holder.OwneditFirstChooseHolder;
import net.calviza.guide.ui.holder.OwneditFirstNoChooseHolder;
import net.calviza.guide.ui.holder.OwneditOtherChooseHolder;
import net.calviza.guide.ui.holder.OwneditOtherNoChooseHolder;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

public class OwneditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: 1 and 2 are the first slot without and with an image, 3 and 4 any later slot
     * without and with one.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private List<NeedOwneditImageBean> lists = new ArrayList<>();
    public RecyclerView mRecyclerview;
    private Context mContext;
    int imgSize = 0;
    int imgMargin = 0;

    public OwneditAdapter(Context context, RecyclerView recyclerView) {
        this.mRecyclerview = recyclerView;
        this.mContext = context;
        // For example, on a 1080px screen where 60dp is 180px, (1080 - 180) / 3 = 300px per side,
        // and 5dp sets the side margin.
        imgSize = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 60)) / 3;
        imgMargin = DensityUtils.dip2px(context, 5);
        // Fixes the list height to one slot, so the row is exactly as tall as a single image.
        ViewGroup.LayoutParams layoutParams = mRecyclerview.getLayoutParams();
        layoutParams.height = imgSize;
        mRecyclerview.setLayoutParams(layoutParams);
    }

    public void setData(List<NeedOwneditImageBean> imagBeans) {
        lists = imagBeans;
        notifyDataSetChanged();
    }

    /**
     * Does the same as setData: both store the caller's list and refresh every cell.
     */
    public void notifyData(List<NeedOwneditImageBean> imagBeans) {
        lists = imagBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from a blank bean so positions beyond the list fall to the empty types 1 or 3;
        // for example a one-item list with a URL gives types 2, 3, 3.
        NeedOwneditImageBean bean = new NeedOwneditImageBean();
        if (lists != null && lists.size() - 1 >= position) {
            bean = lists.get(position);
        }
        return position == 0 ? TextUtils.isEmpty(bean.imageUrl) ? ONE : TWO : TextUtils.isEmpty(bean.imageUrl) ? THREE : FOUR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ONE:
                holder = new OwneditFirstNoChooseHolder(View.inflate(mContext, R.layout.item_ownedit_nochoose_first, null));
                break;
            case TWO:
                holder = new OwneditFirstChooseHolder(View.inflate(mContext, R.layout.item_ownedit_choose_first, null));
                break;
            case THREE:
                holder = new OwneditOtherNoChooseHolder(View.inflate(mContext, R.layout.item_ownedit_nochoose_other, null));
                break;
            case FOUR:
                holder = new OwneditOtherChooseHolder(View.inflate(mContext, R.layout.item_ownedit_choose_other, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch follows the holder class created in onCreateViewHolder, so each helper can cast
        // without checking.
        if (holder instanceof OwneditFirstNoChooseHolder) {
            FirstNoChoose(holder, position);
        } else if (holder instanceof OwneditFirstChooseHolder) {
            FirstChoose(holder, position);
        } else if (holder instanceof OwneditOtherNoChooseHolder) {
            OtherNoChoose(holder, position);
        } else if (holder instanceof OwneditOtherChooseHolder) {
            OtherChoose(holder, position);
        }
    }

    private void OtherChoose(RecyclerView.ViewHolder holder, int position) {
        OwneditOtherChooseHolder chooseHolder = (OwneditOtherChooseHolder) holder;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
        // Every slot gets the same horizontal margin of imgMargin on each side and no vertical
        // margin.
        params.setMargins(imgMargin, 0, imgMargin, 0);
        chooseHolder.mBg.setLayoutParams(params);
        chooseHolder.position = position;
        if (lists != null && lists.size() >= position) {
            NeedOwneditImageBean bean = lists.get(position);
            Glide.with(mContext).load(bean.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(chooseHolder.mBg);
        }
    }

    /**
     * Empty slots only get their size, margins and position; no image is loaded.
     */
    private void OtherNoChoose(RecyclerView.ViewHolder holder, int position) {
        OwneditOtherNoChooseHolder noChooseHolder = (OwneditOtherNoChooseHolder) holder;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
        params.setMargins(imgMargin, 0, imgMargin, 0);
        noChooseHolder.mBg.setLayoutParams(params);
        noChooseHolder.position = position;
    }

    private void FirstChoose(RecyclerView.ViewHolder holder, int position) {
        OwneditFirstChooseHolder chooseHolder = (OwneditFirstChooseHolder) holder;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
        params.setMargins(imgMargin, 0, imgMargin, 0);
        chooseHolder.mBg.setLayoutParams(params);
        chooseHolder.position = position;
        if (lists != null && lists.size() >= position) {
            NeedOwneditImageBean bean = lists.get(position);
            Glide.with(mContext).load(bean.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(chooseHolder.mBg);
        }
    }

    private void FirstNoChoose(RecyclerView.ViewHolder holder, int position) {
        OwneditFirstNoChooseHolder noChooseHolder = (OwneditFirstNoChooseHolder) holder;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
        params.setMargins(imgMargin, 0, imgMargin, 0);
        noChooseHolder.mBg.setLayoutParams(params);
        noChooseHolder.position = position;
    }

    @Override
    public int getItemCount() {
        // Always three slots whatever the list length; missing entries show as empty slots.
        return 3;
    }
}
