/*
 * Renders hot-tag strings as tappable text items with item_user_hotflag. A tap on mText reaches
 * the item-child click listener, and the list starts empty.
 */
package net.calviza.taldevel.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;

public class HotelHotAdapter extends BaseQuickAdapter<String> {

    public HotelHotAdapter() {
        super(R.layout.item_user_hotflag, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String flag) {
        helper.setText(R.id.mText, flag)
                .setOnClickListener(R.id.mText, new OnItemChildClickListener());
    }
}
