/*
 * Shows each search-history string as a row title. Taps anywhere on mLayout, not just the title,
 * reach the item-child click listener. Rows are added after construction.
 */
package net.calviza.taldevel.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;

public class HotelHistoryAdapter extends BaseQuickAdapter<String> {

    public HotelHistoryAdapter() {
        super(R.layout.item_hotel_searchhistory, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String str) {
        helper.setText(R.id.mTitle, str)
                .setOnClickListener(R.id.mLayout, new OnItemChildClickListener());
    }
}
