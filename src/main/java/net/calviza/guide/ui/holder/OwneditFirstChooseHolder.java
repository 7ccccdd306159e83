/*
 * Filled image cell in OwneditAty. A tap on the clear icon calls the host's clearImage with this
 * holder's position. The picture also has the listener, but onClick has no branch for it.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.OwneditAty;

public class OwneditFirstChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mBg;
    public ImageView mClear;
    public Context mContext;
    /**
     * Passed to clearImage exactly as stored, so it must be set each time the holder is bound.
     */
    public  int  position ;


    public OwneditFirstChooseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(OwneditFirstChooseHolder.this);
        mClear.setOnClickListener(OwneditFirstChooseHolder.this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
        mClear = (ImageView) itemView.findViewById(R.id.mClear);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mClear) {
            ((OwneditAty)  mContext).clearImage(position);
        }
    }
}
