/*
 * Image cell showing a chosen picture. A tap on the picture goes to the host EvaluateAty's
 * ChooseImage, and a tap on the clear icon goes to its clearImage. The host is reached by casting
 * the item view's context, so any other context throws ClassCastException.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.EvaluateAty;

public class EvaluateChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mBg;
    public ImageView mClear;
    public Context mContext;

    public EvaluateChooseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(EvaluateChooseHolder.this);
        mClear.setOnClickListener(EvaluateChooseHolder.this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
        mClear = (ImageView) itemView.findViewById(R.id.mClear);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener serves both views, so the view id picks the action.
        if (id == R.id.mBg) {
            ((EvaluateAty) mContext).ChooseImage();
        } else if (id == R.id.mClear) {
            ((EvaluateAty) mContext).clearImage();
        }
    }
}
