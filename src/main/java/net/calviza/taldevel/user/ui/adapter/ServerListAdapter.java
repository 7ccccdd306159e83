/*
 * Reuses the parent's row binding and then changes the row end: iv_guar is shown only on the last
 * row when isSetFindMoreView is set, and findMore is always hidden.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;
import net.calviza.taldevel.user.net.request.HomePageHotServerRequest;

public class ServerListAdapter extends MainPageItemAdapter {


    public ServerListAdapter(Context mContext, RecyclerView view){
         super(mContext,view);
    }
    @Override
    protected void convert(BaseViewHolder helper, HomePageHotServerRequest.Res item) {
        // The parent binds the row first, and the visibility changes below override what it set.
        super.convert(helper, item);
        // lastVis is true only for the final position while the flag is set; with 5 items, only
        // position 4 qualifies.
        lastVis = helper.getAdapterPosition() == getItemCount() - 1 && isSetFindMoreView;
        helper.setVisible(R.id.iv_guar, lastVis)
                .setVisible(R.id.findMore, false);
    }

}
