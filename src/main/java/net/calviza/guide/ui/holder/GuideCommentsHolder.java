/*
 * Looks up the views of a comment row: avatar, time, name, text, and a TabLayout found under the
 * mTag id. It attaches no listeners and leaves filling the views to whoever binds the holder.
 */
package net.calviza.guide.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.calviza.guide.R;
import com.common.widget.TabLayout;

public class GuideCommentsHolder extends RecyclerView.ViewHolder {
    public ImageView mHeadImage;
    public TextView mTime;
    public TextView mName;
    public TextView mContent;
    public TabLayout tabLayout;
    public Context mContext;


    public GuideCommentsHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        initWidget(itemView);
        initWidgetListenerAndOther();
    }

    /**
     * Attaches nothing, so taps on this row trigger no action here.
     */
    private void initWidgetListenerAndOther() {

    }

    private void initWidget(View itemView) {
        mHeadImage = (ImageView) itemView.findViewById(R.id.mHeadImage);
        mTime = (TextView) itemView.findViewById(R.id.mTime);
        mName = (TextView) itemView.findViewById(R.id.mName);
        mContent = (TextView) itemView.findViewById(R.id.mContent);
        tabLayout = (TabLayout) itemView.findViewById(R.id.mTag);
    }

}
