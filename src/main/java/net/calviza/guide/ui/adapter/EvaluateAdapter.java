/*
 * Shows evaluation images in a RecyclerView whose cell type comes from each bean's type field:
 * zero selects the empty-style cell, anything else a cell that loads the bean's image URL. setData
 * copies the input into the adapter's own list and adds a placeholder when the input is empty, so
 * there is always an entry to bind. Cells are squares sized to a quarter of the screen width less
 * a margin.
 */
package net.calviza.guide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import net.calviza.guide.R;
import net.calviza.guide.ui.bean.NeedEvaluateImageBean;
import net.calviza.guide.ui.holder.EvaluateChooseHolder;
import net.calviza.guide.ui.holder.EvaluateNoChooseHolder;
import com.hadlink.rvhelpperlib.utils.DensityUtils;

public class EvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NeedEvaluateImageBean> lists = new ArrayList<>();
    public RecyclerView mRecyclerview;
    private Context mContext;
    int imgSize = 0;
    int imgMargin = 0;

    public EvaluateAdapter(Context context, RecyclerView recyclerView) {
        this.mRecyclerview = recyclerView;
        this.mContext = context;
        // A quarter of the screen width after 30dp is removed; for example a 1080px screen where
        // 30dp is 90px gives (1080 - 90) / 4 = 247 with integer division.
        imgSize = (DensityUtils.getScreenW(context) - DensityUtils.dip2px(context, 30)) / 4;
        imgMargin = DensityUtils.dip2px(context, 2);
    }

    public void setData(List<NeedEvaluateImageBean> dataList) {
        // Clearing and copying means the caller's list is neither modified nor kept by the
        // adapter.
        lists.clear();
        lists.addAll(dataList);
        //添加一条数据用来展示无条件样式
        if (lists.size() == 0)
            lists.add(new NeedEvaluateImageBean(R.mipmap.ic_guidedetail_auth_image, 0));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (lists != null && lists.size() != 0) {
            NeedEvaluateImageBean bean = lists.get(position);
            if (bean.type != 0) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new EvaluateNoChooseHolder(View.inflate(mContext, R.layout.item_evaluate_nochoose, null));
                break;
            case 1:
                holder = new EvaluateChooseHolder(View.inflate(mContext, R.layout.item_evaluate_choose, null));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EvaluateNoChooseHolder) {
            //无图片
            EvaluateNoChooseHolder noChooseHolder = (EvaluateNoChooseHolder) holder;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
            noChooseHolder.mBg.setLayoutParams(params);
        } else if (holder instanceof EvaluateChooseHolder) {
            //有图片
            EvaluateChooseHolder chooseHolder = (EvaluateChooseHolder) holder;
            NeedEvaluateImageBean bean = lists.get(position);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
            chooseHolder.mBg.setLayoutParams(params);
            Glide.with(mContext).load(bean.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(chooseHolder.mBg);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
