/*
 * Empty image cell whose only action sends a tap on the placeholder to the host EvaluateAty's
 * ChooseImage. The item view's context must be that activity, or the cast throws
 * ClassCastException.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import net.calviza.guide.R;
import net.calviza.guide.ui.aty.EvaluateAty;

public class EvaluateNoChooseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mBg;
    public Context mContext;

    public EvaluateNoChooseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
        mBg.setOnClickListener(EvaluateNoChooseHolder.this);
    }

    private void initWidget(View itemView) {
        mBg = (ImageView) itemView.findViewById(R.id.mBg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBg) {
            ((EvaluateAty) mContext).ChooseImage();
        }
    }
}
