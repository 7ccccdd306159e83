/*
 * Binds a list of NeedLabel items to RecyclerView rows: each row shows the label's name and is
 * drawn selected when its click flag equals 1, and setData swaps in a whole new list and redraws
 * every row.
 */
package net.calviza.guide.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.calviza.guide.R;
import net.calviza.guide.ui.bean.NeedLabel;
import net.calviza.guide.ui.holder.OwneditLabelHolder;

public class OwneditLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    public RecyclerView mRecyclerview;
    private List<NeedLabel> lists=new ArrayList<>();

    public OwneditLabelAdapter(Context mContext,RecyclerView mRecyclerview) {
        this.mRecyclerview=mRecyclerview;
        this.mContext = mContext;
    }

    public void setData(List<NeedLabel> mlists) {
        // Keeps the given list itself, not a copy, so later edits to it show only after another
        // notify call; a null list makes getItemCount throw.
        this.lists=mlists;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        OwneditLabelHolder holder=new OwneditLabelHolder(View.inflate(mContext, R.layout.item_ownedit_lable,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OwneditLabelHolder mholder= (OwneditLabelHolder) holder;
        NeedLabel bean=lists.get(position);
        // Keeps the bound item on the holder in step with the row being shown.
        mholder.bean=bean;
        mholder.mText.setText(bean.name);
        // Any click value other than 1 clears the selected state, which matters because a recycled
        // row still carries its previous state.
        if (bean.click==1){
            mholder.mText.setSelected(true);
        }else {
            mholder.mText.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

}
