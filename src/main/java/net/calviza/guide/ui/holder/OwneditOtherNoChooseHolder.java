/*
 * Holds one empty image slot: the constructor looks up its background view and makes this holder
 * its listener, so a tap asks the hosting OwneditAty to pick an image for position.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.OwneditAty;

/**
 * 编辑界面中未选图片项的ViewHolder，点击后选择图片
 */
public class OwneditOtherNoChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context mContext;
    public ImageView mBg;
    /**
     * Left at 0 unless the binding code sets it before a tap.
     */
    public int position;

    public OwneditOtherNoChooseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The cast needs the item view's context to be an OwneditAty, otherwise it throws
        // ClassCastException.
        if (viewId == R.id.mBg) {
            ((OwneditAty) mContext).ChooseImage(position);
        }
    }


}
