/*
 * Empty image cell in OwneditAty. A tap on the placeholder passes this holder's position to the
 * host's ChooseImage, which requires the item view's context to be that activity.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.OwneditAty;

public class OwneditFirstNoChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mBg;
    public Context mContext;
    /**
     * Passed to ChooseImage exactly as stored, so it must be set each time the holder is bound.
     */
    public  int position;

    public OwneditFirstNoChooseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(OwneditFirstNoChooseHolder.this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBg) {
            ((OwneditAty) mContext).ChooseImage(position);
        }
    }
}
