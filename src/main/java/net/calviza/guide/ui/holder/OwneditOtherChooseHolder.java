/*
 * Holds one chosen-image item: the constructor looks up its background and clear views and makes
 * this holder their click listener, and a tap on the clear view asks the hosting OwneditAty to
 * remove the image at position.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.OwneditAty;

/**
 * 编辑界面中已选图片项的ViewHolder，点击清除按钮可移除该图片
 */
public class OwneditOtherChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context mContext;
    public ImageView mBg;
    public ImageView mClear;
    /**
     * Left at 0 unless the binding code sets it before a tap.
     */
    public int position;

    public OwneditOtherChooseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }


    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(this);
        mClear.setOnClickListener(this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
        mClear = (ImageView) itemView.findViewById(R.id.mClear);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Taps on mBg land here too but do nothing.
        if (viewId == R.id.mClear) {
            ((OwneditAty) mContext).clearImage(position);
        }
    }
}
