/*
 * Holds the header row of the guide list: a background image, a title and a description. No
 * listener is registered on any view, so taps on this row have no effect.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.calviza.guide.R;

public class GuideListOneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView mTopBg;
    public Context mContext;
    public TextView mTitle;
    public TextView mDescribe;

    public GuideListOneHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    private void initWidgetListenerAndOther() {
    }

    private void initWidget(View itemView) {
        mTopBg = (ImageView) itemView.findViewById(R.id.mTopBg);
        mTitle = (TextView) itemView.findViewById(R.id.mTitle);
        mDescribe = (TextView) itemView.findViewById(R.id.mDescribe);
    }

    @Override
    public void onClick(View v) {
        // This branch has no body, so even a routed tap on mTopBg would do nothing.
        if (v.getId() == R.id.mTopBg) {
        }
    }
}
