/*
 * Feeds a RecyclerView of cities: each row shows a rounded background image and the city name from
 * one bean, and the bean itself is handed to the holder.
 */
package net.calviza.guide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.guide.R;
import net.calviza.guide.ui.bean.NeedAllOpenCityBean;
import net.calviza.guide.ui.holder.AllOpenCityHolder;
import net.calviza.guide.widget.glideutils.GlideRoundTransform;

/**
 * 精选的列表适配器
 */
public class AllOpenCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NeedAllOpenCityBean> lists = new ArrayList<>();
    private Context mContext;

    public AllOpenCityAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list appear at the next
     * rebind.
     */
    public void setData(List<NeedAllOpenCityBean> dataList) {
        this.lists = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so layout parameters set on the XML root are not applied.
        return new AllOpenCityHolder(View.inflate(mContext, R.layout.item_allopencityitem, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllOpenCityHolder allOpenCityHolder = (AllOpenCityHolder) holder;
        NeedAllOpenCityBean bean = lists.get(position);
        allOpenCityHolder.bean = bean;
        // Caches both the source and the transformed image on disk and passes 8 to the rounding
        // transform for the corners.
        Glide.with(mContext).load(bean.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform(mContext, 8)).into(allOpenCityHolder.mBg);
        allOpenCityHolder.mCity.setText(bean.city);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
