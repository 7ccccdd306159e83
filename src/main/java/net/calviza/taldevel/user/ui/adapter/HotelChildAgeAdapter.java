/*
 * Lists child age strings as tappable text items, each tap reaching the adapter's item-child click
 * listener. The list starts empty, so ages are added later through the base adapter.
 */
package net.calviza.taldevel.user.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.calviza.taldevel.R;

public class HotelChildAgeAdapter extends BaseQuickAdapter<String> {

    public HotelChildAgeAdapter(Context context) {
        super(R.layout.item_hotelchildagechoise, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String age) {
        helper.setText(R.id.mText, age)
                .setOnClickListener(R.id.mText, new OnItemChildClickListener());
    }
}
